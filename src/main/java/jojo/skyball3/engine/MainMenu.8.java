package jojo.skyball3.engine;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import javax.microedition.khronos.opengles.GL11;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiElement;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;

/**
 * Owns the GUI containers, the textures and the menu camera, and routes each frame and each input
 * either to the splash screen, the main menu or the running game.
 */
public class MainMenu
{
	private boolean mDisplaySplashScreen = false;
	private boolean mResourcesLoaded = false;
	
	private int mFramesCountSplashScreen = 0;
	
	public GuiContainer containerToDisplay; // GUI interface container to be displayed
	public GuiContainer containerIngameInformation; // GUI containing the information displayed during the game
	public GuiContainer containerIngamePauseMenu; // GUI interface containing the button to pause/resume the game and go back to the main menu
	public GuiContainer containerObjectivesInfo; // GUI interface to display information of categories and all objectives
	public GuiContainer containerGetMoreLife; // GUI interface to get more life
	private GuiContainer containerMainTitle; // GUI interface with buttons on the main title screen: start game, credits, settings, get more games, about
	private GuiContainer containerInAppPurchases; // Container displaying in-app purchases
	private GuiContainer containerSettings; // Settings container
	private GuiContainer containerSplashScreen; // Container used as our splash screen
	private GuiContainer containerAdvertisement = null; // Container used to display our store advertisements
	private ArrayList<GuiEvent> listReceivedEvents = new ArrayList<GuiEvent>(); // List of received events waiting to be processed
	
	public GuiButton containerMainTitleButtonAbout; // button which allow the user to view the about menu
	public GuiButton containerMainTitleButtonSettings; // button which should display the settings menu
	public GuiButton containerMainTitleButtonGetMoreGames; // button which opens the get more games screen
	
	public GuiButton buttonMainTitleCreditsNumber; // text element which display the number of credits
	public GuiButton buttonMainTitleStartGame; // button image on the main title screen: start game !
	public GuiButton buttonMainTitleShowBoosters; // button image on the main title screen: shows boosters settings container
	public GuiButton buttonMainTitle_LifeTimingOrInfo; // label displaying the life timing or an information
	public GuiButton containerMainTitle_buttonFadingLife; // button which by fading out, display the diminishing life
	public GuiButton[] buttonMainTitle_Life = new GuiButton[5]; // current displayed number of life
	public GuiContainer containerMainTitle_objectives; // Main container holding the stage title and its objectives
	public GuiContainer[] containerMainTitle_objectiveContainer; // One panel per objective
	public GuiButton containerMainTitle_objectiveStageLabel; // Label displaying the current stage
	public GuiButton[] containerMainTitle_objectiveLabel;
	public GuiButton[] containerMainTitle_objectiveCheckedIcon;
	public GuiButton[] containerMainTitle_objectiveSkipIcon;
	
	private int transitionScreen = 0;
	
	public int FPS;
	
	public GUI mGui = null;
	public Game game = null;
	public TextureLibrary mTexturesLibrary = new TextureLibrary(this);
	public SkyBox mSkybox = null;
	public Camera mMenuCamera = new Camera(45, 1, 1500);
	public float[] mProjMatrix_Ortho = new float[16];
	
	private int mFramesCount = 0;
	private long mFpsPreviousTime = 0;
	
	public LabelAscii mLabelAscii = null;
	public LabelAscii mLabelAsciiWithoutStroke = null;
	
	public void DrawFrame(GL11 glUnused)
	{
		if (mDisplaySplashScreen)
		{
			RenderSplashScreen(glUnused);
			
			// LoadResources runs only once mFramesCountSplashScreen exceeds 10, so splash frames 0
			// to 10 are drawn with nothing loaded, and the 12th call draws the splash and then
			// loads in the same frame.
			if (mResourcesLoaded == false && mFramesCountSplashScreen > 10) // leave a few frames to render the splash screen before loading resources
				LoadResources(glUnused);
			mFramesCountSplashScreen++;
		}
		else
		{
			if (game == null)
				RenderMainMenu(glUnused);
			else
			{
				game.DrawFrame(glUnused);
				mGui.RenderGUI(glUnused, game, containerToDisplay);
			}

			if (containerAdvertisement != null)
			{
				mGui.RenderContainer(glUnused, containerAdvertisement);
			}
			
			// Counted only outside the splash screen, so PrintFPS measures menu and game frames
			// only.
			mFramesCount++;
		}
	}
	
