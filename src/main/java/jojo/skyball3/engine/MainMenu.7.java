package jojo.skyball3.engine;

import android.content.Intent;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL11;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.shader.ShaderLibrary;
import jojo.skyball3.social.SocialManager;
import jojo.skyball3.sound.SoundPlayer;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Common;
import jojo.utils.math.Vec4f;

public class MainMenu
{
	
	private GuiContainer containerMainTitle;
	public GuiContainer containerIngamePauseMenu;
	public GuiContainer containerGameOver;
	public GuiContainer containerGameOverKeepGoing;
	private GuiContainer containerSettings;
	public GuiContainer containerToDisplay;

	public GuiButton containerIngame_distanceTraveled;
	public GuiButton containerIngame_distanceGauge;
	public GuiButton containerIngame_score;
	public GuiButton containerIngame_ScoreMultiplicator;
	public GuiButton ContainerInGame_creditsCollected;
	public GuiButton ContainerInGame_creditsMultiplier;
	public GuiButton ContainerIngame_comboGauge;

	private float splashScreenTiming = 0.0f;
	private boolean mDisplaySplashScreen = false;
	private boolean mResourcesLoaded = false;
	private int mFramesCountSplashScreen = 0;
	

	public boolean ingameDebugModeActivated = false;
	
	/**
	 * The game runs with no container shown or under the game-over containers. Under any other
	 * container it is updated with the second argument false.
	 */
	public boolean CanUpdateGame()
	{
		return (containerToDisplay == null || containerToDisplay == containerGameOver || containerToDisplay == containerGameOverKeepGoing);
	}
	public boolean CanDrawEntityVelocityDirection()
	{
		return (containerToDisplay == containerSettings || containerToDisplay == containerIngamePauseMenu);
	}
	
	
	// Last values displayed in ingamescore
	public int gameInfoLastCreditsDisplayed = 0;
	public int gameInfoLastCreditsMultiplierDisplayed = 0;
	public int gameInfoLastDistanceDisplayed = -1;
	public int gameInfoLastCurrentScoreDisplayed = -1;
	public int gameInfoLastScoreMultiplicatorDisplayed = -1;
	
	
	
	/*** Main screen flow ***/
	
	private int menuMainTitleFlowState = 0;
	
	private ArrayList<GuiEvent> listReceivedEvents = new ArrayList<GuiEvent>();

	/*** Screen transitions ***/
	private int transitionScreen = 0;
	private float transitionGameOverKeepGoingValue = 0.0f;


	public GUI mGui = null;
	

	
	// Settings / Options
	
