package jojo.skyball3.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import jojo.skyball3.StartedGame;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiElement;

/**
 * The player's jobs after the start: a game played to game over, keep going, pause, the boosters,
 * lives and purchase screens, the settings, the objectives info and quitting; about and more games,
 * the cross-promotion ad, life regeneration, skipping an objective, tilt steering and the sparks
 * of the diamonds taken.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest
{
	// From the tap on start: 2.5 s of title transition, then the 3.2 s countdown.
	private static final int FRAMES_TO_ROLLING = 380;

	private static SharedPreferences Saved()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences( "SkyBallActivity", 0 );
	}

	// The accelerometer flag is static, so a test that adds one leaves it set for the next.
	@After
	public void ForgetTheAccelerometer()
	{
		SkyBallActivity.mMentionSensorSupported = false;
	}

	private static String Text( GuiButton button )
	{
		return new String( button.buttonText );
	}

	/**
	 * The displayed button under container that sends the event eventId.
	 */
	private static GuiButton Find( GuiContainer container, int eventId )
	{
		for ( GuiElement element : container.Elements )
		{
			if ( !element.isDisplayed )
				continue;
			GuiButton found = null;
			if ( element instanceof GuiContainer )
				found = Find( (GuiContainer) element, eventId );
			else if ( element instanceof GuiButton && element.event != null && element.event.Id == eventId )
				found = (GuiButton) element;
			if ( found != null )
				return found;
		}
		return null;
	}

	private static void PressBack( StartedGame started )
	{
		started.activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		started.activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		started.gl.RunFrames( 2 );
	}

	/**
	 * Lets the ball roll 4 s, then drags a finger to the side until the ball leaves the track and
	 * the keep-going screen shows; the finger goes back to the middle before it is lifted, since
	 * the menu keeps the last drag.
	 */
	private static void RollThenSteerOffTheTrack( StartedGame started )
	{
		MainMenu menu = started.menu;
		started.gl.RunFrames( 240 );
		started.gl.Touch( MotionEvent.ACTION_DOWN, 400, 240 );
		started.gl.Touch( MotionEvent.ACTION_MOVE, 700, 240 );
		for ( int i = 0; i < 1800 && menu.containerToDisplay != menu.containerGameOverKeepGoing; i++ )
			started.gl.RunFrames( 1 );
		started.gl.Touch( MotionEvent.ACTION_MOVE, 400, 240 );
		started.gl.Touch( MotionEvent.ACTION_UP, 400, 240 );
		assertSame( "the ball left the track", menu.containerGameOverKeepGoing, menu.containerToDisplay );
	}

	// A whole game: giving up shows the results, pays the credits collected and saves the progress.
	@Test
	public void gamePlayedToGameOverShowsResultsAndSavesProgress()
	{
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		started.StartAGame( FRAMES_TO_ROLLING );
		Game game = menu.game;
		RollThenSteerOffTheTrack( started );

		started.Tap( Find( menu.containerGameOverKeepGoing, MainMenu.ID_GAME_OVER_GIVE_UP ) );
		started.gl.RunFrames( 150 );
		assertSame( menu.containerGameOver, menu.containerToDisplay );
		assertTrue( menu.buttonUIGameOverGoBackToMenu.isDisplayed );
		int score = game.GetCurrentScore();
		int meters = game.GetTotalDistanceTraveledInMeter();
		int credits = game.GetNumberOfCreditsCollected();
		assertTrue( score > 0 );
		assertEquals( "Score: " + score, Text( menu.buttonUIGameOverTotalScore ) );
		assertEquals( "Distance: " + meters + "m", Text( menu.buttonUIGameOverDistanceTraveled ) );
		assertEquals( ": +" + credits, Text( menu.buttonUIGameOverCreditsGained ) );
		assertTrue( "first score is a high score", menu.buttonUIGameOverStickerHighscore.isDisplayed );
		// The stage's objective bar is filled by the share of the 200 meters rolled.
		assertEquals( "roll 200 meters", Text( menu.containerGameOver_objectiveLabel[0] ) );
		assertEquals( meters / 200.0f, menu.containerGameOver_objectiveContainerPercentageCompletion[0].renderFunctionUVLimitUMax, 1e-4f );

		// A first game: 10 lives less the one taken at the start, and no credits before.
		assertEquals( score, Saved().getInt( "PlayerHighScore", -1 ) );
		assertEquals( credits, Saved().getInt( "CountCreditsAvailable", -1 ) );
		assertEquals( 9, Saved().getInt( "CountLivesLeft", -1 ) );
		assertEquals( 1, Saved().getInt( "NumberTimesTraveled", -1 ) );

		started.Tap( menu.buttonUIGameOverGoBackToMenu );
		started.gl.RunFrames( 2 );
		assertTrue( menu.containerToDisplay.Elements.contains( menu.buttonMainTitleShowBoosters ) );
		assertEquals( "" + credits, Text( menu.buttonMainTitleCreditsNumber ) );
		assertNotSame( "a new game waits", game, menu.game );
	}

	/**
	 * Counts, among the GL calls that Billboard.DrawListBillboards makes, the billboards given a
	 * colour and the triangles drawn.
	 */
	@Implements(GLES20.class)
	public static class BillboardDrawCounter extends ShadowGLES20
	{
		static int billboards, triangles;

		private static boolean FromBillboards()
		{
			for ( StackTraceElement caller : new Throwable().getStackTrace() )
				if ( caller.getMethodName().equals( "DrawListBillboards" ) )
					return true;
			return false;
		}

		@Implementation
		protected static void glUniform4f( int location, float x, float y, float z, float w )
		{
			if ( FromBillboards() )
				billboards++;
		}

		@Implementation
		protected static void glDrawElements( int mode, int count, int type, int offset )
		{
			if ( FromBillboards() )
				triangles += mode == GLES20.GL_TRIANGLES ? count / 3 : count - 2;
		}
	}

	// The sparks of the diamonds the ball takes: each is one quad, its two triangles drawn once.
	@Test
	@Config(shadows = BillboardDrawCounter.class)
	public void diamondSparksDrawnOnceEach()
	{
		StartedGame started = new StartedGame();
		started.StartAGame( FRAMES_TO_ROLLING );
		BillboardDrawCounter.billboards = BillboardDrawCounter.triangles = 0;
		for ( int i = 0; i < 1800 && BillboardDrawCounter.billboards == 0; i++ )
			started.gl.RunFrames( 1 );
		assertTrue( "sparks drawn", BillboardDrawCounter.billboards > 0 );
		assertEquals( 2 * BillboardDrawCounter.billboards, BillboardDrawCounter.triangles );
	}

	// Saving the ball from the keep-going screen spends a wing (fall) or a repair (break) and rolls on.
	@Test
	public void keepGoingSpendsALifesaverAndRollsOn()
	{
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		started.StartAGame( FRAMES_TO_ROLLING );
		Game game = menu.game;
		RollThenSteerOffTheTrack( started );
		boolean fell = game.GameOverStatus == Game.GAMEOVER_STATUS_FALLING_DOWN;

		started.Tap( menu.containerGameOverKeepGoing_SaveMeButton );
		started.gl.RunFrames( 170 );
		assertNull( menu.containerToDisplay );
		assertEquals( Game.GAME_STATUS_INGAME, game.mGameStatus );
		assertEquals( MovingEntity.ACTION_ROLLING_ON_THE_TRACK, game.mMovingEntity.mAction );
		// A first run has one of each.
		assertEquals( fell ? 0 : 1, AppSettings.CountBonusWingLeft );
		assertEquals( fell ? 1 : 0, AppSettings.CountBonusRepairLeft );
	}

	// Back pauses the game, which then stands still, and back again resumes it.
	@Test
	public void backKeyPausesAndResumesTheGame()
	{
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		started.StartAGame( FRAMES_TO_ROLLING );
		started.gl.RunFrames( 60 );

		PressBack( started );
		assertTrue( menu.IsGameOnPause() );
		float distance = menu.game.TotalDistanceTraveled;
		started.gl.RunFrames( 60 );
		assertEquals( distance, menu.game.TotalDistanceTraveled, 0 );

		PressBack( started );
		assertNull( menu.containerToDisplay );
		started.gl.RunFrames( 60 );
		assertTrue( menu.game.TotalDistanceTraveled > distance );
	}

	// A booster bought with credits costs its price and is given to the next game, once.
	@Test
	public void boosterBoughtWithCreditsAppliesToTheNextGame()
	{
		Saved().edit().putInt( "CountCreditsAvailable", 1000 ).commit();
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		Booster freeHits = Booster.GetBooster( Booster.ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES );
		started.Tap( menu.buttonMainTitleShowBoosters );
		started.gl.RunFrames( 30 );
		started.Tap( freeHits.boosterTexture );
		started.gl.RunFrames( 2 );
		// Free hits from level 0: 1000 * 0 + 500 credits.
		assertEquals( "500", Text( menu.containerBoosters_boostersCost ) );

		started.Tap( menu.containerBoosters_BuyButton );
		started.gl.RunFrames( 2 );
		assertEquals( 500, AppSettings.CountCreditsAvailable );
		assertEquals( "500", Text( menu.buttonMainTitleCreditsNumber ) );
		assertEquals( 1, freeHits.GetBoosterCurrentLevel() );

		started.Tap( menu.buttonMainTitleStartGame );
		started.gl.RunFrames( FRAMES_TO_ROLLING );
		assertEquals( 1, menu.game.CountFreeHitsWithoutImpact );
		assertEquals( "used up by this game", 0, freeHits.GetBoosterCurrentLevel() );
	}

	// With 10000 credits the lives screen sells five lives.
	@Test
	public void moreLivesBoughtWithCredits()
	{
		Saved().edit().putInt( "CountCreditsAvailable", 10000 ).commit();
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		started.Tap( Find( menu.containerToDisplay, MainMenu.ID_GET_MORE_LIVES ) );
		started.gl.RunFrames( 2 );
		assertSame( menu.containerGetMoreLife, menu.containerToDisplay );

		started.Tap( Find( menu.containerGetMoreLife, MainMenu.ID_MENU_BUY_LIFES ) );
		started.gl.RunFrames( 2 );
		assertEquals( 15, AppSettings.CountLivesLeft );
		assertEquals( 0, AppSettings.CountCreditsAvailable );
		assertTrue( menu.containerToDisplay.Elements.contains( menu.buttonMainTitleShowBoosters ) );
		assertEquals( "+10", Text( menu.buttonMainTitle_LifeTimingOrInfo ) );
	}

	// The purchase screen shows the billing service's prices; an unpaid purchase gives nothing.
	@Test
	public void purchaseScreenShowsPricesAndStaysUnpaid()
	{
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		GuiContainer title = menu.containerToDisplay;
		started.Tap( Find( title, MainMenu.ID_GET_MORE_CREDITS ) );
		started.gl.RunFrames( 2 );
		for ( int i = 0; i < menu.buttonInAppPurchasePrice.length; i++ )
			assertEquals( SkyBallActivity.GetPriceLabelForInappPurchase( i ), Text( menu.buttonInAppPurchasePrice[i] ) );

		started.Tap( Find( menu.containerToDisplay, MainMenu.ID_MENU_BUY_INAPP_PURCHASE ) );
		started.gl.RunFrames( 2 );
		assertEquals( 0, AppSettings.CountCreditsAvailable );

		PressBack( started );
		assertSame( title, menu.containerToDisplay );
	}

	// The settings toggles and the sensitivity dialog are saved on stop and read back by a new activity.
	@Test
	public void settingsSavedAndRestoredByARestartedActivity()
	{
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		started.Tap( menu.containerMainTitleButtonSettings );
		started.gl.RunFrames( 2 );
		for ( GuiButton toggle : new GuiButton[] { menu.buttonPlayMusicOnOff, menu.buttonPlaySoundOnOff, menu.buttonVibrateOnOff, menu.buttonInvertXYAxes } )
		{
			started.Tap( toggle );
			started.gl.RunFrames( 1 );
		}
		assertEquals( "Music: off", Text( menu.buttonPlayMusicOnOff ) );
		assertEquals( "Motion Axis: -X", Text( menu.buttonInvertXYAxes ) );

		started.Tap( menu.buttonMotionSensitivity );
		started.gl.RunFrames( 1 );
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar slider = dialog.findViewById( R.id.seekBar );
		assertEquals( 50, slider.getProgress() );
		slider.setProgress( 80 );
		dialog.findViewById( R.id.Ok ).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals( "Sensitivity:80", Text( menu.buttonMotionSensitivity ) );
		PressBack( started );

		new Instrumentation().callActivityOnPause( started.activity );
		new Instrumentation().callActivityOnStop( started.activity );
		MainMenu restarted = new StartedGame().menu;
		assertFalse( AppSettings.PlayMusic );
		assertFalse( AppSettings.PlaySound );
		assertFalse( AppSettings.Vibrate );
		assertEquals( 1, AppSettings.MotionAxis );
		assertEquals( 0.8f, AppSettings.MotionSensitivity, 1e-6f );
		assertEquals( "Vibrate: off", Text( restarted.buttonVibrateOnOff ) );
		assertEquals( "Sensitivity:80", Text( restarted.buttonMotionSensitivity ) );
	}

	private static void TapObjectiveOnTheTitle( StartedGame started, int index )
	{
		GuiContainer objective = started.menu.containerMainTitle_objectiveContainer[index];
		started.gl.Tap( objective.elementPositionDisplayed.X + objective.elementPositionDisplayed.Width / 2, objective.elementPositionDisplayed.Y + objective.elementPositionDisplayed.Height / 2 );
	}

	// Tapping an objective on the main title opens the objectives info; back closes it.
	@Test
	public void objectivesInfoOpensFromTheTitle()
	{
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		GuiContainer title = menu.containerToDisplay;
		TapObjectiveOnTheTitle( started, 0 );
		started.gl.RunFrames( 2 );
		assertSame( menu.containerObjectivesInfo, menu.containerToDisplay );
		// The info panel shows the tapped objective rather than the stage's general text.
		assertTrue( StartedGame.ShownTexts( menu.containerObjectivesInfo ).contains( "Challenge\nroll 200 meters\n" ) );

		PressBack( started );
		assertSame( title, menu.containerToDisplay );
	}

	// Back on the main title asks before quitting; OK finishes the activity.
	@Test
	public void backOnTheTitleQuitsAfterConfirmation()
	{
		StartedGame started = new StartedGame();
		PressBack( started );
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull( dialog );
		assertTrue( dialog.isShowing() );
		assertFalse( started.activity.isFinishing() );

		dialog.findViewById( R.id.Ok ).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue( started.activity.isFinishing() );
	}

	// About shows the app's name and version; more games opens the market's search.
	@Test
	public void aboutAndMoreGamesFromTheTitle()
	{
		StartedGame started = new StartedGame();
		started.Tap( started.menu.containerMainTitleButtonAbout );
		started.gl.RunFrames( 1 );
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );
		assertEquals( started.activity.getString( R.string.app_name ), ((TextView) dialog.findViewById( R.id.textAppName )).getText().toString() );
		assertEquals( "Version: 1.0", ((TextView) dialog.findViewById( R.id.textVersion )).getText().toString() );
		dialog.findViewById( R.id.Close ).performClick();
		assertFalse( dialog.isShowing() );

		started.Tap( started.menu.containerMainTitleButtonGetMoreGames );
		started.gl.RunFrames( 1 );
		Intent intent = shadowOf( started.activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		assertTrue( intent.getDataString().startsWith( "market://search?q=pub:" ) );

		// On a device with no app for market links, the player stays on the title.
		shadowOf( started.activity.getApplication() ).checkActivities( true );
		GuiContainer title = started.menu.containerToDisplay;
		started.Tap( started.menu.containerMainTitleButtonGetMoreGames );
		started.gl.RunFrames( 1 );
		assertSame( title, started.menu.containerToDisplay );
		assertNull( shadowOf( started.activity ).getNextStartedActivity() );
	}

	private static void StartThenQuitAGame( StartedGame started )
	{
		started.StartAGame( FRAMES_TO_ROLLING );
		PressBack( started );
		started.Tap( Find( started.menu.containerToDisplay, MainMenu.ID_QUIT_GAME_BACK_TO_MENU ) );
		started.gl.RunFrames( 2 );
	}

	// Once due, the ad for the other game covers the title after a game; its right area closes it,
	// its left area closes it and opens the other game's market page.
	@Test
	public void crossPromotionAdAfterAGame()
	{
		Saved().edit().putInt( "TotalNumberOfTimesGameWasStarted", 3 ).putInt( "NextTimeCanShowAdvertissement", 4 ).commit();
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		GuiButton adLeft = Find( menu.containerGetAsteroidWars, MainMenu.ID_CLICK_ON_ADVERTISEMENT );
		GuiButton adRight = Find( menu.containerGetAsteroidWars, MainMenu.ID_CLOSE_ADVERTISEMENT );

		StartThenQuitAGame( started );
		assertEquals( "due 4 games later", 8, AppSettings.NextTimeCanShowAdvertissement );
		started.Tap( adRight );
		started.gl.RunFrames( 1 );
		started.Tap( adLeft );
		started.gl.RunFrames( 1 );
		assertNull( "closed, so the left area is the title's again", shadowOf( started.activity ).getNextStartedActivity() );
		assertTrue( menu.containerToDisplay.Elements.contains( menu.buttonMainTitleShowBoosters ) );

		AppSettings.NextTimeCanShowAdvertissement = 5;
		StartThenQuitAGame( started );
		started.Tap( adLeft );
		started.gl.RunFrames( 1 );
		assertEquals( "market://details?id=" + AppSettings.appID_AsteroidWars, shadowOf( started.activity ).getNextStartedActivity().getDataString() );
		started.Tap( adLeft );
		started.gl.RunFrames( 1 );
		assertNull( shadowOf( started.activity ).getNextStartedActivity() );
	}

	// Below 5 lives the title gives one life per 30 minutes passed, catching up at once; at 5 none.
	@Test
	public void livesComeBackWithTimeOnTheTitle()
	{
		long nextLife = System.currentTimeMillis() - 65 * 60000L;
		Saved().edit().putInt( "CountLivesLeft", 1 ).putLong( "LastRecordedTimeStamp", nextLife - 60000L ).putLong( "NextLifeTimeStampToReach", nextLife ).commit();
		MainMenu menu = new StartedGame().menu;
		assertEquals( 4, AppSettings.CountLivesLeft );
		assertEquals( nextLife + 90 * 60000L, AppSettings.NextLifeTimeStampToReach );
		assertEquals( 1.0f, menu.buttonMainTitle_Life[3].textureColor.W, 0 );

		Saved().edit().putInt( "CountLivesLeft", 5 ).commit();
		new StartedGame();
		assertEquals( 5, AppSettings.CountLivesLeft );
	}

	// Stage 5's "invite a friend" can be skipped for its cost; without the credits the purchase
	// screen opens instead.
	@Test
	public void friendObjectiveSkippedWithCredits()
	{
		Saved().edit().putInt( "PlayerCurrentStage", 4 ).putInt( "CountCreditsAvailable", 9999 ).commit();
		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		TapObjectiveOnTheTitle( started, 2 );
		started.gl.RunFrames( 2 );
		started.Tap( Find( menu.containerObjectivesInfo, MainMenu.ID_SKIP_SELECTED_CHALLENGE ) );
		started.gl.RunFrames( 2 );
		assertNotNull( "purchase screen", Find( menu.containerToDisplay, MainMenu.ID_MENU_BUY_INAPP_PURCHASE ) );
		assertEquals( 0, AppSettings.PlayerCurrentStageObjectivesChecked );

		PressBack( started );
		AppSettings.CountCreditsAvailable = 10000;
		TapObjectiveOnTheTitle( started, 2 );
		started.gl.RunFrames( 2 );
		started.Tap( Find( menu.containerObjectivesInfo, MainMenu.ID_SKIP_SELECTED_CHALLENGE ) );
		started.gl.RunFrames( 2 );
		assertEquals( 0, AppSettings.CountCreditsAvailable );
		assertEquals( 1 << 2, AppSettings.PlayerCurrentStageObjectivesChecked );
	}

	/**
	 * How far the ball heads across the track: its direction along the track's transversal.
	 */
	private static float Heading( MovingEntity ball )
	{
		TrackPosition position = ball.GetEntityTrackPosition();
		return ball.mDisplacementDirection.X * position.m_curveTransversal.X + ball.mDisplacementDirection.Y * position.m_curveTransversal.Y + ball.mDisplacementDirection.Z * position.m_curveTransversal.Z;
	}

	// With an accelerometer, tilting steers the ball on the axis and with the sign that Motion
	// Axis chooses.
	@Test
	public void tiltSteersOnTheChosenAxis()
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService( Context.SENSOR_SERVICE );
		Sensor accelerometer = ShadowSensor.newInstance( Sensor.TYPE_ACCELEROMETER );
		shadowOf( sensors ).addSensor( accelerometer );
		StartedGame started = new StartedGame();
		started.StartAGame( FRAMES_TO_ROLLING );
		MovingEntity ball = started.menu.game.mMovingEntity;
		shadowOf( sensors ).sendSensorEventToListeners( SensorEventBuilder.newBuilder( accelerometer, new float[] { 5, 0, 0 } ).build() );

		float[] turnOnAxis = new float[3];
		for ( int axis = 2; axis >= 0; axis-- )
		{
			AppSettings.MotionAxis = axis;
			float heading = Heading( ball );
			started.gl.RunFrames( 5 );
			turnOnAxis[axis] = Heading( ball ) - heading;
		}
		assertEquals( "Y reads no tilt", 0, turnOnAxis[2], 1e-4f );
		assertTrue( "-X turns", turnOnAxis[1] > 0.1f );
		assertTrue( "X turns back", turnOnAxis[0] < -0.1f );
	}
}