	protected void PrintFPS()
	{
		if (mFpsPreviousTime == 0)
			mFpsPreviousTime = SystemClock.uptimeMillis();
		
		// Samples one window per 30 counted frames, assuming one call per frame. The first window
		// may span fewer frames if the first call comes after frame 0, since the start time is set
		// on that first call.
		if (mFramesCount%30 == 29)
		{
			long eTime = SystemClock.uptimeMillis();
			long delta = eTime - mFpsPreviousTime;
			mFpsPreviousTime = eTime;
			
			// Average milliseconds per frame; for example, 500 ms over 30 frames gives 16.67 ms,
			// so FPS becomes 60 after truncation to int.
			double FPS_measured_TimeElt = (double)delta/(double)30;
			double FPS_measured = (double)1000/FPS_measured_TimeElt;

			FPS = (int)FPS_measured;
		}
	}
	
	private void RenderSplashScreen(GL11 glUnused)
	{
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		mGui.RenderSplashScreen(glUnused, containerSplashScreen);
	}
	
	public void GetModelViewProjMatrix_Ortho(float[] matResult, float[] matModelView)
	{
		// Computes projection times model-view. matResult must not be one of the input arrays,
		// because Matrix.multiplyMM does not allow the result to overlap its inputs.
		Matrix.multiplyMM(matResult, 0, mProjMatrix_Ortho, 0, matModelView, 0);
	}
	
	public void GetModelViewProjMatrix_Camera(float[] matResult, Camera cam)
	{
		// The camera's rotation matrix serves as the model-view here.
		Matrix.multiplyMM(matResult, 0, cam.matProjection.mat, 0, cam.mOrientedPoint.mMatrixRotation.mat, 0);
	}
	
	public void GetModelViewProjMatrix_Camera(float[] matResult, float[] matProjection, float[] matModelView)
	{
		Matrix.multiplyMM(matResult, 0, matProjection, 0, matModelView, 0);
	}
	
	private void RenderMainMenu(GL11 glUnused)
	{
		// Only depth is cleared, unlike the splash screen, which also clears colour.
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		
		mSkybox.Render(glUnused, mMenuCamera.mOrientedPoint.mMatrixRotation, mMenuCamera.matProjection, 0);
		mGui.RenderGUI(glUnused, null, containerToDisplay);
	}
	
	protected float mTouchDownX, mTouchDownY;
	protected float mTouchCurrentX, mTouchCurrentY;
	public int mTouchAction;
	public boolean mTouchIsDown;
	public float mTouchInclinationFactorX;

