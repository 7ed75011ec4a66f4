/*
 * Drives every menu screen and the in-game overlay on top of an OpenGL surface. The constructor
 * builds all GUI container trees, loads the saved player state from SharedPreferences into the
 * static AppSettings fields and opens the main title. The renderer then calls onSurfaceCreated and
 * onSurfaceChanged, and on each frame UpdateScene followed by DrawFrame. Touches and key presses
 * do not act directly: onTouchEvent and onKeyDown append GuiEvents to listReceivedEvents, and
 * UpdateScene drains that queue before it advances transitions, the running Game and the HUD
 * labels. containerToDisplay selects which root container is drawn and hit-tested, null meaning
 * the game plays with only the HUD, and stage objectives are kept as a bitmask mirrored into
 * several objective panels.
 */
package jojo.skyball3.engine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.dialog.DialogCredits;
import jojo.skyball3.dialog.DialogSlider;
import jojo.skyball3.dialog.DialogTextOkCancel;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiElement;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.levels.LevelObjective;
import jojo.skyball3.shader.ShaderLibrary;
import jojo.skyball3.social.SocialManager;
import jojo.skyball3.sound.SoundPlayer;
import jojo.skyball3.sound.SoundTrackInfo;
import jojo.skyball3.texture.Texture;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Common;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec4f;
import jojo.utils.utils.Utils;

/**
 * Lays out the menu and in-game GUI containers for the screen size and keeps the objective lists
 * of every screen in sync with the current stage.
 *
 * Owns the GUI containers, the textures and the menu camera, and routes each frame and each input
 * either to the splash screen, the main menu or the running game.
 *
 * Builds the in-game, pause and splash GUI trees. mLabelAscii and mLabelAsciiWithoutStroke start
 * as null and are passed to SetText, so they must be assigned before any Initialize or Create
 * method runs.
 *
 * Builds the settings and about GUI trees. The containers and public button fields stay null until
 * the matching Initialize method runs.
 *
 * Builds the main menu widget trees: the boosters panel and the advertisement panel. Widgets that
 * change later are kept in public fields.
 *
 * Builds two root GUI trees, the objectives info overlay and the get-more-life overlay, and keeps
 * references to the widgets they create. mainActivity must be set before either Init method runs,
 * because both call getString on it, and a null reference there throws a NullPointerException.
 *
 * This class holds the game-over screen. Widgets are kept in public fields, while static titles
 * are only reachable through their containers.
 */
public class MainMenu
{
	// instance
	static public MainMenu static_mainMenu= null;

	// temporary matrices
	public static Matrix44f mTmpMatrix= new Matrix44f();
	public static Matrix44f tmpMatrixRotation= new Matrix44f();

	// holding main activity
	public SkyBallActivity mainActivity;
	/**
	 * Loaded from the fonts asset in the constructor and kept so that event 33 in UpdateScene can
	 * rebuild both ASCII label textures with the same typeface.
	 */
	public Typeface mFont;

	// screen resolution (opengl window)
	public int	screenResolutionW;
	/**
	 * Both sizes stay 0 until onSurfaceChanged stores the GL viewport size. ShowLeaderboard sizes
	 * the social panel from them, and the objective panels use the width to push themselves
	 * against the right screen edge, so those results depend on a surface change having happened
	 * first.
	 */
	public int	screenResolutionH;
	
	// id selected booster
	public int		IdSelectedBoosters= -1;

	// container's id
	static public final int	MENU_SCREEN_NONE			= 0;
	/**
	 * Menu ids understood by GoToMenu, which handles 1 to 9 and returns without switching for any
	 * other value, MENU_SCREEN_NONE included. Most callers pass the bare numbers, so GoToMenu(1)
	 * means MENU_MAIN_TITLE, GoToMenu(7) means MENU_BOOSTERS_SELECTION and so on.
	 */
	static public final int	MENU_MAIN_TITLE				= 1;
	static public final int	MENU_SETTINGS				= 2;
	static public final int	MENU_SCREEN_ABOUT			= 3;
	static public final int	MENU_GAME_OVER				= 4;
	static public final int	MENU_GAME_OVER_KEEP_GOING	= 5;
	static public final int	MENU_GET_MORE_CREDITS		= 6;
	static public final int	MENU_BOOSTERS_SELECTION		= 7;
	static public final int	MENU_GET_MORE_LIFE			= 8;
	static public final int	MENU_DISPLAY_OBJECTIVES_INFO= 9;

	// Button Id
		static public final int ID_START_GAME							= 0;
		/**
		 * Ids carried in GuiEvent.Id. UpdateScene switches on the bare numbers, so case 24 is
		 * ID_GAME_OVER_KEEP_GOING, case 34 is ID_SKIP_SELECTED_CHALLENGE and so on. Ids 3, 14 and
		 * 16 have no case there, so such an event is taken off the queue without effect. Changing
		 * a value here needs the same change in the matching case number and in the GuiEvent built
		 * by the Initialize methods, or the link between a widget and its action breaks.
		 */
		static public final int ID_START_GAME_SHOW_BOOSTERS			= 1;
		static public final int ID_QUIT_APP							= 2;
		static public final int ID_RETRY_GAME							= 3;
		static public final int ID_QUIT_GAME_BACK_TO_MENU				= 4;
		static public final int ID_RESUME_GAME						= 5;
		static public final int ID_DISPLAY_SETTINGS					= 6;
		static public final int ID_MENU_CLOSE_SETTINGS				= 7;
		static public final int ID_MENU_CLOSE_INAPP_PURCHASES			= 8;
		static public final int ID_SETTINGS_MOTION_SENSITIVITY		= 9;
		static public final int ID_MENU_BACK_TO_TITLE					= 10;
		static public final int ID_GAME_OVER_CLOSE_LEVEL_UP_DIALOG	= 11;	// close the level up dialog box
		static public final int ID_MENU_BACK_FROM_MAIN_TITLE_SCREEN	= 12;
		static public final int ID_ABOUT_APP							= 13;
		static public final int ID_INSTRUCTIONS_NEXT					= 14;
		static public final int ID_MENU_BUY_INAPP_PURCHASE			= 15;
		static public final int ID_DISPLAY_HELP						= 16;
		static public final int ID_MENU_CLOSE_BUY_MORE_LIVES_CONTAINER= 17;
		static public final int ID_MENU_BUY_LIFES						= 18;
		static public final int ID_SETTINGS_SOUND						= 19;
		static public final int ID_SETTINGS_VIBRATE					= 20;
		static public final int ID_SETTINGS_INVERT_XY_AXES			= 21;
		static public final int ID_GET_MORE_LIVES						= 22;
		static public final int ID_GET_MORE_CREDITS					= 23;
		static public final int ID_GAME_OVER_KEEP_GOING				= 24;
		static public final int ID_GAME_OVER_GIVE_UP					= 25;
		static public final int ID_SELECT_BOOSTERS					= 26;
		static public final int ID_BUY_BOOSTERS						= 27;
		static public final int ID_LOGIN_FB							= 28;
		static public final int ID_SOCIAL_LOGOUT						= 29;	// logout from a social network (like fb)
		static public final int ID_MENU_DISPLAY_OBJECTIVES_INFO_CONTAINER		= 30;
		static public final int ID_SELECT_OBJECTIVE_IN_OBJECTIVES_INFO_CONTAINER	= 31;
		static public final int ID_MENU_CLOSE_OBJECTIVES_INFO_CONTAINER		= 32;
		static public final int ID_REBUILT_TEXTURE_ASCII_CHARACTERS	= 33;
		static public final int ID_SKIP_SELECTED_CHALLENGE			= 34;
		static public final int ID_GAME_OVER_BUY_LIFE_SAVER			= 35;
		static public final int ID_CLICK_ON_ADVERTISEMENT				= 36;
		static public final int ID_CLOSE_ADVERTISEMENT				= 37;
		static public final int ID_GET_MORE_GAMES						= 38;
		/**
		 * No widget carries this id: onKeyDown queues it for the back and menu keys while a game
		 * runs or is paused, and UpdateScene answers by toggling the pause state.
		 */
		static public final int ID_BREAK								= 100;
		static public final int ID_INGAME_DEBUG_BUTTON				= 101;

// =============================================================================================================================================================================================================

// main title window references
	private GuiContainer	containerMainTitle;
	/**
	 * Points at the number label of the first credits panel CreateContainerCredits builds; the
	 * constructor runs InitializeContainerMainTitle first, so it ends up as the main title's
	 * credits label and later panels leave it unchanged.
	 */
	public GuiButton	buttonUICoinNumber= null;
	public GuiButton	buttonMainTitleCreditsNumber;
	public GuiContainer	containerMainTitlePlayerInfo;
	public GuiButton	buttonMainTitleStartGame;
	public GuiButton	buttonMainTitleShowBoosters;
	public GuiButton	buttonMainTitle_LifeTimingOrInfo;
	/**
	 * Index 0 is the large life icon and 1 to 4 the smaller ones. UpdateUI_CountLifeLeft lights
	 * the first CountLivesLeft entries and greys the rest, so any count of 5 or more lights all
	 * five.
	 */
	public GuiButton[]	buttonMainTitle_Life= new GuiButton[5];
	/**
	 * A copy of the large life icon placed on top of it.
	 * StartTitleContainerTransitionToStartNewGame makes it opaque, UpdateStartGameTransition
	 * slides it toward the start button to show a life being spent, and ReinitMainTitleContainer
	 * makes it transparent again.
	 */
	public GuiButton	containerMainTitle_buttonFadingLife;
	/**
	 * ShowLeaderboard and HideLeaderBoard toggle this container only when it is not null, and
	 * drive the social manager's own panel either way.
	 */
	public GuiContainer	containerMainTitleLeaderboard;
	
	/**
	 * Holds the stage title and the four objective rows of the main title.
	 * UpdateObjectivesUIAndDisplayedTextAndPosition translates it as a whole with position type 1,
	 * so it hugs the right screen edge and is pushed down when fewer than four objectives exist.
	 */
	public GuiContainer	containerMainTitle_objectives;
	/**
	 * These four arrays are sized 4 in InitializeContainerMainTitle, and the generic objective
	 * updater walks indexes 0 to 3 of each, so any replacement must keep four entries.
	 */
	public GuiContainer[] containerMainTitle_objectiveContainer;
	public GuiButton	containerMainTitle_objectiveStageLabel;
	public GuiButton[]	containerMainTitle_objectiveLabel;
	public GuiButton[]	containerMainTitle_objectiveCheckedIcon;
	public GuiButton[]	containerMainTitle_objectiveSkipIcon;

	// ingame references
	public GuiContainer containerIngamePauseMenu;
	//
	public GuiContainer	containerStageNumberLabel;
	/**
	 * The panel sits 0.06 of the screen down from the top and holds a single stage title label.
	 */
	public GuiContainer	containerStageNumberLabel_panel;
	public GuiButton	containerStageNumberLabel_StageTextLabel;

	/**
	 * The credits panel's red overlay; UpdateScene writes GetCurrentComboGaugeScoreRatio into its
	 * renderFunctionUVLimitUMax on each frame the game is updated, so the visible part of the band
	 * is that ratio of its width.
	 */
	public GuiButton   ContainerIngame_comboGauge;

	// --------------------------------------------------------------------------------------------
	public Camera					mMenuCamera= new Camera(45.0f, 1.0f, 1500.0f);
	/**
	 * Filled by Matrix.orthoM in onSurfaceChanged with left 0, right width, bottom height and top
	 * 0, so GUI coordinates are pixels with the origin at the top left and y growing downward;
	 * GetModelViewProjMatrix_Ortho premultiplies it.
	 */
	public float[] 					mProjMatrix_Ortho= new float[16];

	/**
	 * The root container shown over the scene and tested first for touches. Null means a running
	 * game with only the HUD. CanUpdateGame, IsGameOnPause, CanDrawEntityVelocityDirection and
	 * onKeyDown all compare against it, so screen changes should go through GoToMenu or
	 * SetGameOnPause to keep their answers consistent.
	 */
	public GuiContainer containerToDisplay;
	/**
	 * GoToMenu copies containerToDisplay here before switching, so CloseSettings and
	 * CloseInAppPurchases can return to the screen they were opened from. Any GoToMenu call in
	 * between overwrites it.
	 */
	private GuiContainer previousDisplayedContainer;
	
	// splash screen
	private GuiContainer 	containerSplashScreen;
	/**
	 * Seconds of splash screen shown so far; UpdateScene ends the splash once this passes 3.5 and
	 * mResourcesLoaded is true.
	 */
	private float			splashScreenTiming= 0.0f;
	private boolean			mDisplaySplashScreen= false;
	/**
	 * Set false in onSurfaceCreated and true at the end of LoadResources; it gates both the end of
	 * the splash and the deferred LoadResources call in DrawFrame.
	 */
	private boolean			mResourcesLoaded= false;
	/**
	 * Frames drawn while the splash is up; DrawFrame waits until this exceeds 10 before loading
	 * the remaining resources, so the splash reaches the screen before the slow load blocks
	 * rendering.
	 */
	private int				mFramesCountSplashScreen= 0;
	
	// settings
	private GuiContainer	containerSettings;
	public boolean			ingameDebugModeActivated= false;
	/**
	 * The social panel of the settings screen; UpdateSettingsDisplayedButtons hides it when
	 * settings were opened from the pause menu.
	 */
	public GuiContainer		containerSettings_socialContainer;
	/**
	 * The logout button in that panel. Its type switches between clickable and label depending on
	 * whether the social manager reports a connected user, and onTouchEvent queues event 29 only
	 * for the clickable state.
	 */
	public GuiButton		containerSettings_logoutButton;

	// about
	private GuiContainer	containerAbout;

	// About page, get more games ones
	public GuiButton		containerMainTitleButtonBack;
	/**
	 * These three bottom-left buttons and the back arrow declared above are swapped by
	 * ReinitMainTitleContainer and DisplayContainerBoosters: the back arrow is visible only in the
	 * booster view and the other three only in the plain title view.
	 */
	public GuiButton    	containerMainTitleButtonSettings;
	public GuiButton    	containerMainTitleButtonAbout;
	public GuiButton    	containerMainTitleButtonGetMoreGames;
	/**
	 * The score panel's translucent blue band. UpdateScene sets its U limit each frame from
	 * GetCurrentScoreMultiplicatorRatio, not from a distance value.
	 */
	public GuiButton 		containerIngame_distanceGauge;
	public GuiButton    	containerIngame_distanceTraveled;
	public GuiButton    	containerIngame_ScoreMultiplicator;
	public GuiButton    	containerIngame_score;
	/**
	 * Credits label inside the game over screen's credits panel, one of the five labels
	 * UpdateUI_CountCreditsAvailable rewrites together.
	 */
	public GuiButton    	buttonUIGameNumberCreditsNumber;

	/**
	 * Info strip across the HUD, hidden at start; SetTextInfoLabel shows it with a text or hides
	 * it on null.
	 */
	public GuiButton    	ContainerInGame_buttonLabel0;
	public GuiButton    	ContainerInGame_creditsMultiplier;
	public GuiButton    	ContainerInGame_creditsCollected;

	/**
	 * Root of the HUD drawn during play. It is built with canClickOnTheElement false, and
	 * onTouchEvent hit-tests it only when that flag is true, no screen is displayed and the game
	 * allows showing its information.
	 */
	public GuiContainer     containerIngameInformation;

	// values last shown in the in-game information
	public float			timeToDisplayInGameButtonLabel0= 0.0f;
	/**
	 * The gameInfoLast fields remember what the HUD labels currently show so UpdateScene rewrites
	 * a label only when its value changes. GoToMenu(1) sets them to -1, and a negative value makes
	 * the next game frame rewrite the label unconditionally.
	 */
	public int				gameInfoLastCreditsDisplayed= 0;
	public int				gameInfoLastCreditsMultiplierDisplayed= 0;
	public int				gameInfoLastDistanceDisplayed= -1;
	public int				gameInfoLastCurrentScoreDisplayed= -1;
	public int				gameInfoLastScoreMultiplicatorDisplayed= -1;

	// ---------------------------

	// container game over
	public GuiContainer containerGameOver;
	/**
	 * Panel with the credits and life gained and the score; it fades in after the stats panel
	 * during the game over transition.
	 */
	public GuiContainer     containerGameOver_containerResults;
	public GuiButton		buttonUIGameOverTotalScore;
	public GuiButton		buttonUIGameOverCreditsGained;
	/**
	 * The three stickers start offset and enlarged, then UpdateGameOverTransitionContainer moves
	 * them to their laid-out spot at normal size; UpdateGameOverContainerInformation decides which
	 * of them are displayed at all.
	 */
	public GuiButton		buttonUIGameOverStickerBestDistance;
	public GuiButton		buttonUIGameOverStickerHighscore;
	public GuiButton		buttonUIGameOverLevelUpCreditsGained;
	public GuiButton		buttonUIGameOverExtraLifeGained;
	public GuiButton		buttonUIGameOverGoBackToMenu;
	/**
	 * Full-screen dark backdrop and the centered level-up card;
	 * StartGameOverLevelUpDialogTransition shows them one level at a time and
	 * EndGameOverStatsTransition hides them.
	 */
	public GuiContainer	containerGameOver_newLevelReachedBG;
	public GuiContainer 	containerGameOver_newLevelReachedInfo;
	public GuiButton		buttonUIGameOverLevelUpLevelValue;
	public GuiButton 		buttonUIGameOverStickerLevelUp;
	public GuiButton 		buttonUIGameOverAverageSpeed;
	public GuiButton 		buttonUIGameOverDistanceTraveled;

	public GuiContainer     containerGameOver_objectives;
	/**
	 * Per-row objective widgets of the game over screen; UpdateGameObjectivesPercentageAndStatus
	 * sizes and colours the percentage bars, and UpdateObjectivesDisplayedInGame fills the rest.
	 */
	public GuiContainer[] 	containerGameOver_objectiveContainer;
	public GuiButton		containerGameOver_objectiveStageLabel;
	public GuiButton[]		containerGameOver_objectiveLabel;
	public GuiButton[]		containerGameOver_objectiveContainerPercentageCompletion;
	public GuiButton[]		containerGameOver_objectiveCheckedIcon;

	
	public GuiContainer 	containerGameOver_containerGameStats;

	// ----------------------------------
	// container game over keep going
	public GuiContainer containerGameOverKeepGoing;
			/**
			 * Same four-row objective layout as the game over screen, filled by the same two
			 * updaters.
			 */
			public GuiContainer     containerGameOverKeepGoing_objectives;
			public GuiContainer[] 	containerGameOverKeepGoing_objectiveContainer;
			public GuiButton		containerGameOverKeepGoing_objectiveStageLabel;
			public GuiButton[]		containerGameOverKeepGoing_objectiveLabel;
			public GuiButton[]		containerGameOverKeepGoing_objectiveContainerPercentageCompletion;
			public GuiButton[]		containerGameOverKeepGoing_objectiveCheckedIcon;

	public GuiButton    	containerGameOverKeepGoing_title;

	/**
	 * Panel with the save-me and give-up buttons. It and
	 * containerGameOverKeepGoing_buyOneMoreLifeSaverContainer occupy the same rectangle;
	 * UpdateAndDisplayKeepGoingDialog displays the first and hides the second,
	 * DisplayKeepGoinDialog_BuyLifeSaverItem does the reverse.
	 */
	public GuiContainer 	containerGameOverKeepGoing_KeepPlayingContainer;

	/**
	 * Its texture is swapped between two save images according to whether the entity fell or
	 * broke.
	 */
	public GuiButton 		containerGameOverKeepGoing_SaveMeButton;
	public GuiButton 		containerGameOverKeepGoing_BuyButton;

	public GuiContainer     containerGameOverKeepGoing_buyOneMoreLifeSaverContainer;
	/**
	 * Label whose string resource has its PRICE token replaced by the displayed store price of the
	 * next tier.
	 */
	public GuiButton		containerGameOverKeepGoing_oneMoreLifeSaver_price;
	
	public GuiButton		containerGameOverKeepGoing_NoMoreLifeSaver_title;
	
	/**
	 * The three boosters with id -1 are display-only copies: they own widgets built by
	 * InitializeUIBooster and take their look from a real booster through CopyBosterUIInformation,
	 * so the keep going dialog and the booster info panel can show a booster away from its own
	 * cell.
	 */
	public Booster 			booster_redisplayLifeSaverBooster;
	public Booster 			booster_redisplayLifeSaverBooster2;
	public Booster 			booster_redisplaySelectedBooster;

	/**
	 * True when the keep going dialog was opened for a fall, false for a break; it selects the
	 * wing or repair texts, textures, boosters and store items.
	 */
	private boolean			keepGoingDialog_entityFalling;
			

// objective while displaying stage
	public GuiContainer containerObjectiveMessage;


			/**
			 * Single objective row shown near the bottom of the screen during play; its label is
			 * rewritten with the head of ListObjectiveTextToDisplay.
			 */
			public GuiContainer containerObjectiveMessage_objectiveContainer;
			public GuiButton containerObjectiveMessage_objectiveCheckedIcon;
			public GuiButton containerObjectiveMessage_objectiveLabel;

