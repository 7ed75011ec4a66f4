/*
 * Builds a credits dialog showing the app name and version, with a close button. Every close, by
 * button or back key, ends in OnCancel, which runs the close callback at most once per showing,
 * gated by mTerminate that onShow clears.
 */
package jojo.skyball3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;

public class DialogCredits extends AbstractDialogCreator
{
	/**
	 * True while no showing is in progress; onShow sets it false and OnCancel sets it back to true
	 * after the callback.
	 */
	public boolean mTerminate = true;
	private String mTitle;
	
	public DialogCredits( Context _context, String title )
	{
		super( _context );
		mTitle = title;
	}
	
	@Override
    public void onShow()
    {
    	mTerminate = false;
    }

  	protected void OnCancel()
	{
	    dialog.cancel();
	    	
	    hide();	    
	    
	    // OnCancel can run twice for one close, once from the button and again from the listener
	    // that dialog.cancel() triggers; the flag lets only the first pass call the callback.
	    if( mTerminate != true )
	    {
	  	    CallBackWhenCloseDialog();
	    }
	    
	    mTerminate = true;
    }


	@Override
	public AbstractDialogCreator createDialog() 
	{
		dialog = new Dialog( context );
	    
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//set up dialog
	
	    dialog.setContentView(R.layout.credits);//set your content.xml layout that you created.
	
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    // A dim amount of 0 turns off darkening of the screen behind the dialog.
	    lp.dimAmount = 0;
	    dialog.getWindow().setAttributes(lp);
	
	    dialog.setCancelable(true);
	    
	    
	   
	    
	    TextView textVersion = (TextView) dialog.findViewById( R.id.textVersion );
	    textVersion.setText("Version: " + AppSettings.AppVersion );
	    
	    TextView textAppName = (TextView) dialog.findViewById( R.id.textAppName );
	    textAppName.setText( AppSettings.AppName );	    
	    
	    
	    
    	dialog.setOnCancelListener( new DialogInterface.OnCancelListener() 
	    {
	    	@Override
	    	public void onCancel( DialogInterface arg0 ) 
	    	{
	    		OnCancel();    	    	
	    	}
	    });
        
	    // The button	    
	    final Button buttonClose = (Button) dialog.findViewById(R.id.Close);
	    if (buttonClose != null) 
	    {
	    	
	      buttonClose.setOnClickListener(new View.OnClickListener() 
	      {
	        public void onClick(View v) 
	        {
	        	OnCancel();
	        }
	      });
	    }
	    

		
	    return( this );
	}
}
