/*
 * Holds process-wide settings and player progress as plain static fields with no synchronization:
 * build-time feature switches, advertisement timings in milliseconds, lives and life-regeneration
 * timestamps, level, XP, credits, upgrade and booster counters, and sound and motion preferences.
 * A few helpers compute the XP needed for a level, the credit reward for a level-up, and whether a
 * life may regenerate.
 */
package jojo.skyball3.framework;

public class AppSettings
{
	/**
	 * These are final boolean constants, so the Java compiler can drop any code guarded by them.
	 */
	public static final boolean DebugMode           = false;
	public static final boolean PrintLog            = false;
	public static final boolean PrintFPS            = false;

    public static final boolean DisplayDebugModeButtonIfInDebugMode = false;
	public static final boolean DisplayAdmobAds = false;
	
	// In App Billing
	public static boolean	InAppBillingEnable = false;
	public static final boolean CanGetFreeCreditsFromInAppPurchase = false;
	/**
	 * Appears in the renderer's exception message; it stays "undefined" until something assigns
	 * it.
	 */
	public static String AppName     = "undefined"; 
	public static String AppVersion  = "undefined";
    public static final boolean CanShowIngameCrossAdvertisement = true;
    public static int NextTimeCanShowAdvertissement = 0;
    /**
     * Refresh intervals are 8 s until an ad has ever loaded and 30 s after that; an in-game ad
     * shows for 25 s.
     */
    public static final int AD_AUTOREFRESH_TIME_IF_NO_AD_WAS_EVER_LOADED = 1000 * 8;
    public static final int AD_AUTOREFRESH_TIME = 1000 * 30;
    public static final int OffsetToShowNextAdvertissement = 4;
    public static final int AD_TIME_TO_DISPLAY_INGAME = 1000 * 25;


	
	public static boolean AsteroidWarsAPKAlreadyInstalled=false;
	public static String appID_AsteroidWars="jojo.asteroidwars.framework";
	
	/**
	 * This value is above MAX_LIVES_AVAILABLE, and CanRegenerateNewLife returns false for any
	 * count of 5 or more.
	 */
	public static final int COUNT_LIVES_AVAILABLE_AT_FIRST_LAUNCH = 10; 
	
	public static float LastDistanceTraveled                = 0;  
	public static float BestDistanceTraveled                = 0;
    public static float SumAllDistanceTraveled              = 0;
    public static int   NumberTimesTraveled                 = 0;
    /**
     * The default equals MAX_LIVES_AVAILABLE, so no regeneration is pending at start.
     */
    public static int   CountLivesLeft                      = 5; 
	public static long  LastRecordedTimeStamp               = 0; // We will be able to get a new life every TIME_TO_GET_NEW_LIFE when the player lives less than MaxCount lives
	public static long  NextLifeTimeStampToReach            = 0; // We will be able to get a new life every TIME_TO_GET_NEW_LIFE when the player lives less than MaxCount lives
	public static int   PlayerLevel                         = 0; 
	public static int   PlayerCurrentLevelXP                = 0;
	public static int   CountCreditsAvailable               = 0;
    public static int   PlayerCurrentStage                  = 0;
    public static int   PlayerCurrentStageObjectivesChecked = 0;
    public static int   PlayerPreviousScore                 = 0;
    public static int   PlayerHighScore                     = 0;
    public static String PlayerUserRecordedWithTheScore     = null;

	public static int 		CountBonusRepairLeft					= 0;
	public static int 		CountBonusWingLeft						= 0;
	public static boolean 	DoubleTheNumberOfCoinsCollected			= false;
	public static boolean 	DoubleTheNumberOfXPCollected			= false; 
	public static int 		UpgradeIncreasedProbaToGetBonus         = 0;
	public static int 		UpgradeDecreaseComboSpeed         		= 0;
	public static int 		UpgradeIncreasedAutoPilotTime         	= 0;
	public static int 		UpgradeIncreasedMagnetTime          	= 0;
	public static int 		UpgradeIncreasedWingTime          		= 0;
	public static int 		UpgradeIncreasedUnstoppableTime        = 0;
	public static int 		UpgradeSphereWeight         			= 0;
	public static int 		BoosterOneTimeOnlyAutoPilotValue                   = 0;
	public static int 		BoosterOneTimeOnlyFreeHitsValue                    = 0;
	public static int 		BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue   = 0;

	public static int TotalNumberOfTimesGameWasStarted = 0;
	public static boolean ALifeWasAlreadySent = false;
	public static boolean AFriendGotAlreadyInvited = false;
	
	public static boolean DisplaySplashScreenWhenStartingApplication = true;

	public static final int MAX_LIVES_AVAILABLE = 5;

	/**
	 * 60000 ms × 30 gives 30 minutes per regenerated life.
	 */
	public static final long TIME_TO_GET_NEW_LIFE = 60000 * 30; // in unit of milisecond
	
	/**
	 * The XP needed rises by 100 per level: level 0 needs 200, level 5 needs 700.
	 */
	public static int GetCountXPToGetForCurrentLevel( int level )
	{
		return level * 100 + 200;
	}

	/**
	 * Below level 10 the reward rises by 40 per level (level 3 gives 140, level 9 gives 380); from
	 * level 10 on it rises by 20 (level 10 gives 420, level 12 gives 460), so the two ranges join
	 * without a jump.
	 */
	public static int GetExtraCreditsAsRewardForLevelUp( int level )
	{
		int count_extra_credits = 0;
		if ( level < 10 ) {
            count_extra_credits = 20 + level * 40;
        } else {
            count_extra_credits = 20 + (level-10) * 20  + (10 * 40);
        }
		return count_extra_credits;
	}
	
    /**
     * This is true only while the count is strictly below 5.
     */
    public static boolean CanRegenerateNewLife() 
    {
        return CountLivesLeft < MAX_LIVES_AVAILABLE;  
    }
	
	public static float MotionSensitivity = 0.5f;
    public static int MotionAxis = 0;
	
	public static boolean PlayMusic   = true;
	public static boolean PlaySound   = true;
	public static boolean Vibrate     = true;
	
	public static String CurrencySymbolQueriedFromInAppBilling = null;
	
	public static final float SplashScreenTiming = 3.5f;  
	
}
