package jojo.skyball3.levels;

import java.util.ArrayList;
import java.util.Random;

import jojo.skyball3.engine.TrackControlPoint;
import jojo.skyball3.engine.TrackElementDescription;
import jojo.skyball3.engine.TrackPortionBorderDescription;
import jojo.skyball3.engine.TrackPosition;
import jojo.utils.math.Common;
import jojo.utils.math.Maths;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec3f;
import jojo.utils.utils.MutableBoolean;
import jojo.utils.utils.Utils;

public class LevelGenerator
{
	/**
	 * NONE, ONE_SIDE_ONLY and BOTH_SIDE are only choices made inside this class. The side stored
	 * in a border description is always LEFT or RIGHT, even though some of the values are equal.
	 */
	final static private int TRACK_BORDER_NONE      = 0; 
	final static private int TRACK_BORDER_ONE_SIDE_ONLY      = 1; 
	final static private int TRACK_BORDER_BOTH_SIDE     = 2; //other way for it: = TRACK_BORDER_RIGHT | TRACK_BORDER_LEFT
	final static private int TRACK_BORDER_RIGHT = 1;
	final static private int TRACK_BORDER_LEFT  = 0;
	final static private int TRACK_BORDER_ALTERNATE = 2;
	
	/* bonus types when traveling in the wipeout, sent with the border description */
	final static private int TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK = 0;
	final static private int TRACK_WIPEOUT_BONUS_STRAIGHT_BETWEEN_BORDER_AND_CENTER = 1;
	final static private int TRACK_WIPEOUT_BONUS_CLOSE_TO_BORDER_LEFT = 2;
	final static private int TRACK_WIPEOUT_BONUS_CLOSE_TO_BORDER_RIGHT = 3;
	final static private int TRACK_WIPEOUT_BONUS_FROM_LEFT_TO_RIGHT = 4;
	final static private int TRACK_WIPEOUT_BONUS_FROM_RIGHT_TO_LEFT = 5;
	final static private int TRACK_WIPEOUT_BONUS_ZIGZAG_LIGHT = 6;
	final static private int TRACK_WIPEOUT_BONUS_ZIGZAG_MEDIUM = 7;
	final static private int TRACK_WIPEOUT_BONUS_ZIGZAG_STRONG = 8;
	final static private int TRACK_WIPEOUT_BONUS_MIDDLE_LEFT_AND_RIGHT = 9;
	final static private int TRACK_WIPEOUT_BONUS_MIDDLE_LEFT_AND_RIGHT_AND_CENTER_ALTERNATE = 10;
	final static private int TRACK_WIPEOUT_BONUS_COUNT = 11;
	
	final static private int TRACK_TYPE_PATTERN_STRAIGHT = 0;
	final static private int TRACK_TYPE_PATTERN_TURN = 1;
	final static private int TRACK_TYPE_PATTERN_180 = 2;
	final static private int TRACK_TYPE_PATTERN_COUNT = 3;

	// tab used for the max value of increases for apparition of new entity
	static private float[] tabProbaCountEntitiesPerTrack = new float[5]; 

	
	// control point for various type of track portion
	private static Vec3f[] CPPortion_straight = 
	{
		new Vec3f(0.0f,0.0f,0.0f),		  
		new Vec3f(0.0f,0.0f,150.0f),	  
		new Vec3f(0.0f,0.0f,300.0f),	  
		new Vec3f(0.0f,0.0f,450.0f),    
	};
	/**
	 * Index-aligned with CPPortion_straight: entry i bounds the random offset of point i on each
	 * axis, so both arrays must have the same length.
	 */
	private static Vec3f[] CPPortion_straight_randomMaxValue = 
	{
		new Vec3f(0.0f,0.0f,0.0f),		  
		new Vec3f(0.0f,0.0f,30.0f),	  
		new Vec3f(50.0f,50.0f,40.0f),	  
		new Vec3f(60.0f,60.0f,40.0f),    
	};
	
	private static Vec3f[] CPPortion_Turn90 = 
	{
			new Vec3f(0.0f,0.0f,0.0f),		  
			new Vec3f(0.0f,0.0f,125.0f),	  
			new Vec3f(40.0f,0.0f,250.0f),	  
			new Vec3f(220.0f,0.0f,250.0f),	  
	};
	private static Vec3f[] CPPortion_Turn90_randomMaxValue = 
	{
			new Vec3f(0.0f,0.0f,0.0f),		  
			new Vec3f(0.0f,0.0f,50.0f),	  
			new Vec3f(30.0f,30.0f,50.0f),	  
			new Vec3f(40.0f,40.0f,40.0f),	  
	};
	private static Vec3f[] CPPortion_180 = 
	{
			new Vec3f(0.0f,0.0f,0.0f),		  
			new Vec3f(0.0f,0.0f,200.0f),	  
			new Vec3f(15.0f,150.0f,300.0f),	  
			new Vec3f(15.0f,300.0f,150.0f),	  
	};
	
