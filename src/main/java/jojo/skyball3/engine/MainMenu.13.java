package jojo.skyball3.engine;

import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec4f;

public class MainMenu
{

	public GuiButton buttonInAppPurchaseCreditsNumber;
	public GuiButton[] buttonInAppPurchasePrice;

	private GuiContainer containerInAppPurchases;

	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);

	public LabelAscii mLabelAscii = null;

	public SkyBallActivity mainActivity;


	// Builds the in-app purchase panel: info panel, 2x2 grid of credit packs with price and buy button, and close button
	public void InitializeContainerInAppPurchases()
	{
		// mainActivity must be assigned before this runs, because its getString call below
		// dereferences it.
		containerInAppPurchases = new GuiContainer(null, null);

		containerInAppPurchases.SetContainerAvailableSpaceBorderRatio(0.0f, 0.f, 0f, 0f);
		containerInAppPurchases.texture = mTexturesLibrary.mDiamondYellow;
		containerInAppPurchases.SetTextureColor(0.f, 0.f, 0.f, 0.15f);
		
		containerInAppPurchases.SetOrientation(0);
		containerInAppPurchases.SetAlignment(2, 2);



		buttonInAppPurchaseCreditsNumber = CreateContainerCredits( containerInAppPurchases, null);


		final GuiContainer containerInAppPurchaseStates = new GuiContainer(containerInAppPurchases, null);
		containerInAppPurchaseStates.SetPositionForced(0.0f, 0.0f, 0.75f, 0.23f, 0.3f, 0.4f);
		containerInAppPurchaseStates.texture = mTexturesLibrary.mUI_Booster_infoPanel;
		containerInAppPurchaseStates.SetTextureColor(0.6f, 0.6f, 0.6f, 1.f);
		containerInAppPurchases.AddElement(containerInAppPurchaseStates);


		float txtStartX = 0.32f;
		float txtRow1StartY = 0.44f;
		float txtRow1Height = 0.26f;
		float txtRow2StartY = 0.7f;
		float txtRow2Height = 0.24f;
		
		final GuiButton buttonInAppPurchaseState1 = new GuiButton(containerInAppPurchaseStates, null);
		buttonInAppPurchaseState1.type = GuiButton.TYPE_LABEL;
		buttonInAppPurchaseState1.SetPositionForced(txtStartX, txtRow1StartY, 0.55f, txtRow1Height);
		buttonInAppPurchaseState1.SetText(mainActivity.getString(R.string.inapp_purchase_title), mLabelAscii,  1.f);
		buttonInAppPurchaseState1.SetTextColor(0.95f, 0.2f, 0.2f, 1.f);
		buttonInAppPurchaseState1.SetTextAlignment(0, 0.f, 2, 0.0f);
		buttonInAppPurchaseState1.SetTextWidthLimitFlag(1, 1.f);
		containerInAppPurchaseStates.AddElement(buttonInAppPurchaseState1);
		
		
		final GuiButton buttonInAppPurchaseState2 = new GuiButton(containerInAppPurchaseStates, null);
		buttonInAppPurchaseState2.type = GuiButton.TYPE_LABEL;
		buttonInAppPurchaseState2.SetPositionForced(txtStartX, txtRow2StartY, 0.76f, txtRow2Height);
		buttonInAppPurchaseState2.SetText(mainActivity.getString(R.string.inapp_purchase_info), mLabelAscii,  1.f);
		buttonInAppPurchaseState2.SetTextColor(1.f, 1.f, 1.f, 1.f);
		buttonInAppPurchaseState2.SetTextAlignment(0, 0.f, 2, 0.0f);
		buttonInAppPurchaseState2.SetTextWidthLimitFlag(1, 1.f);
		containerInAppPurchaseStates.AddElement(buttonInAppPurchaseState2);

		

		float containerInAppY = 0.2f;
		float containerInAppH = 0.8f;
		final GuiContainer containerInAppBG = new GuiContainer(containerInAppPurchases, null);
		containerInAppBG.SetPositionForced(0.2f, containerInAppY, 0.6f, containerInAppH);
		containerInAppBG.SetTextureColor(0.f, 0.f, 0.f, 0.7f);
		containerInAppPurchases.AddElement(containerInAppBG);


		float containerY = 0.f;
		float containerWidth = 0.43f;
		float containerHeight = 0.45f;
		int countContainerPerRow = 2;
		// With two columns 0.43 wide, the gap is 1 - 2*0.43 = 0.14, so columns start at x 0 and
		// 0.57 and the second ends exactly at 1.0.
		float offsetX = 1.f-countContainerPerRow*containerWidth;
		float curOffsetX = 0.f;
		Vec4f containerColor = new Vec4f(1.f, 1.f, 1.f, 1.f);
		
		
		float creditsPosX = 0.13f;
		float creditsPosY = 0.12f;
		float creditsH = 0.25f;
		Vec4f textColor = new Vec4f(1.f, 1.f, 1.f, 1.f);
		

		float pricePosY = 0.4f;
		float priceH = 0.25f;

		float buyPosY_End = 0.9f;
		float buyH = 0.24f;
		
		// Each id sits at the same index as its credit amount in valuePurchaseStr. Both arrays
		// need at least countContainerPerRow*2 entries or the loop goes out of bounds.
		int valuePurchaseId[] = {
				1,
				2,
				3,
				4,
		};
		
		String valuePurchaseStr[] = {
				"10000",
				"50000",
				"150000",
				"300000",
		};
		
		


		// Holds one price label per pack, 2 rows times countContainerPerRow. Row-major order
		// matches valuePurchaseId and valuePurchaseStr.
		buttonInAppPurchasePrice = new GuiButton[countContainerPerRow*2];
		
		
		final GuiContainer containerInApps = new GuiContainer(containerInAppBG, null);
		containerInApps.SetPositionForced(0.f, 0.f, 1f, 1f);
		containerInAppBG.AddElement(containerInApps);
		
		// jj is the row (0 top, 1 bottom) and i is the column within the row.
		for (int jj=0 ; jj<2 ; jj++)
		{
			
			for (int i=0 ; i<countContainerPerRow ; i++)
			{
				
				GuiContainer containerInApp = new GuiContainer(containerInApps, null);
				containerInApp.SetPositionForced(curOffsetX, containerY, containerWidth, containerHeight);
				containerInApp.texture = mTexturesLibrary.mUI_Quad_BG4;
				containerInApp.SetTextureColor(containerColor);
																
				containerInApps.AddElement(containerInApp);

				
				
				final GuiContainer containerCredits = new GuiContainer(containerInApp, null);
				
				// The width 1 - creditsPosX stretches the credits row from its left inset to the
				// pack's right edge.
				containerCredits.SetPositionForced(creditsPosX, creditsPosY, 1.f-creditsPosX, creditsH);
				
				containerInApp.AddElement(containerCredits);

				final GuiButton buttonCredits1= new GuiButton(containerCredits, null);
				buttonCredits1.type = GuiButton.TYPE_LABEL;
				buttonCredits1.texture = mTexturesLibrary.mUICredits;
				buttonCredits1.SetPositionForced(0f, 0.f, -1f, 1.f);				
				buttonCredits1.SetPositionForcedMaxSize(0.25f, 1.f);
				buttonCredits1.SetStrength(1.f);
				buttonCredits1.SetRatioWidthHeight(1.f);
		
				containerCredits.AddElement(buttonCredits1);

				
				final GuiButton buttonCredits2 = new GuiButton(containerCredits, null);
				buttonCredits2.type = GuiButton.TYPE_LABEL;
				buttonCredits2.SetPositionForced(0.25f, 0f, 0.8f, 1.f);
				// The label reads like "x10000", taken from the same grid index as the pack's
				// purchase id.
				buttonCredits2.SetText("x"+valuePurchaseStr [jj*countContainerPerRow + i] , mLabelAscii,  0.8f);
				buttonCredits2.SetTextColor(textColor);
				buttonCredits2.SetTextAlignment(0, 0.f, 1, 0.0f);
				buttonCredits2.SetTextWidthLimitFlag(1, 1.f);

				
				

				containerCredits.AddElement(buttonCredits2);
				
				final GuiButton buttonInAppPurchasePrice1 = new GuiButton(containerInApp, null);
				buttonInAppPurchasePrice1.type = GuiButton.TYPE_LABEL;
				buttonInAppPurchasePrice1.SetPositionForced(0.5f, pricePosY, 1f, priceH, 0.5f, 0.0f);
				// Placeholder until the store price is known
				buttonInAppPurchasePrice1.SetText("$...", mLabelAscii,  0.8f);
				buttonInAppPurchasePrice1.SetTextColor(textColor);
				buttonInAppPurchasePrice1.SetTextAlignment(2, 0.05f, 1, 0.0f);
				buttonInAppPurchasePrice1.SetTextWidthLimitFlag(1, 1.f);
				
				containerInApp.AddElement(buttonInAppPurchasePrice1);

				// The literal 2 here equals countContainerPerRow*jj only while
				// countContainerPerRow stays 2. Changing it breaks this index against the other
				// two arrays.
				buttonInAppPurchasePrice[jj*2 + i] = buttonInAppPurchasePrice1;

				
				
				final float W = 250f;
				final float H = 111f;

				// Each buy button's event carries the purchase id of its own pack, 1 to 4, in grid
				// order.
				final GuiButton buttonInAppSendValidation = new GuiButton(containerInApp,
						new GuiEvent (15, valuePurchaseId[jj*countContainerPerRow + i]));
				
				buttonInAppSendValidation.type = GuiButton.TYPE_CLICKABLE;
				buttonInAppSendValidation.texture = mTexturesLibrary.mMenuButton_Buy;
				// The buy texture's aspect ratio, 250/111, is about 2.25.
				buttonInAppSendValidation.SetRatioWidthHeight(W/H);
				buttonInAppSendValidation.SetPositionForced(0.5f, buyPosY_End, -1f, buyH, 0.5f, 1.f);

				
				containerInApp.AddElement(buttonInAppSendValidation);


				// Only the right-hand column gets a banner. The top row uses the MostPolular
				// texture and the bottom row BestOffer.
				if (i == 1)
				{
					final GuiButton buttonRecomended = new GuiButton(containerInApp, null);
					buttonRecomended.type = GuiButton.TYPE_LABEL;
					buttonRecomended.texture = (jj == 0) ? mTexturesLibrary.mUI_Banner_MostPolular : mTexturesLibrary.mUI_Banner_BestOffer;
					
					buttonRecomended.SetPositionForced(1f, 1f, -1f, 0.75f, 0.35f, 0.9f);
					buttonRecomended.SetRatioWidthHeight(1.0f);
					
					containerInApp.AddElement(buttonRecomended);
				}

				curOffsetX += containerWidth + offsetX;
			}
			
			
			// Rows start at y 0 and 0.5. With a height of 0.45 this leaves a 0.05 gap below each
			// row.
			containerY += 0.5f;
			curOffsetX = 0f;
		}

				float W = 128f;
				float H = 128f;
				
		final GuiButton buttonIInAppMenuToGarage = new GuiButton(containerInAppPurchases, new GuiEvent (8, 0));
		buttonIInAppMenuToGarage.type = GuiButton.TYPE_CLICKABLE;
		buttonIInAppMenuToGarage.texture = mTexturesLibrary.mMenuButton_Close;
		// The last two arguments are both 120/128 = 0.9375.
		buttonIInAppMenuToGarage.SetPositionForced(1.f, 1f, 0.09f, -1f, 120f/W, 120f/H);
		buttonIInAppMenuToGarage.SetRatioWidthHeight(1.0f);

		containerInAppPurchases.AddElement(buttonIInAppMenuToGarage);
		
	}

}
