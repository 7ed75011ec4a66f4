package jojo.skyball3.engine;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.Texture;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec4f;

/**
 * Builds the main menu widget trees: the boosters panel and the advertisement panel. Widgets that
 * change later are kept in public fields.
 */
public class MainMenu {

	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);
	
	private GuiContainer containerMainTitle;   // the children container of mainMenu for title
	
	
	public GuiContainer containerGetAsteroidWars;   // the advertisement panel
	
	// Set by InitializeContainerBoosters()
	public GuiContainer containerBoostersMainPanel;      // the boosters panel
	public GuiContainer containerBoosters_containerInfo; // container for the pannel containing text on top of boosters panel
	public GuiButton containerBoosters_InfoTitle;        // the text of the title      
	public GuiButton containerBoosters_textInfo1;        // the first text line
	public GuiButton containerBoosters_textInfo2;        // the second text line
	public GuiButton containerBoosters_boostersCost;
	public GuiContainer containerBoosters_costInfoContainer;
	public GuiButton containerBoosters_InfoRequirement;
	public GuiButton containerBoosters_BuyButton;  // the button to buy the selected booster
	
	public GuiButton containerMainTitleButtonBack;     // back button
	
	public LabelAscii mLabelAscii = null;


	/**
	 * Builds the boosters screen: back arrow, info panel with title, cost, two text lines,
	 * requirement and the selected-booster cell with its Buy button, then two rows of booster
	 * cells. Each booster cell raises event 26 with its booster id.
	 */
	public void InitializeContainerBoosters() {
		float boosterPannelWidth = 158f;
		float boosterPannelHeight = 91f;


		// Every widget below hangs off containerMainTitle, so it must be set, and mLabelAscii
		// loaded, before this runs; otherwise AddElement and SetText receive null.
		GuiContainer containerInfo = containerMainTitle;

		// Back
		{
			GuiButton buttonArrowLeft = new GuiButton(containerInfo, new GuiEvent(10, 0));
			buttonArrowLeft.type = GuiButton.TYPE_CLICKABLE;
			buttonArrowLeft.texture = mTexturesLibrary.mMenuButton_ArrowLeft;
			// Offsets are pixels in a 158 x 91 reference panel turned into fractions: 2/158 is
			// about 0.013 across, 88/91 is about 0.967 down.
			buttonArrowLeft.SetPositionForced(0.0f, 1.0f, 0.13f,
					-1.0f, 2.0f / boosterPannelWidth, 88.0f / boosterPannelHeight);
			// Keeps the 158:91 shape (about 1.74) so the pixel-based fractions above stay aligned
			// whatever the screen ratio.
			buttonArrowLeft.SetRatioWidthHeight(boosterPannelWidth / boosterPannelHeight);
			containerInfo.AddElement(buttonArrowLeft);
			containerMainTitleButtonBack = buttonArrowLeft;
		}


		// Text container
		float infoPannelHeight = 0.23f;
		float infoPannelPosY = 0.0f; 

		float txtLine1PosY = 0.05f;
		float txtLine1Height = 0.3f;
		float txtLine1PosX = 0.02f;
		float txtLine2PosY = 0.35f;
		float txtLine2Height = 0.25f;
		float txtLine3PosY = 0.65f;
		float txtLine3Height = 0.25f;

		float boosterCellBorder = 0.06f;
		float textSize = 1.0f;

		float costInfoText_PosX = 0.61f;
		float costInfoText_SizeX = 0.20f;


		// Container pannel for texts
		GuiContainer containerPannel = new GuiContainer(containerInfo, null);
		containerPannel.SetPositionForced(0.0f, infoPannelPosY, 0.75f, infoPannelHeight);
		containerPannel.texture = mTexturesLibrary.mUI_Booster_infoPanel;
		containerPannel.SetTextureColor(0.6f,0.6f,0.6f,1.0f);
		containerInfo.AddElement(containerPannel);
		containerBoosters_containerInfo = containerPannel;


		// Text title
		{
			GuiButton text = new GuiButton(containerPannel, null);
			text.type = GuiButton.TYPE_LABEL;
			text.SetPositionForced(txtLine1PosX, txtLine1PosY, 0.55f, txtLine1Height);
			text.SetText("Ready to go?", mLabelAscii, textSize);
			text.SetTextColor(0.95f, 0.2f, 0.2f, 1.0f);
			text.SetTextAlignment(0, 0.0f, 2, 0.0f);
			text.SetTextWidthLimitFlag(1, 1.0f);
			containerPannel.AddElement(text);
			containerBoosters_InfoTitle = text;
		}

		// AreaCost
		{
			GuiContainer containerCost = new GuiContainer(containerInfo, null);
			containerCost.SetPositionForced(costInfoText_PosX, txtLine1PosY, costInfoText_SizeX, txtLine1Height);
			containerPannel.AddElement(containerCost);
			containerBoosters_costInfoContainer = containerCost;

			// Icon
			{
				GuiButton button = new GuiButton(containerCost, null);
				button.type = GuiButton.TYPE_LABEL;
				button.texture = mTexturesLibrary.mUICredits;
				button.SetPositionForced(0.05f, 0.5f, 0.3f, -1.0f, 0.0f, 0.5f);
				button.SetPositionForcedMaxSize(-1.0f, 1.0f);
				button.SetStrength(1.0f);
				containerCost.AddElement(button);
			}

			// Text
			{
				GuiButton text = new GuiButton(containerCost, null);
				text.type = GuiButton.TYPE_LABEL;
				text.SetPositionForced(0.33f, 0.0f, 0.65f, 1.0f);
				text.SetText("00", mLabelAscii, textSize);
				text.SetTextColor(1.0f, 1.0f, 1.0f, 1.0f);
				text.SetTextAlignment(0, 0.0f, 2, 0.0f);
				text.SetTextWidthLimitFlag(1, 1.0f);
				containerCost.AddElement(text);
				containerBoosters_boostersCost = text;
			}
		}

		// Text line 1
		{
			GuiButton text = new GuiButton(containerPannel, null);
			text.type = GuiButton.TYPE_LABEL;
			text.SetPositionForced(txtLine1PosX, txtLine2PosY, 0.76f, txtLine2Height);
			text.SetText("Get upgrades and boosters before starting", mLabelAscii, textSize);
			text.SetTextColor(1.0f, 1.0f, 1.0f, 1.0f);
			text.SetTextAlignment(0, 0.0f, 2, 0.0f);
			text.SetTextWidthLimitFlag(1, 1.0f);
			containerPannel.AddElement(text);
			containerBoosters_textInfo1 = text;
		}
		// Text line 2
		{
			GuiButton text = new GuiButton(containerPannel, null);
			text.type = GuiButton.TYPE_LABEL;
			text.SetPositionForced(txtLine1PosX, txtLine3PosY, 0.76f, txtLine3Height);
			text.SetText("Get upgrades and boosters before starting", mLabelAscii, textSize);
			text.SetTextColor(1.0f, 1.0f, 1.0f, 1.0f);
			text.SetTextAlignment(0, 0.0f, 2, 0.0f);
			text.SetTextWidthLimitFlag(1, 1.0f);
			containerPannel.AddElement(text);
			containerBoosters_textInfo2 = text;
		}

		// Booster info cell
		{
			// Container for all the panel (special cell)
			GuiContainer containerPannel2 = new GuiContainer(containerPannel, null);
			containerPannel2.SetPositionForced(0.99f, 0.03f, -1.0f, 0.9f, 1.0f, 0.0f);
			containerPannel2.canClickOutsideTheElement = true;
			containerPannel.AddElement(containerPannel2);

			// This booster comes from the constructor with id -1, not from Booster.GetBooster, and
			// only repeats whichever booster is selected.
			booster_redisplaySelectedBooster = new Booster(this, -1);
			// Uses event 27, the same as the Buy button, so clicking the icon and clicking Buy
			// raise the same event.
			GuiEvent event = new GuiEvent(27, 0);
			InitializeUIBooster(containerPannel2, event,
					booster_redisplaySelectedBooster, mTexturesLibrary.mUI_Booster_Wings, 
					0.0f, 0.36585367f, 1.0f, 2);

			// Dims the whole special cell and makes it 75% opaque. The Buy button opts out of this
			// below.
			containerPannel2.SetContainerColorMultiplicorColor(0.9f, 0.9f, 0.9f, 0.75f);

			//  Buy Button
			float borderPos = 0.5f;
			GuiButton link = new GuiButton(containerPannel2, new GuiEvent(27, 0));
			// Keeps Buy at full color and opacity inside the dimmed cell.
			link.elementColorImpactedByParentColor = false;
			link.type = GuiButton.TYPE_CLICKABLE;
			link.SetPositionForced(borderPos, 0.45f, 1.0f, 0.40f, 0.5f, 0.5f);
			link.SetText("Buy", mLabelAscii, 1.0f);
			link.SetTextColor(0.95f, 0.2f, 0.2f, 1.0f);
			link.SetTextAlignment(2, 0.0f, 1, 0.0f);
			link.SetTextWidthLimitFlag(1, 1.0f);
			containerPannel2.AddElement(link);
			containerBoosters_BuyButton = link;

			//  Requirement
			txtLine1PosX = 0.45f;
			float txtRequirement_SizeX = 0.35f;
			GuiButton text = new GuiButton(containerPannel, null);
			text.type = GuiButton.TYPE_LABEL;
			text.SetPositionForced(txtLine1PosX, txtLine1PosY, txtRequirement_SizeX, txtLine1Height);
			text.SetText("Require: level X", mLabelAscii, 0.8f);
			text.SetTextColor(0.95f, 0.2f, 0.2f, 1.0f);
			text.SetTextAlignment(1, 0.0f, 1, 0.0f);
			text.SetTextWidthLimitFlag(1, 1.0f);
			containerPannel.AddElement(text);
			containerBoosters_InfoRequirement = text;
		}

		// Starts just under the 0.23-high info panel, leaving a 0.02 gap.
		float containerBoosterPosY = 0.25f;

		{
			GuiContainer containerBoosterPannel = new GuiContainer(containerInfo, null);
			containerBoosterPannel.SetPositionForced(0.0f, containerBoosterPosY, 1.0f, 0.48f);
			containerInfo.AddElement(containerBoosterPannel);
			containerBoostersMainPanel = containerBoosterPannel;

			// Row upper
			{
				GuiContainer containerRow = new GuiContainer(containerBoosterPannel, null);
				containerRow.SetPositionForced(0.0f, 0.0f, 1.0f, 0.45f);
				// Cells are laid out in the order they are added, so the booster ids (0, 1, 4, 3
				// here; 10, 12, 13, 7, 8 below) set the on-screen order, not their numeric value.
				containerRow.SetOrientation(1);
				containerRow.SetAlignment(2, 0);
				containerRow.canClickOutsideTheElement = true;
				containerBoosterPannel.AddElement(containerRow);

				// Cell
				{	
					//  Wings
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 0;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_Wings, 
								0.0f, 0.36585367f, 1.0f, 2);
					}

					//  Repair
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 1;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_Repair, 
								0.0f, 0.36585367f, 1.0f, 2);
					}

					//  Bonus ScoreTransfer
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 4;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_TransferScore, 
								0.45f, 0.79268295f, 0.55f, 0);
					}

					//  Free hits
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 3;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_FreeHits, 
								0.18f, 0.36585367f, 0.8f, 0);
					}
				}
			}

			// Row lower
			{
				GuiContainer containerRow = new GuiContainer(containerBoosterPannel, null);
				// Starts at 0.5 so the two 0.45-high rows leave a 0.05 gap between them.
				containerRow.SetPositionForced(0.0f, 0.5f, 1.0f, 0.45f);
				containerRow.SetOrientation(1);
				containerRow.SetAlignment(2, 0);
				containerRow.canClickOutsideTheElement = true;
				containerBoosterPannel.AddElement(containerRow);

				// Cell
				{	
					//  Magnet
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 10;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_Magnet, 
								0.0f, 0.36585367f, 1.0f, 2);
					}

					//  Shield
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 12;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_Shield, 
								0.0f, 0.36585367f, 1.0f, 2);
					}

					//  Weight
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 13;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_Weight, 
								0.0f, 0.36585367f, 1.0f, 2);
					}

					//  Luck
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 7;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_Luck, 
								0.0f, 0.36585367f, 1.0f, 2);
					}

					//  Improve combo speed
					{
						GuiContainer containerCell = new GuiContainer(containerRow, null);
						containerCell.SetBorderRatio(boosterCellBorder, boosterCellBorder, 0.0f, 0.0f);
						containerRow.AddElement(containerCell);
						int idBooster = 8;
						GuiEvent event = new GuiEvent(26, idBooster);
						InitializeUIBooster(containerCell, event,
								Booster.GetBooster(idBooster), mTexturesLibrary.mUI_Booster_ImproveComboSpeed, 
								0.0f, 0.36585367f, 1.0f, 2);
					}
				}
			}
		}
	}
	
	public Booster booster_redisplaySelectedBooster;

	/**
	 * Fills one booster cell with three layers in this order: selection background, icon and count
	 * text. A null event makes the icon a plain label. With a null booster the widgets are still
	 * created, but no booster is given references to them.
	 */
	public void InitializeUIBooster(
			GuiContainer boostersContainer,
			GuiEvent event, Booster booster, 
			Texture texture, float txtPosX, float txtPosY, float txtWidth, 
			int txtHorizontalAlignmentFlag) {
		// Background selection 
		GuiButton boosterButtonSelectedBG;
		{
			GuiButton boosterButton = new GuiButton(boostersContainer, null);
			boosterButton.type = GuiButton.TYPE_LABEL;
			boosterButton.SetPositionForced(0.0f, 0.0f, 1.0f, 1.0f);
			boosterButton.texture = mTexturesLibrary.mUI_Booster_SelectionQuad;
			// Starts with zero alpha so no cell looks selected until the color is changed through
			// the reference handed to the booster.
			boosterButton.SetTextureColor(0.0f, 0.0f, 0.0f, 0.0f);
			boostersContainer.AddElement(boosterButton);
			boosterButtonSelectedBG = boosterButton;
		}

		// Texture
		GuiButton boosterTexture;
		{
			float offset = 0.02f;
			GuiButton boosterButton = new GuiButton(boostersContainer, event);
			boosterButton.type = event == null ? GuiButton.TYPE_LABEL : GuiButton.TYPE_CLICKABLE;
			// Insets the icon by 0.02 on each side, giving 0.96 of the cell in both directions.
			boosterButton.SetPositionForced(offset, offset, 1.0f - 2.0f * offset, 1.0f - 2.0f * offset);
			boosterButton.texture = texture;
			boostersContainer.AddElement(boosterButton);
			boosterTexture = boosterButton;
		}

		// Text
		GuiButton boosterText;
		{
			GuiButton boosterButton = new GuiButton(boostersContainer, null);
			boosterButton.type = GuiButton.TYPE_LABEL;
			boosterButton.SetPositionForced(txtPosX, txtPosY, txtWidth, 0.32f, 0.0f, 1.0f);
			// "0" is only a starting value; the booster gets this label through SetUIReferences so
			// it can replace it.
			boosterButton.SetText("0", mLabelAscii, 1.0f);
			boosterButton.SetTextColor(0.9f, 0.9f, 0.9f, 1.0f);
			boosterButton.SetTextAlignment(txtHorizontalAlignmentFlag, 0.0f, 2, 0.0f);
			boosterButton.SetTextWidthLimitFlag(1, 1.0f);
			boostersContainer.AddElement(boosterButton);
			boosterText = boosterButton;

		}
		if (booster != null) {
			booster.SetUIReferences(boostersContainer, boosterTexture, boosterButtonSelectedBG, boosterText);
		}
		
	}


	/**
	 * Initialize advertisement panel
	 */
	public void InitializeContainerAdvertisementPanel() {
		containerGetAsteroidWars = new GuiContainer(null, null);
		containerGetAsteroidWars.SetContainerAvailableSpaceBorderRatio(0, 0, 0.0f, 0.0f);
		containerGetAsteroidWars.SetOrientation(0);
		containerGetAsteroidWars.SetAlignment(2, 0);


		GuiContainer containerAdvertisement = new GuiContainer(containerGetAsteroidWars, null);

		containerAdvertisement.texture = mTexturesLibrary.mDiamondYellow;
		// Black at 0.2 alpha gives a faint dark tint behind the ad image.
		containerAdvertisement.textureColor = new Vec4f(0f, 0f, 0f, 0.2f);
		containerAdvertisement.SetPositionForced(0f, 0f, 1.0f, 1.0f);
		containerAdvertisement.SetContainerAvailableSpaceBorderRatio(0.05f, 0.05f, 0.02f, 0.02f);
		containerAdvertisement.SetOrientation(0);
		containerAdvertisement.SetAlignment(2, 0);
		containerGetAsteroidWars.AddElement(containerAdvertisement);

		// Pixel size of the ad image. The button rectangles below are pixel coordinates in it,
		// divided by these sizes.
		float sizeX = 600.0f;
		float sizeY = 400.0f;
		GuiContainer containerBG = new GuiContainer(containerAdvertisement, null);
		containerBG.texture = mTexturesLibrary.mAdAsteroidWars;
		containerBG.SetStrength(1.0f);
		// Locks the 3:2 shape (600/400 = 1.5) so the clickable areas stay over the art they match.
		containerBG.SetRatioWidthHeight(sizeX / sizeY);
		containerAdvertisement.AddElement(containerBG);

		GuiButton buttonAdvertisementLeft = new GuiButton(containerBG, new GuiEvent(36, 0));
		buttonAdvertisementLeft.type = GuiButton.TYPE_CLICKABLE;
		// 35/600 is about 0.058 across, 290/400 = 0.725 down, 200/600 is about 0.333 wide, 110/400
		// = 0.275 high; the bottom edge, 290 + 110 = 400, meets the image's lower border.
		buttonAdvertisementLeft.SetPositionForced(35.0f/sizeX, 290.0f/sizeY, 200.0f/sizeX, 110.0f/sizeY);
		containerBG.AddElement(buttonAdvertisementLeft);

		GuiButton buttonAdvertisementRight = new GuiButton(containerBG, new GuiEvent(37, 0));
		buttonAdvertisementRight.type = GuiButton.TYPE_CLICKABLE;
		// Same size and height as the left area, starting at 330/600 = 0.55 across, and raises
		// event 37 instead of 36.
		buttonAdvertisementRight.SetPositionForced(330.0f/sizeX, 290.0f/sizeY, 200.0f/sizeX, 110.0f/sizeY);
		containerBG.AddElement(buttonAdvertisementRight);
	}
	
}
