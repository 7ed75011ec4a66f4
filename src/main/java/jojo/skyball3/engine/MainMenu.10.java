package jojo.skyball3.engine;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec4f;

/**
 * Builds the settings and about GUI trees. The containers and public button fields stay null until
 * the matching Initialize method runs.
 */
public class MainMenu {
	
	/** Used to get access to resources */
	public SkyBallActivity mainActivity;
	
	// Menu views:
	
	private GuiContainer containerSettings;
	private GuiContainer containerAbout;
	/**
	 * Set by InitializeContainerSettings and null before that.
	 */
	public GuiContainer containerSettings_socialContainer;
	
	/* Settings menu buttons */
	public GuiButton buttonPlaySoundOnOff, buttonPlayMusicOnOff, buttonVibrateOnOff;
	public GuiButton buttonMotionSensitivity, buttonInvertXYAxes;
	/**
	 * Set by InitializeContainerSettings to the social panel's clickable button. Null before that.
	 */
	public GuiButton containerSettings_logoutButton;
	
	// Textures:
	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);
	
	// Text label:
	public LabelAscii mLabelAscii = null;
	/**
	 * Used for row text, while mLabelAscii is used for titles and about lines. Both start out null
	 * and are read by the Initialize methods.
	 */
	public LabelAscii mLabelAsciiWithoutStroke = null;
	
	/**
	 * Initialize container for settings
	 */
	public void InitializeContainerSettings() {
		
		// Root container with no parent. The three panels and the close button are added to it
		// directly.
		containerSettings = new GuiContainer(null, null);
		containerSettings.SetContainerAvailableSpaceBorderRatio(0.0f, 0.0f, 0.0f, 0.0f);
		containerSettings.texture = mTexturesLibrary.mDiamondYellow;
		containerSettings.SetTextureColor(0, 0, 0, 0.15f);
		containerSettings.SetOrientation(0);
		containerSettings.SetAlignment(2, 2);
		
		// offsetY and effectiveHeight are shared by all three panels, while each block defines its
		// own layout constants.
		final float offsetY = 25.0f / 512.0f;
		final float effectiveHeight = 455.0f / 512.0f;
		
		// height of the controls container, also used to place the social container below it
		final float controlsContainerHeight;
		
		{
		final float xOffset = 0.10f;
		final float yOffset = 0.18f;
		final float containerWidth = 0.30f;
		final float buttonStartX = 0.08f;
		final float buttonWidth = 0.85f;
		final float buttonHeightOnScreen = 0.09f;
		final float verticalOffset = 0.025f;
		final float titleHeightOnScreen = 0.1f;
		final float titleVerticalOffset = 0.015f;
		final float endOfContainerOffset = 0.01f;
		
		final float titleXOffset = 0.20f;
		
		final Vec4f textColor = new Vec4f(0.05f, 0.05f, 0.05f, 1.0f);
		final float textStartWithIcon = 0.20f;
		final float textMaxRatio = 0.7f;
		
		final Vec4f textColorTitle = new Vec4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		final float textureBGColor = 0.9f;
		
		final int countButton = 3;
		
		// Panel height is n button rows, n - 1 gaps between them, and the title with its gap, all
		// divided by effectiveHeight. For 3 buttons: (0.27 + 0.05 + 0.1 + 0.015) / (455/512 ≈
		// 0.8887) ≈ 0.4895.
		final float containerHeight = 
				(float)((countButton)*buttonHeightOnScreen + (countButton - 1) * verticalOffset + titleHeightOnScreen + titleVerticalOffset) 
				/ effectiveHeight;
		// Children are placed in fractions of this panel, so heights given as screen fractions are
		// divided by containerHeight. Here 0.09 / 0.4895 ≈ 0.184 of the panel per button.
		final float heightOfButton = buttonHeightOnScreen / containerHeight;
		final float heightOfVerticalOffset = verticalOffset / containerHeight;
		// Rows start at offsetY and move down. Each step adds one row height plus one gap, both
		// converted to panel fractions.
		float yPart = offsetY;
		
		// main container:
		GuiContainer mainContainer = new GuiContainer(containerSettings, null);
		mainContainer.canClickOutsideTheElement = true;
		mainContainer.SetPositionForced(xOffset, yOffset, containerWidth, containerHeight + endOfContainerOffset, 
				0.0f, offsetY);
		mainContainer.texture = mTexturesLibrary.mUI_Quad_BG1;
		mainContainer.SetTextureColor(0.8f, 0.8f, 0.8f, 1.0f);
		mainContainer.SetRatioWidthHeight(1.0f);
		mainContainer.SetOrientation(1);
		mainContainer.SetAlignment(0, 2);
		containerSettings.AddElement(mainContainer);
		
		// title button:
		GuiButton button = new GuiButton(mainContainer, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(titleXOffset, yPart, buttonWidth, 
				titleHeightOnScreen / containerHeight);
		button.SetRatioWidthHeight(1.0f);
		// Titles allow a text size 1.1 times the row text, 0.7 * 1.1 = 0.77.
		button.SetText(mainActivity.getString(R.string.settings_title_settings), mLabelAscii, textMaxRatio * 1.1f);
		button.SetTextColor(textColorTitle);
		button.SetTextAlignment(0, 0.0f, 1, 0.0f);
		button.SetTextWidthLimitFlag(1, 0.9f);
		mainContainer.AddElement(button);
		
		// Skips past the title and its gap: (0.1 + 0.015) / 0.4895 ≈ 0.235 with 3 buttons.
		yPart += (titleHeightOnScreen / containerHeight) + (titleVerticalOffset / containerHeight);
		
		// sound button:
		{
		// The click event belongs to this row container. The icon and the text label inside it
		// have no event.
		GuiContainer c = new GuiContainer(mainContainer, new GuiEvent(19, 2));
		c.SetPositionForced(buttonStartX, yPart, buttonWidth, heightOfButton);
		c.texture = mTexturesLibrary.mUI_Quad_BG2;
		c.SetTextureColor(textureBGColor, textureBGColor, textureBGColor, 1.0f);
		mainContainer.AddElement(c);
		
		GuiButton b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.texture = mTexturesLibrary.mMenuButton_Sound;
		// Icon position is the same in every row, so the icons line up in a column.
		b.SetPositionForced(0.0f, 0.0f, -1.0f, 1.125f, 
				36.0f / 512.0f, 28.0f / 512.0f);
		b.SetStrength(1.0f);
		b.SetRatioWidthHeight(1.0f);
		c.AddElement(b);
		
		b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.SetPositionForced(textStartWithIcon, 0.0f, 0.75f, 1.0f);
		b.SetText("Sound: on", mLabelAsciiWithoutStroke, textMaxRatio);
		b.SetTextColor(textColor);
		b.SetTextAlignment(0, 0.05f, 1, 0.0f);
		b.SetTextWidthLimitFlag(1, 0.9f);
		c.AddElement(b);
		
		// b now points to the text label, not the icon or the row container. Other code that
		// changes the "on" text must use this field, and clicks are still handled by the
		// container.
		buttonPlaySoundOnOff = b;
		}
		
		yPart += heightOfButton + heightOfVerticalOffset;
		
		// music button:
		{
		GuiContainer c = new GuiContainer(mainContainer, new GuiEvent(19, 1));
		c.SetPositionForced(buttonStartX, yPart, buttonWidth, heightOfButton);
		c.texture = mTexturesLibrary.mUI_Quad_BG2;
		c.SetTextureColor(textureBGColor, textureBGColor, textureBGColor, 1.0f);
		mainContainer.AddElement(c);
		
		GuiButton b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.texture = mTexturesLibrary.mMenuButton_Music;
		b.SetPositionForced(0.0f, 0.0f, -1.0f, 1.125f, 
				36.0f / 512.0f, 28.0f / 512.0f);
		b.SetStrength(1.0f);
		b.SetRatioWidthHeight(1.0f);
		c.AddElement(b);
		
		b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.SetPositionForced(textStartWithIcon, 0.0f, 0.75f, 1.0f);
		b.SetText("Music: on", mLabelAsciiWithoutStroke, textMaxRatio);
		b.SetTextColor(textColor);
		b.SetTextAlignment(0, 0.05f, 1, 0.0f);
		b.SetTextWidthLimitFlag(1, 0.9f);
		c.AddElement(b);
		
		buttonPlayMusicOnOff = b;
		}
		
		yPart += heightOfButton + heightOfVerticalOffset;
		
		// vibrate button:
		{
		GuiContainer c = new GuiContainer(mainContainer, new GuiEvent(20, 0));
		c.SetPositionForced(buttonStartX, yPart, buttonWidth, heightOfButton);
		c.texture = mTexturesLibrary.mUI_Quad_BG2;
		c.SetTextureColor(textureBGColor, textureBGColor, textureBGColor, 1.0f);
		mainContainer.AddElement(c);
		
		GuiButton b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.texture = mTexturesLibrary.mMenuButton_Vibrate;
		b.SetPositionForced(0.0f, 0.0f, -1.0f, 1.125f, 
				36.0f / 512.0f, 28.0f / 512.0f);
		b.SetStrength(1.0f);
		b.SetRatioWidthHeight(1.0f);
		c.AddElement(b);
		
		b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.SetPositionForced(textStartWithIcon, 0.0f, 0.75f, 1.0f);
		b.SetText("Vibrate: on", mLabelAsciiWithoutStroke, textMaxRatio);
		b.SetTextColor(textColor);
		b.SetTextAlignment(0, 0.05f, 1, 0.0f);
		b.SetTextWidthLimitFlag(1, 0.9f);
		c.AddElement(b);
		
		buttonVibrateOnOff = b;
		}
		}
		/////////////////////////////////////////////////////////////////////////////////
		
		{
		final float xOffset = 0.60f;
		final float yOffset = 0.18f;
		final float containerWidth = 0.30f;
		final float buttonStartX = 0.08f;
		final float buttonWidth = 0.85f;
		final float buttonHeightOnScreen = 0.09f;
		final float verticalOffset = 0.025f;
		final float titleHeightOnScreen = 0.1f;
		final float titleVerticalOffset = 0.015f;
		final float endOfContainerOffset = 0.01f;
		
		final float titleXOffset = 0.20f;
		
		final Vec4f textColor = new Vec4f(0.05f, 0.05f, 0.05f, 1.0f);
		final float textMaxRatio = 0.7f;
		
		final Vec4f textColorTitle = new Vec4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		final float textureBGColor = 0.9f;
		
		final int countButton = 2;
		
		// For 2 buttons: (0.18 + 0.025 + 0.115) / 0.8887 ≈ 0.3601.
		final float containerHeight = 
				(float)((countButton)*buttonHeightOnScreen + (countButton - 1) * verticalOffset + titleHeightOnScreen + titleVerticalOffset) 
				/ effectiveHeight;
		
		// The only assignment of controlsContainerHeight. The social panel's yOffset depends on
		// it, so this block must stay ahead of the social block.
		controlsContainerHeight = containerHeight;
		
		final float heightOfButton = buttonHeightOnScreen / containerHeight;
		final float heightOfVerticalOffset = verticalOffset / containerHeight;
		float yPart = offsetY;
		
		// main container:
		GuiContainer mainContainer = new GuiContainer(containerSettings, null);
		mainContainer.canClickOutsideTheElement = true;
		mainContainer.SetPositionForced(xOffset, yOffset, containerWidth, containerHeight + endOfContainerOffset, 
				0.0f, offsetY);
		mainContainer.texture = mTexturesLibrary.mUI_Quad_BG1;
		mainContainer.SetTextureColor(0.8f, 0.8f, 0.8f, 1.0f);
		mainContainer.SetRatioWidthHeight(1.0f);
		mainContainer.SetOrientation(1);
		mainContainer.SetAlignment(0, 2);
		containerSettings.AddElement(mainContainer);
		
		// title button:
		GuiButton button = new GuiButton(mainContainer, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(titleXOffset, yPart, buttonWidth, 
				titleHeightOnScreen / containerHeight);
		button.SetRatioWidthHeight(1.0f);
		button.SetText(mainActivity.getString(R.string.settings_title_controls), mLabelAscii, textMaxRatio * 1.1f);
		button.SetTextColor(textColorTitle);
		button.SetTextAlignment(0, 0.0f, 1, 0.0f);
		button.SetTextWidthLimitFlag(1, 0.9f);
		mainContainer.AddElement(button);
		
		yPart += (titleHeightOnScreen / containerHeight) + (titleVerticalOffset / containerHeight);
		
		// motion sensitivity
		{
		// In the controls panel the button carries the event itself and is TYPE_CLICKABLE. The
		// settings rows use a plain container for the event instead.
		GuiButton b = new GuiButton(mainContainer, new GuiEvent(9, 0));
		b.type = GuiButton.TYPE_CLICKABLE;
		b.SetPositionForced(buttonStartX, yPart, buttonWidth, heightOfButton);
		b.texture = mTexturesLibrary.mUI_Quad_BG2;
		b.SetTextureColor(textureBGColor, textureBGColor, textureBGColor, 1.0f);
		b.SetRatioWidthHeight(1.0f);
		b.SetText("Sensitivity:", mLabelAsciiWithoutStroke, textMaxRatio);
		b.SetTextColor(textColor);
		b.SetTextAlignment(0, 0.05f, 1, 0.0f);
		b.SetTextWidthLimitFlag(1, 0.9f);
		mainContainer.AddElement(b);
		
		buttonMotionSensitivity = b;
		}
		
		yPart += heightOfButton + heightOfVerticalOffset;
		
		// invert xy axes
		{
		GuiButton b = new GuiButton(mainContainer, new GuiEvent(21, 0));
		b.type = GuiButton.TYPE_CLICKABLE;
		b.SetPositionForced(buttonStartX, yPart, buttonWidth, heightOfButton);
		b.texture = mTexturesLibrary.mUI_Quad_BG2;
		b.SetTextureColor(textureBGColor, textureBGColor, textureBGColor, 1.0f);
		b.SetRatioWidthHeight(1.0f);
		b.SetText("Motion Axis:", mLabelAsciiWithoutStroke, textMaxRatio);
		b.SetTextColor(textColor);
		b.SetTextAlignment(0, 0.05f, 1, 0.0f);
		b.SetTextWidthLimitFlag(1, 0.9f);
		mainContainer.AddElement(b);
		
		buttonInvertXYAxes = b;
		}
		
		}
		
		/////////////////////////////////////////////////////////////////////////////////
		
		{
		final float xOffset = 0.60f;
		// Places the social panel just under the controls panel in the same column: 0.18 + 0.3601
		// + 0.5 * (25/512 ≈ 0.0488) + 0.01 ≈ 0.5745.
		final float yOffset = 0.18f + controlsContainerHeight + 0.5f * offsetY + 0.01f;
		final float containerWidth = 0.30f;
		final float buttonWidth = 0.85f;
		final float buttonHeightOnScreen = 0.09f;
		final float verticalOffset = 0.025f;
		final float titleHeightOnScreen = 0.1f;
		final float titleVerticalOffset = 0.015f;
		final float endOfContainerOffset = 0.01f;
		
		final float titleXOffset = 0.20f;
		final float textMaxRatio = 0.7f;
		
		final Vec4f textColorTitle = new Vec4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		final int countButton = 1;
		
		// With one button there are no gaps between rows: (0.09 + 0 + 0.115) / 0.8887 ≈ 0.2307.
		final float containerHeight = 
				(float)((countButton)*buttonHeightOnScreen + (countButton - 1) * verticalOffset + titleHeightOnScreen + titleVerticalOffset) 
				/ effectiveHeight;
		
		final float heightOfButton = buttonHeightOnScreen / containerHeight;
		final float heightOfVerticalOffset = verticalOffset / containerHeight;
		float yPart = offsetY;
		
		// main container:
		GuiContainer mainContainer = new GuiContainer(containerSettings, null);
		mainContainer.canClickOutsideTheElement = true;
		mainContainer.SetPositionForced(xOffset, yOffset, containerWidth, containerHeight + endOfContainerOffset, 
				0.0f, offsetY);
		mainContainer.texture = mTexturesLibrary.mUI_Quad_BG1;
		mainContainer.SetTextureColor(0.8f, 0.8f, 0.8f, 1.0f);
		mainContainer.SetRatioWidthHeight(1.0f);
		mainContainer.SetOrientation(1);
		mainContainer.SetAlignment(0, 2);
		containerSettings.AddElement(mainContainer);
		
		// Kept so other code can reach the social panel after it is built.
		containerSettings_socialContainer = mainContainer;
		
		// title button:
		GuiButton button = new GuiButton(mainContainer, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(titleXOffset, yPart, buttonWidth, 
				titleHeightOnScreen / containerHeight);
		button.SetText(mainActivity.getString(R.string.settings_title_social), mLabelAscii, textMaxRatio * 1.1f);
		button.SetTextColor(textColorTitle);
		button.SetTextAlignment(0, 0.0f, 1, 0.0f);
		button.SetTextWidthLimitFlag(1, 0.9f);
		mainContainer.AddElement(button);
		
		yPart += (titleHeightOnScreen / containerHeight) + (titleVerticalOffset / containerHeight);
		
		final float W = 305.0f;
		final float H = 73.0f;
		
		{
			// logout button:
			GuiButton b = new GuiButton(mainContainer, new GuiEvent(29, 0));
			b.type = GuiButton.TYPE_CLICKABLE;
			b.SetPositionForced(0.50f, yPart, -1.0f, 0.9f * heightOfButton, 
					0.5f, 0.0f);
			// 305 / 73 ≈ 4.18, so the button keeps the width-to-height proportion of those two
			// sizes.
			b.SetRatioWidthHeight(W / H);
			b.texture = mTexturesLibrary.mMenuButton_Facebook_Logout;
			mainContainer.AddElement(b);
			
			containerSettings_logoutButton = b;
			
			yPart += heightOfButton + heightOfVerticalOffset;
		}
		
		final float ww = 128.0f, hh = 128.0f;
		
		// The close button belongs to the root settings container, not the social panel, even
		// though it is built inside this block.
		GuiButton cancelButton = new GuiButton(containerSettings, new GuiEvent(7, 0));
		cancelButton.type = GuiButton.TYPE_CLICKABLE;
		cancelButton.texture = mTexturesLibrary.mMenuButton_Close;
		// 120 / 128 = 0.9375 for both offsets.
		cancelButton.SetPositionForced(1.0f, 1.0f, 0.09f, -1.0f, 120.0f / ww, 120.0f / hh);
		cancelButton.SetRatioWidthHeight(1.0f);
		containerSettings.AddElement(cancelButton);
		}
	}
	
	/**
	 * Initialize container for 'about' view 
	 */
	public void InitializeContainerAbout() {
		
		// Unlike the settings view, this one needs nothing from mainActivity. The version line
		// reads AppSettings.AppVersion.
		containerAbout = new GuiContainer(null, null);
		containerAbout.SetContainerAvailableSpaceBorderRatio(0.0f, 0.0f, 0.0f, 0.0f);
		containerAbout.SetOrientation(0);
		containerAbout.SetAlignment(2, 1);
		
		{
			GuiButton button = new GuiButton(containerAbout, null);
			button.type = GuiButton.TYPE_LABEL;
			button.texture = mTexturesLibrary.mMenuButton_Title;
			button.SetStrength(1.0f);
			button.SetBorderRatio(0.0f, 0.0f, 0.1f, 0.2f);
			button.SetRatioWidthHeight(2.8f);
			
			containerAbout.AddElement(button);
		}
		
		final float maxSizeRatio = 0.95f;
		
		{
			GuiButton button = new GuiButton(containerAbout, null);
			button.type = GuiButton.TYPE_LABEL;
			button.texture = mTexturesLibrary.mMenuButton_Border;
			button.SetTextureColor(1.0f, 1.0f, 1.0f, 0.6f);
			button.SetText("Developer: Sam Example", mLabelAscii, maxSizeRatio);
			button.SetStrength(1.0f);
			button.SetMaxSizeRatio(1.0f, 0.09f);
			button.SetBorderRatio(0.0125f, 0.0125f, 0.1f, 0.0f);
			button.SetRatioWidthHeight(-1);
			
			containerAbout.AddElement(button);
		}
		
		{
			GuiButton button = new GuiButton(containerAbout, null);
			button.type = GuiButton.TYPE_LABEL;
			button.texture = mTexturesLibrary.mMenuButton_Border;
			button.SetTextureColor(1.0f, 1.0f, 1.0f, 0.6f);
			button.SetText("Version: " + AppSettings.AppVersion, mLabelAscii, maxSizeRatio);
			button.SetStrength(1.0f);
			button.SetMaxSizeRatio(1.0f, 0.09f);
			button.SetBorderRatio(0.0125f, 0.0125f, 0.1f, 0.0f);
			button.SetRatioWidthHeight(-1);
			
			containerAbout.AddElement(button);
		}
		
		{
			// This close button sends a different event (10) from the settings close button (7).
			GuiButton button = new GuiButton(containerAbout, 
					new GuiEvent(10, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.texture = mTexturesLibrary.mMenuButton_Close;
			button.SetStrength(0.85f);
			button.SetBorderRatio(0.0f, 0.0f, 0.3f, 0.1f);
			button.SetRatioWidthHeight(2.0f);
			
			containerAbout.AddElement(button);
		}
	}
		
}
