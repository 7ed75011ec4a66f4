package jojo.skyball3.engine;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;

/**
 * Builds the in-game, pause and splash GUI trees. mLabelAscii and mLabelAsciiWithoutStroke start
 * as null and are passed to SetText, so they must be assigned before any Initialize or Create
 * method runs.
 */
public class MainMenu
{

/* ******** gui containers ******** */

	public GuiContainer			containerIngameInformation;			// elements displayed in game (score, etc..)

	public GuiButton			containerIngame_score;				// Text button -> score
	public GuiButton			containerIngame_ScoreMultiplicator;	// Text button -> "1.0x"	: score multiplicator

	public GuiButton			containerIngame_distanceGauge;		// button for Gauge distance traveled progressing
	public GuiButton			containerIngame_distanceTraveled;	// Text button -> distance traveled

	public GuiButton			ContainerInGame_creditsCollected;	// Text button -> credits collected
	public GuiButton			ContainerInGame_creditsMultiplier;	// Text button -> "x2"	: credits multiplier
	public GuiButton			ContainerIngame_comboGauge;			// credits gauge

	public GuiButton			ContainerInGame_buttonLabel0;		// button associated to a label -> message (place an obstacle to get bonus, etc..)
	/**
	 * Set by SetTextInfoLabel together with the label's visibility.
	 */
	public float				timeToDisplayInGameButtonLabel0 = 0;// time to display the label


	public GuiContainer			containerIngamePauseMenu;
	GuiContainer				containerIngamePauseMenu_objectives;
	public GuiButton			containerIngamePauseMenu_objectiveStageLabel;
	public GuiContainer[]		containerIngamePauseMenu_objectiveContainer;
	public GuiButton[]			containerIngamePauseMenu_objectiveContainerPercentageCompletion;
	public GuiButton[]			containerIngamePauseMenu_objectiveLabel;
	public GuiButton[]			containerIngamePauseMenu_objectiveCheckedIcon;

	private GuiContainer		containerSplashScreen;

	public GuiButton			buttonUICoinNumber;					// first credits label created


/* ******** */

	public TextureLibrary			mTexturesLibrary = new TextureLibrary(this);				// contains all requiered textures for in-game states


/* ******** */

	public LabelAscii				mLabelAscii = null;
	public LabelAscii				mLabelAsciiWithoutStroke = null;


