package jojo.skyball3.engine;

import java.util.ArrayList;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.levels.LevelObjective;
import jojo.skyball3.sound.SoundPlayer;
import jojo.utils.math.Vec4f;

public class MainMenu 
{
	
	public GuiContainer containerGetMoreLife = null;
	
	private GuiContainer containerMainTitle = null;
	public GuiContainer containerObjectivesInfo = null;
	private GuiContainer containerAbout = null;
	private GuiContainer containerSettings = null;
	
	public GuiContainer containerBoosters_costInfoContainer = null;			// The container displaying the cost to buy the upgrade
	public GuiButton containerBoosters_boostersCost = null;   				// the price to buy the booster upgrade
	public GuiButton containerBoosters_InfoTitle = null;						// title describing the selected booster
	public GuiButton containerBoosters_textInfo1 = null;						// first text description for the selected booster
	public GuiButton containerBoosters_textInfo2 = null;						// 2nd text description for the selected booster
	public GuiButton containerBoosters_BuyButton = null;						// A button to unlock and upgrade the selected booster - if needed
	public GuiButton containerBoosters_InfoRequirement = null;				// A text describing the requiremend to be able to unlcok the booster
	public Booster booster_redisplaySelectedBooster;		// A booster UI block that redisplay the booster under the text - in case the booster need to be unlocked
	
	public int IdSelectedBoosters = -1;
	
	public GuiButton containerObjectiveMessage_objectiveLabel = null;
	
	public GuiButton[] buttonInAppPurchasePrice;				// price labels of the in-app purchases panel
	
	public boolean ingameDebugModeActivated = false;
	
	public GuiContainer containerGameOver = null;
	public GuiContainer containerGameOverKeepGoing = null;		// similar to gameover screen, but you can keep moving... you just waste one life for nothing...

	private GuiContainer containerInAppPurchases = null;
	public GuiContainer containerToDisplay = null;
	private GuiContainer previousDisplayedContainer = null;
	private int transitionScreen = 0;
	public GUI mGui = null;
	
	public Game game = null;
	
	private LevelObjective currentStageObjectives[] = null;

	
	public SkyBallActivity mainActivity = null;
	
	
	/**
	 * Hide ADItems
	 * @param idMenu
	 */
	public void GoToMenu(int idMenu) 
	{
		boolean displayLeaderboardIfNeeded = false;
		
		
		// The current screen is saved before the switch; an unhandled id still overwrites it with
		// the same screen, then returns without touching the leaderboard or the transition.
		previousDisplayedContainer = containerToDisplay;
		switch(idMenu)
		{
		case 1:															// main title
			HideAd();
			ReinitMainTitleContainer();									// to setup display of the PLAY / Score button -if needed
			containerToDisplay = containerMainTitle;
			// Setting -1 makes the next refresh see a change and redraw these values.
			gameInfoLastCreditsDisplayed = -1;								// force displaying the number of points for now
			gameInfoLastCreditsMultiplierDisplayed = -1;
			gameInfoLastDistanceDisplayed = -1;	
			gameInfoLastCurrentScoreDisplayed = -1;
			gameInfoLastScoreMultiplicatorDisplayed = -1;
			displayLeaderboardIfNeeded = true;
			break;
		case 2:															// settings
			HideAd();
			UpdateSettingsDisplayedButtons();
			containerToDisplay = containerSettings;
			break;
		case 3:															// about
			HideAd();
			containerToDisplay = containerAbout;
			break;
		case 4:															// game over
			HideAd();
			containerToDisplay = containerGameOver;
			if(game != null)
				game.UpdateGameObjectivesPercentages();
			break;
		case 5:															// game over - keep going
			HideAd();
			containerToDisplay = containerGameOverKeepGoing;
			if(game != null)
				game.UpdateGameObjectivesPercentages();
			break;
			
		case 6:															// in-app purchases
			HideAd();
			containerToDisplay = containerInAppPurchases;
			// also update the displayed prices
			if(buttonInAppPurchasePrice != null)
			{
				for(int i = 0; i < buttonInAppPurchasePrice.length; i++)
				{
					// Price label i is filled from in-app purchase i, so the label order must
					// match the purchase order.
					buttonInAppPurchasePrice[i].SetText(SkyBallActivity.GetPriceLabelForInappPurchase(i));
				}
			}
			break;
		// The boosters panel is shown over the main title, and unlike the other screens the ad is
		// not hidden here.
		case 7:															// boosters
			ReinitMainTitleContainer();									// to setup display of the PLAY / Score button -if needed
			containerToDisplay = containerMainTitle;
			DisplayContainerBoosters();
			break;
		case 8:															// get more life
			HideAd();
			containerToDisplay = containerGetMoreLife;
			break;
	
		case 9:															// objectives info
			HideAd();
			containerToDisplay = containerObjectivesInfo;
			break;
		default:
			return;									// message not handled
		}
		// The leaderboard can appear only on the main title; every other screen hides it.
		if(displayLeaderboardIfNeeded && CanDisplayLeaderboardPanel())
		{
			ShowLeaderboard();
		}
		else
			HideLeaderBoard();
		
		
		// Each handled screen change restarts the transition from 0.
		transitionScreen = 0;
	}


