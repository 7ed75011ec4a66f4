/*
 * Base for dialog wrappers. Subclasses build the Dialog in createDialog, which must run before
 * showDialog or hide because dialog starts null, and showDialog runs the onShow hook just before
 * display.
 */
package jojo.skyball3.dialog;

import android.app.Dialog;
import android.content.Context;

public abstract class AbstractDialogCreator
{
	protected Dialog dialog = null;
	protected Context context = null;
	
	public AbstractDialogCreator( Context _context )
	{
		context = _context;		
	}

	public void showDialog()
	{
		onShow();
		
		dialog.show();
	}
	
	public void hide()
	{
		dialog.dismiss();
	}
	
	public void CallBackWhenCloseDialog()
	{
		
	}
	
	
	public abstract void onShow();
	public abstract AbstractDialogCreator createDialog();
}
