/*
 * Builds track sections as linked lists of rows, each holding obstacle items (itemType 0) and coin
 * items (itemType 1) placed by a transversal ratio across the track. GenerateNewPattern is the
 * entry point. It picks a pattern id from the world type and from static counters that carry over
 * between calls, has GenerateSinglePattern build that pattern, then walks the rows to insert bonus
 * or malus rows and to turn coins into stars on distance countdowns. GenerateSinglePattern fills
 * two reusable static descriptors, one for obstacles and one for coins. GeneratePatternSingle
 * turns each descriptor into rows, along a Bezier path or with weighted random counts, and the
 * results are then combined or interleaved. All state is static and the descriptors are reused, so
 * calls must not overlap; isFirstPattern resets the counters and countdowns.
 */
package jojo.skyball3.levels;

import java.util.Random;

import jojo.skyball3.engine.Booster;
import jojo.utils.math.Common;

/**
 * Every member is static, so the counters, countdowns and scratch descriptors below are shared by
 * all callers for the life of the class.
 */
public class TrackItemPatternGenerator
{
	/**
	 * Texture-pattern ids. The four fixed ones map one-to-one onto cylinder texture ids 0 to 3 in
	 * GetCylinderTextureId, and ALL_RANDOM asks for one of those four at random.
	 */
	public static final int ELEMS_TEXTURE_PATTERN_TEXTURE_ORANGE_METAL = 0;
	public static final int ELEMS_TEXTURE_PATTERN_TEXTURE_BLACK = 1;
	public static final int ELEMS_TEXTURE_PATTERN_TEXTURE_ORANGE_GRAY_STRIPES = 2;
	public static final int ELEMS_TEXTURE_PATTERN_TEXTURE_BLUE = 3;
	public static final int ELEMS_TEXTURE_PATTERN_TEXTURE_ALL_RANDOM = 4;

	/**
	 * Counts the texture-pattern ids above, ALL_RANDOM included.
	 */
	public static final int ELEMS_TEXTURE_PATTERN_COUNT = 5;


	/**
	 * ALL_RANDOM draws a fresh value from Utils.GetRandomValue between ORANGE_METAL's and BLUE's
	 * values on every call, so items that share that pattern can each get a different texture; an
	 * id that no case matches keeps the initial 0.
	 */
	public static int GetCylinderTextureId(int texturePattern)
	{
		int result = 0;
		switch (texturePattern)
		{
			case ELEMS_TEXTURE_PATTERN_TEXTURE_ALL_RANDOM:
				result = jojo.utils.utils.Utils.GetRandomValue(0, ELEMS_TEXTURE_PATTERN_TEXTURE_BLUE);	
			break;

			case ELEMS_TEXTURE_PATTERN_TEXTURE_ORANGE_METAL:
				result = 0;		
			break;

			case ELEMS_TEXTURE_PATTERN_TEXTURE_BLACK:
				result = 1;		
			break;

			case ELEMS_TEXTURE_PATTERN_TEXTURE_ORANGE_GRAY_STRIPES:
				result = 2;		
			break;

			case ELEMS_TEXTURE_PATTERN_TEXTURE_BLUE:
				result = 3;		
			break;
		}

		return result;
	}

	/**
	 * Pattern ids, also written to each row's PatternType. Ids 0 to 8 index probaPattern and are
	 * picked by weight; 20 to 22 are only used when a PatternGeneratorRestriction passes them in
	 * or when GenerateNewPattern picks the special bunch pattern.
	 */
	public static final int PATTERN_TYPE_NONE = 0;
	public static final int PATTERN_TYPE_LEFT_TO_RIGHT = 1;
	public static final int PATTERN_TYPE_RIGHT_TO_LEFT = 2;
	public static final int PATTERN_TYPE_ALL_IN_MIDDLE = 3;
	public static final int PATTERN_TYPE_STRAIGHT_RANDOM_LINE = 4;

	public static final int PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS = 5;
	public static final int PATTERN_THREE_PER_ROW = 6;
	public static final int PATTERN_LEFT_TO_RIGHT_AND_RIGHT_TO_LEFT_CROSSING = 7;
	public static final int PATTERN_ZIGZAG = 8;
	
	public static final int PATTERN_BUNCH_OF_SMALL_ELEMENTS = 20;

	public static final int PATTERN_RANDOM_FOR_SPIRAL = 21;
	public static final int PATTERN_RANDOM_FOR_STRAIGHT_TIGHT_TRACK = 22;


	/**
	 * Shared by every random draw in this class except those made through Utils.GetRandomValue.
	 */
	public static Random rand = new Random();

	/**
	 * Scratch descriptors. Descriptors 1 and 2 are the obstacle and coin descriptors that
	 * GenerateSinglePattern rebuilds on each call, and this one receives a copy of the obstacle
	 * settings for GenerateNewPattern; keeping it separate lets Set copy from descriptor 1 into it
	 * without aliasing.
	 */
	private static PatternGeneratorDescriptor tmpPatternGeneratorDescriptor = new PatternGeneratorDescriptor();
	private static PatternGeneratorDescriptor tmpPatternGeneratorDescriptor1 = new PatternGeneratorDescriptor(); 
	private static PatternGeneratorDescriptor tmpPatternGeneratorDescriptor2 = new PatternGeneratorDescriptor();

	private static float probaToMixWithAnotherPattern = 0; //used to ensure that pattern are not always mixed
	private static float probaToHaveNoPattern = 0; //used to ensure that pattern does not occur 2 times in a row
	private static float probaToHaveSpecialPattern = 0; //used to ensure that special pattern does not occur 2 times in a row


	/**
	 * Special-row countdown: each row's DistanceToNextRow is subtracted from it, and it is
	 * refilled with this value only when a special row is actually inserted.
	 */
	public static final float DISTANCE_BEFORE_ADDING_SPECIAL_ITEM = 350;
	private static float distanceLeftBeforeAddingSpecialItem = 0;

	/**
	 * Bounds for the random distance between stars, before the booster reduction applied in
	 * GetDistanceBeforeAddingNextStar.
	 */
	public static final float DISTANCE_BEFORE_ADDING_STAR_MIN = 1000;
	public static final float DISTANCE_BEFORE_ADDING_STAR_MAX = 1500;
	private static float distanceLeftBeforeAddingStar = 0;


	/**
	 * Weights per pattern id, built lazily on the first call. Index 0 (PATTERN_TYPE_NONE) weighs
	 * zero, so the weighted pick never returns it, because r would have to be below a running
	 * total that is still 0.
	 */
	private static float[] probaPattern = null;


	/**
	 * The weights sum to 5.8, so ZIGZAG (1.5) comes up about 26% of the time, the crossing pattern
	 * (1.0) about 17%, TWO_PER_ROW_NEAR_THE_BORDERS (0.8) about 14%, and each 0.5 entry about
	 * 8.6%.
	 */
	private static int GetRandomPattern()
	{
		if (probaPattern == null)
		{
			probaPattern = new float[9];
			probaPattern[PATTERN_TYPE_NONE] = 0.0f;
			probaPattern[PATTERN_TYPE_LEFT_TO_RIGHT] = 0.5f;
			probaPattern[PATTERN_TYPE_RIGHT_TO_LEFT] = 0.5f;
			probaPattern[PATTERN_TYPE_ALL_IN_MIDDLE] = 0.5f;
			probaPattern[PATTERN_TYPE_STRAIGHT_RANDOM_LINE] = 0.5f;
			probaPattern[PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS] = 0.8f;
			probaPattern[PATTERN_THREE_PER_ROW] = 0.5f;
			probaPattern[PATTERN_LEFT_TO_RIGHT_AND_RIGHT_TO_LEFT_CROSSING] = 1.0f;
			probaPattern[PATTERN_ZIGZAG] = 1.5f;
		}

		return GetRandomIndexFromTabOfProba(probaPattern);
	}

