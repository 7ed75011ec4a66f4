package jojo.skyball3.engine;

import android.content.SharedPreferences;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.levels.LevelObjective;
import jojo.skyball3.social.SocialManager;
import jojo.utils.math.Common;

public class MainMenu {

	public GuiContainer containerMainTitle_objectives;
	public SkyBallActivity mainActivity = null;
	public GuiContainer containerMainTitlePlayerInfo;
	public GuiContainer containerMainTitleLeaderboard;

	private GuiContainer containerMainTitle;
	public GuiButton containerMainTitle_buttonFadingLife;
	public GuiButton buttonMainTitleStartGame;
	public GuiButton buttonMainTitleShowBoosters;
	public GuiButton containerMainTitleButtonAbout;
	public GuiButton containerMainTitleButtonGetMoreGames;
	public GuiButton containerMainTitleButtonSettings;
	public GuiButton containerMainTitleButtonBack;
	public GuiContainer containerBoostersMainPanel;
	public GuiContainer containerBoosters_containerInfo;
	public int IdSelectedBoosters = -1;
	
	public SocialManager socialManager;

	public int screenResolutionW;
	public int screenResolutionH;
	
	private boolean mDisplaySplashScreen = false;
	
	public void UpdateStartGameTransition(float elapsedTimeSecond) {
		
		//Display lives vanishing behind the startGame button :
		transitionStartGameValue += elapsedTimeSecond;
		Common.Clamp( transitionStartGameValue / transitionStartGameValueToReach , 0.0f , 1.0f );
		
		// Target is the top-left corner that centres the fading life on the start button, taken
		// from the displayed rectangles.
		float posToReachX = buttonMainTitleStartGame.elementPositionDisplayed.X + buttonMainTitleStartGame.elementPositionDisplayed.Width * 0.5f - containerMainTitle_buttonFadingLife.elementPositionDisplayed.Width *0.5f;
		float posToReachY = buttonMainTitleStartGame.elementPositionDisplayed.Y + buttonMainTitleStartGame.elementPositionDisplayed.Height * 0.5f - containerMainTitle_buttonFadingLife.elementPositionDisplayed.Height *0.5f;
		
		// The translation is measured from the undisplayed elementPosition, so it is the offset to
		// add to the life's base position.
		float transX = posToReachX - containerMainTitle_buttonFadingLife.elementPosition.X;
		float transY = posToReachY - containerMainTitle_buttonFadingLife.elementPosition.Y;
		
		// X and Y use different factors (1.3 and 3.0) times the frame time, so the two axes
		// approach the target at different speeds.
		float tx = Common.smoothJoin( containerMainTitle_buttonFadingLife.translationX , transX , (1.3f)* elapsedTimeSecond);
		float ty = Common.smoothJoin( containerMainTitle_buttonFadingLife.translationY , transY , 3.0f * elapsedTimeSecond);
		
		containerMainTitle_buttonFadingLife.SetTranslationValues(tx , ty , 3);
		containerMainTitle_buttonFadingLife.SetTextureColor(1.0f , 1.0f , 1.0f , 1.0f);
		
		float alphaStartingTiming = 1.2f;
		// The fade start is capped at 0.4 s before the transition end so the fade always lasts at
		// least 0.4 s; with the 2.5 s set when the transition starts, it stays at 1.2 s.
		alphaStartingTiming = Common.Clamp(alphaStartingTiming , 0.0f , transitionStartGameValueToReach - 0.4f );
		
		float  alphaColor = 1.0f;
		
		if( transitionStartGameValue > alphaStartingTiming ) {
			// Example: at 1.85 s, (1.85 - 1.2) / (2.5 - 1.2) = 0.5, so the panel is drawn at half
			// alpha.
			float fadeRatio =  Common.Clamp( ( transitionStartGameValue - alphaStartingTiming ) / (transitionStartGameValueToReach - alphaStartingTiming) , 0.0f , 1.0f);
			alphaColor = 1.0f - fadeRatio;
		}
		
		//set main panel color alpha (start fading out) :
		containerMainTitle.SetContainerColorMultiplicorColor(1.0f , 1.0f , 1.0f , alphaColor);
		
		// The strict comparison lets one frame run past full fade. The counter is reset before the
		// game starts so a later transition begins from zero.
		if( transitionStartGameValue > transitionStartGameValueToReach ) {
			transitionStartGameValue = 0.0f;
			CloseIngameStartingMenuAndStartGame();
		}
	}
	
