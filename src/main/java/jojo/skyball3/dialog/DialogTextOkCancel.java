/*
 * Wraps a message dialog with an optional title and optional OK and Cancel buttons, and reports
 * the choice in Result. Result starts as RESULT_CANCEL on creation and on every showing, and only
 * the OK button sets RESULT_OK. All closes end in OnCancel, which fires the close callback once
 * per showing via mTerminate.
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

public class DialogTextOkCancel extends AbstractDialogCreator
{
	public boolean mTerminate = true;
	public int Result = 0;
	private String mTitle;
	private String mTextLabel;
	private TextView text;
	private Button buttonOk;
	private Button buttonCancel;
	
	public static final int RESULT_CANCEL = 0;
	public static final int RESULT_OK = 1;
	
	private boolean showOk;
	private boolean showCancel;
	
	public DialogTextOkCancel( Context _context, String title, String text, boolean _showOk, boolean _showCancel )
	{
		super( _context );
		mTitle = title;
		mTextLabel = text;
		showOk = _showOk;
		showCancel = _showCancel;
	}
	
	@Override
    public void onShow()
    {
    	mTerminate = false;
    	
    	Result = RESULT_CANCEL;
    }

  	protected void OnCancel()
	{
	    dialog.cancel();
	    	
	    hide();	    
	    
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
		
		// The no-title feature must be requested before setContentView, and it is requested only
		// when no title is given.
		if( mTitle == null )
		{
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//set up dialog		
		}
	    dialog.setContentView(R.layout.dialog_text_ok_cancel);//set your content.xml layout that you created.
	    
	    if( mTitle != null )
	    {
	    	dialog.setTitle( mTitle );
	    }
	    
	    
	    
	    Result = RESULT_CANCEL;

	    TextView textAppName = (TextView) dialog.findViewById( R.id.textAppName );
	    textAppName.setText( AppSettings.AppName );


	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.dimAmount = 0;
	    dialog.getWindow().setAttributes(lp);
	
	    dialog.setCancelable(true);
	    
    	dialog.setOnCancelListener( new DialogInterface.OnCancelListener() 
	    {
	    	@Override
	    	public void onCancel( DialogInterface arg0 ) 
	    	{
				// Result is forced to cancel only while mTerminate is false, that is before
				// OnCancel has completed a close for this showing; after that, the value set by a
				// button is kept.
				if( mTerminate != true )
				{
					Result = RESULT_CANCEL;
				}
				OnCancel();    	    	
	    	}
	    });
        
	    text = (TextView) dialog.findViewById(R.id.text);
        text.setText( mTextLabel );

	    buttonOk = (Button) dialog.findViewById( R.id.Ok );
	    if( showOk == true ) 
	    {
		    buttonOk.setOnClickListener(new View.OnClickListener() 
		    {
		    	public void onClick(View v) 
		    	{
		    		// Set before OnCancel so the close callback reads RESULT_OK.
		    		Result = RESULT_OK;
		    		OnCancel();
		    	}
		    });	    	
	    }
	    else
	    {
	    	// INVISIBLE rather than GONE keeps the button's space in the layout; a hidden button
	    	// gets no listener.
	    	buttonOk.setVisibility( View.INVISIBLE );
	    }
	    
	    buttonCancel = (Button) dialog.findViewById( R.id.Cancel );
	    if( showCancel == true )
	    {
		    buttonCancel.setOnClickListener(new View.OnClickListener() 
		    {
		    	public void onClick(View v) 
		    	{
		    		Result = RESULT_CANCEL;
		    		OnCancel();
		    	}
		    });	    	
	    }
	    else
	    {
	    	buttonCancel.setVisibility( View.INVISIBLE );
	    }

		
	    return( this );
	}
}
