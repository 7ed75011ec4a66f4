/*
 * Wraps a titled dialog with a seek bar, a label and OK/Cancel buttons so the user can pick an
 * integer from 0 to mSliderMaxValue. onShow puts mSliderValue on the bar each time. OK copies the
 * bar back into mSliderValue before closing, while Cancel or the back key leaves it unchanged.
 * Every close ends in OnCancel, which fires the close callback once per showing.
 */
package jojo.skyball3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import jojo.skyball3.framework.R;

public class DialogSlider extends AbstractDialogCreator
{
	public boolean mTerminate = true;
	private String mTitle;
	private String mTextLabel;
	/**
	 * Public so the close callback can read the chosen value; it keeps the last confirmed value
	 * across showings.
	 */
	public int mSliderValue;
	public int mSliderMaxValue;
	private SeekBar seekBar;
	private TextView text;
	private Button buttonOk;
	private Button buttonCancel;
	
	
	public DialogSlider( Context _context, String title, String text, int sliderValue, int sliderMaxValue )
	{
		super( _context );
		mTitle = title;
		mSliderValue = sliderValue;
		mSliderMaxValue = sliderMaxValue;
		mTextLabel = text;
	}
	
	@Override
    public void onShow()
    {
    	mTerminate = false;
    	
    	// Overrides the midpoint set in createDialog, so with max 100 and value 30 the bar opens
    	// at 30, not 50.
    	seekBar.setProgress( mSliderValue );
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
	    dialog.setContentView(R.layout.slider);//set your content.xml layout that you created.
	    dialog.setTitle( mTitle );
	
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.dimAmount = 0;
	    dialog.getWindow().setAttributes(lp);
	
	    dialog.setCancelable(true);
	    
    	dialog.setOnCancelListener( new DialogInterface.OnCancelListener() 
	    {
	    	@Override
	    	public void onCancel( DialogInterface arg0 ) 
	    	{
	    		OnCancel();    	    	
	    	}
	    });
        
	    // The slider
	    seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
        seekBar.setMax( mSliderMaxValue );
        seekBar.setProgress( mSliderMaxValue / 2 );
        
        text = (TextView) dialog.findViewById(R.id.text);
        text.setText( mTextLabel );

	    buttonOk = (Button) dialog.findViewById( R.id.Ok );
	    buttonOk.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		// Read before OnCancel so the close callback already sees the new value.
	    		mSliderValue = seekBar.getProgress();
	    		
	    		OnCancel();
	    	}
	    });
	    
	    buttonCancel = (Button) dialog.findViewById( R.id.Cancel );
	    buttonCancel.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
	    	{
	    		OnCancel();
	    	}
	    });

		
	    return( this );
	}
}