	protected boolean automaticallyStartNewGameInsteadOfMainMenu = true;
	
	
	public Game game = null;
	

	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);
	public ShaderLibrary mShaderLibrary = new ShaderLibrary(this);

	public SkyBox mSkybox = null;
	private long mFpsPreviousTime = 0L;

	
	public Vec4f labelAsciiStrokeColor = new Vec4f(0, 0, 0, 1f);
	public LabelAscii mLabelAscii = null;
	public LabelAscii mLabelAsciiWithoutStroke = null;

	
	private float timeToDisplayTheObjective;

	public boolean displayObjectiveText;
	

	/*** IABs & Ads ***/
	
	private boolean showAds;
	private int timeLeftToDisplayAdMilli;
	

	public SkyBallActivity mainActivity;
	public Typeface mFont;
	public SocialManager socialManager;
	public void onSurfaceCreated(GL11 unused,EGLConfig config)
	{
		GLES20.glEnable(GLES20.GL_DITHER);
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glClearDepthf(1.0f);
		// The depth buffer is cleared to 1.0 and LEQUAL is used, so fragments at the far plane
		// still pass.
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		
	    try
		{
	    	int error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	throw new RuntimeException("OpenGL error before starting to load the textures: "+error);
		    }
		    
		    // The labels may not exist yet. When they do, their GL surfaces are rebuilt each time
		    // the surface is created.
		    if(mLabelAscii != null)
		    	mLabelAscii.createSurface(unused);
		    if(mLabelAsciiWithoutStroke != null)
		    	mLabelAsciiWithoutStroke.createSurface(unused);
	    	
	    	mTexturesLibrary.LoadTexturesPreMenu(mainActivity,unused);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	throw new RuntimeException("Failed to load the textures: "+error);
		    }
	    	mShaderLibrary.LoadShaderPreMenu(mainActivity);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	throw new RuntimeException("Failed to load the shaders: "+error);
		    }
		}
		catch(Exception e)
		{
			// Pre-menu resources are mandatory. Any failure, including the GL error checks above,
			// aborts surface creation with this single exception.
			throw new RuntimeException(AppSettings.AppName+": Failed to load the resources");
		}
	    // The splash screen waits on this flag. It stays false until LoadResources has finished,
	    // including the game's surface setup.
	    mResourcesLoaded = false;
	    
	    // With the splash screen on, the heavy loading is not started here. Only the splash timers
	    // restart.
	    if(mDisplaySplashScreen == false)
	    	LoadResources(unused);
	    else
	    {
	    	splashScreenTiming = 0.0f;
	    	mFramesCountSplashScreen = 0;
	    }
	    
	}
	/**
	 * Loads what the splash screen does not need. Unlike the pre-menu load, GL errors here are
	 * only logged. glGetError is read after each group so a logged error points to textures,
	 * shaders or buffers.
	 */
	protected void LoadResources(GL11 unused)
	{
	    try
		{
	    	int error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "OpenGL error before starting to load the textures: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }
	    	
	    	mTexturesLibrary.LoadAllOthersTextures(mainActivity,unused);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "Failed to load the textures: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }
	    	mShaderLibrary.LoadAllOtherShaders(mainActivity);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "Failed to load the shaders: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }
		    mGui.GenerateHardwareBuffers(unused);
		    mSkybox.GenerateHardwareBuffers(unused);
		    Sphere.GenerateHardwareBuffers(unused);
		    TrackCylinder.GenerateHardwareBuffers(unused);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "Failed to load the HW buffer: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }

		}
		catch(Exception e)
		{
			throw new RuntimeException(AppSettings.AppName+": Failed to load the resources");
		}
	    
	    // A new game is launched only if none exists. An existing game keeps its state but must
	    // rebuild its GL objects for the new surface.
	    if(automaticallyStartNewGameInsteadOfMainMenu && game == null)
	    {
	    	LaunchNewGame(unused);
	    }
	    if(game != null)
	    {
	    	game.onSurfaceCreated(unused);
	    }
	    
	    // Set last so the splash screen cannot close before the game is ready to draw.
	    mResourcesLoaded = true;
	}
	
	/**
	 * Pausing shows the pause menu only when no container is on screen. Resuming hides only the
	 * pause menu. Game over or settings screens are left as they are.
	 */
	public void SetGameOnPause(boolean gameOnPause)
	{
		if(game != null)
			game.UpdateGameObjectivesPercentages();
		
		if(gameOnPause)
		{
			SoundPlayer.PauseAllSound();
			SoundPlayer.PauseMusic();
			if(containerToDisplay == null)
				containerToDisplay = containerIngamePauseMenu;
		}
		else
		{
			SoundPlayer.ResumeAllSound();
			SoundPlayer.ResumeMusic();
			if(containerToDisplay == containerIngamePauseMenu)
				containerToDisplay = null;
		}
	}
	
	public void DisplayAddWithTiming(int timeMilli)
	{
	}
	public void HideAd()
	{
	}
	

	public void UpdateScene(GL11 unused,int elapsedTimeMilli)
	{
		// The life regeneration timer is refreshed only while the main title is shown.
		if(AppSettings.CanRegenerateNewLife())
		{
			if(containerToDisplay == containerMainTitle)
			{
				long currentTimeStamp = System.currentTimeMillis();
				UpdateLifeTimeStamp(currentTimeStamp);
				UpdateUI_LifeTimer();
			}
		}
		
		// Frames longer than 150 ms are capped so that a stall, such as after a resume, advances
		// the simulation by at most 0.15 s. A 2000 ms gap becomes 150 ms.
		if(elapsedTimeMilli > 150)
			elapsedTimeMilli = 150;
		
		float elapsedTimeSecond = (float)(elapsedTimeMilli*0.001);
		

		
		mGui.UpdateGUI(elapsedTimeSecond);
		
		if(displayObjectiveText)
		{
			timeToDisplayTheObjective -= elapsedTimeSecond;
			if(timeToDisplayTheObjective < 0.0f)
				ClearObjectiveText(false);
		}
		if(showAds)
		{
			mainActivity.adAutoRefreshTimeMilli -= elapsedTimeMilli;
			if(mainActivity.adAutoRefreshTimeMilli <= 0)
			{
				mainActivity.SendAdRequestAndShowAdView();
				// Until the first ad has loaded, the request is retried every 8 s. After that it
				// refreshes every 30 s.
				mainActivity.adAutoRefreshTimeMilli = mainActivity.firstAddLoaded ? (30*1000) : (8*1000);
			}
			// The hide countdown only starts once an ad has loaded.
			if(timeLeftToDisplayAdMilli > 0 && mainActivity.firstAddLoaded)
			{
				timeLeftToDisplayAdMilli -= elapsedTimeMilli;
				if(timeLeftToDisplayAdMilli <= 0)
				{
					
					HideAd();
				}
			}
		}
		
		if(mDisplaySplashScreen)
    	{
			splashScreenTiming += elapsedTimeSecond;
			// The splash lasts at least 3.5 s and also until every resource is loaded, whichever
			// is later.
			if(splashScreenTiming > 3.5f && mResourcesLoaded)
			{
				mDisplaySplashScreen = false;
				GoToMenu(1);
			}
    	}
		else
		{
			if(socialManager != null)
			{
				socialManager.Update(elapsedTimeMilli);
			}

			if(listReceivedEvents.size() > 0)
			{
				// Events are handled first in, first out. An event added while the loop runs, as
				// case 12 does, is handled in this same pass.
				while(listReceivedEvents.isEmpty() == false)
				{
					GuiEvent receivedEvent = listReceivedEvents.get(0);
					listReceivedEvents.remove(0);
					
					switch(receivedEvent.Id)
					{
						case 0: // start game 
							ClickOnSomething();
							// With a game in progress on the title screen, the start plays the
							// transition. Otherwise a new game is launched immediately.
							if(game != null && containerToDisplay == containerMainTitle)
								StartTitleContainerTransitionToStartNewGame();
							else
								LaunchNewGame(unused);
							break;
						case 1:
							ClickOnSomething();
							GoToMenu(7);break;
						case 2: // termination
							// Num above zero asks for confirmation first. Zero or less ends the
							// activity at once.
							if(receivedEvent.Num > 0)
								ShowQuitAppDialog(); // ask for confirmation first
							else
								TerminateActivity();
							break;
						case 4: // quit game
							QuitGameToMenu(unused); 	
							break;
						case 5: // resume game
							if(game != null)
								SetGameOnPause(false);
							break;
						case 6: // settings
							ClickOnSomething();
							DisplaySettings();break;
						case 7: // close settings
							ClickOnSomething();
							CloseSettings();break;
						case 8: // close in app purchases
							ClickOnSomething();
							CloseInAppPurchases();break;
						case 9: // popup : sensitivity
							ClickOnSomething();
							ShowSensitivityDialog();break;
						case 10:// back to the main title screen
							ClickOnSomething();
							GoToMenu(1);break;
							
						case 11:// start game over level up dialog transition
							ClickOnSomething();StartGameOverLevelUpDialogTransition();break;

						case 12:// back: main title screen, or quit dialog
							ClickOnSomething();
							if(menuMainTitleFlowState == 1)
								GoToMenu(1);
							else
								listReceivedEvents.add(new GuiEvent(2,1));
							break;
							
						case 13:// credits dialog
							ClickOnSomething();ShowCreditsDialog();break;
						
						// Buy containers
						case 15:ClickOnSomething();BuyInAppPurchases(receivedEvent.Num);break;
						case 17:ClickOnSomething();CloseBuyMoreLivesContainer();break;
						case 18:ClickOnSomething();BuyLifes();break;
						
						case 19:// settings music / sound
							ClickOnSomething();
							// Num 1 toggles music and Num 2 toggles sound. Any other value only
							// plays the click.
							if(receivedEvent.Num == 1)
								SetPlaySound(!AppSettings.PlayMusic, AppSettings.PlaySound);
							else
							{
								if(receivedEvent.Num == 2)
									SetPlaySound(AppSettings.PlayMusic, !AppSettings.PlaySound);
							}
							break;
						case 20:// settings vibrate
							ClickOnSomething();
							SetVibrate(!AppSettings.Vibrate);
							break;
						case 21:// settings motion axis
							ClickOnSomething();
							SetSettingsMotionAxis(AppSettings.MotionAxis+1);
							break;
							
						case 22:
							ClickOnSomething();
							GoToMenu(8);
							break;
						case 23:
							ClickOnSomething();
							GoToMenu(6);
							break;
							
						case 24:// Game over : keep going ?
							if(game != null)
							{
								ClickOnSomething();
								ClickOnGameOverKeepGoingButton();
							}
							break;
						case 25:// game over : Give up 
							if(game != null)
							{
								ClickOnSomething();
								game.GameOverGiveUpEvent();
							}
							break;
						case 26:// select booster
							ClickOnSomething();
							SelectBooster(receivedEvent.Num, true);
							break;
						case 27:// click on buy booster
							ClickOnSomething();
							BuySelectedBooster();
							break;
						case 28:// click sound only
							ClickOnSomething();
							break;
						case 29:// log out from social manager
							ClickOnSomething();
							LogOutFromSocialManager();
							break;

						case 30: // click on an objective in the title screen
							ClickOnSomething();
							// The info container is opened before the objective is selected in it.
							GoToMenu(9); // objectives info container
							SelectObjectiveInObjectiveInfoContainer(receivedEvent.Num);
							break;
						case 31: // click on an objective in the in-game pause screen
							ClickOnSomething();
							SelectObjectiveInObjectiveInfoContainer(receivedEvent.Num);
							break;
				 		case 32: // close objective info container
							ClickOnSomething();
				 			CloseObjectivesInfoContainer();
							break;

						case 33: // rebuild the ascii labels with the current font
							// Each label is initialized before its surface is created. The stroked
							// label uses size 90 and the plain one uses size 64.
							mLabelAscii.InitializeLabelAscii(mFont,new Vec4f(1,1,1,1),90.0f,labelAsciiStrokeColor);
							mLabelAsciiWithoutStroke.InitializeLabelAscii(mFont,new Vec4f(1,1,1,1),64.0f,null);
							mLabelAscii.createSurface(unused);
							mLabelAsciiWithoutStroke.createSurface(unused);
							break;
 						case 34: // skip the selected objective 
 							ClickOnSomething();
 							SkipTheSelectedChallenges();
							break;

						case 35: // Game over : keep going with one more life saver
							if(game != null)
							{
								ClickOnSomething();
								KeepGoingDialogPurchaseOneMoreLifeSaver();
							}
							break;
											
							
						case 36: // clik on ads
							ClickOnSomething();
							ClickOnAdvertisement();
							break;
 						case 37: // close ads
							ClickOnSomething();
							CloseAdvertisement();
							break;
								
							
						case 38: // clik on more game
							ClickOnSomething();
							DisplayPageGetMoreGames();
							break;

							
							
						// keyboard
							
						case 100:
							// The keyboard pause toggle does nothing when there is no game.
							if(game != null)
								SetGameOnPause(!IsGameOnPause());
							break;
						case 101:
							ClickOnSomething();
							ActivateIngameDebugMode(!ingameDebugModeActivated);
							break;
						

					}
				}
			}

			mSkybox.Update(elapsedTimeSecond);
			if(game != null)
			{
				if(transitionScreen != 0)
				{
					switch(transitionScreen)
					{
					case 1:UpdateStartGameTransition(elapsedTimeSecond);break;
					case 2:UpdateGameOverTransitionContainer(elapsedTimeSecond);break;
					// The value counts down and alpha is 1 minus it, clamped to [0,1]. Starting at
					// 1.5, the container stays invisible for 0.5 s and is fully opaque after 1.5
					// s.
					case 3: // fade in the game over keep going container
						transitionGameOverKeepGoingValue -= elapsedTimeSecond;
						float alphaColor = Common.Clamp(1-transitionGameOverKeepGoingValue, 0, 1);
						containerGameOverKeepGoing.SetContainerColorMultiplicorColor(1, 1, 1, alphaColor);
						if(transitionGameOverKeepGoingValue < 0)
						{
							transitionGameOverKeepGoingValue = 0;
							EndGameOverKeepGoingContainerTransition();
						}
						break;
					}
				}
				if(CanUpdateGame())
				{

					// -1 means no timed ad is pending.
					if(showAds && timeLeftToDisplayAdMilli == -1)
						DisplayAddWithTiming(25*1000);
					game.UpdateScene(elapsedTimeMilli,true);
					
					// Update UI GUI of ingame
					// Container with the distance traveled

					int currentDistanceTraveledInMeter = game.GetTotalDistanceTraveledInMeter();
					// A negative stored value forces the first write. After that a label's text is
					// rebuilt only when its number changes, not on every frame.
					if(gameInfoLastDistanceDisplayed < 0 || gameInfoLastDistanceDisplayed != currentDistanceTraveledInMeter)
					{
						containerIngame_distanceTraveled.SetText(currentDistanceTraveledInMeter+"m");
						gameInfoLastDistanceDisplayed = currentDistanceTraveledInMeter;
					}
					
					
					float scoreMultiplcatorRatio = GetCurrentScoreMultiplicatorRatio();
					containerIngame_distanceGauge.renderFunctionUVLimitUMax = scoreMultiplcatorRatio;
					
					
					// displayed when the numbers change
					int currentScore = game.GetCurrentScore();
					if(gameInfoLastCurrentScoreDisplayed < 0 || gameInfoLastCurrentScoreDisplayed != currentScore)
					{
						containerIngame_score.SetText(currentScore+"");
						gameInfoLastCurrentScoreDisplayed = currentScore;
					}
					
					
					
					
					// displayed when the numbers change
					int currentScoreMultiplicator = game.GetCurrentScoreMultiplicator();
					if(gameInfoLastScoreMultiplicatorDisplayed < 0 || gameInfoLastScoreMultiplicatorDisplayed != currentScoreMultiplicator)
					{
						// The multiplicator is shown as one plus tenths. For example, 0 gives
						// "1.0x" and 15 gives "2.5x".
						int first = (currentScoreMultiplicator/10)+1;
						int second = currentScoreMultiplicator%10;
						containerIngame_ScoreMultiplicator.SetText(first+"."+second+"x");
						gameInfoLastScoreMultiplicatorDisplayed = currentScoreMultiplicator;
					}
					
					
					// displayed when the numbers change
					int currentNumberOfCredits = game.GetNumberOfCreditsCollected();
					if(gameInfoLastCreditsDisplayed < 0 || gameInfoLastCreditsDisplayed != currentNumberOfCredits)
					{
						ContainerInGame_creditsCollected.SetText(currentNumberOfCredits+"");
						gameInfoLastCreditsDisplayed = currentNumberOfCredits;
					}
					
					
					// displayed when the numbers change
					int currentCreditsMultiplierMultipliedByTen = game.GetCreditsMultiplierMultiply10();
					if(gameInfoLastCreditsMultiplierDisplayed < 0 || gameInfoLastCreditsMultiplierDisplayed != currentCreditsMultiplierMultipliedByTen)
					{
						// The value is the credits multiplier times ten, and a zero tenth is
						// dropped. For example, 20 gives "2x" and 25 gives "2.5x".
						int first2 = currentCreditsMultiplierMultipliedByTen/10;
						int second2 = currentCreditsMultiplierMultipliedByTen%10;
						ContainerInGame_creditsMultiplier.SetText(first2+(second2 == 0 ? "" : "."+second2)+"x");
						gameInfoLastCreditsMultiplierDisplayed = currentCreditsMultiplierMultipliedByTen;
					}
					
					// combo gauge
					
					float currentGaugeRatio = GetCurrentComboGaugeScoreRatio();
					ContainerIngame_comboGauge.renderFunctionUVLimitUMax = currentGaugeRatio;
					
				}
				else
				{
					game.UpdateScene(elapsedTimeMilli,false);
					if(showAds == false)
						DisplayAddWithTiming(-1);
				}
			}
		}
		
	}

	
	/**
	 * Paused means exactly that the pause menu is the container on screen.
	 */
	public boolean IsGameOnPause()
	{
		return containerToDisplay == containerIngamePauseMenu;
	}
	
	public void onStart()
	{
        if (socialManager != null)
            socialManager.onStart();
	}
	public void onPause()
	{
		SetGameOnPause(true);

        if (socialManager != null)
            socialManager.onPause();
	}
	
	public void onResume()
	{
		mFpsPreviousTime = 0L;
		
		// With a game, sound stays paused from onPause until the game itself is resumed through
		// SetGameOnPause(false).
		if(game == null)
		{
			SoundPlayer.ResumeAllSound();
			SoundPlayer.ResumeMusic();
		}

        if (socialManager != null)
            socialManager.onResume();
		
	}
	public void onStop()
	{
		// Preferences are saved on every stop.
		SavePreferences();

        if (socialManager != null)
            socialManager.onStop();
	}
	public void onDestroy()
	{

        if (socialManager != null)
            socialManager.onDestroy();
	}
	public void onSaveInstanceState(Bundle b)
	{
        if (socialManager != null)
            socialManager.onSaveInstanceState(b);
	}
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
        if (socialManager != null) {
            socialManager.onActivityResult(requestCode, responseCode, intent);
        }
	}
}
