package jojo.skyball3.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jojo.skyball3.sound.SoundPlayer;
import jojo.skyball3.stubs.AdServiceStandIn;
import jojo.skyball3.stubs.BillingStandIn;

/**
 * The only activity: shows the GL surface drawn by SkyBallGLRenderer, passes the lifecycle, touches
 * and keys on to it, and serves the menu with vibration, the motion sensor, ads and in-app purchases.
 */
public class SkyBallActivity extends Activity implements SensorEventListener
{
	public SkyBallGLRenderer mRenderer = null;
	private GLSurfaceView    mGLSurfaceView = null;

	private Vibrator         mVibrator = null;

	// Accelerometer values, read by Game.GetInputMotionFactor. mMentionSensorSupported stays false
	// when the device has no accelerometer, and steering then comes from touch.
	public static boolean mMentionSensorSupported = false;
	public static float   mSensorOrientationAxisX = 0.0f;
	public static float   mSensorOrientationAxisY = 0.0f;
	public static float   mSensorOrientationAxisZ = 0.0f;
	private SensorManager mSensorManager = null;
	private Sensor        mAccelerometer = null;

	// ads
	private AdServiceStandIn mAdService = null;
	public int               adAutoRefreshTimeMilli = 0;
	public boolean           firstAddLoaded = false;

	// in-app purchases; the prices are read once from the billing service in onCreate
	private BillingStandIn   mBilling = null;
	private static final String[] SKU_CREDITS = { "sb_credits_tier1", "sb_credits_tier2", "sb_credits_tier3", "sb_credits_tier4" };
	private static String[] InAppPurchaseDisplayedPriceCredits = new String[SKU_CREDITS.length];
	public static String InAppPurchaseDisplayedPriceLifeSaver_Wing1;
	public static String InAppPurchaseDisplayedPriceLifeSaver_Wing2;
	public static String InAppPurchaseDisplayedPriceLifeSaver_Wing3;
	public static String InAppPurchaseDisplayedPriceLifeSaver_Fix1;
	public static String InAppPurchaseDisplayedPriceLifeSaver_Fix2;
	public static String InAppPurchaseDisplayedPriceLifeSaver_Fix3;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		try
		{
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo( getPackageName(), 0 );
			AppSettings.AppName    = packageManager.getApplicationLabel( applicationInfo ).toString();
			AppSettings.AppVersion = packageManager.getPackageInfo( getPackageName(), 0 ).versionName;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
		}

		setContentView( R.layout.main );

		mVibrator      = (Vibrator) getSystemService( Context.VIBRATOR_SERVICE );
		mSensorManager = (SensorManager) getSystemService( Context.SENSOR_SERVICE );
		if ( mSensorManager != null )
			mAccelerometer = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );

		mAdService = new AdServiceStandIn( this );
		mBilling   = new BillingStandIn( this );
		GetInAppPurchasePrices();

		// The menu plays sounds from its first frame on, so they are loaded before it is made.
		SoundPlayer.Init( this );

		mGLSurfaceView = (GLSurfaceView) findViewById( R.id.gl_surface_view );
		mGLSurfaceView.setEGLContextClientVersion( 2 );
		mRenderer = new SkyBallGLRenderer( this, savedInstanceState );
		mGLSurfaceView.setRenderer( mRenderer );
	}

	private void GetInAppPurchasePrices()
	{
		for ( int i = 0; i < SKU_CREDITS.length; i++ )
			InAppPurchaseDisplayedPriceCredits[i] = mBilling.GetDisplayedPrice( SKU_CREDITS[i] );

		InAppPurchaseDisplayedPriceLifeSaver_Wing1 = mBilling.GetDisplayedPrice( "sb_lifesaver_wing_tier1" );
		InAppPurchaseDisplayedPriceLifeSaver_Wing2 = mBilling.GetDisplayedPrice( "sb_lifesaver_wing_tier2" );
		InAppPurchaseDisplayedPriceLifeSaver_Wing3 = mBilling.GetDisplayedPrice( "sb_lifesaver_wing_tier3" );
		InAppPurchaseDisplayedPriceLifeSaver_Fix1  = mBilling.GetDisplayedPrice( "sb_lifesaver_fix_tier1" );
		InAppPurchaseDisplayedPriceLifeSaver_Fix2  = mBilling.GetDisplayedPrice( "sb_lifesaver_fix_tier2" );
		InAppPurchaseDisplayedPriceLifeSaver_Fix3  = mBilling.GetDisplayedPrice( "sb_lifesaver_fix_tier3" );
	}

	/**
	 * Price label of credits pack index (0 to 3, in the order of the in-app purchases panel).
	 */
	public static String GetPriceLabelForInappPurchase( int index )
	{
		return InAppPurchaseDisplayedPriceCredits[index];
	}

	/**
	 * Called by the menu with the sku of the item to buy. Only a paid purchase is handed on to the
	 * menu; the billing service answers at once.
	 */
	public void onBuyCredits( String sku )
	{
		if ( !mBilling.Purchase( sku ) )
			return;

		if ( sku.startsWith( "sb_credits_tier" ) )
			mRenderer.mainMenu.GetExtraCreditsFromAppPurchases( Integer.parseInt( sku.substring( "sb_credits_tier".length() ) ) );
		else if ( sku.startsWith( "sb_lifesaver_wing_tier" ) )
			mRenderer.mainMenu.GetExtraLifeSaverFromKeepGoingInAppPurchases( 1, 0 );
		else if ( sku.startsWith( "sb_lifesaver_fix_tier" ) )
			mRenderer.mainMenu.GetExtraLifeSaverFromKeepGoingInAppPurchases( 0, 1 );
	}

	// Both are called from the GL thread.
	public void SendAdRequestAndShowAdView()
	{
		runOnUiThread( new Runnable() { public void run()
		{
			if ( mAdService.RequestAndShowAd() )
				firstAddLoaded = true;
		}});
	}

	public void HideAdView()
	{
		runOnUiThread( new Runnable() { public void run()
		{
			mAdService.HideAd();
		}});
	}

	/**
	 * Vibrates for the given time unless the player turned vibration off in the settings.
	 */
	public void Vibrate( long milliseconds )
	{
		if ( AppSettings.Vibrate && mVibrator != null )
			mVibrator.vibrate( milliseconds );
	}

	public void onSensorChanged( SensorEvent event )
	{
		mSensorOrientationAxisX = event.values[0];
		mSensorOrientationAxisY = event.values[1];
		mSensorOrientationAxisZ = event.values[2];
	}

	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mRenderer.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if ( mAccelerometer != null )
			mMentionSensorSupported = mSensorManager.registerListener( this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME );
		mRenderer.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if ( mAccelerometer != null )
			mSensorManager.unregisterListener( this );
		mGLSurfaceView.onPause();
		mRenderer.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mRenderer.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mRenderer.onDestroy();
		SoundPlayer.StopAllSound();
		SoundPlayer.StopMusic();
		SoundPlayer.Cleanup();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		mRenderer.onSaveInstanceState( outState );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		mRenderer.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		mRenderer.mainMenu.onTouchEvent( event );
		return true;
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// A key the menu leaves unconsumed goes to the system, so back closes the activity.
		if ( mRenderer.mainMenu.onKeyDown( keyCode, event ) )
			return true;
		return super.onKeyDown( keyCode, event );
	}
}