	public void onTouchEvent(MotionEvent e)
	{
		if (mDisplaySplashScreen == true)
			return;

		float x = e.getX();
		float y = e.getY();
		
		mTouchAction = e.getAction();
		// Reset on every event and set again only for ACTION_DOWN and ACTION_MOVE, so UP, CANCEL
		// and secondary-pointer actions leave it false.
		mTouchIsDown = false;

		if (mTouchAction == MotionEvent.ACTION_DOWN)
		{
			mTouchDownX = x;
			mTouchDownY = y;
			mTouchIsDown = true;
			
			GuiContainer containerToCheckForAction = containerToDisplay;
			// Fallback order is containerToDisplay, then the in-game information panel if it is
			// clickable and the game allows it, and an advertisement overrides both.
			if (containerToCheckForAction == null && containerIngameInformation.canClickOnTheElement && game != null && game.canDisplayGameInformation()) // by default, display the game information
				containerToCheckForAction = containerIngameInformation;
			
			if (containerAdvertisement != null) // an advertisement takes the touch before anything else
				containerToCheckForAction = containerAdvertisement;

			if (containerToCheckForAction != null)
			{
				// Hit testing happens only on ACTION_DOWN. The matching event is queued, not
				// handled here, so a drag or release never fires a second event.
				GuiElement selectedElt = containerToCheckForAction.GetSelectedElement(mTouchDownX, mTouchDownY);
				if (selectedElt != null)
				{
					if (selectedElt instanceof GuiButton)
					{
						GuiButton button = (GuiButton)selectedElt;
						// Label buttons and buttons without an event swallow the touch without
						// queuing anything.
						if (button.type == GuiButton.TYPE_CLICKABLE && button.event != null)
							listReceivedEvents.add(button.event);
					}
					else if (selectedElt instanceof GuiContainer)
					{
						if (selectedElt.event != null)
							listReceivedEvents.add(selectedElt.event);
					}
				}
			}
		}
		
		if (mTouchAction == MotionEvent.ACTION_MOVE)
		{
			mTouchIsDown = true;
			// Equals (x - mTouchDownX) * 0.0001, so a 200 px drag to the right gives 0.02 and to
			// the left gives -0.02. It keeps its last value on events other than MOVE.
			mTouchInclinationFactorX = (mTouchDownX - x) * -1 * 0.0001f; // /10000
		}
		
		mTouchCurrentX = x;
		mTouchCurrentY = y;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Every key is reported as consumed while the splash screen shows, so the system does not
		// act on back either.
		if (mDisplaySplashScreen)
			return true;
		
		boolean event_consumed = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			// An open advertisement takes the back or menu key first. Without an advertisement and
			// without a game, the key stays unconsumed and the system handles it.
			if (containerAdvertisement != null)
			{
				CloseAdvertisement();
				event_consumed = true;
			}
			else if (game != null)
			{
				event_consumed = true; // consumed while a game exists, even if no container reacts to it
				
				// No container and the pause menu both queue the same event, so back toggles
				// between playing and paused.
				if (containerToDisplay == null)
					{ listReceivedEvents.add(new GuiEvent(100, 0)); }
				
				else if (containerToDisplay == containerIngamePauseMenu)
					{ listReceivedEvents.add(new GuiEvent(100, 0)); }
				
				else if (containerToDisplay == containerMainTitle && transitionScreen == 0)
					{ listReceivedEvents.add(new GuiEvent(12, 0)); }
				
				else if (containerToDisplay == containerSettings)
					{ listReceivedEvents.add(new GuiEvent(7, 0)); }
				
				else if (containerToDisplay == containerInAppPurchases)
					{ listReceivedEvents.add(new GuiEvent(8, 0)); }
				
				else if (containerToDisplay == containerGetMoreLife)
					{ listReceivedEvents.add(new GuiEvent(17, 0)); }
				
				else if (containerToDisplay == containerObjectivesInfo)
					{ listReceivedEvents.add(new GuiEvent(32, 0)); }
			}
		}
		
		return event_consumed;
	}
	
