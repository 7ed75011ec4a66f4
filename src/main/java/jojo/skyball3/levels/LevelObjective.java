/*
 * Defines the goals a player gets for each level and turns them into display text.
 * GetListObjectivesForLevel picks goal kinds by testing the level number against several moduli,
 * derives each target from the level and returns up to four LevelObjective instances in a fixed
 * order. Each instance keeps a kind, one or two target values and a status that starts in
 * progress. The text methods read the kind and values and fill placeholders in string resources
 * fetched through the stored activity, so mainActivity must be set before any text is requested.
 */
package jojo.skyball3.levels;

import android.util.Log;

import java.util.ArrayList;

import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;

public class LevelObjective
{
	// statuts
	public static final int OBJECTIVE_STATUS_COMPLETED = 0;
	public static final int OBJECTIVE_STATUS_FAILED = 1;
	public static final int OBJECTIVE_STATUS_IN_PROGRESS = 2;
	
	// valeurs possibles
	public static final int OBJECTIVE_ROLL_X_METERS = 1;
	public static final int OBJECTIVE_GET_SCORE_X = 2;
	public static final int OBJECTIVE_BUMP_X_SPHERES_IN_ONE_RACE = 3;
	/**
	 * Kind codes are not contiguous: 4, 5, 13, 14 and 15 have no constant, and the text methods
	 * fall to their default case for such codes and return null.
	 */
	public static final int OBJECTIVE_COLLECT_X_COINS = 6;
	public static final int OBJECTIVE_COLLECT_X_STARS = 7;
	public static final int OBJECTIVE_FALL_DOWN_AND_SAVE_THE_SPHERE_USING_BOOSTER = 8;
	public static final int OBJECTIVE_BREAK_DOWN_THE_SPHERE_AND_FIX_IT = 9;
	public static final int OBJECTIVE_REACH_X_METERS_WITHOUT_COLLECTING_ANY_CREDITS = 10;
	public static final int OBJECTIVE_SEND_AN_INVITATION_TO_A_FRIEND_FROM_THE_LEADERBOARD = 11;
	public static final int OBJECTIVE_SEND_A_LIFE_TO_A_FRIEND = 12;
	public static final int OBJECTIVE_BUMP_X_POLES_IN_ONE_RACE = 16;
	public static final int OBJECTIVE_GET_X_SCORE_BEFORE_REACHING_X_METERS = 17;
	public static final int OBJECTIVE_BUMP_X_TIMES_THE_SAME_POLE = 18;
	public static final int OBJECTIVE_SLIDE_X_METERS_ALONG_A_TRACK_BORDER = 19;
	public static final int OBJECTIVE_ROLL_X_METERS_WITHOUT_GETTING_HIT = 20;
	
	/**
	 * Copies kind, values, status and activity; ObjectiveCompletionRatio is not copied, so the
	 * copy starts at 0.
	 */
	public LevelObjective(LevelObjective lvl)
	{
		mainActivity = lvl.mainActivity;
		type = lvl.type;
		value = lvl.value;
		value2 = lvl.value2;
		status = lvl.status;
	}
	
	/**
	 * Single-value form; value2 becomes 0, which only the score-before-distance kind would read.
	 */
	public LevelObjective(SkyBallActivity activity,int type_,int value_)
	{
		this(activity,type_,value_,0);
	}
	public LevelObjective(SkyBallActivity activity,int type_,int value_,int value2_)
	{
		mainActivity = activity;
		type = type_;
		value = value_;
		value2 = value2_;
	}
	
	/**
	 * FAILED and IN_PROGRESS both give false.
	 */
	public boolean IsCompleted()
	{
		return (status == OBJECTIVE_STATUS_COMPLETED);
	}
	
	/**
	 * Indique si l'objectif peut être skippé
	 */
	public boolean CanGetSkipped()
	{
		// Only the invite and send-life kinds return true; every other kind, including unknown
		// codes, returns false.
		boolean canGetSkipped = false;
		
		if(
			(
				(type == OBJECTIVE_SEND_AN_INVITATION_TO_A_FRIEND_FROM_THE_LEADERBOARD)
				||(type == OBJECTIVE_SEND_A_LIFE_TO_A_FRIEND)
			)
		)
		{
			canGetSkipped = true;
		}
		
		return canGetSkipped;
	}
	
	/**
	 * Coût pour skipper l'objectif
	 */
	public int GetCostToSkipTheObjective()
	{
		// Fixed cost, independent of kind and level.
		return 10000;
	}
	
