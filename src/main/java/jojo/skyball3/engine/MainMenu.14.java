package jojo.skyball3.engine;

import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec4f;

public class MainMenu {
	public Booster booster_redisplayLifeSaverBooster;
	public Booster booster_redisplayLifeSaverBooster2;

	/**
	 * The library is built in the field initializer with this instance, so its textures are
	 * available to every Initialize method.
	 */
	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);



	public GuiContainer	containerGameOverKeepGoing;
	public GuiContainer containerGameOverKeepGoing_KeepPlayingContainer;
	public GuiContainer containerGameOverKeepGoing_buyOneMoreLifeSaverContainer;
	public GuiContainer containerGameOverKeepGoing_objectives;
	public GuiContainer[] containerGameOverKeepGoing_objectiveContainer;
	public GuiButton[] containerGameOverKeepGoing_objectiveContainerPercentageCompletion;
	public GuiButton[] containerGameOverKeepGoing_objectiveLabel;
	public GuiButton[] containerGameOverKeepGoing_objectiveCheckedIcon;
	public GuiButton containerGameOverKeepGoing_objectiveStageLabel;
	public GuiButton containerGameOverKeepGoing_BuyButton;
	public GuiButton containerGameOverKeepGoing_NoMoreLifeSaver_title;
	public GuiButton containerGameOverKeepGoing_oneMoreLifeSaver_price;
	public GuiButton containerGameOverKeepGoing_title;
	public GuiButton containerGameOverKeepGoing_SaveMeButton;

	/**
	 * Both label fonts start as null and are read when the Initialize methods run, so assign them
	 * before calling those methods.
	 */
	public LabelAscii mLabelAscii = null;
	public LabelAscii mLabelAsciiWithoutStroke = null;


	public void InitializeContainerGameOverKeepGoing() {
		// This is a root container with no parent and no border, so its children's positions are
		// relative to the full area.
		containerGameOverKeepGoing = new GuiContainer(null, null);
		containerGameOverKeepGoing.SetContainerAvailableSpaceBorderRatio(0, 0, 0, 0);

		containerGameOverKeepGoing.texture = mTexturesLibrary.mDiamondYellow;
		containerGameOverKeepGoing.SetTextureColor(0, 0, 0, 0.15f);
		containerGameOverKeepGoing.SetOrientation(0);
		containerGameOverKeepGoing.SetAlignment(2, 2);

		GuiContainer container = null;
		GuiButton button = null;

		int W;
		int H;

		float mainContainerX = 0.30f;
		float mainContainerY = 0.0f;
		float mainContainerH = 0.4f;
		float mainContainerW = 0.4f;


		float titleStartY = 0.00f;
		float titleHeight = 0.22f;
		float containerStartY = 0.25f;
		float containerHeight = 0.5f*0.375f;
		float containerOffset = 0.00f;

		// Panel artwork is 600 x 65, so the width/height ratio is about 9.23. The child offsets
		// below are pixel positions divided by this width.
		float objPanelW = 10.00f*60.0f;
		float objPanelH = 65.0f;

		containerGameOverKeepGoing_objectives = new GuiContainer(containerGameOverKeepGoing, null);
		containerGameOverKeepGoing_objectives.SetPositionForced(mainContainerX, mainContainerY, mainContainerW, mainContainerH);
		containerGameOverKeepGoing.AddElement(containerGameOverKeepGoing_objectives);



		W = 325;
		H = 72;
		container = new GuiContainer(containerGameOverKeepGoing_objectives, null);
		container.texture = mTexturesLibrary.mUI_Quad_BG5;
		container.SetPositionForced(0.5f, titleStartY, -1, titleHeight, 0.5f, 0.0f);
		// The float cast matters. 325/72 gives about 4.51, while integer division would give 4 and
		// distort the title plate.
		container.SetRatioWidthHeight(W/(float)H);
		containerGameOverKeepGoing_objectives.AddElement(container);

		button = new GuiButton(container, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(0, 0, 1, 1);
		button.SetText("Stage 1", mLabelAsciiWithoutStroke, 0.85f);
		button.SetTextColor(0.0f, 0, 0.00f, 1);
		button.SetTextAlignment(2, 0, 1, 0);
		button.SetTextWidthLimitFlag(1, 1.00f);
		container.AddElement(button);
		containerGameOverKeepGoing_objectiveStageLabel = button;


		//Create 4 objectiveContainers
		containerGameOverKeepGoing_objectiveContainer = new GuiContainer[4];
		containerGameOverKeepGoing_objectiveContainerPercentageCompletion = new GuiButton[4];
		containerGameOverKeepGoing_objectiveLabel = new GuiButton[4];
		containerGameOverKeepGoing_objectiveCheckedIcon = new GuiButton[4];
		// With containerHeight 0.1875 and no offset, the four panels start at 0.25, 0.4375, 0.625
		// and 0.8125 and end at exactly 1.0. A fifth panel or a non-zero containerOffset would run
		// past the bottom of the objectives container.
		for (int i = 0; i < containerGameOverKeepGoing_objectiveContainer.length; i++) {
			container = new GuiContainer(containerGameOverKeepGoing_objectives, null);
			container.texture = mTexturesLibrary.mUI_ObjectivePanelA;
			container.SetPositionForced(0.5f, containerStartY, -1, containerHeight, 0.5f, 0.0f);
			container.SetRatioWidthHeight(objPanelW/objPanelH);
			containerGameOverKeepGoing_objectives.AddElement(container);
			containerGameOverKeepGoing_objectiveContainer[i] = container;
			containerStartY += containerHeight + containerOffset;

			{
				button = new GuiButton(container, null);
				button.type = GuiButton.TYPE_LABEL;
				button.SetPositionForced(0, 0, 1, 1);
				button.texture = mTexturesLibrary.mUI_ObjectivePanelA;
				// This fill layer uses the same texture as its panel and covers the full cell,
				// limited to the first half of U. The green tint at half alpha is set just below.
				button.SetRenderFunctionLimitUV(0.0f, 0.5f, 0, 1);
				button.SetTextureColor(0.4f, 0.8f, 0.4f, 0.5f);
				container.AddElement(button);
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i] = button;
			}

			{
				button = new GuiButton(container, null);
				button.type = GuiButton.TYPE_LABEL;
				// The label starts 15 px in and is 505 px wide (0.025 to about 0.867). That leaves
				// a gap before the check icon, which starts at 545 px.
				button.SetPositionForced(15.0f/objPanelW, 0, 505.0f/objPanelW, 1);
				button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.70f);
				button.SetTextColor(0.00f, 0.0f, 0.00f, 1);
				button.SetTextAlignment(0, 0, 1, 0);
				button.SetTextWidthLimitFlag(1, 1.00f);

				container.AddElement(button);
				containerGameOverKeepGoing_objectiveLabel[i] = button;
			}

			{
				button = new GuiButton(container, null);
				button.type = GuiButton.TYPE_LABEL;
				// The icon starts at 545/600, about 0.908, and is 40 px wide. Its height is capped
				// at 0.95 of the panel and it is kept square by the 1:1 ratio.
				button.SetPositionForced(545.0f/objPanelW, 0.5f, 40.0f/objPanelW, -1, 0.0f, 0.5f);
				button.SetPositionForcedMaxSize(-1, 0.95f);
				button.texture = mTexturesLibrary.mCheckedIcon;
				button.SetTextureColor(0.0f, 0.0f, 0.0f, 0.5f);
				button.SetRatioWidthHeight(1);
				container.AddElement(button);
				containerGameOverKeepGoing_objectiveCheckedIcon[i] = button;
			}
		}



		Vec4f textColorTitle;
		{
			float col = 1f;
			textColorTitle = new Vec4f(col, col, col, 1.0f);
		}

		// This container and the buy-one-more container below use the same rectangle, so they
		// overlap exactly. Each is kept in its own field.
		container = new GuiContainer(containerGameOverKeepGoing, null);
		container.SetPositionForced(0.5f, 0.45f, 0.4f, 0.5f, 0.5f, 0.0f);
		container.texture = mTexturesLibrary.mUI_Quad_BG1;
		container.SetRatioWidthHeight(1.0f);
		containerGameOverKeepGoing.AddElement(container);
		containerGameOverKeepGoing_KeepPlayingContainer = container;

		{
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(0.05f, 0.02f, 0.9f, 0.15f);
			button.SetRatioWidthHeight(1.0f);
			button.SetText("You're falling!", mLabelAscii, 1.0f);
			button.SetTextColor(textColorTitle);
			button.SetTextAlignment(2, 0, 1, 0);
			button.SetTextWidthLimitFlag(1, 1.00f);
			container.AddElement(button);
			containerGameOverKeepGoing_title = button;
		}

		{
			GuiContainer containerCell = new GuiContainer(container, null);
			containerCell.SetPositionForced(0.5f, 0.2f, -1, 0.5f, 0.5f, 0);
			containerCell.SetRatioWidthHeight(1.0f);
			container.AddElement(containerCell);


			{
				booster_redisplayLifeSaverBooster = new Booster(this, -1);
				// Event 24 is also raised by the Save Me button below. Keep both in step if either
				// changes.
				GuiEvent guiEvent = new GuiEvent(24, 0);
				// The booster shares this Booster instance with booster_redisplayLifeSaverBooster,
				// created just above with -1.
				InitializeUIBooster(containerCell, guiEvent, booster_redisplayLifeSaverBooster, mTexturesLibrary.mUI_Booster_Wings, 0, 15.0f/41.0f, 1, 2);
			}
		}
		{
			W = 214;
			H = 64;
			button = new GuiButton(container, new GuiEvent(24, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			// The buttons are capped at 0.44 wide and centred at 0.27 and 0.73, so they span 0.05
			// to 0.49 and 0.51 to 0.95 with no overlap.
			button.SetPositionForced(0.27f, 0.75f, -1, 1.80f, 0.5f, 0.0f);
			button.SetPositionForcedMaxSize(0.44f, -1);
			button.texture = mTexturesLibrary.mMenuButton_SaveMe;
			// 214/64 is 3.34375. Without the cast, integer division would give 3.
			button.SetRatioWidthHeight(W/(float)H);
			container.AddElement(button);
			containerGameOverKeepGoing_SaveMeButton = button;
		}

		{
			W = 214;
			H = 64;
			// Both Race Over buttons raise event 25. Neither is stored in a field.
			button = new GuiButton(container, new GuiEvent(25, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.SetPositionForced(0.73f, 0.75f, -1, 1.80f, 0.5f, 0.0f);
			button.SetPositionForcedMaxSize(0.44f, -1);
			button.texture = mTexturesLibrary.mMenuButton_RaceOver;
			button.SetRatioWidthHeight(W/(float)H);
			container.AddElement(button);
		}

		container = new GuiContainer(containerGameOverKeepGoing, null);
		container.SetPositionForced(0.5f, 0.45f, 0.4f, 0.5f, 0.5f, 0.0f);
		container.texture = mTexturesLibrary.mUI_Quad_BG1;
		container.SetRatioWidthHeight(1.0f);
		containerGameOverKeepGoing.AddElement(container);
		containerGameOverKeepGoing_buyOneMoreLifeSaverContainer = container;

		{
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(0.05f, 0.02f, 0.9f, 0.15f);
			button.SetRatioWidthHeight(1.0f);
			button.SetText("you have no more wings", mLabelAscii, 1.0f);
			button.SetTextColor(textColorTitle);
			button.SetTextAlignment(2, 0, 1, 0);
			button.SetTextWidthLimitFlag(1, 1.00f);
			container.AddElement(button);
			containerGameOverKeepGoing_NoMoreLifeSaver_title = button;
		}

		{
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(0.05f, 0.17f, 0.9f, 0.12f);
			button.SetRatioWidthHeight(1.0f);
			button.SetText("Get 1 more wing now for $..", mLabelAscii, 1.0f);
			button.SetTextColor(textColorTitle);
			button.SetTextAlignment(2, 0, 1, 0);
			button.SetTextWidthLimitFlag(1, 1.00f);
			container.AddElement(button);
			containerGameOverKeepGoing_oneMoreLifeSaver_price= button;
		}

		{
			GuiContainer containerCell = new GuiContainer(container, null);
			containerCell.SetPositionForced(0.5f, 0.32f, -1, 0.4f, 0.5f, 0);
			containerCell.SetRatioWidthHeight(1.0f);
			container.AddElement(containerCell);


			{
				booster_redisplayLifeSaverBooster2 = new Booster(this, -1);
				// Event 35 is also raised by the Buy button below, matching event 24 in the
				// keep-playing container.
				GuiEvent guiEvent = new GuiEvent(35, 0);
				InitializeUIBooster(containerCell, guiEvent, booster_redisplayLifeSaverBooster2, mTexturesLibrary.mUI_Booster_Wings, 0, 15.0f/41.0f, 1, 2);
			}
		}
		{
			W = 214;
			H = 64;
			button = new GuiButton(container, new GuiEvent(35, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.SetPositionForced(0.27f, 0.75f, -1, 1.80f, 0.5f, 0.0f);
			button.SetPositionForcedMaxSize(0.44f, -1);
			button.texture = mTexturesLibrary.mMenuButton_Buy2;
			button.SetRatioWidthHeight(W/(float)H);
			container.AddElement(button);
			containerGameOverKeepGoing_BuyButton = button;
		}

		{
			W = 214;
			H = 64;
			button = new GuiButton(container, new GuiEvent(25, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.SetPositionForced(0.73f, 0.75f, -1, 1.80f, 0.5f, 0.0f);
			button.SetPositionForcedMaxSize(0.44f, -1);
			button.texture = mTexturesLibrary.mMenuButton_RaceOver;
			button.SetRatioWidthHeight(W/(float)H);
			container.AddElement(button);
		}

	}



	
	public GuiContainer containerObjectiveMessage;
	public GuiContainer containerObjectiveMessage_objectiveContainer;
	public GuiButton containerObjectiveMessage_objectiveLabel;
	public GuiButton containerObjectiveMessage_objectiveCheckedIcon;

	public GuiContainer containerStageNumberLabel;
	public GuiContainer containerStageNumberLabel_panel;
	public GuiButton containerStageNumberLabel_StageTextLabel;

	/**
	 * This method builds the same stage-title plate as InitializeContainerGameOverKeepGoing, with
	 * the panel lowered to Y 0.06.
	 */
	public void InitializeStageNumberLabelMessage() {
		containerStageNumberLabel = new GuiContainer(null, null);
		containerStageNumberLabel.SetContainerAvailableSpaceBorderRatio(0, 0, 0, 0);

		GuiContainer container = null;
		GuiButton button = null;

		int W;
		int H;

		float mainContainerX = 0.30f;
		float mainContainerY = 0.06f;
		float mainContainerH = 0.4f;
		float mainContainerW = 0.4f;


		float titleStartY = 0.00f;
		float titleHeight = 0.22f;


		containerStageNumberLabel_panel = new GuiContainer(containerStageNumberLabel, null);
		containerStageNumberLabel_panel.SetPositionForced(mainContainerX, mainContainerY, mainContainerW, mainContainerH);
		containerStageNumberLabel.AddElement(containerStageNumberLabel_panel);


		// 325/72 keeps the plate's aspect ratio the same as in the game-over title.
		W = 325;
		H = 72;
		container = new GuiContainer(containerStageNumberLabel_panel, null);
		container.texture = mTexturesLibrary.mUI_Quad_BG5;
		container.SetPositionForced(0.5f, titleStartY, -1, titleHeight, 0.5f, 0.0f);
		container.SetRatioWidthHeight(W/(float)H);
		containerStageNumberLabel_panel.AddElement(container);

		button = new GuiButton(container, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(0, 0, 1, 1);
		button.SetText("Stage 1", mLabelAsciiWithoutStroke, 0.85f);
		button.SetTextColor(0.0f, 0, 0.00f, 1);
		button.SetTextAlignment(2, 0, 1, 0);
		button.SetTextWidthLimitFlag(1, 1.00f);
		container.AddElement(button);
		containerStageNumberLabel_StageTextLabel = button;



	}

	/**
	 * This method builds a single objective strip at 0.85 that is 0.08 tall, so it ends at 0.93.
	 * It uses the same 600 x 65 panel layout as each game-over objective row but has no completion
	 * fill.
	 */
	public void InitializeContainerObjectiveMessage() {
		containerObjectiveMessage = new GuiContainer(null, null);
		containerObjectiveMessage.SetContainerAvailableSpaceBorderRatio(0, 0, 0, 0);


		GuiContainer container = null;
		GuiButton button = null;


		float containerStartY = 0.85f;
		float containerHeight = 0.5f*0.16f;

		float objPanelW = 10.00f*60.0f;
		float objPanelH = 65.0f;


		container = new GuiContainer(containerObjectiveMessage, null);
		container.texture = mTexturesLibrary.mUI_ObjectivePanelA;
		container.SetPositionForced(0.5f, containerStartY, -1, containerHeight, 0.5f, 0.0f);
		container.SetRatioWidthHeight(objPanelW/objPanelH);
		containerObjectiveMessage.AddElement(container);
		containerObjectiveMessage_objectiveContainer = container;


		{
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(15.0f/objPanelW, 0, 505.0f/objPanelW, 1);
			button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.70f);
			button.SetTextColor(0.00f, 0.0f, 0.00f, 1);
			button.SetTextAlignment(0, 0, 1, 0);
			button.SetTextWidthLimitFlag(1, 1.00f);

			container.AddElement(button);
			containerObjectiveMessage_objectiveLabel = button;
		}

		{
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(545.0f/objPanelW, 0.5f, 40.0f/objPanelW, -1, 0.0f, 0.5f);
			button.SetPositionForcedMaxSize(-1, 0.95f);
			button.texture = mTexturesLibrary.mCheckedIcon;
			// Unlike the game-over rows, this check icon is untinted and fully opaque.
			button.SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
			button.SetRatioWidthHeight(1);
			container.AddElement(button);
			containerObjectiveMessage_objectiveCheckedIcon = button;
		}

	}

}
