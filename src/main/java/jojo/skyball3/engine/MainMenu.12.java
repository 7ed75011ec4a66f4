package jojo.skyball3.engine;

import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec4f;

/**
 * Builds two root GUI trees, the objectives info overlay and the get-more-life overlay, and keeps
 * references to the widgets they create. mainActivity must be set before either Init method runs,
 * because both call getString on it, and a null reference there throws a NullPointerException.
 */
public class MainMenu
{
	// /////////////////////////////////////////////////////////////
	// INITS
	// /////////////////////////////////////////////////////////////
	public void InitializeContainerObjectivesInfo()
	{
		// w and h are only used by the close button at the end, which sets them to the texture's
		// pixel size.
		float w, h;

		{
			float containerSpaceBorderRatioHorizontalTop = 0.0f;
			float containerSpaceBorderRatioVerticalLeft = 0.0f;
			float containerSpaceBorderRatioHorizontalBot = 0.00f;
			float containerSpaceBorderRatioVerticalRight = 0.0f;

			// Both constructor arguments are null, so this is a root container. Its children are
			// attached below with AddElement.
			containerObjectivesInfo = new GuiContainer(null, null);
			containerObjectivesInfo.SetContainerAvailableSpaceBorderRatio(containerSpaceBorderRatioHorizontalTop, containerSpaceBorderRatioHorizontalBot, containerSpaceBorderRatioVerticalLeft, containerSpaceBorderRatioVerticalRight);
			containerObjectivesInfo.texture = mTexturesLibrary.mDiamondYellow;
			containerObjectivesInfo.SetTextureColor(0, 0, 0, 0.15f);
			containerObjectivesInfo.SetOrientation(0);
			containerObjectivesInfo.SetAlignment(2, 2);
			{
				buttonObjectivesInfoCreditsNumber = CreateContainerCredits(containerObjectivesInfo, null);
			}
		}

		{
			{
				// ///////////////////////////////////////////////////////
				final float dialogContainerP1X = 0.0f;
				final float dialogContainerP1Y = 0.00f;
				// The panel spans x 0 to 0.75 and y 0 to 0.23, because the size arguments are P2
				// minus P1.
				final float dialogContainerP2X = 1.0f - 0.25f;
				final float dialogContainerP2Y = 0.23f;
				// ///////////////////////////////////////////////////////

				GuiContainer dialogContainerBck = new GuiContainer(containerObjectivesInfo, null);
				dialogContainerBck.SetPositionForced(dialogContainerP1X, dialogContainerP1Y, dialogContainerP2X - dialogContainerP1X, dialogContainerP2Y - dialogContainerP1Y);
				dialogContainerBck.texture = mTexturesLibrary.mUI_Booster_infoPanel;
				dialogContainerBck.SetTextureColor(0.6f, 0.6f, 0.6f, 1.0f);
				containerObjectivesInfo.AddElement(dialogContainerBck);

				{
					GuiButton button;

					// ////////////////////////////////////////////////////////

					float _dialogTextsW = 0.55f;

					// The three text rows run y 0.05 to 0.35, 0.35 to 0.60 and 0.65 to 0.90, which
					// leaves a 0.05 gap above row 3 only.
					float txtStartX = 0.02f;
					float txtRow1StartY = 0.05f;
					float txtRow1Height = 0.3f;
					float txtRow2StartY = 0.35f;
					float txtRow2Height = 0.25f;
					float txtRow3StartY = 0.65f;
					float txtRow3Height = 0.25f;

					{
						button = new GuiButton(dialogContainerBck, null);
						button.type = GuiButton.TYPE_LABEL;
						button.SetPositionForced(txtStartX, txtRow1StartY, _dialogTextsW, txtRow1Height);
						button.SetText(mainActivity.getString(R.string.buymorelife_purchase_title), mLabelAscii, 1f);
						button.SetTextColor(0.95f, 0.2f, 0.2f, 1f);
						button.SetTextAlignment(0, 0f, 2, 0f);
						button.SetTextWidthLimitFlag(1, 1f);
						dialogContainerBck.AddElement(button);
						containerObjectivesInfo_textTitle = button;
					}
					{
						button = new GuiButton(dialogContainerBck, null);
						button.type = GuiButton.TYPE_LABEL;
						// Rows 2 and 3 are 0.76 wide, wider than the title's 0.55, so they extend
						// under the cost block that starts at x 0.75.
						button.SetPositionForced(txtStartX, txtRow2StartY, 0.76f, txtRow2Height);
						button.SetText(mainActivity.getString(R.string.buymorelife_purchase_info), mLabelAscii, 1f);
						button.SetTextColor(1f, 1f, 1f, 1f);
						button.SetTextAlignment(0, 0f, 2, 0f);
						button.SetTextWidthLimitFlag(1, 1f);
						dialogContainerBck.AddElement(button);
						containerObjectivesInfo_textInfo1 = button;
					}
					{
						button = new GuiButton(dialogContainerBck, null);
						button.type = GuiButton.TYPE_LABEL;
						button.SetPositionForced(txtStartX, txtRow3StartY, 0.76f, txtRow3Height);
						button.SetText("Some info", mLabelAscii, 1f);
						button.SetTextColor(1f, 1f, 1f, 1f);
						button.SetTextAlignment(0, 0f, 2, 0f);
						button.SetTextWidthLimitFlag(1, 1f);
						dialogContainerBck.AddElement(button);
						containerObjectivesInfo_textInfo2 = button;
					}
					{
						float containerCostx = 0.75f;
						// The cost block starts 30% of the title row's height lower: 0.05 + 0.3 *
						// 0.3 = 0.14. It is as tall as the title row, so it ends at 0.44.
						float containerCosty = txtRow1StartY + txtRow1Height * 0.30f;
						float containerCostw = 0.2f;
						float containerCosth = txtRow1Height;
						GuiContainer containerCost = new GuiContainer(dialogContainerBck, null);
						containerCost.SetPositionForced(containerCostx, containerCosty, containerCostw, containerCosth);
						dialogContainerBck.AddElement(containerCost);
						// The skip button added below sits at y 1.1 with height 1.2, outside this
						// container's own 0 to 1 span.
						containerCost.canClickOutsideTheElement = true;
						containerObjectivesInfo_ContainerCost = containerCost;
						{
							button = new GuiButton(containerCost, null);
							button.type = GuiButton.TYPE_LABEL;
							button.texture = mTexturesLibrary.mUICredits;
							// The width is -1 and the last two arguments are 0 and 0.5, both taken
							// from the layout values for this icon.
							button.SetPositionForced(0.05f, 0.5f, -1, 1f, 0f, 0.5f);
							button.SetStrength(1.0f);
							containerCost.AddElement(button);
						}
						{
							button = new GuiButton(containerCost, null);
							button.type = GuiButton.TYPE_LABEL;
							button.SetPositionForced(0.40f, 0f, 0.6f, 1f);
							button.SetText("00", mLabelAscii, 1f);
							button.SetTextColor(1f, 1f, 1f, 1f);
							button.SetTextAlignment(0, 0.0f, 2, 0f);
							button.SetTextWidthLimitFlag(1, 1f);
							containerCost.AddElement(button);
							containerObjectivesInfo_SkipCost = button;
						}

						{
							float bw = 256.0f;
							float bh = 128.0f;
							// Event 34 with data 0 is what this button raises when clicked.
							button = new GuiButton(containerCost, new GuiEvent(34, 0));
							button.type = GuiButton.TYPE_CLICKABLE;
							button.SetPositionForced(1f, 1.1f, -1f, 1.2f, 1f, 0f);
							// 256 / 128 = 2, so the button is twice as wide as it is tall, and the
							// width passed above is -1.
							button.SetRatioWidthHeight(bw / bh);
							button.texture = mTexturesLibrary.mMenuButton_Skip;
							containerCost.AddElement(button);
							containerObjectivesInfo_SkipButton = button;
						}
					}
				} // FRAGMENT DIALOG CONTAINER
			}

			//
			// There is also
			// containerObjectivesInfo_textTitle
			// containerObjectivesInfo_textInfo1
			// containerObjectivesInfo_textInfo2
			//

			// /////////////////////////////////////////////////////
			final float titleX = 0.5f;
			final float titleY = 0.0f;
			final float titleMaxW = -1;
			final float titleMaxH = 0.2f;
			final float titlePX = 0.5f;
			final float titlePY = 0.0f;
			// /////////////////////////////////////////////////////
			final float containerMainX = 0.5f;
			// The objectives area starts a quarter of the way down and is 0.40 wide by 0.5 tall,
			// centred on x 0.5.
			final float containerMainY = 0.25f;
			final float containerMainMaxW = 0.40f;
			final float containerMainMaxH = 0.5f;
			final float containerMainPX = 0.5f;
			final float containerMainPY = 0.0f;
			// /////////////////////////////////////////////////////

			containerObjectivesInfo_objectives = new GuiContainer(containerObjectivesInfo, null);
			containerObjectivesInfo_objectives.SetPositionForced(containerMainX, containerMainY, containerMainMaxW, containerMainMaxH, containerMainPX, containerMainPY);
			containerObjectivesInfo.AddElement(containerObjectivesInfo_objectives);

			// /////////////////////////////////////////////////////
			// TITLE
			// /////////////////////////////////////////////////////

			float titleW = 325f;
			float titleH = 72f;

			// The title uses event 31 with data -1. The objective rows below use event 31 with
			// their index 0 to 3, so -1 tells the title apart from any row.
			GuiContainer container = new GuiContainer(containerObjectivesInfo_objectives, new GuiEvent(31, -1));
			container.texture = mTexturesLibrary.mUI_Quad_BG5;
			container.SetPositionForced(titleX, titleY, titleMaxW, titleMaxH, titlePX, titlePY);
			// 325 / 72 ≈ 4.51. The width passed above is -1, so the shape comes from this ratio
			// and the height limit of 0.2.
			container.SetRatioWidthHeight(titleW / titleH);

			containerObjectivesInfo_objectives.AddElement(container);

			{
				// + 'Stage'
				float px1, py1, pw, ph;
				px1 = 0f;
				py1 = 0f;
				pw = 1f;
				ph = 1f;

				GuiButton button = new GuiButton(container, null);
				button.type = GuiButton.TYPE_LABEL;
				button.SetPositionForced(px1, py1, pw, ph);
				// The label fills its whole parent, so the text is placed only by alignment and
				// the 0.85 scale.
				button.SetText("Stage 1", mLabelAsciiWithoutStroke, 0.85f);
				button.SetTextColor(0f, 0f, 0f, 1.0f);
				button.SetTextAlignment(2, 0.0f, 1, 0f);
				button.SetTextWidthLimitFlag(1, 1.0f);
				container.AddElement(button);
				containerObjectivesInfo_objectiveStageLabel = button;
			}
		}

		// /////////////////////////////////////////////////////
		// OBJECTIVES
		// /////////////////////////////////////////////////////
		{
			// /////////////////////////////////////////////////////
			final float objectiveContainerStartX = 0.5f;
			final float objectiveContainerStartY = 0.25f;
			// Width -1 again. Each row's width follows from the 0.175 height and the 600:65
			// texture ratio, which is about 9.23.
			final float objectiveContainerMaxW = -1;
			final float objectiveContainerMaxH = 0.175f;
			final float objectiveContainerPX = 0.5f;
			final float objectiveContainerPY = 0.0f;
			final float objectiveContainerOffsetY = 0.02f;
			// /////////////////////////////////////////////////////
			final float objectiveContainerUVRatioW = 600f;
			final float objectiveContainerUVRatioH = 65f;
			final float objectiveContainerUVRatioLabelMarginLeft = 15f;
			final float objectiveContainerUVRatioLabelW = 505f;
			final float objectiveContainerUVRatioCheckMarginLeft = 545f;
			final float objectiveContainerUVRatioCheckW = 40f;
			// /////////////////////////////////////////////////////

			containerObjectivesInfo_objectiveContainer = new GuiContainer[4];
			containerObjectivesInfo_objectiveLabel = new GuiButton[4];
			containerObjectivesInfo_objectiveCheckedIcon = new GuiButton[4];
			containerObjectivesInfo_objectiveSkipIcon = new GuiButton[4];

			float tempValueX = objectiveContainerStartX;
			float tempValueY = objectiveContainerStartY;
			float tempValueX2 = objectiveContainerPX;

			// Passed as the text scale of every objective label.
			final float objectiveTextRatioMaxWidthCorrection = 0.7f;

			for (int index = 0; index < 4; ++index)
			{
				GuiContainer containerObjective = new GuiContainer(containerObjectivesInfo_objectives, new GuiEvent(31, index));

				containerObjective.texture = mTexturesLibrary.mUI_ObjectivePanelA;
				containerObjective.SetPositionForced(tempValueX, tempValueY, objectiveContainerMaxW, objectiveContainerMaxH, tempValueX2, objectiveContainerPY);
				containerObjective.SetRatioWidthHeight(objectiveContainerUVRatioW / objectiveContainerUVRatioH);

				containerObjectivesInfo_objectives.AddElement(containerObjective);
				containerObjectivesInfo_objectiveContainer[index] = containerObjective;

				// The step is 0.175 + 0.02 = 0.195, so the rows start at y 0.25, 0.445, 0.64 and
				// 0.835. The last row ends at 1.01.
				tempValueY += objectiveContainerMaxH + objectiveContainerOffsetY;

				// 'Objective Label' Button
				{
					float px1, py1, pw, ph;
					// 15 / 600 = 0.025 from the left, and the width is 505 / 600 ≈ 0.842.
					px1 = objectiveContainerUVRatioLabelMarginLeft / objectiveContainerUVRatioW;
					py1 = 0f;
					pw = objectiveContainerUVRatioLabelW / objectiveContainerUVRatioW;
					ph = 1f;

					GuiButton button = new GuiButton(containerObjective, null);
					button.type = GuiButton.TYPE_LABEL;
					button.SetPositionForced(px1, py1, pw, ph);
					button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, objectiveTextRatioMaxWidthCorrection);
					button.SetTextColor(0f, 0f, 0f, 1.0f);
					button.SetTextAlignment(0, 0.0f, 1, 0f);
					button.SetTextWidthLimitFlag(1, 1.0f);
					containerObjective.AddElement(button);
					containerObjectivesInfo_objectiveLabel[index] = button;
				}

				// 'Objective Check' Button
				{
					float px1, py1, pw, ph;
					// 545 / 600 ≈ 0.908 from the left and 40 / 600 ≈ 0.067 wide. The last two
					// arguments, 0 and 0.5, go with y 0.5.
					px1 = objectiveContainerUVRatioCheckMarginLeft / objectiveContainerUVRatioW;
					py1 = 0.5f;
					pw = objectiveContainerUVRatioCheckW / objectiveContainerUVRatioW;
					ph = -1f;
					float px2 = 0.0f;
					float py2 = 0.5f;
					float maxH = 0.95f;

					GuiButton button = new GuiButton(containerObjective, null);
					button.type = GuiButton.TYPE_LABEL;
					button.SetPositionForced(px1, py1, pw, ph, px2, py2);
					// The height is capped at 0.95 of the row, and the square ratio sets the
					// width.
					button.SetPositionForcedMaxSize(-1, maxH);
					button.texture = mTexturesLibrary.mCheckedIcon;
					button.SetTextureColor(0.0f, 0.0f, 0.0f, 0.5f);
					button.SetRatioWidthHeight(1.0f);
					containerObjective.AddElement(button);
					containerObjectivesInfo_objectiveCheckedIcon[index] = button;
				}

				// 'Objective Skip' Button
				{
					float px1, py1, pw, ph;
					// Made 5 pixels further left and 15 pixels wider than the check icon: 540 /
					// 600 = 0.9 and 55 / 600 ≈ 0.092. With a cap of 1.0 instead of 0.95, it covers
					// the check area.
					px1 = (objectiveContainerUVRatioCheckMarginLeft - 5f) / objectiveContainerUVRatioW;
					py1 = 0.5f;
					pw = (objectiveContainerUVRatioCheckW + 15f) / objectiveContainerUVRatioW;
					ph = -1f;
					float px2 = 0.0f;
					float py2 = 0.5f;
					float maxH = 1.0f;

					GuiButton button = new GuiButton(containerObjective, null);
					button.type = GuiButton.TYPE_LABEL;
					button.SetPositionForced(px1, py1, pw, ph, px2, py2);
					button.SetPositionForcedMaxSize(-1, maxH);
					button.texture = mTexturesLibrary.mMenuButton_Close;
					button.SetRatioWidthHeight(1.0f);
					containerObjective.AddElement(button);
					containerObjectivesInfo_objectiveSkipIcon[index] = button;
				}
			}
		}

