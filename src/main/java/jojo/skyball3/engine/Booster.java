/*
 * Holds the shop's boosters, which are permanent or one-shot upgrades whose levels live in static
 * AppSettings fields, and turns each level into gameplay numbers, prices, required player levels
 * and display text. InitializeBoosters fills the static table once with one instance per id, and
 * every static lookup goes through GetBooster, so it must run first. Each instance switches on its
 * boosterId: GetBoosterCurrentLevel reads the level, GetNumberAttributedWithLevel maps a level to
 * a value (-1 past the last level), and UpgradeBooster raises the level when the next one maps to
 * a non-negative value. The UI widgets are attached later through SetUIReferences and refreshed
 * from the current level by ReinitDisplay.
 */
package jojo.skyball3.engine;

import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Vec4f;

/**
 * Instances hold no level of their own: every level read or written goes to AppSettings, so two
 * Booster objects with the same id always show the same state.
 */
public class Booster 
{	
	
	/**
	 * Cette classe permet d'introduire un système de méta-jeu. Il devient possible d'acheter des boosters pour les parties futures.
	 */
		
	public static final int ID_BOOSTER_LIFESAVER_WINGS = 0;
	public static final int ID_BOOSTER_LIFESAVER_REPAIRS = 1 ;
	public static final int ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT = 2 ;
	public static final int ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES = 3 ;
	public static final int ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME = 4 ;
	/**
	 * Several ids share a value: 3 appears twice and 5 appears three times. The switches below
	 * reach id 5 only through ID_BOOSTER_UPGRADES_DOUBLE_COINS, and Java rejects two case labels
	 * with the same constant value in one switch.
	 */
	public static final int ID_BOOSTER_ONE_TIME_ONLY_SCORE_MULTIPLIER_deleted = 3 ;
	public static final int ID_BOOSTER_UPGRADES_BALL_LESS_DIZZY_AFTER_BUMPING_SOMETHING = 5 ;
	public static final int ID_BOOSTER_UPGRADES_DOUBLE_COINS = 5 ;
	public static final int ID_BOOSTER_UPGRADES_DOUBLE_XP = 6 ;
	public static final int ID_BOOSTER_UPGRADES_INCREASE_LUCK = 7 ;
	public static final int ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED = 8 ;
	public static final int ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER = 9 ;
	public static final int ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER = 10 ;
	public static final int ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER = 11 ;
	public static final int ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER = 12 ;
	public static final int ID_BOOSTER_UPGRADES_SPHERE_WEIGHT = 13 ;
	public static final int ID_BOOSTER_UPGRADES_REPAIR_BONUS_MORE_EFFICIENT = 5 ;
	/**
	 * Size of the boosters table; valid ids are 0 to 13, matching the distinct values above.
	 */
	public static final int COUNT_BOOSTERS = 14 ;
		
	
	/**
	 * Filled by InitializeBoosters; GetBooster indexes it directly, so it stays null until that
	 * call.
	 */
	public static Booster[] boosters = null ;
	/**
	 * Extra required level added for lifesaver boosters, indexed by the current count of that
	 * lifesaver; counts past the last index reuse the last entry, 14.
	 */
	public static int[] factorialTabLifeSaver  = new int[]{0,0,2,5,9,14}; 
		
	
	public GuiButton boosterTexture;
	public GuiButton boosterTextOrSymbol;
	public GuiContainer boostersContainer;

	public GuiButton boosterButtonSelectedBG;
	public Texture texture;

	public int costForFirstIncrease;
	public int costIncrement;
	public int boosterId;
	public MainMenu mainMenu;
	
	/**
	 * Fully transparent, so an unselected booster shows no selection background; the other two
	 * colours are opaque white.
	 */
	public static Vec4f COLOR_BOOSTER_UNSELECTED =new Vec4f(0.f,0.f,0.f,0.f);
	public static Vec4f COLOR_BOOSTER_SELECTED =new Vec4f(1.f,1.f,1.f,1.f);
	public static Vec4f COLOR_BOOSTER_PURCHASE =new Vec4f(1.f,1.f,1.f,1.f);
	