	public void SomeFriendsGotInvited() {
		// The flag is set even when no current objective of this type exists. Only uncompleted
		// objectives are fulfilled, so repeat calls change nothing.
		AppSettings.AFriendGotAlreadyInvited = true;
		//Check current objectives, and if the "SomeFriendsGotInvited" is not completed, complete it :
		LevelObjective[] levelObjectives = GetCurrentLevelObjectives();
        for( int i = 0; i < levelObjectives.length; i++) {
        	if( !levelObjectives[i].IsCompleted() && levelObjectives[i].type == 11 ) {
        		FullfillObjective( levelObjectives, i , AppSettings.PlayerCurrentStage); //update objective value as completed....
        	}
        }
	}
	
	
	public void SomeLivesGotSent() {
		// Same rule as SomeFriendsGotInvited, for objective type 12.
		AppSettings.ALifeWasAlreadySent = true;

		LevelObjective[] levelObjectives = GetCurrentLevelObjectives();
        for( int i = 0; i < levelObjectives.length; i++) {
        	if( !levelObjectives[i].IsCompleted() && levelObjectives[i].type == 12 ) {
        		FullfillObjective( levelObjectives, i , AppSettings.PlayerCurrentStage); //update objective value as completed....
        	}
        }
	}
	


	public void ResetOneTimeOnlyBoosterValue() {
		AppSettings.BoosterOneTimeOnlyAutoPilotValue = 0;
		AppSettings.BoosterOneTimeOnlyFreeHitsValue = 0;
		AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue = 0;		
	}

	public Game game = null;

	/**
	 * Example: booster 4 at a level worth 20 and a previous score of 1234 gives round(1234 * 0.20)
	 * = round(246.8) = 247. Level 0 gives 0.
	 */
	public int GetExtraScoreToKeepFromPreviousScore() {
		int scoreToKeepFromPreviousGame = 0;
		Booster booster = Booster.GetBooster(4);
		int level = booster.GetBoosterCurrentLevel();
		if( level > 0 ) {
			
			int percentage = booster.GetNumberAttributedWithLevel(level);
			float percent = (float)percentage / 100.0f; 
			scoreToKeepFromPreviousGame = Math.round( (float)AppSettings.PlayerPreviousScore * percent) ;
		}
		return scoreToKeepFromPreviousGame;
	}
	
	public void CloseIngameStartingMenuAndStartGame() {
		// Without a game nothing happens: the pause state is kept and no start is counted.
		if( game != null ) {
			transitionScreen = 0;
			SetGameOnPause(false);
			containerToDisplay = null;

			//load boosters 
			
			//autopilot :
			Booster boosterAutoPilot = Booster.GetBooster(2);
			int level = boosterAutoPilot.GetBoosterCurrentLevel();
			if( level > 0 ) {
				int distanceToSkipAhead = boosterAutoPilot.GetNumberAttributedWithLevel(level);
				game.mMovingEntity.SetAutopilotEntity(true , distanceToSkipAhead);
			}
			
			
			Booster boosterFreeHits = Booster.GetBooster(3);
			level = boosterFreeHits.GetBoosterCurrentLevel();
			if( level > 0 ) {
				int countFreeHits = boosterFreeHits.GetNumberAttributedWithLevel(level);
				game.GiveFreeHitsWithoutImpactForTheEntity(countFreeHits);
			}
			
			// Weight and speed boost decrease are always applied, unlike the autopilot and free
			// hit boosters, which need a level above 0.
			float weight = Booster.GetSphereWeightInRatio();
			game.mMovingEntity.SetSphereWeight( weight );
			
			float boostSpeedDecrease = Booster.GetBoostSpeedDecreaseInRatio();
			game.mMovingEntity.SetSphereUpgradeSpeedBoostDecreaseFactor(boostSpeedDecrease);

			//Load objectives for the game
			game.SetGameObjectives( currentStageObjectives , AppSettings.PlayerCurrentStage );
			UpdateObjectivesDisplayedInGame( currentStageObjectives , AppSettings.PlayerCurrentStage);

			AppSettings.TotalNumberOfTimesGameWasStarted += 1;
		}
	}
	
