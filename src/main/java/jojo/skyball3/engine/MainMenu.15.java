package jojo.skyball3.engine;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec4f;

/**
 * This class holds the game-over screen. Widgets are kept in public fields, while static titles
 * are only reachable through their containers.
 */
public class MainMenu
{
public GuiContainer containerGameOver;
public GuiContainer containerGameOver_objectives;
public GuiContainer[] containerGameOver_objectiveContainer;
public GuiButton[] containerGameOver_objectiveContainerPercentageCompletion;
public GuiButton[] containerGameOver_objectiveCheckedIcon;
public GuiButton[] containerGameOver_objectiveLabel;
public GuiButton containerGameOver_objectiveStageLabel;
public GuiContainer containerGameOver_containerResults;
public GuiContainer containerGameOver_containerGameStats;
public GuiContainer containerGameOver_newLevelReachedInfo;
public GuiContainer containerGameOver_newLevelReachedBG;
public GuiButton buttonUIGameOverGoBackToMenu;
public GuiButton buttonUIGameOverLevelUpLevelValue;
public GuiButton buttonUIGameOverLevelUpCreditsGained;
public GuiButton buttonUIGameOverExtraLifeGained;
public GuiButton buttonUIGameOverCreditsGained;
public GuiButton buttonUIGameOverTotalScore;
public GuiButton buttonUIGameOverAverageSpeed;
public GuiButton buttonUIGameOverDistanceTraveled;
public GuiButton buttonUIGameOverStickerLevelUp;
public GuiButton buttonUIGameOverStickerHighscore;
public GuiButton buttonUIGameOverStickerBestDistance;
public GuiButton buttonUIGameNumberCreditsNumber;

/**
 * The library is created when this object is constructed, before InitializeContainerGameOver reads
 * its textures.
 */
public TextureLibrary mTexturesLibrary=new jojo.skyball3.texture.TextureLibrary(this);
/**
 * Both fonts start null and are passed to SetText calls in InitializeContainerGameOver, so assign
 * them before calling it.
 */
public LabelAscii mLabelAscii=null;
public LabelAscii mLabelAsciiWithoutStroke=null;

// Builds the game-over screen: objectives, stats, results, level-up panel and stickers.
public void InitializeContainerGameOver()
{
	containerGameOver=new GuiContainer(null, null);
	containerGameOver.SetContainerAvailableSpaceBorderRatio(0.f, 0.f, 0.f, 0.f);
	containerGameOver.texture=mTexturesLibrary.mDiamondYellow;
	containerGameOver.SetTextureColor(0.0f, 0.0f, 0.0f, 0.15f);
	containerGameOver.SetOrientation(0);
	containerGameOver.SetAlignment(2, 2);

    float mainContainerX=0.3f;
	float mainContainerY=0.f;
    float mainContainerH=0.4f;
	float mainContainerW=0.4f;

	float titleStartY=0.f;
	float titleHeight=0.22f;
	float containerStartY=0.25f;
	float containerHeight=0.1875f;
	float containerOffset=0.00f;

	float objPanelW=600.f;
	float objPanelH=65.f;

	containerGameOver_objectives=new GuiContainer(containerGameOver, null);
	containerGameOver_objectives.SetPositionForced(mainContainerX, mainContainerY, mainContainerW, mainContainerH);
	containerGameOver.AddElement(containerGameOver_objectives);

	float W=325.f;
	float H=72.f;

	GuiContainer container=new GuiContainer(containerGameOver_objectives, null);
	container.texture=mTexturesLibrary.mUI_Quad_BG5;
	// The width is -1, and the 325:72 ≈ 4.51 ratio set next gives the width from the 0.22 title
	// height.
	container.SetPositionForced(0.5f, titleStartY, -1, titleHeight, 0.5f, 0);
	container.SetRatioWidthHeight(W / H);
	containerGameOver_objectives.AddElement(container);

	GuiButton button=new GuiButton(container, null);
	button.type=button.TYPE_LABEL;
	button.SetPositionForced(0, 0, 1, 1);
	button.SetText("Stage 1", mLabelAsciiWithoutStroke, 0.85f);
	button.SetTextColor(0.f, 0.f, 0.f, 1.0f);
	button.SetTextAlignment(2, 0, 1, 0);
	button.SetTextWidthLimitFlag(1, 1);
	container.AddElement(button);
	containerGameOver_objectiveStageLabel=button;

	containerGameOver_objectiveContainer=new GuiContainer[4];
	containerGameOver_objectiveContainerPercentageCompletion=new GuiButton[4];
	containerGameOver_objectiveLabel=new GuiButton[4];
	containerGameOver_objectiveCheckedIcon=new GuiButton[4];

	// The count 4 must match the four array sizes above, and every entry of each array is filled
	// here.
	for (int i=0; i < 4; i++)
	{
		GuiContainer containerObjective=new GuiContainer(containerGameOver_objectives, null);
		containerObjective.texture=mTexturesLibrary.mUI_ObjectivePanelA;
		// The width is -1 here, so the 600:65 ≈ 9.23 ratio set next turns the 0.1875 height into
		// the panel's width.
		containerObjective.SetPositionForced(0.5f, containerStartY, -1, containerHeight, 0.5f, 0.0f);
		containerObjective.SetRatioWidthHeight(objPanelW/ objPanelH);
		containerGameOver_objectives.AddElement(containerObjective);
        containerGameOver_objectiveContainer[i]=containerObjective;

		GuiButton button1=new GuiButton(containerObjective, null);
		button1.type=button1.TYPE_LABEL	;
		button1.SetPositionForced(0 , 0, 1 , 1);
		button1.texture=mTexturesLibrary.mUI_ObjectivePanelA;
		// The fill bar reuses the panel texture, limited to the left half of its U range and
		// tinted translucent green. It is kept per objective in
		// containerGameOver_objectiveContainerPercentageCompletion.
		button1.SetRenderFunctionLimitUV(0, 0.5f, 0, 1);
		button1.SetTextureColor(0.40f,0.8f,0.40f ,0.5f);
		containerObjective.AddElement(button1);
		containerGameOver_objectiveContainerPercentageCompletion[i]=button1;

		// This is advanced right after the panel is placed, so the four panels start at 0.25,
		// 0.4375, 0.625 and 0.8125. The last one ends at 1.0, and all sit below the title band
		// from 0 to 0.22. A fifth panel would start past the bottom.
		containerStartY+=containerHeight+containerOffset;

		button=new GuiButton(containerObjective, null);
		button.type=button.TYPE_LABEL;
		// Offsets are in the panel's 600×65 design units. The label spans x 15 to 520 (0.025 to
		// ≈0.867), and the check icon below sits at 545 (≈0.908) with a width of 40 (≈0.067).
		button.SetPositionForced(15.f/objPanelW, 0, 505.f/objPanelW , 1);
		button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.7f);
		button.SetTextColor(0.f, 0.f, 0.f, 1.0f);
		button.SetTextAlignment(0, 0, 1, 0);
		button.SetTextWidthLimitFlag(1, 1);
		containerObjective.AddElement(button);
		containerGameOver_objectiveLabel[i]=button;

		button1=new GuiButton(containerObjective, null);
		button1.type=button1.TYPE_LABEL	;
		// The height is -1 and the ratio set below is 1, so the icon's shape comes from its width.
		// The max size keeps it within 0.95 of the panel height.
		button1.SetPositionForced(545.f/objPanelW , 0.5f, 40.f/objPanelW , -1, 0 , 0.5f);
    	button1.SetPositionForcedMaxSize(-1, 0.95f);
		button1.texture=mTexturesLibrary.mCheckedIcon;
		button1.SetTextureColor(0.0f, 0.0f, 0.0f, 0.5f);
		button1.SetRatioWidthHeight(1.0f);
		containerObjective.AddElement(button1);
		containerGameOver_objectiveCheckedIcon[i]=button1;
	}

