/*
 * Acts as the GL surface renderer: it forwards every surface and lifecycle event to one MainMenu
 * and drives it each frame with the elapsed milliseconds. A zero in mCurrentTime means there is no
 * previous frame, so the first frame after surface creation or resume gets an elapsed time of 0
 * instead of a large jump.
 */
package jojo.skyball3.framework;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.MainMenu;

public class SkyBallGLRenderer implements GLSurfaceView.Renderer
{
	private SkyBallActivity mainActivity;
	
	public  MainMenu  mainMenu  = null;
	
	private long mCurrentTime=0;

	// Constructor
	public SkyBallGLRenderer( SkyBallActivity activity, Bundle savedInstanceState ) 
	{
		mainActivity  = activity;
		mainMenu	  = new MainMenu( mainActivity, savedInstanceState );  
	}
	
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) 
	{ 
		if ( gl instanceof GL11 )
		{
		    mainMenu.onSurfaceCreated( (GL11) gl, config );
		}
		else 
		{
			// Only GL11 contexts are supported; any other context throws here and aborts surface
			// setup.
			throw new RuntimeException( AppSettings.AppName + ": Device not compatible with openGl 1.1" );
		}
		mCurrentTime = 0;
	}
	
	public void onStart()
	{
		if ( mainMenu != null )
			mainMenu.onStart();
	}
	
	public void onPause()
	{
		if ( mainMenu != null )
			mainMenu.onPause();
	}
	
	/**
	 * Resetting the timestamp makes the first frame after a pause count as 0 ms.
	 */
	public void onResume()
	{
		if ( mainMenu != null )
		    mainMenu.onResume();
		
		// Tell the scene to reset the differential elapsed time between frame
		mCurrentTime = 0;
	}
	
	protected void onStop() 
	{ 
		if ( mainMenu != null )
		    mainMenu.onStop();
	}
	
	protected void onDestroy() 
	{ 
		if ( mainMenu != null )
		    mainMenu.onDestroy();
	}
	
	protected void onSaveInstanceState( Bundle outState) 
	{
		if ( mainMenu != null )
		    mainMenu.onSaveInstanceState(outState);
	}

	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if ( mainMenu != null )
			mainMenu.onActivityResult( requestCode, resultCode, data );
	}
	
	public void onSurfaceChanged( GL10 gl, int w, int h )
	{
		if ( mainMenu != null )
		    mainMenu.onSurfaceChanged( (GL11)gl, w, h );
		
		// The activity's ad view is hidden on every surface size change.
		mainActivity.HideAdView(); 
	}
	
	public void onDrawFrame( GL10 gl ) 
	{
		long curTime = SystemClock.uptimeMillis();
		// On the first frame the previous time is set to now, giving an elapsed time of 0.
		if ( mCurrentTime == 0 )
			mCurrentTime = curTime;

		int elapsedTime_millisecond = (int) (curTime - mCurrentTime);
		// A negative difference is clamped to 0, and the previous timestamp is kept for the next
		// frame.
		if ( elapsedTime_millisecond < 0 )
		{
			elapsedTime_millisecond = 0;
			curTime                 = mCurrentTime;
		}

		GL11 gl11 = (GL11) gl;

        // The constructor always assigns mainMenu, so no null check is made here. The scene is
        // updated before it is drawn.
        mainMenu.UpdateScene( gl11, elapsedTime_millisecond );
		mainMenu.DrawFrame( gl11 );

		mCurrentTime = curTime;
	}
}
