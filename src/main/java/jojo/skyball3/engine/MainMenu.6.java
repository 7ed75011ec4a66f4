package jojo.skyball3.engine;
import android.opengl.GLES20;
import android.opengl.Matrix;
import javax.microedition.khronos.opengles.GL11;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.levels.LevelObjective;

/**
 * Lays out the menu and in-game GUI containers for the screen size and keeps the objective lists
 * of every screen in sync with the current stage.
 */
public class MainMenu
{

	public GUI mGui = null;
	public Game game = null;
	
	// ------- MAIN CONTAINER -------
	private GuiContainer containerMainTitle;
	public GuiContainer containerMainTitle_objectives;
	private GuiContainer containerSplashScreen;
	private GuiContainer containerSettings;
	private GuiContainer containerAbout;
	private GuiContainer containerInAppPurchases;
	public GuiContainer containerGetAsteroidWars;
	public GuiContainer containerGameOver;
	public GuiContainer containerGameOver_objectives;
	public GuiContainer containerGameOverKeepGoing;
	public GuiContainer containerGameOverKeepGoing_objectives;
	public GuiContainer containerIngamePauseMenu;
	GuiContainer containerIngamePauseMenu_objectives;
	public GuiContainer containerIngameInformation;
	public GuiContainer containerObjectiveMessage;
	public GuiContainer containerStageNumberLabel;
	public GuiContainer containerObjectivesInfo;
	public GuiContainer containerObjectivesInfo_objectives;
	public GuiContainer containerObjectivesInfo_ContainerCost; // Space for the costs to skip the stage

	public GuiContainer containerGetMoreLife;
	
	
	// The objectiveContainer are here used as objective text label
	public GuiContainer[] containerMainTitle_objectiveContainer;
	public GuiButton[] containerMainTitle_objectiveLabel;
	public GuiButton[] containerMainTitle_objectiveSkipIcon;
	public GuiButton[] containerMainTitle_objectiveCheckedIcon;
	public GuiButton containerMainTitle_objectiveStageLabel;

	public GuiContainer[] containerIngamePauseMenu_objectiveContainer;
	public GuiButton[] containerIngamePauseMenu_objectiveContainerPercentageCompletion;
	public GuiButton[] containerIngamePauseMenu_objectiveLabel;
	public GuiButton[] containerIngamePauseMenu_objectiveCheckedIcon;
	public GuiButton containerIngamePauseMenu_objectiveStageLabel;
	
	public GuiContainer[] containerGameOver_objectiveContainer;
	public GuiButton[] containerGameOver_objectiveContainerPercentageCompletion;
	public GuiButton[] containerGameOver_objectiveLabel;
	public GuiButton[] containerGameOver_objectiveCheckedIcon;
	public GuiButton containerGameOver_objectiveStageLabel;

		
	public GuiContainer[] containerGameOverKeepGoing_objectiveContainer;
	public GuiButton[] containerGameOverKeepGoing_objectiveContainerPercentageCompletion;
	public GuiButton[] containerGameOverKeepGoing_objectiveLabel;
	public GuiButton[] containerGameOverKeepGoing_objectiveCheckedIcon;
	public GuiButton containerGameOverKeepGoing_objectiveStageLabel;
	
	public GuiContainer[] containerObjectivesInfo_objectiveContainer;
	public GuiButton[] containerObjectivesInfo_objectiveLabel;
	public GuiButton[] containerObjectivesInfo_objectiveSkipIcon;
	public GuiButton[] containerObjectivesInfo_objectiveCheckedIcon;
	public GuiButton containerObjectivesInfo_objectiveStageLabel;
	
	private GuiButton containerObjectivesInfo_textTitle;
	private GuiButton containerObjectivesInfo_textInfo1;
	private GuiButton containerObjectivesInfo_textInfo2;
	