	public void DisplayAbout()
	{
		GoToMenu(3); 				// go to the about menu
	}
	
	/**
	 * The in-game debug mode stays deactivated, whatever the parameter
	 * @param activate
	 */
	public void ActivateIngameDebugMode(boolean activate)
	{
		ingameDebugModeActivated = false;
	}
	
	public GuiButton buttonPlayMusicOnOff = null;
	public GuiButton buttonPlaySoundOnOff = null;
	public GuiButton buttonVibrateOnOff = null;
	public GuiButton buttonInvertXYAxes = null;
	public GuiButton buttonMotionSensitivity = null;
	
	
	public void BuySelectedBooster()
	{
		Booster bst = Booster.GetBooster(IdSelectedBoosters);
		
		if(bst != null && bst.CanUpgradeBooster())
		{
			int gameLevelRequired = bst.GetRequiredLevelForUpgradingBooster();
			// The stage is compared with one added, so stage 2 meets a requirement of 3; this test
			// must stay the same as the one in UpdateBoostersScreenDisplay, or the Buy button and
			// the purchase would disagree.
			if(AppSettings.PlayerCurrentStage + 1 >= gameLevelRequired)
			{
				int cost = bst.GetCostForIncrease();
				if(cost > AppSettings.CountCreditsAvailable)
				{
					// not enough credits -> display the messagebox panel to get more credits
					GoToMenu(6);			// go to the panel to buy more points
				}
				else
				{
					// enough credits - buy and upgrade
					bst.UpgradeBooster();

					// The booster is upgraded before the credits are taken, and the cost is passed
					// as a negative amount; the balance is clamped at 0 below.
					UpdateCountCreditAvailable(-cost, true);
					
					// in all cases: recall UpdateBoostersScreenDisplay in order to update the display
					SelectBooster(IdSelectedBoosters, false);
				}
			}
		}
	}
	

	
	/**
	 * GetMoreLife - update the number of lives left
	 * @param countLifes  - when player get one life: countLifes is one
	 * @param displayUIAnimation - if we wannt to display the extra life animation 
	 */
	public void GetMoreLife(int countLifes, boolean displayUIAnimation)
	{
		// A negative count removes lives.
		UpdateCountLifeLeft(AppSettings.CountLivesLeft + countLifes);
		if(displayUIAnimation)
			mGui.DisplayExtraLifeAddUpAnimation(countLifes);
	}
	