	/**
	 * Worlds 2 and 3 always force the tight-track pattern, and worlds 1 and 4 use the counters.
	 * Any other worldTypeId leaves the restriction null, so GenerateSinglePattern draws an id from
	 * LEFT_TO_RIGHT up to ALL_IN_MIDDLE itself. The section returned is the list's first row, with
	 * bonus rows already linked in.
	 */
	public static TrackRowItemsDescriptor GenerateNewPattern(float difficultyFactor, int trackId, boolean isFirstPattern, float totalDistanceAtPatternStart, int worldTypeId)
	{
		//reset tmp static variables
		if (isFirstPattern)
		{
			// probaToHaveNoPattern starts at 0 and probaToHaveSpecialPattern at -0.1, so neither
			// can fire on the first call because nextFloat is never negative; both distance
			// countdowns are refilled as well.
			probaToMixWithAnotherPattern = -0.1f;
			probaToHaveNoPattern = 0;
			probaToHaveSpecialPattern = -0.1f;

			distanceLeftBeforeAddingSpecialItem = DISTANCE_BEFORE_ADDING_SPECIAL_ITEM;
			distanceLeftBeforeAddingStar = GetDistanceBeforeAddingNextStar();
		}
				
		PatternGeneratorRestriction patternRestriction = null;
		
		//add a variable to know whether we can have bonus/coins/stars at the end of this pattern
		boolean canHaveBonus = true;

		switch (worldTypeId)
		{
			case 2:
				patternRestriction = new PatternGeneratorRestriction();
				patternRestriction.patternId = PATTERN_RANDOM_FOR_STRAIGHT_TIGHT_TRACK;
			break;

			case 3:
				patternRestriction = new PatternGeneratorRestriction();
				patternRestriction.patternId = PATTERN_RANDOM_FOR_STRAIGHT_TIGHT_TRACK;
			break;

			// Chooses between an empty section, the special bunch pattern and a weighted pattern,
			// using counters that rise on each call and drop to -0.1 when they fire, so neither
			// outcome can happen on two consecutive calls.
			case 1:
			case 4:
			{
				boolean haveNoPattern = false;
				boolean haveSpecialPattern = false;
	
				//basic chances to have no pattern
				if (rand.nextFloat() < probaToHaveNoPattern)
				{
					haveNoPattern = true;
				}
				// Grows by 0.2 at difficulty 0 and by 0.1 at difficulty 1, so harder play waits
				// longer for an empty section. When the counter fires it is set to -0.1, which
				// discards the growth; the next call cannot fire and ends at 0.1 at difficulty 0.
				probaToHaveNoPattern += 0.2f - 0.10f * difficultyFactor;
				if (haveNoPattern)
				{
					probaToHaveNoPattern = -0.1f;
				}
	
				//basic chances to have special pattern
				if (!haveNoPattern)
				{
					// Only tried when the section is not empty. A hit sets the special counter to
					// -0.1 and raises the empty-section chance by 0.3, which makes an empty
					// section more likely right after a special one.
					if (rand.nextFloat() < probaToHaveSpecialPattern)
					{
						haveSpecialPattern = true;
					}
					if (haveSpecialPattern)
					{
						probaToHaveSpecialPattern = -0.1f;
						//increase proba to have no pattern
						probaToHaveNoPattern += 0.3f;
					}
				}
	
				//basic chances to have a special pattern (all are equals)
				probaToHaveSpecialPattern += 0.03f + 0.03f * difficultyFactor;
	
				// The special counter has just grown by 0.03 + 0.03 * difficultyFactor, even after
				// a hit. At difficulty 1 a hit therefore leaves -0.04 and the next call leaves
				// 0.02, so the second call after a hit is the first that can repeat it.
				patternRestriction = new PatternGeneratorRestriction();

				// patternId 0 is PATTERN_TYPE_NONE, which GenerateSinglePattern builds as coin
				// lines only.
				if (haveNoPattern)
				{
					patternRestriction.patternId = 0;
				}
				else if (haveSpecialPattern)
				{
					patternRestriction.patternId = PATTERN_BUNCH_OF_SMALL_ELEMENTS;
				}
				else
				{
					//random pattern
					patternRestriction.patternId = GetRandomPattern();
				}
			}
			break;
		}


		//generate the basic pattern
		PatternGeneratorDescriptor resultingPatternDescriptor = tmpPatternGeneratorDescriptor;
		// resultingPatternDescriptor is the static tmpPatternGeneratorDescriptor, so it receives a
		// copy of the obstacle settings this call used.
		TrackRowItemsDescriptor pattern = GenerateSinglePattern(difficultyFactor, trackId, isFirstPattern, patternRestriction, resultingPatternDescriptor);


		boolean mixWithAnotherPattern = false;
		if (rand.nextFloat() < probaToMixWithAnotherPattern)
		{
			mixWithAnotherPattern = true;
		}
		//considered value are good for first pattern
		//we modify for the next ones
		probaToMixWithAnotherPattern += 0.20f + 0.15f * difficultyFactor; //basic value for next patterns
		if (mixWithAnotherPattern)
		{
			probaToMixWithAnotherPattern = 0; //reset count
		}
		mixWithAnotherPattern = false;

		if (mixWithAnotherPattern)
		{
			//mix pattern using a different pattern in add in the initial one

			switch (resultingPatternDescriptor.patternId)
			{
				case PATTERN_TYPE_LEFT_TO_RIGHT:
				case PATTERN_TYPE_RIGHT_TO_LEFT:
					//one off two we only add 1 pattern
					if (rand.nextFloat() < 0.5f)  
					{
						//special case, we randomize the pattern to be added to avoid having the same pattern added all the time
						PatternGeneratorRestriction patternRestriction1 = new PatternGeneratorRestriction();
						patternRestriction1.SetObstacleParameters(PATTERN_TYPE_STRAIGHT_RANDOM_LINE, resultingPatternDescriptor.countObstacles, resultingPatternDescriptor.distanceBetweenObstacles);
						patternRestriction1.transValueForPatternStraightRandomLine = 0.15f + rand.nextFloat() * 0.3f;
						if (resultingPatternDescriptor.patternId == PATTERN_TYPE_RIGHT_TO_LEFT)
						{
							patternRestriction1.transValueForPatternStraightRandomLine = 1.0f - patternRestriction1.transValueForPatternStraightRandomLine;
						}


						//generate a pattern of type PATTERN_TYPE_STRAIGHT_RANDOM_LINE (this kind of pattern cross the other one..)
						TrackRowItemsDescriptor patternBis = GenerateSinglePattern(difficultyFactor, trackId, isFirstPattern, patternRestriction1, null);
						//pass its items to the initial pattern
						//get a row a bit before the end, to avoid combining first pattern elements with the one of the new pattern
						TrackRowItemsDescriptor rowToStartCombine = pattern.GetNextRowWithElementId(0, (int)(resultingPatternDescriptor.countObstacles * 0.65f));
						if (rowToStartCombine == null) //fail safe
						{
							rowToStartCombine = pattern;
						}

						rowToStartCombine.CombineRows(patternBis);
					}
					else
					{
						//general case : mix with pattern with same or less counts
						//low proba to add different pattern during the same pattern
						float r2 = rand.nextFloat();
						int countPatternMixed = 1;
						if (r2 > 0.9f)
						{
							countPatternMixed = 3;
						}
						else if (r2 > 0.7f)
						{
							countPatternMixed = 2;
						}

						PatternGeneratorRestriction patternRestriction1 = new PatternGeneratorRestriction();
						patternRestriction1.SetObstacleParameters(resultingPatternDescriptor);

						//we know that the patterns can mix a bit...but not too much
						for (int i = 0; i < countPatternMixed; i++)
						{
							int totalCountObstacle = pattern.GetCountRowsWithSpecficElement(0);

							//generate a pattern of the same kind
							TrackRowItemsDescriptor patternBis = GenerateSinglePattern(difficultyFactor, trackId, isFirstPattern, patternRestriction1, null);
							//pass its items to the initial pattern
							//get a row a bit before the end, to avoid combining first pattern elements with the one of the new pattern
							//keep a distance of elements at the end of the other patterns (PatternGeneratorDescriptor.countObstacles * 0.3f)
							TrackRowItemsDescriptor rowToStartCombine =  pattern.GetNextRowWithElementId(0, totalCountObstacle - (int)(resultingPatternDescriptor.countObstacles * 0.3f));
							if (rowToStartCombine == null) //fail safe
							{
								rowToStartCombine = pattern;
							}
							rowToStartCombine.CombineRows(patternBis);
						}
					}
				break;

				case PATTERN_TYPE_ALL_IN_MIDDLE:
				case PATTERN_TYPE_STRAIGHT_RANDOM_LINE:
				case PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS:
				{
					//general case : mix with pattern with same or less counts
					//low proba to add different pattern during the same pattern
					float r2 = rand.nextFloat() * (1.0f + 1.4f * difficultyFactor);
					int countPatternMixed = 1;
					if (r2 > 0.9f)
					{
						countPatternMixed = 3;
					}
					else if (r2 > 0.7f)
					{
						countPatternMixed = 2;
					}

					PatternGeneratorRestriction patternRestriction1 = new PatternGeneratorRestriction();
					patternRestriction1.SetObstacleParameters(PATTERN_TYPE_STRAIGHT_RANDOM_LINE, resultingPatternDescriptor.countObstacles, resultingPatternDescriptor.distanceBetweenObstacles);

					//we know that the patterns can mix a bit...but not too much
					for (int i = 0; i < countPatternMixed; i++)
					{
						int totalCountObstacle = pattern.GetCountRowsWithSpecficElement(0);
						//generate a pattern of type PATTERN_TYPE_STRAIGHT_RANDOM_LINE
						TrackRowItemsDescriptor patternBis = GenerateSinglePattern(difficultyFactor, trackId, isFirstPattern, patternRestriction1, null);
						//pass its items to the initial pattern
						//get a row a bit before the end, to avoid combining first pattern elements with the one of the new pattern
						//keep a distance of elements at the end of the other patterns (PatternGeneratorDescriptor.countObstacles * 0.7f)
						TrackRowItemsDescriptor rowToStartCombine =  pattern.GetNextRowWithElementId(0, totalCountObstacle - (int)(resultingPatternDescriptor.countObstacles * 0.7f));
						if (rowToStartCombine == null) //fail safe
						{
							rowToStartCombine = pattern;
						}

						rowToStartCombine.CombineRows(patternBis);
					}
				}
				break;
			}

		}


		//handle distanceRemaining dor bonus & specials items
		TrackRowItemsDescriptor curRow = pattern;
		TrackItemDescriptor item;
		// Walks every row of the section and subtracts each row's DistanceToNextRow from both
		// countdowns. A countdown that has gone negative is served by that row or, if the row does
		// not qualify, by a later one.
		while (curRow != null)
		{
			distanceLeftBeforeAddingSpecialItem -= curRow.DistanceToNextRow;
			distanceLeftBeforeAddingStar -= curRow.DistanceToNextRow;

			//if first item if of type "coin" then add a bonus on the same alignment
			boolean bonusAdded = false;
			// The countdown alone is not enough: the row must have RowType 1 and hold an itemType
			// 1 item, otherwise the countdown stays negative and the next row is tried.
			if (canHaveBonus && distanceLeftBeforeAddingSpecialItem < 0)
			{
				//only add it on coin rows	
				boolean canAddBonusItem = false;
				float transversalRatio = 0;
				// Takes the transversal ratio of the first itemType 1 item in the row, so the
				// inserted row lines up with it.
				if (curRow.RowType == 1)
				{
					item = curRow.ListItems;
					while (item != null)
					{
						if (item.itemType == 1)
						{
							canAddBonusItem = true;
							transversalRatio = item.itemTransversalRatio;
							break;
						}
						item = item.nextItemInRow;
					}	
				}

				if (canAddBonusItem)
				{
					//we choose (based on booster) if it is a bonus or a malus
					int itemBonusId = GetSpecialItemId();

					// GetSpecialItemId returns -1 when its weighted pick fails. Nothing is then
					// inserted, and the countdown stays negative for the next row.
					if (itemBonusId >= 0)
					{
						// The new row carries the special item (coinType 1 with coinsBonusId) plus
						// up to two itemType 1 items 0.2 to either side, kept within 0.1 to 0.9.
						// At ratio 0.5 both 0.3 and 0.7 are added; at 0.8 only 0.6 is added.
						TrackRowItemsDescriptor bonusRow = new TrackRowItemsDescriptor();
						bonusRow.RowType = 1;
						bonusRow.PatternType = curRow.PatternType;

						TrackItemDescriptor itemBonus = new TrackItemDescriptor();
						itemBonus.itemTransversalRatio = transversalRatio;
						itemBonus.itemRadiusRatio = 0.1f;
						itemBonus.itemType = 1;
						itemBonus.coinType = 1;
						itemBonus.coinsBonusId = itemBonusId;
						bonusRow.AddListItems(itemBonus);

						if (transversalRatio < 0.7f)
						{
							TrackItemDescriptor itemBonus1 = new TrackItemDescriptor();
							itemBonus1.itemTransversalRatio = 0.2f + transversalRatio;
							itemBonus1.itemRadiusRatio = 0.1f;
							itemBonus1.itemType = 1;
							bonusRow.AddListItems(itemBonus1);
						}
						if (transversalRatio > 0.3f)
						{
							TrackItemDescriptor itemBonus1 = new TrackItemDescriptor();
							itemBonus1.itemTransversalRatio = transversalRatio - 0.2f;
							itemBonus1.itemRadiusRatio = 0.1f;
							itemBonus1.itemType = 1;
							bonusRow.AddListItems(itemBonus1);
						}

						// The new row is linked right after curRow and takes curRow's spacing
						// while curRow keeps its own, so every later row moves one spacing further
						// along. The loop visits the new row next and subtracts its spacing too.
						bonusRow.DistanceToNextRow = curRow.DistanceToNextRow;
						bonusRow.NextRow = curRow.NextRow;
						curRow.NextRow = bonusRow;
						bonusAdded = true;

						distanceLeftBeforeAddingSpecialItem = DISTANCE_BEFORE_ADDING_SPECIAL_ITEM; 
					}
				}
			}

			// A star is never placed on a row that has just received a special row. Every coinType
			// 0 itemType 1 item in the row becomes coinType 2, the value GetStarPattern uses for
			// its centre item. The countdown is redrawn only if at least one item changed,
			// otherwise the next row gets the attempt.
			if (!bonusAdded && distanceLeftBeforeAddingStar < 0)
			{
				//check if there is some classical coins in the row
				boolean addStar = false;
				if (curRow.RowType == 1)
				{
					item = curRow.ListItems;
					while (item != null)
					{
						//change only classical coins...
						if (item.itemType == 1 && item.coinType == 0)
						{
							item.coinType = 2;
							addStar = true;
						}
						item = item.nextItemInRow;
					}

					if (addStar)
					{
						distanceLeftBeforeAddingStar = GetDistanceBeforeAddingNextStar();
					}
				}
			}

			curRow = curRow.NextRow;
		}

		return pattern;
	}