	private GuiButton containerObjectivesInfo_SkipButton;
	private GuiButton containerObjectivesInfo_SkipCost;
	
	
	/**
	 * Holds -1 unless the objectives info panel has a skippable, incomplete objective selected.
	 */
	private int indexCurrentSelectedObjective;
	
	
	public Camera mMenuCamera = new Camera(45, 1.0f, 1500);
	
	public float[] mProjMatrix_Ortho = new float[16];
	
	public SkyBallActivity mainActivity;
	
	public int screenResolutionW, screenResolutionH;
	
	/**
	 * May be null; every user checks for null or an empty array before reading it.
	 */
	private LevelObjective[] currentStageObjectives = null;


	/**
	 * Highlights one objective line in the objectives info panel, fills the title and info texts
	 * from it, and shows the skip cost only when it can be skipped.
	 */
	private void SelectObjectiveInObjectiveInfoContainer(int objectiveIndexToSelect)
	{
		if (containerObjectivesInfo_objectiveContainer == null)
		{
			return;
		}
		
		int currentStage = AppSettings.PlayerCurrentStage;
		LevelObjective[] objectives = GetCurrentLevelObjectives();
		
		if(objectives==null || objectives.length == 0)
			return;
		
		boolean isAnObjectiveSelected = false;
		
		// Any index outside the slot range, such as -1, means no selection. All lines then keep
		// full alpha and the general stage text is shown.
		if (objectiveIndexToSelect >= 0 && objectiveIndexToSelect < containerObjectivesInfo_objectiveContainer.length)
		{
			isAnObjectiveSelected = true;
		}
			
		LevelObjective selectedObjectiveInfo = null;
		// Update the objective lines clip alpha
		for (int i = 0; i < containerObjectivesInfo_objectiveContainer.length; i++)
		{
			if (isAnObjectiveSelected)
			{
				if (objectiveIndexToSelect == i)
				{
					containerObjectivesInfo_objectiveContainer[i].SetContainerColorMultiplicorColor(1.0f, 1.0f,1.0f, 1.0f);
					
					// A highlighted slot beyond the objective count leaves selectedObjectiveInfo
					// null, so the general text is shown.
					if(i < objectives.length)
						selectedObjectiveInfo = objectives[i];
				}
				else
				{
					// Unselected lines are dimmed to 0.6 alpha so the selected one stands out.
					containerObjectivesInfo_objectiveContainer[i].SetContainerColorMultiplicorColor(1.0f, 1.0f,1.0f, 0.6f);
				}
			}
			else
			{
				containerObjectivesInfo_objectiveContainer[i].SetContainerColorMultiplicorColor(1.0f, 1.0f,1.0f, 1.0f);
			}
		}
		
		
		boolean canSkipTheChallenge = false;
		// Update the informations displayed in the information container
		if(selectedObjectiveInfo == null)
		{
			String txtDisplayedTitle = mainActivity.getString(R.string.objective_info_general_title);
			// The stage number is stored from 0 but displayed from 1, so stage 0 replaces VALUE
			// with 1.
			txtDisplayedTitle = txtDisplayedTitle.replace("VALUE", ""+(currentStage+1));
			containerObjectivesInfo_textTitle.SetText(txtDisplayedTitle);
			containerObjectivesInfo_textInfo1.SetText(mainActivity.getString(R.string.objective_info_general_text));
			containerObjectivesInfo_textInfo2.SetText(null);
		}
		else
		{
			canSkipTheChallenge = selectedObjectiveInfo.CanGetSkipped();
			
			containerObjectivesInfo_textTitle.SetText(selectedObjectiveInfo.GetObjectiveText_Title());
			
			containerObjectivesInfo_textInfo1.SetText(selectedObjectiveInfo.GetObjectiveText_ShortDescription());
			
			if(selectedObjectiveInfo.IsCompleted())
			{
				containerObjectivesInfo_textInfo2.SetText(mainActivity.getString(R.string.objective_info_challenge_completed));
			}
			else
			{
				containerObjectivesInfo_textInfo2.SetText(selectedObjectiveInfo.GetObjectiveText_ExtraInformation());
			}
		}
		
		// Reset every call, so a previous selection never carries over. It keeps the index only
		// while a skippable, incomplete objective is selected.
		indexCurrentSelectedObjective = -1;
		if(selectedObjectiveInfo != null && canSkipTheChallenge && !selectedObjectiveInfo.IsCompleted())
		{
			indexCurrentSelectedObjective = objectiveIndexToSelect;
			
			// Display the skip button
			containerObjectivesInfo_ContainerCost.isDisplayed = true;
			containerObjectivesInfo_SkipButton.isDisplayed = true;
			containerObjectivesInfo_SkipCost.SetText(""+selectedObjectiveInfo.GetCostToSkipTheObjective());
		}
		else
		{
			containerObjectivesInfo_ContainerCost.isDisplayed = false;
			containerObjectivesInfo_SkipButton.isDisplayed = false;
		}
	}
	
	

