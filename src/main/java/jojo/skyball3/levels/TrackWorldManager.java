/*
 * Tracks which world theme the generated track is in and counts down distances until the next
 * world change and the next allowed teleport. Init must run first: it sets the index to -1 so that
 * ChangeWorld lands on entry 0. Each ChangeWorld advances through listWorldTypeId, wrapping to 0,
 * resolves the mixed entry to one of three worlds at random, and restarts both countdowns.
 * AddNewTrack then subtracts each new track's length from the countdowns, and the Can methods test
 * whether they have gone below zero.
 */
package jojo.skyball3.levels;

import jojo.utils.utils.Utils;

public class TrackWorldManager {

	public static final int WORLD_UNDEFINED = 0;
	public static final int WORLD_DEFAULT_IN_BLUE_SKY = 1;
	public static final int WORLD_SPIRALING_INTO_HURRICANE = 2;
	public static final int WORLD_SMALL_TRACK_WITH_COINS = 3;
	public static final int WORLD_MANY_TELEPORT_IN_DARK_CLOUDS = 4;
	
	public static final int WORLD_SPIRAL_OR_SMALL_TRACK_OR_MANY_TELEPORT = 101;
	
	public int WorldTypeId = WORLD_DEFAULT_IN_BLUE_SKY;
	
	/**
	 * World order cycled by ChangeWorld. The 101 entry is replaced by a random world, and each
	 * entry lines up by index with listTrackTextureIdPerWorld.
	 */
	public static int listWorldTypeId[] = {
		1,	
		101,
		1,
		2,
		4,
		3,
	};
	public int CurrentWorldTypeIndex = 0;

	public int NumTrackInWorld = 0;
	public int TrackCurrentWorldNo;
	
	public float DistanceLeftBeforeChangingToNextWorld; 

	public float DistanceLeftBeforeHavingATeleport; 
	/**
	 * Spiral and small-track worlds return 100000 at once and skip the random draws below.
	 */
	public float GetDistanceBeforeCanPutATeleport()
	{
		float resDist = 100000;
		switch(WorldTypeId)
		{
		case WORLD_SPIRALING_INTO_HURRICANE:
		case WORLD_SMALL_TRACK_WITH_COINS:
			return resDist;
			
		case WORLD_MANY_TELEPORT_IN_DARK_CLOUDS:
			resDist = 100;
			break;
		case WORLD_DEFAULT_IN_BLUE_SKY:
			resDist = Utils.GetRandomValue(1500,2500);
			break;
		default:
			resDist = Utils.GetRandomValue(2000,3000);
			break;
		}
		
		return resDist;
	}

	/**
	 * Same scheme as the teleport distance; the default of 1000 applies to ids other than the four
	 * listed, such as WORLD_UNDEFINED.
	 */
	public float GetDistanceLeftBeforeChangingToNextWorld()
	{
		float resDist = 100000;
		switch(WorldTypeId)
		{
		case WORLD_DEFAULT_IN_BLUE_SKY:
			resDist = Utils.GetRandomValue(3500,4500);
			break;
		case WORLD_SPIRALING_INTO_HURRICANE:
		case WORLD_SMALL_TRACK_WITH_COINS:
			return resDist;
			
		case WORLD_MANY_TELEPORT_IN_DARK_CLOUDS:
			resDist = Utils.GetRandomValue(2500,3000);
			break;
		default:
			resDist = 1000;
			break;
		}
		return resDist;
	}

	public boolean CanChangeWorld()
	{
		return (DistanceLeftBeforeChangingToNextWorld < 0.f);
	}

	
	/**
	 * A teleport is allowed only when its countdown is below zero and more than a freshly drawn
	 * teleport distance remains before the world change. In blue sky with 1200 left before the
	 * change, a 1500 to 2500 draw refuses.
	 */
	public boolean CanPutATeleport()
	{
		if (DistanceLeftBeforeHavingATeleport < 0.f)
		{
			if (DistanceLeftBeforeChangingToNextWorld <= GetDistanceBeforeCanPutATeleport())
			{
				return false;
			} else
			{
				return true;
			}
		} else
		{
			return false;
		}
	}


	
	public void ForceChangeWorldForNextTrack()
	{
		DistanceLeftBeforeChangingToNextWorld = -1.f;
	}
	