			private static final int OBJECTIVE_POSITION_FLAG_NONE					= 0x0000;

			private static final int OBJECTIVE_POSITION_FLAG_X_ALIGN_RIGHT_SCREEN			= 0x0001<<1;
			private static final int OBJECTIVE_POSITION_FLAG_X_ALIGN_RIGHT_SCREEN_Y_HALF_SIZE= 0x0001;
			private static final int OBJECTIVE_POSITION_FLAG_Y_HALF_SIZE					= OBJECTIVE_POSITION_FLAG_X_ALIGN_RIGHT_SCREEN|0x0001;


// ----------------------------------------------------- other screens
	public GuiContainer containerGetAsteroidWars;
	/**
	 * Buy-lives screen: trades 10000 credits for 5 lives through event 18, the amounts BuyLifes
	 * uses.
	 */
	public GuiContainer containerGetMoreLife;
	/**
	 * Four price labels indexed 0 to 3 in grid order; GoToMenu(6) fills each with
	 * SkyBallActivity.GetPriceLabelForInappPurchase of its index.
	 */
	public GuiButton	buttonInAppPurchasePrice[];
	/**
	 * Credits label of the purchase screen, kept in step by UpdateUI_CountCreditsAvailable.
	 */
	public GuiButton	buttonInAppPurchaseCreditsNumber;

	private GuiContainer 	containerInAppPurchases;
	
	/**
	 * Clickable label sending event 9; SetSettingsMotionSensitivity writes its text.
	 */
	public GuiButton	buttonMotionSensitivity;

	public GuiButton buttonGetMoreLifeCreditsNumber;
	
	/**
	 * Horizontal drag since the last touch-down scaled by 0.0001, written by onTouchEvent on every
	 * move.
	 */
	public float	 mTouchInclinationFactorX= 0.0f;

	/**
	 * Clickable label sending event 21, which advances AppSettings.MotionAxis through its six
	 * values.
	 */
	public GuiButton buttonInvertXYAxes;

	/**
	 * Labels inside the settings rows; SetPlaySound and SetVibrate rewrite their on/off text.
	 */
	public GuiButton buttonPlaySoundOnOff;
	public GuiButton buttonPlayMusicOnOff;
	public GuiButton buttonVibrateOnOff;

	/**
	 * When not null, DrawFrame draws this root over everything and it takes every touch and the
	 * back key; CheckAndDisplayIngameAdvertisement sets it and CloseAdvertisement clears it.
	 */
	private GuiContainer containerAdvertisement			= null;
	/**
	 * Milliseconds the ad stays up; this and showAds drive the ad refresh block of UpdateScene,
	 * which runs only while showAds is true.
	 */
	private int timeLeftToDisplayAdMilli= 0;
	private boolean showAds= false;


	// ---------------------------------------------------------- ingame objective
	GuiContainer containerIngamePauseMenu_objectives;

			/**
			 * Pause-menu copy of the objective panel; UpdateObjectivesDisplayedInGame fills it
			 * together with the two game over copies.
			 */
			public GuiButton containerIngamePauseMenu_objectiveStageLabel;
			public GuiContainer[] containerIngamePauseMenu_objectiveContainer;
			public GuiButton[] containerIngamePauseMenu_objectiveLabel;
			public GuiButton[] containerIngamePauseMenu_objectiveContainerPercentageCompletion;
			public GuiButton[] containerIngamePauseMenu_objectiveCheckedIcon;

	// ---------------------------------------------------------- objectives info screen
	public GuiContainer containerObjectivesInfo;
			/**
			 * Objectives info screen widgets: rows sending event 31 with their index, a skip cost
			 * box and skip button shown only for a skippable unfinished objective, and three text
			 * rows rewritten by SelectObjectiveInObjectiveInfoContainer.
			 */
			public GuiContainer containerObjectivesInfo_objectives;
			public GuiContainer[] containerObjectivesInfo_objectiveContainer;
			public GuiButton containerObjectivesInfo_objectiveStageLabel;
			public GuiButton[] containerObjectivesInfo_objectiveLabel;
			public GuiButton[] containerObjectivesInfo_objectiveCheckedIcon;
			public GuiButton[] containerObjectivesInfo_objectiveSkipIcon;
			public GuiContainer containerObjectivesInfo_ContainerCost;
			private GuiButton containerObjectivesInfo_SkipButton;
			private GuiButton containerObjectivesInfo_SkipCost;
			private GuiButton containerObjectivesInfo_textTitle;
			private GuiButton containerObjectivesInfo_textInfo1;
			private GuiButton containerObjectivesInfo_textInfo2;
	/**
	 * Credits label on the objectives info screen, so the balance is visible before paying to
	 * skip.
	 */
	public GuiButton buttonObjectivesInfoCreditsNumber;

	// main title screen: the booster panel
	public GuiContainer 	containerBoostersMainPanel;
	/**
	 * Text panel of the booster view inside the main title; UpdateBoostersScreenDisplay writes its
	 * title, two info lines, requirement label and buy button.
	 */
	public GuiContainer containerBoosters_containerInfo;
			public GuiButton containerBoosters_InfoTitle;
			public GuiButton containerBoosters_InfoRequirement;
			public GuiButton containerBoosters_textInfo1;
			public GuiButton containerBoosters_textInfo2;
			public GuiButton containerBoosters_BuyButton;

// container cost info:
	public GuiContainer containerBoosters_costInfoContainer;
			/**
			 * The cost box is displayed only when the selected booster can be upgraded and its
			 * stage requirement is met; this label shows the raw cost.
			 */
			public GuiButton containerBoosters_boostersCost;

	// help pages
	public int instructions_selectedPage= 0;

	// screen transitions
	public final static int TRANSITION_SCREEN_NONE							= 0;
	/**
	 * Values of transitionScreen. UpdateScene runs UpdateStartGameTransition for 1,
	 * UpdateGameOverTransitionContainer for 2 and the keep going fade for 3; its switch has no
	 * case for 4.
	 */
	public final static int TRANSITION_SCREEN_START_GAME					= 1;
	public final static int TRANSITION_SCREEN_DISPLAY_GAME_OVER_STATS		= 2;
	public final static int TRANSITION_SCREEN_DISPLAY_GAME_OVER_KEEP_GOING	= 3;
	public final static int TRANSITION_SCREEN_SHOW_BOOSTERS					= 4;

	/**
	 * Current transition, advanced by UpdateScene only while a game exists. GoToMenu resets it to
	 * 0 at its end, so a method that starts a transition must call GoToMenu first and set this
	 * afterwards.
	 */
	private int			transitionScreen= TRANSITION_SCREEN_NONE;
	/**
	 * Seconds elapsed in the start game transition and its total length;
	 * StartTitleContainerTransitionToStartNewGame sets the length to 2.5.
	 */
	private float		transitionStartGameValue		= 0.0f;
	private float		transitionStartGameValueToReach	= 0.0f;
	/**
	 * Seconds elapsed in the current game over stage; reset to 0 whenever a stage or a level-up
	 * card starts.
	 */
	private float		transitionGameOverResultValue	= 0.0f;
	/**
	 * Level being shown on the level-up card; it starts at the level before the game and
	 * StartGameOverLevelUpDialogTransition steps it up until it passes AppSettings.PlayerLevel.
	 */
	private int			transitionGameOverLevelBeforeUpgrade= 0;
	/**
	 * 0 while the stats and results fade in, 1 while a level-up card fades in.
	 */
	private int			transitionGameOverTransitionStage   	= 0;
	/**
	 * Starts at 1 and counts down in UpdateScene case 3; the keep going screen's alpha is 1 minus
	 * this value.
	 */
	private float		transitionGameOverKeepGoingValue	= 0.0f;

	/**
	 * Set by ReinitMainTitleContainer and DisplayContainerBoosters, and read by BuyLifes,
	 * CloseInAppPurchases, CloseBuyMoreLivesContainer and event 12 to decide where a close or back
	 * action lands.
	 */
	private int menuMainTitleFlowState= 0; // 0 = displaying the main menu (play, info, settings...)
											// 1 = displaying the "select boosters" screen

	public GUI mGui= null;
	/**
	 * True here, so LoadResources and QuitGameToMenu create and start a game at once; the main
	 * title is then drawn over that game instead of over the menu skybox.
	 */
	protected boolean automaticallyStartNewGameInsteadOfMainMenu= true;
	
	// game
	public Game		game= null;
	
	// textures and shader libraries
	public TextureLibrary	mTexturesLibrary= new TextureLibrary(this);
	/**
	 * Both libraries exist from field initialisation, before the constructor body runs; their GL
	 * content is loaded later by onSurfaceCreated and LoadResources.
	 */
	public ShaderLibrary mShaderLibrary		= new ShaderLibrary(this);

	public SkyBox	mSkybox			= null;

	// frame counting
	private int		mFramesCount= 0;
	/**
	 * Uptime in milliseconds of the last FPS sample; onResume clears it and the next PrintFPS call
	 * seeds it.
	 */
	private long	mFpsPreviousTime= 0L;
	/**
	 * Average frame rate of the last 30-frame sample taken by PrintFPS.
	 */
	public int		FPS= 0;


	// touch screen
	public int 		mTouchAction= -1;
	/**
	 * True while a finger goes down or moves; any other action resets it to false.
	 */
	public boolean 	mTouchIsDown= false;
	protected float mTouchDownX;
	/**
	 * Position of the last touch-down, used as the origin for mTouchInclinationFactorX.
	 */
	protected float mTouchDownY;
	protected float mTouchCurrentX;
	/**
	 * Position of the most recent touch event of any kind.
	 */
	protected float mTouchCurrentY;

	// to register actions send by the menu, we need to store them inside a list
	private ArrayList<GuiEvent>		listReceivedEvents= new ArrayList<GuiEvent>();
	
	// sound
	public static final int COUNT_SOUNDTRACKS=2;
	/**
	 * Both tracks in declaration order; randomSoundTracks holds the same objects in the order
	 * shuffled once in the constructor.
	 */
	public SoundTrackInfo[] soundTracks= null;
	public SoundTrackInfo[] randomSoundTracks= null;
	
	/**
	 * Index into randomSoundTracks of the last track handed out; -1 so the first
	 * GetRandomSoundTrackToPlay call returns index 0.
	 */
	public int currentGameMusic= -1;
	
	/**
	 * Black stroke colour passed to mLabelAscii on creation and again on rebuild;
	 * mLabelAsciiWithoutStroke receives null instead.
	 */
	public Vec4f labelAsciiStrokeColor= new Vec4f(0.0f, 0.0f, 0.0f, 1.0f);
	
	/**
	 * Created at the start of the constructor so the Initialize methods can pass them to SetText;
	 * InitializeLabelAscii and createSurface come later.
	 */
	public LabelAscii	mLabelAscii= null;
	public LabelAscii	mLabelAsciiWithoutStroke= null;
	
	/**
	 * Returned by CanBuyAndUseBoosters; while true the main title offers the button that opens the
	 * booster view instead of the direct start button.
	 */
	public boolean		canUseBoosters= true;

	/**
	 * Scratch buffer of 20 chars for the min:sec text built by UpdateUI_LifeTimer.
	 */
	char[]				tmpTabText= new char[20];

	// objectives of the current stage
	private LevelObjective[]	currentStageObjectives= null;
	private final float			DEFAULT_TIME_FOR_DISPLAYING_OBJECTIVE= 3.0f;
	/**
	 * Queue of completed-objective messages; the head is on screen while displayObjectiveText is
	 * true and the rest wait their turn.
	 */
	private ArrayList<String>	ListObjectiveTextToDisplay= new ArrayList<String>();
	/**
	 * Seconds left for the head message; UpdateScene counts it down and drops the head when it
	 * falls below zero.
	 */
	private float				timeToDisplayTheObjective= 0.0f;
	public boolean				displayObjectiveText= false;
	/**
	 * Index of the objective selected on the objectives info screen, kept only when it can be
	 * skipped; -1 otherwise.
	 */
	private int					indexCurrentSelectedObjective= -1;

	public SocialManager socialManager;

	/**
	 * Order matters: the static instance and the two label objects exist before any widget,
	 * because the Initialize methods pass the labels to SetText. Boosters are created before the
	 * booster screen so GetBooster returns objects to wire to cells, and the main title precedes
	 * InitializeContainerBoosters, which adds into it. LoadPreferences runs after every container
	 * exists since its setters rewrite settings, credits and objective widgets. The social manager
	 * comes last, so the GoToMenu(1) here finds it null and touches no social panel.
	 */
	public MainMenu(SkyBallActivity activity, Bundle savedInstanceState)
	{
		static_mainMenu= this;
		mainActivity= activity;

		mLabelAscii= new LabelAscii(this);
		mLabelAsciiWithoutStroke= new LabelAscii(this);

		// sound tracks
		soundTracks= new SoundTrackInfo[COUNT_SOUNDTRACKS];
		soundTracks[0]= new SoundTrackInfo(R.raw.music1, "Cellule", "Silence");
		soundTracks[1]= new SoundTrackInfo(R.raw.music2, "Efface", "Silence");

		// shuffle the play order of the sound tracks
		randomSoundTracks= new SoundTrackInfo[COUNT_SOUNDTRACKS];
		int i;
		for (i=0; i<COUNT_SOUNDTRACKS; i++)
		{
			randomSoundTracks[i]= soundTracks[i];
		}
		// Shuffles by swapping each slot i with a random slot between i and the end, the Clamp
		// bounding the pick to that tail before i is added. With two tracks, step 0 picks 0 or 1
		// and step 1 can only pick 1, so both orders are equally likely.
		for (i=0; i<COUNT_SOUNDTRACKS; i++)
		{
			int idx= (int)(Math.random()*(COUNT_SOUNDTRACKS-i));
			idx= Common.Clamp(idx, 0, COUNT_SOUNDTRACKS-i-1)+i;
			SoundTrackInfo tmp= randomSoundTracks[i];
			randomSoundTracks[i]= randomSoundTracks[idx];
			randomSoundTracks[idx]= tmp;
		}

		// gui and containers
		mGui= new GUI(this);
		// Must precede InitializeContainerBoosters, whose cells call Booster.GetBooster(id) and
		// hand their widgets to those objects.
		Booster.InitializeBoosters(this);
		InitializeContainerMainTitle();
		InitializeContainerInGame();
		InitializeContainerInGamePauseMenu();
		InitializeContainerSplashScreen();
		InitializeContainerSettings();
		InitializeContainerAbout();
		InitializeContainerGameOver();
		InitializeContainerObjectiveMessage();
		InitializeStageNumberLabelMessage();
		InitializeContainerGameOverKeepGoing();
		// Adds the booster panel, back arrow and info text into containerMainTitle, so it has to
		// come after InitializeContainerMainTitle.
		InitializeContainerBoosters();
		InitializeContainerInAppPurchases();
		InitializeContainerGetMoreLife();
		InitializeContainerObjectivesInfo();
		InitializeContainerAdvertisementPanel();

		// The skybox object is created here; its GL buffers are generated in LoadResources.
		mSkybox= new SkyBox(this);
		game= null;
		mFramesCount= 0;
		splashScreenTiming= 0.0f;
		// Decides whether onSurfaceCreated loads everything at once or leaves the rest to
		// DrawFrame behind a splash screen.
		mDisplaySplashScreen= AppSettings.DisplaySplashScreenWhenStartingApplication;

		// Applies saved settings and progress; this writes into the settings labels, the five
		// credits labels and the objective panels, all of which exist by now.
		LoadPreferences();

		// fonts
		mFont= Typeface.createFromAsset(mainActivity.getAssets(), "fonts/forte.ttf");
		mLabelAscii.InitializeLabelAscii(mFont, new Vec4f(1.0f, 1.0f, 1.0f, 1.0f), 90.0f, labelAsciiStrokeColor);
		mLabelAsciiWithoutStroke.InitializeLabelAscii(mFont, new Vec4f(1.0f, 1.0f, 1.0f, 1.0f), 64.0f, null);

		// Shows the main title first; when a splash is pending, UpdateScene calls GoToMenu(1)
		// again as the splash ends.
		GoToMenu(MENU_MAIN_TITLE);

		socialManager= new SocialManager();
		// OnCreate receives the activity's saved state bundle along with this instance.
		socialManager.OnCreate(mainActivity, this, savedInstanceState);
	}
	
	/**
	 * Shared click feedback for menu actions: a 50 ms vibration request followed by sound 21.
	 */
	public void ClickOnSomething()
	{
		mainActivity.Vibrate(50L);
		SoundPlayer.PlaySound(21);
	}
	
	/**
	 * Cycles through the shuffled list: with two tracks successive calls return indexes 0, 1, 0, 1
	 * and so on.
	 */
	public SoundTrackInfo GetRandomSoundTrackToPlay()
	{
		currentGameMusic++;
		if (currentGameMusic>=COUNT_SOUNDTRACKS) currentGameMusic=0;

		return randomSoundTracks[currentGameMusic];
	}
	
	/**
	 * Ends the host activity; used by event 2 and by the quit dialog's callback.
	 */
	public void TerminateActivity()
	{
		mainActivity.finish();
	}

    // show the dialog to adjust the motion sensitivity
    public void ShowSensitivityDialog()
    {
        // Dialogs are built on the UI thread through runOnUiThread, as Android requires. The
        // slider starts at the current sensitivity times 100, rounded, with a maximum of 100, and
        // the close callback divides by 100 again: 0.5 opens at 50, and leaving the slider at 73
        // stores 0.73. The value reaches storage with the next SavePreferences, for example from
        // onStop.
        mainActivity.runOnUiThread(new Runnable(){public void run()
        {
            // show dialog
            DialogSlider mDialog = (DialogSlider) new DialogSlider(mainActivity, "Adjust sensitivity", "Sensitivity can significantly change game experience, please adjust it carefully to best match your needs.", Math.round(AppSettings.MotionSensitivity * 100.0f), 100)
            {
                // apply the selected sensitivity
                public void CallBackWhenCloseDialog()
                {
                    // The slider value is an integer from 0 to 100, so the stored sensitivity
                    // moves in steps of 0.01.
                    SetSettingsMotionSensitivity(mSliderValue / 100.0f);
                }
            }.createDialog();
            
            mDialog.showDialog();
        }});
    }