	private static Vec3f[] CPPortion_Spiral = 
	{
			new Vec3f(0.0f,0.0f,0.0f),		  
			new Vec3f(0.0f,0.0f,100.0f),	  
			new Vec3f(80.0f,-80.0f,200.0f),	  
			new Vec3f(-100.0f,60.0f,300.0f),	  
	};
	private static Vec3f[] CPPortion_Spiral_randomMaxValue = 
	{
		new Vec3f(0.0f,0.0f,0.0f),		  
		new Vec3f(0.0f,0.0f,20.0f),	  
		new Vec3f(20.0f,20.0f,50.0f),	  
		new Vec3f(40.0f,40.0f,50.0f),	  
	};
	private static Vec3f[] CPPortion_180_randomMaxValue = 
	{
		new Vec3f(0.0f,0.0f,0.0f),		  
		new Vec3f(0.0f,0.0f,20.0f),	  
		new Vec3f(0.0f,20.0f,20.0f),	  
		new Vec3f(0.0f,20.0f,0.0f),	  
	};
	
	/**
	 * Scales the clamped 0 to 1 orientation factors into the increment given to each control
	 * point.
	 */
	private static float TrackOrientationIncrementMaxValue = 0.06f;
	
	private static float TrackTransversalLengthMaxValue = 15.0f;
	private static float TrackTransversalLengthMinValue = 13.0f;
	
	private static float[] probaTrackType = null;
	
	/**
	 * Static state shared by every call, so it is affected by all the tracks generated before.
	 */
	static int trackLeftBeforeSpecialTrack = 4;
	
	/**
	 * One shared generator for every random choice in this class. The sequence of draws depends on
	 * the order of the calls.
	 */
	public static Random rand = new Random();
	
	static float probaToHaveWipeoutBonus = 0.0f;
	
	
	/**
	 * This return the count of new entities per track that are allowed.
	 * We have random value , and function of the level difficulty
	 * so it should be usually positive	  
	 * @param trackId
	 * @param difficultyFactor
	 * @return
	 */
	public static int GetCountNewEntitiesToAddPerTrack(int trackId, float difficultyFactor)
	{
		int resultCount = 0;
		
		// The first three tracks never get new entities.
		if(trackId < 3)
			return resultCount;
		
		// Worked values. At difficulty 0 the table is {1, 1.5, 0, 0, 0}, so 0 entities 40% and 1
		// entity 60%. At difficulty 1 it is {0.5, 1.0, 1.5, 0.6, 0.4}, sum 4.0. Two entities
		// appear above 0.25, three above 0.7, four above 0.8.
		tabProbaCountEntitiesPerTrack[0] = 1.0f - 0.5f * difficultyFactor; //for 0 entity
		tabProbaCountEntitiesPerTrack[1] = 1.5f - 0.5f * difficultyFactor; //for 1 entity
		tabProbaCountEntitiesPerTrack[2] =-0.5f + 2.0f * difficultyFactor; //for 2 entities
		tabProbaCountEntitiesPerTrack[3] =-1.4f + 2.0f * difficultyFactor; //for 3 entities
		tabProbaCountEntitiesPerTrack[4] =-1.6f + 2.0f * difficultyFactor; //for 4 entities
		for(int i = 0;i < tabProbaCountEntitiesPerTrack.length;i++)
		{
			if(tabProbaCountEntitiesPerTrack[i] < 0)
				tabProbaCountEntitiesPerTrack[i] = 0.0f;
		}
		resultCount = GetRandomIndexFromTabOfProba(tabProbaCountEntitiesPerTrack);
		// Entry 1 is at least 1.0 for any difficulty up to 1, so -1 only comes back for
		// difficulties above that range.
		if(resultCount < 0)
			resultCount = 0;
			
		return resultCount;
	}

	
	/**
	 * return the speed that have to reach entities	  
	 * @param difficultyFactor
	 * @return
	 */
	public static float GetEntitiesSpeedToReach(float difficultyFactor)
	{
		// Gives values from 10 + 5d to 10 + 10d, so 15 to 20 at difficulty 1.
		return Utils.GetRandomValue(5.0f * difficultyFactor, 10.0f * difficultyFactor) + 10.0f;
	}
	
	
	/**
	 * return the weight that should have entities
	 * @param difficultyFactor
	 * @return
	 */
	public static float GetEntitiesWeight(float difficultyFactor)
	{
		return 1.0f + 0.3f * difficultyFactor;
	}
	
	
	/**
	 * Return the player difficulty corresponding to the distance he has traveled.
	 * 0 means no difficulty
	 * 1 means max difficulty as we set
	 * @param currentDistance
	 * @return
	 */
	public static float GetPlayerDifficultyFactor(float currentDistance)
	{
		// Grows linearly with distance: 7500 gives 0.5, and from 15000 on the value stays 1.
		return Common.Clamp(currentDistance / 15000.0f,0.0f,1.0f);
	}
		
	
	private static Vec3f[] GiveStraightPortion(float dist, Vec3f dirNormalized)
	{
		Vec3f v = dirNormalized;
		if(v == null)
			v = Vec3f.ZVector;
		// Four points evenly spaced along the direction. For 250 they are 83.3 apart and the last
		// one is at 250.
		float offs = dist / 3.0f;		
		return new Vec3f[]
		{
			new Vec3f(0.0f, 0.0f, 0.0f),
			new Vec3f(v.X * offs, v.Y * offs, v.Z * offs),
			new Vec3f(v.X * offs * 2.0f, v.Y * offs * 2.0f, v.Z * offs * 2.0f),
			new Vec3f(v.X * offs * 3.0f, v.Y * offs * 3.0f, v.Z * offs * 3.0f),
		};
	}
	