	float bgH=512.F;
	// The background is laid out on a 512-unit height. Content starts 25 units down (≈0.0488), and
	// 455 units (≈0.8887) are usable.
	float containerStartOffset=25.f/bgH ;
	float containerEffectiveHeightRatio=455.f / bgH;

	//normalized
	float containerWidth=0.33f;
	float containerStartX1=0.15f;
	float containerStartX2=0.52f;
	// containerStartY is reused from the objectives loop. From here on it is the top of the stats
	// and result boxes.
	containerStartY=0.47f;

	Vec4f containerColor=new Vec4f(0.80f, 0.80f, 0.80f, 0.85f);
	Vec4f containerNewLevelColor=new Vec4f(0.80f, 0.80f, 0.80f, 1.00f);

	float buttonHeight=0.090f;
	float buttonOffset=0.010f;

	float titleButtonHeight=0.090f;
	float titleButtonOffset=0.000f;
	float containerEndOffset=0;

	float maxRatio=0.55f;
	float maxRatio2=0.70f;

	float buttonStartX1=0.080f;
	float buttonWidth1Ratio=0.850f;

	float buttonTitleStartX=0.2f;

	float col=0.10f;
	Vec4f buttonTextColor=new Vec4f( col, col, col, 1.0f);
	// All terms evaluate to 1, so titles are opaque white.
	Vec4f buttonTitleTextColor=new Vec4f( 1* 1.f, 1 * 1.f, 1 * 1.0f, 1.0f);
	float buttonTextureColor=1.0f;
	float buttonTextureColor2=0.9f;

