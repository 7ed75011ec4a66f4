package jojo.skyball3.engine;
import android.util.Log;

import java.util.ArrayList;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.gui.GuiEvent;

public class MainMenu
{
	private ArrayList<GuiEvent> listReceivedEvents = new ArrayList<GuiEvent>();

	/**
	 * Only queues the event; no rebuild happens during this call.
	 */
	public void SendEventToRebuildAsciiCharacterTextures()
	{
		listReceivedEvents.add(new GuiEvent(33, 0));
	}

	public void printExceptionInLogs(Exception e)
	{
		StackTraceElement[] arrStackTraces = e.getStackTrace();
		if(arrStackTraces != null)
		{
			for(int index = 0; index < arrStackTraces.length; index++)
			{
				// Only stack frames are logged, one per line; the exception message and cause are
				// not.
				Log.e(AppSettings.AppName, arrStackTraces[index].toString());
			}
		}
    }
}
