package jojo.skyball3.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

import android.os.SystemClock;
import android.view.MotionEvent;

import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.framework.SkyBallGLRenderer;

/**
 * A stand-in for the GL thread of android.opengl.GLSurfaceView, not the real thing. Where no GL
 * surface is ever made (a JVM host such as Robolectric), it makes the renderer's calls itself, on
 * the calling thread: onSurfaceCreated and onSurfaceChanged for a landscape phone screen, then
 * onDrawFrame frame after frame. The GL11 it passes answers 0, false or null to every call; the
 * drawing itself goes through GLES20, which the host serves.
 * Time between frames is given with SystemClock.sleep, which the renderer reads back through
 * SystemClock.uptimeMillis: on a device this really waits, while Robolectric only moves its clock on.
 */
public class GLThreadStandIn
{
	public static final int SCREEN_WIDTH  = 800;
	public static final int SCREEN_HEIGHT = 480;
	public static final long FRAME_TIME_MILLI = 16;

	private SkyBallActivity   mActivity;
	private SkyBallGLRenderer mRenderer;
	private GL11              mGL;

	public GLThreadStandIn( SkyBallActivity activity )
	{
		mActivity = activity;
		mRenderer = activity.mRenderer;
		mGL       = CreateGL11StandIn();
	}

	/**
	 * What GLSurfaceView does once its surface exists.
	 */
	public void CreateSurface()
	{
		mRenderer.onSurfaceCreated( mGL, null );
		mRenderer.onSurfaceChanged( mGL, SCREEN_WIDTH, SCREEN_HEIGHT );
	}

	/**
	 * Draws countFrames frames, FRAME_TIME_MILLI apart.
	 */
	public void RunFrames( int countFrames )
	{
		RunFrames( countFrames, FRAME_TIME_MILLI );
	}

	public void RunFrames( int countFrames, long frameTimeMilli )
	{
		for ( int i = 0; i < countFrames; i++ )
		{
			SystemClock.sleep( frameTimeMilli );
			mRenderer.onDrawFrame( mGL );
		}
	}

	/**
	 * Hands one touch to the activity as the system does; x and y are screen pixels.
	 */
	public boolean Touch( int action, float x, float y )
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain( now, now, action, x, y, 0 );
		boolean consumed = mActivity.onTouchEvent( event );
		event.recycle();
		return consumed;
	}

	/**
	 * A finger put down and lifted at x, y with one frame in between.
	 */
	public void Tap( float x, float y )
	{
		Touch( MotionEvent.ACTION_DOWN, x, y );
		RunFrames( 1 );
		Touch( MotionEvent.ACTION_UP, x, y );
	}

	private static GL11 CreateGL11StandIn()
	{
		return (GL11) Proxy.newProxyInstance( GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, new InvocationHandler()
		{
			public Object invoke( Object proxy, Method method, Object[] args )
			{
				String name = method.getName();
				if ( name.equals( "equals" ) )
					return proxy == args[0];
				if ( name.equals( "hashCode" ) )
					return System.identityHashCode( proxy );
				if ( name.equals( "toString" ) )
					return "GL11 stand-in";

				Class<?> type = method.getReturnType();
				if ( type == boolean.class ) return false;
				if ( type == int.class )     return 0;
				if ( type == float.class )   return 0.0f;
				if ( type == long.class )    return 0L;
				if ( type == double.class )  return 0.0;
				if ( type == short.class )   return (short) 0;
				if ( type == byte.class )    return (byte) 0;
				if ( type == char.class )    return (char) 0;
				return null;
			}
		});
	}
}