	//STATS CONTAINER

	int countButton=2;
	// The stacked content is two rows, one gap and a title, totalling 2*0.09 + 0.01 + 0.09 = 0.28.
	// Dividing by the usable band 455/512 ≈ 0.8887 gives ≈0.3151 of the parent, so the rows fill
	// exactly that band of the background.
	float containerStatsHeight=(countButton * buttonHeight + 1 * buttonOffset + titleButtonHeight + titleButtonOffset + containerEndOffset) / containerEffectiveHeightRatio;
	// This converts to fractions of this container: 0.09 / 0.3151 ≈ 0.2856 per row and 0.01 /
	// 0.3151 ≈ 0.0317 per gap. Starting at 25/512 ≈ 0.0488, title + row + gap + row ends at
	// ≈0.9375 = 480/512, the bottom of the usable band. Adding a row without raising countButton
	// overruns it.
	float buttonHeightRatio=buttonHeight / containerStatsHeight;
	float buttonOffsetRatio=buttonOffset / containerStatsHeight;
	float currentY=containerStartOffset;

	GuiContainer container1=new GuiContainer(containerGameOver, null);
	container1.SetPositionForced(containerStartX1, containerStartY, containerWidth, containerStatsHeight, 0.00f , containerStartOffset);
	container1.texture=mTexturesLibrary.mUI_Quad_BG1;
	container1.SetTextureColor(containerColor);
	container1.SetRatioWidthHeight(1f);
	container1.SetOrientation(1);
	container1.SetAlignment(0, 2);
	containerGameOver.AddElement(container1);
	containerGameOver_containerGameStats=container1;