	/**
	 * Builds a fresh Booster for every id 0..COUNT_BOOSTERS-1, replacing any previous table and
	 * any UI references attached to the old instances.
	 */
	public static void InitializeBoosters(MainMenu mainMenu)
	{
		boosters = new Booster[COUNT_BOOSTERS];
		for(int i = 0; i < COUNT_BOOSTERS ; i++)
		{
			boosters[i] = new Booster(mainMenu, i);
		}
	}
	
	/**
	 * Out-of-range ids give null, which the static Get... helpers test before use; an in-range id
	 * read before InitializeBoosters dereferences the null table.
	 */
	public static Booster GetBooster(int id)
	{
		if(id >=0 && id <COUNT_BOOSTERS)
			return boosters[id];
		else
			return null;
	}
	
	/**
	 * The two cost fields are fixed at 100 and 50 here; GetCostForIncrease computes prices from
	 * its own per-id formulas.
	 */
	public Booster(MainMenu mainMenu, int id)
	{
		this.mainMenu = mainMenu;
		this.boosterId = id;
		costForFirstIncrease = 100;
		costIncrement = 50;
	}
	
	/**
	 * Only CanUpgradeBooster gates the increment; price and required player level come from
	 * GetCostForIncrease and GetRequiredLevelForUpgradingBooster and are not checked here. Ids
	 * with no case, such as the one-shot score multiplier that shares value 3, fall through to the
	 * IGNORE_X_FIRST_DAMAGES case through that shared value.
	 */
	public void UpgradeBooster()
	{
		if(CanUpgradeBooster())
		{
			switch(boosterId)
			{
				//+1 bonus en plus
				case ID_BOOSTER_LIFESAVER_WINGS : 
					AppSettings.CountBonusWingLeft += 1;
					break;
				case ID_BOOSTER_LIFESAVER_REPAIRS:
					AppSettings.CountBonusRepairLeft++;
					break;
					
				case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT :
					AppSettings.BoosterOneTimeOnlyAutoPilotValue++;
					break;
					
				case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
					AppSettings.BoosterOneTimeOnlyFreeHitsValue++;
					break;
					
				case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME:
					AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue++;
					break;
				
				case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
					// Boolean upgrades are one-step: once true, GetBoosterCurrentLevel reports 1
					// and the next level, 2, maps to -1, so CanUpgradeBooster turns false.
					AppSettings.DoubleTheNumberOfCoinsCollected = true;
					break;
					
				case ID_BOOSTER_UPGRADES_DOUBLE_XP:
					AppSettings.DoubleTheNumberOfXPCollected = true;
					break;
					
				case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
					AppSettings.UpgradeIncreasedUnstoppableTime++;
					break;
					
				case ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER:
					AppSettings.UpgradeIncreasedWingTime ++;
					break;
					
				case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
					AppSettings.UpgradeSphereWeight++ ;
					break;
					
				case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
					AppSettings.UpgradeIncreasedProbaToGetBonus++;
					break;
					
				case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
					AppSettings.UpgradeDecreaseComboSpeed++;
					
					break;
				case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
					AppSettings.UpgradeIncreasedAutoPilotTime++;
					break;
					
				case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
					AppSettings.UpgradeIncreasedMagnetTime++;
					break;
					
			}
		}
	}
	