	public static void	MoveCPTowardDirection(TrackPosition lastTrackPosition, Vec3f [] CPs, Vec3f directionNormalizeds)
	{
		final int countCP = CPs.length;
		
		Vec3f [] controlPoints = new Vec3f[countCP];
		int i;
		for(i = 0;i < countCP;i++)
			controlPoints[i] = new Vec3f(CPs[i]);
		
		//generate the matrix of current track, we will compute the matrix to put in
		//track reference orientation and position
		Matrix44f matrixRotation = null;
		if(lastTrackPosition != null)
		{
			matrixRotation = new Matrix44f();
			matrixRotation.makeLookAtFromOrthonormalReference(	lastTrackPosition.m_curveTang.negateNew(),
					lastTrackPosition.m_curveNormal);		
			matrixRotation.setTranslation(lastTrackPosition.m_curvePosition);	
			for(i = 0;i < countCP;i++)
			{
				matrixRotation.transformPoint(controlPoints[i], controlPoints[i]);
			}
		}		
			
		// Needs at least two control points. The last point is re-aimed: it keeps its distance to
		// the second-to-last point but now lies along directionNormalizeds from it, so that vector
		// must have unit length for the distance to hold.
		Vec3f endDirection = controlPoints[countCP - 1].subtractNew(controlPoints[countCP - 2]);
		float dist = endDirection.length();

		Vec3f positionToReach = new Vec3f(controlPoints[countCP - 2]);
		positionToReach.addScaledVector(dist, directionNormalizeds);	
				
		Vec3f translationVector = positionToReach.subtractNew(controlPoints[countCP - 1]);				
		if(matrixRotation != null)
		{
			// The inverse takes the world-space offset back to the portion's own frame. Without a
			// previous track position the points never left that frame, so no conversion is done.
			matrixRotation.invert(matrixRotation);
			matrixRotation.transformVector(translationVector, translationVector );		
		}
		// Only the last point of CPs is moved, in place. The work above runs on copies, so the
		// caller's other points keep their values. The offset is measured in world space and
		// brought back into the portion's local frame before it is added.
		CPs[countCP - 1].add(translationVector);
	}
	