	// Depending on the objectives passed update their percentage completion
	protected void UpdateGameObjectivesPercentageAndStatus(LevelObjective[] referenceGameObjectives, int currentStage)
	{
		if(referenceGameObjectives == null)
			return;
		
		
		// Both bar colors are drawn at half opacity.
		float completedColor_R = 0.35f, completedColor_G = 0.75f, completedColor_B = 0.35f, completedColor_Alpha = 0.5f;
		float failedColor_R = 0.6f, failedColor_G = 0.3f, failedColor_B = 0.3f, failedColor_Alpha = 0.5f;
		
		for(int i=0;i<referenceGameObjectives.length;i++)
		{
			float percentage = referenceGameObjectives[i].ObjectiveCompletionRatio;
			
			// Status 1 draws the full bar in the failed color. Status 2 fills it up to
			// ObjectiveCompletionRatio in the completed color. Any other status gives the bar a
			// zero UV range, so nothing is drawn. Each percentage array must have at least as many
			// entries as referenceGameObjectives.
			if(referenceGameObjectives[i].status == 1)
			{
				// Full bar in the failed color
				containerIngamePauseMenu_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, 1.0f, 0.0f, 1.0f);
				containerIngamePauseMenu_objectiveContainerPercentageCompletion[i].SetTextureColor(failedColor_R,failedColor_G,failedColor_B,failedColor_Alpha);
				
				containerGameOver_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, 1.0f, 0.0f, 1.0f);
				containerGameOver_objectiveContainerPercentageCompletion[i].SetTextureColor(failedColor_R,failedColor_G,failedColor_B,failedColor_Alpha);
				
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, 1.0f, 0.0f, 1.0f);
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i].SetTextureColor(failedColor_R,failedColor_G,failedColor_B,failedColor_Alpha);
			}
			else if(referenceGameObjectives[i].status == 2)
			{
				// Bar filled up to the completion ratio
				containerIngamePauseMenu_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, percentage, 0.0f, 1.0f);
				containerIngamePauseMenu_objectiveContainerPercentageCompletion[i].SetTextureColor(completedColor_R,completedColor_G,completedColor_B,completedColor_Alpha);
				
				containerGameOver_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, percentage, 0.0f, 1.0f);
				containerGameOver_objectiveContainerPercentageCompletion[i].SetTextureColor(completedColor_R,completedColor_G,completedColor_B,completedColor_Alpha);
				
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, percentage, 0.0f, 1.0f);
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i].SetTextureColor(completedColor_R,completedColor_G,completedColor_B,completedColor_Alpha);	
			}
			else
			{
				// Hide the percentage bar
				containerIngamePauseMenu_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, 0.0f, 0.0f, 0.0f);
				
				containerGameOver_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, 0.0f, 0.0f, 0.0f);
				
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i].SetRenderFunctionLimitUV(0.0f, 0.0f, 0.0f, 0.0f);
			}
		}
	}
	
	
	/**
	 * Marks one objective as cleared, stores it in the stage mask, then refreshes the in-game
	 * objective lists and shows the fulfilled message. Out-of-range indices and a null array are
	 * ignored.
	 */
	protected void FullfillObjective(LevelObjective[] referenceGameObjectives, int objectiveNumberToFullfill, int currentStage)
	{
		if(referenceGameObjectives == null)
			return;
		
		if(objectiveNumberToFullfill < 0 || objectiveNumberToFullfill >= referenceGameObjectives.length)
			return;
		
		LevelObjective objective = referenceGameObjectives[objectiveNumberToFullfill];
		// Status 0 falls into the branch of UpdateGameObjectivesPercentageAndStatus that hides the
		// percentage bar.
		objective.status = 0;
		
		// Update the setting so we can remember that this objective fromthe current stage is now cleared
		int stageObjectivesChecked = AppSettings.PlayerCurrentStageObjectivesChecked;
		// Bit n of the stored mask marks objective n as cleared: with mask 1 and objective 2 the
		// result is 1 | 4 = 5. OR keeps earlier bits, and clearing the same objective twice leaves
		// the mask unchanged. Java uses only the low five bits of the shift count, so index 32
		// would reuse bit 0.
		stageObjectivesChecked = stageObjectivesChecked | (1 << objectiveNumberToFullfill);
		SetPlayerCurrentStageObjectives(stageObjectivesChecked);
		
		// Update the GUI and position of the objectives displayed
		UpdateObjectivesDisplayedInGame(referenceGameObjectives, currentStage);
		
		
		DisplayObjectiveFullfilledText(objective.GetObjectiveText_ShortDescription());
	}
	

	/**
	 * The in-game screens have no skip icons and only shift vertically (type 3).
	 */
	public void UpdateObjectivesDisplayedInGame(LevelObjective[] gameStageObjectives, int currentStage)
	{
		// Update the objective UI For the pause menu
		UpdateObjectivesUIAndDisplayedTextAndPosition(true, true, 3, 
				gameStageObjectives, currentStage, 
				containerIngamePauseMenu_objectives, 
				containerIngamePauseMenu_objectiveContainer, 
				containerIngamePauseMenu_objectiveLabel,
				containerIngamePauseMenu_objectiveCheckedIcon, null, containerIngamePauseMenu_objectiveStageLabel);
		
		// Update the objective UI for the GAME OVER container
		UpdateObjectivesUIAndDisplayedTextAndPosition(true, true, 3, 
				gameStageObjectives, currentStage,
				containerGameOver_objectives, 
				containerGameOver_objectiveContainer, 
				containerGameOver_objectiveLabel,
				containerGameOver_objectiveCheckedIcon, null, containerGameOver_objectiveStageLabel);

		// Update the objective UI for the GAME OVER keep going container
		UpdateObjectivesUIAndDisplayedTextAndPosition(true, true, 3, 
				gameStageObjectives, currentStage,
				containerGameOverKeepGoing_objectives, 
				containerGameOverKeepGoing_objectiveContainer, 
				containerGameOverKeepGoing_objectiveLabel,
				containerGameOverKeepGoing_objectiveCheckedIcon, null, containerGameOverKeepGoing_objectiveStageLabel);
	}
	

	/**
	 * Refreshes the main menu (type 1) and the objectives info panel (type 0). It then clears the
	 * selection so the info panel falls back to the general stage text.
	 */
	private void UpdateObjectivesUIAndDisplayedTextAndPosition(boolean updateUIAndText, boolean updatePosition)
	{
		// Update the objective UI in each GuiContainer
				
		// Main menu
		UpdateObjectivesUIAndDisplayedTextAndPosition(updateUIAndText, updatePosition, 1, 
				currentStageObjectives, AppSettings.PlayerCurrentStage,
				containerMainTitle_objectives, 
				containerMainTitle_objectiveContainer, 
				containerMainTitle_objectiveLabel,
				containerMainTitle_objectiveCheckedIcon, 
				containerMainTitle_objectiveSkipIcon, 
				containerMainTitle_objectiveStageLabel);
		
		// Objectives info
		UpdateObjectivesUIAndDisplayedTextAndPosition(updateUIAndText, updatePosition, 0, 
				currentStageObjectives, AppSettings.PlayerCurrentStage, 
				containerObjectivesInfo_objectives, 
				containerObjectivesInfo_objectiveContainer, 
				containerObjectivesInfo_objectiveLabel,
				containerObjectivesInfo_objectiveCheckedIcon, 
				containerObjectivesInfo_objectiveSkipIcon, 
				containerObjectivesInfo_objectiveStageLabel);
		
		SelectObjectiveInObjectiveInfoContainer(-1);
	}
	
	
	// PositionUpdateType = 0 => No translation
	// PositionUpdateType = 1 => Translate on X to the right screen edge and on Y by the unused objective slots
	// PositionUpdateType = 2 => Translate on X to the right screen edge only
	// PositionUpdateType = 3 => Translate on Y by the unused objective slots only
	private void UpdateObjectivesUIAndDisplayedTextAndPosition(boolean updateUIAndText, boolean updatePosition, int positionUpdateType,
			LevelObjective[] stageObjectives, int currentStage,
			GuiContainer objectivesContainer,
			GuiContainer[] objectiveLabelContainer,
			GuiButton[] objectiveLabel,
			GuiButton[] objectiveCheckIcon, GuiButton[] objectiveSkipIcon,
			GuiButton objectiveStageNumberLabel)
	{
		// A null slot array means that screen has nothing to update.
		if(objectiveLabelContainer == null)
			return;
		
		if(updateUIAndText)
		{
			int i;
			// All four slots are hidden first, so slots without an objective stay hidden. Every
			// non-null array passed in must hold at least 4 entries, and objectives past the
			// fourth are never shown.
			for(i=0;i<4;i++)
			{
				objectiveLabelContainer[i].isDisplayed = false;  
			}
			
			// An empty or null objective list returns here, before the position step, so the
			// previous translation is kept.
			if(stageObjectives == null || stageObjectives.length == 0)
			{
				// Neutralize all the objective containers
				return;
			}
			
	
			for(i=0;i<4;i++)
			{
				if(stageObjectives.length > i)
				{				
					// Setup this objective
					objectiveLabelContainer[i].isDisplayed = true;
					// The check icon is shown by default; the skip icon replaces it only when the
					// objective is incomplete and skippable.
					objectiveCheckIcon[i].isDisplayed = true;
					
					// Display this objective checked or not checked, depending if we completed this objective of not
					if(stageObjectives[i].IsCompleted())
					{
						objectiveCheckIcon[i].SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
					}
					else
					{
						// Incomplete objectives get a dimmed, half-transparent black check mark;
						// completed ones get full white.
						objectiveCheckIcon[i].SetTextureColor(0.0f, 0.0f, 0.0f, 0.5f);
					}
					
					if(objectiveSkipIcon != null)
					{
						if(!stageObjectives[i].IsCompleted() && stageObjectives[i].CanGetSkipped())
						{
							// The player can skip this objective so display the skip button
							objectiveSkipIcon[i].isDisplayed = true;
							objectiveCheckIcon[i].isDisplayed = false;
						}
						else
						{
							// The player cant skip the objective or already completed it, display the check icon instead
							objectiveSkipIcon[i].isDisplayed = false;
						}
					}
					
					// Update the objective text
					objectiveLabel[i].SetText(stageObjectives[i].GetObjectiveText_ShortDescription());
				}
			}
			
			if(objectiveStageNumberLabel != null)
			{
				String objTitle = mainActivity.getString(R.string.objective_stage_title);
				objTitle = objTitle.replace("VALUE", ""+(currentStage+1));
				objectiveStageNumberLabel.SetText(objTitle);
			}
		}
		
		
		// Position the objectives container correctly so all the elements are displayed beautifully
		if(updatePosition)
		{
			if(stageObjectives == null || stageObjectives.length == 0)
			{
				return;
			}
			
			int objectiveNumber = stageObjectives.length;
			float objPosX = 0.0f, objPosY = 0.0f;
			
			// Each missing objective shifts the block down by half a slot height. With 2
			// objectives and a slot height of 40, that is 2 * 20 = 40 pixels.
			int unusedObjectiveNumber = 4 - objectiveNumber;
			switch(positionUpdateType)
			{				
				case 1:
					objPosY = unusedObjectiveNumber * (objectiveLabelContainer[0].elementPosition.Height * 0.5f);
					// Moves the first slot's right edge onto the screen's right edge. With a width
					// of 1280, X of 100 and a slot width of 300, the shift is 880.
					objPosX = screenResolutionW - (objectiveLabelContainer[0].elementPosition.X + objectiveLabelContainer[0].elementPosition.Width);
					break;
				case 2:
					objPosX = screenResolutionW - (objectiveLabelContainer[0].elementPosition.X + objectiveLabelContainer[0].elementPosition.Width);
					break;
				case 3:
					objPosY = unusedObjectiveNumber * (objectiveLabelContainer[0].elementPosition.Height * 0.5f);
					break;
				default:
					break;
			}
			
			objectivesContainer.SetTranslationValues(objPosX, objPosY, 3);
		}
	}
	
	
	/**
	 * Every full-screen container gets the new size before its elements are positioned. The
	 * objectives are refreshed only after that, because their offsets read elementPosition of the
	 * first slot.
	 */
	public void onSurfaceChanged(GL11 glunused, int width, int height)
	{
		screenResolutionW = width;
		screenResolutionH = height;
		containerMainTitle.SetContainerPosition(0, 0, screenResolutionW,	screenResolutionH);
		containerSplashScreen.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerSettings.SetContainerPosition(0, 0, screenResolutionW,	screenResolutionH);
		containerAbout.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerGameOver.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerGameOverKeepGoing.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerInAppPurchases.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerGetMoreLife.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerObjectivesInfo.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerIngamePauseMenu.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerIngameInformation.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerObjectiveMessage.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerStageNumberLabel.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		containerGetAsteroidWars.SetContainerPosition(0, 0, screenResolutionW, screenResolutionH);
		
		
		containerMainTitle.CalculateElementsPosition();
		containerSplashScreen.CalculateElementsPosition();
		containerSettings.CalculateElementsPosition();
		containerAbout.CalculateElementsPosition();
		containerInAppPurchases.CalculateElementsPosition();
		containerGetMoreLife.CalculateElementsPosition();
		containerObjectivesInfo.CalculateElementsPosition();
		containerGameOver.CalculateElementsPosition();
		containerGameOverKeepGoing.CalculateElementsPosition();
		containerIngamePauseMenu.CalculateElementsPosition();
		containerIngameInformation.CalculateElementsPosition();
		containerObjectiveMessage.CalculateElementsPosition();
		containerStageNumberLabel.CalculateElementsPosition();
		containerGetAsteroidWars.CalculateElementsPosition();
		
		
		// Update the objectives display in each container
		SetPlayerCurrentStageObjectives(AppSettings.PlayerCurrentStageObjectivesChecked);
		
		
		// Update OpenGL current resolution
		GLES20.glViewport(0, 0, screenResolutionW, screenResolutionH);
		
		// The ortho matrix below has bottom = height and top = 0, so Y grows downward from a
		// top-left origin in pixel units.
		mMenuCamera.SetScreenResolution(screenResolutionW, screenResolutionH);
		// Setup an orthographic projection matrix
		Matrix
				.orthoM(mProjMatrix_Ortho, 0, 0, screenResolutionW,
						screenResolutionH, 0, -1, 1);
		
		
		// Update the GUI resolution so the text will be centered correctly
		mGui.SetResolution(screenResolutionW, screenResolutionH);
		
		// game is null until a game exists; once it does, it gets the same resolution.
		if(game != null)
			game.onSurfaceChanged(glunused, screenResolutionW, screenResolutionH);
	}

}