	/**
	 * Returns -1 for any id without a case, though all 14 distinct ids are covered; for the two
	 * doubling upgrades the boolean flag is turned into level 0 or 1.
	 */
	public int GetBoosterCurrentLevel()
	{
		int levelBooster = -1;
		switch(boosterId)
		{
			//+1 bonus en plus
			case ID_BOOSTER_LIFESAVER_WINGS : 
				levelBooster = AppSettings.CountBonusWingLeft;
				break;
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				levelBooster = AppSettings.CountBonusRepairLeft;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT :
				levelBooster = AppSettings.BoosterOneTimeOnlyAutoPilotValue;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				levelBooster = AppSettings.BoosterOneTimeOnlyFreeHitsValue;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME:
				levelBooster = AppSettings.BoosterOneTimeOnlyTransferPourcentageFromPreviousScoreValue ;
				break;
		
			case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
				levelBooster = 0;
				if(AppSettings.DoubleTheNumberOfCoinsCollected == true)
					levelBooster = 1;
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_XP:
				levelBooster = 0;
				if(AppSettings.DoubleTheNumberOfXPCollected == true)
					levelBooster = 1;
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				levelBooster = AppSettings.UpgradeIncreasedUnstoppableTime;
				break;
				
			case ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER:
				levelBooster = AppSettings.UpgradeIncreasedWingTime ;
				break;
				
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				levelBooster = AppSettings.UpgradeSphereWeight ;
				break;
				
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				levelBooster = AppSettings.UpgradeIncreasedProbaToGetBonus;
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				levelBooster = AppSettings.UpgradeDecreaseComboSpeed;
				break;
				
			case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
				levelBooster = AppSettings.UpgradeIncreasedAutoPilotTime;
				break;
			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				levelBooster = AppSettings.UpgradeIncreasedMagnetTime;
				break;
		}
		
		return levelBooster;
	}
	
	/**
	 * Player level needed before the next purchase, derived from the current booster level. The
	 * one-shot autopilot and the two doubling upgrades return -1, and so do ids with no case here
	 * (wing-time and autopilot-distance upgrades).
	 */
	public int GetRequiredLevelForUpgradingBooster()
	{
		int boosterLevel = GetBoosterCurrentLevel();
		int levelRequiredToUpgradeBooster = -1;
		switch(boosterId)
		{
			
		
			case ID_BOOSTER_LIFESAVER_WINGS : //comme les réparations
				//la valeur : n*5 + factorialTabLifeSaver[n]
				levelRequiredToUpgradeBooster = boosterLevel*5 + (boosterLevel < 0 ? 0 : (boosterLevel >= factorialTabLifeSaver.length ? factorialTabLifeSaver[(factorialTabLifeSaver.length-1)] : factorialTabLifeSaver[boosterLevel]));
				break;
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				levelRequiredToUpgradeBooster = boosterLevel*5 + (boosterLevel < 0 ? 0 : (boosterLevel >= factorialTabLifeSaver.length ? factorialTabLifeSaver[(factorialTabLifeSaver.length-1)] : factorialTabLifeSaver[boosterLevel]));
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT :
				levelRequiredToUpgradeBooster = -1;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				// Example: with 3 free hits, 5*3 = 15; at 0 free hits the required level is 0.
				levelRequiredToUpgradeBooster = 5*boosterLevel;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME:
				// Example: at level 2 (10%), 2*2 + 2 = 6.
				levelRequiredToUpgradeBooster = 2*boosterLevel +2;
				break;
			
			case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
				levelRequiredToUpgradeBooster = -1;
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_XP:
				levelRequiredToUpgradeBooster = -1;
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				levelRequiredToUpgradeBooster = 5*boosterLevel + 5;
				break;
				
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				levelRequiredToUpgradeBooster = 5*boosterLevel + 6;
				break;
				
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				levelRequiredToUpgradeBooster = 5*boosterLevel + 9;
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				levelRequiredToUpgradeBooster = 5*boosterLevel + 8;
				break;
				
			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				levelRequiredToUpgradeBooster = 5*boosterLevel + 7;
				break;
		}
		
		return levelRequiredToUpgradeBooster;
	}
	
	/**
	 * Price in coins of the next level, linear in the current level. Ids without their own case,
	 * including the one-shot autopilot and both doubling upgrades, use the default formula.
	 */
	public int GetCostForIncrease()
	{
		int coins = 0;
		int boosterLevel = GetBoosterCurrentLevel();
		switch(boosterId)
		{
			case ID_BOOSTER_LIFESAVER_WINGS : //Chaque bonus coûte : 1000, 3000, 5000, 7000...etc...
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				// Example: 0 left costs 1000, 1 left costs 3000, 2 left costs 5000.
				coins = 2000*boosterLevel + 1000;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				coins = 1000*boosterLevel + 500;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME:
				coins = 500*boosterLevel + 500;
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				coins = 4000*boosterLevel + 3000;
				break;
				
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				coins = 5000*boosterLevel + 4000;
				break;
				
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				coins = 4000*boosterLevel + 2000; 
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				coins = 5000*boosterLevel + 5000; 
				break;

			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				coins = 5000*boosterLevel + 3000;
				break;

			case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
			// Default formula: at level 0 the cost is 4000, at level 3 it is 16000.
			default:
				coins = 4000*boosterLevel + 4000;
				break;
		}
		return coins;
	}
	