	/**
	 * Tries several rotations around the Z axis of the given CPs, placed at the end of the
	 * last track, and returns the one for which the direction between the two last CPs
	 * points the most toward the origin (biggest normalized dot product)
	 * @param lastTrackPosition
	 * @param CPs
	 * @return
	 */
	public static float getBestAngleRotationForTrackControlPoints(TrackPosition lastTrackPosition, Vec3f [] CPs)
	{
		float angle = 0.0f;
		float maxValue = -1.0f;
		
		if(lastTrackPosition != null)
		{
			final int countCP = CPs.length;
			
			Vec3f [] controlPoints = new Vec3f[countCP];
			int i;
			for(i = 0;i < countCP;i++)
				controlPoints[i] = new Vec3f();
			
			//generate the matrix of current track, we will compute the matrix to put in
			//track reference orientation and position
			Matrix44f matrixRotation = new Matrix44f();
			matrixRotation.makeLookAtFromOrthonormalReference(	lastTrackPosition.m_curveTang.negateNew(),
					lastTrackPosition.m_curveNormal);		
			matrixRotation.setTranslation(lastTrackPosition.m_curvePosition);	
			
			float countStep = 8.0f;
			float currentAngle = 0.0f;
			// Eight candidates, 45 degrees (about 0.785 rad) apart. The rotation formula matches
			// the one in GetTrackControlPoints, so the returned angle can be used there directly.
			float angleStep = Maths.PI2f / countStep;
			for(int n = 0;n < countStep; n++)
			{
				float cosa = (float) Math.cos(currentAngle);
				float sina = (float) Math.sin(currentAngle);

				for(i = 0;i < countCP;i++)
				{
					controlPoints[i].Z = CPs[i].Z;
					final float resX =   CPs[i].X * cosa + CPs[i].Y * sina;
					final float resY = - CPs[i].X * sina + CPs[i].Y * cosa; 
					controlPoints[i].X = resX;
					controlPoints[i].Y = resY;
				}
				for(i = 0;i < countCP;i++)
				{
					matrixRotation.transformPoint(controlPoints[i], controlPoints[i]);
				}
				
				//get the direction at the end of track portion
				Vec3f cp_directions = controlPoints[countCP - 1].subtractNew(controlPoints[countCP - 2]);
				float cp_directions_lenght = cp_directions.length();
				Vec3f vecPointOrigin = controlPoints[countCP - 1].negateNew();
				float vecPointOrigin_lenght = vecPointOrigin.length();
				float dotvalue = cp_directions.dot(vecPointOrigin);
				if(cp_directions_lenght > 0.001f &&
						vecPointOrigin_lenght > 0.001f)
				{
					dotvalue = (dotvalue / cp_directions_lenght) / vecPointOrigin_lenght;			
					// A strict compare, so on a tie the smallest angle wins. The angle stays 0
					// when there is no previous track or every candidate has a near-zero length.
					if(dotvalue > maxValue)
					{
						maxValue = dotvalue;
						angle = currentAngle;
					}
				}
				
				currentAngle += angleStep;
			}
		}
		
		return angle;
	}
	
	
	/**
	 * generate the control point, function of the type of track portion (common to all worlds)
	 * and also function of the type of world
	 * @param trackId
	 * @param lastTrackControlPoint
	 * @param lastTrackPosition
	 * @param difficultyFactor
	 * @param CanMoveTheTrack
	 * @param forceChangeWorldForNextTrack
	 * @param forceTeleportForNextTrack
	 * @return
	 */
	public static TrackControlPoint[] GetTrackControlPoints(	int trackId, 
																TrackControlPoint lastTrackControlPoint, 
																TrackPosition lastTrackPosition, 
																float difficultyFactor,
																boolean isTrackConnectedToPreviousTrack,
																boolean isNewWorld, 
																int worldTypeId,
																int trackNumInWorld,
																MutableBoolean CanMoveTheTrack, 
																MutableBoolean forceChangeWorldForNextTrack,
																MutableBoolean forceTeleportForNextTrack)
	{
		// Output flags are reset first, so only the world branches below can raise them.
		CanMoveTheTrack.value = true;
		forceChangeWorldForNextTrack.value = false;
		forceTeleportForNextTrack.value = false;
				
		//some default parameters
		int orientationRandomFactorSign = 0; //no sign by default	
		float orientationRandomFactorMin = 0.0f;
		float orientationRandomFactorMax = 0.0f;
		float trackTransversalLengthMin = TrackTransversalLengthMaxValue;
		float trackTransversalLengthMax = TrackTransversalLengthMaxValue;
		float trackTransversalLengthRandomIncrementAtMiddle = 0.0f;
		float trackHeightMin = 2.0f;
		float trackHeightMax = 2.0f;
		float trackLeftBorderHeightMin = 2.0f;
		float trackLeftBorderHeightMax = 2.0f;
		float trackRightBorderHeightMin = 2.0f;
		float trackRightBorderHeightMax = 2.0f;		
		
		Vec3f [] CP_Reference = CPPortion_straight;
		Vec3f [] CP_RandomMaxValue = CPPortion_straight_randomMaxValue;
		// Stays 0 for the first track and for world 3, so their random offsets are multiplied away
		// and the reference points are used exactly.
		float CP_RandomFactor = 0.0f;
		float trackCP_AngleRotation = 0.0f;
		Vec3f moveTrackTowardDirection = null;
		
		/*
		world type
		1 = normal  ground like world = generic 
		2 = spiral world, tunnel like spiral
		3 = jump over lake
		4 = desert world generic
		*/
		switch(worldTypeId)
		{
			case 1: //normal
			case 4: //desert
			{
				int trackType = TRACK_TYPE_PATTERN_STRAIGHT;
				switch(trackId)
				{
					//first track
					case 0:	
					{							
						trackType = TRACK_TYPE_PATTERN_STRAIGHT;
						orientationRandomFactorMin = 0.0f;
						orientationRandomFactorMax = 0.0f;
						trackTransversalLengthMax  = TrackTransversalLengthMaxValue;
						trackTransversalLengthMin = trackTransversalLengthMax;
						trackTransversalLengthRandomIncrementAtMiddle = 0.0f;
						trackHeightMax = 2.0f;
						trackHeightMin = trackHeightMax;
					}
					break;
					
					//other tracks
					default:
					{
						trackLeftBeforeSpecialTrack--;
						// This counter is static and is not reset here, so it carries across
						// levels. The first special portion comes on the fourth call with a track
						// id above 0, then every third. The portions in between stay straight.
						if(trackLeftBeforeSpecialTrack <= 0)
						{
							trackLeftBeforeSpecialTrack = 3;
							
							//get track type as function of proba
							if(probaTrackType == null)
							{
								probaTrackType = new float[TRACK_TYPE_PATTERN_COUNT];
								for(int i = 0;i < TRACK_TYPE_PATTERN_COUNT;i++)
									probaTrackType[i] = 0.0f;
							}
							// Straight is never incremented, so the lottery only picks turn or
							// 180. On the first draw {0, 0.2, 0.3} gives turn 40% and 180 60%. A
							// type that is not drawn keeps growing its chance.
							probaTrackType[TRACK_TYPE_PATTERN_TURN] += 0.2f;	
							probaTrackType[TRACK_TYPE_PATTERN_180] += 0.3f;	
																					
							//we take random track type based on proba	
							trackType = GetRandomIndexFromTabOfProba(probaTrackType);
							
							//reset the type of track so that we will not choose it again very soon
							if(probaTrackType[trackType] > 0.6f)
								probaTrackType[trackType] -= 0.5f;
						}

						
						CP_RandomFactor = 1.0f;
																	
						orientationRandomFactorMin = 0.1f + 0.5f * difficultyFactor;
						orientationRandomFactorMax = 0.2f + 0.8f * difficultyFactor;
						// The width range shrinks with difficulty: 15 to 15 at difficulty 0, 13 to
						// 14 at difficulty 1. It is then multiplied by 1.15 on wider tracks and by
						// 1.2 on turns.
						trackTransversalLengthMin  = TrackTransversalLengthMaxValue -
				 										(TrackTransversalLengthMaxValue - TrackTransversalLengthMinValue) * difficultyFactor;		
						trackTransversalLengthMax  = TrackTransversalLengthMaxValue 	- 
														(TrackTransversalLengthMaxValue - TrackTransversalLengthMinValue) * difficultyFactor * 0.5f;	
						
						final float probaForLargerTrack = 0.3f - 0.10f * difficultyFactor;
						//sometime increase a bit the length of track
						if(rand.nextFloat() < probaForLargerTrack)
						{
							trackTransversalLengthMin *= 1.15f;
							trackTransversalLengthMax *= 1.15f;
						}
						//sometime the min value is equal to the max so we are sure to have a uniform length
						if(rand.nextFloat() < 0.4f)
						{
							trackTransversalLengthMin = Utils.GetRandomValue(trackTransversalLengthMin, trackTransversalLengthMax);
							trackTransversalLengthMax = trackTransversalLengthMin;
						}						
						
						//sometime we put an increment of that value at the middle of track portion
						if(rand.nextFloat() < 0.3f)						
							trackTransversalLengthRandomIncrementAtMiddle = trackTransversalLengthMin * 0.5f;							
						else
							trackTransversalLengthRandomIncrementAtMiddle = 0.0f;	
						
						//set track height
						trackHeightMin = 1.5f;
						trackHeightMax = 5.0f;
						final float r = rand.nextFloat();
						// A single draw picks the height range: above 0.7 tall (5 to 12), below
						// 0.25 a fixed height inside 1.5 to 5.
						if(r > 0.7f)
						{
							trackHeightMin = 5.0f;
							trackHeightMax = 12.0f;
						}
						else
						{
							//sometime the min value is equal to the max so we are sure to have a uniform height
							if(r < 0.25f)					
							{
								trackHeightMin = Utils.GetRandomValue(trackHeightMin, trackHeightMax);
								trackHeightMax = trackHeightMin;
							}							
						}	
					} 
					break;
				}				
						
				//takes control points and type of portion
				switch(trackType)
				{
				case TRACK_TYPE_PATTERN_STRAIGHT : 
					CP_Reference = CPPortion_straight;
					CP_RandomMaxValue = CPPortion_straight_randomMaxValue;
					break;

					
				case TRACK_TYPE_PATTERN_TURN : 
					CP_Reference = CPPortion_Turn90;
					CP_RandomMaxValue = CPPortion_Turn90_randomMaxValue;
					trackCP_AngleRotation = getBestAngleRotationForTrackControlPoints(lastTrackPosition, CP_Reference);
					trackTransversalLengthMin *= 1.2f;
					trackTransversalLengthMax *= 1.2f;
					break;
					
				case TRACK_TYPE_PATTERN_180 : 
					CP_Reference = CPPortion_180;
					CP_RandomMaxValue = CPPortion_180_randomMaxValue;
					trackCP_AngleRotation = Utils.GetRandomValue(-0.5f,0.5f);
					break;					
				}
			} break;
			
			// world = spiral, more difficult than previous
			case 2:
			{							
								
				final float r = 0.85f;
				orientationRandomFactorMin = r;
				orientationRandomFactorMax = 1.0f;
				
				//from time to time , we go in the other way

				orientationRandomFactorSign = 1;
				if(rand.nextFloat() > 0.7f)
				{
					trackCP_AngleRotation = (float) Math.PI;
					orientationRandomFactorSign = -1;						
				}
				CP_Reference = CPPortion_Spiral;
				CP_RandomFactor = 1.0f;
				CP_RandomMaxValue = CPPortion_Spiral_randomMaxValue;
				
				moveTrackTowardDirection = Vec3f.YVector.negateNew(); //0,-1,0
				if(trackNumInWorld == 1)
					moveTrackTowardDirection.set(0.3f, -1.0f, 0.3f);
				if(trackNumInWorld == 2)
					moveTrackTowardDirection.set(-0.4f, -1.0f, 0.6f);
				else if(trackNumInWorld == 3)
					moveTrackTowardDirection.set(-0.3f, -1.0f, -0.3f);
					
				moveTrackTowardDirection.normalize();
				
								
				trackTransversalLengthMax  =  TrackTransversalLengthMaxValue 	- 
				(TrackTransversalLengthMaxValue - TrackTransversalLengthMinValue) * difficultyFactor;		
				
				trackTransversalLengthMax -= trackNumInWorld * 0.6f;
				if(trackNumInWorld == 0)
					trackTransversalLengthMax *= 1.1f;
				
				// Example at difficulty 1, portion 3: max = 13 - 1.8 = 11.2, min = 11.2 - 4.5 =
				// 6.7. Later portions get narrower, down to a floor of 6.
				trackTransversalLengthMin  = trackTransversalLengthMax - trackNumInWorld * 1.5f;	
				
				if(trackTransversalLengthMin < 6.0f)
					trackTransversalLengthMin = 6.0f;
				
				//change world after a portion to get a spiral
				if(trackNumInWorld == 3)
					forceChangeWorldForNextTrack.value = true;							
			}
			break;
			
			//world jumping over lake
			case 3:
			{
				Vec3f dir = null;
				if(trackNumInWorld == 0)
				{
					dir = new Vec3f(-1.0f, 0.4f, 1.0f);
					dir.normalize();
				}
					
				// Only the first portion of this world gets a slanted direction. A null direction
				// gives a straight run along Z, 250 units long.
				CP_Reference = GiveStraightPortion(250.0f, dir);
				orientationRandomFactorMin = 0.0f;
				orientationRandomFactorMax = 0.5f;
				
				if(trackNumInWorld == 0)
				{
					trackTransversalLengthMin  = TrackTransversalLengthMinValue;
					trackTransversalLengthMax = trackTransversalLengthMin;
				}
				else
				{
					trackTransversalLengthMax  = 7.5f;
					trackTransversalLengthMin = 7.0f;
				}
				
				//change world after a few portions
				if(trackNumInWorld == 4)
					forceChangeWorldForNextTrack.value = true;					
			}
			
			default:
			break;
		}
		
		
		if(trackId > 0)
		{	
			//set border size and probability of having different border size between left and right	
			trackLeftBorderHeightMin = 2.0f;
			trackLeftBorderHeightMax = 5.0f;
			trackRightBorderHeightMin = 2.0f;
			trackRightBorderHeightMax = 5.0f;
			if(rand.nextFloat() > 0.6f)
			{
				trackLeftBorderHeightMin = 4.0f;
				trackLeftBorderHeightMax = 10.0f;
				trackRightBorderHeightMin = 4.0f;
				trackRightBorderHeightMax = 10.0f;
			}		
			//sometime the min value is equal to the max so we are sure to have a uniform value for both side
			if(rand.nextFloat() < 0.3f)			
			{
				trackLeftBorderHeightMin = Utils.GetRandomValue(trackLeftBorderHeightMin,trackLeftBorderHeightMax);
				trackLeftBorderHeightMax = trackLeftBorderHeightMin;
				trackRightBorderHeightMin = Utils.GetRandomValue(trackRightBorderHeightMin,trackRightBorderHeightMax);
				trackRightBorderHeightMax = trackRightBorderHeightMin;
			}
		}
		
		
		final int countCP = CP_Reference.length;
		Vec3f [] controlPoints = new Vec3f[countCP];
		int i;
		for(i = 0;i < countCP;i++)
			controlPoints[i] = new Vec3f(CP_Reference[i]);
		
		//set track orientation increment factor
		orientationRandomFactorMax = Common.Clamp(orientationRandomFactorMax,0.0f,1.0f);
		// Max is clamped first so that min can never go above it. After scaling by 0.06,
		// difficulty 1 in worlds 1 and 4 gives 0.036 to 0.06.
		orientationRandomFactorMin = Common.Clamp(orientationRandomFactorMin,0.0f,orientationRandomFactorMax);	
		orientationRandomFactorMin *= TrackOrientationIncrementMaxValue;
		orientationRandomFactorMax *= TrackOrientationIncrementMaxValue;
		
		
		//random CP
		if(CP_RandomMaxValue != null)
			for(i = 0;i < countCP;i++)
			{								
				controlPoints[i].X += Utils.GetRandomValue(- CP_RandomMaxValue[i].X, CP_RandomMaxValue[i].X) * CP_RandomFactor;
				controlPoints[i].Y += Utils.GetRandomValue(- CP_RandomMaxValue[i].Y, CP_RandomMaxValue[i].Y) * CP_RandomFactor;
				controlPoints[i].Z += Utils.GetRandomValue(- CP_RandomMaxValue[i].Z, CP_RandomMaxValue[i].Z) * CP_RandomFactor;
			}	

		//rotate around z axis
		if(trackCP_AngleRotation != 0.0f)
		{
			final float cosa = (float) Math.cos(trackCP_AngleRotation);
			final float sina = (float) Math.sin(trackCP_AngleRotation);
			// Point 0 is left out of the rotation. Its reference and random range are both zero,
			// so the portion still starts where the previous one ended.
			for(i = 1;i < countCP;i++)
			{
				final float resX =   controlPoints[i].X * cosa + controlPoints[i].Y * sina;
				final float resY = - controlPoints[i].X * sina + controlPoints[i].Y * cosa; 
				controlPoints[i].X = resX;
				controlPoints[i].Y = resY;
			}
		}
		
		//move the play toward a direction in reference CP
		if(moveTrackTowardDirection != null)
			MoveCPTowardDirection(isTrackConnectedToPreviousTrack ? lastTrackPosition : null,
								controlPoints, 
								moveTrackTowardDirection);
		
		
	
		//border left and right have differents heights
		boolean differentHeightBetweenBorderLeftAndRight = false;
		if(rand.nextFloat() < 0.4f)
			differentHeightBetweenBorderLeftAndRight = true;
			
		
		//create control points		
		TrackControlPoint [] tabControlPoints = new TrackControlPoint[countCP];
		for(i = 0;i < countCP;i++)
		{
			float trackTransversalLength;

			// Indices 1 and 2 of each group of four are the middle points. Only they get the extra
			// width, so the ends of the portion keep the plain width range.
			if(i % 4 == 0 || i % 4 == 3)
				trackTransversalLength = Utils.GetRandomValue(trackTransversalLengthMin, trackTransversalLengthMax);
			else
				//the middle control points can get the increment of width
				trackTransversalLength = Utils.GetRandomValue(trackTransversalLengthMin + trackTransversalLengthRandomIncrementAtMiddle,
						trackTransversalLengthMax + trackTransversalLengthRandomIncrementAtMiddle);
			
			
			float orientationRandomFactorPoint = Utils.GetRandomValue(orientationRandomFactorMin, orientationRandomFactorMax);
			
			//set sign (if >0 orientation increment around Z for all next control point goes in one way, if <0, in the other way
			//0 for a random sign on each control point
			switch(orientationRandomFactorSign)
			{
				case 1: break;
				case -1: orientationRandomFactorPoint = - orientationRandomFactorPoint; break;
				
				//alternate
				case 0: 
				{
					if(rand.nextFloat() < 0.5f)
						orientationRandomFactorPoint *= 1.0f; 
					else
						orientationRandomFactorPoint *= -1.0f;
				}
				break;
			}
			
			float trackHeight = Utils.GetRandomValue(trackHeightMin,trackHeightMax);
						
			float trackLeftBorderHeight = Utils.GetRandomValue(trackLeftBorderHeightMin,trackLeftBorderHeightMax);
			
			float trackRightBorderHeight;
			// Otherwise the right border copies the left one point by point.
			if(differentHeightBetweenBorderLeftAndRight)
				trackRightBorderHeight = Utils.GetRandomValue(trackRightBorderHeightMin,trackRightBorderHeightMax);
			else
				trackRightBorderHeight = trackLeftBorderHeight;
						
			tabControlPoints[i] = new TrackControlPoint(
					controlPoints[i],					 					
					orientationRandomFactorPoint, 
					trackTransversalLength,
					trackHeight,
					trackLeftBorderHeight,trackRightBorderHeight,
					-5.0f,0.0f,
					5.0f,0.0f);
		}
	
		return tabControlPoints;
	}
	
	
	/**
	 * Get a random index in the given table
	 * with distribution of probabilities specified 
	 * in the given table
	 * @param tabProba
	 * @return
	 */
	public static int GetRandomIndexFromTabOfProba(float [] tabProba)
	{
		int i;
		// Stays -1 when the table is empty or all its entries are zero, since r is then 0 and "r <
		// 0" never holds. Callers must handle -1.
		int returnIndex = -1;
		float sumProba = 0.0f;
		
		for(i = 0;i < tabProba.length;i++)
			sumProba += tabProba[i];
		
		float offset = 0.0f;
		float r = rand.nextFloat() * sumProba;
		for(i = 0;i < tabProba.length;i++)
		{
			// An entry with zero probability is never picked: r is already at least offset when it
			// is tested, and offset does not grow.
			if(r < tabProba[i] + offset)
			{
				returnIndex = i;
				break;
			}
			else
				offset += tabProba[i];
		}			

		return returnIndex;
	}
	