	/**
	 * Only the teleport countdown is set, so CanPutATeleport still refuses when the world change
	 * is no farther away than the teleport distance.
	 */
	public void ForceTeleportForNextTrack()
	{
		DistanceLeftBeforeHavingATeleport = -1.f;
	}
	
	public void Init()
	{
		TrackCurrentWorldNo = -1;
		NumTrackInWorld = 0;
		CurrentWorldTypeIndex = -1;
		
		ChangeWorld(0);
	}
	
	public void ChangeWorld(int newWorld)
	{
		// The index steps before the lookup, so Init's -1 becomes 0 and the step past the last
		// entry wraps back to 0.
		CurrentWorldTypeIndex++;
		if ( (CurrentWorldTypeIndex < 0) || (CurrentWorldTypeIndex >= listWorldTypeId.length) )
		{
			CurrentWorldTypeIndex = 0;
		}
		WorldTypeId = listWorldTypeId[CurrentWorldTypeIndex];
		
		switch (WorldTypeId)
		{
			case WORLD_SPIRAL_OR_SMALL_TRACK_OR_MANY_TELEPORT:
			{
				// Each third of the 0 to 3 draw picks one of the three worlds.
				float randWorld = Utils.GetRandomValue(0.f, 3.f);
				if (randWorld < 1.)
				{
					WorldTypeId = WORLD_SPIRALING_INTO_HURRICANE;
				} else if (randWorld < 2.)
				{
					WorldTypeId = WORLD_SMALL_TRACK_WITH_COINS;
				} else
				{
					WorldTypeId = WORLD_MANY_TELEPORT_IN_DARK_CLOUDS;
				}
			}
			break;
		default:
			break;
		}
		
		TrackCurrentWorldNo++;
		NumTrackInWorld = 0;
		
		DistanceLeftBeforeChangingToNextWorld = GetDistanceLeftBeforeChangingToNextWorld();
		DistanceLeftBeforeHavingATeleport = GetDistanceBeforeCanPutATeleport();
	}

	public void GotTeleport()
	{
		DistanceLeftBeforeHavingATeleport = GetDistanceBeforeCanPutATeleport();
	}
	
	/**
	 * Called for each generated track. Both countdowns may go negative, which is what the Can
	 * methods test for.
	 */
	public void AddNewTrack(float inLengthNewTrack)
	{
		DistanceLeftBeforeChangingToNextWorld -= inLengthNewTrack;
		DistanceLeftBeforeHavingATeleport -= inLengthNewTrack;
		NumTrackInWorld++;
	}
	