	/**
	 * Must run before CopyBosterUIInformation, which dereferences these widgets without a null
	 * test; ReinitDisplay, SetBoosterText and the colour setters skip null widgets.
	 */
	public void SetUIReferences(GuiContainer boostersContainer, GuiButton boosterTexture,GuiButton boosterButtonSelectedBG,  GuiButton boosterTextOrSymbol)
	{
		this.boosterTexture = boosterTexture;
		this.boosterButtonSelectedBG = boosterButtonSelectedBG;
		this.boosterTextOrSymbol = boosterTextOrSymbol;
		this.boostersContainer = boostersContainer;
	}
	
	/**
	 * Copie la texture et le texte du booster passé en paramètre.
	 */
	public void CopyBosterUIInformation(Booster boosterToCopy)
	{
		// The texture reference is shared, not duplicated, so both buttons point at the same
		// Texture object.
		boosterTexture.texture = boosterToCopy.boosterTexture.texture;
		boosterTextOrSymbol.CopyAndUpdateElementForcedPosition(boosterToCopy.boosterTextOrSymbol);
		boosterTextOrSymbol.CopyAllTextInformation(boosterToCopy.boosterTextOrSymbol);
	}
	
	/**
	 * True while the level after the current one still maps to a non-negative value. Example:
	 * sphere weight at level 5 asks for level 6, which maps to -1, so no further upgrade.
	 */
	public boolean CanUpgradeBooster()
	{
		int currentLevel = GetBoosterCurrentLevel() + 1;
		return GetNumberAttributedWithLevel(currentLevel) >= 0; 
	}