	/**
	 * Builds a fixed five-row section with rows 30 apart. Rows 0, 1, 3 and 4 hold a pair of
	 * itemType 0 items at transversal 0 and 1 with height ratio 10, and row 2 holds one coinType 2
	 * item in the middle. An empty RowType 0 row follows 30 after the last, so the section spans
	 * 150. The ALL_RANDOM texture id is stored as is, not resolved through GetCylinderTextureId.
	 */
	public static TrackRowItemsDescriptor GetStarPattern()
	{
		int countObstacles = 5;
		float distanceBetweenObstacles = 30.0f;	

		TrackRowItemsDescriptor firstRow = null;
		TrackRowItemsDescriptor currentRow = null;

		for (int i = 0; i < countObstacles; i++)
		{
			TrackRowItemsDescriptor row = new TrackRowItemsDescriptor();
			row.RowType = 1;
			row.PatternType = PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS;

			if (i == 2)
			{
				TrackItemDescriptor itemBonus = new TrackItemDescriptor();
				itemBonus.itemTransversalRatio = 0.5f;
				itemBonus.itemRadiusRatio = 0.1f;
				itemBonus.itemType = 1;
				itemBonus.coinType = 2;
				row.AddListItems(itemBonus);
			}
			else
			{
				TrackItemDescriptor item = new TrackItemDescriptor();
				item.itemTransversalRatio = 0.0f;
				item.itemRadiusRatio = 0.1f;
				item.cylinderHeightRadiusRatio = 10.0f;			
				item.cylinderTextureId = ELEMS_TEXTURE_PATTERN_TEXTURE_ALL_RANDOM;
				item.itemType = 0;
				row.AddListItems(item);

				// Built from the left item through the copy constructor, then moved to the
				// opposite border.
				TrackItemDescriptor itemB = new TrackItemDescriptor(item);
				itemB.itemTransversalRatio = 1.0f;
				row.AddListItems(itemB);
			}


			if (firstRow == null)
			{
				firstRow = row;
				currentRow = row;
			}
			else
			{
				currentRow.NextRow = row;
				currentRow.DistanceToNextRow = distanceBetweenObstacles;
				currentRow = row;
			}

		}

		//last row
		TrackRowItemsDescriptor lastRow = new TrackRowItemsDescriptor();
		// Ends the list with an empty RowType 0 row, the same ending GeneratePatternSingle gives
		// its lists.
		lastRow.ListItems = null;
		lastRow.RowType = 0;
		lastRow.PatternType = PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS;

		currentRow.NextRow = lastRow;
		currentRow.DistanceToNextRow = distanceBetweenObstacles;

		return firstRow;
	}


