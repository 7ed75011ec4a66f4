/*
 * Builds a logout confirmation dialog from a layout with two buttons; the cancel button cancels
 * it, and onShow does nothing, so the dialog keeps no per-showing state.
 */
package jojo.skyball3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import jojo.skyball3.framework.R;

public class DialogLogout extends AbstractDialogCreator
{
	public DialogLogout( Context _context )
	{
		super( _context );
	}
	
	@Override
    public void onShow()
    {
    
    }


	@Override
	public AbstractDialogCreator createDialog() 
	{
		dialog = new Dialog( context );
	    dialog.setContentView(R.layout.logoutdialog);//set your content.xml layout that you created.
	    dialog.setTitle( "Are you sure you want to Log out:" );
	
	
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.dimAmount = 0;
	    dialog.getWindow().setAttributes(lp);
	
	    // The back key can also cancel it, the same way the cancel button does.
	    dialog.setCancelable(true);
	    
	    
	   
	    // The button	    
	    final Button CancelLogoutButton = (Button) dialog.findViewById(R.id.CancelLogout);
	    // The null checks let the layout omit either button without a crash; a missing button
	    // simply gets no listener.
	    if (CancelLogoutButton != null) 
	    {
	    	
	      CancelLogoutButton.setOnClickListener(new View.OnClickListener() 
	      {
	        public void onClick(View v) 
	        {
	          dialog.cancel();
	        }
	      });
	    }
	    
	    final Button LogoutButton = (Button) dialog.findViewById(R.id.LogoutButton);
	    if (LogoutButton != null) 
	    {
	    	
	      LogoutButton.setOnClickListener(new View.OnClickListener() 
	      {
	        public void onClick(View v) 
	        {
	        }
	      });
	    }	    
	    
		
	    return( this );
	}
}