	public GuiContainer containerToDisplay = null;
	private int menuMainTitleFlowState = 0; // 0 = displaying the main menu (play, info, settings...)
											// 1 = displaying the "select boosters" screen
		 
	
	private int transitionScreen = 0;
	
	
	private float transitionStartGameValue = 0.0f;
	private float transitionStartGameValueToReach = 0.0f;
	
	/**
	 * Returns to state 0. The fading life is made invisible here and is shown again only when a
	 * new game transition starts.
	 */
	public void ReinitMainTitleContainer() {
		//Reinit the main title container to display the start game and boosters button
		transitionScreen = 0;
		transitionStartGameValue = 0.0f;
		
		containerMainTitle.SetContainerColorMultiplicorColor( 1.0f , 1.0f , 1.0f , 1.0f);		
		containerMainTitle.canClickOnTheElement = true;
		containerMainTitle_buttonFadingLife.SetTextureColor(1.0f , 1.0f , 1.0f , 0.0f); //do not display it at the begining
		containerMainTitle_buttonFadingLife.SetTranslationValues(0.0f, 0.0f, 2);


		containerBoosters_containerInfo.isDisplayed = false;
		containerBoostersMainPanel.isDisplayed = false;		
		if( containerMainTitlePlayerInfo != null )
			containerMainTitlePlayerInfo.isDisplayed = true;
		containerMainTitleButtonAbout.isDisplayed = true;
		containerMainTitleButtonGetMoreGames.isDisplayed = true;
		containerMainTitleButtonSettings.isDisplayed = true;
		containerMainTitle_objectives.isDisplayed = true;
		containerMainTitleButtonBack.isDisplayed = false;
		// When boosters are allowed, play goes through the boosters screen first. Otherwise the
		// start button is shown directly.
		if( CanBuyAndUseBoosters() ) {
			buttonMainTitleStartGame.isDisplayed = false;
			buttonMainTitleShowBoosters.isDisplayed = true;
		}
		else {
			buttonMainTitleStartGame.isDisplayed = true;
			buttonMainTitleShowBoosters.isDisplayed = false;			
		}
		
		menuMainTitleFlowState = 0;
		// The boosters screen uses a darker backdrop (0.3 alpha) than the main title (0.15).
		containerMainTitle.SetTextureColor(0.0f,0.0f,0.0f,0.15f);
	}
	
	public void DisplayContainerBoosters() {
		
		//Refresh the currently selected booster :
		SelectBooster( IdSelectedBoosters , false );
		
		transitionScreen = 0;
		containerMainTitle.canClickOnTheElement = true;
		containerBoosters_containerInfo.isDisplayed = true;
		containerBoostersMainPanel.isDisplayed = true;
		//change button displayed :
		
		if( containerMainTitlePlayerInfo != null )
			containerMainTitlePlayerInfo.isDisplayed = false;
		containerMainTitleButtonAbout.isDisplayed = false;
		containerMainTitleButtonGetMoreGames.isDisplayed = false;
		containerMainTitleButtonSettings.isDisplayed = false;
		containerMainTitle_objectives.isDisplayed = false;
		containerMainTitleButtonBack.isDisplayed = true;
		buttonMainTitleStartGame.isDisplayed = true;
		buttonMainTitleShowBoosters.isDisplayed = false;
 
		menuMainTitleFlowState = 1;
		containerMainTitle.SetTextureColor(0,0,0,0.3f);
	}

	public void StartTitleContainerTransitionToStartNewGame( ) {
		// With no lives left, menu 8 opens and no transition state is touched.
		if( AppSettings.CountLivesLeft <= 0 ) {
			GoToMenu(8);
		}
		else {	
			
			//With 5 lives left, schedule the timestamp of the next life (30 minutes) :
			if( AppSettings.CountLivesLeft == 5 ) {
				// 1800000 ms is 30 minutes. The later of now + 30 min and the last recorded
				// timestamp + 30 min is kept. This runs before GetMoreLife(-1, true) below, so it
				// sees the count before this start.
				long nextLifeTimeStampToReach = System.currentTimeMillis() + 1800000L;
				if( nextLifeTimeStampToReach > AppSettings.LastRecordedTimeStamp + 1800000L)
					
					AppSettings.NextLifeTimeStampToReach = nextLifeTimeStampToReach;
				else
					AppSettings.NextLifeTimeStampToReach = AppSettings.LastRecordedTimeStamp + 1800000L;
			}
			
			GetMoreLife(-1, true);
			SelectBooster(-1, false);
			containerMainTitle_buttonFadingLife.SetTranslationValues( 0.0f , 0.0f , 3);
			containerMainTitle_buttonFadingLife.SetTextureColor(1.0f , 1.0f , 1.0f , 1.0f);
			transitionScreen = 1;
			transitionStartGameValue = 0.0f;
			transitionStartGameValueToReach = 2.5f;
			// Clicks stay off during the transition. ReinitMainTitleContainer and
			// DisplayContainerBoosters turn them back on.
			containerMainTitle.canClickOnTheElement = false;	
		}
	}