	// builds the credits panel inside the given container and returns the label displaying the credits number
	public GuiButton CreateContainerCredits(GuiContainer containerMainTitle, GuiEvent eventWhenClickingOnTheContainer)
	{
		// Height of the life bar texture, used to turn the 22-pixel offset into a fraction: 22/128
		// is about 0.17.
		float lifebarH = 128.0f;

		GuiContainer container = new GuiContainer(containerMainTitle, eventWhenClickingOnTheContainer);
		container.SetPositionForced(0.8f,0.0f, 0.4f,0.18f, 0.0f,22.0f/lifebarH);
		container.texture = mTexturesLibrary.mUI_LifeBar_BG;
		container.SetOrientation(1);
		container.SetAlignment(0, 2);
		containerMainTitle.AddElement(container);

		GuiButton button;

		// credits icon
		button = new GuiButton(container,null);
		button.type = GuiButton.TYPE_LABEL;
		button.texture = mTexturesLibrary.mUICredits;
		button.SetPositionForced(0.04f,0.5f, 0.15f,-1.0f, 0.0f,0.5f);
		button.SetStrength(1.0f);
		button.SetRatioWidthHeight(1.0f);
		container.AddElement(button);

		// credits number
		button = new GuiButton(container,null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(0.2f,0.3f, 0.5f,0.4f);
		button.SetRatioWidthHeight(1.0f);
		// The "000" text is a placeholder sized for three digits until the caller sets the real
		// number.
		button.SetText("000",mLabelAscii,1.0f);
		button.SetTextColor(GUI.GUI_TEXT_COLOR_1);
		button.SetTextAlignment(0,0.0f, 2,0.0f);
		container.AddElement(button);
		GuiButton buttonCreditNumber = button;

		// Only the first credits label ever created is kept here. Later calls still return their
		// own label but never replace this field.
		if (buttonUICoinNumber == null)
		{
			buttonUICoinNumber = button;
		}

		return buttonCreditNumber;
	}


	/**
	 * Creates a new tree on every call and overwrites all the in-game fields. Textures are read
	 * from mTexturesLibrary at this point.
	 */
	public void InitializeContainerInGame()
	{
		float w,h;

		containerIngameInformation = new GuiContainer(null, null);											// this container contain the elements displayed in game (score, etc..)
		containerIngameInformation.SetContainerAvailableSpaceBorderRatio(0.0f, 0.0f, 0.0f, 0.0f);
		containerIngameInformation.SetOrientation(0);

		containerIngameInformation.SetAlignment(2, 2);
		containerIngameInformation.canClickOnTheElement = false;

		w = 256.0f;		// texture size of the panel		="mUI_IngameScorePanel"
		h = 128.0f;

		GuiContainer containerScore = new GuiContainer(containerIngameInformation, null);
		// Offsets and child rectangles in this panel are pixel positions in its 256x128 texture
		// divided by w and h, so they scale with the panel. For example, 22/128 is about 0.17.
		containerScore.SetPositionForced(0.0f,0.0f, 0.2f,-1.0f, 4.0f/w,22.0f/h);
		// Width is 20% of the parent, and the 256/128 = 2 ratio fixes the shape, which is why
		// height is passed as -1.
		containerScore.SetRatioWidthHeight(w/h);
		containerScore.texture = mTexturesLibrary.mUI_IngameScorePanel;
		containerIngameInformation.AddElement(containerScore);

		GuiButton button;

		// score
		button = new GuiButton(containerScore,null);																// this button will display the score.
		button.type = GuiButton.TYPE_LABEL;																	// has no background
		button.SetPositionForced(74.0f/w, 25.0f/h, 162.0f/w, 36.0f/h);										// note:  the position X and Y is related to parent container position.
		button.SetText("0",mLabelAscii,1.0f);
		button.SetTextColor(GUI.UI_ScoreColor);
		button.SetTextAlignment(1,0.0f, 2,0.0f);
		button.SetTextWidthLimitFlag(1,1.0f);
		containerScore.AddElement(button);
		containerIngame_score = button;


		// distance gauge
		button = new GuiButton(containerScore,null);																// this button will display the distance gauge.			fills the entire container
		button.type = GuiButton.TYPE_LABEL;																	// has no background

		button.SetPositionForced(0.0f,0.0f, 1.0f,1.0f);

		button.texture = mTexturesLibrary.mUI_IngameScorePanel;
		// Only the band from 65/128 (about 0.51) to 109/128 (about 0.85) of the panel texture is
		// drawn as the gauge.
		button.SetRenderFunctionLimitUV(0, 0.0f, 65.0f/h, 109.0f/h);
		// The colour components are 70, 85 and 220 over 255, drawn at half alpha.
		button.SetTextureColor(0.27450982f,0.33333334f,0.8627451f,0.5f);

		containerScore.AddElement(button);
		containerIngame_distanceGauge = button;


		// distance traveled
		button = new GuiButton(containerScore,null);																// this button will display the distance traveled.
		button.type = GuiButton.TYPE_LABEL;																	// has no background
		button.SetPositionForced(74.0f/w, 70.0f/h, 171.0f/w, 35.0f/h);
		button.SetText("0m",mLabelAscii,0.98f);
		button.SetTextColor(0.0f,0.0f,0.0f,1.0f);
		button.SetTextAlignment(1,0.0f, 2,0.0f);
		button.SetTextWidthLimitFlag(1,1.0f);
		containerScore.AddElement(button);
		containerIngame_distanceTraveled = button;


		// score multiplicator
		button = new GuiButton(containerScore,null);																// this button will display the score multiplicator ("x2", "x10").
		button.type = GuiButton.TYPE_LABEL;																	// has no background
		button.SetPositionForced(6.0f/w, 25.0f/h, 56.0f/w, 36.0f/h);
		button.SetText("1.0x",mLabelAscii,0.98f);
		button.SetTextColor(0.0f,0.0f,0.0f,1.0f);
		button.SetTextAlignment(1,0.0f, 2,0.0f);
		button.SetTextWidthLimitFlag(1,1.0f);
		containerScore.AddElement(button);
		containerIngame_ScoreMultiplicator = button;


		//--------------------------------------------


		w = 256.0f;	// texture size of the panel		="mUI_IngameCreditsPanel"
		h = 128.0f;

		GuiContainer containerCredits = new GuiContainer(containerIngameInformation, null);
		// Sits at the right edge (x = 1.0), offset by 250/256 (about 0.98) of its own width so
		// that it stays on screen.
		containerCredits.SetPositionForced(1.0f,0.0f, 0.2f,-1.0f, 250.0f/w,32.0f/h);
		containerCredits.SetRatioWidthHeight(w/h);
		containerCredits.texture = mTexturesLibrary.mUI_IngameCreditsPanel;
		containerIngameInformation.AddElement(containerCredits);


		// credits collected
		button = new GuiButton(containerCredits,null);															// this button will display the "xx" credits collected
		button.type = GuiButton.TYPE_LABEL;																	// has no background
		button.SetPositionForced(55.0f/w, 36.0f/h, 129.0f/w, 36.0f/h);										// note:  the position X and Y is related to parent container position.
		button.SetText("0",mLabelAscii,0.98f);
		button.SetTextColor(0.0f,0.0f,0.0f,1.0f);
		button.SetTextAlignment(0,0.0f, 2,0.0f);
		button.SetTextWidthLimitFlag(1,1.0f);
		containerCredits.AddElement(button);
		ContainerInGame_creditsCollected = button;


		// credits multiplier
		button = new GuiButton(containerCredits,null);															// this button will display the "x2" credits multiplier
		button.type = GuiButton.TYPE_LABEL;																	// has no background
		button.SetPositionForced(190.0f/w, 36.0f/h, 60.0f/w, 38.0f/h);
		button.SetText("1x",mLabelAscii,0.98f);
		button.SetTextColor(0.0f,0.0f,0.0f,1.0f);
		button.SetTextAlignment(0,0.0f,2,0.0f);
		button.SetTextWidthLimitFlag(1,1.0f);
		containerCredits.AddElement(button);
		ContainerInGame_creditsMultiplier = button;


		// credits gauge
		button = new GuiButton(containerCredits,null);															// this button will display the credits gauge.
		button.type = GuiButton.TYPE_LABEL;																	// has no background

		button.SetPositionForced(0.0f,0.0f, 1.0f,1.0f);

		button.texture = mTexturesLibrary.mUI_IngameCreditsPanel;
		// The combo gauge uses the band from 73/128 (about 0.57) to 98/128 (about 0.77) of the
		// credits panel texture.
		button.SetRenderFunctionLimitUV(0, 0.0f, 73.0f/h, 98.0f/h);
		button.SetTextureColor(1.0f,0.0f,0.0f,0.5f);

		containerCredits.AddElement(button);
		ContainerIngame_comboGauge = button;


		//--------------------------------------------

		// info label
		button = new GuiButton(containerIngameInformation,null);
		button.type = GuiButton.TYPE_LABEL;																	// has no background

		button.isDisplayed = false;																			// hidden until a text is set

		button.SetPositionForced(0.0f,0.18f, 1.0f,0.07f);
		button.texture = mTexturesLibrary.mMenuButton_Border;
		button.SetTextureColor(1.0f,1.0f,1.0f,0.6f);

		// The placeholder text is never seen, because the label stays hidden until
		// SetTextInfoLabel passes a non-null text.
		button.SetText("TEST",mLabelAscii,0.9f);
		button.SetTextColor(0.0f,0.0f,0.0f,1.0f);
		button.SetTextAlignment(2,0.0f,1,0.0f);
		button.SetStrength(1.0f);
		containerIngameInformation.AddElement(button);
		ContainerInGame_buttonLabel0 = button;
	}


	public void SetTextInfoLabel(int idLabel, String text, float timeToDisplayText)
	{
		// The display time is stored even when the label is being hidden.
		timeToDisplayInGameButtonLabel0 = timeToDisplayText;
		if (text == null)																					// hide button, doesn't clear the text
		{
			ContainerInGame_buttonLabel0.isDisplayed = false;
		}
		else
		{
			ContainerInGame_buttonLabel0.isDisplayed = true;
			// The one-argument SetText keeps the font and scale set when the label was built.
			ContainerInGame_buttonLabel0.SetText(text);
		}
	}


	/**
	 * Rebuilds the pause menu and its four objective rows. Each row's filler, label and checked
	 * icon are stored at the same index.
	 */
	public void InitializeContainerInGamePauseMenu()
	{
		float W;
		float H;

		containerIngamePauseMenu = new GuiContainer(null, null);
		containerIngamePauseMenu.SetContainerAvailableSpaceBorderRatio(0.0f, 0.0f, 0.0f, 0.0f);
		containerIngamePauseMenu.texture = mTexturesLibrary.mDiamondYellow;									// translucent black background
		containerIngamePauseMenu.SetTextureColor(0.0f, 0.0f, 0.0f,0.150f);
		containerIngamePauseMenu.SetOrientation(0);

		containerIngamePauseMenu.SetAlignment(2,2);


		float startX = 0.30f;
		float startY = 0.00f;
		float height = 0.40f;
		float width = 0.40f;

		float padTopHeight = 0.22f;
		float startYCell = 0.25f;
		float offSetcell = 0.0f;
		float heightCell = 0.1875f;
		float cellW = 600.0f;																				// texture size of the objective panel
		float cellH = 65.0f;



		// first container

		containerIngamePauseMenu_objectives = new GuiContainer(containerIngamePauseMenu, null);					// holds the stage title and the objectives
		containerIngamePauseMenu_objectives.SetPositionForced(startX, startY, width, height);
		containerIngamePauseMenu.AddElement(containerIngamePauseMenu_objectives);


		// Quad BG 5

		W = 325.0f;
		H = 72.0f;		// texture size of the panel		="mUI_Quad_BG5"

		GuiContainer containerBackBlackLine = new GuiContainer(containerIngamePauseMenu_objectives, null);
		containerBackBlackLine.texture = mTexturesLibrary.mUI_Quad_BG5;
		// Only the height is given (padTopHeight 0.22), and the 325/72 (about 4.5) ratio derives
		// the width. The first objective cell starts at 0.25, just below it.
		containerBackBlackLine.SetPositionForced(0.5f,startY, -1.0f,padTopHeight, 0.5f,0.0f);							// anchored horizontally at its center
		containerBackBlackLine.SetRatioWidthHeight(W/H);
		containerIngamePauseMenu_objectives.AddElement(containerBackBlackLine);


		//---->	level of the objective

		GuiButton button = new GuiButton(containerBackBlackLine, null);
		button.type = GuiButton.TYPE_LABEL;																// has no background
		button.SetPositionForced(0.0F, 0.0F, 1.0F, 1.0F);
		button.SetText("Stage 1", mLabelAsciiWithoutStroke, 0.85F);
		button.SetTextColor(0.0f, 0.0f, 0.0f, 1.0f);
		button.SetTextAlignment(2, 0.0f, 1,0.0f);
		button.SetTextWidthLimitFlag(1,1.0f);
		containerBackBlackLine.AddElement(button);


		containerIngamePauseMenu_objectiveStageLabel = button;


		// All four arrays are indexed by the loop below, so their size and the loop bound of 4
		// must change together.
		containerIngamePauseMenu_objectiveContainer = new GuiContainer[4];
		containerIngamePauseMenu_objectiveContainerPercentageCompletion = new GuiButton[4];
		containerIngamePauseMenu_objectiveLabel = new GuiButton[4];
		containerIngamePauseMenu_objectiveCheckedIcon = new GuiButton[4];


		for (int i = 0; i < 4; i++)
		{
			GuiContainer containerObj = new GuiContainer(containerIngamePauseMenu_objectives, null);
			containerObj.texture = mTexturesLibrary.mUI_ObjectivePanelA;

			containerObj.SetPositionForced(0.5f,startYCell, -1.0f,heightCell, 0.5f,0.0f);							// anchored horizontally at its center
			containerObj.SetRatioWidthHeight(cellW/cellH);
			containerIngamePauseMenu_objectives.AddElement(containerObj);
			containerIngamePauseMenu_objectiveContainer[i] = containerObj;


			// filler (for percentage completion)
			button = new GuiButton(containerObj, null);
			button.type = GuiButton.TYPE_LABEL;																// has no background
			button.SetPositionForced(0.0F, 0.0F, 1.0F, 1.0F);
			button.texture = mTexturesLibrary.mUI_ObjectivePanelA;
			button.SetRenderFunctionLimitUV(0.0F, 0.5F, 0.0F, 1.0F);
			button.SetTextureColor(0.4F,0.8F,0.4F, 0.5F);
			containerObj.AddElement(button);

			containerIngamePauseMenu_objectiveContainerPercentageCompletion[i] = button;

			// Cells are stacked with no gap, since offSetcell is 0. Their tops fall at 0.25,
			// 0.4375, 0.625 and 0.8125, so the fourth ends exactly at 1.0 of the objectives
			// container.
			startYCell += (heightCell+offSetcell);


			//---->	objective

			button = new GuiButton(containerObj, null);
			button.type = GuiButton.TYPE_LABEL;																// has no background
			// The label spans 15/600 to 520/600 of the cell, which leaves room before the checked
			// icon that starts at 545/600.
			button.SetPositionForced(15.0F/cellW, 0.0F, 505.0F/cellW, 1.0F);
			button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.70F);
			button.SetTextColor(0.0f, 0.0f, 0.0f, 1.0f);
			button.SetTextAlignment(0, 0.0f, 1,0.0f);
			button.SetTextWidthLimitFlag(1,1.0f);
			containerObj.AddElement(button);

			containerIngamePauseMenu_objectiveLabel[i] = button;


			//---->	objective unchecked / checked

			button = new GuiButton(containerObj, null);
			button.type = GuiButton.TYPE_LABEL;																// has no background
			button.SetPositionForced(545.0F/cellW, 0.5F, 40.0F/cellW, -1.0F, 0.0F, 0.5F);
			// Caps the icon height at 95% of the cell, so the 40/600 width cannot make it overflow
			// the row.
			button.SetPositionForcedMaxSize(-1.0f, 0.95f);
			button.texture = mTexturesLibrary.mCheckedIcon;
			button.SetTextureColor(0.0f,0.0f,0.0f,0.5f);
			button.SetRatioWidthHeight(1.0F);
			containerObj.AddElement(button);

			containerIngamePauseMenu_objectiveCheckedIcon[i] = button;
		}



		// Halving both sides leaves the ratio unchanged: 286/125 is about 2.29.
		W = 572.0f/2.0f;
		H = 250.0f/2.0f;		// texture size of the button		="mMenuButton_Resume"


		GuiButton buttonResume = new GuiButton(containerIngamePauseMenu, new GuiEvent(5,0));
		buttonResume.type = GuiButton.TYPE_CLICKABLE;
		buttonResume.texture = mTexturesLibrary.mMenuButton_Resume;
		buttonResume.SetPositionForced(0.2f,0.5f, 0.2f,-1.0f);
		buttonResume.SetRatioWidthHeight(W/H);
		containerIngamePauseMenu.AddElement(buttonResume);


		W = 572.0f/2.0f;
		H = 250.0f/2.0f;		// texture size of the button		="mMenuButton_Quit"

		GuiButton buttonQuit = new GuiButton(containerIngamePauseMenu, new GuiEvent(4,0));
		buttonQuit.type = GuiButton.TYPE_CLICKABLE;
		buttonQuit.texture = mTexturesLibrary.mMenuButton_Quit;
		buttonQuit.SetPositionForced(0.6f,0.5f, 0.2f,-1.0f);
		buttonQuit.SetRatioWidthHeight(W/H);
		containerIngamePauseMenu.AddElement(buttonQuit);


		// The ratio is fixed at 1 below, so W and H only scale the offsets: 6/128 and 120/128,
		// about 0.05 and 0.94.
		W = 256.0f/2.0f;	// texture size of the button		="mMenuButton_Settings"
		H = 256.0f/2.0f;

		GuiButton buttonToogleSettings = new GuiButton(containerIngamePauseMenu, new GuiEvent(6,0));	// switch settings
		buttonToogleSettings.type = GuiButton.TYPE_CLICKABLE;
		buttonToogleSettings.texture = mTexturesLibrary.mMenuButton_Settings;
		buttonToogleSettings.SetPositionForced(0.0f,1.0f, 0.09f,-1.0f, (6.0f/W),(120.0f/H));
		buttonToogleSettings.SetRatioWidthHeight(1.0f);
		containerIngamePauseMenu.AddElement(buttonToogleSettings);
	}