	private void UpdateCountCreditAvailable(int creditsEarned, boolean displayExtraCredit)
	{
		// A zero amount returns before any UI update, so a free item shows no animation and plays
		// no sound.
		if(creditsEarned == 0)
			return;				// nothing happened
		
		AppSettings.CountCreditsAvailable += creditsEarned;
		// Clamping keeps the balance from going below 0 whatever amount is subtracted.
		if(AppSettings.CountCreditsAvailable < 0)
			AppSettings.CountCreditsAvailable = 0;
		UpdateUI_CountCreditsAvailable();
		mGui.DisplayCreditAddUpAnimation(creditsEarned);
		
		if(displayExtraCredit)
		{
			// Gains and losses play the same sound.
			if(creditsEarned > 0)
				SoundPlayer.PlaySound(5);
			else
			{
				SoundPlayer.PlaySound(5);
			}
		}
	}
	
	/**
	 * SelectBooster - let the user choose the selected booster
	 * @param idBooster    - Id of the booster to be selected
	 * @param allowSelectionCancel   - if TRUE: the booster Id is "toggeled" - ie: re-clicking 2 times the same booster make it toggle
	 */
	public void SelectBooster(int idBooster, boolean allowSelectionCancel)
	{
		if(allowSelectionCancel)
		{
			// Selecting the booster already shown clears the selection to -1.
			if(idBooster == IdSelectedBoosters)
			{
				// toggle the booster display
				idBooster = -1;
			}
		}
		
		UpdateBoostersScreenDisplay(idBooster);
	}
	