    /**
     * Opens a store search for the publisher's apps with an ACTION_VIEW intent; if no activity
     * handles the scheme or anything else throws, the exception is swallowed and nothing happens.
     */
    public void DisplayPageGetMoreGames()
    {
        // go to the market page
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"ExampleStudio\""));      // publisher name
            mainActivity.startActivity(intent);
        }
        catch(Exception e)
        {
            
        }
    }

    // display credits dialog
    public void ShowCreditsDialog()
    {
        mainActivity.runOnUiThread(new Runnable(){public void run()
        {
            // show dialog
            DialogCredits dialog = (DialogCredits) new DialogCredits(mainActivity, "Credits").createDialog();
            // The credits dialog is built and shown on the UI thread and has no callback into this
            // class.
            dialog.showDialog();
        }});
    }

    // display quit confirmation dialog
    public void ShowQuitAppDialog()
    {
        // text to display in the message dialog
        final String text = mainActivity.getString(R.string.question_quit_the_game);
        
        // create the dialog
        mainActivity.runOnUiThread(new Runnable(){public void run()
        {
            // show dialog
            DialogTextOkCancel mDialog = (DialogTextOkCancel) new DialogTextOkCancel(mainActivity, null, text, true, true)
            {
                // after dialog is closed
                public void CallBackWhenCloseDialog()
                {
                    // The question text was fetched before posting to the UI thread and captured
                    // as final. Only Result 1 finishes the activity; any other result leaves the
                    // app running.
                    if(Result == 1)
                    {
                        // quit the application
                        TerminateActivity();
                    }
                }
            }.createDialog();
            
            mDialog.showDialog();
        }});
    }

    // Open the play store, with the page of a specific package
    private void GoToMarket(String appID)
    {
        // Opens the store page of the given package id; failures are swallowed as in
        // DisplayPageGetMoreGames.
        try
        {
            // open the market page
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID));
            mainActivity.startActivity(intent);
        }
        catch(Exception e)
        {
            
        }
    }

    /**
     * Creates the Game only once and replays onSurfaceCreated and onSurfaceChanged on it with the
     * current size, because the real surface callbacks ran before it existed. Every launch then
     * calls StartNewGame. On any exception the error is logged, the game is dropped so the next
     * launch builds a fresh one, and the main title opens; on success the main title opens over
     * the new game.
     */
    public void LaunchNewGame(GL11 gl10)
    {
        // display an ad after a delay
        DisplayAddWithTiming(25000);
        
        try
        {
            // starts the game engine
            if(game == null)
            {
                game = new Game(this);
                game.onSurfaceCreated(gl10);
                game.onSurfaceChanged(gl10, screenResolutionW, screenResolutionH);
            }
            
            game.StartNewGame();
        }
        catch(Exception e)
        {
            Log.e(AppSettings.AppName, "LaunchNewGame: ", e);
            // Dropping the game makes the next LaunchNewGame repeat the full creation instead of
            // reusing a partly initialised instance.
            game = null;
            GoToMenu(1);
            return;
        }
        
        
        GoToMenu(1);
    }

    /**
     * Opens settings through GoToMenu(2), which also chooses the settings panels to show.
     */
    public void DisplaySettings()
    {
        GoToMenu(2);
    }

    // close the current settings page => return to the previous screen !
    public void CloseSettings()
    {
        // previousDisplayedContainer holds the screen settings were opened from. From the pause
        // menu the method restores it directly instead of calling GoToMenu, which keeps the game
        // paused and leaves previousDisplayedContainer and the leaderboard untouched; from
        // anywhere else it returns to the main title.
        if(previousDisplayedContainer == containerIngamePauseMenu)
        {
            containerToDisplay                                          = containerIngamePauseMenu;
        }
        else
        {
            GoToMenu(1);
        }
    }

    // modify which buttons of the settings page are displayed/hidden
    private void UpdateSettingsDisplayedButtons()
    {
        // modify which buttons are displayed/hidden
        if(previousDisplayedContainer == containerIngamePauseMenu)
        {
            // hide the social buttons while in game
            containerSettings_socialContainer.isDisplayed               = false;
        }
        else
        {
            // Outside the pause menu the social panel is shown. GoToMenu(2) calls this method
            // after saving the previous container, so these checks see the screen the player came
            // from; LogOutFromSocialManager calls it again on the UI thread after logging out.
            containerSettings_socialContainer.isDisplayed               = true;
        }

        
        // update the social buttons available when opening the setting page
        if(socialManager != null && socialManager.IsUserConnected())
        {
            // With a connected user the logout button is clickable at full colour; otherwise it
            // becomes a greyed label that onTouchEvent skips, so event 29 cannot be queued with
            // nobody logged in.
            containerSettings_logoutButton.type                         = GuiButton.TYPE_CLICKABLE;           // highlight the button
            containerSettings_logoutButton.SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        else
        {
            containerSettings_logoutButton.type                         = GuiButton.TYPE_LABEL;               // dehighlight the button
            containerSettings_logoutButton.SetTextureColor(0.5f, 0.5f, 0.5f, 1.0f);
        }
    }

    /**
     * After in app purchase, give the extra lifesaver to user
     * @param countLifeSaverWing
     * @param countLifeSaverFix
     */
    public void GetExtraLifeSaverFromKeepGoingInAppPurchases(int countLifeSaverWing, int countLifeSaverFix)
    {
        // update information
        if(countLifeSaverWing > 0)
        {
            // Called after a store purchase of life savers. Positive counts are added to the
            // stock; the per-game purchase counters rise by one per call, not per item, and they
            // pick the price tier of the next purchase. The stock is saved at once, then the
            // booster view and the keep going dialog are redrawn, the dialog returning to its
            // save-me panel.
            AppSettings.CountBonusWingLeft                              = AppSettings.CountBonusWingLeft + countLifeSaverWing;
        }
        if(countLifeSaverFix > 0)
        {
            AppSettings.CountBonusRepairLeft                            = AppSettings.CountBonusRepairLeft + countLifeSaverFix;
        }
        
        // update number of time lifesaver was bought if in a game
        if(game != null)
        {
            if(countLifeSaverWing > 0)
            {
                // Counted per call, so one purchase of several wings still raises the tier by a
                // single step.
                game.NumberOfTimePurchasedAWingFromInAppPurchase++;
            }
            if(countLifeSaverFix > 0)
            {
                game.NumberOfTimePurchasedARepairFromInAppPurchase++;
            }
        }
        
        // save player preference
        SavePreferences();
        
        // update the keep going dialog information
        SelectBooster(IdSelectedBoosters, false);
        
        UpdateAndDisplayKeepGoingDialog();
    }

    /**
     * Add extra money to user after in app purchase successfully bought
     */
    public void GetExtraCreditsFromAppPurchases(int id)
    {
        // depending on id, get more money
        int countCredits = 0;
        // Maps purchase ids 1 to 4 to 10000, 50000, 150000 and 300000 credits, the amounts the
        // purchase grid displays; any other id grants nothing and skips the save.
        switch(id)
        {
            case 1:
                countCredits = 10000;
                break;
            case 2:
                countCredits = 50000;
                break;
            case 3:
                countCredits = 150000;
                break;
            case 4:
                countCredits = 300000;
                break;
        }
        
        // if user has bought some amount of money, add this money
        if(countCredits > 0)
        {
            UpdateCountCreditAvailable(countCredits, true);
            // Saved immediately so the bought credits do not wait for a later onStop.
            SavePreferences();
        }
    }

    /**
     * Start generic in app purchase method
     */
    public void BuyInAppPurchases(int id)
    {
        // depending on id, buy the ppropriate item
        String sku = null;
        // Translates the grid's purchase ids 1 to 4 into store item ids and hands them to the
        // activity's purchase flow; an unknown id starts no purchase.
        // GetExtraCreditsFromAppPurchases uses the same id numbering to grant the credits.
        switch(id)
        {
            // set credits
            case 1:
                sku = "sb_credits_tier1";
                break;
            case 2:
                sku = "sb_credits_tier2";
                break;
            case 3:
                sku = "sb_credits_tier3";
                break;
            case 4:
                sku = "sb_credits_tier4";
                break;
        }

        // launch purchase procedure
        if(sku != null)
        {
            mainActivity.onBuyCredits(sku);
        }
    }

    /**
     * Buy more lives with credits
     */
    public void BuyLifes()
    {
        // if we have enough money, add more lives !
        if(10000 > AppSettings.CountCreditsAvailable)
        {
            // not enough money, so show the buy credits page
            GoToMenu(6);
        }
        else
        {
            // buy 5 more lives
            if(AppSettings.CountLivesLeft < 50)
            {
                // update credits/lives left
                UpdateCountCreditAvailable(-10000, true);
                // Credits drop by 10000 before five lives are added, so 12000 credits and 3 lives
                // become 2000 credits and 8 lives. With 50 or more lives this block is skipped and
                // nothing is spent; GetMoreLife clamps the total to 99.
                GetMoreLife(5, true);
            }

            // go back to correct page
            if(menuMainTitleFlowState == 0)
            {
                // Reached whenever credits suffice, even when the 50-life limit blocked the
                // purchase; returns to the main title or the booster view depending on
                // menuMainTitleFlowState.
                GoToMenu(1);
            }
            else
            {
                GoToMenu(7);
            }
        }
    }

    /**
     * Triggered when user click the button keep going on the game over page
     */
    private void ClickOnGameOverKeepGoingButton()
    {
        // Tries to continue after a game over. GameOverStatus 1 spends a wing and 2 spends a
        // repair, each only if one is left; any other status cannot continue. With an item spent
        // the game resumes through GameOverKeepGoingEvent and the overlay closes; otherwise the
        // dialog switches to its panel offering one more item. The caller has already checked that
        // game is not null.
        boolean canKeepGoing = false;

        if(game.GameOverStatus == 1)
        {
            // check if we have some lifesaving items
            if(AppSettings.CountBonusWingLeft > 0)
            {
                canKeepGoing = true;
                // The stock is decremented in memory; the next SavePreferences call persists it.
                AppSettings.CountBonusWingLeft--;
            }
        }
        else if(game.GameOverStatus == 2)
        {
            // check if we have some lifesaving items
            if(AppSettings.CountBonusRepairLeft > 0)
            {
                canKeepGoing = true;
                AppSettings.CountBonusRepairLeft--;
            }
        }
        
        // if we can keep going
        if(canKeepGoing)
        {
            // keep going & close dialog
            game.GameOverKeepGoingEvent();
            CloseGomeOverKeepGoingAndStartGame();
        }
        else
        {
            // cannot keep going, display dialog
            DisplayKeepGoinDialog_BuyLifeSaverItem();
        }
    }

    /**
     * Display the in app purchase for user to buy extra lifesavers when no more lifes-savers not enough !
     */
    public void KeepGoingDialogPurchaseOneMoreLifeSaver()
    {
        // get the quantity of in app purchases user did
        int numberOfTimePurchasedAWingFromInAppPurchase = 0;
        // Picks the store item for one more wing or repair. Without a game it is tier 1 of the
        // type set by keepGoingDialog_entityFalling; with a game, no earlier purchase in it gives
        // tier 1, one gives tier 2 and two or more give tier 3.
        // DisplayKeepGoinDialog_BuyLifeSaverItem uses the same thresholds for the displayed price,
        // so both must change together.
        int numberOfTimePurchasedARepairFromInAppPurchase = 0;
        String sku = "sb_lifesaver_wing_tier1";
        if(keepGoingDialog_entityFalling)
        {
            sku = "sb_lifesaver_wing_tier1";
        }
        else
        {
            sku = "sb_lifesaver_fix_tier1";
        }
        
        if(game != null)
        {
            numberOfTimePurchasedAWingFromInAppPurchase = game.NumberOfTimePurchasedAWingFromInAppPurchase;
            numberOfTimePurchasedARepairFromInAppPurchase = game.NumberOfTimePurchasedARepairFromInAppPurchase;
            
            // get the correct vendor item to buy
            if(keepGoingDialog_entityFalling)
            {
                if(numberOfTimePurchasedAWingFromInAppPurchase >= 2)
                {
                    sku = "sb_lifesaver_wing_tier3";
                }
                else if(numberOfTimePurchasedAWingFromInAppPurchase == 1)
                {
                    sku = "sb_lifesaver_wing_tier2";
                }
                else
                {
                    sku = "sb_lifesaver_wing_tier1";
                }
            }
            else
            {
                if(numberOfTimePurchasedARepairFromInAppPurchase >= 2)
                {
                    sku = "sb_lifesaver_fix_tier3";
                }
                else if(numberOfTimePurchasedARepairFromInAppPurchase == 1)
                {
                    sku = "sb_lifesaver_fix_tier2";
                }
                else
                {
                    sku = "sb_lifesaver_fix_tier1";
                }
            }
        }

        // launch purchase procedure
        mainActivity.onBuyCredits(sku);
    }

    /**
     * Called when user selects to close the in app purchase page, to come back to the previous window
     */
    public void CloseInAppPurchases()
    {
        // Returns to the screen that opened the purchase page: the buy-lives screen, the
        // objectives info screen, or else the main title or booster view according to
        // menuMainTitleFlowState. This relies on GoToMenu(6) having stored the opener in
        // previousDisplayedContainer.
        if(previousDisplayedContainer == containerGetMoreLife)
        {
            // return to prev page
            GoToMenu(8);
        }
        else if(previousDisplayedContainer == containerObjectivesInfo)
        {
            // return to prev page
            GoToMenu(9);
        }
        else
        {
            // go back to correct page
            if(menuMainTitleFlowState == 0)
            {
                GoToMenu(1);
            }
            else
            {
                GoToMenu(7);
            }
        }
    }

    /**
     * CLick back action => close the objective container without any change
     */
    public void CloseObjectivesInfoContainer()
    {
        // Leaves the objectives info screen for the main title without skipping anything.
        GoToMenu(1);
    }

    /**
     * CLick back action => close the buy more lives container without any change
     */
    public void CloseBuyMoreLivesContainer()
    {
        // go back to correct page
        if(menuMainTitleFlowState == 0)
        {
            // Leaves the buy-lives screen for the main title or the booster view, matching
            // menuMainTitleFlowState.
            GoToMenu(1);
        }
        else
        {
            GoToMenu(7);
        }
    }

    // show the AsteroidWars advertisement when it is due and the app is not installed yet
    public void CheckAndDisplayIngameAdvertisement()
    {
        // Offers the promoted app once the count of started games reaches
        // NextTimeCanShowAdvertissement, unless it was already found installed. If its package is
        // installed now, the flag is set and nothing shows; otherwise leaderboard and ads are
        // hidden, the threshold moves 4 games on and the panel becomes containerAdvertisement.
        // With threshold 0 the first call shows it and sets 4, so the next showing needs at least
        // four started games.
        if(AppSettings.NextTimeCanShowAdvertissement <= AppSettings.TotalNumberOfTimesGameWasStarted && !AppSettings.AsteroidWarsAPKAlreadyInstalled)
        {
            if(CheckIfAppInstalledOrNot(AppSettings.appID_AsteroidWars))
            {
                // This flag is saved with the preferences, so once set the panel is not offered
                // again.
                AppSettings.AsteroidWarsAPKAlreadyInstalled             = true;
            }
            else
            {
                HideLeaderBoard();
                HideAd();
                
                // next advertisement after 4 more games
                AppSettings.NextTimeCanShowAdvertissement               += 4;
                containerAdvertisement                                  = containerGetAsteroidWars;
            }
        }
    }

    /**
     * Drops the overlay and returns to the main title, so the panel stops drawing and capturing
     * touches.
     */
    public void CloseAdvertisement()
    {
        containerAdvertisement = null;
        GoToMenu(1);
    }

    // close the advertisement and open its market page
    public void ClickOnAdvertisement()
    {
        // Closes the panel first, then opens the promoted app's store page.
        CloseAdvertisement();
        String appID = AppSettings.appID_AsteroidWars;
        GoToMarket(appID);
    }

    // check whether a package is installed on the device
    private boolean CheckIfAppInstalledOrNot(String uri)
    {
        // getPackageInfo throws NameNotFoundException for a missing package, which leaves the
        // result false; other exceptions are logged and also count as not installed.
        boolean app_installed = false;
        try
        {
            mainActivity.getPackageManager().getPackageInfo(uri, 1);
            app_installed = true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            
        }
        catch(Exception e)
        {
            Log.e(AppSettings.AppName, "CheckIfAppInstalledOrNot: " + e);
        }
        return app_installed;
    }

    // update the info displayed to user during game over
    private void UpdateGameOverContainerInformation(int distanceTraveledMeter, int totalTimeElapsedInGameInMilli, float averageSpeed, int yellowCoinsCollected, String creditGainedTxt, String creditExtraLifeTxt, int totalScore, int maxScoreMultiplier, boolean newHighscore, boolean bestDistance, boolean reachAllObjectives)
    {
        // game stats
        buttonUIGameOverDistanceTraveled.SetText("Distance: " + distanceTraveledMeter + "m");
        buttonUIGameOverAverageSpeed.SetText("Average speed: " + Utils.FormatFloatToString(averageSpeed, 2) + "m/s");
        
        // game results
        buttonUIGameOverCreditsGained.SetText(": " + creditGainedTxt);
        buttonUIGameOverExtraLifeGained.SetText(": " + creditExtraLifeTxt);
        buttonUIGameOverTotalScore.SetText("Score: " + totalScore);
        
        buttonUIGameOverStickerHighscore.isDisplayed            = true;
        if(!newHighscore)
        {
            buttonUIGameOverStickerHighscore.isDisplayed        = false;
        }
        
        buttonUIGameOverStickerBestDistance.isDisplayed         = true;
        if(!bestDistance)
        {
            buttonUIGameOverStickerBestDistance.isDisplayed     = false;
        }
        
        buttonUIGameOverStickerLevelUp.isDisplayed              = true;
        if(!reachAllObjectives)
        {
            buttonUIGameOverStickerLevelUp.isDisplayed          = false;
        }
    }

    // Start display transition for keep going ui
    public void StartGameOverKeepGoingContainerTransition()
    {
        // GoToMenu(5) runs first because it resets transitionScreen to 0; then transition 3 starts
        // with the fade value at 1 and the screen fully transparent, and UpdateScene fades it in
        // over one second.
        GoToMenu(5);
        
        transitionScreen                                              = 3;
        transitionGameOverKeepGoingValue                              = 1.0f;
        containerGameOverKeepGoing.SetContainerColorMultiplicorColor(1, 1, 1, 0);
    }

    /**
     * Ends the fade with the keep going screen fully opaque and no transition running.
     */
    public void EndGameOverKeepGoingContainerTransition()
    {
        transitionScreen                                              = 0;
        
        containerGameOverKeepGoing.SetContainerColorMultiplicorColor(1, 1, 1, 1);      
    }

    // Start display transition for the game over container
    public void StartGameOverContainerTransition(int levelBeforeUpgrade)
    {
        // Opens the game over screen in its starting state: stickers pushed off their spots and
        // scaled to 1.7, the stats and results panels transparent, the level-up card and quit
        // button hidden. Stage 0 then runs in UpdateGameOverTransitionContainer, and
        // levelBeforeUpgrade seeds the level-up sequence.
        GoToMenu(4);
        
        buttonUIGameOverStickerHighscore.SetTranslationValues(0.5f, 0f - 0.8f, 2);
        buttonUIGameOverStickerHighscore.displayScaleFactor         = 1.7f;
        buttonUIGameOverStickerBestDistance.SetTranslationValues(0f - 0.5f, 0f - 0.8f, 2);
        buttonUIGameOverStickerBestDistance.displayScaleFactor      = 1.7f;
        buttonUIGameOverStickerLevelUp.SetTranslationValues(0f - 0.5f, 0f - 0.8f, 2);
        buttonUIGameOverStickerLevelUp.displayScaleFactor           = 1.7f;
        containerGameOver_containerGameStats.SetContainerColorMultiplicorColor(1, 1, 1, 0);
        containerGameOver_containerResults.SetContainerColorMultiplicorColor(1, 1, 1, 0);
        containerGameOver_newLevelReachedBG.isDisplayed             = false;
        containerGameOver_newLevelReachedInfo.isDisplayed           = false;
        buttonUIGameOverGoBackToMenu.isDisplayed                    = false;
        
        transitionScreen                = 2;
        transitionGameOverResultValue   = 0.0f;
        transitionGameOverLevelBeforeUpgrade = levelBeforeUpgrade;
        transitionGameOverTransitionStage                           = 0;     // display the different stats
    }

    /**
     * Advances to the next level to announce. Past AppSettings.PlayerLevel the sequence ends and
     * the quit button appears; otherwise that level's credit reward is granted at once and the
     * card shows level and reward while fading in as stage 1. With level 3 before the game and
     * PlayerLevel 5, cards show 4 and then 5, each closed by event 11, and the third call ends the
     * sequence; with no level gained the first call ends it.
     */
    public void StartGameOverLevelUpDialogTransition()
    {
        // selected the next level to display or end if game level = new displayed level
        transitionGameOverLevelBeforeUpgrade++;
        if(transitionGameOverLevelBeforeUpgrade > AppSettings.PlayerLevel)
        {
            EndGameOverStatsTransition();
        }
        else
        {
            transitionGameOverTransitionStage   = 1;
            transitionGameOverResultValue = 0.0f;
            
            // update credit count
            int creditsEarned = AppSettings.GetExtraCreditsAsRewardForLevelUp(transitionGameOverLevelBeforeUpgrade);
            // The reward is granted as each card appears, with the credit animation and sound.
            UpdateCountCreditAvailable(creditsEarned, true);
            
            // Update UI
            buttonUIGameOverLevelUpLevelValue.SetText("Level: " + transitionGameOverLevelBeforeUpgrade);
            buttonUIGameOverLevelUpCreditsGained.SetText(": +" + creditsEarned);
            containerGameOver_newLevelReachedBG.isDisplayed             = true;
            containerGameOver_newLevelReachedInfo.isDisplayed           = true;
            // The card starts transparent and stage 1 fades it in.
            containerGameOver_newLevelReachedInfo.SetContainerColorMultiplicorColor(1f, 1f, 1f, 0f);
        }
    }

    // update the game over container transition
    public void UpdateGameOverTransitionContainer(float elapsedTimeSecond)
    {
        // Stage 0 timeline: for 0.8 s the stats panel fades in while the best-distance and stage
        // stickers travel to their spot and shrink from 1.7 to 1.0; for the next 0.8 s the results
        // panel and high-score sticker do the same; past 1.6 s everything is final and the
        // level-up step starts. At 1.2 s the stats alpha is 1 and the results alpha (1.2 - 0.8) /
        // 0.8 = 0.5. Stage 1 only fades the level-up card in over 0.4 s.
        transitionGameOverResultValue += elapsedTimeSecond;
        if(transitionGameOverTransitionStage == 0)
        {
            float transitionAlphaResult             = 0f;
            float transitionAlphaStatsPart1_color   = 0f;
            float transitionStatsPart1_coef         = 0.8f;
            float transitionStatsPart1_trans        = 0.8f;
            
            if(transitionGameOverResultValue < transitionStatsPart1_coef)
            {
                // display the stats transparent + scale + transaltion effects
                transitionAlphaStatsPart1_color     = transitionGameOverResultValue / transitionStatsPart1_coef;
            }
            else if(transitionGameOverResultValue < transitionStatsPart1_coef + transitionStatsPart1_trans)
            {
                // stats fully displayed, display the results values/button effect
                transitionAlphaStatsPart1_color     = 1.0f;
                transitionAlphaResult               = (transitionGameOverResultValue - transitionStatsPart1_coef) / transitionStatsPart1_trans;
            }
            else
            {    
                // The level-up step either sets the stage to 1 or clears the transition, so this
                // branch runs on a single frame.
                transitionAlphaStatsPart1_color     = 1.0f;
                transitionAlphaResult               = 1.0f;
                                    
                // display the level up & coins gained information
                StartGameOverLevelUpDialogTransition();
            }
            
            containerGameOver_containerGameStats.SetContainerColorMultiplicorColor(1, 1, 1, transitionAlphaStatsPart1_color);
            // The translation runs from (-0.5, -0.8) at alpha 0 to (0, 0) at alpha 1, and the
            // scale from 1.7 down to 1.0.
            buttonUIGameOverStickerBestDistance.SetTranslationValues(0 - 0.5f + 0.5f * transitionAlphaStatsPart1_color, 0 - 0.8f + 0.8f * transitionAlphaStatsPart1_color, 2);
            buttonUIGameOverStickerBestDistance.displayScaleFactor = 1.7f - 0.7f * transitionAlphaStatsPart1_color;
            buttonUIGameOverStickerLevelUp.SetTranslationValues(0 - 0.5f + 0.5f * transitionAlphaStatsPart1_color, 0 - 0.8f + 0.8f * transitionAlphaStatsPart1_color, 2);
            buttonUIGameOverStickerLevelUp.displayScaleFactor = 1.7f - 0.7f * transitionAlphaStatsPart1_color;
            containerGameOver_containerResults.SetContainerColorMultiplicorColor(1, 1, 1, transitionAlphaResult);
            // The high-score sticker stays fully transparent until the results part starts, then
            // slides from (0.5, -0.8) to its spot.
            if(transitionAlphaResult == 0f)
            {
                buttonUIGameOverStickerHighscore.SetTextureColor(1.0f, 1.0f, 1.0f, 0.0f);
            }
            else
            {
                buttonUIGameOverStickerHighscore.SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
                buttonUIGameOverStickerHighscore.SetTranslationValues(0.5f - 0.5f * transitionAlphaResult, 0 - 0.8f + 0.8f * transitionAlphaResult, 2);
                buttonUIGameOverStickerHighscore.displayScaleFactor = 1.7f - 0.7f * transitionAlphaResult;
            }
        }
        else
        {
            // display the level up & coins gained information
            float transitionLevelup = 0.4f;
            float transitionAlphaStatsPart2;
            if(transitionGameOverResultValue < transitionLevelup)
            {
                // transparent effect
                transitionAlphaStatsPart2           = transitionGameOverResultValue / transitionLevelup;
            }
            else
            {    
                transitionAlphaStatsPart2           = 1.0f;
            }
            containerGameOver_newLevelReachedInfo.SetContainerColorMultiplicorColor(1.0f, 1.0f, 1.0f, transitionAlphaStatsPart2);
        }
    }

    // end the game over stats transition and display the full results
    public void EndGameOverStatsTransition()
    {
        // Finishes the game over sequence: transition cleared, screen clickable, both panels
        // opaque, level-up card hidden and the quit button shown.
        transitionScreen                                              = 0;
        containerGameOver.canClickOnTheElement                      = true;
        
        // set the full values
        containerGameOver_containerGameStats.SetContainerColorMultiplicorColor(1, 1, 1, 1);
        containerGameOver_containerResults.SetContainerColorMultiplicorColor(1, 1, 1, 1);
        containerGameOver_newLevelReachedBG.isDisplayed             = false;
        containerGameOver_newLevelReachedInfo.isDisplayed           = false;
        buttonUIGameOverGoBackToMenu.isDisplayed                    = true;
    }

	/**
	 * Runs each frame of the start game transition. The fading life icon is steered toward the
	 * center of the start button: the target is that center minus half the icon's size, taken
	 * relative to the icon's laid-out position, and Common.smoothJoin moves the X and Y
	 * translations toward it with factors 1.3 and 3.0 times the frame time.
	 */
	public void UpdateStartGameTransition(float elapsedTimeSecond) {
		
		//Display lives vanishing behind the startGame button :
		transitionStartGameValue += elapsedTimeSecond;
		Common.Clamp( transitionStartGameValue / transitionStartGameValueToReach , 0.0f , 1.0f );
		
		// Both targets use the displayed rectangles of the start button and of the icon.
		float posToReachX = buttonMainTitleStartGame.elementPositionDisplayed.X + buttonMainTitleStartGame.elementPositionDisplayed.Width * 0.5f - containerMainTitle_buttonFadingLife.elementPositionDisplayed.Width *0.5f;
		float posToReachY = buttonMainTitleStartGame.elementPositionDisplayed.Y + buttonMainTitleStartGame.elementPositionDisplayed.Height * 0.5f - containerMainTitle_buttonFadingLife.elementPositionDisplayed.Height *0.5f;
		
		float transX = posToReachX - containerMainTitle_buttonFadingLife.elementPosition.X;
		float transY = posToReachY - containerMainTitle_buttonFadingLife.elementPosition.Y;
		
		float tx = Common.smoothJoin( containerMainTitle_buttonFadingLife.translationX , transX , (1.3f)* elapsedTimeSecond);
		float ty = Common.smoothJoin( containerMainTitle_buttonFadingLife.translationY , transY , 3.0f * elapsedTimeSecond);
		
		containerMainTitle_buttonFadingLife.SetTranslationValues(tx , ty , 3);
		containerMainTitle_buttonFadingLife.SetTextureColor(1.0f , 1.0f , 1.0f , 1.0f);
		
		float alphaStartingTiming = 1.2f;
		// The fade starts at 1.2 s, clamped to at most 0.4 s before the end, so with the 2.5 s
		// length it stays at 1.2. The title then fades linearly: at 1.85 s the ratio is 0.65 / 1.3
		// = 0.5 and alpha 0.5, reaching 0 at 2.5 s.
		alphaStartingTiming = Common.Clamp(alphaStartingTiming , 0.0f , transitionStartGameValueToReach - 0.4f );
		
		float  alphaColor = 1.0f;
		
		if( transitionStartGameValue > alphaStartingTiming ) {
			float fadeRatio =  Common.Clamp( ( transitionStartGameValue - alphaStartingTiming ) / (transitionStartGameValueToReach - alphaStartingTiming) , 0.0f , 1.0f);
			alphaColor = 1.0f - fadeRatio;
		}
		
		//set main panel color alpha (start fading out) :
		containerMainTitle.SetContainerColorMultiplicorColor(1.0f , 1.0f , 1.0f , alphaColor);
		
		// Resets the timer and hands over to CloseIngameStartingMenuAndStartGame, which clears
		// transitionScreen so this method stops being called.
		if( transitionStartGameValue > transitionStartGameValueToReach ) {
			transitionStartGameValue = 0.0f;
			CloseIngameStartingMenuAndStartGame();
		}
	}

	/**
	 * Records that a friend was invited and completes every open objective of type 11 in the
	 * current stage. FullfillObjective can rebuild currentStageObjectives when the stage is
	 * finished, but this loop keeps walking the array it fetched first.
	 */
	public void SomeFriendsGotInvited() {
		AppSettings.AFriendGotAlreadyInvited = true;
		//Check current objectives, and if the "SomeFriendsGotInvited" is not completed, complete it :
		LevelObjective[] levelObjectives = GetCurrentLevelObjectives();
        for( int i = 0; i < levelObjectives.length; i++) {
        	if( !levelObjectives[i].IsCompleted() && levelObjectives[i].type == 11 ) {
        		FullfillObjective( levelObjectives, i , AppSettings.PlayerCurrentStage); //update objective value as completed....
        	}
        }
	}

	/**
	 * Same pattern as SomeFriendsGotInvited for objectives of type 12, after recording that a life
	 * was sent.
	 */
	public void SomeLivesGotSent() {
		AppSettings.ALifeWasAlreadySent = true;

		LevelObjective[] levelObjectives = GetCurrentLevelObjectives();
        for( int i = 0; i < levelObjectives.length; i++) {
        	if( !levelObjectives[i].IsCompleted() && levelObjectives[i].type == 12 ) {
        		FullfillObjective( levelObjectives, i , AppSettings.PlayerCurrentStage); //update objective value as completed....
        	}
        }
	}

	/**
	 * Zeroes the three one-time booster values in memory; they reach storage with the next
	 * SavePreferences.
	 */
	public void ResetOneTimeOnlyBoosterValue() {
		AppSettings.BoosterOneTimeOnlyAutoPilotValue = 0;
		AppSettings.BoosterOneTimeOnlyFreeHitsValue = 0;
		AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue = 0;		
	}

	/**
	 * Returns the part of the previous score carried into a new game by booster 4. At level 0
	 * nothing is kept; otherwise the booster maps its level to a percentage and the previous score
	 * is multiplied by it and rounded, so 20 percent of 1537 gives 307.
	 */
	public int GetExtraScoreToKeepFromPreviousScore() {
		int scoreToKeepFromPreviousGame = 0;
		Booster booster = Booster.GetBooster(4);
		int level = booster.GetBoosterCurrentLevel();
		if( level > 0 ) {
			
			int percentage = booster.GetNumberAttributedWithLevel(level);
			float percent = (float)percentage / 100.0f; 
			scoreToKeepFromPreviousGame = Math.round( (float)AppSettings.PlayerPreviousScore * percent) ;
		}
		return scoreToKeepFromPreviousGame;
	}

	/**
	 * Hands control to the game when the start transition ends: the overlay closes and sounds
	 * resume, the autopilot booster (2) and free-hits booster (3) apply when their level is above
	 * 0, the sphere weight and boost slowdown are set, and the stage objectives go to the game and
	 * the three in-game objective panels. Without a game nothing happens.
	 */
	public void CloseIngameStartingMenuAndStartGame() {
		if( game != null ) {
			transitionScreen = 0;
			SetGameOnPause(false);
			containerToDisplay = null;

			//load boosters 
			
			//autopilot :
			Booster boosterAutoPilot = Booster.GetBooster(2);
			int level = boosterAutoPilot.GetBoosterCurrentLevel();
			if( level > 0 ) {
				int distanceToSkipAhead = boosterAutoPilot.GetNumberAttributedWithLevel(level);
				// The booster's value for this level is passed as the distance the autopilot skips
				// ahead.
				game.mMovingEntity.SetAutopilotEntity(true , distanceToSkipAhead);
			}
			
			
			Booster boosterFreeHits = Booster.GetBooster(3);
			level = boosterFreeHits.GetBoosterCurrentLevel();
			if( level > 0 ) {
				int countFreeHits = boosterFreeHits.GetNumberAttributedWithLevel(level);
				game.GiveFreeHitsWithoutImpactForTheEntity(countFreeHits);
			}
			
			// Weight and boost slowdown are set on every start from Booster's static ratio
			// getters.
			float weight = Booster.GetSphereWeightInRatio();
			game.mMovingEntity.SetSphereWeight( weight );
			
			float boostSpeedDecrease = Booster.GetBoostSpeedDecreaseInRatio();
			game.mMovingEntity.SetSphereUpgradeSpeedBoostDecreaseFactor(boostSpeedDecrease);

			//Load objectives for the game
			game.SetGameObjectives( currentStageObjectives , AppSettings.PlayerCurrentStage );
			UpdateObjectivesDisplayedInGame( currentStageObjectives , AppSettings.PlayerCurrentStage);

			// This counter drives the threshold check in CheckAndDisplayIngameAdvertisement and is
			// saved with the preferences.
			AppSettings.TotalNumberOfTimesGameWasStarted += 1;
		}
	}

	/**
	 * Restores the plain title view: transition cleared, full opacity, clickable, fading life
	 * hidden at its home spot, booster panels hidden, the normal buttons and objectives shown and
	 * the back arrow hidden. Of the two bottom buttons only one shows: with boosters allowed the
	 * one sending event 1 to open the booster view, otherwise the direct start button.
	 */
	public void ReinitMainTitleContainer() {
		//Reinit the main title container to display the start game and boosters button
		transitionScreen = 0;
		transitionStartGameValue = 0.0f;
		
		containerMainTitle.SetContainerColorMultiplicorColor( 1.0f , 1.0f , 1.0f , 1.0f);		
		containerMainTitle.canClickOnTheElement = true;
		containerMainTitle_buttonFadingLife.SetTextureColor(1.0f , 1.0f , 1.0f , 0.0f); //do not display it at the begining
		containerMainTitle_buttonFadingLife.SetTranslationValues(0.0f, 0.0f, 2);


		containerBoosters_containerInfo.isDisplayed = false;
		containerBoostersMainPanel.isDisplayed = false;		
		if( containerMainTitlePlayerInfo != null )
			containerMainTitlePlayerInfo.isDisplayed = true;
		containerMainTitleButtonAbout.isDisplayed = true;
		containerMainTitleButtonGetMoreGames.isDisplayed = true;
		containerMainTitleButtonSettings.isDisplayed = true;
		containerMainTitle_objectives.isDisplayed = true;
		containerMainTitleButtonBack.isDisplayed = false;
		if( CanBuyAndUseBoosters() ) {
			buttonMainTitleStartGame.isDisplayed = false;
			buttonMainTitleShowBoosters.isDisplayed = true;
		}
		else {
			buttonMainTitleStartGame.isDisplayed = true;
			buttonMainTitleShowBoosters.isDisplayed = false;			
		}
		
		menuMainTitleFlowState = 0;
		// The title background is darkened to alpha 0.15 here and to 0.3 in the booster view.
		containerMainTitle.SetTextureColor(0.0f,0.0f,0.0f,0.15f);
	}

	/**
	 * Switches the main title into the booster view without changing containerToDisplay;
	 * GoToMenu(7) calls it after ReinitMainTitleContainer. The current booster selection is
	 * redrawn first, then the side buttons and objectives give way to the booster panels, the back
	 * arrow and the direct start button.
	 */
	public void DisplayContainerBoosters() {
		
		//Refresh the currently selected booster :
		SelectBooster( IdSelectedBoosters , false );
		
		transitionScreen = 0;
		containerMainTitle.canClickOnTheElement = true;
		containerBoosters_containerInfo.isDisplayed = true;
		containerBoostersMainPanel.isDisplayed = true;
		//change button displayed :
		
		if( containerMainTitlePlayerInfo != null )
			containerMainTitlePlayerInfo.isDisplayed = false;
		containerMainTitleButtonAbout.isDisplayed = false;
		containerMainTitleButtonGetMoreGames.isDisplayed = false;
		containerMainTitleButtonSettings.isDisplayed = false;
		containerMainTitle_objectives.isDisplayed = false;
		containerMainTitleButtonBack.isDisplayed = true;
		buttonMainTitleStartGame.isDisplayed = true;
		buttonMainTitleShowBoosters.isDisplayed = false;
 
		menuMainTitleFlowState = 1;
		containerMainTitle.SetTextureColor(0,0,0,0.3f);
	}

	/**
	 * Starts a game from the title. With no lives left the buy-lives screen opens instead;
	 * otherwise a life is spent, the booster selection cleared, and transition 1 runs for 2.5 s
	 * with clicks blocked while the fading life shows where the life goes.
	 */
	public void StartTitleContainerTransitionToStartNewGame( ) {
		if( AppSettings.CountLivesLeft <= 0 ) {
			GoToMenu(8);
		}
		else {	
			
			//With 5 lives left, schedule the timestamp of the next life (30 minutes) :
			if( AppSettings.CountLivesLeft == 5 ) {
				// With exactly 5 lives before spending, the next regeneration is scheduled 30
				// minutes (1800000 ms) after the later of now and LastRecordedTimeStamp. With now
				// at 10000000 and the last stamp at 9000000, now + 1800000 = 11800000 beats
				// 9000000 + 1800000, so 11800000 is used.
				long nextLifeTimeStampToReach = System.currentTimeMillis() + 1800000L;
				if( nextLifeTimeStampToReach > AppSettings.LastRecordedTimeStamp + 1800000L)
					
					AppSettings.NextLifeTimeStampToReach = nextLifeTimeStampToReach;
				else
					AppSettings.NextLifeTimeStampToReach = AppSettings.LastRecordedTimeStamp + 1800000L;
			}
			
			// The life is spent and the selection cleared before the animation, so the icons and
			// count update immediately.
			GetMoreLife(-1, true);
			SelectBooster(-1, false);
			containerMainTitle_buttonFadingLife.SetTranslationValues( 0.0f , 0.0f , 3);
			containerMainTitle_buttonFadingLife.SetTextureColor(1.0f , 1.0f , 1.0f , 1.0f);
			transitionScreen = 1;
			transitionStartGameValue = 0.0f;
			transitionStartGameValueToReach = 2.5f;
			// Clicks stay blocked until ReinitMainTitleContainer runs again, through GoToMenu(1)
			// or GoToMenu(7).
			containerMainTitle.canClickOnTheElement = false;	
		}
	}

	/**
	 * Closes the keep going screen and resumes play; its caller has already told the game to
	 * continue.
	 */
	public void CloseGomeOverKeepGoingAndStartGame() {
		transitionScreen = 0;
		SetGameOnPause(false);
		containerToDisplay = null;		
	}

	public boolean CanBuyAndUseBoosters() {
		return canUseBoosters;
	}

	/**
	 * The leaderboard stays hidden while the splash screen is up.
	 */
	public boolean CanDisplayLeaderboardPanel() {
		return !mDisplaySplashScreen;
	}

	/**
	 * Shows the local leaderboard container if it exists and asks the social manager, on the UI
	 * thread, for a panel 38 percent of the screen wide and 78 percent high; on a 1280 by 720
	 * surface that is 486 by 561 pixels after truncation.
	 */
	public void ShowLeaderboard() {
		if( containerMainTitleLeaderboard != null) {
			containerMainTitleLeaderboard.isDisplayed = true;
		}
		
		if( socialManager != null ) {
			mainActivity.runOnUiThread( new Runnable() {
				public void run() {
					int LeaderBoardWidth = (int)(0.38f * screenResolutionW);
					int LeaderBoardHeight = (int)(0.78f * screenResolutionH);
					socialManager.ShowLeaderBoard(LeaderBoardWidth, LeaderBoardHeight); 	    		
				}
			});
		}
	}

	/**
	 * Hides the container if present and the social manager's panel, the latter on the UI thread.
	 */
	public void HideLeaderBoard() {
		if( containerMainTitleLeaderboard != null) {
			containerMainTitleLeaderboard.isDisplayed = false;
		}
		
		if( socialManager != null ) {
			mainActivity.runOnUiThread( new Runnable() {
				public void run() {
					socialManager.HideLeaderBoard(); 	    		
				}
			});
		}
	}

	/**
	 * Logs out on the UI thread and refreshes the settings buttons there afterwards, so the logout
	 * button turns into a greyed label right after.
	 */
	public void LogOutFromSocialManager() {
		if( socialManager != null ) {
			mainActivity.runOnUiThread( new Runnable() {
				public void run() {
					socialManager.logout();
					UpdateSettingsDisplayedButtons();
				}
			});
		}
	}

	//Private functions
	private void LoadPreferences() {
		
        // Reads the activity's private preferences; mode 0 is the value of Activity.MODE_PRIVATE
        // used by SavePreferences, so both sides address one file. Missing keys fall back to the
        // defaults written here, so a first launch starts with 10 lives, one wing, one repair,
        // stage 0 and sensitivity 0.5.
        SharedPreferences preferences = mainActivity.getPreferences(0);
        float motionSensitivity =preferences.getFloat("sensitivity", 0.5f);
        boolean vibrate =preferences.getBoolean("vibrate", true);
        int motionAxis =preferences.getInt("MotionAxis", 0);
        boolean playMusic =preferences.getBoolean("PlayMusic", true);
        boolean playSound =preferences.getBoolean("PlaySound", true);
        
        // These setters both store the values and rewrite the settings labels, so the settings
        // container must already exist.
        SetPlaySound( playMusic , playSound );
        SetSettingsMotionAxis(motionAxis);
        SetVibrate(vibrate);
        SetSettingsMotionSensitivity(motionSensitivity);
 
        //load Player info :
        AppSettings.PlayerCurrentStage = preferences.getInt("PlayerCurrentStage", 0);   
        // The objective bitmask is reapplied at the end through SetPlayerCurrentStageObjectives,
        // which may move the player to the next stage.
        AppSettings.PlayerCurrentStageObjectivesChecked = preferences.getInt("PlayerCurrentStageObjectivesChecked", 0);
        AppSettings.PlayerPreviousScore = preferences.getInt("PlayerPreviousScore", 0);   
        AppSettings.PlayerHighScore = preferences.getInt("PlayerHighScore", 0); 
        AppSettings.PlayerUserRecordedWithTheScore = preferences.getString("PlayerUserRecordedWithTheScore", null);
        AppSettings.PlayerLevel = preferences.getInt("Level", 0);
        AppSettings.PlayerCurrentLevelXP =  preferences.getInt("CurrentLevelXP", 0); 
        AppSettings.CountCreditsAvailable = preferences.getInt("CountCreditsAvailable", 0);
        AppSettings.CountBonusWingLeft = preferences.getInt("CountBonusWingLeft", 1); 
        AppSettings.CountBonusRepairLeft = preferences.getInt("CountBonusRepairLeft", 1); 

        AppSettings.UpgradeIncreasedProbaToGetBonus = preferences.getInt("UpgradeIncreasedProbaToGetBonus", 0); 
 	    AppSettings.UpgradeDecreaseComboSpeed = preferences.getInt("UpgradeDecreaseComboSpeed", 0); 
		AppSettings.UpgradeIncreasedAutoPilotTime = preferences.getInt("UpgradeIncreasedAutoPilotTime", 0); 
        AppSettings.UpgradeIncreasedMagnetTime = preferences.getInt("UpgradeIncreasedMagnetTime", 0); 
        AppSettings.UpgradeIncreasedWingTime = preferences.getInt("UpgradeIncreasedWingTime", 0); 
        AppSettings.UpgradeIncreasedUnstoppableTime = preferences.getInt("UpgradeIncreasedUnstoppableTime", 0); 
        AppSettings.UpgradeSphereWeight = preferences.getInt("UpgradeSphereWeight", 0); 

        
        
 	    AppSettings.BoosterOneTimeOnlyAutoPilotValue = preferences.getInt("BoosterOneTimeOnlyAutoPilotValue", 0); 
        
        AppSettings.BoosterOneTimeOnlyFreeHitsValue = preferences.getInt("BoosterOneTimeOnlyFreeHitsValue", 0); 
        
        AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue = preferences.getInt("BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue", 0); 

        
        AppSettings.TotalNumberOfTimesGameWasStarted = preferences.getInt("TotalNumberOfTimesGameWasStarted", 0); 
        
  	    AppSettings.ALifeWasAlreadySent = preferences.getBoolean("ALifeWasAlreadySent", false); 
 	    AppSettings.AFriendGotAlreadyInvited = preferences.getBoolean("AFriendGotAlreadyInvited", false); 
 	    AppSettings.CurrencySymbolQueriedFromInAppBilling = preferences.getString("CurrencySymbolQueriedFromInAppBilling", null); 
 	    // The double-coins and double-XP flags are written by SavePreferences but not read back,
 	    // so each launch starts with both off.
 	    AppSettings.DoubleTheNumberOfCoinsCollected = false;
 	    AppSettings.DoubleTheNumberOfXPCollected = false;
        
        // The distance statistics feed the best-distance comparison in
        // ReceiveAndDisplayGameResult.
        AppSettings.LastDistanceTraveled = preferences.getFloat("LastDistanceTraveled", 0); 
        AppSettings.BestDistanceTraveled = preferences.getFloat("BestDistanceTraveled", 0);
        AppSettings.SumAllDistanceTraveled = preferences.getFloat("SumAllDistanceTraveled", 0);
        AppSettings.NumberTimesTraveled = preferences.getInt("NumberTimesTraveled", 0);
        
        // Lives and the two timestamps drive regeneration in UpdateLifeTimeStamp and the timer
        // text.
        AppSettings.CountLivesLeft = preferences.getInt("CountLivesLeft", 10);         
        AppSettings.LastRecordedTimeStamp = preferences.getLong("LastRecordedTimeStamp", 0); 
        AppSettings.NextLifeTimeStampToReach = preferences.getLong("NextLifeTimeStampToReach", 0);
        
    	AppSettings.AsteroidWarsAPKAlreadyInstalled = preferences.getBoolean("AsteroidWarsAPKAlreadyInstalled", false);

    	// Threshold of started games compared with TotalNumberOfTimesGameWasStarted before
    	// offering the promoted app.
    	AppSettings.NextTimeCanShowAdvertissement = preferences.getInt("NextTimeCanShowAdvertissement", 0);

    	// Refreshes the life icons, timer and credits labels from the loaded values.
    	UpdateUI_HighScoreLabel();
    	UpdateUI_BestDistance();
    	UpdateUI_LevelsLabel();
    	UpdateUI_CountLifeLeft();
    	UpdateUI_CountCreditsAvailable();
    	
    	
    	SetPlayerCurrentStageObjectives(AppSettings.PlayerCurrentStageObjectivesChecked);
     	
	}

	/**
	 * Writes every persistent setting and progress value through one editor and commits
	 * synchronously. The two optional strings are written only when not null, so a null leaves any
	 * earlier stored string in place rather than erasing it. Keys must match those read in
	 * LoadPreferences.
	 */
	public void SavePreferences()
	{
		//our DB for our SharedPreferences will be just the current activity
		SharedPreferences activitySettings = mainActivity.getPreferences(Activity.MODE_PRIVATE);
		
		//get the shared preferences editor
		SharedPreferences.Editor SavePreferencesEditor = activitySettings.edit();
		
		//we then set all the information we want to save using the editor
		
		SavePreferencesEditor.putFloat("sensitivity", AppSettings.MotionSensitivity);

		SavePreferencesEditor.putBoolean("PlayMusic", AppSettings.PlayMusic);	
		SavePreferencesEditor.putBoolean("PlaySound", AppSettings.PlaySound);		
		SavePreferencesEditor.putBoolean("vibrate", AppSettings.Vibrate);

		SavePreferencesEditor.putInt("MotionAxis", AppSettings.MotionAxis);	
		
		SavePreferencesEditor.putInt("PlayerCurrentStage", AppSettings.PlayerCurrentStage);
		SavePreferencesEditor.putInt("PlayerCurrentStageObjectivesChecked", AppSettings.PlayerCurrentStageObjectivesChecked);
		
		//save the player previous score
		SavePreferencesEditor.putInt("PlayerPreviousScore", AppSettings.PlayerPreviousScore);
		
		//save the player high-score 
		SavePreferencesEditor.putInt("PlayerHighScore", AppSettings.PlayerHighScore);
		
		//save the userID of the player who recorded the high-score
		if (AppSettings.PlayerUserRecordedWithTheScore != null)
		{
			SavePreferencesEditor.putString("PlayerUserRecordedWithTheScore", AppSettings.PlayerUserRecordedWithTheScore);
		}
		
		//save the current player level
		SavePreferencesEditor.putInt("Level", AppSettings.PlayerLevel);
		
		//save the current XP points of the player
		SavePreferencesEditor.putInt("CurrentLevelXP", AppSettings.PlayerCurrentLevelXP);	
		
		//save the current number of credits the player has
		SavePreferencesEditor.putInt("CountCreditsAvailable", AppSettings.CountCreditsAvailable);
		
		//save the number of bonus wing left and repair left 
		SavePreferencesEditor.putInt("CountBonusWingLeft", AppSettings.CountBonusWingLeft);	
		SavePreferencesEditor.putInt("CountBonusRepairLeft", AppSettings.CountBonusRepairLeft);	
		
		//save the player upgrades level 		
		SavePreferencesEditor.putInt("UpgradeIncreasedProbaToGetBonus", AppSettings.UpgradeIncreasedProbaToGetBonus);		
		SavePreferencesEditor.putInt("UpgradeDecreaseComboSpeed", AppSettings.UpgradeDecreaseComboSpeed);	
		SavePreferencesEditor.putInt("UpgradeIncreasedAutoPilotTime", AppSettings.UpgradeIncreasedAutoPilotTime);			
		SavePreferencesEditor.putInt("UpgradeIncreasedMagnetTime", AppSettings.UpgradeIncreasedMagnetTime);
		SavePreferencesEditor.putInt("UpgradeIncreasedWingTime", AppSettings.UpgradeIncreasedWingTime);		
		SavePreferencesEditor.putInt("UpgradeIncreasedUnstoppableTime", AppSettings.UpgradeIncreasedUnstoppableTime);		
		SavePreferencesEditor.putInt("UpgradeSphereWeight", AppSettings.UpgradeSphereWeight);
	
		SavePreferencesEditor.putInt("BoosterOneTimeOnlyAutoPilotValue", AppSettings.BoosterOneTimeOnlyAutoPilotValue);	
		SavePreferencesEditor.putInt("BoosterOneTimeOnlyFreeHitsValue", AppSettings.BoosterOneTimeOnlyFreeHitsValue);		
		SavePreferencesEditor.putInt("BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue", AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue);	
	
		SavePreferencesEditor.putInt("TotalNumberOfTimesGameWasStarted", AppSettings.TotalNumberOfTimesGameWasStarted);	
		SavePreferencesEditor.putBoolean("ALifeWasAlreadySent", AppSettings.ALifeWasAlreadySent);
		SavePreferencesEditor.putBoolean("AFriendGotAlreadyInvited", AppSettings.AFriendGotAlreadyInvited);
		
		if (AppSettings.CurrencySymbolQueriedFromInAppBilling != null)
		{
			SavePreferencesEditor.putString("CurrencySymbolQueriedFromInAppBilling", AppSettings.CurrencySymbolQueriedFromInAppBilling);	
		}
		
		//save if the coins and XP collected are doubled
		SavePreferencesEditor.putBoolean("DoubleTheNumberOfCoinsCollected", AppSettings.DoubleTheNumberOfCoinsCollected);		
		SavePreferencesEditor.putBoolean("DoubleTheNumberOfXPCollected", AppSettings.DoubleTheNumberOfXPCollected);		
		
		//save the statistics of the player
		SavePreferencesEditor.putFloat("LastDistanceTraveled", AppSettings.LastDistanceTraveled);
		SavePreferencesEditor.putFloat("BestDistanceTraveled", AppSettings.BestDistanceTraveled);
		SavePreferencesEditor.putFloat("SumAllDistanceTraveled", AppSettings.SumAllDistanceTraveled);
		SavePreferencesEditor.putInt("NumberTimesTraveled", AppSettings.NumberTimesTraveled);	
		
		//save the life left
		SavePreferencesEditor.putInt("CountLivesLeft", AppSettings.CountLivesLeft);	
		// LastRecordedTimeStamp is the newest time UpdateLifeTimeStamp has seen, so regeneration
		// continues from it after a restart.
		SavePreferencesEditor.putLong("LastRecordedTimeStamp", AppSettings.LastRecordedTimeStamp);
		SavePreferencesEditor.putLong("NextLifeTimeStampToReach", AppSettings.NextLifeTimeStampToReach);
		
		SavePreferencesEditor.putBoolean("AsteroidWarsAPKAlreadyInstalled", AppSettings.AsteroidWarsAPKAlreadyInstalled);
		SavePreferencesEditor.putInt("NextTimeCanShowAdvertissement", AppSettings.NextTimeCanShowAdvertissement);
	
		//finally write all the information to disk
		SavePreferencesEditor.commit();
	}

	/**
	 * Fraction of the current level's XP already earned: 250 XP of a 1000 XP level gives 0.25. A
	 * required amount of 0 yields float infinity or NaN, since float division does not throw.
	 */
	public float GetCurrentLevelXpRatio()
	{
		int levelXPToReached = AppSettings.GetCountXPToGetForCurrentLevel(AppSettings.PlayerLevel);
		return (float)AppSettings.PlayerCurrentLevelXP/(float)levelXPToReached;
	}

	/**
	 * Returns 0 without a game, otherwise the game's ratio; UpdateScene writes it into the combo
	 * gauge.
	 */
	public float GetCurrentComboGaugeScoreRatio()
	{
		if (game == null)
		{
			return 0.0f;
		}
		return game.GetCurrentComboGaugeScoreRatio();
	}

	/**
	 * Same null guard; UpdateScene writes this ratio into the blue band of the score panel.
	 */
	public float GetCurrentScoreMultiplicatorRatio()
	{
		if (game == null)
		{
			return 0.0f;
		}
		return game.GetCurrentScoreMultiplicatorRatio();
	}

	/**
	 * Stores whether the entity fell, fills the dialog for that case and only then opens the
	 * screen with its fade, so the first faded-in frame already shows the right texts.
	 */
	public void DisplayKeepGoingDialog(boolean entityFallingDown) 
	{
		keepGoingDialog_entityFalling = entityFallingDown;
		UpdateAndDisplayKeepGoingDialog();
		StartGameOverKeepGoingContainerTransition();		
	}

	/**
	 * Resets the keep going screen to its save-me panel and fills it for the current case: a fall
	 * uses the falling title, the save-me texture, booster 0 and the no-more-wings text; a break
	 * uses the broken title, the other save texture, booster 1 and the no-more-repair text. The
	 * chosen booster's display is reset and copied into both display-only boosters, so the buy
	 * panel shows the same item.
	 */
	private void UpdateAndDisplayKeepGoingDialog() 
	{
		containerGameOverKeepGoing_KeepPlayingContainer.isDisplayed = true;
		containerGameOverKeepGoing_buyOneMoreLifeSaverContainer.isDisplayed = false;
		Booster booster = null;
		if (keepGoingDialog_entityFalling)
		{
			if (containerGameOverKeepGoing_title != null)
			{
				containerGameOverKeepGoing_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_falling));
			}
			if (containerGameOverKeepGoing_SaveMeButton != null)
			{
				containerGameOverKeepGoing_SaveMeButton.texture = mTexturesLibrary.mMenuButton_SaveMe;
			}		
			booster = Booster.GetBooster(0);
			
			if (containerGameOverKeepGoing_NoMoreLifeSaver_title != null)
			{
				containerGameOverKeepGoing_NoMoreLifeSaver_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_you_have_no_more_wings));
			}
		
		}
		else
		{
			if (containerGameOverKeepGoing_title != null)
			{
				containerGameOverKeepGoing_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_broken));
			}
			if (containerGameOverKeepGoing_SaveMeButton != null)
			{
				containerGameOverKeepGoing_SaveMeButton.texture = mTexturesLibrary.mMenuButton_FixMe;
			}
			booster = Booster.GetBooster(1);
			
			if (containerGameOverKeepGoing_NoMoreLifeSaver_title != null)
			{
				containerGameOverKeepGoing_NoMoreLifeSaver_title.SetText(mainActivity.getString(R.string.gameover_keepgoing_text_title_you_have_no_more_repair));
			}
		}
		if (booster != null)
		{
			booster.ReinitDisplay();
			
			if (booster_redisplayLifeSaverBooster != null)
			{
				booster_redisplayLifeSaverBooster.CopyBosterUIInformation(booster);
			}
			
			if (booster_redisplayLifeSaverBooster2 != null)
			{
				booster_redisplayLifeSaverBooster2.CopyBosterUIInformation(booster);
			}
		}
	}

	/**
	 * Switches to the buy panel, labels its booster "+1" and fills in the price. The tier follows
	 * the purchases made in this game with the thresholds of
	 * KeepGoingDialogPurchaseOneMoreLifeSaver: none gives tier 1, one gives tier 2, two or more
	 * tier 3; without a game tier 1 is used.
	 */
	public void DisplayKeepGoinDialog_BuyLifeSaverItem() 
	{
		containerGameOverKeepGoing_KeepPlayingContainer.isDisplayed = false;
		containerGameOverKeepGoing_buyOneMoreLifeSaverContainer.isDisplayed = true;
		if (booster_redisplayLifeSaverBooster2 != null)
		{
			booster_redisplayLifeSaverBooster2.SetBoosterText("+1");
		}
		String priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing1;
		String priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix1;
		if (game != null)
		{
			//adapt the price in function of the number of time the wing and repair had been purchased already
			int countPurchasedWing = game.NumberOfTimePurchasedAWingFromInAppPurchase;
			int countPurchasedRepair = game.NumberOfTimePurchasedARepairFromInAppPurchase;
			
			if (countPurchasedWing >= 2)
			{
				priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing3;
			}
			else if (countPurchasedWing == 1)
			{
				priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing2;
			}
			else
			{
				//0 times bought
				priceWing = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Wing1;
			}
			
			if (countPurchasedRepair >= 2)
			{
				priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix3;
			}
			else if (countPurchasedRepair == 1)
			{
				priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix2;
			}
			else
			{
				//0 times bought
				priceRepair = SkyBallActivity.InAppPurchaseDisplayedPriceLifeSaver_Fix1;
			}		
		}
		if (keepGoingDialog_entityFalling)
		{			
			if (containerGameOverKeepGoing_oneMoreLifeSaver_price != null)
			{
				String txt = mainActivity.getString(R.string.gameover_keepgoing_get_1_more_wing_for);
				// The string resource carries a PRICE token that is replaced with the store's
				// displayed price.
				txt = txt.replace("PRICE", priceWing);
				containerGameOverKeepGoing_oneMoreLifeSaver_price.SetText(txt);
			}
		
		}
		else
		{
			if (containerGameOverKeepGoing_oneMoreLifeSaver_price != null)
			{
				String txt = mainActivity.getString(R.string.gameover_keepgoing_get_1_more_repair_for);
				txt = txt.replace("PRICE", priceRepair);
				containerGameOverKeepGoing_oneMoreLifeSaver_price.SetText(txt);
			}
		}
	}

	//get back the information coming from the game, which let us update the UI game over dialog 
	public void ReceiveAndDisplayGameResult(float distanceTraveled, int yellowCoinsCollected, int totalScore, int maxScoreMultiplier, int totalTimeElapsedInGameInMilli, float averageSpeed, boolean reachAllObjectives)
	{
		// Books a finished game and opens the game over screen. Credits equal the coins, doubled
		// when DoubleTheNumberOfCoinsCollected is set; reaching all objectives adds one life. The
		// score becomes the previous score and, if higher, the high score; distance statistics
		// update and everything is saved before the screen is filled. The level is read on entry
		// and passed to the transition, which announces each level from there up to
		// AppSettings.PlayerLevel.
		boolean newHighScore = false;
		boolean newBestDistance = false;
		int levelBeforeUpgrade = AppSettings.PlayerLevel;		
		int picoFactorlyCompatible_countCredits = yellowCoinsCollected;		
		
		String txtCreditsGained = "+" + picoFactorlyCompatible_countCredits;
		if (AppSettings.DoubleTheNumberOfCoinsCollected)
		{
			//award double credits
			picoFactorlyCompatible_countCredits = picoFactorlyCompatible_countCredits*2;
			// With 40 coins and doubling the player receives 80 credits and sees "+80  (double)".
			txtCreditsGained = "+" + picoFactorlyCompatible_countCredits + "  (double)";
		}
		
		int picoFactorlyCompatible_countLife = 0;
		if (reachAllObjectives)
		{
			picoFactorlyCompatible_countLife = 1;
		}		
		String txtExtraLifeGained = "+" + picoFactorlyCompatible_countLife;
				
		//credit the score to the local player
		{
			AppSettings.PlayerPreviousScore = totalScore;
			if (totalScore > AppSettings.PlayerHighScore)
			{
				AppSettings.PlayerHighScore = totalScore;
				UpdateUI_HighScoreLabel();
				newHighScore = true;
			}
			
			//update all player quantities
			if (picoFactorlyCompatible_countCredits > 0)
			{
				UpdateCountCreditAvailable(picoFactorlyCompatible_countCredits, true);
			}
			
			if (picoFactorlyCompatible_countLife > 0)
			{
				// The objective life is added without the animation.
				GetMoreLife(picoFactorlyCompatible_countLife, false);			
			}	
			
			//save the statistics of the player
			{
				AppSettings.LastDistanceTraveled = distanceTraveled;
				if (distanceTraveled>AppSettings.BestDistanceTraveled)
				{
					AppSettings.BestDistanceTraveled = distanceTraveled;				
					UpdateUI_BestDistance();
					newBestDistance = true;
				}	
				AppSettings.SumAllDistanceTraveled += distanceTraveled;
				// The sum and count of runs are kept as lifetime statistics.
				AppSettings.NumberTimesTraveled++;							
			}	
			
			//save the preferences
			SavePreferences();	
		}
		
		//display final results on the main menu
		{
			// The displayed distance is the raw distance times 0.1, truncated: 1234.5 becomes 123.
			int picoFactorlyCompatible_Distance = (int) (distanceTraveled * 0.1f);
			UpdateGameOverContainerInformation(picoFactorlyCompatible_Distance, totalTimeElapsedInGameInMilli, averageSpeed, yellowCoinsCollected, txtCreditsGained, txtExtraLifeGained, totalScore, maxScoreMultiplier, newHighScore, newBestDistance, reachAllObjectives);
		}
		
		if (newHighScore == true)
		{	
			//inform the social network services of our new high-score
			if (socialManager != null)
			{
				// The connected user id is stored as the owner of the new high score before the
				// social manager is told, on the UI thread, to record it.
				final String connectedUserId = socialManager.GetConnectedUserId();
	    		if (connectedUserId != null)
	    		{
	    			//set the userID of the player who recorded the high-score
	    			AppSettings.PlayerUserRecordedWithTheScore = connectedUserId;	  
	    		}
	    		
				//the social manager is called from the UI thread
				mainActivity.runOnUiThread(new Runnable() { public void run() {  

					//pass the signal to the social manager interface
					socialManager.RecordNewScoreForTheConnectedPlayer(AppSettings.PlayerHighScore, true);
					
				}});    	
			}
		}
		
		//start the transition
		StartGameOverContainerTransition(levelBeforeUpgrade);
	}

	//a local player now has an associated userId, we transfer our high-score if necessary
	public void AttributeLocalPlayerWithScoreAndUserId(String userId, int score)
	{
		// Reconciles the local high score with a user id from the social service; a null id
		// changes nothing. If the local score has no owner it takes this id and keeps the higher
		// of the two scores; if the same id owns it the higher score is kept as well; if another
		// id owns it, id and score are both replaced, so a local 900 owned by someone else becomes
		// 500 for the new user.
		if (userId != null)
		{
			if (AppSettings.PlayerUserRecordedWithTheScore == null)
			{
				//the local score is without userId, give him this userId!
				AppSettings.PlayerUserRecordedWithTheScore = userId;
				
				//compare the scores now
				if (score > AppSettings.PlayerHighScore)
				{
					AppSettings.PlayerHighScore = score;
				}
			}
			else
			{
				//does this userId is already connected to that score?
				if (AppSettings.PlayerUserRecordedWithTheScore.equals(userId))
				{
					//that's the same user!
					
					//keep the external score if it is higher than our local one
					if (score > AppSettings.PlayerHighScore)
					{
						AppSettings.PlayerHighScore = score;
					}
				}
				else
				{
					//our local score is from a different user!
					
					//replace it
					AppSettings.PlayerUserRecordedWithTheScore = userId;
					AppSettings.PlayerHighScore = score;
				}
			}
		}
	}

	public int GetPlayerHighscore()
	{
		return AppSettings.PlayerHighScore;
	}

	//intentionally empty
	private void UpdateUI_LevelsLabel()
	{
	}

	//intentionally empty
	private void UpdateUI_HighScoreLabel()
	{
	}

	/**
	 * Advances life regeneration to newTimeStamp; the recorded time only moves forward. While
	 * AppSettings.CanRegenerateNewLife allows it and the recorded time has reached the target, a
	 * life is added and the target moves 30 minutes on. With time 4000000 and target 1000000, two
	 * lives are added and the target ends at 4600000. The UI refreshes only if the count changed,
	 * and that path clamps it to 0..99.
	 */
	public void UpdateLifeTimeStamp(long newTimeStamp)
	{
		//keep the most recent time stamp, then check if a life should be generated 
		if (newTimeStamp > AppSettings.LastRecordedTimeStamp)
		{
			AppSettings.LastRecordedTimeStamp = newTimeStamp;
		}
		
		//check if we are not in a state where life must not be regenerated
		int precLife = AppSettings.CountLivesLeft;
		while (AppSettings.CanRegenerateNewLife()) 
		{
			if (AppSettings.LastRecordedTimeStamp >= AppSettings.NextLifeTimeStampToReach)
			{
				//the next time to regenerate life has been reached!							
				AppSettings.CountLivesLeft++;
				
				//set the next time stamp to reach for the regeneration event to be fired (30 minutes later)
				AppSettings.NextLifeTimeStampToReach += 1800000L;			
			}
			else
			{
				//we not there yet! ^^
				break;
			}
		}
				
		//refresh the UI
		if (precLife != AppSettings.CountLivesLeft)
		{
			//set the current life
			UpdateCountLifeLeft(AppSettings.CountLivesLeft);		
		}
	}

	/**
	 * Clamps to 0..99 before storing, so a negative result stops at 0 and 120 becomes 99, then
	 * refreshes the icons and timer.
	 */
	private void UpdateCountLifeLeft(int count)
	{
		AppSettings.CountLivesLeft = Common.Clamp(count,0,99);
		UpdateUI_CountLifeLeft();		
	}

	/**
	 * While regeneration runs, the label shows the time to the next life, formatted by
	 * Utils.FormatTimeToString_MinSec into tmpTabText and copied char by char up to the returned
	 * length. Otherwise it shows the lives above 5, "+2" for 7 lives, or "Max" when there are 5 or
	 * fewer.
	 */
	public void UpdateUI_LifeTimer()
	{
		if (buttonMainTitle_LifeTimingOrInfo != null)
		{		
			//update the life timestamp text
			if (AppSettings.CanRegenerateNewLife())
			{			
				int MilliTimeLeft = (int) (AppSettings.NextLifeTimeStampToReach - AppSettings.LastRecordedTimeStamp);
				int len = Utils.FormatTimeToString_MinSec(MilliTimeLeft, tmpTabText);
				String strtime = "";
				for (int i = 0; i<len; i++)
				{
					strtime += tmpTabText[i];
				}
				
				buttonMainTitle_LifeTimingOrInfo.SetText(strtime);
			}
			else
			{
				//display a message in function of how many lives we have (because we don't follow any timestamp regeneration)
				int extraLife = AppSettings.CountLivesLeft - 5;
				if (extraLife > 0)
				{
					buttonMainTitle_LifeTimingOrInfo.SetText("+" + extraLife);
				}
				else
				{
					buttonMainTitle_LifeTimingOrInfo.SetText("Max");
				}
			}
		}
	}

	/**
	 * Lights the life icons up to CountLivesLeft, greys the rest and refreshes the timer; guarded
	 * on the first icon because the array exists before InitializeContainerMainTitle fills it.
	 */
	public void UpdateUI_CountLifeLeft()
	{
		if (buttonMainTitle_Life[0] != null)
		{		
			for (int i = 0; i<5; i++)
			{
				if (i < AppSettings.CountLivesLeft)
				{
					//the player has this life
					buttonMainTitle_Life[i].SetTextureColor(Vec4f.OneVector);
				}
				else
				{
					//lost that life! bye bye life!
					buttonMainTitle_Life[i].SetTextureColor(0.3f,0.3f,0.3f,0.3f);
				}			
			}
			
			//update the life timer
			UpdateUI_LifeTimer();
		}
	}

	//we must update the number of credits available on the UI
	private void UpdateUI_CountCreditsAvailable()
	{
		// The five credits labels kept in fields are rewritten with the same text, so every screen
		// built with CreateContainerCredits and stored shows the same balance; all five must exist
		// before this runs.
		String txt = "" + AppSettings.CountCreditsAvailable;
		
		//update the labels which display the credits available
		buttonMainTitleCreditsNumber.SetText(txt);
		buttonInAppPurchaseCreditsNumber.SetText(txt);
		buttonUIGameNumberCreditsNumber.SetText(txt);
		buttonGetMoreLifeCreditsNumber.SetText(txt);
		buttonObjectivesInfoCreditsNumber.SetText(txt);
	}

	//intentionally empty
	private void UpdateUI_BestDistance()
	{
	}

	/**
	 * Stops the music, clears any transition and releases the game's GL surfaces before dropping
	 * it. With automaticallyStartNewGameInsteadOfMainMenu true a fresh game launches at once,
	 * otherwise the main title opens; the advertisement check runs last so its panel lands on top
	 * of the resulting screen.
	 */
	private void QuitGameToMenu(GL11 gl) 
	{
		SoundPlayer.StopMusic();
		
		transitionScreen = 0;
		
		if (game != null)
		{
			// Surfaces are released with the current GL handle before the reference is dropped.
			game.ReleaseAllSurfaces(gl);
			game = null;
		}
		
		if (automaticallyStartNewGameInsteadOfMainMenu)
		{
			LaunchNewGame(gl);
		}
		else
		{		
			//display a menu			
	        GoToMenu(1);
		}
        	        
        //check if the game is ready to display a movie advertisement
        CheckAndDisplayIngameAdvertisement();
	}

	/**
	 * Hide ADItems
	 * @param idMenu
	 */
	public void GoToMenu(int idMenu) 
	{
		// Switches the displayed root container. The current one is saved as previous first, even
		// for an id the default case rejects, which then leaves previous and current equal. Each
		// case sets containerToDisplay and may refresh it; only the main title requests the
		// leaderboard, shown only after the splash, and every other handled id hides it.
		// transitionScreen is reset at the end, so callers start transitions after calling this.
		boolean displayLeaderboardIfNeeded = false;
		
		
		previousDisplayedContainer = containerToDisplay;
		switch(idMenu)
		{
		case 1:															// main title
			HideAd();
			ReinitMainTitleContainer();									// to setup display of the PLAY / Score button -if needed
			containerToDisplay = containerMainTitle;
			// Negative values force UpdateScene to rewrite every HUD number on the next game
			// frame.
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
			// Both game over screens refresh the game's objective percentages before they appear.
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
				// Prices are looked up by grid index 0 to 3 each time the page opens.
				for(int i = 0; i < buttonInAppPurchasePrice.length; i++)
				{
					buttonInAppPurchasePrice[i].SetText(SkyBallActivity.GetPriceLabelForInappPurchase(i));
				}
			}
			break;
		case 7:															// boosters
			// The booster view is a mode of the main title, so the title is reset first and then
			// switched over.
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
		if(displayLeaderboardIfNeeded && CanDisplayLeaderboardPanel())
		{
			ShowLeaderboard();
		}
		else
			HideLeaderBoard();
		
		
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

	/**
	 * Buys one level of the selected booster. Nothing happens with no selection, a booster that
	 * cannot be upgraded, or a required level above the stage number as displayed,
	 * PlayerCurrentStage + 1: at stage index 2 a booster requiring 3 is allowed. Too few credits
	 * open the purchase screen; otherwise the booster is upgraded, the cost subtracted and the
	 * view redrawn.
	 */
	public void BuySelectedBooster()
	{
		Booster bst = Booster.GetBooster(IdSelectedBoosters);
		
		if(bst != null && bst.CanUpgradeBooster())
		{
			int gameLevelRequired = bst.GetRequiredLevelForUpgradingBooster();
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

					// The credit change is applied after the upgrade, then SelectBooster redraws
					// the panel with the new level and next price.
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
		// Adds countLifes, which may be negative as when a game start spends one, through the
		// clamped setter; the animation receives the signed count.
		UpdateCountLifeLeft(AppSettings.CountLivesLeft + countLifes);
		if(displayUIAnimation)
			mGui.DisplayExtraLifeAddUpAnimation(countLifes);
	}

	/**
	 * Adds a signed credit amount, ignoring 0. The balance is floored at 0, so spending 500 from
	 * 300 leaves 0, although the animation still receives -500. Labels update and sound 5 plays
	 * when displayExtraCredit is set.
	 */
	private void UpdateCountCreditAvailable(int creditsEarned, boolean displayExtraCredit)
	{
		if(creditsEarned == 0)
			return;				// nothing happened
		
		AppSettings.CountCreditsAvailable += creditsEarned;
		if(AppSettings.CountCreditsAvailable < 0)
			AppSettings.CountCreditsAvailable = 0;
		UpdateUI_CountCreditsAvailable();
		mGui.DisplayCreditAddUpAnimation(creditsEarned);
		
		if(displayExtraCredit)
		{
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
		// With allowSelectionCancel, choosing the already selected booster passes -1 and deselects
		// it, so tapping a cell twice toggles it; otherwise the id is simply redisplayed.
		if(allowSelectionCancel)
		{
			if(idBooster == IdSelectedBoosters)
			{
				// toggle the booster display
				idBooster = -1;
			}
		}
		
		UpdateBoostersScreenDisplay(idBooster);
	}

	/**
	 * UpdateBoostersScreenDisplay
	 * @param idBooster
	 */
	public void UpdateBoostersScreenDisplay(int idBooster)
	{
		// Selects and redraws a booster, returning early until InitializeContainerBoosters has
		// built the title label. Each call first resets every cell and puts the panel in its
		// default state: red title, buy button red and unclickable, cost, requirement and preview
		// hidden. An id without a booster is stored as -1 and only the general texts appear.
		if(containerBoosters_InfoTitle ==	null)
			return;										// nothing done
		IdSelectedBoosters = idBooster;
		// Every cell's display is reset before the selected one is coloured again.
		Booster.ReinitBoostersDisplay();
		Vec4f colorBoosterRed = new Vec4f(0.95f, 0.2f, 0.2f, 1.0f);
		Vec4f colorBoosterGreen = new Vec4f(0.45f, 0.9f, 0.35f, 1.0f);
		containerBoosters_InfoTitle.SetTextColor(colorBoosterRed);
		if(containerBoosters_BuyButton != null)
		{
			containerBoosters_BuyButton.SetTextColor(colorBoosterRed);
			containerBoosters_BuyButton.type = GuiButton.TYPE_LABEL;
		}
		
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
				// The booster writes up to two lines into the builders; an empty builder leaves
				// the default or null in place.
				bst.GetBoosterUpgradeInfoText(mainActivity, info_1, info_2);
				if(info_1.length() > 0)
					textToDisplay_Info1 = info_1.toString();
				if(info_2.length() > 0)
					textToDisplay_Info2 = info_2.toString();
			}
			
			textToDisplay_Title = bst.GetBoosterTitle(mainActivity);
			// The selected cell's background gets the selection colour, while the preview below
			// gets the purchase colour.
			bst.SetSelectionBGTextureColor(Booster.COLOR_BOOSTER_SELECTED);
			
// Setup the Booster image display
			booster_redisplaySelectedBooster.boostersContainer.isDisplayed = true;
			booster_redisplaySelectedBooster.CopyBosterUIInformation(bst);
			booster_redisplaySelectedBooster.SetSelectionBGTextureColor(Booster.COLOR_BOOSTER_PURCHASE);
			// The preview shows the value of the next level when an upgrade exists, otherwise the
			// current level's value.
			booster_redisplaySelectedBooster.SetBoosterText(bst.GetTextToSetUnderBooster((boosterIsUpgradable ? (boosterLevel + 1) : boosterLevel)));
			
// Setup the booster description display

			if(boosterIsUpgradable)
			{
				// ok: the booster can be upgraded
				if(AppSettings.PlayerCurrentStage + 1 >= gameLevelRequired)
				{
					// display the price
					containerBoosters_costInfoContainer.isDisplayed = true;

					// Price shown and buy button made clickable in green only when an upgrade
					// exists and the stage requirement is met.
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
						// When the stage requirement is not met, the requirement text has its
						// VALUE token replaced by the required level and the button reads "Lock"
						// while staying an unclickable label.
						String requirementTXT = mainActivity.getString(R.string.objective_info_requirement);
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

					// A booster without further upgrades shows "Max" in green, still as a label.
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
		if(textToDisplay_Info1 == null)
			textToDisplay_Info1 = mainActivity.getString(R.string.booster_general_info_1);
		
		containerBoosters_InfoTitle.SetText(textToDisplay_Title);
		containerBoosters_textInfo1.SetText(textToDisplay_Info1);
		containerBoosters_textInfo2.SetText(textToDisplay_Info2);
		
	}

	/**
	 * Stores both flags and rewrites the two labels; playback itself is not started or stopped
	 * here.
	 */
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

	/**
	 * Stores the flag and rewrites the vibrate label.
	 */
	private void SetVibrate(boolean vibrate)
	{
		AppSettings.Vibrate = vibrate;
		if(AppSettings.Vibrate)
			buttonVibrateOnOff.SetText("Vibrate: on");
		else
			buttonVibrateOnOff.SetText("Vibrate: off");
	}

	/**
	 * The axis index wraps modulo 6 through X, -X, Y, -Y, Z and -Z; event 21 passes the current
	 * value plus one, so 5 wraps to 0. A negative id leaves a negative remainder that matches no
	 * case and keeps the old text.
	 */
	private void SetSettingsMotionAxis(int id)
	{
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

	/**
	 * The label shows two digits: the value times 100 plus 0.2, truncated and capped at 99, with a
	 * leading 0 below 10. The 0.2 absorbs float error, so 0.29, held as 28.99..., still shows 29;
	 * 0.07 shows "07" and 1.0 shows 99.
	 */
	private void SetSettingsMotionSensitivity(float sensitivity)
	{
		AppSettings.MotionSensitivity = sensitivity;
		int sensitivityDisplay = (int)(AppSettings.MotionSensitivity * 100.0f + 0.2f);
		if(sensitivityDisplay > 99)
			sensitivityDisplay = 99;
		buttonMotionSensitivity.SetText("Sensitivity:" + 
				(sensitivityDisplay < 10 ? "0" : "") + 
				 sensitivityDisplay
				 );
	}

	/**
	 * Queues an objective message. The label shows the head of the queue, and the timer resets to
	 * 3 s on every add, so a new message also extends the one already on screen.
	 */
	protected void DisplayObjectiveFullfilledText(String objectiveText)
	{
		ListObjectiveTextToDisplay.add(objectiveText);
		displayObjectiveText = true;
		timeToDisplayTheObjective = 3.0f;

		containerObjectiveMessage_objectiveLabel.SetText(ListObjectiveTextToDisplay.get(0));
	}

	/**
	 * ClearObjectiveText: Clear the displayed set Objective text
	 * @param clearAll - if true: clear all the objective text sets, otherwise, only clear the one in front of the list
	 */
	public void ClearObjectiveText(boolean clearAll)
	{
		// Drops one message or all of them; if any remain the next head is shown, otherwise the
		// message is hidden. The timer restarts at 3 s either way.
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
		timeToDisplayTheObjective = 3.0f;


	}

	/**
	 * DisplayObjectivesInLog: display all the objectives in-game. Use for debug only
	 * @param lst
	 */
	protected void DisplayObjectivesInLog(LevelObjective []lst)
	{
		// Debug helper that logs each objective through its own displayInLog.
		for(int i = 0; i < lst.length; i++)
			lst[i].displayInLog();
	}

	/**
	 * GetCurrentLevelObjectives
	 * @return
	 */
	private LevelObjective [] GetCurrentLevelObjectives()
	{
		// Loads the current stage's objectives on first use; SetPlayerCurrentStageObjectives
		// replaces the cached array whenever the mask or stage changes.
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
		// Applies an objective bitmask to the current stage, bit i meaning objective i is done.
		// The list is reloaded, each set bit gives its objective status 0, and when every
		// objective's bit is set the player moves to the next stage with an empty mask and that
		// stage's objectives. With three objectives, mask 5 (binary 101) completes objectives 0
		// and 2, while 7 advances the stage. An empty or missing list returns before the panels
		// are refreshed.
		AppSettings.PlayerCurrentStageObjectivesChecked = objectives;
		currentStageObjectives = LevelObjective.GetListObjectivesForLevel(mainActivity,  AppSettings.PlayerCurrentStage);
		
		if(currentStageObjectives == null || currentStageObjectives.length == 0)
			return;		// nthg to do...
		
		// Parse the objectives and mark every challenge listed as validated
		boolean allObjectivesFullfilled = true;
		for(int i = 0; i < currentStageObjectives.length; i++)
		{
			int test = (1 << i);
			// Bits at or beyond the list length are not examined.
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
		if(allObjectivesFullfilled)
		{
			// Move to the next level
			AppSettings.PlayerCurrentStage++;
			// The mask restarts at 0 for the new stage; it reaches storage with the next
			// SavePreferences.
			AppSettings.PlayerCurrentStageObjectivesChecked = 0;		// reinit objectives to 0
			currentStageObjectives = LevelObjective.GetListObjectivesForLevel(mainActivity, AppSettings.PlayerCurrentStage);
		}
		
		
		UpdateObjectivesUIAndDisplayedTextAndPosition(true, true);			// reinit the UI
	}

	/**
	 * SkipTheSelectedChallenges: buy the selected objective to skip (if any)
	 */
	private void SkipTheSelectedChallenges()
	{
		LevelObjective []objectivesList = GetCurrentLevelObjectives();
		
		if((objectivesList != null) && (objectivesList.length != 0))
		{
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
					
					if(i < objectives.length)
						selectedObjectiveInfo = objectives[i];
				}
				else
				{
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
		
		
		float completedColor_R = 0.35f, completedColor_G = 0.75f, completedColor_B = 0.35f, completedColor_Alpha = 0.5f;
		float failedColor_R = 0.6f, failedColor_G = 0.3f, failedColor_B = 0.3f, failedColor_Alpha = 0.5f;
		
		for(int i=0;i<referenceGameObjectives.length;i++)
		{
			float percentage = referenceGameObjectives[i].ObjectiveCompletionRatio;
			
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

	protected void FullfillObjective(LevelObjective[] referenceGameObjectives, int objectiveNumberToFullfill, int currentStage)
	{
		if(referenceGameObjectives == null)
			return;
		
		if(objectiveNumberToFullfill < 0 || objectiveNumberToFullfill >= referenceGameObjectives.length)
			return;
		
		LevelObjective objective = referenceGameObjectives[objectiveNumberToFullfill];
		objective.status = 0;
		
		// Update the setting so we can remember that this objective fromthe current stage is now cleared
		int stageObjectivesChecked = AppSettings.PlayerCurrentStageObjectivesChecked;
		stageObjectivesChecked = stageObjectivesChecked | (1 << objectiveNumberToFullfill);
		SetPlayerCurrentStageObjectives(stageObjectivesChecked);
		
		// Update the GUI and position of the objectives displayed
		UpdateObjectivesDisplayedInGame(referenceGameObjectives, currentStage);
		
		
		DisplayObjectiveFullfilledText(objective.GetObjectiveText_ShortDescription());
	}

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
		if(objectiveLabelContainer == null)
			return;
		
		if(updateUIAndText)
		{
			int i;
			for(i=0;i<4;i++)
			{
				objectiveLabelContainer[i].isDisplayed = false;  
			}
			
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
					objectiveCheckIcon[i].isDisplayed = true;
					
					// Display this objective checked or not checked, depending if we completed this objective of not
					if(stageObjectives[i].IsCompleted())
					{
						objectiveCheckIcon[i].SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
					}
					else
					{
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
			
			int unusedObjectiveNumber = 4 - objectiveNumber;
			switch(positionUpdateType)
			{				
				case 1:
					objPosY = unusedObjectiveNumber * (objectiveLabelContainer[0].elementPosition.Height * 0.5f);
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
		
		mMenuCamera.SetScreenResolution(screenResolutionW, screenResolutionH);
		// Setup an orthographic projection matrix
		Matrix
				.orthoM(mProjMatrix_Ortho, 0, 0, screenResolutionW,
						screenResolutionH, 0, -1, 1);
		
		
		// Update the GUI resolution so the text will be centered correctly
		mGui.SetResolution(screenResolutionW, screenResolutionH);
		
		if(game != null)
			game.onSurfaceChanged(glunused, screenResolutionW, screenResolutionH);
	}

	public boolean CanUpdateGame()
	{
		return (containerToDisplay == null || containerToDisplay == containerGameOver || containerToDisplay == containerGameOverKeepGoing);
	}

	public boolean CanDrawEntityVelocityDirection()
	{
		return (containerToDisplay == containerSettings || containerToDisplay == containerIngamePauseMenu);
	}

	public void onSurfaceCreated(GL11 unused,EGLConfig config)
	{
		GLES20.glEnable(GLES20.GL_DITHER);
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glClearDepthf(1.0f);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glDepthMask(true);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		
	    try
		{
	    	int error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	throw new RuntimeException("OpenGL error before starting to load the textures: "+error);
		    }
		    
		    if(mLabelAscii != null)
		    	mLabelAscii.createSurface(unused);
		    if(mLabelAsciiWithoutStroke != null)
		    	mLabelAsciiWithoutStroke.createSurface(unused);
	    	
	    	mTexturesLibrary.LoadTexturesPreMenu(mainActivity,unused);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	throw new RuntimeException("Failed to load the textures: "+error);
		    }
	    	mShaderLibrary.LoadShaderPreMenu(mainActivity);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	throw new RuntimeException("Failed to load the shaders: "+error);
		    }
		}
		catch(Exception e)
		{
			throw new RuntimeException(AppSettings.AppName+": Failed to load the resources");
		}
	    mResourcesLoaded = false;
	    
	    if(mDisplaySplashScreen == false)
	    	LoadResources(unused);
	    else
	    {
	    	splashScreenTiming = 0.0f;
	    	mFramesCountSplashScreen = 0;
	    }
	    
	}

	protected void LoadResources(GL11 unused)
	{
	    try
		{
	    	int error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "OpenGL error before starting to load the textures: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }
	    	
	    	mTexturesLibrary.LoadAllOthersTextures(mainActivity,unused);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "Failed to load the textures: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }
	    	mShaderLibrary.LoadAllOtherShaders(mainActivity);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "Failed to load the shaders: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }
		    mGui.GenerateHardwareBuffers(unused);
		    mSkybox.GenerateHardwareBuffers(unused);
		    Sphere.GenerateHardwareBuffers(unused);
		    TrackCylinder.GenerateHardwareBuffers(unused);
		    error = GLES20.glGetError();
		    if(error != GLES20.GL_NO_ERROR)
		    {
		    	String errorMsg = "Failed to load the HW buffer: "+error;
		    	Log.e(AppSettings.AppName, errorMsg);
		    }

		}
		catch(Exception e)
		{
			throw new RuntimeException(AppSettings.AppName+": Failed to load the resources");
		}
	    
	    if(automaticallyStartNewGameInsteadOfMainMenu && game == null)
	    {
	    	LaunchNewGame(unused);
	    }
	    if(game != null)
	    {
	    	game.onSurfaceCreated(unused);
	    }
	    
	    mResourcesLoaded = true;
	}

	public void SetGameOnPause(boolean gameOnPause)
	{
		if(game != null)
			game.UpdateGameObjectivesPercentages();
		
		if(gameOnPause)
		{
			SoundPlayer.PauseAllSound();
			SoundPlayer.PauseMusic();
			if(containerToDisplay == null)
				containerToDisplay = containerIngamePauseMenu;
		}
		else
		{
			SoundPlayer.ResumeAllSound();
			SoundPlayer.ResumeMusic();
			if(containerToDisplay == containerIngamePauseMenu)
				containerToDisplay = null;
		}
	}

	public void DisplayAddWithTiming(int timeMilli)
	{
	}

	public void HideAd()
	{
	}

	public void UpdateScene(GL11 unused,int elapsedTimeMilli)
	{
		if(AppSettings.CanRegenerateNewLife())
		{
			if(containerToDisplay == containerMainTitle)
			{
				long currentTimeStamp = System.currentTimeMillis();
				UpdateLifeTimeStamp(currentTimeStamp);
				UpdateUI_LifeTimer();
			}
		}
		
		if(elapsedTimeMilli > 150)
			elapsedTimeMilli = 150;
		
		float elapsedTimeSecond = (float)(elapsedTimeMilli*0.001);
		

		
		mGui.UpdateGUI(elapsedTimeSecond);
		
		if(displayObjectiveText)
		{
			timeToDisplayTheObjective -= elapsedTimeSecond;
			if(timeToDisplayTheObjective < 0.0f)
				ClearObjectiveText(false);
		}
		if(showAds)
		{
			mainActivity.adAutoRefreshTimeMilli -= elapsedTimeMilli;
			if(mainActivity.adAutoRefreshTimeMilli <= 0)
			{
				mainActivity.SendAdRequestAndShowAdView();
				mainActivity.adAutoRefreshTimeMilli = mainActivity.firstAddLoaded ? (30*1000) : (8*1000);
			}
			if(timeLeftToDisplayAdMilli > 0 && mainActivity.firstAddLoaded)
			{
				timeLeftToDisplayAdMilli -= elapsedTimeMilli;
				if(timeLeftToDisplayAdMilli <= 0)
				{
					
					HideAd();
				}
			}
		}
		
		if(mDisplaySplashScreen)
    	{
			splashScreenTiming += elapsedTimeSecond;
			if(splashScreenTiming > 3.5f && mResourcesLoaded)
			{
				mDisplaySplashScreen = false;
				GoToMenu(1);
			}
    	}
		else
		{
			if(socialManager != null)
			{
				socialManager.Update(elapsedTimeMilli);
			}

			if(listReceivedEvents.size() > 0)
			{
				while(listReceivedEvents.isEmpty() == false)
				{
					GuiEvent receivedEvent = listReceivedEvents.get(0);
					listReceivedEvents.remove(0);
					
					switch(receivedEvent.Id)
					{
						case 0: // start game 
							ClickOnSomething();
							if(game != null && containerToDisplay == containerMainTitle)
								StartTitleContainerTransitionToStartNewGame();
							else
								LaunchNewGame(unused);
							break;
						case 1:
							ClickOnSomething();
							GoToMenu(7);break;
						case 2: // termination
							if(receivedEvent.Num > 0)
								ShowQuitAppDialog(); // ask for confirmation first
							else
								TerminateActivity();
							break;
						case 4: // quit game
							QuitGameToMenu(unused); 	
							break;
						case 5: // resume game
							if(game != null)
								SetGameOnPause(false);
							break;
						case 6: // settings
							ClickOnSomething();
							DisplaySettings();break;
						case 7: // close settings
							ClickOnSomething();
							CloseSettings();break;
						case 8: // close in app purchases
							ClickOnSomething();
							CloseInAppPurchases();break;
						case 9: // popup : sensitivity
							ClickOnSomething();
							ShowSensitivityDialog();break;
						case 10:// back to the main title screen
							ClickOnSomething();
							GoToMenu(1);break;
							
						case 11:// start game over level up dialog transition
							ClickOnSomething();StartGameOverLevelUpDialogTransition();break;

						case 12:// back: main title screen, or quit dialog
							ClickOnSomething();
							if(menuMainTitleFlowState == 1)
								GoToMenu(1);
							else
								listReceivedEvents.add(new GuiEvent(2,1));
							break;
							
						case 13:// credits dialog
							ClickOnSomething();ShowCreditsDialog();break;
						
						// Buy containers
						case 15:ClickOnSomething();BuyInAppPurchases(receivedEvent.Num);break;
						case 17:ClickOnSomething();CloseBuyMoreLivesContainer();break;
						case 18:ClickOnSomething();BuyLifes();break;
						
						case 19:// settings music / sound
							ClickOnSomething();
							if(receivedEvent.Num == 1)
								SetPlaySound(!AppSettings.PlayMusic, AppSettings.PlaySound);
							else
							{
								if(receivedEvent.Num == 2)
									SetPlaySound(AppSettings.PlayMusic, !AppSettings.PlaySound);
							}
							break;
						case 20:// settings vibrate
							ClickOnSomething();
							SetVibrate(!AppSettings.Vibrate);
							break;
						case 21:// settings motion axis
							ClickOnSomething();
							SetSettingsMotionAxis(AppSettings.MotionAxis+1);
							break;
							
						case 22:
							ClickOnSomething();
							GoToMenu(8);
							break;
						case 23:
							ClickOnSomething();
							GoToMenu(6);
							break;
							
						case 24:// Game over : keep going ?
							if(game != null)
							{
								ClickOnSomething();
								ClickOnGameOverKeepGoingButton();
							}
							break;
						case 25:// game over : Give up 
							if(game != null)
							{
								ClickOnSomething();
								game.GameOverGiveUpEvent();
							}
							break;
						case 26:// select booster
							ClickOnSomething();
							SelectBooster(receivedEvent.Num, true);
							break;
						case 27:// click on buy booster
							ClickOnSomething();
							BuySelectedBooster();
							break;
						case 28:// click sound only
							ClickOnSomething();
							break;
						case 29:// log out from social manager
							ClickOnSomething();
							LogOutFromSocialManager();
							break;

						case 30: // click on an objective in the title screen
							ClickOnSomething();
							GoToMenu(9); // objectives info container
							SelectObjectiveInObjectiveInfoContainer(receivedEvent.Num);
							break;
						case 31: // click on an objective in the in-game pause screen
							ClickOnSomething();
							SelectObjectiveInObjectiveInfoContainer(receivedEvent.Num);
							break;
				 		case 32: // close objective info container
							ClickOnSomething();
				 			CloseObjectivesInfoContainer();
							break;

						case 33: // rebuild the ascii labels with the current font
							mLabelAscii.InitializeLabelAscii(mFont,new Vec4f(1,1,1,1),90.0f,labelAsciiStrokeColor);
							mLabelAsciiWithoutStroke.InitializeLabelAscii(mFont,new Vec4f(1,1,1,1),64.0f,null);
							mLabelAscii.createSurface(unused);
							mLabelAsciiWithoutStroke.createSurface(unused);
							break;
 						case 34: // skip the selected objective 
 							ClickOnSomething();
 							SkipTheSelectedChallenges();
							break;

						case 35: // Game over : keep going with one more life saver
							if(game != null)
							{
								ClickOnSomething();
								KeepGoingDialogPurchaseOneMoreLifeSaver();
							}
							break;
											
							
						case 36: // clik on ads
							ClickOnSomething();
							ClickOnAdvertisement();
							break;
 						case 37: // close ads
							ClickOnSomething();
							CloseAdvertisement();
							break;
								
							
						case 38: // clik on more game
							ClickOnSomething();
							DisplayPageGetMoreGames();
							break;

							
							
						// keyboard
							
						case 100:
							if(game != null)
								SetGameOnPause(!IsGameOnPause());
							break;
						case 101:
							ClickOnSomething();
							ActivateIngameDebugMode(!ingameDebugModeActivated);
							break;
						

					}
				}
			}

			mSkybox.Update(elapsedTimeSecond);
			if(game != null)
			{
				if(transitionScreen != 0)
				{
					switch(transitionScreen)
					{
					case 1:UpdateStartGameTransition(elapsedTimeSecond);break;
					case 2:UpdateGameOverTransitionContainer(elapsedTimeSecond);break;
					case 3: // fade in the game over keep going container
						transitionGameOverKeepGoingValue -= elapsedTimeSecond;
						float alphaColor = Common.Clamp(1-transitionGameOverKeepGoingValue, 0, 1);
						containerGameOverKeepGoing.SetContainerColorMultiplicorColor(1, 1, 1, alphaColor);
						if(transitionGameOverKeepGoingValue < 0)
						{
							transitionGameOverKeepGoingValue = 0;
							EndGameOverKeepGoingContainerTransition();
						}
						break;
					}
				}
				if(CanUpdateGame())
				{

					if(showAds && timeLeftToDisplayAdMilli == -1)
						DisplayAddWithTiming(25*1000);
					game.UpdateScene(elapsedTimeMilli,true);
					
					// Update UI GUI of ingame
					// Container with the distance traveled

					int currentDistanceTraveledInMeter = game.GetTotalDistanceTraveledInMeter();
					if(gameInfoLastDistanceDisplayed < 0 || gameInfoLastDistanceDisplayed != currentDistanceTraveledInMeter)
					{
						containerIngame_distanceTraveled.SetText(currentDistanceTraveledInMeter+"m");
						gameInfoLastDistanceDisplayed = currentDistanceTraveledInMeter;
					}
					
					
					float scoreMultiplcatorRatio = GetCurrentScoreMultiplicatorRatio();
					containerIngame_distanceGauge.renderFunctionUVLimitUMax = scoreMultiplcatorRatio;
					
					
					// displayed when the numbers change
					int currentScore = game.GetCurrentScore();
					if(gameInfoLastCurrentScoreDisplayed < 0 || gameInfoLastCurrentScoreDisplayed != currentScore)
					{
						containerIngame_score.SetText(currentScore+"");
						gameInfoLastCurrentScoreDisplayed = currentScore;
					}
					
					
					
					
					// displayed when the numbers change
					int currentScoreMultiplicator = game.GetCurrentScoreMultiplicator();
					if(gameInfoLastScoreMultiplicatorDisplayed < 0 || gameInfoLastScoreMultiplicatorDisplayed != currentScoreMultiplicator)
					{
						int first = (currentScoreMultiplicator/10)+1;
						int second = currentScoreMultiplicator%10;
						containerIngame_ScoreMultiplicator.SetText(first+"."+second+"x");
						gameInfoLastScoreMultiplicatorDisplayed = currentScoreMultiplicator;
					}
					
					
					// displayed when the numbers change
					int currentNumberOfCredits = game.GetNumberOfCreditsCollected();
					if(gameInfoLastCreditsDisplayed < 0 || gameInfoLastCreditsDisplayed != currentNumberOfCredits)
					{
						ContainerInGame_creditsCollected.SetText(currentNumberOfCredits+"");
						gameInfoLastCreditsDisplayed = currentNumberOfCredits;
					}
					
					
					// displayed when the numbers change
					int currentCreditsMultiplierMultipliedByTen = game.GetCreditsMultiplierMultiply10();
					if(gameInfoLastCreditsMultiplierDisplayed < 0 || gameInfoLastCreditsMultiplierDisplayed != currentCreditsMultiplierMultipliedByTen)
					{
						int first2 = currentCreditsMultiplierMultipliedByTen/10;
						int second2 = currentCreditsMultiplierMultipliedByTen%10;
						ContainerInGame_creditsMultiplier.SetText(first2+(second2 == 0 ? "" : "."+second2)+"x");
						gameInfoLastCreditsMultiplierDisplayed = currentCreditsMultiplierMultipliedByTen;
					}
					
					// combo gauge
					
					float currentGaugeRatio = GetCurrentComboGaugeScoreRatio();
					ContainerIngame_comboGauge.renderFunctionUVLimitUMax = currentGaugeRatio;
					
				}
				else
				{
					game.UpdateScene(elapsedTimeMilli,false);
					if(showAds == false)
						DisplayAddWithTiming(-1);
				}
			}
		}
		
	}

	public boolean IsGameOnPause()
	{
		return containerToDisplay == containerIngamePauseMenu;
	}

	public void onStart()
	{
        if (socialManager != null)
            socialManager.onStart();
	}

	public void onPause()
	{
		SetGameOnPause(true);

        if (socialManager != null)
            socialManager.onPause();
	}

	public void onResume()
	{
		mFpsPreviousTime = 0L;
		
		if(game == null)
		{
			SoundPlayer.ResumeAllSound();
			SoundPlayer.ResumeMusic();
		}

        if (socialManager != null)
            socialManager.onResume();
		
	}

	public void onStop()
	{
		SavePreferences();

        if (socialManager != null)
            socialManager.onStop();
	}

	public void onDestroy()
	{

        if (socialManager != null)
            socialManager.onDestroy();
	}

	public void onSaveInstanceState(Bundle b)
	{
        if (socialManager != null)
            socialManager.onSaveInstanceState(b);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
        if (socialManager != null) {
            socialManager.onActivityResult(requestCode, responseCode, intent);
        }
	}

	public void DrawFrame(GL11 glUnused)
	{
		if (mDisplaySplashScreen)
		{
			RenderSplashScreen(glUnused);
			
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
			
			mFramesCount++;
		}
	}

	protected void PrintFPS()
	{
		if (mFpsPreviousTime == 0)
			mFpsPreviousTime = SystemClock.uptimeMillis();
		
		if (mFramesCount%30 == 29)
		{
			long eTime = SystemClock.uptimeMillis();
			long delta = eTime - mFpsPreviousTime;
			mFpsPreviousTime = eTime;
			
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
		Matrix.multiplyMM(matResult, 0, mProjMatrix_Ortho, 0, matModelView, 0);
	}

	public void GetModelViewProjMatrix_Camera(float[] matResult, Camera cam)
	{
		Matrix.multiplyMM(matResult, 0, cam.matProjection.mat, 0, cam.mOrientedPoint.mMatrixRotation.mat, 0);
	}

	public void GetModelViewProjMatrix_Camera(float[] matResult, float[] matProjection, float[] matModelView)
	{
		Matrix.multiplyMM(matResult, 0, matProjection, 0, matModelView, 0);
	}

	private void RenderMainMenu(GL11 glUnused)
	{
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		
		mSkybox.Render(glUnused, mMenuCamera.mOrientedPoint.mMatrixRotation, mMenuCamera.matProjection, 0);
		mGui.RenderGUI(glUnused, null, containerToDisplay);
	}

	public void onTouchEvent(MotionEvent e)
	{
		if (mDisplaySplashScreen == true)
			return;

		float x = e.getX();
		float y = e.getY();
		
		mTouchAction = e.getAction();
		mTouchIsDown = false;

		if (mTouchAction == MotionEvent.ACTION_DOWN)
		{
			mTouchDownX = x;
			mTouchDownY = y;
			mTouchIsDown = true;
			
			GuiContainer containerToCheckForAction = containerToDisplay;
			if (containerToCheckForAction == null && containerIngameInformation.canClickOnTheElement && game != null && game.canDisplayGameInformation()) // by default, display the game information
				containerToCheckForAction = containerIngameInformation;
			
			if (containerAdvertisement != null) // an advertisement takes the touch before anything else
				containerToCheckForAction = containerAdvertisement;

			if (containerToCheckForAction != null)
			{
				GuiElement selectedElt = containerToCheckForAction.GetSelectedElement(mTouchDownX, mTouchDownY);
				if (selectedElt != null)
				{
					if (selectedElt instanceof GuiButton)
					{
						GuiButton button = (GuiButton)selectedElt;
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
			mTouchInclinationFactorX = (mTouchDownX - x) * -1 * 0.0001f; // /10000
		}
		
		mTouchCurrentX = x;
		mTouchCurrentY = y;
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if (mDisplaySplashScreen)
			return true;
		
		boolean event_consumed = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			if (containerAdvertisement != null)
			{
				CloseAdvertisement();
				event_consumed = true;
			}
			else if (game != null)
			{
				event_consumed = true; // consumed while a game exists, even if no container reacts to it
				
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
		for (int i=0; i<4; i++)
		{
			container = new GuiContainer(containerMainTitle_objectives, new GuiEvent(30, i));
			container.texture = mTexturesLibrary.mUI_ObjectivePanelA;
			container.SetPositionForced(0.5f, currentY, -1, startHeight, 0.5f, 0.0f);
			container.SetRatioWidthHeight(objPanelW/objPanelH);
			containerMainTitle_objectives.AddElement(container);
			containerMainTitle_objectiveContainer[i] = container;
			currentY += startHeight + containerOffset;
			
			
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
			button.SetPositionForced(15f/objPanelW, 0, 505f/objPanelW, 1);
			button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.7f);
			button.SetTextColor(0, 0, 0, 1);
			button.SetTextAlignment(0, 0, 1, 0);
			button.SetTextWidthLimitFlag(1, 1.0f);
			container.AddElement(button);
			containerMainTitle_objectiveLabel[i] = button;
			
			
			button = new GuiButton(container, null);
			button.type = GuiButton.TYPE_LABEL;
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
		
		button = new GuiButton(containerMainTitle, new GuiEvent(22, 0));
		button.type = GuiButton.TYPE_CLICKABLE;
		button.texture = mTexturesLibrary.mUI_PlusLife;
		button.SetPositionForced(1f, containerLifeY, btnGetMoreW, -1, btnGetMoreX, 0.4f);
		button.SetRatioWidthHeight(1);
		containerMainTitle.AddElement(button);
	}

	// builds the credits panel inside the given container and returns the label displaying the credits number
	public GuiButton CreateContainerCredits(GuiContainer containerMainTitle, GuiEvent eventWhenClickingOnTheContainer)
	{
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
		button.SetText("000",mLabelAscii,1.0f);
		button.SetTextColor(GUI.GUI_TEXT_COLOR_1);
		button.SetTextAlignment(0,0.0f, 2,0.0f);
		container.AddElement(button);
		GuiButton buttonCreditNumber = button;

		if (buttonUICoinNumber == null)
		{
			buttonUICoinNumber = button;
		}

		return buttonCreditNumber;
	}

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
		containerScore.SetPositionForced(0.0f,0.0f, 0.2f,-1.0f, 4.0f/w,22.0f/h);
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
		button.SetRenderFunctionLimitUV(0, 0.0f, 65.0f/h, 109.0f/h);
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

		button.SetText("TEST",mLabelAscii,0.9f);
		button.SetTextColor(0.0f,0.0f,0.0f,1.0f);
		button.SetTextAlignment(2,0.0f,1,0.0f);
		button.SetStrength(1.0f);
		containerIngameInformation.AddElement(button);
		ContainerInGame_buttonLabel0 = button;
	}

	public void SetTextInfoLabel(int idLabel, String text, float timeToDisplayText)
	{
		timeToDisplayInGameButtonLabel0 = timeToDisplayText;
		if (text == null)																					// hide button, doesn't clear the text
		{
			ContainerInGame_buttonLabel0.isDisplayed = false;
		}
		else
		{
			ContainerInGame_buttonLabel0.isDisplayed = true;
			ContainerInGame_buttonLabel0.SetText(text);
		}
	}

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

			startYCell += (heightCell+offSetcell);


			//---->	objective

			button = new GuiButton(containerObj, null);
			button.type = GuiButton.TYPE_LABEL;																// has no background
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
			button.SetPositionForcedMaxSize(-1.0f, 0.95f);
			button.texture = mTexturesLibrary.mCheckedIcon;
			button.SetTextureColor(0.0f,0.0f,0.0f,0.5f);
			button.SetRatioWidthHeight(1.0F);
			containerObj.AddElement(button);

			containerIngamePauseMenu_objectiveCheckedIcon[i] = button;
		}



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
		buttonLoading.SetPositionForced(0.5f,0.99f,  0.5f,0.08f, 0.5f,1.0f);
		buttonLoading.SetText("Loading...",mLabelAscii);
		buttonLoading.SetTextColor(1.0f,1.0f,1.0f,1.0f);
		buttonLoading.SetTextAlignment(2,0.0f, 2,0.0f);
		containerSplashScreen.AddElement(buttonLoading);

	}

	/**
	 * Initialize container for settings
	 */
	public void InitializeContainerSettings() {
		
		containerSettings = new GuiContainer(null, null);
		containerSettings.SetContainerAvailableSpaceBorderRatio(0.0f, 0.0f, 0.0f, 0.0f);
		containerSettings.texture = mTexturesLibrary.mDiamondYellow;
		containerSettings.SetTextureColor(0, 0, 0, 0.15f);
		containerSettings.SetOrientation(0);
		containerSettings.SetAlignment(2, 2);
		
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
		
		// title button:
		GuiButton button = new GuiButton(mainContainer, null);
		button.type = GuiButton.TYPE_LABEL;
		button.SetPositionForced(titleXOffset, yPart, buttonWidth, 
				titleHeightOnScreen / containerHeight);
		button.SetRatioWidthHeight(1.0f);
		button.SetText(mainActivity.getString(R.string.settings_title_settings), mLabelAscii, textMaxRatio * 1.1f);
		button.SetTextColor(textColorTitle);
		button.SetTextAlignment(0, 0.0f, 1, 0.0f);
		button.SetTextWidthLimitFlag(1, 0.9f);
		mainContainer.AddElement(button);
		
		yPart += (titleHeightOnScreen / containerHeight) + (titleVerticalOffset / containerHeight);
		
		// sound button:
		{
		GuiContainer c = new GuiContainer(mainContainer, new GuiEvent(19, 2));
		c.SetPositionForced(buttonStartX, yPart, buttonWidth, heightOfButton);
		c.texture = mTexturesLibrary.mUI_Quad_BG2;
		c.SetTextureColor(textureBGColor, textureBGColor, textureBGColor, 1.0f);
		mainContainer.AddElement(c);
		
		GuiButton b = new GuiButton(c, null);
		b.type = GuiButton.TYPE_LABEL;
		b.texture = mTexturesLibrary.mMenuButton_Sound;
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
		
		final float containerHeight = 
				(float)((countButton)*buttonHeightOnScreen + (countButton - 1) * verticalOffset + titleHeightOnScreen + titleVerticalOffset) 
				/ effectiveHeight;
		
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
			b.SetRatioWidthHeight(W / H);
			b.texture = mTexturesLibrary.mMenuButton_Facebook_Logout;
			mainContainer.AddElement(b);
			
			containerSettings_logoutButton = b;
			
			yPart += heightOfButton + heightOfVerticalOffset;
		}
		
		final float ww = 128.0f, hh = 128.0f;
		
		GuiButton cancelButton = new GuiButton(containerSettings, new GuiEvent(7, 0));
		cancelButton.type = GuiButton.TYPE_CLICKABLE;
		cancelButton.texture = mTexturesLibrary.mMenuButton_Close;
		cancelButton.SetPositionForced(1.0f, 1.0f, 0.09f, -1.0f, 120.0f / ww, 120.0f / hh);
		cancelButton.SetRatioWidthHeight(1.0f);
		containerSettings.AddElement(cancelButton);
		}
	}

	/**
	 * Initialize container for 'about' view 
	 */
	public void InitializeContainerAbout() {
		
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

	public void InitializeContainerBoosters() {
		float boosterPannelWidth = 158f;
		float boosterPannelHeight = 91f;


		GuiContainer containerInfo = containerMainTitle;

		// Back
		{
			GuiButton buttonArrowLeft = new GuiButton(containerInfo, new GuiEvent(10, 0));
			buttonArrowLeft.type = GuiButton.TYPE_CLICKABLE;
			buttonArrowLeft.texture = mTexturesLibrary.mMenuButton_ArrowLeft;
			buttonArrowLeft.SetPositionForced(0.0f, 1.0f, 0.13f,
					-1.0f, 2.0f / boosterPannelWidth, 88.0f / boosterPannelHeight);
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

			booster_redisplaySelectedBooster = new Booster(this, -1);
			GuiEvent event = new GuiEvent(27, 0);
			InitializeUIBooster(containerPannel2, event,
					booster_redisplaySelectedBooster, mTexturesLibrary.mUI_Booster_Wings, 
					0.0f, 0.36585367f, 1.0f, 2);

			containerPannel2.SetContainerColorMultiplicorColor(0.9f, 0.9f, 0.9f, 0.75f);

			//  Buy Button
			float borderPos = 0.5f;
			GuiButton link = new GuiButton(containerPannel2, new GuiEvent(27, 0));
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
		containerAdvertisement.textureColor = new Vec4f(0f, 0f, 0f, 0.2f);
		containerAdvertisement.SetPositionForced(0f, 0f, 1.0f, 1.0f);
		containerAdvertisement.SetContainerAvailableSpaceBorderRatio(0.05f, 0.05f, 0.02f, 0.02f);
		containerAdvertisement.SetOrientation(0);
		containerAdvertisement.SetAlignment(2, 0);
		containerGetAsteroidWars.AddElement(containerAdvertisement);

		float sizeX = 600.0f;
		float sizeY = 400.0f;
		GuiContainer containerBG = new GuiContainer(containerAdvertisement, null);
		containerBG.texture = mTexturesLibrary.mAdAsteroidWars;
		containerBG.SetStrength(1.0f);
		containerBG.SetRatioWidthHeight(sizeX / sizeY);
		containerAdvertisement.AddElement(containerBG);

		GuiButton buttonAdvertisementLeft = new GuiButton(containerBG, new GuiEvent(36, 0));
		buttonAdvertisementLeft.type = GuiButton.TYPE_CLICKABLE;
		buttonAdvertisementLeft.SetPositionForced(35.0f/sizeX, 290.0f/sizeY, 200.0f/sizeX, 110.0f/sizeY);
		containerBG.AddElement(buttonAdvertisementLeft);

		GuiButton buttonAdvertisementRight = new GuiButton(containerBG, new GuiEvent(37, 0));
		buttonAdvertisementRight.type = GuiButton.TYPE_CLICKABLE;
		buttonAdvertisementRight.SetPositionForced(330.0f/sizeX, 290.0f/sizeY, 200.0f/sizeX, 110.0f/sizeY);
		containerBG.AddElement(buttonAdvertisementRight);
	}

	// /////////////////////////////////////////////////////////////
	// INITS
	// /////////////////////////////////////////////////////////////
	public void InitializeContainerObjectivesInfo()
	{
		float w, h;

		{
			float containerSpaceBorderRatioHorizontalTop = 0.0f;
			float containerSpaceBorderRatioVerticalLeft = 0.0f;
			float containerSpaceBorderRatioHorizontalBot = 0.00f;
			float containerSpaceBorderRatioVerticalRight = 0.0f;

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
						float containerCosty = txtRow1StartY + txtRow1Height * 0.30f;
						float containerCostw = 0.2f;
						float containerCosth = txtRow1Height;
						GuiContainer containerCost = new GuiContainer(dialogContainerBck, null);
						containerCost.SetPositionForced(containerCostx, containerCosty, containerCostw, containerCosth);
						dialogContainerBck.AddElement(containerCost);
						containerCost.canClickOutsideTheElement = true;
						containerObjectivesInfo_ContainerCost = containerCost;
						{
							button = new GuiButton(containerCost, null);
							button.type = GuiButton.TYPE_LABEL;
							button.texture = mTexturesLibrary.mUICredits;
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
							button = new GuiButton(containerCost, new GuiEvent(34, 0));
							button.type = GuiButton.TYPE_CLICKABLE;
							button.SetPositionForced(1f, 1.1f, -1f, 1.2f, 1f, 0f);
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

			GuiContainer container = new GuiContainer(containerObjectivesInfo_objectives, new GuiEvent(31, -1));
			container.texture = mTexturesLibrary.mUI_Quad_BG5;
			container.SetPositionForced(titleX, titleY, titleMaxW, titleMaxH, titlePX, titlePY);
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

			final float objectiveTextRatioMaxWidthCorrection = 0.7f;

			for (int index = 0; index < 4; ++index)
			{
				GuiContainer containerObjective = new GuiContainer(containerObjectivesInfo_objectives, new GuiEvent(31, index));

				containerObjective.texture = mTexturesLibrary.mUI_ObjectivePanelA;
				containerObjective.SetPositionForced(tempValueX, tempValueY, objectiveContainerMaxW, objectiveContainerMaxH, tempValueX2, objectiveContainerPY);
				containerObjective.SetRatioWidthHeight(objectiveContainerUVRatioW / objectiveContainerUVRatioH);

				containerObjectivesInfo_objectives.AddElement(containerObjective);
				containerObjectivesInfo_objectiveContainer[index] = containerObjective;

				tempValueY += objectiveContainerMaxH + objectiveContainerOffsetY;

				// 'Objective Label' Button
				{
					float px1, py1, pw, ph;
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
			button = new GuiButton(containerObjectivesInfo, new GuiEvent(32, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.texture = mTexturesLibrary.mMenuButton_Close;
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
				dialogContainerBck.SetPositionForced(dialogContainerP1X, dialogContainerP1Y, dialogContainerP2X - dialogContainerP1X, dialogContainerP2Y - dialogContainerP1Y, dialogContainerMaxX, dialogContainerMaxY);
				dialogContainerBck.texture = mTexturesLibrary.mUI_Booster_infoPanel;
				dialogContainerBck.SetTextureColor(0.6f, 0.6f, 0.6f, 1.0f);
				containerGetMoreLife.AddElement(dialogContainerBck);

				{
					GuiButton button;

					// ////////////////////////////////////////////////////////

					float txtStartX = 0.32f;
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
				buttonWidthHeightRatio = w / h;
				float sx1, sy1;
				float sh = buyRatioH;
				sx1 = 0.5f;
				sy1 = buyPY1;
				float px2 = 0.5f;
				float py2 = 1f;
				GuiButton button;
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
			button = new GuiButton(containerGetMoreLife, new GuiEvent(17, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.texture = mTexturesLibrary.mMenuButton_Close;
			button.SetPositionForced(1f, 1f, 0.09f, -1, 120f / w, 120f / h);
			button.SetRatioWidthHeight(1f);
			containerGetMoreLife.AddElement(button);
		}
	}

	// Builds the in-app purchase panel: info panel, 2x2 grid of credit packs with price and buy button, and close button
	public void InitializeContainerInAppPurchases()
	{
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
		
		


		buttonInAppPurchasePrice = new GuiButton[countContainerPerRow*2];
		
		
		final GuiContainer containerInApps = new GuiContainer(containerInAppBG, null);
		containerInApps.SetPositionForced(0.f, 0.f, 1f, 1f);
		containerInAppBG.AddElement(containerInApps);
		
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

				buttonInAppPurchasePrice[jj*2 + i] = buttonInAppPurchasePrice1;

				
				
				final float W = 250f;
				final float H = 111f;

				final GuiButton buttonInAppSendValidation = new GuiButton(containerInApp,
						new GuiEvent (15, valuePurchaseId[jj*countContainerPerRow + i]));
				
				buttonInAppSendValidation.type = GuiButton.TYPE_CLICKABLE;
				buttonInAppSendValidation.texture = mTexturesLibrary.mMenuButton_Buy;
				buttonInAppSendValidation.SetRatioWidthHeight(W/H);
				buttonInAppSendValidation.SetPositionForced(0.5f, buyPosY_End, -1f, buyH, 0.5f, 1.f);

				
				containerInApp.AddElement(buttonInAppSendValidation);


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
			
			
			containerY += 0.5f;
			curOffsetX = 0f;
		}

				float W = 128f;
				float H = 128f;
				
		final GuiButton buttonIInAppMenuToGarage = new GuiButton(containerInAppPurchases, new GuiEvent (8, 0));
		buttonIInAppMenuToGarage.type = GuiButton.TYPE_CLICKABLE;
		buttonIInAppMenuToGarage.texture = mTexturesLibrary.mMenuButton_Close;
		buttonIInAppMenuToGarage.SetPositionForced(1.f, 1f, 0.09f, -1f, 120f/W, 120f/H);
		buttonIInAppMenuToGarage.SetRatioWidthHeight(1.0f);

		containerInAppPurchases.AddElement(buttonIInAppMenuToGarage);
		
	}

	public void InitializeContainerGameOverKeepGoing() {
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
				button.SetRenderFunctionLimitUV(0.0f, 0.5f, 0, 1);
				button.SetTextureColor(0.4f, 0.8f, 0.4f, 0.5f);
				container.AddElement(button);
				containerGameOverKeepGoing_objectiveContainerPercentageCompletion[i] = button;
			}

			{
				button = new GuiButton(container, null);
				button.type = GuiButton.TYPE_LABEL;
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
				GuiEvent guiEvent = new GuiEvent(24, 0);
				InitializeUIBooster(containerCell, guiEvent, booster_redisplayLifeSaverBooster, mTexturesLibrary.mUI_Booster_Wings, 0, 15.0f/41.0f, 1, 2);
			}
		}
		{
			W = 214;
			H = 64;
			button = new GuiButton(container, new GuiEvent(24, 0));
			button.type = GuiButton.TYPE_CLICKABLE;
			button.SetPositionForced(0.27f, 0.75f, -1, 1.80f, 0.5f, 0.0f);
			button.SetPositionForcedMaxSize(0.44f, -1);
			button.texture = mTexturesLibrary.mMenuButton_SaveMe;
			button.SetRatioWidthHeight(W/(float)H);
			container.AddElement(button);
			containerGameOverKeepGoing_SaveMeButton = button;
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
			button.SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
			button.SetRatioWidthHeight(1);
			container.AddElement(button);
			containerObjectiveMessage_objectiveCheckedIcon = button;
		}

	}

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

	for (int i=0; i < 4; i++)
	{
		GuiContainer containerObjective=new GuiContainer(containerGameOver_objectives, null);
		containerObjective.texture=mTexturesLibrary.mUI_ObjectivePanelA;
		containerObjective.SetPositionForced(0.5f, containerStartY, -1, containerHeight, 0.5f, 0.0f);
		containerObjective.SetRatioWidthHeight(objPanelW/ objPanelH);
		containerGameOver_objectives.AddElement(containerObjective);
        containerGameOver_objectiveContainer[i]=containerObjective;

		GuiButton button1=new GuiButton(containerObjective, null);
		button1.type=button1.TYPE_LABEL	;
		button1.SetPositionForced(0 , 0, 1 , 1);
		button1.texture=mTexturesLibrary.mUI_ObjectivePanelA;
		button1.SetRenderFunctionLimitUV(0, 0.5f, 0, 1);
		button1.SetTextureColor(0.40f,0.8f,0.40f ,0.5f);
		containerObjective.AddElement(button1);
		containerGameOver_objectiveContainerPercentageCompletion[i]=button1;

		containerStartY+=containerHeight+containerOffset;

		button=new GuiButton(containerObjective, null);
		button.type=button.TYPE_LABEL;
		button.SetPositionForced(15.f/objPanelW, 0, 505.f/objPanelW , 1);
		button.SetText("collect 4533 strawberries", mLabelAsciiWithoutStroke, 0.7f);
		button.SetTextColor(0.f, 0.f, 0.f, 1.0f);
		button.SetTextAlignment(0, 0, 1, 0);
		button.SetTextWidthLimitFlag(1, 1);
		containerObjective.AddElement(button);
		containerGameOver_objectiveLabel[i]=button;

		button1=new GuiButton(containerObjective, null);
		button1.type=button1.TYPE_LABEL	;
		button1.SetPositionForced(545.f/objPanelW , 0.5f, 40.f/objPanelW , -1, 0 , 0.5f);
    	button1.SetPositionForcedMaxSize(-1, 0.95f);
		button1.texture=mTexturesLibrary.mCheckedIcon;
		button1.SetTextureColor(0.0f, 0.0f, 0.0f, 0.5f);
		button1.SetRatioWidthHeight(1.0f);
		containerObjective.AddElement(button1);
		containerGameOver_objectiveCheckedIcon[i]=button1;
	}

	float bgH=512.F;
	float containerStartOffset=25.f/bgH ;
	float containerEffectiveHeightRatio=455.f / bgH;

	//normalized
	float containerWidth=0.33f;
	float containerStartX1=0.15f;
	float containerStartX2=0.52f;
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
	Vec4f buttonTitleTextColor=new Vec4f( 1* 1.f, 1 * 1.f, 1 * 1.0f, 1.0f);
	float buttonTextureColor=1.0f;
	float buttonTextureColor2=0.9f;

	//STATS CONTAINER

	int countButton=2;
	float containerStatsHeight=(countButton * buttonHeight + 1 * buttonOffset + titleButtonHeight + titleButtonOffset + containerEndOffset) / containerEffectiveHeightRatio;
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
	container3.SetPositionForced(0, 0, 1, 1);
	container3.texture=mTexturesLibrary.mDiamondYellow;
	container3.SetTextureColor(0.0f, 0.0f, 0.0f, 0.7f);
	containerGameOver.AddElement(container3);
	containerGameOver_newLevelReachedBG=container3;

	countButton=2;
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
		button2.SetPositionForced(0.5f, 1.f, 0.5f , -1, 0.5f , 0);
		button2.SetRatioWidthHeight(floatStuffW/ floatStuffH);
		container1.AddElement(button2);

		W=286; H=125;
		button2=new GuiButton(containerGameOver, new GuiEvent(4, 0));
		button2.type=button2.TYPE_CLICKABLE;
		button2.texture=mTexturesLibrary.mMenuButton_Quit;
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
				button2.SetPositionForced(0.22f, 0.2f, 0.17f, -1,   centerX/W, centerY/H );
				button2.SetRatioWidthHeight(W/H);
				containerGameOver.AddElement(button2);
				buttonUIGameOverStickerLevelUp=button2;
}

	public void SendEventToRebuildAsciiCharacterTextures()
	{
		listReceivedEvents.add(new GuiEvent(33, 0));
	}

	public void printExceptionInLogs(Exception e)
	{
		StackTraceElement[] arrStackTraces = e.getStackTrace();
		if(arrStackTraces != null)
		{
			for(int index = 0; index < arrStackTraces.length; index++)
			{
				Log.e(AppSettings.AppName, arrStackTraces[index].toString());
			}
		}
    }

}