	/**
	 * The texture comes from listTrackTextureIdPerWorld at the current index, falling back to the
	 * world id only when the index is out of range, as before Init. Fixed types return at once.
	 * Random types mark equal weights in a five-slot table indexed by the type constants, so index
	 * 2 (blue sky) gives RANDOM_0_1 and weights {1,1,0,0,0}.
	 */
	public int GetTrackTextureId(int inType, int inWorldId, int inTrackNum)
	{
		int resId = 0;
		int inTextureType = 0;
		if ( (CurrentWorldTypeIndex >= 0) &&(CurrentWorldTypeIndex < listTrackTextureIdPerWorld.length) )
		{
			inTextureType = listTrackTextureIdPerWorld[CurrentWorldTypeIndex];
		} else
		{
			switch (inWorldId)
			{
				case WORLD_DEFAULT_IN_BLUE_SKY:
					inTextureType = TRACK_TEXTURE_TYPE_0;
					break;
				case WORLD_SPIRALING_INTO_HURRICANE:
					inTextureType = TRACK_TEXTURE_TYPE_2;
					break;
				case WORLD_SMALL_TRACK_WITH_COINS:
					inTextureType = TRACK_TEXTURE_TYPE_0;
					break;
				case WORLD_MANY_TELEPORT_IN_DARK_CLOUDS:
					inTextureType = TRACK_TEXTURE_RANDOM_ALL;
					break;
			}
		}
		
		float [] tabOfProba = {0, 0, 0, 0, 0};
		
		switch (inTextureType)
		{
			case TRACK_TEXTURE_TYPE_0:
				return TRACK_TEXTURE_TYPE_0;
			case TRACK_TEXTURE_TYPE_1:
				return TRACK_TEXTURE_TYPE_1;
			case TRACK_TEXTURE_TYPE_2:
				return TRACK_TEXTURE_TYPE_2;
			case TRACK_TEXTURE_TYPE_3:
				return TRACK_TEXTURE_TYPE_3;
			case TRACK_TEXTURE_TYPE_4:
				return TRACK_TEXTURE_TYPE_4;
				
			case TRACK_TEXTURE_RANDOM_0_1:
				tabOfProba[TRACK_TEXTURE_TYPE_0] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_1] = 1f;
				break;
			case TRACK_TEXTURE_RANDOM_0_2:
				tabOfProba[TRACK_TEXTURE_TYPE_0] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_2] = 1f;
				break;
			case TRACK_TEXTURE_RANDOM_2_3:
				tabOfProba[TRACK_TEXTURE_TYPE_2] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_3] = 1f;
				break;
			case TRACK_TEXTURE_RANDOM_ALL:
				tabOfProba[TRACK_TEXTURE_TYPE_0] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_1] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_2] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_3] = 1f;
				tabOfProba[TRACK_TEXTURE_TYPE_4] = 1f;
				break;
		}
		int indRand = LevelGenerator.GetRandomIndexFromTabOfProba(tabOfProba);
		
		// A result outside 0 to 4 falls through to 0.
		switch (indRand)
		{
			case TRACK_TEXTURE_TYPE_0:
				return TRACK_TEXTURE_TYPE_0;
			case TRACK_TEXTURE_TYPE_1:
				return TRACK_TEXTURE_TYPE_1;
			case TRACK_TEXTURE_TYPE_2:
				return TRACK_TEXTURE_TYPE_2;
			case TRACK_TEXTURE_TYPE_3:
				return TRACK_TEXTURE_TYPE_3;
			case TRACK_TEXTURE_TYPE_4:
				return TRACK_TEXTURE_TYPE_4;
		}
		return resId;
	}
	
	public static final int TRACK_TEXTURE_TYPE_0 = 0;
	public static final int TRACK_TEXTURE_TYPE_1 = 1;
	public static final int TRACK_TEXTURE_TYPE_2 = 2;
	public static final int TRACK_TEXTURE_TYPE_3 = 3;
	public static final int TRACK_TEXTURE_TYPE_4 = 4;
	public static final int TRACK_TEXTURE_RANDOM_0_1 = 5;
	public static final int TRACK_TEXTURE_RANDOM_0_2 = 6;
	public static final int TRACK_TEXTURE_RANDOM_2_3 = 7;
	public static final int TRACK_TEXTURE_RANDOM_ALL = 10;
	public static int listTrackTextureIdPerWorld[] = {
		TRACK_TEXTURE_TYPE_0,
		TRACK_TEXTURE_TYPE_0,
		TRACK_TEXTURE_RANDOM_0_1,
		TRACK_TEXTURE_TYPE_2,
		TRACK_TEXTURE_RANDOM_ALL,
		TRACK_TEXTURE_TYPE_3,
	};
	
	/**
	 * Ids not listed, including 0, get skybox 0.
	 */
	public static int GetWorldTypeSkyBox(int worldId)
	{
		int skyBox = 0;
		switch (worldId)
		{
		case WORLD_DEFAULT_IN_BLUE_SKY:
			skyBox = 0;
			break;
		case WORLD_SPIRALING_INTO_HURRICANE:
			skyBox = 0;
			break;
		case WORLD_SMALL_TRACK_WITH_COINS:
			skyBox = 2;
			break;
		case WORLD_MANY_TELEPORT_IN_DARK_CLOUDS:
			skyBox = 3;
			break;
		}
		return skyBox;
	}
	
}