		GuiButton button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonTitleStartX, currentY, buttonWidth1Ratio, titleButtonHeight/containerStatsHeight);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Stats", mLabelAscii, maxRatio * 1.1f);
		button1.SetTextColor(buttonTitleTextColor);
		button1.SetTextAlignment(0, 0, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);

		// The title is as tall as a row and titleButtonOffset is 0, so this step is ≈0.2856 with
		// no gap.
		currentY+=titleButtonHeight / containerStatsHeight + titleButtonOffset / containerStatsHeight ;

		button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonStartX1, currentY, buttonWidth1Ratio  ,  buttonHeightRatio);
		button1.texture=mTexturesLibrary.mUI_Quad_BG2;
		button1.SetTextureColor(buttonTextureColor2, buttonTextureColor2, buttonTextureColor2, 1.f);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Distance: 000000", mLabelAscii, maxRatio2);
		button1.SetTextColor(GUI.UI_ScoreColor);
		button1.SetTextAlignment(0, 0.05f, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);
		buttonUIGameOverDistanceTraveled=button1;

		currentY+=buttonHeightRatio + buttonOffsetRatio;

		button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonStartX1, currentY, buttonWidth1Ratio  ,  buttonHeightRatio);
		button1.texture=mTexturesLibrary.mUI_Quad_BG2;
		button1.SetTextureColor(buttonTextureColor, buttonTextureColor, buttonTextureColor, 1.0f);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Average speed: "+60+"m/s", mLabelAscii, maxRatio);
		button1.SetTextColor(buttonTextColor);
		button1.SetTextAlignment(0, 0.05f, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);
		buttonUIGameOverAverageSpeed=button1;

	//BEST RESULT CONTAINER

	countButton=2;
	currentY=buttonHeightRatio + buttonOffsetRatio + currentY;
	// The inputs are unchanged, so this gives the same ≈0.3151 height and row fractions as the
	// stats box. currentY restarts at the top margin just below.
	containerStatsHeight=(countButton * buttonHeight + 1 * buttonOffset + titleButtonHeight + titleButtonOffset + containerEndOffset) / containerEffectiveHeightRatio;
	buttonHeightRatio=buttonHeight / containerStatsHeight;
	buttonOffsetRatio=buttonOffset / containerStatsHeight;
	currentY=containerStartOffset;

	container1=new GuiContainer(containerGameOver, null);
	container1.SetPositionForced(containerStartX2, containerStartY, containerWidth, containerStatsHeight, 0.00f , containerStartOffset);
	container1.texture=mTexturesLibrary.mUI_Quad_BG1;
	container1.SetTextureColor(containerColor);
	container1.SetRatioWidthHeight(1f);
	container1.SetOrientation(1);
	container1.SetAlignment(0, 2);
	containerGameOver.AddElement(container1);
	containerGameOver_containerResults=container1;

		button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonTitleStartX, currentY, buttonWidth1Ratio, titleButtonHeight/containerStatsHeight);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Result", mLabelAscii, maxRatio * 1.1f);
		button1.SetTextColor(buttonTitleTextColor);
		button1.SetTextAlignment(0, 0, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);

		currentY+=titleButtonHeight / containerStatsHeight + titleButtonOffset / containerStatsHeight ;

		GuiContainer containerCredits = new GuiContainer(container1, null);
		containerCredits.SetPositionForced( buttonStartX1, currentY, buttonWidth1Ratio  ,  buttonHeightRatio);
		containerCredits.texture=mTexturesLibrary.mUI_Quad_BG2;
		containerCredits.SetTextureColor(buttonTextureColor, buttonTextureColor, buttonTextureColor, 1.0f);
		container1.AddElement(containerCredits);

			GuiButton button2  = new GuiButton(containerCredits, null);
			button2.type = button2.TYPE_LABEL;
			button2.texture = mTexturesLibrary.mUICredits;
			button2.SetPositionForced(0.04f, 0.52f, -1,  0.65f, 0.0f, 0.5f);
			button2.SetStrength(1.f);
			button2.SetRatioWidthHeight(1.00f);
			containerCredits.AddElement(button2);

			button2=new GuiButton(containerCredits, null);
			button2.type=button2.TYPE_LABEL;
			// The credits label spans x 0.14 to 0.74, and the extra-life label then spans 0.74 to
			// 0.96.
			button2.SetPositionForced( 0.14f, 0, 0.6f  ,  1);
			button2.SetText(": +0", mLabelAscii, maxRatio);
			button2.SetTextColor(buttonTextColor);
			button2.SetTextAlignment(0, 0.05f, 1, 0);
			button2.SetTextWidthLimitFlag(1, 0.9f);
			containerCredits.AddElement(button2);
			buttonUIGameOverCreditsGained=button2;

			button2  = new GuiButton(containerCredits, null);
			button2.type = button2.TYPE_LABEL;
			button2.texture = mTexturesLibrary.mUI_Life_0;
			button2.SetPositionForced(0.60f, 0.52f, -1,  0.75f, 0.0f, 0.5f);
			button2.SetStrength(1.f);
			button2.SetRatioWidthHeight(1.00f);
			containerCredits.AddElement(button2);

			button2=new GuiButton(containerCredits, null);
			button2.type=button2.TYPE_LABEL;
			button2.SetPositionForced( 0.74f, 0, 0.22f  ,  1);
			button2.SetText(": +0", mLabelAscii, maxRatio);
			button2.SetTextColor(buttonTextColor);
			button2.SetTextAlignment(0, 0.05f, 1, 0);
			button2.SetTextWidthLimitFlag(1, 0.9f);
			containerCredits.AddElement(button2);
			buttonUIGameOverExtraLifeGained=button2;

		currentY+=buttonHeightRatio + buttonOffsetRatio;

		button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonStartX1, currentY, buttonWidth1Ratio  ,  buttonHeightRatio);
		button1.texture=mTexturesLibrary.mUI_Quad_BG2;
		button1.SetTextureColor(buttonTextureColor2, buttonTextureColor2, buttonTextureColor2, 1.0f);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Score: 0000", mLabelAscii, maxRatio2);
		button1.SetTextColor(GUI.UI_ScoreColor);
		button1.SetTextAlignment(2, 0.05f, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);
		buttonUIGameOverTotalScore=button1;

		currentY+=buttonHeightRatio + buttonOffsetRatio;

	//INSERT CREDITS CONTAINER
	buttonUIGameNumberCreditsNumber=CreateContainerCredits(containerGameOver, null);

	//NEW LEVEL REACHED CONTAINER

	GuiContainer container3=new GuiContainer(containerGameOver, null);
	// This covers the whole game-over area with black at 0.7 alpha and is added just before the
	// level-up panel.
	container3.SetPositionForced(0, 0, 1, 1);
	container3.texture=mTexturesLibrary.mDiamondYellow;
	container3.SetTextureColor(0.0f, 0.0f, 0.0f, 0.7f);
	containerGameOver.AddElement(container3);
	containerGameOver_newLevelReachedBG=container3;

	countButton=2;
	// The same computation runs again for the level-up panel, and every row in it, including the
	// credits row, uses these fractions.
	containerStatsHeight=(countButton * buttonHeight + 1 * buttonOffset + titleButtonHeight + titleButtonOffset + containerEndOffset) / containerEffectiveHeightRatio;
	buttonHeightRatio=buttonHeight / containerStatsHeight;
	buttonOffsetRatio=buttonOffset / containerStatsHeight;
	currentY=containerStartOffset;

	container1=new GuiContainer(containerGameOver, null);
	container1.SetPositionForced(0.5f, 0.5f, containerWidth, containerStatsHeight, 0.50f , 0.5f);
	container1.texture=mTexturesLibrary.mUI_Quad_BG1;
	container1.SetTextureColor(containerNewLevelColor);
	container1.SetRatioWidthHeight(1f);
	container1.SetOrientation(1);
	container1.SetAlignment(0, 2);
	container1.canClickOutsideTheElement=true;
	containerGameOver.AddElement(container1);
	containerGameOver_newLevelReachedInfo=container1;

	button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonTitleStartX, currentY, buttonWidth1Ratio, titleButtonHeight/containerStatsHeight);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Level up!", mLabelAscii, maxRatio * 1.1f);
		button1.SetTextColor(buttonTitleTextColor);
		button1.SetTextAlignment(0, 0, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);

		currentY+=titleButtonHeight / containerStatsHeight + titleButtonOffset / containerStatsHeight ;

		button1=new GuiButton(container1, null);
		button1.type=button1.TYPE_LABEL;
		button1.SetPositionForced( buttonStartX1, currentY, buttonWidth1Ratio  ,  buttonHeightRatio);
		button1.texture=mTexturesLibrary.mUI_Quad_BG2;
		button1.SetTextureColor(buttonTextureColor, buttonTextureColor, buttonTextureColor, 1.f);
		button1.SetRatioWidthHeight(1.00f);
		button1.SetText("Level: 00", mLabelAscii, maxRatio);
		button1.SetTextColor(buttonTextColor);
		button1.SetTextAlignment(0, 0.05f, 1, 0);
		button1.SetTextWidthLimitFlag(1, 0.9f);
		container1.AddElement(button1);
		buttonUIGameOverLevelUpLevelValue=button1;

		currentY+=buttonHeightRatio + buttonOffsetRatio;

		containerCredits = new GuiContainer(container1, null);
		containerCredits.SetPositionForced( buttonStartX1, currentY, buttonWidth1Ratio  ,  buttonHeightRatio);
		containerCredits.texture=mTexturesLibrary.mUI_Quad_BG2;
		containerCredits.SetTextureColor(buttonTextureColor, buttonTextureColor, buttonTextureColor, 1.0f);
		container1.AddElement(containerCredits);

			  button2=new GuiButton(containerCredits, null);
			  button2.type = button2.TYPE_LABEL;
			  button2.texture = mTexturesLibrary.mUICredits;
			  button2.SetPositionForced(0.04f, 0.52f, -1,  0.65f, 0.0f, 0.5f);
			  button2.SetStrength(1.f);
			  button2.SetRatioWidthHeight(1.00f);
			  containerCredits.AddElement(button2);

			  button2=new GuiButton(containerCredits, null);
			  button2.type=button2.TYPE_LABEL;
			  // This row has no extra-life pair, so the credits label takes 0.8 of the width.
			  button2.SetPositionForced( 0.14f, 0, 0.8f  ,  1);
			  button2.SetText(": +0", mLabelAscii, maxRatio);
			  button2.SetTextColor(buttonTextColor);
			  button2.SetTextAlignment(0, 0.05f, 1, 0);
			  button2.SetTextWidthLimitFlag(1, 0.9f);
			  containerCredits.AddElement(button2);
			  buttonUIGameOverLevelUpCreditsGained=button2;

		currentY+=buttonHeightRatio + buttonOffsetRatio;

		float floatStuffW=256, floatStuffH=128;
		button2=new GuiButton(container1, new GuiEvent(11, 0));
		button2.type=button2.TYPE_CLICKABLE;
		button2.texture=mTexturesLibrary.mMenuButton_Facebook_Logout;
		// y 1.0 places the button at the panel's bottom edge. The 256:128 ratio set next gives it
		// a 2:1 shape at half the panel's width.
		button2.SetPositionForced(0.5f, 1.f, 0.5f , -1, 0.5f , 0);
		button2.SetRatioWidthHeight(floatStuffW/ floatStuffH);
		container1.AddElement(button2);

		W=286; H=125;
		button2=new GuiButton(containerGameOver, new GuiEvent(4, 0));
		button2.type=button2.TYPE_CLICKABLE;
		button2.texture=mTexturesLibrary.mMenuButton_Quit;
		// The button is 20% of the screen wide, and 286:125 ≈ 2.29 gives its height.
		button2.SetPositionForced(0.5f, 0.8f,0.2f,  -1, 0.5f , 0);
		button2.SetRatioWidthHeight(W / H);
		containerGameOver.AddElement(button2);
		buttonUIGameOverGoBackToMenu=button2;

				W=359;
				H=283;

				float centerX=185;
				float centerY=125;

				button2=new GuiButton(containerGameOver, null);
				button2.type=button2.TYPE_CLICKABLE;
				button2.texture=mTexturesLibrary.mUI_Sticker_Highscore;
				// The last pair is a point inside the 359×283 sticker image, as fractions of its
				// size: 185/359 ≈ 0.515 and 125/283 ≈ 0.442.
				button2.SetPositionForced(0.8f, 0.85f, 0.17f, -1,   centerX/W, centerY/H );
				button2.SetRatioWidthHeight(W/H);
				containerGameOver.AddElement(button2);
				buttonUIGameOverStickerHighscore=button2;

				W=359;
				H=283;

				centerX=185;
				centerY=125;

				button2=new GuiButton(containerGameOver, null);
				button2.type=button2.TYPE_CLICKABLE;
				button2.texture=mTexturesLibrary.mUI_Sticker_BestDistance;
				// This mirrors the highscore sticker at x 0.2 with the same image proportions.
				button2.SetPositionForced(0.2f, 0.85f, 0.17f, -1,   centerX/W, centerY/H );
				button2.SetRatioWidthHeight(W/H);
				containerGameOver.AddElement(button2);
				buttonUIGameOverStickerBestDistance=button2;

		//STAGE COMPLETED STICKER
		W=359;
				H=283;

				centerX=185;
				centerY=125;

				button2=new GuiButton(containerGameOver, null);
				button2.type=button2.TYPE_CLICKABLE;
				button2.texture=mTexturesLibrary.mUI_Sticker_StageCompleted;
				// The same 359×283 proportions and point fractions apply, at a third position.
				button2.SetPositionForced(0.22f, 0.2f, 0.17f, -1,   centerX/W, centerY/H );
				button2.SetRatioWidthHeight(W/H);
				containerGameOver.AddElement(button2);
				buttonUIGameOverStickerLevelUp=button2;
}
}
