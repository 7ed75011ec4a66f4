package jojo.skyball3.engine;

import android.graphics.Typeface;
import android.os.Bundle;

import java.util.ArrayList;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GUI;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiEvent;
import jojo.skyball3.levels.LevelObjective;
import jojo.skyball3.shader.ShaderLibrary;
import jojo.skyball3.social.SocialManager;
import jojo.skyball3.sound.SoundPlayer;
import jojo.skyball3.sound.SoundTrackInfo;
import jojo.skyball3.texture.TextureLibrary;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Common;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec4f;

public class MainMenu
{
	// instance
	static public MainMenu static_mainMenu= null;

	// temporary matrices
	public static Matrix44f mTmpMatrix= new Matrix44f();
	/**
	 * Static, so one instance is shared by every MainMenu and every caller. A value put here can
	 * be overwritten by any other user.
	 */
	public static Matrix44f tmpMatrixRotation= new Matrix44f();

	// holding main activity
	public SkyBallActivity mainActivity;
	public Typeface mFont;

	// screen resolution (opengl window)
	public int	screenResolutionW;
	public int	screenResolutionH;
	
	// id selected booster
	public int		IdSelectedBoosters= -1;

	// container's id
	static public final int	MENU_SCREEN_NONE			= 0;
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
		 * Set apart from the sequential ids 0..38. New ids added to that run must stay below 100.
		 */
		static public final int ID_BREAK								= 100;
		static public final int ID_INGAME_DEBUG_BUTTON				= 101;

// =============================================================================================================================================================================================================

// main title window references
	private GuiContainer	containerMainTitle;
	public GuiButton	buttonUICoinNumber= null;
	public GuiButton	buttonMainTitleCreditsNumber;
	public GuiContainer	containerMainTitlePlayerInfo;
	public GuiButton	buttonMainTitleStartGame;
	public GuiButton	buttonMainTitleShowBoosters;
	public GuiButton	buttonMainTitle_LifeTimingOrInfo;
	/**
	 * Fixed at 5 slots. Indexes into it must stay in 0..4.
	 */
	public GuiButton[]	buttonMainTitle_Life= new GuiButton[5];
	public GuiButton	containerMainTitle_buttonFadingLife;
	public GuiContainer	containerMainTitleLeaderboard;
	
	public GuiContainer	containerMainTitle_objectives;
	public GuiContainer[] containerMainTitle_objectiveContainer;
	public GuiButton	containerMainTitle_objectiveStageLabel;
	public GuiButton[]	containerMainTitle_objectiveLabel;
	public GuiButton[]	containerMainTitle_objectiveCheckedIcon;
	public GuiButton[]	containerMainTitle_objectiveSkipIcon;

	// ingame references
	public GuiContainer containerIngamePauseMenu;
	//
	public GuiContainer	containerStageNumberLabel;
	public GuiContainer	containerStageNumberLabel_panel;
	public GuiButton	containerStageNumberLabel_StageTextLabel;

	public GuiButton   ContainerIngame_comboGauge;

	// --------------------------------------------------------------------------------------------
	public Camera					mMenuCamera= new Camera(45.0f, 1.0f, 1500.0f);
	/**
	 * 16 floats, one 4x4 matrix.
	 */
	public float[] 					mProjMatrix_Ortho= new float[16];

	public GuiContainer containerToDisplay;
	private GuiContainer previousDisplayedContainer;
	
	// splash screen
	private GuiContainer 	containerSplashScreen;
	private float			splashScreenTiming= 0.0f;
	private boolean			mDisplaySplashScreen= false;
	private boolean			mResourcesLoaded= false;
	private int				mFramesCountSplashScreen= 0;
	
	// settings
	private GuiContainer	containerSettings;
	public boolean			ingameDebugModeActivated= false;
	public GuiContainer		containerSettings_socialContainer;
	public GuiButton		containerSettings_logoutButton;

	// about
	private GuiContainer	containerAbout;

	// About page, get more games ones
	public GuiButton		containerMainTitleButtonBack;
	public GuiButton    	containerMainTitleButtonSettings;
	public GuiButton    	containerMainTitleButtonAbout;
	public GuiButton    	containerMainTitleButtonGetMoreGames;
	public GuiButton 		containerIngame_distanceGauge;
	public GuiButton    	containerIngame_distanceTraveled;
	public GuiButton    	containerIngame_ScoreMultiplicator;
	public GuiButton    	containerIngame_score;
	public GuiButton    	buttonUIGameNumberCreditsNumber;

	public GuiButton    	ContainerInGame_buttonLabel0;
	public GuiButton    	ContainerInGame_creditsMultiplier;
	public GuiButton    	ContainerInGame_creditsCollected;

	public GuiContainer     containerIngameInformation;