	/**
	 * Resumes play without reloading boosters or objectives and without counting a new start.
	 */
	public void CloseGomeOverKeepGoingAndStartGame() {
		transitionScreen = 0;
		SetGameOnPause(false);
		containerToDisplay = null;		
	}


	public boolean totoCanUseBoosters = true;
	public boolean CanBuyAndUseBoosters() {
		return totoCanUseBoosters;
	}

	public boolean CanDisplayLeaderboardPanel() {
		return !mDisplaySplashScreen;
	}
	
	
	public void ShowLeaderboard() {
		if( containerMainTitleLeaderboard != null) {
			containerMainTitleLeaderboard.isDisplayed = true;
		}
		
		if( socialManager != null ) {
			// The social calls run on the UI thread through runOnUiThread. The game-side container
			// flag is set at once, on the calling thread.
			mainActivity.runOnUiThread( new Runnable() {
				public void run() {
					// Example: a 1280x720 screen gives a 486x561 leaderboard.
					int LeaderBoardWidth = (int)(0.38f * screenResolutionW);
					int LeaderBoardHeight = (int)(0.78f * screenResolutionH);
					socialManager.ShowLeaderBoard(LeaderBoardWidth, LeaderBoardHeight); 	    		
				}
			});
		}
	}
	
	
	public void HideLeaderBoard() {
		if( containerMainTitleLeaderboard != null) {
			containerMainTitleLeaderboard.isDisplayed = false;
		}
		
		if( socialManager != null ) {
			mainActivity.runOnUiThread( new Runnable() {
				public void run() {
					socialManager.HideLeaderBoard(); 	    		
				}
			});
		}
	}
	
	public void LogOutFromSocialManager() {
		if( socialManager != null ) {
			mainActivity.runOnUiThread( new Runnable() {
				public void run() {
					socialManager.logout();
					// Runs after logout in the same UI-thread task, so the settings buttons show
					// the logged-out state.
					UpdateSettingsDisplayedButtons();
				}
			});
		}
	}


	
	