/* ====================================================================================== */
	
	public void InitializeContainerMainTitle()
	{
		final float mainContainerX = 0.52f;
		final float mainContainerY = 0.25f;
		final float mainContainerW = 0.4f;
		final float mainContainerH = 0.4f;
		
		final float objPanelW = 600f;
		final float objPanelH = 65f;
		
		final float containerOffset = 0.0f;
		
		final float startY = 0.25f;
		final float startHeight = 0.1875f;
		
		// icon positions and sizes in pixels of the objective panel
		final float startObj_checkedIcon = 545f;
		final float startObj_checkedIconRelative = 0.0f;
		final float sizeObj_checkedIcon = 40f;
		final float startObj_skipIcon = 540f;
		final float startObj_skipIconRelative = 0.0f;
		final float sizeObj_skipIcon = 55f;
		
		final float startTitleX = 0.5f;
		final float startTitleY = 0f;
		final float startTitleH = 0.22f;
		final float startTitleWidth = 325f; // title texture size in pixels
		final float startTitleHeight = 72f;
		
		final float btnCreditsX = 6f/128f;
		final float btnCreditsY = 120f/128f;
		final float btnCreditsW = 0.09f;
		
		final float containerLifeW = 0.4f;
		final float containerLifeRatioH = 0.18f;
		// 1 - 105/128 * 0.18 is about 0.852.
		final float containerLifeY = 1- 105f/128f*containerLifeRatioH;
		
		final float btnGetMoreX = 92f/128f;
		final float btnGetMoreY = 0.6f;
		final float btnGetMoreW = 0.1f;
		
		final float btnLifeSize = 0.24f;
		final float btnLifeSmallSize = 0.13f;
		final float btnLifeSideSpacing = 35f;
		final float btnLifeSpacing = 60f;
		final float btnLifeMainSpacing = 45f;
		
		final float btnModeW = 0.2f;
		final float btnModeX = 0.5f;
		final float btnModeY = 0.89f;
		
		containerMainTitle = new GuiContainer(null, null);
		containerMainTitle.SetContainerAvailableSpaceBorderRatio(0, 0, 0, 0);
		containerMainTitle.texture = mTexturesLibrary.mDiamondYellow;
		containerMainTitle.SetTextureColor(0, 0, 0, 0.15f);
		containerMainTitle.SetOrientation(0);
		containerMainTitle.SetAlignment(2, 1);
		
		containerMainTitle_objectives = new GuiContainer(containerMainTitle, null);
		containerMainTitle_objectives.SetPositionForced(mainContainerX, mainContainerY, mainContainerW, mainContainerH);
		containerMainTitle.AddElement(containerMainTitle_objectives);
		
		GuiButton button = null;
		
		GuiContainer container = new GuiContainer(containerMainTitle_objectives, new GuiEvent(30, -1));
		container.texture = mTexturesLibrary.mUI_Quad_BG5;
		container.SetPositionForced(0.5f, startTitleY, -1, startTitleH, startTitleX, startTitleY);
		container.SetRatioWidthHeight(startTitleWidth/startTitleHeight);
		containerMainTitle_objectives.AddElement(container);
		
		button = new GuiButton(container, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(0, 0, 1, 1);
		button.SetText("Stage 1", mLabelAsciiWithoutStroke, 0.85f);
		button.SetTextColor(0, 0, 0, 1);
		button.SetTextAlignment(2, 0, 1, 0);
		button.SetTextWidthLimitFlag(1, 1.0f);
		container.AddElement(button);
		containerMainTitle_objectiveStageLabel = button;
		
		containerMainTitle_objectiveContainer = new GuiContainer[4];
		containerMainTitle_objectiveLabel = new GuiButton[4];
		containerMainTitle_objectiveCheckedIcon = new GuiButton[4];
		containerMainTitle_objectiveSkipIcon = new GuiButton[4];
		
		float currentY = startY;
		// Four panels stacked from y 0.25 in steps of 0.1875, at 0.25, 0.4375, 0.625 and 0.8125,
		// so the last one ends at 1.0. The loop bound must match the array size of 4.
		for (int i=0; i<4; i++)
		{
			// Each panel sends event 30 with its index, and the title panel above sends 30 with
			// -1.
			container = new GuiContainer(containerMainTitle_objectives, new GuiEvent(30, i));
			container.texture = mTexturesLibrary.mUI_ObjectivePanelA;
			container.SetPositionForced(0.5f, currentY, -1, startHeight, 0.5f, 0.0f);
			container.SetRatioWidthHeight(objPanelW/objPanelH);
			containerMainTitle_objectives.AddElement(container);
			containerMainTitle_objectiveContainer[i] = container;
			currentY += startHeight + containerOffset;
			
			
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			// Pixel positions are divided by the 600 px panel width; 15/600 = 0.025 and 505/600 is
			// about 0.84.
			button.SetPositionForced(15f/objPanelW, 0, 505f/objPanelW, 1);
			button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.7f);
			button.SetTextColor(0, 0, 0, 1);
			button.SetTextAlignment(0, 0, 1, 0);
			button.SetTextWidthLimitFlag(1, 1.0f);
			container.AddElement(button);
			containerMainTitle_objectiveLabel[i] = button;
			
			
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			// 545/600 is about 0.91 with width 40/600, close to the skip icon at 540/600 with
			// width 55/600, so the two icons occupy nearly the same slot.
			button.SetPositionForced(startObj_checkedIcon/objPanelW, 0.5f, sizeObj_checkedIcon/objPanelW, -1, startObj_checkedIconRelative, 0.5f);
			button.SetPositionForcedMaxSize(-1, 0.95f);
			button.texture = mTexturesLibrary.mCheckedIcon;
			button.SetTextureColor(0, 0, 0, 0.5f);
			button.SetRatioWidthHeight(1);
			container.AddElement(button);
			containerMainTitle_objectiveCheckedIcon[i] = button;
			
			
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(startObj_skipIcon/objPanelW, 0.5f, sizeObj_skipIcon/objPanelW, -1, startObj_skipIconRelative, 0.5f);
			button.SetPositionForcedMaxSize(-1, 1f);
			button.texture = mTexturesLibrary.mMenuButton_Close;
			button.SetRatioWidthHeight(1);
			container.AddElement(button);
			containerMainTitle_objectiveSkipIcon[i] = button;
		}
		
		// >>>	-------------------- Main Menu's buttons
		
		GuiButton buttonMainTitleReady = new GuiButton(containerMainTitle, new GuiEvent(1, 0));
		buttonMainTitleReady.type = GuiButton.TYPE_CLICKABLE;
		buttonMainTitleReady.texture = mTexturesLibrary.mMenuButton_Ready;
		buttonMainTitleReady.SetRatioWidthHeight(286f/125f);
		// The Ready and Start buttons share the same position and the 286:125 (about 2.29) ratio,
		// so they overlap.
		buttonMainTitleReady.SetPositionForced(btnModeX, btnModeY, btnModeW, -1, btnModeX, 1.0f);
		containerMainTitle.AddElement(buttonMainTitleReady);
		buttonMainTitleShowBoosters = buttonMainTitleReady;

		GuiButton buttonMainTitleStart = new GuiButton(containerMainTitle, new GuiEvent(0, 0));
		buttonMainTitleStart.type = GuiButton.TYPE_CLICKABLE;
		buttonMainTitleStart.texture = mTexturesLibrary.mMenuButton_Start;
		buttonMainTitleStart.SetRatioWidthHeight(286f/125f);
		buttonMainTitleStart.SetPositionForced(btnModeX, btnModeY, btnModeW, -1, btnModeX, 1.0f);
		containerMainTitle.AddElement(buttonMainTitleStart);
		buttonMainTitleStartGame = buttonMainTitleStart;
		
		GuiButton containerMainTitle_buttonGetMoreGames = new GuiButton(containerMainTitle, new GuiEvent(38, 0));
		containerMainTitle_buttonGetMoreGames.type = GuiButton.TYPE_CLICKABLE;
		containerMainTitle_buttonGetMoreGames.texture = mTexturesLibrary.mMenuButton_GetMoreGames;
		// The x positions step by btnCreditsW (0, 0.09, 0.18), so get-more-games, about and
		// settings sit side by side along y = 1.
		containerMainTitle_buttonGetMoreGames.SetPositionForced(0f, 1f, btnCreditsW, -1, btnCreditsX, btnCreditsY);
		containerMainTitle_buttonGetMoreGames.SetRatioWidthHeight(1);
		containerMainTitle.AddElement(containerMainTitle_buttonGetMoreGames);
		containerMainTitleButtonGetMoreGames = containerMainTitle_buttonGetMoreGames;

		GuiButton containerMainTitle_buttonAbout = new GuiButton(containerMainTitle, new GuiEvent(13, 0));
		containerMainTitle_buttonAbout.type = GuiButton.TYPE_CLICKABLE;
		containerMainTitle_buttonAbout.texture = mTexturesLibrary.mMenuButton_About;
		containerMainTitle_buttonAbout.SetPositionForced(btnCreditsW, 1f, btnCreditsW, -1, btnCreditsX, btnCreditsY);
		containerMainTitle_buttonAbout.SetRatioWidthHeight(1);
		containerMainTitle.AddElement(containerMainTitle_buttonAbout);
		containerMainTitleButtonAbout = containerMainTitle_buttonAbout;

		GuiButton containerMainTitle_buttonSettings = new GuiButton(containerMainTitle, new GuiEvent(6, 0));
		containerMainTitle_buttonSettings.type = GuiButton.TYPE_CLICKABLE;
		containerMainTitle_buttonSettings.texture = mTexturesLibrary.mMenuButton_Settings;
		containerMainTitle_buttonSettings.SetPositionForced(btnCreditsW*(float)2, 1f, btnCreditsW, -1, btnCreditsX, btnCreditsY);
		containerMainTitle_buttonSettings.SetRatioWidthHeight(1);
		containerMainTitle.AddElement(containerMainTitle_buttonSettings);
		containerMainTitleButtonSettings = containerMainTitle_buttonSettings;
		
		// Credits display
		GuiButton buttonCreditsNumber = CreateContainerCredits(containerMainTitle, new GuiEvent(23, 0));
		buttonMainTitleCreditsNumber = buttonCreditsNumber;

		GuiButton containerMainTitle_buttonGetMoreLife = new GuiButton(containerMainTitle, new GuiEvent(23, 0));
		containerMainTitle_buttonGetMoreLife.type = GuiButton.TYPE_CLICKABLE;
		containerMainTitle_buttonGetMoreLife.texture = mTexturesLibrary.mUI_PlusLife;
		containerMainTitle_buttonGetMoreLife.SetPositionForced(1f, 0.14f, btnGetMoreW, -1, btnGetMoreX, btnGetMoreY);
		containerMainTitle_buttonGetMoreLife.SetRatioWidthHeight(1);
		containerMainTitle.AddElement(containerMainTitle_buttonGetMoreLife);
		
		container = new GuiContainer(containerMainTitle, null);
		// 480/512 = 0.9375 of the 512 px life bar texture.
		container.SetPositionForced(1f, containerLifeY, containerLifeW, containerLifeRatioH, 480f/512f, 0.0f);
		container.texture = mTexturesLibrary.mUI_LifeBar_BG;
		container.SetOrientation(1);
		container.SetAlignment(0, 2);
		container.canClickOutsideTheElement = true;
		containerMainTitle.AddElement(container);

		button = new GuiButton(container, null);
		button.type = GuiButton.TYPE_LABEL;
		button.texture = mTexturesLibrary.mUI_Life_0;
		button.SetPositionForced(btnLifeSideSpacing/512f, 35f/128f, btnLifeSize, -1, 0.5f, 0.4f);
		button.SetStrength(1.0f);
		button.SetTextAlignment(2, 0, 1, 0);
		button.SetRatioWidthHeight(1);
		container.AddElement(button);
		containerMainTitle_buttonFadingLife = button;
		
		button = new GuiButton(container, null);
		button.type = GuiButton.TYPE_LABEL;
		button.texture = mTexturesLibrary.mUI_Life_0;
		// Same position as the fading life icon above, so the two overlap apart from their 0.4 and
		// 0.5 last argument.
		button.SetPositionForced(btnLifeSideSpacing/512f, 35f/128f, btnLifeSize, -1, 0.5f, 0.5f);
		button.SetStrength(1.0f);
		button.SetRatioWidthHeight(1);
		container.AddElement(button);
		buttonMainTitle_Life[0] = button;
		
		for (int i=1; i<5; i++)
		{
			// >>>	-------------------- LifeX
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.texture = mTexturesLibrary.mUI_Life_0;
			// x = (45 + i * 60) / 512, for example 105/512 (about 0.205) for i = 1 and 285/512
			// (about 0.557) for i = 4. The loop fills buttonMainTitle_Life[1..4], matching its
			// length of 5.
			button.SetPositionForced((btnLifeMainSpacing+(float)(i)*btnLifeSpacing)/512f, 65f/128f, btnLifeSmallSize, -1, 0.5f, 0.5f);
			button.SetStrength(1.0f);
			button.SetRatioWidthHeight(1);
			container.AddElement(button);
			buttonMainTitle_Life[i] = button;
		}
		
		button = new GuiButton(container, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(0.62f, 0.3f, 0.4f, 0.4f);
		button.SetRatioWidthHeight(1);
		button.SetText("18:42", mLabelAscii, 1.0f);
		button.SetTextColor(GUI.GUI_TEXT_COLOR_1);
		button.SetTextAlignment(0, 0, 2, 0);
		container.AddElement(button);
		buttonMainTitle_LifeTimingOrInfo = button;
		
		// A second plus-life button, sending event 22 rather than 23.
		button = new GuiButton(containerMainTitle, new GuiEvent(22, 0));
		button.type = GuiButton.TYPE_CLICKABLE;
		button.texture = mTexturesLibrary.mUI_PlusLife;
		button.SetPositionForced(1f, containerLifeY, btnGetMoreW, -1, btnGetMoreX, 0.4f);
		button.SetRatioWidthHeight(1);
		containerMainTitle.AddElement(button);
	}
	
}