	// values last shown in the in-game information
	public float			timeToDisplayInGameButtonLabel0= 0.0f;
	public int				gameInfoLastCreditsDisplayed= 0;
	public int				gameInfoLastCreditsMultiplierDisplayed= 0;
	public int				gameInfoLastDistanceDisplayed= -1;
	public int				gameInfoLastCurrentScoreDisplayed= -1;
	public int				gameInfoLastScoreMultiplicatorDisplayed= -1;

	// ---------------------------

	// container game over
	public GuiContainer containerGameOver;
	public GuiContainer     containerGameOver_containerResults;
	public GuiButton		buttonUIGameOverTotalScore;
	public GuiButton		buttonUIGameOverCreditsGained;
	public GuiButton		buttonUIGameOverStickerBestDistance;
	public GuiButton		buttonUIGameOverStickerHighscore;
	public GuiButton		buttonUIGameOverLevelUpCreditsGained;
	public GuiButton		buttonUIGameOverExtraLifeGained;
	public GuiButton		buttonUIGameOverGoBackToMenu;
	public GuiContainer	containerGameOver_newLevelReachedBG;
	public GuiContainer 	containerGameOver_newLevelReachedInfo;
	public GuiButton		buttonUIGameOverLevelUpLevelValue;
	public GuiButton 		buttonUIGameOverStickerLevelUp;
	public GuiButton 		buttonUIGameOverAverageSpeed;
	public GuiButton 		buttonUIGameOverDistanceTraveled;

	public GuiContainer     containerGameOver_objectives;
	public GuiContainer[] 	containerGameOver_objectiveContainer;
	public GuiButton		containerGameOver_objectiveStageLabel;
	public GuiButton[]		containerGameOver_objectiveLabel;
	public GuiButton[]		containerGameOver_objectiveContainerPercentageCompletion;
	public GuiButton[]		containerGameOver_objectiveCheckedIcon;

	
	public GuiContainer 	containerGameOver_containerGameStats;

	// ----------------------------------
	// container game over keep going
	public GuiContainer containerGameOverKeepGoing;
			public GuiContainer     containerGameOverKeepGoing_objectives;
			public GuiContainer[] 	containerGameOverKeepGoing_objectiveContainer;
			public GuiButton		containerGameOverKeepGoing_objectiveStageLabel;
			public GuiButton[]		containerGameOverKeepGoing_objectiveLabel;
			public GuiButton[]		containerGameOverKeepGoing_objectiveContainerPercentageCompletion;
			public GuiButton[]		containerGameOverKeepGoing_objectiveCheckedIcon;

	public GuiButton    	containerGameOverKeepGoing_title;

	public GuiContainer 	containerGameOverKeepGoing_KeepPlayingContainer;

	public GuiButton 		containerGameOverKeepGoing_SaveMeButton;
	public GuiButton 		containerGameOverKeepGoing_BuyButton;

	public GuiContainer     containerGameOverKeepGoing_buyOneMoreLifeSaverContainer;
	public GuiButton		containerGameOverKeepGoing_oneMoreLifeSaver_price;
	
	public GuiButton		containerGameOverKeepGoing_NoMoreLifeSaver_title;
	
	public Booster 			booster_redisplayLifeSaverBooster;
	public Booster 			booster_redisplayLifeSaverBooster2;
	public Booster 			booster_redisplaySelectedBooster;

	private boolean			keepGoingDialog_entityFalling;
			

// objective while displaying stage
	public GuiContainer containerObjectiveMessage;


			public GuiContainer containerObjectiveMessage_objectiveContainer;
			public GuiButton containerObjectiveMessage_objectiveCheckedIcon;
			public GuiButton containerObjectiveMessage_objectiveLabel;

			private static final int OBJECTIVE_POSITION_FLAG_NONE					= 0x0000;

			private static final int OBJECTIVE_POSITION_FLAG_X_ALIGN_RIGHT_SCREEN			= 0x0001<<1;
			/**
			 * Evaluates to 1, while X_ALIGN_RIGHT_SCREEN evaluates to 2.
			 */
			private static final int OBJECTIVE_POSITION_FLAG_X_ALIGN_RIGHT_SCREEN_Y_HALF_SIZE= 0x0001;
			/**
			 * Evaluates to 3 (2|1). It holds both bits, including the X_ALIGN_RIGHT_SCREEN bit, so
			 * a test for bit 2 alone matches this flag as well.
			 */
			private static final int OBJECTIVE_POSITION_FLAG_Y_HALF_SIZE					= OBJECTIVE_POSITION_FLAG_X_ALIGN_RIGHT_SCREEN|0x0001;


// ----------------------------------------------------- other screens
	public GuiContainer containerGetAsteroidWars;
	public GuiContainer containerGetMoreLife;
	public GuiButton	buttonInAppPurchasePrice[];
	public GuiButton	buttonInAppPurchaseCreditsNumber;