	public static float GetDistanceBeforeAddingNextStar()
	{
		// The booster 7 value, clamped to 0..100, shrinks the distance by up to 40%. At 50 the
		// factor is 1 - 0.4 * 0.5 = 0.8, giving 800 to 1200; at 100 it is 0.6, giving 600 to 900.
		// Without that booster the factor stays 1, and the result is never below 100.
		float distance  = jojo.utils.utils.Utils.GetRandomValue(DISTANCE_BEFORE_ADDING_STAR_MIN, DISTANCE_BEFORE_ADDING_STAR_MAX);
		float luckDecrease = 1;
		Booster boosterBonusProbaIncrease = Booster.GetBooster(7);
		if (boosterBonusProbaIncrease != null)
		{
			luckDecrease = 1 - 0.4f * (Common.Clamp(boosterBonusProbaIncrease.GetNumberAttributedWithLevel(boosterBonusProbaIncrease.GetBoosterCurrentLevel()), 0, 100) * 0.01f);
		}
		distance *= luckDecrease;
		if (distance < 100)
		{
			distance = 100;
		}

		return distance;
	}



	/**
	 * Builds one pattern: obstacle rows from pgdCylinders, optionally with a coin list from
	 * pgdCoins merged between them, and copies the final obstacle settings into resultingPattern
	 * when that is not null. A restriction can force the id (any patternId other than -1) and
	 * override the obstacle count and spacing with positive values.
	 */
	public static TrackRowItemsDescriptor GenerateSinglePattern(float difficultyFactor, int trackId, boolean firstPattern, PatternGeneratorRestriction patternRestriction, PatternGeneratorDescriptor resultingPattern)
	{
		//default values (just used to ensure no error)
		int countObstacles = 5;
		float obstacleRadius = 0;
		float distanceBetweenObstacles = 12;
		float cylinderHeightRadiusRatio = 11;
		int patternIdObstacles;

		int cylinderTextureId = ELEMS_TEXTURE_PATTERN_TEXTURE_ALL_RANDOM;

		// Both descriptors are static and still hold the previous call's values, so Reinit must
		// run before any field is set.
		PatternGeneratorDescriptor pgdCylinders = tmpPatternGeneratorDescriptor1;
		pgdCylinders.Reinit();

		PatternGeneratorDescriptor pgdCoins = tmpPatternGeneratorDescriptor2;
		pgdCoins.Reinit();



		//choose pattern type
		if (patternRestriction != null && patternRestriction.patternId != -1)
		{
			patternIdObstacles = patternRestriction.patternId;
		}
		else
		{
			patternIdObstacles = jojo.utils.utils.Utils.GetRandomValue(PATTERN_TYPE_LEFT_TO_RIGHT, PATTERN_TYPE_ALL_IN_MIDDLE);
		}

		//base values for cylinder
		switch (patternIdObstacles)
		{
			case PATTERN_TYPE_LEFT_TO_RIGHT:
			case PATTERN_TYPE_RIGHT_TO_LEFT:
			case PATTERN_LEFT_TO_RIGHT_AND_RIGHT_TO_LEFT_CROSSING:
				countObstacles = jojo.utils.utils.Utils.GetRandomValue(8, 12);
				distanceBetweenObstacles = 25 + countObstacles * 0.4f;
				obstacleRadius = jojo.utils.utils.Utils.GetRandomValue(0.055f, 0.065f);
			break;

			case PATTERN_TYPE_ALL_IN_MIDDLE:
			case PATTERN_TYPE_STRAIGHT_RANDOM_LINE:
				countObstacles = jojo.utils.utils.Utils.GetRandomValue(6, 10);
				distanceBetweenObstacles = jojo.utils.utils.Utils.GetRandomValue(30.0f, 40.0f);
				obstacleRadius = jojo.utils.utils.Utils.GetRandomValue(0.05f, 0.07f);
			break;

			case PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS:
				countObstacles = jojo.utils.utils.Utils.GetRandomValue(6, 10);
				distanceBetweenObstacles = jojo.utils.utils.Utils.GetRandomValue(30.0f, 40.0f);
				obstacleRadius = jojo.utils.utils.Utils.GetRandomValue(0.05f, 0.06f);
			break;

			case PATTERN_THREE_PER_ROW:
				countObstacles = jojo.utils.utils.Utils.GetRandomValue(8, 14);
				distanceBetweenObstacles = jojo.utils.utils.Utils.GetRandomValue(30.0f, 40.0f);
				obstacleRadius = jojo.utils.utils.Utils.GetRandomValue(0.05f, 0.07f);
			break;

			case PATTERN_ZIGZAG:
				countObstacles = 6;
				distanceBetweenObstacles = 20;
				obstacleRadius = jojo.utils.utils.Utils.GetRandomValue(0.055f, 0.065f);
			break;

			case PATTERN_TYPE_NONE:
				countObstacles = jojo.utils.utils.Utils.GetRandomValue(4, 6);
				distanceBetweenObstacles = jojo.utils.utils.Utils.GetRandomValue(30.0f, 40.0f);
				obstacleRadius = 0.1f;
			break;



			default:
		}

		// Overrides apply before the floors, so a count of 1 still becomes 2. That floor also
		// keeps GeneratePatternSingle's division by countObstacles - 1 away from zero.
		if (patternRestriction != null && patternRestriction.countObstacle > 0)
		{
			countObstacles = patternRestriction.countObstacle;
		}
		if (countObstacles < 2)
		{
			countObstacles = 2;
		}

		if (patternRestriction != null && patternRestriction.distanceBetweenObstacle > 0)
		{
			distanceBetweenObstacles = patternRestriction.distanceBetweenObstacle;
		}
		if (distanceBetweenObstacles < 2)
		{
			distanceBetweenObstacles = 2;
		}


		//calculate ranges for radius & trans
		float radiusRandomIncreaseMin = 0.0f;
		float radiusRandomIncreaseMax = 0.0f;
		float obstacleConstantRadiusIncrease = 0.0f;
		boolean useRandomRadiusValue = false;

		//try to have some bigger obstacles in the pattern
		float probaForBiggerRadius = 0.4f + 0.15f * difficultyFactor;
		if (rand.nextFloat() < probaForBiggerRadius)
		{
			float probaForReallyBigRadius = 0.4f + 0.15f * difficultyFactor;
			if (rand.nextFloat() < probaForReallyBigRadius)
			{
				obstacleRadius *= 1.4f;
			}
			else
			{
				obstacleRadius *= 1.2f;
			}
		}

		float probaForRandomRadius = 0.4f + 0.15f * difficultyFactor;
		if (rand.nextFloat() < probaForRandomRadius)
		{
			radiusRandomIncreaseMin = 0.8f;
			radiusRandomIncreaseMax = 1.3f;
			useRandomRadiusValue = true;
		}

		// The floor comes after the boosts but before the firstPattern and special-pattern
		// overrides. BUNCH's later 0.032 therefore stays below it, and the spiral pattern, whose
		// base radius is 0, ends at exactly 0.04.
		if (obstacleRadius < 0.04f)
		{
			obstacleRadius = 0.04f;
		}

		//pattern post process
		boolean useRandomDisplacementValue = false;
		float randomTransDisplacementMin = 0;
		float randomTransDisplacementMax = 0;

		//per line displacement
		float probaToUseRandomTransDisplacement =  0.25f;

		// Fixed chance of 0.25 per pattern, whatever the difficulty; when it is on, every path
		// item in GeneratePatternSingle gets its own offset.
		if (rand.nextFloat() < probaToUseRandomTransDisplacement)
		{
			useRandomDisplacementValue = true;		
			randomTransDisplacementMin = -0.1f;
			// The range is centred on zero, so each row shifts either way by up to 0.1.
			randomTransDisplacementMax = 0.1f;
		}


		//option for path
		boolean twistThePattern = false;
		float probaToTwistThePattern = 0.4f;
		if (rand.nextFloat() < probaToTwistThePattern)
		{
			twistThePattern = true;
		}

		// Both are drawn on every call, even for patterns that ignore them. rand0or1 picks the
		// side for ALL_IN_MIDDLE's first coin line, and randNegPosSign sets the bend direction for
		// ALL_IN_MIDDLE and STRAIGHT_RANDOM_LINE and the nudge direction in THREE_PER_ROW.
		float rand0or1 = rand.nextFloat() < 0.5f ? 0 : 1;
		float randNegPosSign = rand.nextFloat() < 0.5f ? 1 : -1;



		// The first pattern overrides everything drawn so far, a forced id included. It gets
		// obstacles along both borders, six rows 40 apart, and a radius that starts at 0.095 and
		// drops by 0.004 per row, ending at 0.075 on the sixth. It also gets no coins, because
		// canAddCoins is cleared below.
		if (firstPattern)
		{
			patternIdObstacles = PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS;
			cylinderTextureId = ELEMS_TEXTURE_PATTERN_TEXTURE_ORANGE_GRAY_STRIPES;
			countObstacles = 6;
			obstacleRadius = 0.095f;
			obstacleConstantRadiusIncrease = -0.004f;
			distanceBetweenObstacles = 40;
			useRandomRadiusValue = false;
			useRandomDisplacementValue = false;
			twistThePattern = false;
		}

		// The special ids replace the drawn sizes and switch off random radius, displacement and
		// twist. They run after the firstPattern block, which never selects them.
		switch (patternIdObstacles)
		{
			case PATTERN_BUNCH_OF_SMALL_ELEMENTS:
				countObstacles = jojo.utils.utils.Utils.GetRandomValue(10, 16);
				cylinderTextureId = ELEMS_TEXTURE_PATTERN_TEXTURE_BLACK;
				distanceBetweenObstacles = 20;
				obstacleRadius = 0.032f;
				cylinderHeightRadiusRatio = 30;
				useRandomRadiusValue = false;
				useRandomDisplacementValue = false;
				twistThePattern = false;
			break;
			case PATTERN_RANDOM_FOR_SPIRAL:
				countObstacles = 20;
				cylinderTextureId = ELEMS_TEXTURE_PATTERN_TEXTURE_BLUE;
				distanceBetweenObstacles = 27;
				useRandomRadiusValue = false;
				useRandomDisplacementValue = false;
				twistThePattern = false;
			break;

			case PATTERN_RANDOM_FOR_STRAIGHT_TIGHT_TRACK:
				countObstacles = 20;
				cylinderTextureId = ELEMS_TEXTURE_PATTERN_TEXTURE_ORANGE_METAL;
				distanceBetweenObstacles = 30;	
				obstacleRadius = 0.09f;
				cylinderHeightRadiusRatio = 11;
				useRandomRadiusValue = false;
				useRandomDisplacementValue = false;
				twistThePattern = false;
			break;
		}

		//Create Path for cylinders
		pgdCylinders.itemType = 0;
		pgdCylinders.patternId = patternIdObstacles;
		pgdCylinders.countObstacles = countObstacles;
		pgdCylinders.distanceBetweenObstacles = distanceBetweenObstacles;
		pgdCylinders.distanceAtEndOfPattern = distanceBetweenObstacles;
		pgdCylinders.obstacleRadius = obstacleRadius;
		pgdCylinders.obstacleRadiusRandomIncreaseMin = radiusRandomIncreaseMin;
		pgdCylinders.obstacleRadiusRandomIncreaseMax = radiusRandomIncreaseMax;
		pgdCylinders.obstacleUseRandomRadiusValue = useRandomRadiusValue;
		pgdCylinders.obstacleConstantRadiusIncrease = obstacleConstantRadiusIncrease;
		pgdCylinders.cylinderHeightRadiusRatio = cylinderHeightRadiusRatio;
		pgdCylinders.cylinderTextureId = cylinderTextureId;
		pgdCylinders.useRandomDisplacementValue = useRandomDisplacementValue;
		pgdCylinders.randomTransDisplacementMin = randomTransDisplacementMin;
		pgdCylinders.randomTransDisplacementMax = randomTransDisplacementMax;

		//Create path for coins
		pgdCoins.itemType = 1;
		pgdCoins.patternId = 0; //no pattern by default
		pgdCoins.countObstacles = countObstacles;
		pgdCoins.distanceBetweenObstacles = distanceBetweenObstacles;
		pgdCoins.distanceAtEndOfPattern = 0.5f * distanceBetweenObstacles;
		pgdCoins.obstacleRadius = 0.1f;
		pgdCoins.obstacleRadiusRandomIncreaseMin = 0.0f;
		pgdCoins.obstacleRadiusRandomIncreaseMax = 0.0f;
		pgdCoins.obstacleUseRandomRadiusValue = false;
		pgdCoins.obstacleConstantRadiusIncrease = 0.0f;


		TrackRowItemsDescriptor newPatternCoins = null;

		//we can add coins
		boolean canAddCoins = true;
		if (firstPattern)
		{
			canAddCoins = false;
		}


		TrackRowItemsDescriptor newPatternObstacles = null;

		// Each case fills newPatternObstacles and, when canAddCoins is set, newPatternCoins. An id
		// with no case leaves both null, and null is returned.
		switch (patternIdObstacles)
		{
			// The obstacle descriptor is switched to itemType 1 here, so this section holds only
			// straight coin lines at random positions from 0.15 to 0.85. It gets one line when r
			// <= 0.15, two lines when 0.15 < r <= 0.7, and three lines above that.
			case PATTERN_TYPE_NONE:
			{
				//classical pattern !!!
				float poscoins;

				pgdCylinders.itemType = 1;
				poscoins = 0.15f + rand.nextFloat() * 0.7f; 
				pgdCylinders.SetPath(poscoins, poscoins, poscoins, poscoins);
				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				float r = rand.nextFloat();
				if (r > 0.15f)
				{
					poscoins = 0.15f + rand.nextFloat() * 0.7f; 
					pgdCylinders.SetPath(poscoins, poscoins, poscoins, poscoins);
					TrackRowItemsDescriptor newPatternObstacles2 = GeneratePatternSingle(difficultyFactor, pgdCylinders);
					newPatternObstacles.CombineRows(newPatternObstacles2);

					if (r > 0.7f)
					{
						poscoins = 0.15f + rand.nextFloat() * 0.7f; 
						pgdCylinders.SetPath(poscoins, poscoins, poscoins, poscoins);
						newPatternObstacles2 = GeneratePatternSingle(difficultyFactor, pgdCylinders);
						newPatternObstacles.CombineRows(newPatternObstacles2);
					}
				}


				// Restores itemType 0 so that the copy into resultingPattern matches the other
				// cases.
				pgdCylinders.itemType = 0;
			}
			break;

			case PATTERN_TYPE_LEFT_TO_RIGHT:
			{
				//generate simple path
				float curveValue = 0;
				float offsetFactorFromMiddleCoeff = 0.1f;

				// Twist pulls the two middle control values outward by curveValue: with 0.2 they
				// become 0.133 and 0.867 instead of 1/3 and 2/3.
				if (twistThePattern)
				{
					curveValue = 0.1f + rand.nextFloat() * 0.2f;
					offsetFactorFromMiddleCoeff = 0.1f + rand.nextFloat() * 0.2f;
				}

				pgdCylinders.SetPath(0, 1.0f / 3.0f - curveValue, 2.0f / 3.0f + curveValue, 1, offsetFactorFromMiddleCoeff);

				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					// The inner control values 1.2 and -0.10 lie outside 0..1, so this coin line
					// swings across the track instead of running straight.
					pgdCoins.patternId = 2;
					pgdCoins.SetPath(0.6f, 1.2f, -0.10f, 0.45f, 0.4f);
					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
				}
			}
			break;

			case PATTERN_TYPE_RIGHT_TO_LEFT:
			{
				float curveValue = 0;
				float offsetFactorFromMiddleCoeff = 0.1f;

				if (twistThePattern)
				{
					curveValue = 0.1f + rand.nextFloat() * 0.2f;
					offsetFactorFromMiddleCoeff = 0.1f + rand.nextFloat() * 0.2f;
				}

				pgdCylinders.SetPath(1, 2.0f / 3.0f + curveValue, 1.0f / 3.0f - curveValue, 0, offsetFactorFromMiddleCoeff);
				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					pgdCoins.patternId = 1;
					pgdCoins.SetPath(0.4f, -0.20f, 1.1f, 0.65f, 0.4f);
					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
				}
			}
			break;