	public int gameInfoLastCreditsDisplayed = 0;
	public int gameInfoLastCreditsMultiplierDisplayed = 0;
	public int gameInfoLastDistanceDisplayed = -1;
	public int gameInfoLastCurrentScoreDisplayed = -1;
	public int gameInfoLastScoreMultiplicatorDisplayed = -1;
	/**
	 * UpdateBoostersScreenDisplay
	 * @param idBooster
	 */
	public void UpdateBoostersScreenDisplay(int idBooster)
	{
		if(containerBoosters_InfoTitle ==	null)
			return;										// nothing done
		// The id is stored before validation; it is reset to -1 further down when no booster
		// matches it.
		IdSelectedBoosters = idBooster;
		// Every element is first put back into its locked, red, hidden state, so the branches
		// below only need to switch on what applies to the selected booster.
		Booster.ReinitBoostersDisplay();
		Vec4f colorBoosterRed = new Vec4f(0.95f, 0.2f, 0.2f, 1.0f);
		Vec4f colorBoosterGreen = new Vec4f(0.45f, 0.9f, 0.35f, 1.0f);
		containerBoosters_InfoTitle.SetTextColor(colorBoosterRed);
		if(containerBoosters_BuyButton != null)
		{
			containerBoosters_BuyButton.SetTextColor(colorBoosterRed);
			containerBoosters_BuyButton.type = GuiButton.TYPE_LABEL;
		}
		
		// Unlike the buy button and requirement label, the cost container and the redisplayed
		// booster are used without a null check, so they must exist whenever the info title does.
		containerBoosters_costInfoContainer.isDisplayed = false;
		
		if(containerBoosters_InfoRequirement != null)
			containerBoosters_InfoRequirement.isDisplayed = false;
		
		booster_redisplaySelectedBooster.boostersContainer.isDisplayed = false;
		
		String textToDisplay_Title = null;
		String textToDisplay_Info1 = null;
		String textToDisplay_Info2 = null;

		Booster bst = Booster.GetBooster(IdSelectedBoosters);
		if(bst != null)
		{
			int boosterLevel = bst.GetBoosterCurrentLevel();
			boolean boosterIsUpgradable = bst.CanUpgradeBooster();
			int cost = bst.GetCostForIncrease();
			int gameLevelRequired = bst.GetRequiredLevelForUpgradingBooster();
			
			{
				StringBuilder info_1 = new StringBuilder();
				StringBuilder info_2 = new StringBuilder();
				bst.GetBoosterUpgradeInfoText(mainActivity, info_1, info_2);
				if(info_1.length() > 0)
					textToDisplay_Info1 = info_1.toString();
				if(info_2.length() > 0)
					textToDisplay_Info2 = info_2.toString();
			}
			
			textToDisplay_Title = bst.GetBoosterTitle(mainActivity);
			bst.SetSelectionBGTextureColor(Booster.COLOR_BOOSTER_SELECTED);
			
// Setup the Booster image display
			booster_redisplaySelectedBooster.boostersContainer.isDisplayed = true;
			booster_redisplaySelectedBooster.CopyBosterUIInformation(bst);
			booster_redisplaySelectedBooster.SetSelectionBGTextureColor(Booster.COLOR_BOOSTER_PURCHASE);
			// When the booster can still be upgraded, the text shows the next level it would
			// reach; at max level it shows the current one.
			booster_redisplaySelectedBooster.SetBoosterText(bst.GetTextToSetUnderBooster((boosterIsUpgradable ? (boosterLevel + 1) : boosterLevel)));
			
// Setup the booster description display

			if(boosterIsUpgradable)
			{
				// ok: the booster can be upgraded
				if(AppSettings.PlayerCurrentStage + 1 >= gameLevelRequired)
				{
					// display the price
					containerBoosters_costInfoContainer.isDisplayed = true;

					containerBoosters_boostersCost.SetText(new StringBuilder().append(cost).toString());
					if(containerBoosters_BuyButton != null)
					{
						containerBoosters_BuyButton.SetTextureColor(Vec4f.OneVector);
						containerBoosters_BuyButton.type = GuiButton.TYPE_CLICKABLE;
						containerBoosters_BuyButton.SetTextColor(colorBoosterGreen);
						containerBoosters_BuyButton.SetText("Buy");
					}
					
					
					containerBoosters_InfoTitle.SetTextColor(colorBoosterGreen);
				}
				else
				{
					// indicate the required level
					if(containerBoosters_InfoRequirement != null)
					{
						String requirementTXT = mainActivity.getString(R.string.objective_info_requirement);
						// The resource string holds the placeholder VALUE, which is replaced by
						// the required level, e.g. "VALUE" becomes "4".
						requirementTXT = requirementTXT.replace("VALUE", new StringBuilder().append(gameLevelRequired).toString());
						containerBoosters_InfoRequirement.SetText(requirementTXT);
						containerBoosters_InfoRequirement.isDisplayed = true;
					}
					if(containerBoosters_BuyButton != null)
					{

						containerBoosters_BuyButton.SetText("Lock");
					}
				}
				
			}
			else
			{
				// the booster is already at the max level
				
				if(containerBoosters_BuyButton != null)
				{

					containerBoosters_BuyButton.SetTextColor(colorBoosterGreen);
					containerBoosters_BuyButton.SetText("Max");
				}
				containerBoosters_InfoTitle.SetTextColor(colorBoosterGreen);
			}
		}
		else
		{
			IdSelectedBoosters = -1;									// then booster Id was not valid -> mark it as invalid
		}	
		
		// handle default text display if needed
		if(textToDisplay_Title == null)
			textToDisplay_Title = mainActivity.getString(R.string.booster_general_title);
		// Only the title and the first line get a default; the second line is passed to SetText as
		// null when the booster gives no text for it.
		if(textToDisplay_Info1 == null)
			textToDisplay_Info1 = mainActivity.getString(R.string.booster_general_info_1);
		
		containerBoosters_InfoTitle.SetText(textToDisplay_Title);
		containerBoosters_textInfo1.SetText(textToDisplay_Info1);
		containerBoosters_textInfo2.SetText(textToDisplay_Info2);
		
	}

	

	   
	protected void SetPlaySound(boolean music, boolean sound)
	{
		AppSettings.PlayMusic = music;
		AppSettings.PlaySound = sound;
		
		if(AppSettings.PlayMusic)
				buttonPlayMusicOnOff.SetText("Music: on");
		else
			buttonPlayMusicOnOff.SetText("Music: off");
		
		if(AppSettings.PlaySound)
			buttonPlaySoundOnOff.SetText("Sound: on");
		else
			buttonPlaySoundOnOff.SetText("Sound: off");
	}
	private void SetVibrate(boolean vibrate)
	{
		AppSettings.Vibrate = vibrate;
		if(AppSettings.Vibrate)
			buttonVibrateOnOff.SetText("Vibrate: on");
		else
			buttonVibrateOnOff.SetText("Vibrate: off");
	}
	