	/**
	 * Titre générique de l'objectif
	 */
	public String GetObjectiveText_Title()
	{
		// The same title resource is used for every kind.
		return mainActivity.getString(R.string.objective_challenge_generic_title);
	}
	
	/**
	 * Texte additionnel d'information
	 */
	public String GetObjectiveText_ExtraInformation()
	{
		// Stays null for kinds without extra text (distance, score, coin, star, bump and slide
		// kinds), so callers must handle null.
		String txt = null;
		
		switch(type)
		{
		case OBJECTIVE_FALL_DOWN_AND_SAVE_THE_SPHERE_USING_BOOSTER:
		{
			txt = mainActivity.getString(R.string.objective_save_the_ball_when_falling_down_extra_desc);
		}
		break;
		
		case OBJECTIVE_BREAK_DOWN_THE_SPHERE_AND_FIX_IT:
		{
			txt = mainActivity.getString(R.string.objective_fix_the_ball_when_broken_extra_desc);
		}
		break;
		
		case OBJECTIVE_SEND_AN_INVITATION_TO_A_FRIEND_FROM_THE_LEADERBOARD:
		{
			txt = mainActivity.getString(R.string.objective_invite_a_friend_from_the_leaderboard_extra_desc);
		}
		break;
		
		case OBJECTIVE_SEND_A_LIFE_TO_A_FRIEND:
		{
			txt = mainActivity.getString(R.string.objective_send_a_life_to_a_friend_extra_desc);
		}
		break;		
		
		case OBJECTIVE_GET_X_SCORE_BEFORE_REACHING_X_METERS:
		{
			txt = mainActivity.getString(R.string.objective_get_x_score_before_crossing_x_meters_extra_desc);
		}
		break;
		
		default:break;
		}


		return txt;
	}
	
	/**
	 * Description courte de l'objectif (sous 1 ligne)
	 * Doit contenir une version stringifié de la valeur lors de la création
	 */
	public String GetObjectiveText_ShortDescription()
	{
		// Null for any code without a case below, including the default branch.
		String txt = null;
		switch(type)
		{
			case OBJECTIVE_FALL_DOWN_AND_SAVE_THE_SPHERE_USING_BOOSTER:
			{
				txt = mainActivity.getString(R.string.objective_save_the_ball_when_falling_down);
			}
			break;
			
			case OBJECTIVE_BREAK_DOWN_THE_SPHERE_AND_FIX_IT:
			{
				txt = mainActivity.getString(R.string.objective_fix_the_ball_when_broken);
			}
			break;
			
			case OBJECTIVE_SEND_AN_INVITATION_TO_A_FRIEND_FROM_THE_LEADERBOARD:
			{
				txt = mainActivity.getString(R.string.objective_invite_a_friend_from_the_leaderboard);
			}
			break;
			
			case OBJECTIVE_SEND_A_LIFE_TO_A_FRIEND:
			{
				txt = mainActivity.getString(R.string.objective_send_a_life_to_a_friend);
				// The generator always builds this kind with value 1.
				txt = txt.replace("VALUE", ""+value);
			}
			break;

			case OBJECTIVE_COLLECT_X_COINS:
			{
				txt = mainActivity.getString(R.string.objective_collect_x_coins);
				txt = txt.replace("VALUE", ""+value);
				// Plural suffix: value 1 or less gives "", e.g. 60 coins gives "s".
				String ss = (value <=1)?"":"s";
				txt = txt.replace("SSS", ss);
			}
			break;
				
			case OBJECTIVE_GET_SCORE_X:
			{
				txt = mainActivity.getString(R.string.objective_get_score_x);
				txt = txt.replace("VALUE", ""+value);
			}
			break;
			
			case OBJECTIVE_ROLL_X_METERS:
			{
				txt = mainActivity.getString(R.string.objective_reach_distance_x);
				txt = txt.replace("VALUE", ""+value);
			}
			break;

			case OBJECTIVE_ROLL_X_METERS_WITHOUT_GETTING_HIT:
			{
				txt = mainActivity.getString(R.string.objective_reach_distance_x_without_bumping_anything);
				txt = txt.replace("VALUE", ""+value);
			}
			break;
			
			case OBJECTIVE_REACH_X_METERS_WITHOUT_COLLECTING_ANY_CREDITS:
			{
				txt = mainActivity.getString(R.string.objective_cross_x_meters_without_collecting_any_items);
				txt = txt.replace("VALUE", ""+value);
			}
			break;
			
			case OBJECTIVE_COLLECT_X_STARS:
			{
				txt = mainActivity.getString(R.string.objective_collect_x_stars);
				txt = txt.replace("VALUE", ""+value);
				String ss = (value <=1)?"":"s";
				txt = txt.replace("SSS", ss);
			}
			break;
			
			case OBJECTIVE_BUMP_X_SPHERES_IN_ONE_RACE:
			{
				txt = mainActivity.getString(R.string.objective_bump_x_spheres_in_one_race);
				txt = txt.replace("VALUE", ""+value);
				String ss = (value <=1)?"":"s";
				txt = txt.replace("SSS", ss);
			}
			break;

			case OBJECTIVE_BUMP_X_POLES_IN_ONE_RACE:
			{
				txt = mainActivity.getString(R.string.objective_bump_x_poles_in_one_race);
				txt = txt.replace("VALUE", ""+value);
				String ss = (value <=1)?"":"s";
				txt = txt.replace("SSS", ss);
			}
			break;
			
			case OBJECTIVE_SLIDE_X_METERS_ALONG_A_TRACK_BORDER:
			{
				txt = mainActivity.getString(R.string.objective_slide_x_meters_along_a_track_border);
				txt = txt.replace("VALUE", ""+value);
			}
			break;
			
			case OBJECTIVE_BUMP_X_TIMES_THE_SAME_POLE:
			{
				txt = mainActivity.getString(R.string.objective_bump_x_times_the_same_pole);
				txt = txt.replace("VALUE", ""+value);
			}
			break;
			
			case OBJECTIVE_GET_X_SCORE_BEFORE_REACHING_X_METERS:
			{
				txt = mainActivity.getString(R.string.objective_get_x_score_before_crossing_x_meters);
				// Only the distinct VALUEA and VALUEB markers are replaced here: value is the
				// score and value2 the distance, e.g. 500 points before 300 meters at level 4.
				txt = txt.replace("VALUEA", ""+value);
				txt = txt.replace("VALUEB", ""+value2);
				
			}
			break;
			
			default:
			{
				
			}
			break;
		}
		
		return txt;
	}
	