	/**
	 * Maps a level to the booster's effective value, such as a percentage, a distance, grams or
	 * seconds added. Any level outside the booster's table gives -1, the sentinel
	 * CanUpgradeBooster and the bonus helpers rely on; ids with no case also give -1.
	 */
	public int GetNumberAttributedWithLevel(int level)
	{
		int value = -1; //cette valeur peut représenter X hits de poteau autorisé, le nombre de mètre + seuil +4 ,...
		switch(boosterId)
		{
		
			case ID_BOOSTER_LIFESAVER_WINGS : 
				// Count-like boosters use the level itself as the value, capped so that level 100
				// and above give -1.
				value = level;
				if(value >= 100)
					value = -1; 
				break;
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				value = level;
				if(value >= 100)
					value = -1; 
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT :
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 100;
						break;
					case 2:
						value = 200;
						break;
					case 3:
						value = 300;
						break;
					case 4:
						value = 400;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				value = level;
				if(value >= 100)
					value = -1; 
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME: 
			//valeur 5 à 40%... c'est un pourcentage du score précédent
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 5;
						break;
					case 2:
						value = 10;
						break;
					case 3:
						value = 20;
						break;
					case 4:
						value = 30;
						break;
					case 5:
						value = 40;
						break;
					default:
						value = -1;
						break;
				}
				break;
			
			case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
				//si la valeur est 1, c'est OK
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1: 
						value = 1;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_XP:
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1: 
						value = 1;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 1;
						break;
					case 2:
						value = 2;
						break;
					case 3:
						value = 3;
						break;
					case 4 :
						value = 4;
						break;
					case 5:
						value = 5;
						break;
					case 6:
						value = 6;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER:
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 1;
						break;
					case 2:
						value = 2;
						break;
					case 3:
						value = 3;
						break;
					case 4 :
						value = 4;
						break;
					case 5:
						value = 5;
						break;
					case 6:
						value = 6;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			// Base weight at level 0 is 100; GetSphereWeightInRatio divides by it, so level 3
			// gives 130/100 = 1.3.
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				switch(level)
				{
					case 0:
						value = 100;
						break;
					case 1:
						value = 110;
						break;
					case 2:
						value = 120;
						break;
					case 3:
						value = 130;
						break;
					case 4 :
						value = 140;
						break;
					case 5:
						value = 150;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 10;
						break;
					case 2:
						value = 20;
						break;
					case 3:
						value = 30;
						break;
					case 4 :
						value = 40;
						break;
					case 5:
						value = 50;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 10;
						break;
					case 2:
						value = 20;
						break;
					case 3:
						value = 30;
						break;
					case 4 :
						value = 40;
						break;
					case 5:
						value = 50;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 10;
						break;
					case 2:
						value = 20;
						break;
					case 3:
						value = 30;
						break;
					case 4:
						value = 40;
						break;
					case 5:
						value = 50;
						break;
					default:
						value = -1;
						break;
				}
				break;
				
			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				switch(level)
				{
					case 0:
						value = 0;
						break;
					case 1:
						value = 1;
						break;
					case 2:
						value = 2;
						break;
					case 3:
						value = 3;
						break;
					case 4:
						value = 4;
						break;
					case 5:
						value = 5;
						break;
					case 6:
						value = 6;
						break;
					default:
						value = -1;
						break;
				}
				break;
		}	
		return value;
	}
	
	/**
	 * Base distance 50 plus the autopilot-upgrade value. Passing -1 uses the stored level, while
	 * other values let callers preview a level. Example: level 3 gives 50 + 30 = 80; a level past
	 * the table gives -1, which the positive test ignores, leaving 50.
	 */
	public static int GetDistanceForAutoPilotBonus(int level)
	{
		int distFinale = 50;
		Booster autopilotBooster = GetBooster(ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER);
		if(autopilotBooster!= null)
		{
			if(level == -1)
				level = autopilotBooster.GetBoosterCurrentLevel();
			
			
			int distInc = autopilotBooster.GetNumberAttributedWithLevel(level);
			// Skips both the -1 sentinel and level 0's value 0, so out-of-range levels fall back
			// to the base value.
			if(distInc > 0)
				distFinale += distInc;
		}
		return distFinale;
	}
	
	/**
	 * Same scheme as the distance helper, with an 8-second base: level 4 gives 8 + 4 = 12 seconds.
	 */
	public static int GetTimeForMagnetBonus(int level)
	{
		// Held as a float because the table value is widened to float; the cast at the end
		// truncates, which is exact for these whole numbers.
		float timeFin = 8;
		
		Booster magnetBooster = GetBooster(ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER);
		
		if(magnetBooster != null)
		{
			if(level == -1)
				level = magnetBooster.GetBoosterCurrentLevel();
			 
			float inc = magnetBooster.GetNumberAttributedWithLevel(level);
			if(inc > 0.f)
				timeFin += inc;
		}
		return (int)timeFin;
	}
	
	public static int GetTimeForWingBonus(int level)
	{
		int timeFin = 8;
		
		Booster wingsBooster = GetBooster(ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER);
		
		if(wingsBooster != null)
		{
			if(level == -1)
				level = wingsBooster.GetBoosterCurrentLevel();
			
			int inc = wingsBooster.GetNumberAttributedWithLevel(level);
			if(inc > 0)
				timeFin += inc;
		}
		return timeFin;
	}
	
	public static int GetTimeForShieldBonus(int level)
	{
		int timeFin = 8;
		
		Booster shieldBooster = GetBooster(ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER);
		
		if(shieldBooster != null)
		{
			if(level == -1)
				level = shieldBooster.GetBoosterCurrentLevel(); 
			
			int inc = shieldBooster.GetNumberAttributedWithLevel(level);
			
			if(inc > 0)
				timeFin += inc;
		}
		return timeFin;
	}
	
	/**
	 * Unlike the time helpers, this returns the table value itself, not base plus increment, so a
	 * level outside 0..5 yields -1; 1 is returned only when the booster table has no entry.
	 */
	public static int GetSphereWeightInGram(int level)
	{
		int valueFin = 1;
		Booster weightBooster = GetBooster(ID_BOOSTER_UPGRADES_SPHERE_WEIGHT);
		
		if(weightBooster != null)
		{
			if(level == -1)
				level = weightBooster.GetBoosterCurrentLevel();
			
			// Example: level 2 gives 120.
			valueFin = weightBooster.GetNumberAttributedWithLevel(level);
		}
		
		return valueFin;
	}
	
	/**
	 * Reads the stored combo-speed level and turns its percentage into a fraction. Example: level
	 * 2 maps to 20, giving 0.2; with no booster it stays 0.
	 */
	public static float GetBoostSpeedDecreaseInRatio()
	{
		float value = 0.f;
		
		Booster boostBooster = GetBooster(ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED);
		int level = 0;
		if(boostBooster != null)
		{
			level = boostBooster.GetBoosterCurrentLevel();
			value = boostBooster.GetNumberAttributedWithLevel(level);
			value *= 0.01f;
		}
		return value;
	}
	
	/**
	 * Current weight relative to the level-0 weight of 100. Example: level 5 gives 150/100 = 1.5;
	 * with no booster it stays 1.
	 */
	public static float GetSphereWeightInRatio()
	{
		 float value = 1.f;
		 
		 Booster ponderationBooster = GetBooster(ID_BOOSTER_UPGRADES_SPHERE_WEIGHT);
		 int currentLvl = 0;
		 if(ponderationBooster != null)
		 {
			 currentLvl = ponderationBooster.GetBoosterCurrentLevel();
			 value = (float)ponderationBooster.GetNumberAttributedWithLevel(currentLvl);
			 value /= (float)ponderationBooster.GetNumberAttributedWithLevel(0);
		 }
		 
		 return value;
	}
	
	/**
	 * Short label shown under the booster icon for a given level; ids with no case keep the plain
	 * level number set first.
	 */
	public String GetTextToSetUnderBooster(int level)
	{
		String val = "" + level;
		 
		switch(boosterId)
		{
			case ID_BOOSTER_LIFESAVER_WINGS : 
				val = "" + level; //le niveau, cela correspond au nombre restant.
				break;
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				val = "" + level;
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT :
				// Example: level 2 shows "200m". An out-of-range level would show "-1m".
				val = "" + this.GetNumberAttributedWithLevel(level) + "m";
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				// Singular up to 1 hit: 0 shows "0 hit", 1 shows "1 hit", 3 shows "3 hits".
				val = "" + level + " hit" + (level <=1 ? "" : "s");
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME: 
			//valeur 5 à 40%... c'est un pourcentage du score précédent
				int percentage = GetNumberAttributedWithLevel(level);
				val = "" + percentage + "%";
				break;
			
			case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
				//si la valeur est 1, c'est OK
				val = level == 0 ? "x1" : "x2";
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_XP:
				//si la valeur est 1, c'est OK
				val = level == 0 ? "x1" : "x2";
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				// Shows the total duration, not the increment. Example: level 2 shows "10 sec" (8
				// + 2).
				val = "" + GetTimeForShieldBonus(level) + " sec";
				break;
				
			case ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER:
				val = "" + GetTimeForWingBonus(level) + " sec";
				break;
				
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				val = "" + GetNumberAttributedWithLevel(level) + " g";
				break;
				
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				val = GetNumberAttributedWithLevel(level) + "%";
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				val = GetNumberAttributedWithLevel(level) + "%";
				break;
				
			case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
				// Shows only the extra distance from the table, such as "20m" at level 2, without
				// the base 50 that GetDistanceForAutoPilotBonus adds.
				val = this.GetNumberAttributedWithLevel(level) + "m";
				break;
				
			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				val = "" + GetTimeForMagnetBonus(level) + " sec";
				break;
		}
		
		return val;
	}
	
	/**
	 * Iterates over the whole table, so InitializeBoosters must have run; each booster is reset
	 * whether or not its widgets were attached.
	 */
	public static void ReinitBoostersDisplay()
	{
		for(int i = 0; i< Booster.COUNT_BOOSTERS; i++)
		{
			boosters[i].ReinitDisplay();
		}
	}
	
	/**
	 * Clears the selection highlight to transparent, then rewrites the label from the stored
	 * level.
	 */
	public void ReinitDisplay()
	{
		SetSelectionBGTextureColor(Booster.COLOR_BOOSTER_UNSELECTED);
		
		if(boosterTextOrSymbol != null)
		{
			//on va lire la valeur de ce booster
			int level = GetBoosterCurrentLevel();
			
			boosterTextOrSymbol.SetText(GetTextToSetUnderBooster(level));
			
			// Clearing the widget's texture after setting the text leaves the text as the widget's
			// content.
			boosterTextOrSymbol.texture = null;
		}
	}
	
	public void SetBoosterText(String txt)
	{
		if(boosterTextOrSymbol != null)
		{
			boosterTextOrSymbol.SetText(txt);
		}
	}
	
	/**
	 * Returns null when no text widget is attached, so callers must test the result.
	 */
	public String GetBoosterText()
	{
		return  boosterTextOrSymbol != null ? new String(boosterTextOrSymbol.buttonText) : null;
	}
	
	
	public void SetSelectionBGTextureColor(Vec4f color)
	{
		SetSelectionBGTextureColor(color.X, color.Y, color.Z, color.W);
	}
	
 	/**
 	 * Does nothing until SetUIReferences has supplied the background widget.
 	 */
 	public void SetSelectionBGTextureColor(float r, float g, float b, float a)
	{
		if(boosterButtonSelectedBG != null)
		boosterButtonSelectedBG.SetTextureColor(r, g, b, a);
	}
	
 	
 	/**
 	 * Looks up the localized title for this id through the activity's string resources; an id with
 	 * no case returns null.
 	 */
 	public String GetBoosterTitle(SkyBallActivity mainActivity)
 	{
 		String textInfoToDisplay=null;
		switch(boosterId)
		{
			//+1 bonus en plus
			case ID_BOOSTER_LIFESAVER_WINGS:
				textInfoToDisplay = mainActivity.getString(R.string.booster_wings_title);
				break;
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				textInfoToDisplay = mainActivity.getString(R.string.booster_repairs_title);
				break;
			
			case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT:
				textInfoToDisplay = mainActivity.getString(R.string.booster_autopilot_title);
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				textInfoToDisplay = mainActivity.getString(R.string.booster_can_hit_x_first_obstacles_title);
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME:
				textInfoToDisplay = mainActivity.getString(R.string.booster_addup_previous_score_title);
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
				textInfoToDisplay = mainActivity.getString(R.string.booster_double_coins_title);
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_XP:
				textInfoToDisplay = mainActivity.getString(R.string.booster_double_xp_title);
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				textInfoToDisplay = mainActivity.getString(R.string.booster_invincible_upgrade_title);
				break;
				
			case ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER:
				textInfoToDisplay = mainActivity.getString(R.string.booster_wings_upgrade_title);
				break;
				
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				textInfoToDisplay = mainActivity.getString(R.string.booster_weight_upgrade_title);
				break;
			
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				textInfoToDisplay = mainActivity.getString(R.string.booster_increased_proba_to_get_bonus_title);
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				textInfoToDisplay = mainActivity.getString(R.string.booster_decrease_combo_speed_title);
				break;
				
			case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
				textInfoToDisplay = mainActivity.getString(R.string.booster_autopilot_upgrade_title);
				break;
				
			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				textInfoToDisplay = mainActivity.getString(R.string.booster_magnet_upgrade_title);
				break;
		}
		
		
		return textInfoToDisplay ;
 	}
 	
	/**
	 * Appends two localized description lines to the caller's builders; nothing is cleared first,
	 * so callers pass empty builders to get only this booster's text. Placeholders in the first
	 * line are filled with String.replace, which replaces every occurrence.
	 */
	public void GetBoosterUpgradeInfoText(SkyBallActivity mainActivity, StringBuilder info1, StringBuilder info2)
	{
		String textInfoToDisplay1=null;
		String textInfoToDisplay2=null;
		
		int valueInfoToQuery = GetBoosterCurrentLevel();
		
		// Describes the next level when one exists, otherwise the current one, so a maxed booster
		// shows its final value.
		boolean canUpgradeBooster = CanUpgradeBooster();
		if(canUpgradeBooster)
			valueInfoToQuery+=1;
		
		// Computed once for the level chosen above; the duration cases ignore it and call their
		// own Get...Bonus helpers, which add the 8-second base.
		int boosterValueToDisplay = this.GetNumberAttributedWithLevel(valueInfoToQuery);
		switch(boosterId)
		{
			//+1 bonus en plus
			case ID_BOOSTER_LIFESAVER_WINGS:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_wings_info_1);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_wings_info_2);
				break;
			case ID_BOOSTER_LIFESAVER_REPAIRS:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_repairs_info_1);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_repairs_info_2);
				break;
			
			case ID_BOOSTER_ONE_TIME_ONLY_AUTOPILOT:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_autopilot_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("DISTANCE", "" +  boosterValueToDisplay);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_autopilot_info_2);
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_IGNORE_X_FIRST_DAMAGES:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_can_hit_x_first_obstacles_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("X", "" +  boosterValueToDisplay);
				// Replaces every capital S in the text, not only a plural marker. Example: with a
				// value of 1 each S is removed, with 3 each becomes "s".
				textInfoToDisplay1 = textInfoToDisplay1.replace("S", boosterValueToDisplay <=1 ? "" : "s");
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_can_hit_x_first_obstacles_info_2);
				break;
				
			case ID_BOOSTER_ONE_TIME_ONLY_KEEP_PERCENTAGE_OF_SCORE_FROM_PREVIOUS_GAME:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_addup_previous_score_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  boosterValueToDisplay);
				int percentage = this.GetNumberAttributedWithLevel(valueInfoToQuery);
				float percent = (float)percentage/100.f;
				// Example: value 20 gives 0.2, and a previous score of 1234 keeps
				// Math.round(246.8) = 247 points.
				int scoreToKeepFromPreviousGame = Math.round( (float)AppSettings.PlayerPreviousScore * percent);
				textInfoToDisplay1 = textInfoToDisplay1.replace("TOTAL", "" +  scoreToKeepFromPreviousGame);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_addup_previous_score_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_COINS:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_double_coins_info_1);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_double_coins_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_DOUBLE_XP:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_double_xp_info_1);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_double_xp_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_SHIELD_BONUS_LAST_LONGER :
				int time = GetTimeForShieldBonus(valueInfoToQuery);
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_invincible_upgrade_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  time);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_invincible_upgrade_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_WING_BONUS_LAST_LONGER:
				int time2 = GetTimeForWingBonus(valueInfoToQuery);
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_wings_upgrade_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  time2);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_wings_upgrade_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_SPHERE_WEIGHT :
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_weight_upgrade_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  boosterValueToDisplay);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_weight_upgrade_info_2);
				break;
			
			case ID_BOOSTER_UPGRADES_INCREASE_LUCK:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_increased_proba_to_get_bonus_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  boosterValueToDisplay);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_increased_proba_to_get_bonus_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_DECREASE_COMBO_SPEED:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_decrease_combo_speed_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  boosterValueToDisplay);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_decrease_combo_speed_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_AUTOPILOT_BONUS_LAST_LONGER:
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_autopilot_upgrade_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  boosterValueToDisplay);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_autopilot_upgrade_info_2);
				break;
				
			case ID_BOOSTER_UPGRADES_MAGNET_BONUS_LAST_LONGER:
				int time3 = GetTimeForMagnetBonus(valueInfoToQuery);
				textInfoToDisplay1 = mainActivity.getString(R.string.booster_magnet_upgrade_info_1);
				textInfoToDisplay1 = textInfoToDisplay1.replace("VALUE", "" +  time3);
				textInfoToDisplay2 = mainActivity.getString(R.string.booster_magnet_upgrade_info_2);
				break;
		}
		
		// Ids with no case leave both strings null, so nothing is appended.
		if(textInfoToDisplay1 != null)
			info1.append(textInfoToDisplay1);
		
		if(textInfoToDisplay2 != null)
			info2.append(textInfoToDisplay2);
		
	}
}