	private void SetSettingsMotionAxis(int id)
	{
		// The setting cycles through six axes, so an id of 6 wraps back to 0 (X).
		AppSettings.MotionAxis = (id % 6);
		switch(AppSettings.MotionAxis)
		{
		case 0:
			buttonInvertXYAxes.SetText("Motion Axis: X");
			break;
		case 1:
			buttonInvertXYAxes.SetText("Motion Axis: -X");
			break;
		case 2:
			buttonInvertXYAxes.SetText("Motion Axis: Y");
			break;
		case 3:
			buttonInvertXYAxes.SetText("Motion Axis: -Y");
			break;
		case 4:
			buttonInvertXYAxes.SetText("Motion Axis: Z");
			break;
		case 5:
			buttonInvertXYAxes.SetText("Motion Axis: -Z");
			break;
		}
	}
	
	private void SetSettingsMotionSensitivity(float sensitivity)
	{
		AppSettings.MotionSensitivity = sensitivity;
		// The 0.2 added before truncation keeps float error from dropping a point, e.g. 0.29f *
		// 100 can give 28.99, which would show as 28.
		int sensitivityDisplay = (int)(AppSettings.MotionSensitivity * 100.0f + 0.2f);
		// The label holds two digits, so a sensitivity of 1.0 shows as 99; values under 10 get a
		// leading zero, e.g. 0.05 shows "05".
		if(sensitivityDisplay > 99)
			sensitivityDisplay = 99;
		buttonMotionSensitivity.SetText("Sensitivity:" + 
				(sensitivityDisplay < 10 ? "0" : "") + 
				 sensitivityDisplay
				 );
	}
		
	protected void DisplayObjectiveFullfilledText(String objectiveText)
	{
		// Texts are queued; the label always shows the head of the queue, which is the new text
		// only when the queue was empty.
		ListObjectiveTextToDisplay.add(objectiveText);
		displayObjectiveText = true;
		timeToDisplayTheObjective = 3.0f;

		containerObjectiveMessage_objectiveLabel.SetText(ListObjectiveTextToDisplay.get(0));
	}
	
	
	/**
	 * The list starts as null and must be created before any objective text is shown or cleared.
	 */
	private ArrayList<String> ListObjectiveTextToDisplay = null;
	private float timeToDisplayTheObjective;
	public boolean displayObjectiveText;
	
	/**
	 * ClearObjectiveText: Clear the displayed set Objective text
	 * @param clearAll - if true: clear all the objective text sets, otherwise, only clear the one in front of the list
	 */
	public void ClearObjectiveText(boolean clearAll)
	{
		if(clearAll)
		{
			ListObjectiveTextToDisplay.clear();
		}
		else
		{
			if(ListObjectiveTextToDisplay.size() > 0)
				ListObjectiveTextToDisplay.remove(0);
		}
		
		if(ListObjectiveTextToDisplay.size() > 0)
		{
			containerObjectiveMessage_objectiveLabel.SetText(ListObjectiveTextToDisplay.get(0));
			displayObjectiveText = true;
		}
		else
		{
			displayObjectiveText = false;
		}
		// The three-second timer restarts even when the queue is now empty.
		timeToDisplayTheObjective = 3.0f;


	}
	