		// /////////////////////////////////////////////////////
		// MAIN CLOSE BUTTON
		// /////////////////////////////////////////////////////
		{
			w = 128f;
			h = 128f;

			GuiButton button;
			// Event 32 with data 0. The get-more-life close button uses event 17 for the same
			// layout.
			button = new GuiButton(containerObjectivesInfo, new GuiEvent(32, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.texture = mTexturesLibrary.mMenuButton_Close;
			// 120 / 128 = 0.9375 for both of the last two arguments. The same geometry is used for
			// the close button in InitializeContainerGetMoreLife.
			button.SetPositionForced(1f, 1f, 0.09f, -1, 120f / w, 120f / h);
			button.SetRatioWidthHeight(1f);
			containerObjectivesInfo.AddElement(button);
		}
	}

	// /////////////////////////////////////////////////////////////
	// GET MORE LIFE MESSAGE
	// /////////////////////////////////////////////////////////////
	public void InitializeContainerGetMoreLife()
	{
		// x, y, w and h are reused as scratch. They hold fractions for containerBuyLives and pixel
		// sizes for the arrow, trade and close textures. Each block sets them before it reads
		// them.
		float x, y, w, h;
		float buttonWidthHeightRatio;
		{
			float containerSpaceBorderRatioHorizontalTop = 0.0f;
			float containerSpaceBorderRatioVerticalLeft = 0.0f;
			float containerSpaceBorderRatioHorizontalBot = 0.00f;
			float containerSpaceBorderRatioVerticalRight = 0.0f;

			containerGetMoreLife = new GuiContainer(null, null);
			containerGetMoreLife.SetContainerAvailableSpaceBorderRatio(containerSpaceBorderRatioHorizontalTop, containerSpaceBorderRatioHorizontalBot, containerSpaceBorderRatioVerticalLeft, containerSpaceBorderRatioVerticalRight);
			containerGetMoreLife.texture = mTexturesLibrary.mDiamondYellow;
			containerGetMoreLife.SetTextureColor(0, 0, 0, 0.15f);
			containerGetMoreLife.SetOrientation(0);
			containerGetMoreLife.SetAlignment(2, 2);
			{
				buttonGetMoreLifeCreditsNumber = CreateContainerCredits(containerGetMoreLife, null);
			}
		}

		{
			{
				// ///////////////////////////////////////////////////////
				final float dialogContainerP1X = 0.0f;
				final float dialogContainerP1Y = 0.00f;
				final float dialogContainerP2X = 1.0f - 0.25f;
				final float dialogContainerP2Y = 0.23f;

				final float dialogContainerMaxX = 0.30f;
				final float dialogContainerMaxY = 0.40f;
				// ///////////////////////////////////////////////////////

				GuiContainer dialogContainerBck = new GuiContainer(containerGetMoreLife, null);
				// Same 0.75 by 0.23 panel as in the objectives overlay, plus two more arguments,
				// 0.30 and 0.40.
				dialogContainerBck.SetPositionForced(dialogContainerP1X, dialogContainerP1Y, dialogContainerP2X - dialogContainerP1X, dialogContainerP2Y - dialogContainerP1Y, dialogContainerMaxX, dialogContainerMaxY);
				dialogContainerBck.texture = mTexturesLibrary.mUI_Booster_infoPanel;
				dialogContainerBck.SetTextureColor(0.6f, 0.6f, 0.6f, 1.0f);
				containerGetMoreLife.AddElement(dialogContainerBck);

				{
					GuiButton button;

					// ////////////////////////////////////////////////////////

					float txtStartX = 0.32f;
					// Text rows run y 0.44 to 0.70 and 0.70 to 0.94 and start at x 0.32.
					float txtRow1StartY = 0.44f;
					float txtRow1Height = 0.26f;
					float txtRow2StartY = 0.70f;
					float txtRow2Height = 0.24f;

					{
						button = new GuiButton(dialogContainerBck, null);
						button.type = GuiButton.TYPE_LABEL;
						button.SetPositionForced(txtStartX, txtRow1StartY, 0.55f, txtRow1Height);
						button.SetText(mainActivity.getString(R.string.buymorelife_purchase_title), mLabelAscii, 1f);
						button.SetTextColor(0.95f, 0.2f, 0.2f, 1f);
						button.SetTextAlignment(0, 0f, 2, 0f);
						button.SetTextWidthLimitFlag(1, 1f);
						dialogContainerBck.AddElement(button);
					}
					{
						button = new GuiButton(dialogContainerBck, null);
						button.type = GuiButton.TYPE_LABEL;
						button.SetPositionForced(txtStartX, txtRow2StartY, 0.76f, txtRow2Height);
						button.SetText(mainActivity.getString(R.string.buymorelife_purchase_info), mLabelAscii, 1f);
						button.SetTextColor(1f, 1f, 1f, 1f);
						button.SetTextAlignment(0, 0f, 2, 0f);
						button.SetTextWidthLimitFlag(1, 1f);
						dialogContainerBck.AddElement(button);
					}
				} // FRAGMENT DIALOG CONTAINER
			}

			// ////////////////////////////////////////////////////////////////////////
			Vec4f containerColor = new Vec4f(1f, 1f, 1f, 1f);
			Vec4f textColor = new Vec4f(1f, 1f, 1f, 1f);

			// The four items inside containerBuyLives stack without gaps: credits 0.1 to 0.3,
			// arrow 0.3 to 0.5, life 0.5 to 0.7, then the trade button at 0.93.
			float creditsPX = 0.13f;
			float creditsPY = 0.1f;
			float creditsRatioH = 0.2f;

			float arrowPX = 0.16f;
			float arrowPY = 0.3f;
			float arrowRatioH = 0.2f;

			float lifePX = 0.13f;
			float lifePY = 0.5f;
			float lifeRatioH = 0.2f;

			float buyPY1 = 0.93f;
			float buyRatioH = 0.2f;

			// ////////////////////////////////////////////////////////////////////////

			x = 0.3f;
			y = 0.25f;
			w = 0.4f;
			h = 0.6f;
			GuiContainer containerBuyLives = new GuiContainer(containerGetMoreLife, null);
			containerBuyLives.SetPositionForced(x, y, w, h);
			containerBuyLives.texture = mTexturesLibrary.mUI_Quad_BG4;
			containerBuyLives.SetTextureColor(containerColor);
			containerGetMoreLife.AddElement(containerBuyLives);

			float px1 = creditsPX;
			float py1;
			// 1 - 0.13 = 0.87, so this row reaches the right edge of containerBuyLives.
			float pw = 1f - creditsPX;
			float ph = creditsRatioH;
			py1 = creditsPY;
			{
				GuiContainer containerCredits = new GuiContainer(containerBuyLives, null);
				containerCredits.SetPositionForced(px1, py1, pw, ph);
				containerBuyLives.AddElement(containerCredits);
				{
					float sx1, sy1;
					float sw = 0.25f;
					float sh = 1f;
					sx1 = 0f;
					sy1 = 0f;
					GuiButton button;
					button = new GuiButton(containerCredits, null);
					button.type = GuiButton.TYPE_LABEL;
					button.texture = mTexturesLibrary.mUICredits;
					button.SetPositionForced(sx1, sy1, -1f, sh);
					// The icon's width is -1 here, so it is set by the square ratio and capped at
					// 0.25 of the row. The text next to it starts at 0.25.
					button.SetPositionForcedMaxSize(sw, sh);
					button.SetStrength(1.0f);
					button.SetRatioWidthHeight(1f);
					containerCredits.AddElement(button);
				}
				{
					float sx1, sy1;
					float sw = 0.8f;
					float sh = 1f;
					sx1 = 0.25f;
					sy1 = 0f;
					GuiButton button;
					button = new GuiButton(containerCredits, null);
					button.type = GuiButton.TYPE_LABEL;
					button.SetPositionForced(sx1, sy1, sw, sh);
					button.SetText("x10000", mLabelAscii, 0.8f);
					button.SetTextColor(textColor);
					button.SetTextAlignment(0, 0.0f, 1, 0f);
					button.SetTextWidthLimitFlag(1, 1f);
					containerCredits.AddElement(button);
				}
			}
			{
				w = 54f;
				h = 90f;
				// 54 / 90 = 0.6, a portrait arrow 0.2 high.
				buttonWidthHeightRatio = w / h;
				float sx1, sy1;
				float sh = arrowRatioH;
				sx1 = arrowPX;
				sy1 = arrowPY;
				GuiButton button;
				button = new GuiButton(containerBuyLives, null);
				button.type = GuiButton.TYPE_LABEL;
				button.texture = mTexturesLibrary.mArrowDown;
				button.SetRatioWidthHeight(buttonWidthHeightRatio);
				button.SetPositionForced(sx1, sy1, -1f, sh);
				containerBuyLives.AddElement(button);
			}
			{
				px1 = lifePX;
				py1 = lifePY;
				// The width is taken from creditsPX, not lifePX. Both are 0.13 now, so the two
				// rows line up. Changing lifePX alone would move this row without narrowing it.
				pw = 1f - creditsPX;
				ph = lifeRatioH;
				GuiContainer containerCredits = new GuiContainer(containerBuyLives, null);
				containerCredits.SetPositionForced(px1, py1, pw, ph);
				containerBuyLives.AddElement(containerCredits);
				{
					float sx1, sy1;
					float sw = 0.25f;
					float sh = 1f;
					sx1 = 0f;
					sy1 = 0f;
					GuiButton button;
					button = new GuiButton(containerCredits, null);
					button.type = GuiButton.TYPE_LABEL;
					button.texture = mTexturesLibrary.mUI_Life_0;
					button.SetPositionForced(sx1, sy1, -1f, sh);
					button.SetPositionForcedMaxSize(sw, sh);
					button.SetStrength(1.0f);
					button.SetRatioWidthHeight(1f);
					containerCredits.AddElement(button);
				}
				{
					float sx1, sy1;
					float sw = 0.8f;
					float sh = 1f;
					sx1 = 0.25f;
					sy1 = 0f;
					GuiButton button;
					button = new GuiButton(containerCredits, null);
					button.type = GuiButton.TYPE_LABEL;
					button.SetPositionForced(sx1, sy1, sw, sh);
					button.SetText("x5", mLabelAscii, 0.8f);
					button.SetTextColor(textColor);
					button.SetTextAlignment(0, 0.0f, 1, 0f);
					button.SetTextWidthLimitFlag(1, 1f);
					containerCredits.AddElement(button);
				}
			}
			{
				w = 250f;
				h = 110f;
				// 250 / 110 ≈ 2.27. The last two arguments are 0.5 and 1 with y 0.93.
				buttonWidthHeightRatio = w / h;
				float sx1, sy1;
				float sh = buyRatioH;
				sx1 = 0.5f;
				sy1 = buyPY1;
				float px2 = 0.5f;
				float py2 = 1f;
				GuiButton button;
				// Event 18 with data 0 is raised by the trade button.
				button = new GuiButton(containerBuyLives, new GuiEvent(18, 0));
				button.type = GuiButton.TYPE_CLICKABLE;
				button.texture = mTexturesLibrary.mMenuButton_Trade;
				button.SetRatioWidthHeight(buttonWidthHeightRatio);
				button.SetPositionForced(sx1, sy1, -1f, sh, px2, py2);
				containerBuyLives.AddElement(button);
			}
		}

		// /////////////////////////////////////////////////////
		// MAIN CLOSE BUTTON
		// /////////////////////////////////////////////////////
		{
			GuiButton button;

			w = 128f;
			h = 128f;
			// Event 17 with data 0. The geometry matches the objectives close button, which uses
			// event 32.
			button = new GuiButton(containerGetMoreLife, new GuiEvent(17, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.texture = mTexturesLibrary.mMenuButton_Close;
			button.SetPositionForced(1f, 1f, 0.09f, -1, 120f / w, 120f / h);
			button.SetRatioWidthHeight(1f);
			containerGetMoreLife.AddElement(button);
		}
	}

	// /////////////////////////////////////////////////////////////
	// GET MORE LIFE MESSAGE
	// /////////////////////////////////////////////////////////////
	public GuiContainer containerGetMoreLife;
	/**
	 * Set only by InitializeContainerGetMoreLife and null until it runs.
	 */
	public GuiButton buttonGetMoreLifeCreditsNumber;

	// /////////////////////////////////////////////////////////////
	// OBJECTIVE INFO
	// /////////////////////////////////////////////////////////////
	public GuiContainer containerObjectivesInfo;
	/**
	 * This field and the objectives fields below are set only by InitializeContainerObjectivesInfo
	 * and stay null until it runs.
	 */
	public GuiButton buttonObjectivesInfoCreditsNumber;
	private GuiButton containerObjectivesInfo_textTitle;
	private GuiButton containerObjectivesInfo_textInfo1;
	private GuiButton containerObjectivesInfo_textInfo2;
	private GuiButton containerObjectivesInfo_SkipButton;
	private GuiButton containerObjectivesInfo_SkipCost;
	public GuiContainer containerObjectivesInfo_ContainerCost;
	public GuiContainer containerObjectivesInfo_objectives;
	/**
	 * These four arrays always hold 4 entries, matched by index: entry i in each belongs to
	 * objective row i.
	 */
	public GuiContainer[] containerObjectivesInfo_objectiveContainer;
	public GuiButton[] containerObjectivesInfo_objectiveLabel;
	public GuiButton containerObjectivesInfo_objectiveStageLabel;
	public GuiButton[] containerObjectivesInfo_objectiveCheckedIcon;
	public GuiButton[] containerObjectivesInfo_objectiveSkipIcon;

	// /////////////////////////////////////////////////////////////
	public SkyBallActivity mainActivity;
	/**
	 * Created with this MainMenu when the object is built, so its textures exist before either
	 * Init method reads them.
	 */
	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);
	/**
	 * Both start null, and every SetText call in the Init methods passes one of them. Whatever
	 * they hold when those methods run is what the labels receive.
	 */
	public LabelAscii mLabelAscii = null;
	public LabelAscii mLabelAsciiWithoutStroke = null;
}