	// builds the splash screen shown while loading
	public void InitializeContainerSplashScreen()
	{
		float W;
		float H;

		containerSplashScreen = new GuiContainer(null, null);
		containerSplashScreen.SetOrientation(0);
		containerSplashScreen.SetAlignment(2, 0);

		W = 680.0f/2.0f;
		H = 460.0f/2.0f;		// texture size of the button		="mMenuButton_Title"

		GuiButton buttonTitle = new GuiButton(containerSplashScreen, null);
		buttonTitle.type = GuiButton.TYPE_LABEL;
		buttonTitle.texture = mTexturesLibrary.mMenuButton_Title;
		buttonTitle.SetPositionForced(0.5f,0.1f,  0.35f,-1.0f, 0.5f,0.0f);										// anchored horizontally at its center
		buttonTitle.SetRatioWidthHeight(W/H);
		containerSplashScreen.AddElement(buttonTitle);


		GuiButton buttonLoading = new GuiButton(containerSplashScreen, null);
		buttonLoading.type = GuiButton.TYPE_LABEL;
		// Anchored at its bottom centre (0.5, 1.0) and placed at y 0.99, so the text sits just
		// above the bottom edge.
		buttonLoading.SetPositionForced(0.5f,0.99f,  0.5f,0.08f, 0.5f,1.0f);
		buttonLoading.SetText("Loading...",mLabelAscii);
		buttonLoading.SetTextColor(1.0f,1.0f,1.0f,1.0f);
		buttonLoading.SetTextAlignment(2,0.0f, 2,0.0f);
		containerSplashScreen.AddElement(buttonLoading);

	}

}