			// The obstacles stay on the centre line. With twist, the middle control values split
			// by a signed curveValue, so the line forms an S whose direction randNegPosSign picks.
			case PATTERN_TYPE_ALL_IN_MIDDLE:
			{
				float curveValue = 0;

				if (twistThePattern)
				{
					curveValue = (0.1f + rand.nextFloat() * 0.2f) * randNegPosSign;
				}

				pgdCylinders.SetPath(0.5f, 0.5f - curveValue, 0.5f + curveValue, 0.5f);
				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					// Half the time the coins run in straight lines beside the centre. The first
					// is on side rand0or1, between 0.15 and 0.4 for side 0 or between 0.65 and 0.9
					// for side 1. With chance 0.6 a second line is added on the other side,
					// between 0.6 and 0.85 or between 0.1 and 0.35.
					if (rand.nextFloat() < 0.5f)
					{
						//rand0or1 = is the pattern on left (0) or right

						pgdCoins.patternId = 4;
						float poscoins = 0.15f + rand.nextFloat() * 0.25f + 0.5f * rand0or1; //use the correct side !!
						pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
						newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);

						//second coins ?
						if (rand.nextFloat() < 0.6f)
						{
							poscoins = 0.85f - rand.nextFloat() * 0.25f - 0.5f * rand0or1; //use the other side !!
							pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
							TrackRowItemsDescriptor patternCoins2 = GeneratePatternSingle(difficultyFactor, pgdCoins);
							newPatternCoins.CombineRows(patternCoins2);
						}
					}
					else
					{
						// Otherwise, r below 0.2 gives the coin curve used with LEFT_TO_RIGHT, r
						// from 0.2 to 0.4 gives the one used with RIGHT_TO_LEFT, and the remaining
						// 60% gets both curves merged under patternId 7.
						float r = rand.nextFloat();
						if (r < 0.4f) //mild chance to have crossing coins
						{
							if (r < 0.2f)
							{
								pgdCoins.patternId = 2;
								pgdCoins.SetPath(0.6f, 1.2f, -0.10f, 0.45f, 0.4f);
								newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);

							}
							else
							{
								pgdCoins.patternId = 1;
								pgdCoins.SetPath(0.4f, -0.20f, 1.1f, 0.65f, 0.4f);
								newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
							}

						}
						else
						{
							pgdCoins.patternId = 7;
							pgdCoins.SetPath(0.6f, 1.2f, -0.10f, 0.45f, 0.4f);
							newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);