	/**
	 * Add a set of border to the track portion, each border description has a side and a start and end normalized position
	 * @param listBorderDescription
	 * @param trackId
	 * @param difficultyFactor
	 * @param worldTypeId
	 * @param trackNumInWorld
	 */
	private static void AddTrackBordersPattern(ArrayList<TrackPortionBorderDescription> listBorderDescription, int trackId, float difficultyFactor, int worldTypeId, int trackNumInWorld)
	{		
		boolean canHaveBorder = true;
		float probaMultiplicatorToHaveBorder = 1.0f;
		int borderSideType = TRACK_BORDER_NONE;
		boolean forceBorderAtTrackStart = false;
		
		//special case according to world/track number
		switch(worldTypeId)
		{
			//modify some parameters of border according to world
			case 2: 
			{
				if(trackNumInWorld == 0)
				{
					borderSideType = TRACK_BORDER_BOTH_SIDE;
					forceBorderAtTrackStart = true;
				}
			} 
			break;
			
			case 3:
			{
				probaMultiplicatorToHaveBorder = 0.8f - 0.3f * difficultyFactor;
			} 
			break;
			
			default:
			break;
		}
		
		if(canHaveBorder)
		switch(trackId)
		{
				//first track
				case 0:	
				{					
					// The first track always gets full-length borders on both sides.
					listBorderDescription.add(new TrackPortionBorderDescription(
							0, 0.0f, 1.0f, TRACK_BORDER_LEFT, TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK));
					
					listBorderDescription.add(new TrackPortionBorderDescription(
							0, 0.0f, 1.0f, TRACK_BORDER_RIGHT, TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK));
				}
						
				break;
				
				//other tracks
				default:
				{
					float probaToHaveBorder = 0.7f - 0.30f * difficultyFactor; //proba lower than 1 means we have border
					probaToHaveBorder *= probaMultiplicatorToHaveBorder;		
					// The value 1.1 is above any nextFloat result, so the border is always
					// present.
					if(forceBorderAtTrackStart)
						probaToHaveBorder = 1.1f;
					
					boolean hasBorder = rand.nextFloat() > probaToHaveBorder ? false : true;
					
					if(!hasBorder)
					break;
					
					//get the type of border
					if(borderSideType == TRACK_BORDER_NONE)
					{
						float probaOneSideOnly = 0.4f + 0.1f * difficultyFactor;
						if(rand.nextFloat() > probaOneSideOnly)
							borderSideType = TRACK_BORDER_BOTH_SIDE;
						else
							borderSideType = TRACK_BORDER_ONE_SIDE_ONLY;
					}
					
					//get proba to have a full length portion of border
					float probaFillBorder = 0.5f - 0.1f * difficultyFactor;
					boolean fillBorder;
					if(rand.nextFloat() < probaFillBorder)
						fillBorder = true;
					else
						fillBorder = false;					
					
					//get len for a portion of track
					float maxBorderLength =  0.6f * (1.0f - (0.4f * difficultyFactor)) + rand.nextFloat() * 1.4f * (1.0f - (0.4f * difficultyFactor));//between 0 and something like 2  
					if(maxBorderLength > 1.0f)
						maxBorderLength= 1.0f;
					
					//Now get the separation between border on each side
					int countInterval;
					float borderLen;
					float borderOffset;
					float curBorderStartPos;
					float curBorderEndPos;
					
					if(fillBorder)
					{
						countInterval = 1;
						
						//has a full length border
						float probaFullLengthBorder = 0.4f - 0.1f * difficultyFactor;
						if(rand.nextFloat() < probaFullLengthBorder)
							maxBorderLength = 1.0f;
							
						borderLen = maxBorderLength;		
						
						if(maxBorderLength < 1.0f)
							curBorderStartPos = rand.nextFloat() * (1.0f - maxBorderLength);
						else
							curBorderStartPos = 0.0f;
						
						curBorderEndPos = curBorderStartPos + borderLen;
						borderOffset = 0.0f;						
					}
					else
					{
						countInterval = Utils.GetRandomValue(2, 4);
						// Pieces of equal length with equal gaps. With maxBorderLength 0.6 and 3
						// pieces, each piece is 0.2 and each gap 0.133: [0.067,0.267], [0.4,0.6],
						// [0.733,0.933]. Half a gap is left at each end.
						borderLen = maxBorderLength / (float) countInterval;
						borderOffset = (1.0f - maxBorderLength) / countInterval;	
						
						if(borderOffset < 0.05f)
							borderOffset = 0.05f;							
						
						// The first piece starts half a gap in, not at zero.
						curBorderStartPos = 0.5f * borderOffset; //start with an offset, not zero
						curBorderEndPos = curBorderStartPos + borderLen;
					}
					
					boolean alternateSide = false;
					if(rand.nextFloat() < 0.4f)
						alternateSide = true;						
					
					// In one-side mode, 0 puts the piece on the right and 1 on the left. With
					// alternateSide the side flips after each piece; otherwise every piece stays
					// on the starting side.
					int curBorderSide = rand.nextFloat() < 0.5f ? 0 : 1; //if alternate			
					
					if(forceBorderAtTrackStart)
						curBorderStartPos = 0.0f;
					
					//then put all the border
					for(int i = 0;i < countInterval;i++)
					{
						if(borderSideType == TRACK_BORDER_BOTH_SIDE)
						{
							listBorderDescription.add(new TrackPortionBorderDescription(
									0, curBorderStartPos, curBorderEndPos, TRACK_BORDER_LEFT, TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK));								
							listBorderDescription.add(new TrackPortionBorderDescription(
									0, curBorderStartPos, curBorderEndPos, TRACK_BORDER_RIGHT, TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK));
						}
						else if(borderSideType == TRACK_BORDER_ONE_SIDE_ONLY)
						{
							if(curBorderSide == 0)
							{
								listBorderDescription.add(new TrackPortionBorderDescription(
										0, curBorderStartPos, curBorderEndPos, TRACK_BORDER_RIGHT, TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK));								
								
								if(alternateSide)
									curBorderSide = 1;
							}
							else
							{
								listBorderDescription.add(new TrackPortionBorderDescription(
										0, curBorderStartPos, curBorderEndPos, TRACK_BORDER_LEFT, TRACK_WIPEOUT_BONUS_TYPE_MIDDLE_OF_TRACK));								
								
								if(alternateSide)
									curBorderSide = 0;
							}
						}	
						
						curBorderStartPos = curBorderEndPos + borderOffset;
						curBorderEndPos   = curBorderStartPos + borderLen;
				    }
				}
				break;
		}
	}
	
	
	/**
	 * Adds the border pattern of the track portion to the given list.
	 * No track element description is built, so this returns null.
	 * @param trackId
	 * @param tabCP
	 * @param difficultyFactor
	 * @param listBorderDescription list that receives the borders
	 * @return
	 */
	public static ArrayList<TrackElementDescription> GetTrackElementDescription(int trackId, TrackControlPoint [] tabCP, float difficultyFactor,
			 ArrayList<TrackPortionBorderDescription> listBorderDescription,
			 int worldTypeId, int trackNumInWorld)
	{
		//add border randomly as function of difficulty and track id
		AddTrackBordersPattern(listBorderDescription, trackId, difficultyFactor, worldTypeId, trackNumInWorld);

		return null;
	}	
	
