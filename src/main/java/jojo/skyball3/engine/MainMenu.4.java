package jojo.skyball3.engine;

import android.app.Activity;
import android.content.SharedPreferences;
import javax.microedition.khronos.opengles.GL11;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.social.SocialManager;
import jojo.skyball3.sound.SoundPlayer;
import jojo.skyball3.texture.TextureLibrary;
import jojo.utils.math.Common;
import jojo.utils.math.Vec4f;
import jojo.utils.utils.Utils;

public class MainMenu {
	//a reference to the activity main entry
	public SkyBallActivity mainActivity;
	
	//the social manager interface, used to communicate with the social networks services
	public SocialManager socialManager;
	
	private int transitionScreen = 0;
	/**
	 * By default, leaving a game starts a new one instead of showing the menu.
	 */
	protected boolean automaticallyStartNewGameInsteadOfMainMenu = true;
	public Game game = null;
	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);
	
	//scratch buffer used to format texts
	char[] tmpTabText = new char[20];
		
	/**
	 * The keys are string literals that must match the code reading them back, so renaming one
	 * loses the saved value. commit writes synchronously before returning.
	 */
	public void SavePreferences()
	{
		//our DB for our SharedPreferences will be just the current activity
		SharedPreferences activitySettings = mainActivity.getPreferences(Activity.MODE_PRIVATE);
		
		//get the shared preferences editor
		SharedPreferences.Editor SavePreferencesEditor = activitySettings.edit();
		
		//we then set all the information we want to save using the editor
		
		SavePreferencesEditor.putFloat("sensitivity", AppSettings.MotionSensitivity);

		SavePreferencesEditor.putBoolean("PlayMusic", AppSettings.PlayMusic);	
		SavePreferencesEditor.putBoolean("PlaySound", AppSettings.PlaySound);		
		SavePreferencesEditor.putBoolean("vibrate", AppSettings.Vibrate);

		SavePreferencesEditor.putInt("MotionAxis", AppSettings.MotionAxis);	
		
		SavePreferencesEditor.putInt("PlayerCurrentStage", AppSettings.PlayerCurrentStage);
		SavePreferencesEditor.putInt("PlayerCurrentStageObjectivesChecked", AppSettings.PlayerCurrentStageObjectivesChecked);
		
		//save the player previous score
		SavePreferencesEditor.putInt("PlayerPreviousScore", AppSettings.PlayerPreviousScore);
		
		//save the player high-score 
		SavePreferencesEditor.putInt("PlayerHighScore", AppSettings.PlayerHighScore);
		
		//save the userID of the player who recorded the high-score
		if (AppSettings.PlayerUserRecordedWithTheScore != null)
		{
			SavePreferencesEditor.putString("PlayerUserRecordedWithTheScore", AppSettings.PlayerUserRecordedWithTheScore);
		}
		
		//save the current player level
		SavePreferencesEditor.putInt("Level", AppSettings.PlayerLevel);
		
		//save the current XP points of the player
		SavePreferencesEditor.putInt("CurrentLevelXP", AppSettings.PlayerCurrentLevelXP);	
		
		//save the current number of credits the player has
		SavePreferencesEditor.putInt("CountCreditsAvailable", AppSettings.CountCreditsAvailable);
		
		//save the number of bonus wing left and repair left 
		SavePreferencesEditor.putInt("CountBonusWingLeft", AppSettings.CountBonusWingLeft);	
		SavePreferencesEditor.putInt("CountBonusRepairLeft", AppSettings.CountBonusRepairLeft);	
		
		//save the player upgrades level 		
		SavePreferencesEditor.putInt("UpgradeIncreasedProbaToGetBonus", AppSettings.UpgradeIncreasedProbaToGetBonus);		
		SavePreferencesEditor.putInt("UpgradeDecreaseComboSpeed", AppSettings.UpgradeDecreaseComboSpeed);	
		SavePreferencesEditor.putInt("UpgradeIncreasedAutoPilotTime", AppSettings.UpgradeIncreasedAutoPilotTime);			
		SavePreferencesEditor.putInt("UpgradeIncreasedMagnetTime", AppSettings.UpgradeIncreasedMagnetTime);
		SavePreferencesEditor.putInt("UpgradeIncreasedWingTime", AppSettings.UpgradeIncreasedWingTime);		
		SavePreferencesEditor.putInt("UpgradeIncreasedUnstoppableTime", AppSettings.UpgradeIncreasedUnstoppableTime);		
		SavePreferencesEditor.putInt("UpgradeSphereWeight", AppSettings.UpgradeSphereWeight);
	
		SavePreferencesEditor.putInt("BoosterOneTimeOnlyAutoPilotValue", AppSettings.BoosterOneTimeOnlyAutoPilotValue);	
		SavePreferencesEditor.putInt("BoosterOneTimeOnlyFreeHitsValue", AppSettings.BoosterOneTimeOnlyFreeHitsValue);		
		SavePreferencesEditor.putInt("BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue", AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue);	
	
		SavePreferencesEditor.putInt("TotalNumberOfTimesGameWasStarted", AppSettings.TotalNumberOfTimesGameWasStarted);	
		SavePreferencesEditor.putBoolean("ALifeWasAlreadySent", AppSettings.ALifeWasAlreadySent);
		SavePreferencesEditor.putBoolean("AFriendGotAlreadyInvited", AppSettings.AFriendGotAlreadyInvited);
		
		// Null strings are skipped because putString with null acts as a remove. Skipping keeps
		// the previously stored value. The same holds for the user id above.
		if (AppSettings.CurrencySymbolQueriedFromInAppBilling != null)
		{
			SavePreferencesEditor.putString("CurrencySymbolQueriedFromInAppBilling", AppSettings.CurrencySymbolQueriedFromInAppBilling);	
		}
		
		//save if the coins and XP collected are doubled
		SavePreferencesEditor.putBoolean("DoubleTheNumberOfCoinsCollected", AppSettings.DoubleTheNumberOfCoinsCollected);		
		SavePreferencesEditor.putBoolean("DoubleTheNumberOfXPCollected", AppSettings.DoubleTheNumberOfXPCollected);		
		
		//save the statistics of the player
		SavePreferencesEditor.putFloat("LastDistanceTraveled", AppSettings.LastDistanceTraveled);
		SavePreferencesEditor.putFloat("BestDistanceTraveled", AppSettings.BestDistanceTraveled);
		SavePreferencesEditor.putFloat("SumAllDistanceTraveled", AppSettings.SumAllDistanceTraveled);
		SavePreferencesEditor.putInt("NumberTimesTraveled", AppSettings.NumberTimesTraveled);	
		
		//save the life left
		SavePreferencesEditor.putInt("CountLivesLeft", AppSettings.CountLivesLeft);	
		SavePreferencesEditor.putLong("LastRecordedTimeStamp", AppSettings.LastRecordedTimeStamp);
		SavePreferencesEditor.putLong("NextLifeTimeStampToReach", AppSettings.NextLifeTimeStampToReach);
		
		SavePreferencesEditor.putBoolean("AsteroidWarsAPKAlreadyInstalled", AppSettings.AsteroidWarsAPKAlreadyInstalled);
		SavePreferencesEditor.putInt("NextTimeCanShowAdvertissement", AppSettings.NextTimeCanShowAdvertissement);
	
		//finally write all the information to disk
		SavePreferencesEditor.commit();
	}
		
	//this is indicating the booster graphic we want to change
	public Booster booster_redisplayLifeSaverBooster;
	public Booster booster_redisplayLifeSaverBooster2;

	/////GAME OVER - KEEP GOING ITEM
	public GuiContainer containerGameOverKeepGoing_KeepPlayingContainer;
	public GuiButton containerGameOverKeepGoing_title;
	public GuiButton containerGameOverKeepGoing_SaveMeButton;
	public GuiButton containerGameOverKeepGoing_NoMoreLifeSaver_title;

	public GuiContainer containerGameOverKeepGoing_buyOneMoreLifeSaverContainer;
	public GuiButton containerGameOverKeepGoing_oneMoreLifeSaver_price;
		
	/////USED FOR THE BUY MORE LIFE CONTAINER
	public GuiButton buttonGetMoreLifeCreditsNumber;	
	
	/**
	 * A player with 150 of 600 XP gets 0.25. Float division means a zero requirement yields
	 * Infinity or NaN instead of an exception.
	 */
	public float GetCurrentLevelXpRatio()
	{
		int levelXPToReached = AppSettings.GetCountXPToGetForCurrentLevel(AppSettings.PlayerLevel);
		return (float)AppSettings.PlayerCurrentLevelXP/(float)levelXPToReached;
	}
	
	public float GetCurrentComboGaugeScoreRatio()
	{
		// Returns 0 while no game is running.
		if (game == null)
		{
			return 0.0f;
		}
		return game.GetCurrentComboGaugeScoreRatio();
	}
	
	public float GetCurrentScoreMultiplicatorRatio()
	{
		// Returns 0 while no game is running.
		if (game == null)
		{
			return 0.0f;
		}
		return game.GetCurrentScoreMultiplicatorRatio();
	}

	//true when the entity fell down, false when it broke
	private boolean keepGoingDialog_entityFalling;
	/**
	 * The flag must be stored first. Both the dialog update and the later buy-item dialog read it
	 * to choose between wing and repair.
	 */
	public void DisplayKeepGoingDialog(boolean entityFallingDown) 
	{
		keepGoingDialog_entityFalling = entityFallingDown;
		UpdateAndDisplayKeepGoingDialog();
		StartGameOverKeepGoingContainerTransition();		
	}

	private void UpdateAndDisplayKeepGoingDialog() 
	{
		// The keep-playing panel and the buy panel are exclusive. The buy-item dialog swaps them
		// back.
		containerGameOverKeepGoing_KeepPlayingContainer.isDisplayed = true;
		containerGameOverKeepGoing_buyOneMoreLifeSaverContainer.isDisplayed = false;
		Booster booster = null;
		if (keepGoingDialog_entityFalling)
		{
			if (containerGameOverKeepGoing_title != null)
			{
				containerGameOverKeepGoing_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_falling));
			}
			if (containerGameOverKeepGoing_SaveMeButton != null)
			{
				containerGameOverKeepGoing_SaveMeButton.texture = mTexturesLibrary.mMenuButton_SaveMe;
			}		
			// The falling case uses booster 0, and the broken case uses booster 1.
			booster = Booster.GetBooster(0);
			
			if (containerGameOverKeepGoing_NoMoreLifeSaver_title != null)
			{
				containerGameOverKeepGoing_NoMoreLifeSaver_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_you_have_no_more_wings));
			}
		
		}
		else
		{
			if (containerGameOverKeepGoing_title != null)
			{
				containerGameOverKeepGoing_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_broken));
			}
			if (containerGameOverKeepGoing_SaveMeButton != null)
			{
				containerGameOverKeepGoing_SaveMeButton.texture = mTexturesLibrary.mMenuButton_FixMe;
			}
			booster = Booster.GetBooster(1);
			
			if (containerGameOverKeepGoing_NoMoreLifeSaver_title != null)
			{
				containerGameOverKeepGoing_NoMoreLifeSaver_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_you_have_no_more_repair));
			}
		}
		// The display is reinitialised before its UI information is copied into the two redisplay
		// boosters.
		if (booster != null)
		{
			booster.ReinitDisplay();
			
			if (booster_redisplayLifeSaverBooster != null)
			{
				booster_redisplayLifeSaverBooster.CopyBosterUIInformation(booster);
			}
			
			if (booster_redisplayLifeSaverBooster2 != null)
			{
				booster_redisplayLifeSaverBooster2.CopyBosterUIInformation(booster);
			}
		}
	}

	public void DisplayKeepGoinDialog_BuyLifeSaverItem() 
	{
		containerGameOverKeepGoing_KeepPlayingContainer.isDisplayed = false;
		containerGameOverKeepGoing_buyOneMoreLifeSaverContainer.isDisplayed = true;
		if (booster_redisplayLifeSaverBooster2 != null)
		{
			booster_redisplayLifeSaverBooster2.SetBoosterText("+1");
		}
		String priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing1;
		String priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix1;
		if (game != null)
		{
			//adapt the price in function of the number of time the wing and repair had been purchased already
			int countPurchasedWing = game.NumberOfTimePurchasedAWingFromInAppPurchase;
			int countPurchasedRepair = game.NumberOfTimePurchasedARepairFromInAppPurchase;
			
			// Price tiers follow purchases this game: none gives tier 1, one gives tier 2, and two
			// or more give tier 3. With no game, tier 1 is used.
			if (countPurchasedWing >= 2)
			{
				priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing3;
			}
			else if (countPurchasedWing == 1)
			{
				priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing2;
			}
			else
			{
				//0 times bought
				priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing1;
			}
			
			if (countPurchasedRepair >= 2)
			{
				priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix3;
			}
			else if (countPurchasedRepair == 1)
			{
				priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix2;
			}
			else
			{
				//0 times bought
				priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix1;
			}		
		}
		if (keepGoingDialog_entityFalling)
		{			
			if (containerGameOverKeepGoing_oneMoreLifeSaver_price != null)
			{
				String txt = mainActivity.getString(R.string.gameover_keepgoing_get_1_more_wing_for);
				// Every "PRICE" token in the localized text is replaced.
				txt = txt.replace("PRICE", priceWing);
				containerGameOverKeepGoing_oneMoreLifeSaver_price.SetText(txt);
			}
		
		}
		else
		{
			if (containerGameOverKeepGoing_oneMoreLifeSaver_price != null)
			{
				String txt = mainActivity.getString(R.string.gameover_keepgoing_get_1_more_repair_for);
				txt = txt.replace("PRICE", priceRepair);
				containerGameOverKeepGoing_oneMoreLifeSaver_price.SetText(txt);
			}
		}
	}

	//get back the information coming from the game, which let us update the UI game over dialog 
	public void ReceiveAndDisplayGameResult(float distanceTraveled, int yellowCoinsCollected, int totalScore, int maxScoreMultiplier, int totalTimeElapsedInGameInMilli, float averageSpeed, boolean reachAllObjectives)
	{
		boolean newHighScore = false;
		boolean newBestDistance = false;
		int levelBeforeUpgrade = AppSettings.PlayerLevel;		
		// The text is built first and overwritten when doubling applies. For example, 40 coins
		// with doubling credits 80 and shows "+80  (double)". The undoubled count is still passed
		// to the game over container.
		int picoFactorlyCompatible_countCredits = yellowCoinsCollected;		
		
		String txtCreditsGained = "+" + picoFactorlyCompatible_countCredits;
		if (AppSettings.DoubleTheNumberOfCoinsCollected)
		{
			//award double credits
			picoFactorlyCompatible_countCredits = picoFactorlyCompatible_countCredits*2;
			txtCreditsGained = "+" + picoFactorlyCompatible_countCredits + "  (double)";
		}
		
		int picoFactorlyCompatible_countLife = 0;
		// An extra life is awarded only when all objectives are reached.
		if (reachAllObjectives)
		{
			picoFactorlyCompatible_countLife = 1;
		}		
		String txtExtraLifeGained = "+" + picoFactorlyCompatible_countLife;
				
		//credit the score to the local player
		{
			// The previous score is always overwritten. The high score changes only on a strictly
			// greater score, so a tie keeps the old one.
			AppSettings.PlayerPreviousScore = totalScore;
			if (totalScore > AppSettings.PlayerHighScore)
			{
				AppSettings.PlayerHighScore = totalScore;
				UpdateUI_HighScoreLabel();
				newHighScore = true;
			}
			
			//update all player quantities
			if (picoFactorlyCompatible_countCredits > 0)
			{
				UpdateCountCreditAvailable(picoFactorlyCompatible_countCredits, true);
			}
			
			if (picoFactorlyCompatible_countLife > 0)
			{
				GetMoreLife(picoFactorlyCompatible_countLife, false);			
			}	
			
			//save the statistics of the player
			{
				AppSettings.LastDistanceTraveled = distanceTraveled;
				if (distanceTraveled>AppSettings.BestDistanceTraveled)
				{
					AppSettings.BestDistanceTraveled = distanceTraveled;				
					UpdateUI_BestDistance();
					newBestDistance = true;
				}	
				// The sum and the count grow on every run, so their ratio gives the average
				// distance per run.
				AppSettings.SumAllDistanceTraveled += distanceTraveled;
				AppSettings.NumberTimesTraveled++;							
			}	
			
			//save the preferences
			SavePreferences();	
		}
		
		//display final results on the main menu
		{
			// The shown distance is a tenth of the traveled distance, truncated: 1234.9 shows as
			// 123.
			int picoFactorlyCompatible_Distance = (int) (distanceTraveled * 0.1f);
			UpdateGameOverContainerInformation(picoFactorlyCompatible_Distance, totalTimeElapsedInGameInMilli, averageSpeed, yellowCoinsCollected, txtCreditsGained, txtExtraLifeGained, totalScore, maxScoreMultiplier, newHighScore, newBestDistance, reachAllObjectives);
		}
		
		if (newHighScore == true)
		{	
			//inform the social network services of our new high-score
			if (socialManager != null)
			{
				// The user id is stored before the post, but the preferences were already saved
				// above, so it reaches storage only on a later SavePreferences call. The runnable
				// reads PlayerHighScore when it runs, not when it is posted.
				final String connectedUserId = socialManager.GetConnectedUserId();
	    		if (connectedUserId != null)
	    		{
	    			//set the userID of the player who recorded the high-score
	    			AppSettings.PlayerUserRecordedWithTheScore = connectedUserId;	  
	    		}
	    		
				//the social manager is called from the UI thread
				mainActivity.runOnUiThread(new Runnable() { public void run() {  

					//pass the signal to the social manager interface
					socialManager.RecordNewScoreForTheConnectedPlayer(AppSettings.PlayerHighScore, true);
					
				}});    	
			}
		}
		
		//start the transition
		StartGameOverContainerTransition(levelBeforeUpgrade);
	}
	
	//a local player now has an associated userId, we transfer our high-score if necessary
	public void AttributeLocalPlayerWithScoreAndUserId(String userId, int score)
	{
		// A null id changes nothing. With no recorded id, or the same id, the higher of the two
		// scores is kept.
		if (userId != null)
		{
			if (AppSettings.PlayerUserRecordedWithTheScore == null)
			{
				//the local score is without userId, give him this userId!
				AppSettings.PlayerUserRecordedWithTheScore = userId;
				
				//compare the scores now
				if (score > AppSettings.PlayerHighScore)
				{
					AppSettings.PlayerHighScore = score;
				}
			}
			else
			{
				//does this userId is already connected to that score?
				if (AppSettings.PlayerUserRecordedWithTheScore.equals(userId))
				{
					//that's the same user!
					
					//keep the external score if it is higher than our local one
					if (score > AppSettings.PlayerHighScore)
					{
						AppSettings.PlayerHighScore = score;
					}
				}
				else
				{
					//our local score is from a different user!
					
					//replace it
					AppSettings.PlayerUserRecordedWithTheScore = userId;
					// A different user replaces both the id and the high score, even when the new
					// score is lower.
					AppSettings.PlayerHighScore = score;
				}
			}
		}
	}

	public int GetPlayerHighscore()
	{
		return AppSettings.PlayerHighScore;
	}

	public GuiButton buttonMainTitleCreditsNumber;	
	
	public GuiButton buttonInAppPurchaseCreditsNumber;

	public GuiButton buttonObjectivesInfoCreditsNumber;	

	public GuiButton buttonUIGameNumberCreditsNumber;
		
	
	//intentionally empty
	private void UpdateUI_LevelsLabel()
	{
	}
	
	//intentionally empty
	private void UpdateUI_HighScoreLabel()
	{
	}
	
	public void UpdateLifeTimeStamp(long newTimeStamp)
	{
		//keep the most recent time stamp, then check if a life should be generated 
		if (newTimeStamp > AppSettings.LastRecordedTimeStamp)
		{
			// Only a later time stamp is kept, so an older or repeated value never moves the clock
			// back.
			AppSettings.LastRecordedTimeStamp = newTimeStamp;
		}
		
		//check if we are not in a state where life must not be regenerated
		int precLife = AppSettings.CountLivesLeft;
		while (AppSettings.CanRegenerateNewLife()) 
		{
			// Each pass grants one life and moves the target 30 minutes on, so missed periods are
			// caught up in one call. For example, a clock 65 minutes past the target grants three
			// lives (at +0, +30 and +60) and leaves the target 25 minutes ahead. The loop also
			// stops as soon as CanRegenerateNewLife turns false.
			if (AppSettings.LastRecordedTimeStamp >= AppSettings.NextLifeTimeStampToReach)
			{
				//the next time to regenerate life has been reached!							
				AppSettings.CountLivesLeft++;
				
				//set the next time stamp to reach for the regeneration event to be fired (30 minutes later)
				AppSettings.NextLifeTimeStampToReach += 1800000L;			
			}
			else
			{
				//we not there yet! ^^
				break;
			}
		}
				
		//refresh the UI
		if (precLife != AppSettings.CountLivesLeft)
		{
			//set the current life
			UpdateCountLifeLeft(AppSettings.CountLivesLeft);		
		}
	}
	
	private void UpdateCountLifeLeft(int count)
	{
		// Lives are kept between 0 and 99. The regeneration loop increments the count directly, so
		// this clamp applies only when the count changed.
		AppSettings.CountLivesLeft = Common.Clamp(count,0,99);
		UpdateUI_CountLifeLeft();		
	}

	public GuiButton buttonMainTitle_LifeTimingOrInfo;
	/**
	 * Five slots match the five-icon loop and the five-life threshold of the timer text.
	 */
	public GuiButton[] buttonMainTitle_Life = new GuiButton[5];
	public void UpdateUI_LifeTimer()
	{
		if (buttonMainTitle_LifeTimingOrInfo != null)
		{		
			//update the life timestamp text
			if (AppSettings.CanRegenerateNewLife())
			{			
				// The gap is in milliseconds. One 30-minute period is 1800000 and fits in an int.
				int MilliTimeLeft = (int) (AppSettings.NextLifeTimeStampToReach - AppSettings.LastRecordedTimeStamp);
				// Only the first len chars of the 20-char scratch buffer are valid.
				int len = Utils.FormatTimeToString_MinSec(MilliTimeLeft, tmpTabText);
				String strtime = "";
				for (int i = 0; i<len; i++)
				{
					strtime += tmpTabText[i];
				}
				
				buttonMainTitle_LifeTimingOrInfo.SetText(strtime);
			}
			else
			{
				//display a message in function of how many lives we have (because we don't follow any timestamp regeneration)
				int extraLife = AppSettings.CountLivesLeft - 5;
				if (extraLife > 0)
				{
					buttonMainTitle_LifeTimingOrInfo.SetText("+" + extraLife);
				}
				else
				{
					buttonMainTitle_LifeTimingOrInfo.SetText("Max");
				}
			}
		}
	}
	
	public void UpdateUI_CountLifeLeft()
	{
		// Only the first slot is checked, so all five slots must be set whenever it is.
		if (buttonMainTitle_Life[0] != null)
		{		
			// Only the five base lives have icons. The ones at indices below the count are lit,
			// and the rest are dimmed, alpha included.
			for (int i = 0; i<5; i++)
			{
				if (i < AppSettings.CountLivesLeft)
				{
					//the player has this life
					buttonMainTitle_Life[i].SetTextureColor(Vec4f.OneVector);
				}
				else
				{
					//lost that life! bye bye life!
					buttonMainTitle_Life[i].SetTextureColor(0.3f,0.3f,0.3f,0.3f);
				}			
			}
			
			//update the life timer
			UpdateUI_LifeTimer();
		}
	}
	
	//we must update the number of credits available on the UI
	private void UpdateUI_CountCreditsAvailable()
	{
		// The five labels are used without null checks, so all must be set before credits change.
		String txt = "" + AppSettings.CountCreditsAvailable;
		
		//update the labels which display the credits available
		buttonMainTitleCreditsNumber.SetText(txt);
		buttonInAppPurchaseCreditsNumber.SetText(txt);
		buttonUIGameNumberCreditsNumber.SetText(txt);
		buttonGetMoreLifeCreditsNumber.SetText(txt);
		buttonObjectivesInfoCreditsNumber.SetText(txt);
	}

	//intentionally empty
	private void UpdateUI_BestDistance()
	{
	}
	
	private void QuitGameToMenu(GL11 gl) 
	{
		SoundPlayer.StopMusic();
		
		transitionScreen = 0;
		
		if (game != null)
		{
			// Surfaces are released with the GL context before the game reference is dropped.
			game.ReleaseAllSurfaces(gl);
			game = null;
		}
		
		// The advertisement check below runs in both branches.
		if (automaticallyStartNewGameInsteadOfMainMenu)
		{
			LaunchNewGame(gl);
		}
		else
		{		
			//display a menu			
	        GoToMenu(1);
		}
        	        
        //check if the game is ready to display a movie advertisement
        CheckAndDisplayIngameAdvertisement();
	}

}