	private GuiContainer 	containerInAppPurchases;
	
	public GuiButton	buttonMotionSensitivity;

	public GuiButton buttonGetMoreLifeCreditsNumber;
	
	public float	 mTouchInclinationFactorX= 0.0f;

	public GuiButton buttonInvertXYAxes;

	public GuiButton buttonPlaySoundOnOff;
	public GuiButton buttonPlayMusicOnOff;
	public GuiButton buttonVibrateOnOff;

	private GuiContainer containerAdvertisement			= null;
	private int timeLeftToDisplayAdMilli= 0;
	private boolean showAds= false;


	// ---------------------------------------------------------- ingame objective
	GuiContainer containerIngamePauseMenu_objectives;

			public GuiButton containerIngamePauseMenu_objectiveStageLabel;
			public GuiContainer[] containerIngamePauseMenu_objectiveContainer;
			public GuiButton[] containerIngamePauseMenu_objectiveLabel;
			public GuiButton[] containerIngamePauseMenu_objectiveContainerPercentageCompletion;
			public GuiButton[] containerIngamePauseMenu_objectiveCheckedIcon;

	// ---------------------------------------------------------- objectives info screen
	public GuiContainer containerObjectivesInfo;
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
	public GuiButton buttonObjectivesInfoCreditsNumber;

	// main title screen: the booster panel
	public GuiContainer 	containerBoostersMainPanel;
	public GuiContainer containerBoosters_containerInfo;
			public GuiButton containerBoosters_InfoTitle;
			public GuiButton containerBoosters_InfoRequirement;
			public GuiButton containerBoosters_textInfo1;
			public GuiButton containerBoosters_textInfo2;
			public GuiButton containerBoosters_BuyButton;

// container cost info:
	public GuiContainer containerBoosters_costInfoContainer;
			public GuiButton containerBoosters_boostersCost;

	// help pages
	public int instructions_selectedPage= 0;

	// screen transitions
	public final static int TRANSITION_SCREEN_NONE							= 0;
	public final static int TRANSITION_SCREEN_START_GAME					= 1;
	public final static int TRANSITION_SCREEN_DISPLAY_GAME_OVER_STATS		= 2;
	public final static int TRANSITION_SCREEN_DISPLAY_GAME_OVER_KEEP_GOING	= 3;
	public final static int TRANSITION_SCREEN_SHOW_BOOSTERS					= 4;

	private int			transitionScreen= TRANSITION_SCREEN_NONE;
	private float		transitionStartGameValue		= 0.0f;
	private float		transitionStartGameValueToReach	= 0.0f;
	private float		transitionGameOverResultValue	= 0.0f;
	private int			transitionGameOverLevelBeforeUpgrade= 0;
	private int			transitionGameOverTransitionStage   	= 0;
	private float		transitionGameOverKeepGoingValue	= 0.0f;

	private int menuMainTitleFlowState= 0;

	public GUI mGui= null;
	protected boolean automaticallyStartNewGameInsteadOfMainMenu= true;
	
	// game
	public Game		game= null;
	
	// textures and shader libraries
	public TextureLibrary	mTexturesLibrary= new TextureLibrary(this);
	public ShaderLibrary mShaderLibrary		= new ShaderLibrary(this);

	public SkyBox	mSkybox			= null;

	// frame counting
	private int		mFramesCount= 0;
	private long	mFpsPreviousTime= 0L;
	public int		FPS= 0;


	// touch screen
	public int 		mTouchAction= -1;
	public boolean 	mTouchIsDown= false;
	protected float mTouchDownX;
	protected float mTouchDownY;
	protected float mTouchCurrentX;
	protected float mTouchCurrentY;

	// to register actions send by the menu, we need to store them inside a list
	private ArrayList<GuiEvent>		listReceivedEvents= new ArrayList<GuiEvent>();
	
	// sound
	public static final int COUNT_SOUNDTRACKS=2;
	public SoundTrackInfo[] soundTracks= null;
	public SoundTrackInfo[] randomSoundTracks= null;
	
	public int currentGameMusic= -1;
	
	public Vec4f labelAsciiStrokeColor= new Vec4f(0.0f, 0.0f, 0.0f, 1.0f);
	
	public LabelAscii	mLabelAscii= null;
	public LabelAscii	mLabelAsciiWithoutStroke= null;
	
	public boolean		totoCanUseBoosters= true;

	/**
	 * Fixed 20-char buffer. Text written into it must fit in 20 chars.
	 */
	char[]				tmpTabText= new char[20];