	private static void AddTrackWipeoutBonus(
			ArrayList<TrackPortionBorderDescription> listBorderDescription,
			  int borderType, int bonusType,
			  float coeffStart, float coeffEnd, float portionLen, float gapLen, 
			  float bonusCP0, float bonusCP1, float bonusCP2, float bonusCP3)
	{
		float cstart = coeffStart;
		float cend = cstart + portionLen;
		
		while(true)
		{
			// Cuts [coeffStart, coeffEnd] into pieces of portionLen separated by gapLen, and clips
			// the last piece to coeffEnd. For example 0 to 1 with length 0.3 and gap 0.1 gives
			// [0,0.3], [0.4,0.7], [0.8,1.0]. The loop only ends because cstart grows, so
			// portionLen + gapLen must be positive.
			if(cstart >= coeffEnd - 0.02f)
				break;
			
			if(cend > coeffEnd)
				cend = coeffEnd;
			// Pieces shorter than 5% of the portion are dropped. This also ends the loop at once
			// when portionLen itself is below 0.05.
			if(cend - cstart < 0.05f)
				break; //make no sense to put less than 5%
							
			listBorderDescription.add(new TrackPortionBorderDescription(
					0, cstart, cend, borderType, bonusType, bonusCP0, bonusCP1, bonusCP2, bonusCP3)
				);
			
			cstart = cend + gapLen;
			cend = cstart + portionLen;						
		}
		
	}
}