	/**
	 * DisplayObjectivesInLog: display all the objectives in-game. Use for debug only
	 * @param lst
	 */
	protected void DisplayObjectivesInLog(LevelObjective []lst)
	{
		for(int i = 0; i < lst.length; i++)
			lst[i].displayInLog();
	}
	
	/**
	 * GetCurrentLevelObjectives
	 * @return
	 */
	private LevelObjective [] GetCurrentLevelObjectives()
	{
		// The list is loaded once per stage and cached; SetPlayerCurrentStageObjectives replaces
		// it when the stage or mask changes.
		if(currentStageObjectives == null)
		{
			currentStageObjectives = LevelObjective.GetListObjectivesForLevel(mainActivity, AppSettings.PlayerCurrentStage);
		}
		return currentStageObjectives;
	}
	
	/**
	 * SetPlayerCurrentStageObjectives
	 * @param objectives
	 */
	protected void SetPlayerCurrentStageObjectives(int objectives)
	{
		AppSettings.PlayerCurrentStageObjectivesChecked = objectives;
		// The list is reloaded from the stage rather than taken from the cache, so the status
		// flags reflect only the mask passed in.
		currentStageObjectives = LevelObjective.GetListObjectivesForLevel(mainActivity,  AppSettings.PlayerCurrentStage);
		
		if(currentStageObjectives == null || currentStageObjectives.length == 0)
			return;		// nthg to do...
		
		// Parse the objectives and mark every challenge listed as validated
		boolean allObjectivesFullfilled = true;
		for(int i = 0; i < currentStageObjectives.length; i++)
		{
			// Bit i of the mask stands for objective i, e.g. a mask of 5 (binary 101) marks
			// objectives 0 and 2 and leaves objective 1 open.
			int test = (1 << i);
			if((test & objectives) > 0)
			{
				// Fullfill the flow objective 
				currentStageObjectives[i].status = 0;
			}
			else
			{
				allObjectivesFullfilled = false;				// this objective is not fullfilled...
			}
		}
		// Only when every bit up to the list length is set does the stage advance; the mask is
		// reset to 0 and the list reloaded so the new stage starts with nothing checked.
		if(allObjectivesFullfilled)
		{
			// Move to the next level
			AppSettings.PlayerCurrentStage++;
			AppSettings.PlayerCurrentStageObjectivesChecked = 0;		// reinit objectives to 0
			currentStageObjectives = LevelObjective.GetListObjectivesForLevel(mainActivity, AppSettings.PlayerCurrentStage);
		}
		
		
		UpdateObjectivesUIAndDisplayedTextAndPosition(true, true);			// reinit the UI
	}
	
	private int indexCurrentSelectedObjective = 0;
	
	/**
	 * SkipTheSelectedChallenges: buy the selected objective to skip (if any)
	 */
	private void SkipTheSelectedChallenges()
	{
		LevelObjective []objectivesList = GetCurrentLevelObjectives();
		
		if((objectivesList != null) && (objectivesList.length != 0))
		{
			// The selected index is checked against the list length, since it may be left over
			// from a stage with more objectives.
			if(indexCurrentSelectedObjective >= 0 && indexCurrentSelectedObjective < objectivesList.length)
			{
				LevelObjective objectiveToSkip = objectivesList[indexCurrentSelectedObjective];
				if(!objectiveToSkip.IsCompleted() && objectiveToSkip.CanGetSkipped())
				{
					int cost = objectiveToSkip.GetCostToSkipTheObjective();
					if(cost > AppSettings.CountCreditsAvailable)
					{
						// not enough credits -> display the menu to get more
						GoToMenu(6);			// go to the in-app purchases panel
					}
					else
					{
						// enough credits: let the user remove the selected objectives
						UpdateCountCreditAvailable(-cost, true);
						FullfillObjective(objectivesList, indexCurrentSelectedObjective, AppSettings.PlayerCurrentStage);
					}
				}
			}
		}
	}
}
