/*
 * Runs the given Runnable on the AsyncTask background thread. The String arguments are ignored and
 * the result is always null, so nothing is handed back to the UI thread.
 */
package jojo.skyball3.social;

import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<String, Void, String>
{
   private Runnable runnable;
   
    public MyAsyncTask(Runnable runnable)
    {
       this.runnable = runnable;
   }

   @Override
   protected String doInBackground(String... url)
   {
       runnable.run();
       return null;
   }

   @Override
   protected void onPostExecute(String result)
   {
   }
}