							pgdCoins.SetPath(0.4f, -0.20f, 1.1f, 0.65f, 0.4f);
							TrackRowItemsDescriptor patternCoins2 = GeneratePatternSingle(difficultyFactor, pgdCoins);
							newPatternCoins.CombineRows(patternCoins2);
						}
					}
				}
			}
			break;

			// Two opposite sweeps are merged row by row, so their lines cross. The coins get one
			// straight line anywhere from 0.05 to 0.95.
			case PATTERN_LEFT_TO_RIGHT_AND_RIGHT_TO_LEFT_CROSSING:
			{
				float curveValue = 0;
				float offsetFactorFromMiddleCoeff = 0.1f;

				if (twistThePattern)
				{
					curveValue = 0.1f + rand.nextFloat() * 0.2f;
					offsetFactorFromMiddleCoeff = 0.1f + rand.nextFloat() * 0.2f;
				}

				pgdCylinders.SetPath(0, 1.0f / 3.0f - curveValue, 2.0f / 3.0f + curveValue, 1, offsetFactorFromMiddleCoeff);
				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				pgdCylinders.SetPath(1, 2.0f / 3.0f + curveValue, 1.0f / 3.0f - curveValue, 0, offsetFactorFromMiddleCoeff);
				TrackRowItemsDescriptor newPatternObstacles2 = GeneratePatternSingle(difficultyFactor, pgdCylinders);
				newPatternObstacles.CombineRows(newPatternObstacles2);

				if (canAddCoins)
				{
					pgdCoins.patternId = 4;
					float poscoins = 0.05f + rand.nextFloat() * 0.9f; 
					pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
				}
			}
			break;

			case PATTERN_THREE_PER_ROW:
			case PATTERN_TWO_PER_ROW_NEAR_THE_BORDERS:
			{
				// The two lines start and end at 0.95 and 0.05 and bend inward by curveValue at
				// their middle control values, only 60% as far for THREE_PER_ROW, which also adds
				// a straight middle line at 0.5. The coins go between the border lines, from 0.2
				// to 0.8.
				float curveValue = 0;
				if (twistThePattern)
				{
					curveValue = 0.1f + rand.nextFloat() * 0.2f;
				}

				if (patternIdObstacles == PATTERN_THREE_PER_ROW)
				{
					curveValue *= 0.6f;
				}

				pgdCylinders.SetPath(0.95f, 0.95f - curveValue, 0.95f - curveValue, 0.95f);
				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				pgdCylinders.SetPath(0.05f, 0.05f + curveValue, 0.05f + curveValue, 0.05f);
				TrackRowItemsDescriptor newPatternObstacles2 = GeneratePatternSingle(difficultyFactor, pgdCylinders);
				newPatternObstacles.CombineRows(newPatternObstacles2);

				if (patternIdObstacles == PATTERN_THREE_PER_ROW)
				{
					pgdCylinders.SetPath(0.5f, 0.5f, 0.5f, 0.5f); //middle
					newPatternObstacles2 = GeneratePatternSingle(difficultyFactor, pgdCylinders);
					newPatternObstacles.CombineRows(newPatternObstacles2);
				}

				if (canAddCoins)
				{
					//If we have cylinders on the two side, we ONLY put coins in the middle
					pgdCoins.patternId = 4;


					float poscoins = 0.2f + rand.nextFloat() * 0.6f; 
					pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);

					//PATTERN_THREE_PER_ROW => add coins on the left or right (avoid "every time" coins on the middle)
					if (patternIdObstacles == PATTERN_THREE_PER_ROW)
					{
						// THREE_PER_ROW's second coin line is pushed 0.2 away when it lies within
						// 0.1 of the middle line: 0.55 with randNegPosSign -1 becomes 0.35.
						poscoins = 0.2f + rand.nextFloat() * 0.6f; 
						if (Math.abs(poscoins - 0.5f) < 0.1f)
						{
							poscoins += 0.2f * randNegPosSign; //not pretty but works
						}
						pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
						TrackRowItemsDescriptor patternCoins2 = GeneratePatternSingle(difficultyFactor, pgdCoins);
						newPatternCoins.CombineRows(patternCoins2);
					}
				}
			}
			break;

			case PATTERN_TYPE_STRAIGHT_RANDOM_LINE:
			{
				float curveValue = 0;

				if (twistThePattern)
				{
					curveValue = (0.1f + rand.nextFloat() * 0.2f) * randNegPosSign;
				}

				//find a random position for the pattern
				float pos = 0.05f + rand.nextFloat() * 0.9f;

				if (patternRestriction != null)
				{
					if (patternRestriction.transValueForPatternStraightRandomLine >= 0)
					{
						pos = patternRestriction.transValueForPatternStraightRandomLine;
					}
				}

				pgdCylinders.SetPath(pos, pos + curveValue, pos - curveValue, pos);
				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					//keep the coins away from the obstacle line
					pgdCoins.patternId = 4;
					float poscoins = 0.05f + rand.nextFloat() * 0.9f; 
					// A coin line within 0.2 of pos jumps half the track into the other half: with
					// pos 0.3, coins at 0.4 move to 0.9.
					if (Math.abs(poscoins - pos) < 0.2f)
					{
						if (poscoins < 0.5f)
						{
							poscoins += 0.5f;
						}
						else
						{
							poscoins -= 0.5f;
						}
					}
					pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
				}
			}
			break;

			case PATTERN_ZIGZAG:
			{

				int size; //0=Max first, 1=Min first
				if (rand.nextFloat() < 0.5f)
				{
					size = 0;
				}
				else
				{
					size = 1;
				}

				// Builds countZigzag sweeps of countObstacles rows each, alternating direction
				// through size and joined end to end into one list. Each sweep gets its own coin
				// run: one line between 0.3 and 0.7, and half the time a second line.
				int countZigzag = jojo.utils.utils.Utils.GetRandomValue(4, 6);

				float curveValue = 0;
				float offsetFactorFromMiddleCoeff = 0.1f;

				if (twistThePattern)
				{
					curveValue = 0.1f + rand.nextFloat() * 0.2f;
					offsetFactorFromMiddleCoeff = 0.1f + rand.nextFloat() * 0.2f;
				}

				pgdCoins.patternId = 8;
				TrackRowItemsDescriptor coinPattern;

				for (int i = 0; i < countZigzag; i++)
				{
					if (size == 0)
					{
						pgdCylinders.SetPath(1, 2.0f / 3.0f + curveValue, 1.0f / 3.0f - curveValue, 0, offsetFactorFromMiddleCoeff);
					}
					else
					{
						pgdCylinders.SetPath(0, 1.0f / 3.0f - curveValue, 2.0f / 3.0f + curveValue, 1, offsetFactorFromMiddleCoeff);
					}
					TrackRowItemsDescriptor pattern = GeneratePatternSingle(difficultyFactor, pgdCylinders);

					if (newPatternObstacles == null)
					{
						newPatternObstacles = pattern;
					}
					else
					{
						// The other cases call CombineRows on the list's head; calling it on the
						// current last row places each new sweep after the previous one instead of
						// on top of it.
						TrackRowItemsDescriptor lastRow = newPatternObstacles.GetLastRow();
						if (lastRow != null)
						{
							lastRow.CombineRows(pattern);
						}
					}


					if (canAddCoins)
					{
						//add alternate grid
						float poscoins = 0.30f + rand.nextFloat() * 0.4f; 
						pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
						coinPattern = GeneratePatternSingle(difficultyFactor, pgdCoins);

						//to avoid the same kind of pattern all the times
						if (rand.nextFloat() > 0.5f)
						{
							float poscoinsB = 0.30f + rand.nextFloat() * 0.4f; 
							// When the two lines are within 0.2 of each other, the second moves
							// 0.2 away: 0.45 and 0.5 become 0.45 and 0.7, because 0.5 is not above
							// 0.5.
							if (Math.abs(poscoinsB - poscoins) < 0.2f)
							{
								if (poscoinsB > 0.5f)
								{
									poscoinsB -= 0.2f;
								}
								else
								{
									poscoinsB += 0.2f;
								}
							}

							pgdCoins.SetPath(poscoinsB, poscoinsB, poscoinsB, poscoinsB);
							TrackRowItemsDescriptor coinPatternB = GeneratePatternSingle(difficultyFactor, pgdCoins);
							coinPattern.CombineRows(coinPatternB);
						}


						if (newPatternCoins == null)
						{
							newPatternCoins = coinPattern;
						}
						else
						{
							TrackRowItemsDescriptor lastRow = newPatternCoins.GetLastRow();
							if (lastRow != null)
							{
								lastRow.CombineRows(coinPattern);
							}
						}
					}

					// Flips the direction for the next sweep.
					size = (size + 1) % 2;
				}
			}
			break;


			case PATTERN_BUNCH_OF_SMALL_ELEMENTS:
			{
				// With no path, GeneratePatternSingle turns the index it draws from these weights
				// into the number of items at random positions in the row. Weights 0, 1.5, 3, 2, 1
				// give 1 to 4 obstacles per row, 2 with chance 3 / 7.5 = 40%; the coin weights
				// give 1 to 3 coins, 2 with chance 50%.
				pgdCylinders.patternUsePath = false;
				pgdCylinders.patternAddRandomElement = true;
				pgdCylinders.SetTabProba(0, 1.5f, 3, 2, 1);
				pgdCylinders.randomElementMinCoeff = 0.0f;
				pgdCylinders.randomElementMaxCoeff = 1.0f;


				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					pgdCoins.patternId = PATTERN_BUNCH_OF_SMALL_ELEMENTS;
					pgdCoins.patternUsePath = false;
					pgdCoins.patternAddRandomElement = true;
					pgdCoins.SetTabProba(0, 1.0f, 3, 2, 0);
					pgdCoins.randomElementMinCoeff = 0.0f;
					pgdCoins.randomElementMaxCoeff = 1.0f;

					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
				}
			}
			break;

			case PATTERN_RANDOM_FOR_SPIRAL:
			{
				pgdCylinders.patternUsePath = false;
				pgdCylinders.patternAddRandomElement = true;
				// Obstacle weights 0, 1, 3, 1, 0 give 1 to 3 per row, 2 with chance 60%.
				pgdCylinders.SetTabProba(0, 1, 3, 1, 0);
				pgdCylinders.randomElementMinCoeff = 0.0f;
				pgdCylinders.randomElementMaxCoeff = 1.0f;

				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					pgdCoins.patternId = PATTERN_RANDOM_FOR_SPIRAL;
					pgdCoins.patternUsePath = false;
					pgdCoins.patternAddRandomElement = true;
					pgdCoins.SetTabProba(0, 1, 3, 2, 0);
					pgdCoins.randomElementMinCoeff = 0.0f;
					pgdCoins.randomElementMaxCoeff = 1.0f;

					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);
				}
			}
			break;


			case PATTERN_RANDOM_FOR_STRAIGHT_TIGHT_TRACK:
			{
				pgdCylinders.patternUsePath = false;
				pgdCylinders.patternAddRandomElement = true;
				// These weights leave most rows empty. At difficulty 0 they are 15, 2, 1: a row is
				// empty with chance 15/18 (about 83%), has one obstacle 11% of the time and two
				// 5.6%. At difficulty 1 they become 15, 4, 2, giving 71%, 19% and 9.5%. The coins
				// get one to three straight lines, split as in the NONE case.
				pgdCylinders.SetTabProba(15, 2.0f + 2 * difficultyFactor, 1.0f + difficultyFactor, 0, 0); 
				pgdCylinders.randomElementMinCoeff = 0.0f;
				pgdCylinders.randomElementMaxCoeff = 1.0f;

				newPatternObstacles = GeneratePatternSingle(difficultyFactor, pgdCylinders);

				if (canAddCoins)
				{
					pgdCoins.patternId = PATTERN_RANDOM_FOR_STRAIGHT_TIGHT_TRACK;

					float poscoins = 0.15f + rand.nextFloat() * 0.7f; 
					pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
					newPatternCoins = GeneratePatternSingle(difficultyFactor, pgdCoins);

					//sometimes add a second or third line of coins
					float r = rand.nextFloat();
					if (r > 0.15f)
					{
						poscoins = 0.15f + rand.nextFloat() * 0.7f; 
						pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
						TrackRowItemsDescriptor newPatternCoins2 = GeneratePatternSingle(difficultyFactor, pgdCoins);
						newPatternCoins.CombineRows(newPatternCoins2);

						if (r > 0.7f)
						{
							poscoins = 0.15f + rand.nextFloat() * 0.7f; 
							pgdCoins.SetPath(poscoins, poscoins, poscoins, poscoins);
							newPatternCoins2 = GeneratePatternSingle(difficultyFactor, pgdCoins);
							newPatternCoins.CombineRows(newPatternCoins2);
						}
					}
				}
			}
			break;
		}


		//By default : interleave 
		if (!firstPattern && newPatternCoins != null)
		{
			// Coins are merged into the obstacle list half a spacing out of step, so they fall
			// between obstacle rows. The first pattern is built without coins and skips this.
			newPatternObstacles.InterleavePattern(newPatternCoins, 0.5f * distanceBetweenObstacles);
		}

		if (resultingPattern != null)
		{
			// Copies the obstacle settings out, because the next call overwrites pgdCylinders.
			resultingPattern.Set(pgdCylinders);
		}

		return newPatternObstacles;					
	}	



	/**
	 * Turns one descriptor into countObstacles rows, each distanceBetweenObstacles after the
	 * previous, followed by an empty RowType 0 row at distanceAtEndOfPattern. countObstacles must
	 * be at least 1, because the end row is linked from currentRow. Path mode needs at least 2,
	 * otherwise the progress is 0 / 0 in float arithmetic.
	 */
	private static TrackRowItemsDescriptor GeneratePatternSingle(float difficultyFactor, PatternGeneratorDescriptor pgd)
	{
		TrackRowItemsDescriptor firstRow = null;
		TrackRowItemsDescriptor currentRow = null;

		float radiusConstantIncrease = 0;

		for (int i = 0; i < pgd.countObstacles; i++)
		{
			TrackRowItemsDescriptor row = new TrackRowItemsDescriptor();
			row.RowType = 1;
			row.PatternType = pgd.patternId;

			if (pgd.patternUsePath)
			{
				TrackItemDescriptor item = new TrackItemDescriptor();

				// Progress runs from 0 to 1 over the rows (0, 0.25, 0.5, 0.75, 1 for five rows).
				// It is first remapped through the Bezier over pathCoeff, and that result is the
				// parameter of the Bezier over pathCPs that gives the transversal position.
				float coeff = (float)i / (pgd.countObstacles - 1);
				float pathValue = jojo.utils.math.Geometry3D.CubicBezier(coeff, pgd.pathCoeff[0], pgd.pathCoeff[1], pgd.pathCoeff[2], pgd.pathCoeff[3]);
				float transValue = jojo.utils.math.Geometry3D.CubicBezier(pathValue, pgd.pathCPs[0], pgd.pathCPs[1], pgd.pathCPs[2], pgd.pathCPs[3]);

				// The result is not clamped, so a line at 0.95 can land up to 0.1 beyond it in
				// either direction.
				if (pgd.useRandomDisplacementValue)
				{
					transValue += jojo.utils.utils.Utils.GetRandomValue(pgd.randomTransDisplacementMin, pgd.randomTransDisplacementMax);
				}

				item.itemTransversalRatio = transValue;
				// radiusConstantIncrease grows by obstacleConstantRadiusIncrease after each row,
				// so row 0 gets the base radius; the random multiplier is applied to that sum.
				item.itemRadiusRatio = pgd.obstacleRadius + radiusConstantIncrease;

				if (pgd.obstacleUseRandomRadiusValue)
				{
					item.itemRadiusRatio *= jojo.utils.utils.Utils.GetRandomValue(pgd.obstacleRadiusRandomIncreaseMin, pgd.obstacleRadiusRandomIncreaseMax);
				}
				
				item.cylinderHeightRadiusRatio = pgd.cylinderHeightRadiusRatio;
				item.cylinderTextureId = pgd.cylinderTextureId;
				item.itemType = pgd.itemType;

				row.AddListItems(item);
			}

			if (pgd.patternAddRandomElement)
			{
				// Can run alongside path mode in the same row. A drawn index of 0, or -1 from a
				// failed pick, adds nothing.
				int count = GetRandomIndexFromTabOfProba(pgd.proba);

				while (count > 0)
				{
					TrackItemDescriptor item = new TrackItemDescriptor();

					item.itemTransversalRatio = jojo.utils.utils.Utils.GetRandomValue(pgd.randomElementMinCoeff, pgd.randomElementMaxCoeff);
					item.itemRadiusRatio = pgd.obstacleRadius + radiusConstantIncrease;

					if (pgd.obstacleUseRandomRadiusValue)
					{
						item.itemRadiusRatio *= jojo.utils.utils.Utils.GetRandomValue(pgd.obstacleRadiusRandomIncreaseMin, pgd.obstacleRadiusRandomIncreaseMax);
					}

					item.cylinderHeightRadiusRatio = pgd.cylinderHeightRadiusRatio;
					item.cylinderTextureId = pgd.cylinderTextureId;
					item.itemType = pgd.itemType;

					row.AddListItems(item);
					count--;
				}
			}

			radiusConstantIncrease += pgd.obstacleConstantRadiusIncrease;

			if (firstRow == null)
			{
				firstRow = row;
				currentRow = row;
			}
			else
			{
				currentRow.NextRow = row;
				currentRow.DistanceToNextRow = pgd.distanceBetweenObstacles;
				currentRow = row;
			}
		}


		//last row
		TrackRowItemsDescriptor lastRow = new TrackRowItemsDescriptor();
		lastRow.ListItems = null;
		lastRow.RowType = 0;
		lastRow.PatternType = pgd.patternId;

		currentRow.NextRow = lastRow;
		currentRow.DistanceToNextRow = pgd.distanceAtEndOfPattern;

		return firstRow;		
	}


	/**
	 * r is uniform in [0, sum), and the first index whose running total exceeds r wins. With
	 * weights 0, 1, 3 (sum 4), r = 0.5 gives 1 and r = 2 gives 2. A zero weight is never picked,
	 * because r must be strictly below the total. Returns -1 when no index qualifies, as with an
	 * all-zero table where r is 0.
	 */
	private static int GetRandomIndexFromTabOfProba(float[] tabProba)
	{
		//compute sum
		float sumProba = 0;
		for (int i = 0; i < tabProba.length; i++)
		{
			sumProba += tabProba[i];
		}


		float offset = 0;
		float r = rand.nextFloat() * sumProba;
		for (int i = 0; i < tabProba.length; i++)
		{
			if (r < tabProba[i] + offset)
			{
				return i;
			}
			offset += tabProba[i];
		}
		return -1;
	}




	//handle special items output
	private static float[] SpecialItemsProbaBonus = null;
	/**
	 * Three bonus entries with ids 4, 5 and 6, four malus entries, and a two-entry table that
	 * weighs bonus against malus. All are built lazily and keep their values across calls.
	 */
	private static int[] SpecialItemsBonusId = null;
	private static float[] SpecialItemsProbaMalus = null;	
	private static int[] SpecialItemsMalusId = null;
	private static float[] SpecialItemsProbaToGetBonus = null;	

	/**
	 * Chooses bonus or malus, then one id within that group, each time favouring what has not come
	 * out recently. Returns -1 only when the pick within the group fails.
	 */
	private static int GetSpecialItemId()
	{
		int result = -1;
		int bonusOrMalus = 0;


		if (SpecialItemsProbaBonus == null)
		{
			SpecialItemsProbaBonus = new float[3];
			for (int i = 0; i < 3; i++)
			{
				SpecialItemsProbaBonus[i] = 0;
			}
			SpecialItemsBonusId = new int[3];
			SpecialItemsBonusId[0] = 4;
			SpecialItemsBonusId[1] = 5;
			SpecialItemsBonusId[2] = 6;

		}

		if (SpecialItemsProbaMalus == null)
		{
			SpecialItemsProbaMalus = new float[4];
			for (int i = 0; i < 4; i++)
			{
				SpecialItemsProbaMalus[i] = 0;
			}

			SpecialItemsMalusId = new int[4];
			SpecialItemsMalusId[1] = 1;
			SpecialItemsMalusId[2] = 2;
			SpecialItemsMalusId[3] = 3;
		}

		if (SpecialItemsProbaToGetBonus == null)
		{
			SpecialItemsProbaToGetBonus = new float[2];
			SpecialItemsProbaToGetBonus[0] = 100; //Bonus
			SpecialItemsProbaToGetBonus[1] = 100; //Malus
		}


		//BONUS PROBA INCREASE
		int increasePercent = 0; 
		Booster boosterBonusProbaIncrease = Booster.GetBooster(7);
		if (boosterBonusProbaIncrease != null)
		{
			increasePercent = Common.Clamp(boosterBonusProbaIncrease.GetNumberAttributedWithLevel(boosterBonusProbaIncrease.GetBoosterCurrentLevel()), 0, 100);
		}

		// Both side weights grow by 100 per call, and bonus also by booster 7's clamped percent.
		// Only the side picked is reset to 100, so the other keeps growing. With no booster the
		// first call weighs 200 against 200; if bonus wins, the next call weighs 200 against 300,
		// giving malus 60%.
		SpecialItemsProbaToGetBonus[0] = 100 + increasePercent + SpecialItemsProbaToGetBonus[0]; //Correction with boosters
		SpecialItemsProbaToGetBonus[1] = 100 + SpecialItemsProbaToGetBonus[1]; //Malus is nominal

		bonusOrMalus = GetRandomIndexFromTabOfProba(SpecialItemsProbaToGetBonus);
		if (bonusOrMalus == 0)
		{
			SpecialItemsProbaToGetBonus[0] = 100; //Reset
		}
		else
		{
			SpecialItemsProbaToGetBonus[1] = 100; //Reset
		}



		float[] arrayBonus;
		int[] arrayBonusId;

		if (bonusOrMalus == 0)
		{
			arrayBonus = SpecialItemsProbaBonus;
			arrayBonusId = SpecialItemsBonusId;
		}
		else
		{
			arrayBonus = SpecialItemsProbaMalus;
			arrayBonusId = SpecialItemsMalusId;
		}

		//All entries get the same increase
		for (int i = 0; i < arrayBonus.length; i++)
		{
			arrayBonus[i] += 1;
		}

		// Every entry gains 1 per call, and the one picked drops to 0 because -length * 0.7 is
		// always negative and is clamped. For the bonus group the first call weighs 1, 1, 1, a
		// third each; if index 0 wins, the next call weighs 1, 2, 2, so index 0 comes back with
		// chance 1/5.
		int randomId = GetRandomIndexFromTabOfProba(arrayBonus);
		// The bounds check catches -1 from a failed pick, which leaves result at -1.
		if (randomId >= 0 && randomId < arrayBonus.length && randomId < arrayBonusId.length)
		{
			//reset array entry somewhat
			//we allow same special item several times in a row, but not too often
			arrayBonus[randomId] = -arrayBonus.length * 0.7f; 
			if (arrayBonus[randomId] < 0) 
			{
				arrayBonus[randomId] = 0;
			}
			result = arrayBonusId[randomId]; 
		}

		return result;
	}

}