	/**
	 * Caps both the nbObj guards for the social kinds and the final array length.
	 */
	public static final int MAX_COUNT_OBJECTIVES_PER_LEVEL = 4;
	
	/**
	 * Holds one of the OBJECTIVE_ kind codes; the default 0 matches none of them.
	 */
	public int type = 0; // type = distance, score...
	public int value = 0;
	/**
	 * Only read for OBJECTIVE_GET_X_SCORE_BEFORE_REACHING_X_METERS, where it is the distance
	 * limit.
	 */
	public int value2 = 0;
	/**
	 * One of the OBJECTIVE_STATUS_ codes; this class sets it only in constructors.
	 */
	public int status = OBJECTIVE_STATUS_IN_PROGRESS;
	
	public float ObjectiveCompletionRatio = 0.0f;
	
	public SkyBallActivity mainActivity;
	
	/**
	 * When true, the next GetListObjectivesForLevel call first logs the objectives of levels 0 to
	 * 39, once.
	 */
	public static boolean displayObjectives = false; // debug
	
	public static LevelObjective[] GetListObjectivesForLevel(SkyBallActivity activity,int level)
	{
		ArrayList<LevelObjective> listObjectives = new ArrayList<LevelObjective>();
		
		// debug
		if(displayObjectives)
		{
			// Cleared before the loop so the recursive calls below skip this block; otherwise each
			// call would recurse again without end.
			displayObjectives = false;
			
			for(int i = 0;i<40;++i)
			{
				LevelObjective[] objs = GetListObjectivesForLevel(activity,i);
				
				Log.e(AppSettings.AppName,"Level: "+i);
				for(LevelObjective obj:objs)
				{
					Log.e(AppSettings.AppName, "Obj: "+obj.GetObjectiveText_ShortDescription());
				}
				Log.e(AppSettings.AppName," ");
			}
		}
		// debug
		
		boolean addRollXMeterObjective = false;
		boolean addScoreXMeterObjective = false;
		boolean addSaveBallWhenFallingDownObjective = false;
		boolean addSaveBallWhenBrokenObjective = false;
		boolean addObjective_RollXMeterWithoutBumpingAnything = false;
		boolean addObjective_BumpXSpheresIn1Race = false;
		boolean addObjective_CollectXCoins = false;
		boolean addObjective_CollectXStars = false;
		boolean addObjective_ReachXWithoutCollectingAnything = false;
		boolean addObjective_SendInvitationToFriend = false;
		boolean addObjective_SendLifeToFriend = false;
		boolean addObjective_BumpXPole = false;
		boolean addObjective_GetXScoreBeforeXMeter = false;
		boolean addObjective_BumpXTimesTheSamePole = false;
		boolean addObjective_SlideXMeters = false;
		
		// Counts selected kinds, the forced distance goal included. Example level 4: only
		// (level+1)%5, (level+2)%6 and the invitation test pass, giving score-before-distance,
		// bump spheres and invite.
		int nbObj = 0;
		
		// chaque type d'objectif revient selon un modulo différent du niveau
		if((level)%3 == 0)
		{
			// Levels 0, 3, 6 and so on; level 0 gets only this goal.
			addRollXMeterObjective = true;
			++nbObj;
		}
		
		if( (level+3) % 4 == 0 )
		{
			addScoreXMeterObjective = true;
			++nbObj;
		}
		
		if((level+1)%4 == 0 )
		{
			addObjective_CollectXCoins = true;
			++nbObj;
		}
		
		if((level+1)%5 == 0 )
		{
			addObjective_GetXScoreBeforeXMeter = true;
			++nbObj;
		}
		
		if((level+2)%5 == 0 )
		{
			addObjective_CollectXStars = true;
			++nbObj;
		}
		
		if((level+3)%5 == 0 )
		{
			addObjective_ReachXWithoutCollectingAnything = true;
			++nbObj;
		}
		
		if((level+4)%5 == 0 )
		{
			addObjective_RollXMeterWithoutBumpingAnything = true;
			++nbObj;
		}

		if((level+4)%6 == 0 )
		{
			addSaveBallWhenFallingDownObjective = true;
			++nbObj;
		}		
		
		if((level+3)%6 == 0 )
		{
			addSaveBallWhenBrokenObjective = true;
			++nbObj;
		}

		if((level+2)%6==0)
		{
			addObjective_BumpXSpheresIn1Race = true;
			++nbObj;
		}
		
		if((level+1)%6==0)
		{
			addObjective_BumpXPole = true;
			++nbObj;
		}
		
		if((level+2)%7==0)
		{
			addObjective_BumpXTimesTheSamePole = true;
			++nbObj;
		}

		
		if((level+1)%7==0)
		{
			addObjective_SlideXMeters = true;
			++nbObj;
		}
		
		
		// Uses the same modulus as the score-before-distance goal, so both come together unless
		// four kinds are already chosen.
		if( ((level+1)%5 == 0) && (nbObj < MAX_COUNT_OBJECTIVES_PER_LEVEL) )
		{
			addObjective_SendInvitationToFriend = true;
			++nbObj;
		}

		
		// Shares (level+1)%6 with the bump-poles goal; e.g. level 5 already has score, bump poles
		// and bump same pole, so nbObj is 3 and the life goal is the fourth.
		if( ((level+1)%6 == 0) && (nbObj < MAX_COUNT_OBJECTIVES_PER_LEVEL) )
		{
			addObjective_SendLifeToFriend = true;
			++nbObj;
		}
		
		// si on a pas encore d'objectif assigné, ou qu'on en a qu'une 
		// (indépendamment de son niveau) l'objectif "distance" est obligatoire
		if((nbObj<=1)&&(!addRollXMeterObjective))
		{
			// Example level 10: only bump spheres is chosen, nbObj is 1, so the distance goal is
			// added and nbObj becomes 2.
			addRollXMeterObjective = true;
			++nbObj;
		}
		
		// ajout des objectifs	
		
		if(addRollXMeterObjective)
		{
			// 50 m per level plus 200, plus 50 more each time 0.1 + level/4 crosses a whole
			// number: level 3 gives 150+200+0 = 350, level 10 gives 500+200+2*50 = 800.
			int distanceToRoll = level*50 + 200 + ((int)(00.1f+(level) * 0.25f))*50;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_ROLL_X_METERS,distanceToRoll));
		}
		
		if(addScoreXMeterObjective)
		{
			// Level 1 gives 500, level 5 gives 1700.
			int scoreToGet = level*300 +200;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_GET_SCORE_X,scoreToGet));
		}
		
		if(addObjective_RollXMeterWithoutBumpingAnything)
		{
			int distanceToRoll = level*20+ 60;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_ROLL_X_METERS_WITHOUT_GETTING_HIT,distanceToRoll));
		}
		
		if(addObjective_GetXScoreBeforeXMeter)
		{
			// The truncated factor steps up every five levels: level 4 gives 0.9 truncated to 0,
			// so 500 points and 300 m; level 9 gives 1.9 truncated to 1, so 1000 points and 400 m.
			int score = (500+((int)(0.1f + (level) * 0.20f)*500));
			int distance = (300+((int)(0.1f + (level) * 0.20f)*100));
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_GET_X_SCORE_BEFORE_REACHING_X_METERS,score,distance));
		}
		
		if(addObjective_CollectXCoins)
		{
			// Level 3 gives (3+3)*10 = 60 coins.
			int coin = (level+3)*10;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_COLLECT_X_COINS,coin));
		}

		if(addObjective_CollectXStars)
		{
			// Level 3 gives 1 + 0 = 1 star; level 8 gives 1 + truncated 2.1 = 3 stars.
			int star = 1+((int)(0.1f + (level) * 0.25f)*1);
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_COLLECT_X_STARS,star));
		}
		
		if(addObjective_ReachXWithoutCollectingAnything)
		{
			int nb = level*10 + 40;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_REACH_X_METERS_WITHOUT_COLLECTING_ANY_CREDITS,nb));
		}
		
		if(addSaveBallWhenFallingDownObjective)
		{
			// Value 1 is stored but the text for this kind and the broken-sphere kind does not use
			// it.
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_FALL_DOWN_AND_SAVE_THE_SPHERE_USING_BOOSTER,1));
		}
		
		if(addSaveBallWhenBrokenObjective)
		{
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_BREAK_DOWN_THE_SPHERE_AND_FIX_IT,1));
		}
		
		if(addObjective_BumpXSpheresIn1Race)
		{
			// Level 4 gives 2 spheres, level 10 gives 2 + 2 = 4.
			int sphereToBump = 2+((int)(0.1f + (level) * 0.20f)*1);
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_BUMP_X_SPHERES_IN_ONE_RACE,sphereToBump));
		}
		
		if(addObjective_BumpXPole)
		{
			int poleToBump = 2+((int)(0.1f + (level) * 0.20f)*1);
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_BUMP_X_POLES_IN_ONE_RACE,poleToBump));
		}
		
		if(addObjective_BumpXTimesTheSamePole)
		{
			int poleToBump = 2+((int)(0.1f + (level) * 0.20f)*1);
			// Capped at 10: level 40 gives exactly 10, level 47 gives 2 + 9 = 11, reduced to 10.
			if (poleToBump>10)poleToBump=10;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_BUMP_X_TIMES_THE_SAME_POLE,poleToBump));
		}
		
		if(addObjective_SlideXMeters)
		{
			// Capped at 25: level 41 gives 8 + 8*2 = 24, level 48 gives 8 + 9*2 = 26, reduced to
			// 25.
			int dist = 8+((int)(0.1f + (level) * 0.20f)*2);
			if (dist>25)dist=25;
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_SLIDE_X_METERS_ALONG_A_TRACK_BORDER,dist));
		}
		
		if(addObjective_SendInvitationToFriend) 
		{
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_SEND_AN_INVITATION_TO_A_FRIEND_FROM_THE_LEADERBOARD,1));
		}
		
		if(addObjective_SendLifeToFriend)
		{
			listObjectives.add(new LevelObjective(activity,OBJECTIVE_SEND_A_LIFE_TO_A_FRIEND,1));
		}
		
		
		int size = listObjectives.size();
		// Kinds beyond four are dropped in the order of the add blocks above, so later-added kinds
		// such as invite and send life go first.
		if(size>MAX_COUNT_OBJECTIVES_PER_LEVEL)
		{
			size = MAX_COUNT_OBJECTIVES_PER_LEVEL;
		}
		
		LevelObjective[] objectives = new LevelObjective[size];
		for(int i = 0;i<size;++i)
		{
			objectives[i] = listObjectives.get(i);
		}
	
		
		return objectives;
	}
	
	
	public void displayInLog()
	{
		// Logged at error level with the short text, which is null for unhandled kinds.
		Log.e(AppSettings.AppName,"Objectif: "+GetObjectiveText_ShortDescription()+" status: "+status);
	}
}