	// objectives of the current stage
	private LevelObjective[]	currentStageObjectives= null;
	/**
	 * In the same time unit as timeToDisplayTheObjective, which starts at 0.
	 */
	private final float			DEFAULT_TIME_FOR_DISPLAYING_OBJECTIVE= 3.0f;
	private ArrayList<String>	ListObjectiveTextToDisplay= new ArrayList<String>();
	private float				timeToDisplayTheObjective= 0.0f;
	public boolean				displayObjectiveText= false;
	/**
	 * Starts at -1, outside any valid array index.
	 */
	private int					indexCurrentSelectedObjective= -1;

	public SocialManager socialManager;

	public MainMenu(SkyBallActivity activity, Bundle savedInstanceState)
	{
		// Assigned before anything else in the body, so the calls below that reach the menu
		// through static_mainMenu see this instance. A later instance replaces it.
		static_mainMenu= this;
		mainActivity= activity;

		// Created here but only usable after InitializeLabelAscii further down, once the font is
		// loaded. The container setup in between runs before that call.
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
		// Forward Fisher-Yates shuffle: step i swaps slot i with a slot picked from i to
		// COUNT_SOUNDTRACKS-1, so each order is equally likely and every track stays exactly once.
		// With 2 tracks: at i=0, Math.random()*2 gives 0 or 1; at i=1, Math.random()*1 gives 0,
		// and adding i makes it 1, so the slot swaps with itself.
		for (i=0; i<COUNT_SOUNDTRACKS; i++)
		{
			// Example with 2 tracks: the result is 0 or 1 at i=0, and always 0 at i=1.
			int idx= (int)(Math.random()*(COUNT_SOUNDTRACKS-i));
			// Math.random() is below 1.0, so idx already lies in 0..COUNT_SOUNDTRACKS-i-1. The
			// clamp keeps that range fixed before adding i, so idx never falls below i or past the
			// last slot.
			idx= Common.Clamp(idx, 0, COUNT_SOUNDTRACKS-i-1)+i;
			SoundTrackInfo tmp= randomSoundTracks[i];
			randomSoundTracks[i]= randomSoundTracks[idx];
			randomSoundTracks[idx]= tmp;
		}

		// gui and containers
		mGui= new GUI(this);
		// Runs before the container setup that follows, and after mGui exists.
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
		InitializeContainerBoosters();
		InitializeContainerInAppPurchases();
		InitializeContainerGetMoreLife();
		InitializeContainerObjectivesInfo();
		InitializeContainerAdvertisementPanel();

		mSkybox= new SkyBox(this);
		// Explicitly null after all containers are built, so no game exists when the title menu is
		// first shown.
		game= null;
		// Resets the frame counter used by the FPS fields alongside mFpsPreviousTime.
		mFramesCount= 0;
		splashScreenTiming= 0.0f;
		// Copied from AppSettings at construction only. Later changes to that setting do not reach
		// this instance.
		mDisplaySplashScreen= AppSettings.DisplaySplashScreenWhenStartingApplication;

		// Runs after every container is built and before the font, GoToMenu and the social manager
		// are set up.
		LoadPreferences();

		// fonts
		mFont= Typeface.createFromAsset(mainActivity.getAssets(), "fonts/forte.ttf");
		// The stroked variant uses size 90 with labelAsciiStrokeColor. The plain variant uses 64
		// and passes null for the stroke.
		mLabelAscii.InitializeLabelAscii(mFont, new Vec4f(1.0f, 1.0f, 1.0f, 1.0f), 90.0f, labelAsciiStrokeColor);
		mLabelAsciiWithoutStroke.InitializeLabelAscii(mFont, new Vec4f(1.0f, 1.0f, 1.0f, 1.0f), 64.0f, null);

		// Runs before socialManager is assigned, so socialManager is still null for anything
		// reached from this call.
		GoToMenu(MENU_MAIN_TITLE);

		socialManager= new SocialManager();
		// Receives the same Bundle passed to this constructor, which is null on a fresh start
		// under the Android activity lifecycle.
		socialManager.OnCreate(mainActivity, this, savedInstanceState);
	}
	
	/**
	 * Combines vibration and a sound for one click. Both calls run on every invocation, with no
	 * check of the settings here.
	 */
	public void ClickOnSomething()
	{
		mainActivity.Vibrate(50L);
		SoundPlayer.PlaySound(21);
	}
	
	/**
	 * Steps through the shuffled order and wraps to 0 after the last track. currentGameMusic
	 * starts at -1, so the first call returns slot 0. The order is fixed once per construction and
	 * repeats the same way on every cycle.
	 */
	public SoundTrackInfo GetRandomSoundTrackToPlay()
	{
		currentGameMusic++;
		if (currentGameMusic>=COUNT_SOUNDTRACKS) currentGameMusic=0;

		return randomSoundTracks[currentGameMusic];
	}
	
	public void TerminateActivity()
	{
		// Standard Android Activity.finish(). The activity is closed by the system after this call
		// returns, not inside it.
		mainActivity.finish();
	}

}