	//Private functions
	private void LoadPreferences() {
		
        // Mode 0 is MODE_PRIVATE, which reads this activity's own preferences file.
        SharedPreferences preferences = mainActivity.getPreferences(0);
        float motionSensitivity =preferences.getFloat("sensitivity", 0.5f);
        boolean vibrate =preferences.getBoolean("vibrate", true);
        int motionAxis =preferences.getInt("MotionAxis", 0);
        boolean playMusic =preferences.getBoolean("PlayMusic", true);
        boolean playSound =preferences.getBoolean("PlaySound", true);
        
        // Sound, motion and vibration settings are applied before the player data is loaded.
        SetPlaySound( playMusic , playSound );
        SetSettingsMotionAxis(motionAxis);
        SetVibrate(vibrate);
        SetSettingsMotionSensitivity(motionSensitivity);
 
        //load Player info :
        AppSettings.PlayerCurrentStage = preferences.getInt("PlayerCurrentStage", 0);   
        AppSettings.PlayerCurrentStageObjectivesChecked = preferences.getInt("PlayerCurrentStageObjectivesChecked", 0);
        AppSettings.PlayerPreviousScore = preferences.getInt("PlayerPreviousScore", 0);   
        AppSettings.PlayerHighScore = preferences.getInt("PlayerHighScore", 0); 
        AppSettings.PlayerUserRecordedWithTheScore = preferences.getString("PlayerUserRecordedWithTheScore", null);
        AppSettings.PlayerLevel = preferences.getInt("Level", 0);
        AppSettings.PlayerCurrentLevelXP =  preferences.getInt("CurrentLevelXP", 0); 
        AppSettings.CountCreditsAvailable = preferences.getInt("CountCreditsAvailable", 0);
        // On first run the player gets one wing bonus and one repair bonus.
        AppSettings.CountBonusWingLeft = preferences.getInt("CountBonusWingLeft", 1); 
        AppSettings.CountBonusRepairLeft = preferences.getInt("CountBonusRepairLeft", 1); 

        AppSettings.UpgradeIncreasedProbaToGetBonus = preferences.getInt("UpgradeIncreasedProbaToGetBonus", 0); 
 	    AppSettings.UpgradeDecreaseComboSpeed = preferences.getInt("UpgradeDecreaseComboSpeed", 0); 
		AppSettings.UpgradeIncreasedAutoPilotTime = preferences.getInt("UpgradeIncreasedAutoPilotTime", 0); 
        AppSettings.UpgradeIncreasedMagnetTime = preferences.getInt("UpgradeIncreasedMagnetTime", 0); 
        AppSettings.UpgradeIncreasedWingTime = preferences.getInt("UpgradeIncreasedWingTime", 0); 
        AppSettings.UpgradeIncreasedUnstoppableTime = preferences.getInt("UpgradeIncreasedUnstoppableTime", 0); 
        AppSettings.UpgradeSphereWeight = preferences.getInt("UpgradeSphereWeight", 0); 

        
        
 	    AppSettings.BoosterOneTimeOnlyAutoPilotValue = preferences.getInt("BoosterOneTimeOnlyAutoPilotValue", 0); 
        
        AppSettings.BoosterOneTimeOnlyFreeHitsValue = preferences.getInt("BoosterOneTimeOnlyFreeHitsValue", 0); 
        
        AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue = preferences.getInt("BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue", 0); 

        
        AppSettings.TotalNumberOfTimesGameWasStarted = preferences.getInt("TotalNumberOfTimesGameWasStarted", 0); 
        
  	    AppSettings.ALifeWasAlreadySent = preferences.getBoolean("ALifeWasAlreadySent", false); 
 	    AppSettings.AFriendGotAlreadyInvited = preferences.getBoolean("AFriendGotAlreadyInvited", false); 
 	    AppSettings.CurrencySymbolQueriedFromInAppBilling = preferences.getString("CurrencySymbolQueriedFromInAppBilling", null); 
 	    // The doubling flags are never read back from storage. They are always false after
 	    // loading.
 	    AppSettings.DoubleTheNumberOfCoinsCollected = false;
 	    AppSettings.DoubleTheNumberOfXPCollected = false;
        
        AppSettings.LastDistanceTraveled = preferences.getFloat("LastDistanceTraveled", 0); 
        AppSettings.BestDistanceTraveled = preferences.getFloat("BestDistanceTraveled", 0);
        AppSettings.SumAllDistanceTraveled = preferences.getFloat("SumAllDistanceTraveled", 0);
        AppSettings.NumberTimesTraveled = preferences.getInt("NumberTimesTraveled", 0);
        
        // A first run starts with 10 lives.
        AppSettings.CountLivesLeft = preferences.getInt("CountLivesLeft", 10);         
        AppSettings.LastRecordedTimeStamp = preferences.getLong("LastRecordedTimeStamp", 0); 
        AppSettings.NextLifeTimeStampToReach = preferences.getLong("NextLifeTimeStampToReach", 0);
        
    	AppSettings.AsteroidWarsAPKAlreadyInstalled = preferences.getBoolean("AsteroidWarsAPKAlreadyInstalled", false);

    	AppSettings.NextTimeCanShowAdvertissement = preferences.getInt("NextTimeCanShowAdvertissement", 0);

    	UpdateUI_HighScoreLabel();
    	UpdateUI_BestDistance();
    	UpdateUI_LevelsLabel();
    	UpdateUI_CountLifeLeft();
    	UpdateUI_CountCreditsAvailable();
    	
    	
    	// This must stay after PlayerCurrentStage and PlayerCurrentStageObjectivesChecked are
    	// loaded, because it uses the stored check value.
    	SetPlayerCurrentStageObjectives(AppSettings.PlayerCurrentStageObjectivesChecked);
     	
	}

	private LevelObjective[] currentStageObjectives = null;
}
