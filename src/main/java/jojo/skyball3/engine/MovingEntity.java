package jojo.skyball3.engine;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.shader.ShaderPhong;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.AABB3f;
import jojo.utils.math.Common;
import jojo.utils.math.Geometry3D;
import jojo.utils.math.Matrix33f;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.OrientedPoint3D;
import jojo.utils.math.Vec3f;

public class MovingEntity 
{
	public static final int STATUS_NONE							= 0x0;	
	public static final int STATUS_TO_BE_REMOVED_FROM_GAME		= 0x1;	// Entity should be removed from the game

	public static final int ACTION_ROLLING_ON_THE_TRACK			= 0x0;
	public static final int ACTION_FALLING_IN_THE_SKY				= 0x1;
	public static final int SPECIAL_POWER_NONE						= 0x0;
	public static final int SPECIAL_POWER_IGNORE_ALL_INTERSECTION	= 0x2;
	public static final int SPECIAL_POWER_IGNORE_DAMAGE			= 0x4;
	public static final int SPECIAL_POWER_BONUS_BOOST_SPEED		= 0x8;
	public static final int SPECIAL_POWER_BONUS_SLOW_DOWN			=0x10;
	public static final int SPECIAL_POWER_WINGS					=0x20;
	public static final int SPECIAL_POWER_DIAMONDS_MAGNET			=0x40;

	/**
	 * Read only in the constructor, so changing it affects only entities created later.
	 */
	public static float SPHERE_RADIUS = 1.0f;	// default radius given to every new sphere

	/**
	 * Shared by all instances, so this code runs on a single thread. A method must not call code
	 * writing the same slot while it still needs that value: IntersectSphereWhileMoving writes
	 * tmpVector2 and 3, and FindNewPositionOnTrack and RotateSphere write tmpVector.
	 */
	private static Vec3f tmpVector = new Vec3f();
	private static Vec3f tmpVector1 = new Vec3f();
	private static Vec3f tmpVector2 = new Vec3f();
	private static Vec3f tmpVector3 = new Vec3f();
	private static Vec3f tmpVector4 = new Vec3f();
	private static Vec3f tmpVector5 = new Vec3f();
	private static Vec3f tmpVector6 = new Vec3f();
	private static Vec3f tmpVector7 = new Vec3f();
	private static Vec3f tmpVector8 = new Vec3f();
	private static Vec3f tmpVector9 = new Vec3f();
	private static Vec3f tmpVector10 = new Vec3f();
	private static Vec3f tmpVector11 = new Vec3f();
	private static Vec3f tmpVector12 = new Vec3f();
	
	private static TrackPosition tmpTrackPosition = new TrackPosition();
	private static AABB3f tmpAabb = new AABB3f();
	private static SpherePathInterval spherePathInterval = new SpherePathInterval();
	
	//-----------------------------------------//
	//--------------- Variables ---------------//
	//-----------------------------------------//
	protected float mEntityCoeffBeforeFalling;					// Remember entity position when it starts falling
    protected TrackPortion mTrack = null;						// Entity is on this specific track
    protected TrackPosition mTrackPosition = new TrackPosition();
                                        						// Entity position on the specific track    
	protected boolean mIsSlidingBorder			= false;		// if TRUE entity is currently sliding on the border of a track
	protected float mSlidingSphereTimingBeforeNextParticle	= 0.0f;// if is sliding on the border of a track, timing before generating a new particle
	protected float mDistanceWhenStartingSlidingOnTheBorder	= 0.0f; // Distance where player started to slide on the border of the track
    
    protected OrientedPoint3D mOrientedPosition = new OrientedPoint3D();// Entity position and current rotation
	
	public float mSphereRadius = 0.0f;												// Actual radius the sphere is using.
	public float mSphereWeight = 0.0f;												// weight the sphere is using.
	public float mTotalDistanceTravelledOnTheTrackByCoeff = 0.0f;					// Total distance travelled along the tracks, counted in curve coeff
	public int status = STATUS_NONE;												// Status of the Entity. If status != STATUS_NONE then the entity should be deleted or handled differently.
	 													
	//--------------------------------------------------------------------//
	// Bump, damage and bonus state
	public boolean HasBumpedSomething 					= false;			// Entity has bumped some obstacles
	public float SpeedJustBeforeBumpingSomething 		= 0.0f;				// Keep in memory entity speed just before hitting something
	public int CountDamage 								= 0;				// Entity count damage
	public int NumberOfTimesHasBeenBumpedByTheMainEntity= 0;				// Number of times this entity has been bumped by the main entity
	public int specialPower 							= SPECIAL_POWER_NONE;
																			// Entity special status
	public float timeToIgnoreAllIntersection			= 0.0f;				// Entity cannot collid with obstacle or other entity while > 0.0f
	public float timeToIgnoreDamage						= 0.0f;				// Entity cannot be damaged while > 0.0f. Entity CAN still collide with another object.
	public boolean displayTextureToIgnoreDamage			= false;			// if TRUE, display texture bump on the entity
	public boolean displayTextureToIgnoreAllIntersection= false;			// if TRUE, display texture bump on the entity
	public float timeLeftToBoostSpeed					= 0.0f;				// Entity has been receiving 1 SPECIAL_POWER_BONUS_BOOST_SPEED bonuse just a moment ago
	public float timeLeftToSlowDown						= 0.0f;				// Entity has been receiving 1 SPECIAL_POWER_BONUS_SLOW_DOWN bonuse just a moment ago
	public float timeToHaveWings						= 0.0f;				// Entity has WINGS (can fly !)
	public float timeToHaveDiamondMagnet				= 0.0f;				// Entity will attract diamonds close to it!
	public int bonusType;																// track bonus the entity is currently touching
	public boolean IsInAutoPilot;														// entity is in autopilot mode
	public float AutoPilot_TimeLeftBeforeDisablingAutopilot				= 0.0f;			// autopilot: time before disabling the autopilot
	public float AutoPilot_DistanceToReachBeforeDisablingAutopilot		= 0.0f;			// autopilot: distance to reach before disabling the autopilot

	//--------------------------------------------------------------------//
	// Entity movement
	
	// Displacement = total speed * mDisplacementDirection + mExternalInfluencesStrength * mExternalInfluences
	protected Vec3f mDisplacementDirection 		= new Vec3f();			// Entity displacement direction (even when flying in the sky)
	protected float mEntitySpeed		 			= 0.0f;					// Entity speed (even when flying in the sky)
	private float mEntitySpeedToReach			= 0.0f;					// Reach this specific speed
	private float mEntityExtraSpeedToReach			= 0.0f;					// Reach this specific EXTRA speed (added to max to speed to reach)
	protected float mEntityBoostSpeed					= 0.0f;					// Entity BOOST speed (ie due to combo mode)
	protected float mEntityUpgradeSpeedBoostDecreaseFactor;					// Decrease the combo speed boost by this factor
	public float comboMode_TimingAllowedToReachNextStep		= 0.0f;			// time left to reach the next combo step, otherwise the step goes back to 0
	private int comboMode_CurrentStepInLevel 				= 0;			// current step inside the current combo level
	private int ComboMode_CurrentLevel 	= 0;								// 0 = none ... 3 = max
	private boolean ComboMode_ReachedMaxComboLevel = false;					// True if max step at max combo is reach
	public float mIACurrentSpeedToReach			= 0.0f;					// [IA] use when IA is on
	public float mIAInitialSpeedToReach			= 0.0f;					// [IA] current level speed
	protected float		mExternalInfluencesStrength			= 0.0f;		// External influences on the entity, along mExternalInfluences
	protected Vec3f mExternalInfluences					= new Vec3f();	// External influences _normalized_
	//-------------------------------------
	
	protected TrackPortion mLastTrackBeforeFalling = null;				// Last track the entity was on before falling
	protected float mTotalTimeToFallForIA			=0.0f;				// IA: total time in seconds entity can fall
	protected float mTimeHasBeenFalling			=0.0f;				// IA: time in seconds entity has been falling

	private Matrix44f tmpMatrix = new Matrix44f(true);
	
	TrackQuadArea mTrackToCheckForCollisionWhenFallingDown = null;	// Track quad used to check collisions when falling in the sky
	private TrackCylinder tmpListCylinders = null;		// temporary list of cylinder ahead the moving entity
	private TrackDiamond  tmpListDiamonds = null;		// temporary list of diamond ahead the moving entity
	
	protected boolean mIsIA;									// entity is driven by the IA
	protected boolean mIAMovingForward;						// flag used for IA: true = wants to move forward, false=backward
	protected boolean mRemoveIAEntitiesAfterFalling;			// Remove IA entities after falling for too long
	protected boolean isMainSphere;							// sphere is the main sphere (the one controlled by user)
	protected int mAction;
	private MainMenu mainMenu;
	protected Game game;							// main game
	
	public Texture mEntityTexture = null;		// texture for the entity	
	private Vec3f mPreviousTrackDisplacementVector = new Vec3f();	// last displacement on the track, used to rotate the sphere
	
	//------------------------------------------//
	//--------------- Functions ----------------//
	//------------------------------------------//
	public MovingEntity(MainMenu mainMenuParam, Game gameParam, boolean isMain)
	{
		mainMenu = mainMenuParam;
		game = gameParam;
		isMainSphere = isMain;
		mSphereRadius = SPHERE_RADIUS;
		mSphereWeight = 1.0f;
		mEntityUpgradeSpeedBoostDecreaseFactor = 0.0f;
		mIsIA = false;
		mIAMovingForward = false;
		mRemoveIAEntitiesAfterFalling = false;
		// A new entity stays falling with no track until PutEntityOnTrack is called.
		// ReinitEntityOnTrack(null, …) only resets state.
		mAction = ACTION_FALLING_IN_THE_SKY;	// Action actual de l'entity
		
    	mTrack = null;   
		mLastTrackBeforeFalling = null;   
    	ReinitEntityOnTrack(null, 0, 0);
	}
	public void SetSphereWeight(float w)
	{
		mSphereWeight = w;
	}
	public void SetSphereUpgradeSpeedBoostDecreaseFactor(float f)
	{
		mEntityUpgradeSpeedBoostDecreaseFactor = Common.Clamp(f, 0.0f, 1.0f);
	}
	public void SetAutopilotEntity(boolean isInAutoPilot, int distanceInMeterToBeInAutoPilot)
	{
		IsInAutoPilot = isInAutoPilot;
		if (IsInAutoPilot)
		{	// Go on autopilot for at LEAST xxx seconds. Or if the distance is reached
			// The 3 s countdown is used only once the distance phase has ended, or when the target
			// is not above 0.01.
			AutoPilot_TimeLeftBeforeDisablingAutopilot = 3.0f;
			// Distance units are ten per metre, as the label in Update shows: 100 m adds 1000.
			AutoPilot_DistanceToReachBeforeDisablingAutopilot = GetCurrentTotalDistanceTravelledOnTheTrack() + distanceInMeterToBeInAutoPilot / 0.1f;
		}
		else
		{
			AutoPilot_TimeLeftBeforeDisablingAutopilot = 0.0f;
			AutoPilot_DistanceToReachBeforeDisablingAutopilot = 0.0f;
		}
	}
	
	public void SetIA(boolean ia, boolean movingForward, boolean removeIAEntitiesAfterFalling, float speed)
	{
		mIsIA = ia;
		mIAInitialSpeedToReach = speed;
		mIACurrentSpeedToReach = mIAInitialSpeedToReach;
		mIAMovingForward = movingForward;
		mRemoveIAEntitiesAfterFalling = removeIAEntitiesAfterFalling;
	}
	
	// Reposition entity on track where/before it was located
	public void RepositionEntityOnTrackBeforeFalling()
	{
		ResetEntityOnTrack();
		// Keeps the coeff strictly inside (0, 1) so the next move does not treat the entity as
		// past an end; 1.02 becomes 0.9999. The entity restarts at the centre line with speed 0,
		// heading along the tangent.
		float coeff = Common.Clamp(mEntityCoeffBeforeFalling, 1e-4f, 1.0f - 1e-4f);
		PutEntityOnTrack(mLastTrackBeforeFalling, coeff, 0.0f);
		SetVelocityDirection(mTrackPosition.m_curveTang);
	}
	
	public void ResetSuperPower()
	{
		specialPower = SPECIAL_POWER_NONE;
		timeToIgnoreAllIntersection = 0.0f;
		timeToIgnoreDamage = 0.0f;
		timeToHaveWings = 0.0f;
		timeToHaveDiamondMagnet = 0.0f;
		displayTextureToIgnoreDamage = false;
		timeLeftToBoostSpeed = 0.0f;
		timeLeftToSlowDown = 0.0f;
	}
	/**
	 * Keeps mTrack, mAction, CountDamage and the travelled distance. Only ReinitEntityOnTrack
	 * clears the last two counters.
	 */
	public void ResetEntityOnTrack()
	{
		// Reset tout
    	status = 0; 	// resurrection
    	mIsSlidingBorder = false;
    	mDistanceWhenStartingSlidingOnTheBorder = 0.0f;
		HasBumpedSomething = false;
    	SpeedJustBeforeBumpingSomething = 0.0f;
    	mTimeHasBeenFalling = 0.0f;
    	mTotalTimeToFallForIA = 0.0f;
    	IsInAutoPilot = false;
    	AutoPilot_TimeLeftBeforeDisablingAutopilot = 0.0f;
    	AutoPilot_DistanceToReachBeforeDisablingAutopilot = 0.0f;
    	mEntitySpeed = 0.0f;
		mEntitySpeedToReach = 0.0f;
		mEntityExtraSpeedToReach = 0.0f;
    	mIACurrentSpeedToReach = mIAInitialSpeedToReach;
    	ResetComboMode();
    	ResetSuperPower();
		mExternalInfluencesStrength = 0.0f;
	
	    mTrackToCheckForCollisionWhenFallingDown = null;
    	mOrientedPosition.mMatrixRotation.makeIdentity();
	}
	public void ReinitEntityOnTrack(TrackPortion trackPortion, float trackCoeff, float trackTransversalCoeffRatio)
	{	// reset entity status to be on the middle of a track
		ResetEntityOnTrack();
		NumberOfTimesHasBeenBumpedByTheMainEntity = 0;
    	mTotalDistanceTravelledOnTheTrackByCoeff = 0.0f;
    	if (trackPortion != null)
    	{	// Put entity at the desired position
        	PutEntityOnTrack(trackPortion, trackCoeff, trackTransversalCoeffRatio);
        	SetVelocityDirection(mTrackPosition.m_curveTang);
    	}
	}

	public float GetCurrentTotalDistanceTravelledOnTheTrack()
	{
		// Needs mTrack or mLastTrackBeforeFalling to be set; both are null right after
		// construction.
		TrackPortion track = GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom();
		return track.GetTotalDistanceTravelledOnTheTrack(mTrackPosition.m_curveCoeff);
	}

	public TrackPosition GetEntityTrackPosition()
	{	// return last known entity track position
		return mTrackPosition;
	}

	public boolean CanEntityRebound()
	{	// IA entities always rebound, the others only once they have no free hits without impact left
		// The main entity bounces off obstacles only once the game's free hits without impact are
		// used up.
		return (mIsIA || game.CountFreeHitsWithoutImpact <= 0) ? true : false; 
	}
	public boolean CanCollectDiamondBonus()
	{
		return (mIsIA || !IsInAutoPilot) ? true : false; 
	}
	public boolean HasBonusToIgnoreAllIntersections()
	{
		return ((specialPower & SPECIAL_POWER_IGNORE_ALL_INTERSECTION)!=0) ? true : false; 
	}
	public boolean HasBonusToIgnoreDamage()
	{
		return ((specialPower & SPECIAL_POWER_IGNORE_DAMAGE)!=0) ? true : false; 
	}
	public boolean HasWings()
	{
		return ((specialPower & SPECIAL_POWER_WINGS)!=0) ? true : false; 
	}
	public boolean HasBonusDiamondMagnet()
	{
		return ((specialPower & SPECIAL_POWER_DIAMONDS_MAGNET)!=0) ? true : false; 
	}
	public boolean HasBonusToBoostSpeed()
	{
		return ((specialPower & SPECIAL_POWER_BONUS_BOOST_SPEED)!=0) ? true : false;
	}
	public boolean HasBonusToSlowDown()
	{
		return ((specialPower & SPECIAL_POWER_BONUS_SLOW_DOWN)!=0) ? true : false;
	}
	public void  SetSuperPowerToIgnoreAllIntersection(boolean activatePower, float timeToIgnoreAllIntersection, boolean displayTexture)
	{
		if (activatePower)
		{
			specialPower |= SPECIAL_POWER_IGNORE_ALL_INTERSECTION;
			// Re-activating only extends the timer: 1.0 left plus an activation for 0.5 stays at
			// 1.0.
			if (timeToIgnoreAllIntersection > this.timeToIgnoreAllIntersection)
				this.timeToIgnoreAllIntersection = timeToIgnoreAllIntersection;
			 if (displayTexture)
			 {
				 displayTextureToIgnoreAllIntersection = true;
			 }
		}
		else
		{
			specialPower &= ~SPECIAL_POWER_IGNORE_ALL_INTERSECTION;
			this.timeToIgnoreAllIntersection = 0.0f;
			displayTextureToIgnoreAllIntersection = false;
		}
	}
	public void  SetSuperPowerWings(boolean activatePower, float timeToHaveWings)
	{
		if (activatePower)
		{
			specialPower |= SPECIAL_POWER_WINGS;
			if (timeToHaveWings > this.timeToHaveWings)
				this.timeToHaveWings = timeToHaveWings;
		}
		else
		{
			specialPower &= ~SPECIAL_POWER_WINGS;
			this.timeToHaveWings = 0.0f;
		}
	}
	public void  SetSuperPowerDiamondMagnet(boolean activatePower, float timeToHaveDiamondMagnet)
	{
		if (activatePower)
		{
			specialPower |= SPECIAL_POWER_DIAMONDS_MAGNET;
			if (timeToHaveDiamondMagnet > this.timeToHaveDiamondMagnet)
				this.timeToHaveDiamondMagnet = timeToHaveDiamondMagnet;
		}
		else
		{
			specialPower &= ~SPECIAL_POWER_DIAMONDS_MAGNET;
			this.timeToHaveDiamondMagnet = 0.0f;
		}
	}
	public void  SetSuperPowerToIgnoreDamage(boolean activatePower, float timeToIgnoreDamage, boolean displayTextureToIgnoreDamage)
	{
		if (activatePower)
		{
			specialPower |= SPECIAL_POWER_IGNORE_DAMAGE;
			if (timeToIgnoreDamage > this.timeToIgnoreDamage)
				this.timeToIgnoreDamage = timeToIgnoreDamage;
			// The display flag is overwritten even when the time is not extended, so activating
			// with false hides an earlier texture.
			this.displayTextureToIgnoreDamage = displayTextureToIgnoreDamage;


		}
		else
		{
			specialPower &= ~SPECIAL_POWER_IGNORE_DAMAGE;
			this.timeToIgnoreDamage = 0.0f;
			this.displayTextureToIgnoreDamage = false;
		}
	}
	public void  SetSpecialPowerToBoostSpeed(boolean activatePower, float timeToBoostSpeed)
	{
		if (activatePower)
		{
			specialPower |= SPECIAL_POWER_BONUS_BOOST_SPEED;
			if (timeToBoostSpeed > timeLeftToBoostSpeed)
				timeLeftToBoostSpeed = timeToBoostSpeed;
		}
		else
		{
			specialPower &= ~SPECIAL_POWER_BONUS_BOOST_SPEED;
			timeLeftToBoostSpeed = 0.0f;
		}
	}
	public void  SetSpecialPowerToSlowDown(boolean activatePower, float timeToSlowDown)
	{
		if (activatePower)
		{
			specialPower |= SPECIAL_POWER_BONUS_SLOW_DOWN;
			if (timeToSlowDown > timeLeftToSlowDown)
				timeLeftToSlowDown = timeToSlowDown;
		}
		else
		{
			specialPower &= ~SPECIAL_POWER_BONUS_SLOW_DOWN;
			timeLeftToSlowDown = 0.0f;
		}
	}

	///////////////////////////////
	//////// Combo mode  //////////
	//////////////////////////////
	public void QuitComboMode()
	{	// the sphere has been damaged!
		ResetComboMode();
	}
	public void BuildComboMode()
	{
		if (ComboMode_ReachedMaxComboLevel)
		{
			return; // already reached max combo
		}
		
 		// The sphere is touching a bonus/diamond, let's build the combo speed
		if (comboMode_TimingAllowedToReachNextStep > 1.35f)
		{
			return; // do not count several steps too close to each other
		}
		boolean getComboNewStep = false;
		int levelstep = comboMode_CurrentStepInLevel + 1;
		int level = ComboMode_CurrentLevel;
		// Reaching the level's step count moves to the next level at step 0. At level 3 the step
		// climbs to the count instead, which sets ReachedMaxComboLevel.
		if (levelstep == GetComboMaxStepInLevel() && level < 3)
		{	// time to increase level
			level++;
			levelstep = 0;
			getComboNewStep = true;
		}

		SetComboLevelAndStep(level, levelstep);
		if (ComboMode_ReachedMaxComboLevel)
		{
			getComboNewStep = true;
		}
		if (getComboNewStep)
		{
			game.getComboNewStep();
		}
    	// This also restarts the window. If 1.4 s pass without a new step, Update resets the step
    	// to 0 but keeps the level.
    	comboMode_TimingAllowedToReachNextStep = 1.4f;
	}
	
    public void SetComboLevelAndStep(int comboLevel, int comboStepInLevel)
    {
    	if (comboLevel != ComboMode_CurrentLevel)
    	{
        	ComboMode_CurrentLevel = Common.Clamp(comboLevel, 0, 3);    		
    	}
    	comboMode_CurrentStepInLevel = Common.Clamp(comboStepInLevel, 0, GameSettings.ENTITY_COMBO_COUNT_STEPS_PER_LEVEL[ComboMode_CurrentLevel]);
    	// Max is reached only at level 3 with the step at that level's full count.
    	if ((ComboMode_CurrentLevel == 3) && (comboMode_CurrentStepInLevel == GameSettings.ENTITY_COMBO_COUNT_STEPS_PER_LEVEL[ComboMode_CurrentLevel]))
    	{
    		ComboMode_ReachedMaxComboLevel = true;
    	}
    	else
    	{
    		ComboMode_ReachedMaxComboLevel = false;
    	}
    	// Boost = 6 per level + 6 × step / steps-in-level, reduced by the upgrade factor. Level 2,
    	// step 3 of 6, factor 0.25 gives (12 + 3) × 0.75 = 11.25.
    	float speedBoost = 6.0f * ComboMode_CurrentLevel;
    	speedBoost += (float) ( comboMode_CurrentStepInLevel/ ((float ) GetComboMaxStepInLevel()) ) * 6.0f;
    	speedBoost *= (1.0f - mEntityUpgradeSpeedBoostDecreaseFactor);
    	mEntityBoostSpeed = (speedBoost);
    }
    public int GetComboCurrentLevel()
    {
    	return ComboMode_CurrentLevel;
    }
    public boolean HasReachedMaxComboLevel()
    {
    	return ComboMode_ReachedMaxComboLevel;
    }
    public int GetComboCurrentStepInLevel()
    {
    	return comboMode_CurrentStepInLevel;
    }
    public int GetComboMaxStepInLevel()
    {
    	return GameSettings.ENTITY_COMBO_COUNT_STEPS_PER_LEVEL[ComboMode_CurrentLevel];
    }
	public void ResetComboMode()
	{
    	comboMode_TimingAllowedToReachNextStep = 0.0f;
        SetComboLevelAndStep(0, 0);
		mEntityBoostSpeed = (0.0f);
	}
	public void FixDamage(boolean fixAllDamage, int countDamageToFix)
	{
		if (fixAllDamage)
		{	// fix ALL the damage
			CountDamage = 0;
		}
		else
		{
			CountDamage -= countDamageToFix;
		}
		if (CountDamage < 0)
			CountDamage = 0;
	}
	public void GetDamaged(boolean bumpedSomething)
	{
		CountDamage += 1;		// This entity has been damaged
		if (bumpedSomething)
			SetSuperPowerToIgnoreDamage(true, 1.0f, false);	// recover during 1 second after shock
		SetSpecialPowerToBoostSpeed(false, 0.0f);
		SetSpecialPowerToSlowDown(false, 0.0f);
		ResetComboMode();
		mEntityExtraSpeedToReach = 0.0f;	// reset extra speed
	}
    public TrackPortion GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom()
    {
    	return (mTrack == null) ? mLastTrackBeforeFalling : mTrack;  
    } 

    private void UpdateEntityTrackPosition(TrackPosition entityTrackPositionToUpdate, TrackPortion track, float curveCoeff, float transversalCoeff)
    {   // Update entity display position on track
    	entityTrackPositionToUpdate.SetPositionOnTrack(track, curveCoeff, transversalCoeff);
    }

    public void PutEntityOnTrack(TrackPortion track, float curveCoeff, float transversalCoeff)
    {	// Put entity at a certain position along the track
    	mTrack = track;
    	if (mTrack == null)
    	{
    		mAction = ACTION_FALLING_IN_THE_SKY;
    	}
    	else
    	{
    		UpdateEntityTrackPosition(mTrackPosition, mTrack, curveCoeff, transversalCoeff);
    		UpdateEntityPositionFromTrackPosition();
    		mAction = ACTION_ROLLING_ON_THE_TRACK;
    	}
    }
    
    public void UpdateEntityPositionFromTrackPosition()
    {	// Entity is on the track: update display position of the entity
    	// The centre sits radius + 0.02 above the track point along the normal.
    	mOrientedPosition.mPosition.setV0PlusScaledV1(mTrackPosition.m_position, mSphereRadius + 0.02f, mTrackPosition.m_curveNormal);	
    }
    public void ProjectDisplacementDirectionOnTrack()
    {	// CALL IT IF DISPLACEMENT DIRECTION CHANGES
    	Vec3f newDir = tmpVector;
		// If the projection fails, the direction is left as it was.
		if (Geometry3D.GetOrthogonalProjectionVectorOnPlane(mDisplacementDirection, mTrackPosition.m_curvePosition, mTrackPosition.m_curveNormal, newDir))
		{
			newDir.normalize();
			mDisplacementDirection.X = newDir.X;
			mDisplacementDirection.Y = newDir.Y;
			mDisplacementDirection.Z = newDir.Z;
		}
    }
    
	/**
	 * Collects diamonds strictly ahead and closer than maxDistanceForAttractingDiamonds, storing
	 * the distance in tmpValue. Distances start negative by the entity's offset into its quad.
	 * Entity 3 into a 10-long quad: a diamond at 8 gives 5, one at 2 on the next quad gives 9.
	 */
	protected void UpdateListTrackDiamondsAheadTheMovingEntity(float maxDistanceForAttractingDiamonds)
	{
		tmpListDiamonds = null;	// clean up list

		TrackQuadArea currentQuad = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
		tmpVector2.setV0MinusV1(currentQuad.trackPositionEnd.m_curvePosition, mTrackPosition.m_curvePosition);
		float distanceLeftOnTheCurrentQuad = tmpVector2.dot(mTrackPosition.m_curveTang);
		float currentEntityDistanceFromQuadBeginning = currentQuad.m_quadCurveLength - distanceLeftOnTheCurrentQuad; 
		float totalDistanceFromEntityAtQuadStart = -currentEntityDistanceFromQuadBeginning;
		while (totalDistanceFromEntityAtQuadStart < maxDistanceForAttractingDiamonds)
		{
			for (TrackDiamond trackQuadDiamond = currentQuad.mListDiamondOnTheQuad; trackQuadDiamond != null; trackQuadDiamond = trackQuadDiamond.mNextDiamondOnTheQuad)
			{
				tmpVector2.setV0MinusV1(trackQuadDiamond.mTrackPosition.m_curvePosition, currentQuad.trackPositionStart.m_curvePosition);
				float  diamondDistanceFromTheCurrentQuadBeginning = tmpVector2.dot(trackQuadDiamond.mTrackPosition.m_curveTang);
				float distEntityDiamond = totalDistanceFromEntityAtQuadStart + diamondDistanceFromTheCurrentQuadBeginning;
				if ((distEntityDiamond > 0.0f) && (distEntityDiamond < maxDistanceForAttractingDiamonds))
				{
					trackQuadDiamond.mTmpNextDiamond = tmpListDiamonds;
					tmpListDiamonds = trackQuadDiamond;
					trackQuadDiamond.tmpValue = distEntityDiamond;
				}
			}
			totalDistanceFromEntityAtQuadStart += currentQuad.m_quadCurveLength;
			currentQuad = currentQuad.m_nextQuadArea;
			if (currentQuad == null)
				break;
		}
	}
	/**
	 * The lists are linked through mTmpNextCylinder and mTmpNextDiamond fields on the track
	 * elements, shared by every entity. Each call rebuilds them by prepending, so order is
	 * reversed, and they stay valid only until the next rebuild.
	 */
	protected void UpdateListTrackElementsAheadTheMovingEntity(Vec3f movingDirection, float length)
	{	// Build a temporary list of all track elements ahead the moving entity
		boolean movingForward;
		tmpListCylinders = null;	// clean up list
		tmpListDiamonds = null;	// clean up list
		if (movingDirection.dot(mTrackPosition.m_curveTang) > 0)
			movingForward = true;
		else
			movingForward = false;
			
		TrackQuadArea pointQuadArea = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
		float lengthDec = 0.0f;
		if(!mIsIA)
		{
			// The current quad is always scanned. Length is reduced by each following quad before
			// scanning it, and scanning stops once the length is ≤ 0. Example: length 5 with quads
			// 4 long scans the current quad plus two more.
			while(length>0)
			{
				length -= lengthDec;
				for (TrackCylinder trackQuadCylinder = pointQuadArea.mListSortedCylinderOnTheQuad; trackQuadCylinder != null; trackQuadCylinder = trackQuadCylinder.mNextCylinderOnTheQuad)
				{
					trackQuadCylinder.mTmpNextCylinder = tmpListCylinders;
					tmpListCylinders = trackQuadCylinder;
				}
				for (TrackDiamond trackQuadDiamond = pointQuadArea.mListDiamondOnTheQuad; trackQuadDiamond != null; trackQuadDiamond = trackQuadDiamond.mNextDiamondOnTheQuad)
				{
					trackQuadDiamond.mTmpNextDiamond = tmpListDiamonds;
					tmpListDiamonds = trackQuadDiamond;
				}
				
				if (movingForward)
				{
					pointQuadArea = pointQuadArea.m_nextQuadArea;
				}
				else
				{
					pointQuadArea = pointQuadArea.m_previousQuadArea;
				}
				if (pointQuadArea == null)
					break;
				lengthDec = pointQuadArea.m_quadCurveLength;
			}
		}
		else
		{
			// No diamond check for IA entities
			while(length>0)
			{
				length -= lengthDec;
				for (TrackCylinder trackQuadCylinder = pointQuadArea.mListSortedCylinderOnTheQuad; trackQuadCylinder != null; trackQuadCylinder = trackQuadCylinder.mNextCylinderOnTheQuad)
				{
					trackQuadCylinder.mTmpNextCylinder = tmpListCylinders;
					tmpListCylinders = trackQuadCylinder;
				}
				
				if (movingForward)
				{
					pointQuadArea = pointQuadArea.m_nextQuadArea;
				}
				else
				{
					pointQuadArea = pointQuadArea.m_previousQuadArea;
				}
				if (pointQuadArea == null)
					break;
				lengthDec = pointQuadArea.m_quadCurveLength;
			}
		}
	}

	/**
	 * Moves along the track by movingDirection × directionLength. Past an end with a connected
	 * neighbour, it continues on that neighbour with the remaining length. With an unconnected
	 * neighbour, it clamps to the end and returns true. With no neighbour or no permission, coeff
	 * is left outside [0, 1].
	 */
	private boolean FindNewPositionOnTrack(Vec3f movingDirection, float directionLength, TrackPosition newTrackPosition)
    {	// arriving at the end of the curve means: coeff > 1.0 for a track following the curve position, and coeff < 0 following -curve position
        boolean hasJumpedToAnotherTrackPortion = false;
        // This aliases mTrackPosition.m_position, so newTrackPosition must be a different object
        // than mTrackPosition, or the distance measured below would always be 0.
        Vec3f initialPositionOnTrack = mTrackPosition.m_position;

		float velocityX = movingDirection.X * directionLength;
		float velocityY = movingDirection.Y * directionLength;
		float velocityZ = movingDirection.Z * directionLength;
        mTrack.GetNewPositionOnTheTrack(mTrackPosition, velocityX, velocityY, velocityZ,  newTrackPosition);
        if ((newTrackPosition.m_curveCoeff > 1.0f) && mTrack.mCanMoveToNextTrack && (mTrack.mNextTrackPortion != null))
        {    // Next portion to be taken into account
    		TrackPosition lastTrackPosition = mTrack.GetLastTrackPosition();
        	Vec3f intersection = tmpVector;
        	// Where the motion line crosses the end plane sets the transversal position on the
        	// neighbour.
        	Geometry3D.GetLinePlaneIntersection(initialPositionOnTrack, movingDirection, lastTrackPosition.m_curvePosition, lastTrackPosition.m_curveTang, intersection);
        	TrackPortion newTrack = mTrack.mNextTrackPortion;
        	if (mTrack.mConnectedWithNextTrack)
        	{
        		// Move to next track
        		UpdateEntityTrackPosition(newTrackPosition, newTrack, 0.0f, 0.0f);
        		newTrackPosition.SetTransversalCoeff(intersection.X, intersection.Y, intersection.Z);
        		// Then move normally in the 0 to 1 coeff
        		float lengthToCross = directionLength - initialPositionOnTrack.distance(newTrackPosition.m_position);
        		if (lengthToCross>0.0f)
        		{
        			velocityX = movingDirection.X * lengthToCross;
        			velocityY = movingDirection.Y * lengthToCross;
        			velocityZ = movingDirection.Z * lengthToCross;
        			newTrack.GetNewPositionOnTheTrack(newTrackPosition, velocityX, velocityY, velocityZ, newTrackPosition);
        		}
        	}
        	else
        	{	// Track is not connected to next track, then stay at the end point
        		UpdateEntityTrackPosition(newTrackPosition, mTrack, 1.0f, 0.0f);	
        		newTrackPosition.SetTransversalCoeff(intersection.X, intersection.Y, intersection.Z);
        		hasJumpedToAnotherTrackPortion = true;
        	}
        }
        else if ((newTrackPosition.m_curveCoeff < 0.0f) && mTrack.mCanMoveToPreviousTrack && (mTrack.mPreviousTrackPortion != null))
        {   // Previous portion to be take into account
    		TrackPosition firstTrackPosition = mTrack.GetFirstTrackPosition();
        	Vec3f intersection = tmpVector;
        	Geometry3D.GetLinePlaneIntersection(initialPositionOnTrack, movingDirection, firstTrackPosition.m_curvePosition, firstTrackPosition.m_curveTang, intersection);
        	TrackPortion newTrack = mTrack.mPreviousTrackPortion;
        	if (mTrack.mConnectedWithPreviousTrack)
        	{
        		// Move to previous track
        		UpdateEntityTrackPosition(newTrackPosition, newTrack, 1.0f, 0.0f);
        		newTrackPosition.SetTransversalCoeff(intersection.X, intersection.Y, intersection.Z);
        		// Then move normally in the 0 to 1 coeff
        		float lengthToCross = directionLength - initialPositionOnTrack.distance(newTrackPosition.m_position);
        		if (lengthToCross>0.0f)
        		{
        			velocityX = movingDirection.X * lengthToCross;
        			velocityY = movingDirection.Y * lengthToCross;
        			velocityZ = movingDirection.Z * lengthToCross;
        			newTrack.GetNewPositionOnTheTrack(newTrackPosition, velocityX, velocityY, velocityZ, newTrackPosition);
        		}
        	}
        	else
        	{	// Track is not connected to previous track, then stay at the near position
        		UpdateEntityTrackPosition(newTrackPosition, mTrack, 0.0f, 0.0f);
        		newTrackPosition.SetTransversalCoeff(intersection.X, intersection.Y, intersection.Z);	
        		hasJumpedToAnotherTrackPortion = true;
        	}
        }
        return hasJumpedToAnotherTrackPortion;
    }
    /**
     * Rolling without slipping: angle = distance / radius, about normal × displacement. A move of
     * 0.5 with radius 1 turns 0.5 rad.
     */
    private void RotateSphere(Vec3f vectorDisplacement)
    {
		Vec3f axis = tmpVector;
		axis.cross(mTrackPosition.m_curveNormal, vectorDisplacement);
		float len = axis.length();
		// Motion along the normal, or none at all, gives no rotation.
		if (len > 1.0e-5f)
		{
			axis.scale(1.0f / len);
			// compute the rotation angle (in radian)
			float angleRadian = vectorDisplacement.length() / mSphereRadius;
			tmpMatrix.setRotationRadians(angleRadian, axis);
			// apply the rotation matrix to the sphere
			mOrientedPosition.mMatrixRotation.postMultiply(tmpMatrix);
		}
    }
    /**
     * Three filters are applied in order: a box around the step (cheap reject), "obstacle ahead of
     * the motion", then a test in the obstacle's track plane.
     */
    private int IntersectSphereWhileMoving(Vec3f initialPositionOnTrack, Vec3f potentialPosition, Vec3f potentialDirection, TrackPosition sphereTrackPosition, float sphereRadius, Vec3f intersection)
    {	// Store intersection result in the variable intersection. Returns 0: none, 1: already touching, 2: intersection found
    	tmpAabb.initAABB(initialPositionOnTrack, potentialPosition);
    	// Box margin is 2 × own radius + other radius + 1e-3. Radii 1 and 0.5 give 2.501.
    	tmpAabb.extendBorder(mSphereRadius + mSphereRadius +sphereRadius + 1.0e-3f);
		if (tmpAabb.intersect(sphereTrackPosition.m_position))
		{	// 1: Check that the object is ahead of the moving direction
			float vecX = sphereTrackPosition.m_position.X - initialPositionOnTrack.X;
			float vecY = sphereTrackPosition.m_position.Y - initialPositionOnTrack.Y;
			float vecZ = sphereTrackPosition.m_position.Z - initialPositionOnTrack.Z;
			// Obstacles behind or level with the start never report a hit, so an entity moving
			// away from something it touches is not stopped.
			if ((potentialDirection.X * vecX + potentialDirection.Y * vecY + potentialDirection.Z * vecZ) > 0)
			{	// Object is ahead, so we can continue the computation...
				// 2: project the sphere center on the plane where the object is situated
				Vec3f rayOrigin = tmpVector2;
				// Both ends are projected onto the plane through the obstacle along its curve
				// normal, so only separation in that plane counts.
				Geometry3D.GetOrthogonalProjectionPointOnPlane(initialPositionOnTrack, sphereTrackPosition.m_position, sphereTrackPosition.m_curveNormal, rayOrigin);
				float sumRadius = sphereRadius + mSphereRadius;
				float distSphereSphere2 = rayOrigin.distance2(sphereTrackPosition.m_position);
				if (distSphereSphere2 <= (sumRadius * sumRadius))
				{	// 3: Check if the sphere center is too close to the object to even continue processing
					// No contact point is written in this case; callers use the start position.
					return 1; // sphere center near intersection already ! Treat this case slightly differently
				}
				else
				{	// 4: project potentialPosition on the same plane
					// 5: compute the intersection of the segment [rayOrigin, rayDestination] with the sphere of radius (sphereRadius + mSphereRadius)
					// 6: if there was an intersection then report it
					Vec3f rayDestination = tmpVector3; 
					Geometry3D.GetOrthogonalProjectionPointOnPlane(potentialPosition, sphereTrackPosition.m_position, sphereTrackPosition.m_curveNormal, rayDestination);
					rayDestination.X -= rayOrigin.X;
					rayDestination.Y -= rayOrigin.Y;
					rayDestination.Z -= rayOrigin.Z;
					float rayLength = rayDestination.length();
					// A step with no movement in that plane reports no hit.
					if (rayLength > 5e-7f)
					{
						rayDestination.scale(1.0f / rayLength);
						boolean intersect = Geometry3D.GetIntersectionSphereSegment(sphereTrackPosition.m_position, sumRadius, rayOrigin, rayDestination, rayLength, intersection);
						if (intersect)
						{
							return 2; 
						}
					}
				}
			}
		}
		return 0; // no intersection
    }
    
	public float GetEntityTotalSpeed()
	{	// return the total speed of the entity (speed + boost)
		return mEntitySpeed + mEntityBoostSpeed;
	}

	public void MoveEntity(float timeElapsed)
	{
		boolean canEntityRebound = CanEntityRebound();
		boolean ignoreAllIntersections = false;
		boolean hideDamage = false;
		boolean canCollectDiamondBonus = CanCollectDiamondBonus();
		boolean hasDiamondMagnet = false;

		// Particle and vibration effects variable
		int playFeedback = 0;	// 0=nothing, 1= vibration only, 2= vibration + sound, 3= sound only
		long vibrationDuration = 65; // milisecond
		int soundId = 21;		// Sound number to play
		boolean generateParticles = false;
		Vec3f colorParticle = null;
		Vec3f colorParticleRand = null;
		float particleStrength = 0.0f;
		int countParticles = 0;
		TrackPosition collisionEntityTrackPosition = null;
		Vec3f particuleVelocityBasedisplacementNormalized = null;
		Vec3f particleGenerationCenter = null;

		// Each power expires once its timer drops below 0, not at 0.
		if (specialPower != SPECIAL_POWER_NONE)
		{
			ignoreAllIntersections = HasBonusToIgnoreAllIntersections();
			hideDamage = HasBonusToIgnoreDamage();
			boolean hasWings = HasWings();
			hasDiamondMagnet = HasBonusDiamondMagnet();
			if (ignoreAllIntersections)
			{
				timeToIgnoreAllIntersection -= timeElapsed;
				if (timeToIgnoreAllIntersection < 0.0f)
					SetSuperPowerToIgnoreAllIntersection(false, 0.0f, false);
			}
			if (hideDamage)
			{
				timeToIgnoreDamage -= timeElapsed;
				if (timeToIgnoreDamage < 0.0f)
					SetSuperPowerToIgnoreDamage(false, 0.0f, false); 
			}
			if (hasWings)
			{
				timeToHaveWings -= timeElapsed;
				if (timeToHaveWings < 0.0f)
					SetSuperPowerWings(false, 0.0f); 
			}
			if (hasDiamondMagnet)
			{
				timeToHaveDiamondMagnet -= timeElapsed;
				if (timeToHaveDiamondMagnet < 0.0f)
					SetSuperPowerDiamondMagnet(false, 0.0f); 
			}
			if (HasBonusToBoostSpeed())
			{	// smooth speed increase
				mEntityExtraSpeedToReach += 20.0f * timeElapsed;
				if (mEntityExtraSpeedToReach > 50.0f)
					mEntityExtraSpeedToReach = 50.0f; 

				timeLeftToBoostSpeed -= timeElapsed;
				if (timeLeftToBoostSpeed < 0.0f)
					SetSpecialPowerToBoostSpeed(false, 0.0f); 
			}
			if (HasBonusToSlowDown())
			{	// smooth speed decrease
				mEntityExtraSpeedToReach -= 20.0f * timeElapsed;
				if (mEntityExtraSpeedToReach < -25.0f)
				{
					mEntityExtraSpeedToReach = -25.0f;
				}
				timeLeftToSlowDown -= timeElapsed;
				if (timeLeftToSlowDown < 0.0f)
					SetSpecialPowerToSlowDown(false, 0.0f); 
			}
		}
		if (ignoreAllIntersections)
		{
			hideDamage = true; // force to true
		}
		
		// Save sphere position
		Vec3f initialPositionOnTrack = tmpVector4;
		initialPositionOnTrack.X = mTrackPosition.m_position.X;
		initialPositionOnTrack.Y = mTrackPosition.m_position.Y;
		initialPositionOnTrack.Z = mTrackPosition.m_position.Z;
		float initialCurceCoeff = mTrackPosition.m_curveCoeff;
		TrackPortion initialTrackPortion = mTrack;
		
		Vec3f vectorDisplacement = tmpVector9;
		Vec3f vectorDisplacementNormalized = tmpVector5;
		float entityTotalSpeed = GetEntityTotalSpeed();	// Real speed the entity has
		// Compute displacement: length and normalized vector, needed later for checking collision
		vectorDisplacement.setScaledV0PlusScaledV1(entityTotalSpeed, mDisplacementDirection, mExternalInfluencesStrength, mExternalInfluences);
		float vectorDisplacementLength = vectorDisplacement.length();
		// Power timers above have already ticked. Nothing else advances this frame, including the
		// IA fall timer.
		if (vectorDisplacementLength < 1.0e-3f)
		{	// total speed and external influences both cancel each other
			return;
		}
		vectorDisplacementNormalized.setScaledVector(1.0f/vectorDisplacementLength, vectorDisplacement);
	
		if (mAction != ACTION_FALLING_IN_THE_SKY)
		{
			TrackQuadArea initialTrackQuadArea = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
        	// Do Physic calculation
			// 1/compute the potential new entity position
			TrackPosition potentialTrackPosition = tmpTrackPosition;
			boolean needToTeleportToNextTrack = FindNewPositionOnTrack(vectorDisplacementNormalized, vectorDisplacementLength * timeElapsed, potentialTrackPosition);

			TrackCylinder collisionedCylinder = null;
            MovingEntity collisionedSphere = null;	// null or the other entity touched
			TrackPosition trackPositionCollisonned = null;	// the track position touched
            Vec3f closestIntersection = null;
        	Vec3f tmpVec = tmpVector1;
        	TrackDiamond diamond;
        	
			if (hasDiamondMagnet && !mIsIA)
			{
				float maxDistanceForAttractingDiamonds = 50.0f;
				float attractionSpeed = 1.8f;
				UpdateListTrackDiamondsAheadTheMovingEntity(maxDistanceForAttractingDiamonds);
				for (diamond = tmpListDiamonds; diamond != null; diamond = diamond.mTmpNextDiamond)
				{
					// Only type 0 diamonds on the entity's own portion are pulled.
					if (diamond.mType == 0)
					{
						if (diamond.mTrackPosition.m_trackPortion == mTrackPosition.m_trackPortion)
						{
							// Side-to-side pull is faster for near diamonds: distance 0 gives 6×,
							// 25 gives 3.5×, 50 gives 1×.
							float transCoeffSpeedInc  = 1.0f + 5.0f * (1.0f - diamond.tmpValue / maxDistanceForAttractingDiamonds);
							float diamondCurveCoeffDiff = diamond.mTrackPosition.m_curveCoeff;
							// Same track, then apply attraction
							float diamondNewCurveCoeff = Common.smoothJoin(diamondCurveCoeffDiff, mTrackPosition.m_curveCoeff, timeElapsed * attractionSpeed);
							float diamondNewTransCoeff = Common.smoothJoin(diamond.mTrackPosition.m_transversalPositionFactor, mTrackPosition.m_transversalPositionFactor, timeElapsed * attractionSpeed * transCoeffSpeedInc);
							diamond.mTrackPosition.m_trackPortion.UpdateTrackDiamondPositionOnTrack(diamond, diamondNewCurveCoeff, diamondNewTransCoeff);
						}
					}
				}
			}
			Vec3f potentialDirection = tmpVector8;
			potentialDirection.setV0MinusV1(potentialTrackPosition.m_position, initialPositionOnTrack);
        	float closestDist2 = Float.MAX_VALUE;

			// 2/build a list of all track elements ahead the current position
        	{	// Decompose the computation '1: get list of cylinder' & '2: collision'
        		UpdateListTrackElementsAheadTheMovingEntity(vectorDisplacementNormalized, vectorDisplacementLength * timeElapsed * 2.0f); // x2: ensure a good initial entry list for forward/backward cylinder
				boolean diamondBumped = false;
				boolean gotDiamondBonus = false;
				for (diamond = tmpListDiamonds; diamond != null; diamond = diamond.mTmpNextDiamond)
				{
					int intersect = IntersectSphereWhileMoving(initialPositionOnTrack, potentialTrackPosition.m_position, potentialDirection, diamond.mTrackPosition, diamond.mRadius, tmpVec);
					if (intersect != 0)
					{	// Diamond touched
						if (intersect == 1)
						{	// Diamond intersection position is very very near. Let's assume that we intersect it exactly
							tmpVec.X = initialPositionOnTrack.X;
							tmpVec.Y = initialPositionOnTrack.Y;
							tmpVec.Z = initialPositionOnTrack.Z;
						}
						if (diamond.mType == 1)
						{
							gotDiamondBonus = true;
						}
						// Type 1 diamonds are taken only when CanCollectDiamondBonus allows it;
						// other types are always taken.
						if (canCollectDiamondBonus || diamond.mType != 1)
						{	// Allow to get bonus only if not in autopilot
							diamond.gotBumped(this, tmpVec, vectorDisplacementLength);	// remove the diamond from the track diamond list and make it 'flying'
							diamondBumped = true;
						}
					}
				}
				if (diamondBumped)
				{
					if (!mIsIA)
					{
						if (gotDiamondBonus)
						{
							playFeedback = 2;
						}
						else
						{
							playFeedback = 3;
						}
						vibrationDuration = 50;
						// The sound follows the combo step, capped at 20, and is read before
						// BuildComboMode advances the step.
						soundId = Common.Clamp(comboMode_CurrentStepInLevel, 0, 20);
						BuildComboMode();
					}
				}
        	}
        	{
	        	// Check collisions with the other entities of the same world
	        	MovingEntity otherEntity;
	    		TrackPortion entityTrackPortion = GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom();
	    		int currentWorldNum = (entityTrackPortion== null) ? 0 : entityTrackPortion.WorldNum;
	        	
	    		if(!ignoreAllIntersections)
	    		{	// A/collision with all other entities rolling on the track
		        	int countEntities = game.mListAllEntities.size();
		        	for(int ind =0; ind < countEntities; ind++)
		        	{
		        		otherEntity = game.mListAllEntities.get(ind);
		        		if (otherEntity != this)
		        		{
		        			// Only other entities rolling on a track, without the ignore-all
		        			// power, and in the same WorldNum are tested. Falling entities are
		        			// never hit.
		        			if (otherEntity.mAction == ACTION_ROLLING_ON_THE_TRACK)
		        			{
			        			if (!otherEntity.HasBonusToIgnoreAllIntersections())
			        			{
					                TrackPortion opponentTrackPortion = otherEntity.GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom();
					                if (opponentTrackPortion != null)
					                {
					                	int opponentWorldNum = opponentTrackPortion.WorldNum;
		
					                	if (opponentWorldNum == currentWorldNum)
		                				{	// 1: check ray(initialPositionOnTrack, potentialPosition) intersect sphere
		            						int intersect = IntersectSphereWhileMoving(initialPositionOnTrack, potentialTrackPosition.m_position, potentialDirection, otherEntity.mTrackPosition, otherEntity.mSphereRadius, tmpVec);
		            						if (intersect != 0)
		            						{
		            							if (intersect == 1)
		            							{	// Intersection with the other sphere is very very near. Let's assume that we intersect it exactly
		            								// A touching hit wins outright. closestDist2 = 0
		            								// stops the entity loop and, being under 0.001,
		            								// skips the cylinder pass.
		            								if (closestIntersection == null) closestIntersection = tmpVector6;
		            								closestIntersection.X = initialPositionOnTrack.X;
		            								closestIntersection.Y = initialPositionOnTrack.Y;
		            								closestIntersection.Z = initialPositionOnTrack.Z;
		            								closestDist2 = 0.0f;
		            								collisionedSphere = otherEntity;
		            								trackPositionCollisonned = otherEntity.mTrackPosition;
		            								break;
		            							}
		            							else
		            							{	// 2: if yes, then we have found an intersection :) Remember the closest from the actual position
		            								float d2 = initialPositionOnTrack.distance2(tmpVec);
		            								if (d2 < closestDist2)
		            								{
		            									closestDist2 = d2;
		            									if (closestIntersection == null) closestIntersection = tmpVector6;
		            									closestIntersection.X = tmpVec.X;
		            									closestIntersection.Y = tmpVec.Y;
		            									closestIntersection.Z = tmpVec.Z;
		            									// Move the intersection slightly back along the displacement
		            									float backCoeff = vectorDisplacementLength * 0.02f;
			            								closestIntersection.X -= vectorDisplacementNormalized.X * backCoeff;
			            								closestIntersection.Y -= vectorDisplacementNormalized.Y * backCoeff;
			            								closestIntersection.Z -= vectorDisplacementNormalized.Z * backCoeff;
		            									collisionedSphere = otherEntity;
		            									trackPositionCollisonned = otherEntity.mTrackPosition;
		            								}
		            							}
		            						}
		                				}
					                }
			        			}
		        			}
		        		}
		        	}

		        	// B/collision with the track cylinders
		        	if (closestDist2 > 0.001f)
		        	{
				        for (TrackCylinder cylinder = tmpListCylinders; cylinder != null; cylinder = cylinder.mTmpNextCylinder)
				        {	// 1: check ray(initialPositionOnTrack, potentialPosition) intersect sphere
							int intersect = IntersectSphereWhileMoving(initialPositionOnTrack, potentialTrackPosition.m_position, potentialDirection, cylinder.mTrackPosition, cylinder.mCylinderRadius, tmpVec);
							if (intersect != 0)
							{
								if (intersect == 1)
								{	// Intersection with cylinder is very very near. Let's assume that we intersect it exactly
									if (closestIntersection == null) closestIntersection = tmpVector6;
									closestIntersection.X = initialPositionOnTrack.X;
									closestIntersection.Y = initialPositionOnTrack.Y;
									closestIntersection.Z = initialPositionOnTrack.Z;
									collisionedCylinder = cylinder;
									collisionedSphere = null;
									trackPositionCollisonned = cylinder.mTrackPosition;
									break;
								}
								else
								{	// 2: if yes, then we have found an intersection :) Remember the closest from the actual position
									float d2 = initialPositionOnTrack.distance2(tmpVec);
									if (d2  < closestDist2)
									{
										closestDist2 = d2;
										if (closestIntersection == null) closestIntersection = tmpVector6;
										closestIntersection.X = tmpVec.X;
										closestIntersection.Y = tmpVec.Y;
										closestIntersection.Z = tmpVec.Z;
										// Move the intersection slightly back along the displacement
										float backCoeff = vectorDisplacementLength * 0.05f;
										closestIntersection.X -= vectorDisplacementNormalized.X * backCoeff;
										closestIntersection.Y -= vectorDisplacementNormalized.Y * backCoeff;
										closestIntersection.Z -= vectorDisplacementNormalized.Z * backCoeff;
										collisionedCylinder = cylinder;
										collisionedSphere = null;
										trackPositionCollisonned = cylinder.mTrackPosition;
									}
								}
							}
				        }
		        	}
	    		}
        	}
        	// Only an entity that can rebound is stopped at the contact point. Otherwise it moves
        	// to the full potential position, while the bump bookkeeping below still runs and the
        	// other sphere is still pushed.
        	if ((closestIntersection != null) && canEntityRebound)
        	{	// the Sphere can rebound for sure !

        		Vec3f vectorDirection = tmpVec;
                // Move the entity up to the intersection point
                vectorDirection.setV0MinusV1(closestIntersection, initialPositionOnTrack);
                float len = vectorDirection.length();
                if (len > 5e-7f)
                {    // need to recompute
                	vectorDirection.scale(1.0f / len);
                    FindNewPositionOnTrack(vectorDirection, len, potentialTrackPosition);
                    // The shortened move ends at the contact point, so no jump to a neighbouring
                    // portion happens this frame.
                    needToTeleportToNextTrack = false;
                }
                else
                {
                	// Contact at the start position (touching, or zero length to the contact): the
                	// entity does not move this frame.
                	potentialTrackPosition.Set(mTrackPosition);
                }
        	}
        	
        	// update the 'to be used later to rotate the sphere'
            mPreviousTrackDisplacementVector.setV0MinusV1(potentialTrackPosition.m_position, initialPositionOnTrack);
            RotateSphere(mPreviousTrackDisplacementVector);
        	    
			// FindNewPositionOnTrack returns true only when the portion end was reached and the
			// neighbour is not connected. In that case the entity jumps to the neighbour here
			// instead of crossing over continuously.
			if (needToTeleportToNextTrack)
			{
				// save old track direction
				float dotDirTrans =  mDisplacementDirection.dot(mTrackPosition.m_curveTransversal);
				float dotDirTang = mDisplacementDirection.dot(mTrackPosition.m_curveTang);
				
				// save old external influence
				float dotExtTrans = mExternalInfluences.dot(mTrackPosition.m_curveTransversal);
				float dotExtTang = mExternalInfluences.dot(mTrackPosition.m_curveTang);

				// Keep the transversal position as a ratio of the track width when teleporting to another track
				float transversalCoeffRatio = potentialTrackPosition.m_transversalPositionFactor / potentialTrackPosition.m_trackTransversalLength;
				
				// 2: next and previous are not to be used in the same time, thats why '>0.5' & '<0.5'
				// 3: restore entity position on track
				if (potentialTrackPosition.m_curveCoeff > 0.5f)
				{
					UpdateEntityTrackPosition(potentialTrackPosition, mTrack.mNextTrackPortion, 0.0f, 0.0f);
					potentialTrackPosition.SetTransversalCoeff(potentialTrackPosition.m_trackTransversalLength * transversalCoeffRatio);	
				}
				else
				{	// 4: restore entity position on track
					UpdateEntityTrackPosition(potentialTrackPosition, mTrack.mPreviousTrackPortion, 1.0f, 0.0f);
					potentialTrackPosition.SetTransversalCoeff(potentialTrackPosition.m_trackTransversalLength * transversalCoeffRatio);	
				}

				// 4: restore track actual display direction
				mDisplacementDirection.setScaledV0PlusScaledV1(dotDirTrans, potentialTrackPosition.m_curveTransversal, dotDirTang, potentialTrackPosition.m_curveTang);
				// 5: restore external influence
				mExternalInfluences.setScaledV0PlusScaledV1(dotExtTrans, potentialTrackPosition.m_curveTransversal, dotExtTang, potentialTrackPosition.m_curveTang);

				// 6: teleported, ignore intersections for a short time
				SetSuperPowerToIgnoreAllIntersection(true, 1.5f, false);
			}

			// 5: now set the entity position where it should be
            mTrackPosition.Set(potentialTrackPosition);
			mTrack = potentialTrackPosition.m_trackPortion;
            
            // 6: reflect the entity new position
            UpdateEntityPositionFromTrackPosition();
			// 7: and finally project the displacement on the new track position
            ProjectDisplacementDirectionOnTrack();

			///////////////////////////////////////
			///// Bump //////
			///////////////////////////////////////
			if (trackPositionCollisonned != null)
			{	// Entity has bumped against an object, change entity direction
				if (!hideDamage)
                {	// Damage the entity if it is not protected
                	HasBumpedSomething = true;
                    SpeedJustBeforeBumpingSomething = entityTotalSpeed;
                }
				
	            // Count hit against cylinders
				if ((collisionedCylinder != null) && isMainSphere && !mIsIA)
                {
					collisionedCylinder.NumberOfTimesHasBeenBumpedByTheMainEntity += 1;	// cylinder has been touched by the MAIN entity
					game.BumpSomething(1, collisionedCylinder.NumberOfTimesHasBeenBumpedByTheMainEntity);
				}
	            if (collisionedSphere != null)
	            {
	                if (isMainSphere && !mIsIA)
	                {	// Reported this collision on the main entity
	                	collisionedSphere.NumberOfTimesHasBeenBumpedByTheMainEntity += 1;	// sphere has been touched by the MAIN entity
	                    game.BumpSomething(2, collisionedSphere.NumberOfTimesHasBeenBumpedByTheMainEntity);
					}
	                else
	                {
	                	if (collisionedSphere.isMainSphere && !collisionedSphere.mIsIA)
	                    {
	                		NumberOfTimesHasBeenBumpedByTheMainEntity += 1;	
	                        game.BumpSomething(2, NumberOfTimesHasBeenBumpedByTheMainEntity);
	                    }
	                }
	            }
	            
            	// Rebound behavior changes if the sphere can rebound or not
	            Vec3f cylinderSphereVector = tmpVector3;
				cylinderSphereVector.setV0MinusV1(closestIntersection, trackPositionCollisonned.m_position);
				cylinderSphereVector.normalize();
	            Vec3f collisionVectorDisplacementNormalized = tmpVector10;
	            collisionVectorDisplacementNormalized.set(vectorDisplacementNormalized);
	            float collisionVectorDisplacementLength = vectorDisplacementLength;
	            float mEntitySpeedToKeepS1 = 0.0f;
				float mEntitySpeedToKeepS2 = 0.0f;
            	if (collisionedSphere != null)
            	{
	                /////////////////////////
					// React to a SPHERE rebound from the other side//
                    // First, rebound touched sphere
	            	if (!collisionedSphere.HasBonusToIgnoreDamage())
                    {
	            		collisionedSphere.HasBumpedSomething = true;
                        collisionedSphere.SpeedJustBeforeBumpingSomething = collisionedSphere.GetEntityTotalSpeed();
	                }

	                // Secondly NOW calculate the CollisionVectorDisplacement with the other sphere displacement taken in account

	            	Vec3f otherSphereDisplacement = tmpVector11;
					otherSphereDisplacement.setScaledV0PlusScaledV1(collisionedSphere.GetEntityTotalSpeed(), collisionedSphere.mDisplacementDirection, collisionedSphere.mExternalInfluencesStrength, collisionedSphere.mExternalInfluences);
					// Relative displacement is own minus the other's. Catching up from behind at
					// nearly the same speed gives a short vector; a head-on meeting adds both
					// speeds.
					collisionVectorDisplacementNormalized.setScaledV0PlusScaledV1(-1.0f, otherSphereDisplacement, vectorDisplacementLength, vectorDisplacementNormalized);
	            	// <Fixed NAN problem>
	                collisionVectorDisplacementLength = collisionVectorDisplacementNormalized.length();
	                if (collisionVectorDisplacementLength < 1e-3f) 
	                	collisionVectorDisplacementLength = 1e-3f;	// Force to positive value
					collisionVectorDisplacementNormalized.scale(1.0f / collisionVectorDisplacementLength);
					// </Fixed NAN problem>

					float otherDisplacementProjFactor = otherSphereDisplacement.dot(vectorDisplacementNormalized);
					// Both move the same way, so the speed difference is handed over. Example: own
					// displacement 40, the other's projected 30, diff 10: this entity keeps its
					// total speed minus 10 and the other gets its total plus 10. Both results are
					// clamped at 0.
					if (otherDisplacementProjFactor > 0.0f)
					{	// both spheres move the same way: transfer the speed difference
	                	float diff = vectorDisplacementLength - otherDisplacementProjFactor;
	                	mEntitySpeedToKeepS1 = entityTotalSpeed - diff;
						if (mEntitySpeedToKeepS1 < 0.0f) mEntitySpeedToKeepS1 = 0.0f;
						mEntitySpeedToKeepS2 = collisionedSphere.GetEntityTotalSpeed() + diff;
						if (mEntitySpeedToKeepS2 < 0.0f) mEntitySpeedToKeepS2 = 0.0f;
					}
            	}
            	
               	///////////////////////////
				// Collision: Apply rebound strategy behavior and determine who is going where after impact

				double angle = (Math.PI - Math.acos(collisionVectorDisplacementNormalized.dot(cylinderSphereVector)));
				if (Double.isNaN(angle)) angle = 0; // Happen sometimes when speed is too low
				float coso = (float)Math.cos(angle);
				float sino = (float)Math.sin(angle);
				
				Vec3f axisY = tmpVector7;
				// axisY is perpendicular to the obstacle-to-contact direction inside the track
				// plane. Turning it to face the relative motion keeps the sideways part of the
				// rebound on the side the entity was already heading toward.
				axisY.cross(trackPositionCollisonned.m_curveNormal, cylinderSphereVector);
				if (axisY.dot(collisionVectorDisplacementNormalized) < 0f)
					axisY.negate();
				
				// The strength of the rebound is defined by collisionVectorDisplacementLength and takes in account the speed the two spheres had just before colliding
				// rebound keeps the speed up to BUMP_MINIMAL_SPEED_TO_KEEP and only a part of the extra speed
				float BUMP_MINIMAL_SPEED_TO_KEEP = 12.0f;
				float BUMP_EXTRA_SPEED_REBOUND_FACTOR = 0.20f;	// 20%
	            Vec3f BUMP_vDirExtForce = tmpVector12;
				BUMP_vDirExtForce.setScaledV0PlusScaledV1(coso, cylinderSphereVector, sino, axisY);
				// The rebound keeps the relative speed up to 12 and only 20% of anything above it.
				// Relative speed 30 gives 12 + 0.2 × 18 = 15.6; relative speed 8 gives 8.
				float speedk = (collisionVectorDisplacementLength < BUMP_MINIMAL_SPEED_TO_KEEP) ? collisionVectorDisplacementLength : BUMP_MINIMAL_SPEED_TO_KEEP;
				float externalInfluenceStrength = speedk + (collisionVectorDisplacementLength - speedk) * BUMP_EXTRA_SPEED_REBOUND_FACTOR;
            
	            if (canEntityRebound)
	            {
	                float factorFromWeightDifferencial = 1.0f;
	            	if (collisionedSphere != null)
	                {	// rebound depends on the weight ratio of the two spheres
	            		// Ratio is other weight over own weight, and SetExternalForces divides by
	            		// the own weight again. With own weight 1 and other weight 2, this entity
	            		// is pushed with 2 × strength.
	            		factorFromWeightDifferencial = collisionedSphere.mSphereWeight / mSphereWeight;
	                }
	                SetExternalForces(BUMP_vDirExtForce, externalInfluenceStrength * factorFromWeightDifferencial);
					// S1 stays 0 unless both spheres were moving the same way. In that case all
					// motion after the hit comes from the external push, which Update fades at 20
					// per second.
					mEntitySpeed = mEntitySpeedToKeepS1;
	            }
	            if (collisionedSphere != null)
	            {   // Other sphere has colided
	            	boolean canAnotherEntityRebound = collisionedSphere.CanEntityRebound();
	                // rebounded sphere is going in the opposite direction
	                if (canAnotherEntityRebound)
	                {
	                	collisionedSphere.mExternalInfluences.X = -BUMP_vDirExtForce.X;
	                	collisionedSphere.mExternalInfluences.Y = -BUMP_vDirExtForce.Y;
	                	collisionedSphere.mExternalInfluences.Z = -BUMP_vDirExtForce.Z;
						float factorFromWeightDifferencial = mSphereWeight / collisionedSphere.mSphereWeight;
	                	// This strength is written directly rather than through SetExternalForces,
	                	// so the weights act only through this ratio. With the weights above (1
	                	// and 2), the heavier sphere gets 0.5 × strength.
	                	collisionedSphere.mExternalInfluencesStrength = externalInfluenceStrength * factorFromWeightDifferencial;
						collisionedSphere.mEntitySpeed = mEntitySpeedToKeepS2;
					}
					// Check collisions BETWEEN entities
					if ((!mIsIA || !collisionedSphere.mIsIA) && (collisionVectorDisplacementLength > 2.0f))
					{	// si entre entities ET (au moins une des entites = MAIN PLAYER)
						playFeedback = 2;	// = vibration et son
						vibrationDuration = 65; // milisecond
						soundId = 21;
						generateParticles = true;
						colorParticle = new Vec3f(0.4f, 0.4f, 0.4f);
						colorParticleRand = new Vec3f(0.6f, 0.6f, 0.6f);
						particleStrength = vectorDisplacementLength * 0.6f;
						countParticles = 12;
						collisionEntityTrackPosition = (!mIsIA) ? mTrackPosition : collisionedSphere.mTrackPosition; // Particles on the entity impacted
						particleGenerationCenter = closestIntersection;
						if (!canEntityRebound)
							particleStrength = vectorDisplacementLength * 1.4f;
					}
	            }
				// Check collisions ONLY IF MAIN ENTITY HAS HIT A CYLINDER - particles
				if (collisionedCylinder != null)
                {
					if ((!mIsIA) && (collisionVectorDisplacementLength > 3.0f))
					{	// all effects are for MAIN ENTITY
						playFeedback = 2;
						vibrationDuration = 65; // milisecond
						soundId = 21;
						generateParticles = true;
						colorParticle = new Vec3f(0.2f, 0.2f, 0.6f);
						colorParticleRand = new Vec3f(0.3f, 0.3f, 0.4f);
						particleStrength = vectorDisplacementLength * 0.6f;
						countParticles = 12;
						collisionEntityTrackPosition = mTrackPosition;
						particleGenerationCenter = closestIntersection;
						if (!canEntityRebound)
							particleStrength = vectorDisplacementLength * 1.4f;
					}
				}
			}

			// Total track distance travelled
			float coeffInc = mTrackPosition.m_curveCoeff - initialCurceCoeff;
			if (mTrack != initialTrackPortion)
			{	// Moved to another track portion: add or remove a whole track
				if (mTrack == initialTrackPortion.mNextTrackPortion)
					coeffInc += 1;
				if (mTrack == initialTrackPortion.mPreviousTrackPortion)
					coeffInc -= 1;
			}
			mTotalDistanceTravelledOnTheTrackByCoeff += coeffInc;
			
        	// check if we are falling, or if the entity was displaced at a certain position along the track
        	boolean isFalling = false;	                                    
            // Outside [0, 1] means no neighbour could be entered, so the entity leaves the track.
            if ((mTrackPosition.m_curveCoeff > 1.0f) || (mTrackPosition.m_curveCoeff < 0f))
            {
            	isFalling = true;	// The sphere has reached the end of the track.
            }
            if (!isFalling)
            {	// check if the sphere is touching the border of the track
            	TrackQuadArea quad = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
            	boolean bumpBorder = false;
            	float sphereRadiusCoeff = mSphereRadius * 0.65f;
            	float sphereNewTransversalCoeffAfterBump = 0f;
            	// Border limit is m_trackTransversalLength minus 0.65 × radius. With length 5 and
            	// radius 1 the sphere is held at ±4.35.
            	float bumpCoeff = mTrackPosition.m_trackTransversalLength - sphereRadiusCoeff; 

            	// Only a side that has a border holds the sphere. Without one, the transversal
            	// test further down lets it fall.
            	if (quad.hasBorderLeft && (mTrackPosition.m_transversalPositionFactor > bumpCoeff))
            	{
            		bumpBorder = true;
            		sphereNewTransversalCoeffAfterBump = bumpCoeff; 
            	}
            	if (quad.hasBorderRight && (mTrackPosition.m_transversalPositionFactor < -bumpCoeff))
            	{
            		bumpBorder = true;
            		sphereNewTransversalCoeffAfterBump = -bumpCoeff; 
            	}
                boolean reboundFromBorder = false;
            	if (bumpBorder)
				{
            		float dot = vectorDisplacementNormalized.dot(mTrackPosition.m_curveTang);
                    // The sphere slides instead of bouncing when it is already sliding, or when it
                    // heads within about 15° of the tangent (cos 15° ≈ 0.966). Once sliding, any
                    // angle keeps it sliding until it leaves the border.
                    if (mIsSlidingBorder || (dot > 0.965f))
                    {	// can SLIDE
                    	mTrackPosition.SetTransversalCoeff(sphereNewTransversalCoeffAfterBump);
            			UpdateEntityPositionFromTrackPosition();

						// sphere is sliding along the border
						if (!mIsSlidingBorder)
							mDistanceWhenStartingSlidingOnTheBorder = GetCurrentTotalDistanceTravelledOnTheTrack();
						mIsSlidingBorder = true;
						if (!mIsIA)
						{
	                    	if (!generateParticles)
	                    	{	// only if the sphere is not already generating particles for another collision
								// Sliding particles come at most every 0.1 s, and only when no
								// other collision produced particles this frame.
								mSlidingSphereTimingBeforeNextParticle -= timeElapsed;
								if (mSlidingSphereTimingBeforeNextParticle < 0.0f)
								{
									mSlidingSphereTimingBeforeNextParticle = 0.1f;
									playFeedback = 1;	// = vibration only
									vibrationDuration = 30; // milisecond
									generateParticles = true;
									colorParticle = new Vec3f(0.7f, 0.7f, 0.2f);
									colorParticleRand = new Vec3f(0.3f, 0.3f, 0.1f);
									particleStrength = vectorDisplacementLength * 1.6f;
									countParticles = 1;
                       				collisionEntityTrackPosition = mTrackPosition;
									particleGenerationCenter = mOrientedPosition.mPosition;
									// Particles fly outward from the touched border side, blended
									// with the motion direction.
									if (sphereNewTransversalCoeffAfterBump > 0.0f)
										particuleVelocityBasedisplacementNormalized = new Vec3f(mTrackPosition.m_curveTransversal);
									else
										particuleVelocityBasedisplacementNormalized = mTrackPosition.m_curveTransversal.negateNew();
		            				particuleVelocityBasedisplacementNormalized.add(vectorDisplacementNormalized);
		            				particuleVelocityBasedisplacementNormalized.normalize();
								}
							}
						}
					}
					else
                    {	// Entity rebounds sideways from the border of the track
                    	reboundFromBorder = true;
                    	mIsSlidingBorder = false;
					}
				}
                else
                {
                	mIsSlidingBorder = false;
                }

				if (mIsSlidingBorder && isMainSphere && !mIsIA)
				{	// Report the sliding distance to the game
					float distanceSlided = GetCurrentTotalDistanceTravelledOnTheTrack() - mDistanceWhenStartingSlidingOnTheBorder;
					game.PlayerIsSliding(distanceSlided);
				}

            	if (reboundFromBorder)
            	{
    				if (!hideDamage)
                    {	// Damage the entity
                    	HasBumpedSomething = true;
                    	SpeedJustBeforeBumpingSomething = entityTotalSpeed;
                    }
					if (!mIsIA && (vectorDisplacementLength > 3.0f))
					{	// all effects are for MAIN ENTITY
						playFeedback = 2;
						vibrationDuration = 65; // milisecond
						soundId = 21;
					}
                    // Entity is _rebounding_ on the border of the track
					mTrackPosition.SetTransversalCoeff(sphereNewTransversalCoeffAfterBump);
					UpdateEntityPositionFromTrackPosition();
					Vec3f trackBorderDirection = tmpVector3;
					trackBorderDirection.set(mTrackPosition.m_curveTransversal);
					// The angle is measured against +transversal on both sides. Hitting the +
					// border while moving along +transversal gives π, so cos is -1 and the push
					// goes inward along -transversal. On the - border the angle is 0 and the push
					// is along +transversal. A glancing hit gives π/2, i.e. along the forward
					// tangent.
					float angle = (float) (3.141592653589793 - vectorDisplacementNormalized.angleNormalized(trackBorderDirection));
					if (Float.isNaN(angle)) angle = 0; // Happen sometimes when speed is too low
					float cosO = (float) Math.cos(angle);
					float sinO = (float) Math.sin(angle);
					Vec3f axisY = tmpVector10;
					axisY.cross(mTrackPosition.m_curveNormal, trackBorderDirection);
					if (axisY.dot(vectorDisplacementNormalized) < 0.0f)
						axisY.negate();

					Vec3f rebondInfluenceVector = tmpVector11;
					rebondInfluenceVector.setScaledV0PlusScaledV1(cosO, trackBorderDirection, sinO, axisY);
					
					// Rebound loose speed
					float dotDir = rebondInfluenceVector.dot(vectorDisplacementNormalized);
					// dotDir compares the outgoing push with the incoming direction; below 0 the
					// entity is sent back.
					if (dotDir < 0)
					{	// Rebound against the wall and stop almost completly, thus changing direction !
						float rebondStrength = 0.5f;								// 50%
						SetExternalForces(rebondInfluenceVector, vectorDisplacementLength * rebondStrength);
    					// Speed is zeroed, so the push alone moves the entity while Update fades
    					// it and ramps the speed up again.
    					mEntitySpeed = 0.0f;
					}
					else
					{	// Take higher speed loss when ricocheting with almost a 90deg angle
						// Push strength runs from 0.9 for a push along the incoming direction down
						// to 0.5 when perpendicular. dotDir 0.5 gives 0.7.
						float rebondStrength = 0.9f - (1.0f-dotDir) * 0.4f;
						SetExternalForces(rebondInfluenceVector, vectorDisplacementLength * rebondStrength);
    					mEntitySpeed = 0.0f;
					}
            	}
				else
				{	// Entity has just been moved
					float fabs = mTrackPosition.m_transversalPositionFactor;
					if (fabs <= 0) fabs = 0 - fabs;
					// No border was touched: beyond ±m_trackTransversalLength the entity falls off
					// the side.
					if (fabs > mTrackPosition.m_trackTransversalLength)
					{	// Check if we are falling
						isFalling = true;
					}
				}
 			}
			if (isFalling)
            {	// Entity has left the track, and is now falling in the void
            	if (!mIsIA)
            	{
					playFeedback = 1;
					vibrationDuration = 60; // milisecond
            	}
            	// RepositionEntityOnTrackBeforeFalling relies on these two values. The quad at the
            	// start of this frame is kept to test landing while falling.
            	mLastTrackBeforeFalling = mTrack;    
            	mEntityCoeffBeforeFalling = mTrackPosition.m_curveCoeff;    
            	// An IA entity falls for 1.4 s before it is removed or put back on the track.
            	mTotalTimeToFallForIA = 1.4f;
        		mTimeHasBeenFalling = 0.0f;
				mTrack = null;
				mAction = ACTION_FALLING_IN_THE_SKY;
				mTrackToCheckForCollisionWhenFallingDown = initialTrackQuadArea;	// Set the track quad test when falling in the sky
            }
			else if (mIsIA)
			{
				// Runs after the collision pass. GetListAllCylindersAhead rewrites the
				// mTmpNextCylinder links that pass walked.
				IA_CalculateNextDirection(vectorDisplacementNormalized, vectorDisplacementLength, timeElapsed);
			}

			// Only the last feedback assigned this frame is played; later cases overwrite earlier
			// ones.
			if (playFeedback > 0)
			{
				switch (playFeedback)
	            {
	                case 1:
						mainMenu.mainActivity.Vibrate(vibrationDuration);
	                    break;
	                case 2:
		                mainMenu.mainActivity.Vibrate(vibrationDuration);
		                game.PlaySound(soundId);
	                    break;
	                case 3:
					game.PlaySound(soundId);
	                    break;
	            }
			}

			if (generateParticles)
			{
				game.GenerateRandomParticlesAfterSphereAndElementsCollision(countParticles, collisionEntityTrackPosition, particleGenerationCenter, particuleVelocityBasedisplacementNormalized, particleStrength, colorParticle, colorParticleRand);
			} 
		}
		else
		{   // Update entity position and orientation when falling down in the sky
			// Only IA entities are recovered here; nothing in this method brings a falling non-IA
			// entity back.
			if (mIsIA)
			{
				mTimeHasBeenFalling += timeElapsed;
				if (mTimeHasBeenFalling > mTotalTimeToFallForIA)
				{	// IA entity has been falling for too long
					if (mRemoveIAEntitiesAfterFalling)
					{
						game.RemoveEntitiesFromGame(this);
					}
					else
					{	// Reset entity on track where it was before falling
						RepositionEntityOnTrackBeforeFalling();
					}
					return;
				}
			}
			
			Vec3f velocity = tmpVector6;
			// While falling, the position is mOrientedPosition; mTrackPosition keeps the point
			// where the track was left.
			velocity.setScaledVector(vectorDisplacementLength * timeElapsed, vectorDisplacementNormalized);
			Vec3f potentialPosition = tmpVector7;
			potentialPosition.setV0PlusV1(mOrientedPosition.mPosition, velocity);

			// Landing is tested only on the quad recorded at the fall and its two neighbours. The
			// first one reporting contact wins.
			if (mTrackToCheckForCollisionWhenFallingDown != null)
			{
                Vec3f intersection = tmpVector2;
                Vec3f normal = tmpVector3;
                boolean collisionWithTrackQuadArea = mTrackToCheckForCollisionWhenFallingDown.SphereCollisionWithTheTrackQuadArea(potentialPosition, mSphereRadius, intersection, normal);
                if (!collisionWithTrackQuadArea && (mTrackToCheckForCollisionWhenFallingDown.m_nextQuadArea != null))
                {	// Check the next quad
                	TrackQuadArea nextQuad = mTrackToCheckForCollisionWhenFallingDown.m_nextQuadArea;
                	collisionWithTrackQuadArea = nextQuad.SphereCollisionWithTheTrackQuadArea(potentialPosition, mSphereRadius, intersection, normal);
                }
                if (!collisionWithTrackQuadArea && (mTrackToCheckForCollisionWhenFallingDown.m_previousQuadArea != null))
                {	// Check the previous quad
                	TrackQuadArea previousQuad = mTrackToCheckForCollisionWhenFallingDown.m_previousQuadArea;
                	collisionWithTrackQuadArea = previousQuad.SphereCollisionWithTheTrackQuadArea(potentialPosition, mSphereRadius, intersection, normal);
                }
            	if (collisionWithTrackQuadArea)
            	{
            		// The centre is pushed out to exactly mSphereRadius from the contact point.
            		// The entity stays in falling mode.
            		Vec3f vector = tmpVector8;
					vector.setV0MinusV1(potentialPosition, intersection);
					vector.normalize();
					vector.multiply(mSphereRadius);
					potentialPosition.setV0PlusV1(intersection, vector);
            	}
			}
			
			mOrientedPosition.mPosition.set(potentialPosition);
			// Reuses the last on-track displacement, so the sphere keeps spinning at the rate it
			// had when it left the track.
			RotateSphere(mPreviousTrackDisplacementVector);
        }
	}

	public void SetSpeedToReach(float entitySpeedToReach)
	{	// set the speed the entity should reach
    	mEntitySpeedToReach = entitySpeedToReach;
	}

	public void SetAllSpeedTo0()
	{	// instant stop entity
    	mEntitySpeed = 0.0f;
		mEntitySpeedToReach = 0.0f;
		mEntityExtraSpeedToReach = 0.0f;
    	mEntityBoostSpeed = 0.0f;
	}

	public void SetExternalForces(Vec3f normalizedVector, float strenght)
	{	// generate a force vector: in vector direction and strength
		mExternalInfluences.set(normalizedVector);
		 // Heavier entities are pushed less: strength 10 on weight 2 gives 5.
		 mExternalInfluencesStrength = strenght / mSphereWeight;
	}
    
    public void Update(float elapsedTimeSecond)
    {
        bonusType = 0;
    	if(IsInAutoPilot)
    	{	// Forced in autopilot mode
			// Re-armed every frame, so intersections stay off for the whole autopilot and for 1 s
			// after it.
			SetSuperPowerToIgnoreAllIntersection(true, 1.0f, false);
    		if (AutoPilot_DistanceToReachBeforeDisablingAutopilot > 0.01f)
    		{	// Special slow down until we reach the distance
            	float currentTotalDistance = GetCurrentTotalDistanceTravelledOnTheTrack();
            	float distanceLeft = AutoPilot_DistanceToReachBeforeDisablingAutopilot - currentTotalDistance;
            	float speedToReach = 200.0f;
            	// Speed ramps down near the target: 200 beyond 600 left, linear from 200 to 60
            	// between 600 and 150, then 60. 375 left gives factor 0.5, i.e. 130.
            	if (distanceLeft < 600.0f)
            	{	// near the end of the autopilot distance: slow down progressively
            		float speedToReachFactor = Common.Clamp((distanceLeft - 150.0f) / 450.0f, 0.0f, 1.0f);
            		speedToReach = 60.0f + speedToReachFactor * 140.0f;
            	}
				SetSpeedToReach(speedToReach);
				// Converted at 0.1 m per unit and rounded: 1234 units show 123 m.
				int distanceLeftMeter = (int)(0.1f * distanceLeft + 0.5f);
				if (distanceLeftMeter < 0) distanceLeftMeter = 0;	// Can happen during last moment of autopilot
				mainMenu.SetTextInfoLabel(0, "AutoPilot: "+ distanceLeftMeter+"m", 10.0f);
    			if (distanceLeft < 0)
    			{	// Reach end of AUTOPILOT
    				// -1 keeps the distance branch from running again. The entity then rolls at 51
    				// for 2 s before control returns.
    				AutoPilot_DistanceToReachBeforeDisablingAutopilot = -1.0f;	// Do not come back here but wait a last time step
					AutoPilot_TimeLeftBeforeDisablingAutopilot = 2.0f; // LAST autopilot time, allowing user to take over the command
    			}
    		}
    		else
    		{
    			SetSpeedToReach(51.0f);
				// Shows the remaining time rounded up unless the fraction is under 0.1: 1.2 shows
				// 2.
				int timeLeft = (int)(AutoPilot_TimeLeftBeforeDisablingAutopilot + 0.9f);
				mainMenu.SetTextInfoLabel(0, "Disable AutoPilot in "+ timeLeft, 10.0f);
				
    			AutoPilot_TimeLeftBeforeDisablingAutopilot -= elapsedTimeSecond;
    			if (AutoPilot_TimeLeftBeforeDisablingAutopilot < 0.0f)
    			{
					mainMenu.SetTextInfoLabel(0, null, 10.0f);
    				// Leaving autopilot gives 1 s without intersections and 2 s without damage.
    				SetAutopilotEntity(false, 0);
    				SetSuperPowerToIgnoreAllIntersection(true, 1.0f, false);
					SetSuperPowerToIgnoreDamage(true, 2.0f, false);
    			}
    		}
    	}
    	if (mAction == ACTION_ROLLING_ON_THE_TRACK)
    	{	// ------------------------------------- rolling entity ----------------------------------------
    		// Change mEntitySpeed to reach desired aim 
			float speedToReach = (mEntitySpeedToReach + mEntityExtraSpeedToReach);
    		// Speed approaches mEntitySpeedToReach + extra at +20/s or -35/s. From 0 to 50 takes
    		// 2.5 s.
    		if (mEntitySpeed < speedToReach)
    		{
    			mEntitySpeed += 20.0f * elapsedTimeSecond;
				if (mEntitySpeed > speedToReach)
				{
					mEntitySpeed = speedToReach;	
				}
    		}
    		else
    		{
    			mEntitySpeed -= 35.0f * elapsedTimeSecond;
    			if (mEntitySpeed < speedToReach)
    			{
    				mEntitySpeed = speedToReach;	
    			}
    		}
			if (mEntitySpeed > 250.0f)
				mEntitySpeed = 250.0f;
			
            // Once max combo is reached the timer stops, so it is lost only through ResetComboMode
            // (damage or reset).
            if (!ComboMode_ReachedMaxComboLevel && (comboMode_TimingAllowedToReachNextStep > 0.0f))
            {
            	comboMode_TimingAllowedToReachNextStep -= elapsedTimeSecond;
            	if (comboMode_TimingAllowedToReachNextStep < 0.0f)
            	{	// next combo step not reached in time
            		SetComboLevelAndStep(ComboMode_CurrentLevel, 0);
            	}
            }

			// The external push fades by 20/s; a push of 15.6 is gone in 0.78 s.
			mExternalInfluencesStrength -= 20.0f * elapsedTimeSecond;
			if (mExternalInfluencesStrength < 0.0f)
				mExternalInfluencesStrength = 0.0f;
			
			// stops IA at the end of the track
			if (game.ArrivedAtThePhysicalEndOfTrack(this))
			{	// Arrived at the EXTREME END OF THE TRACK!
				// Only IA entities read mIACurrentSpeedToReach, so this stops only them.
				mIACurrentSpeedToReach = 0.0f;
			}

			if (mIsIA)
			{	// I.A: smoothly reach the IA speed
				// The IA target is itself ramped at +20/-35 per second, so IA speed follows in two
				// stages.
				if (mEntitySpeedToReach < mIACurrentSpeedToReach)
				{
					mEntitySpeedToReach += 20.0f * elapsedTimeSecond;
	        		if (mEntitySpeedToReach > mIACurrentSpeedToReach)
	        			mEntitySpeedToReach = mIACurrentSpeedToReach;
				}
				else
				{
	        		mEntitySpeedToReach -= 35.0f * elapsedTimeSecond;
					if (mEntitySpeedToReach < mIACurrentSpeedToReach)
						mEntitySpeedToReach = mIACurrentSpeedToReach;
				}
			}
			
			boolean canBeImpactedByTrackBonus = IsInAutoPilot ? false : true; 
			if(!mIsIA && canBeImpactedByTrackBonus)
			{
				TrackQuadArea quadArea = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
				if (quadArea.hasBonus)
				{	// Quad has a bonus. Look if entity touches it.
					int t;
					// Four bonus slots, each 4 units wide and centred on its coefficient; a slot
					// at 2 covers (0, 4). The first match wins.
					for (t = 1; t <= 4; t++)
					{
						int quadBonusType = 0;
						float quadBonusCoeff = 0.0f;
						float quadBonusLen = 4.0f;
						
						switch (t)
						{
						case 1:
							quadBonusType = quadArea.typeBonus1;
							quadBonusCoeff = mTrackPosition.m_coeffTransversalBonus1;
							break;
						case 2:
							quadBonusType = quadArea.typeBonus2;
							quadBonusCoeff = mTrackPosition.m_coeffTransversalBonus2;
							break;
						case 3:
							quadBonusType = quadArea.typeBonus3;
							quadBonusCoeff = mTrackPosition.m_coeffTransversalBonus3;
							break;
						case 4:
							quadBonusType = quadArea.typeBonus4;
							quadBonusCoeff = mTrackPosition.m_coeffTransversalBonus4;
							break;
						}
						
						if (quadBonusType != 0)
						{
							float halfQuadBonusLen = quadBonusLen * 0.5f; 

							if ((mTrackPosition.m_transversalPositionFactor > (quadBonusCoeff - halfQuadBonusLen)) && (mTrackPosition.m_transversalPositionFactor < (quadBonusCoeff + halfQuadBonusLen)))
							{	// Bonus activated
								bonusType = quadBonusType;
								break; // no more analyze
							}
						}
					}
				}
			}
    	}
    	else
    	{	// ---------------------------------------------------------------- falling entity ------------------------------------------
    		Vec3f velocity = tmpVector8;
			velocity.setScaledVector(mEntitySpeed, mDisplacementDirection);
			// Gravity of 98.1 per s² pulls along minus the last track normal. mTrackPosition is
			// not updated while falling, so this is the normal where the track was left.
			velocity.addScaledVector(-98.1f * elapsedTimeSecond,  mTrackPosition.m_curveNormal);
			mEntitySpeed = velocity.length();
			if (mEntitySpeed > 1e-5f)
			{
				velocity.scale(1.0f / mEntitySpeed);
				mDisplacementDirection.set(velocity);
			}
			if (mEntitySpeed > 250.0f)
				mEntitySpeed = 250.0f;
    	}
		// Each frame on a pad re-arms 0.1 s, so the effect lasts while touching plus 0.1 s. Boost
		// and slow-down cancel each other.
		if (bonusType != 0)
		{
			switch(bonusType)
			{
			case 1:
				SetSpecialPowerToBoostSpeed(true, 0.1f);
				SetSpecialPowerToSlowDown(false, 0.0f);	// remove slow down
				break;
			case 2:
				SetSpecialPowerToSlowDown(true, 0.1f);
				SetSpecialPowerToBoostSpeed(false, 0.0f);	// remove boost
				break;
			}
		}
		// Extra speed drifts back to 0 at 4/s. Combined with MoveEntity's ±20/s, the net rate is
		// 16/s up to 50 or down to -25.
		if (mEntityExtraSpeedToReach != 0.0f)
		{	// remove this speed gradually
			if (mEntityExtraSpeedToReach < 0.0f)
			{
				mEntityExtraSpeedToReach += 4.0f * elapsedTimeSecond;
    			if (mEntityExtraSpeedToReach > 0.0f)
    				mEntityExtraSpeedToReach = 0.0f;
			}
			else
			{
				mEntityExtraSpeedToReach -= 4.0f * elapsedTimeSecond;
    			if (mEntityExtraSpeedToReach < 0.0f)
    				mEntityExtraSpeedToReach = 0.0f;
			}
		}
    }

	public void SetVelocityDirection(Vec3f d)
	{
		mDisplacementDirection.set(d);
		mDisplacementDirection.normalize();
	}
    public void SetDisplacementDirection(Vec3f d)
    {
    	// Unlike SetVelocityDirection, no normalisation happens, so d must already be unit length.
    	mDisplacementDirection.set(d);
    }
   
    // Build an ordered cylinder list in between a bunch of neighbour quad
	public TrackCylinder GetListAllCylindersAhead(int countQuadToCheckAhead, boolean goForward)
	{	// Create a fast track cylinder list: to be used by a ROLLING MOVING ENTITY!
		TrackQuadArea intialTrackQuad = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
		TrackQuadArea currentTrackQuad = intialTrackQuad;
		TrackQuadArea trackQuadToTarget;
		TrackCylinder firstCylinder = null;
		TrackCylinder lastCylinderInList = null;
		float distanceLeftOnFirstQuad;
		float totalDistanceChecked = 0;
	
		float distanceCrossedOnFirstQuad;
		if (goForward)
		{
			tmpVector2.setV0MinusV1(currentTrackQuad.trackPositionEnd.m_curvePosition, mTrackPosition.m_curvePosition);
			distanceLeftOnFirstQuad = tmpVector2.dot(mTrackPosition.m_curveTang);
			distanceCrossedOnFirstQuad = currentTrackQuad.m_quadCurveLength - distanceLeftOnFirstQuad; 
		}
		else
		{
			tmpVector2.setV0MinusV1(currentTrackQuad.trackPositionStart.m_curvePosition, mTrackPosition.m_curvePosition);
			distanceLeftOnFirstQuad = -tmpVector2.dot(mTrackPosition.m_curveTang);
			distanceCrossedOnFirstQuad = currentTrackQuad.m_quadCurveLength - distanceLeftOnFirstQuad; 
		}

	    // Parcours les cylindres des quads suivants
		while (countQuadToCheckAhead > 0 && (currentTrackQuad != null))
		{
			TrackCylinder trackCylinder = currentTrackQuad.mListSortedCylinderOnTheQuad;
			if (goForward)
			{	// check cylinders on the track
				if (currentTrackQuad == intialTrackQuad)
				{	// means we're forcibly checking the first quad and checking the cylinder coeff
					while(trackCylinder != null)
					{	// check only the cylinders located ahead the entity position
						if (trackCylinder.mTrackPosition.m_curveCoeff > mTrackPosition.m_curveCoeff)
						{	// cylinder is AHEAD the moving entity: need to compute IT'S DISTANCE from the coeff of the entity
							if (firstCylinder == null)
							{	// this is the first cylinder
			                    firstCylinder = trackCylinder;
							}
							else
							{	// create a reference to the next cylinder in the list
								lastCylinderInList.mTmpNextCylinder = trackCylinder;
							}
							lastCylinderInList = trackCylinder;
							lastCylinderInList.mTmpNextCylinder = null;
							lastCylinderInList.mTmpValue = lastCylinderInList.mDistanceFromBeginningOfQuad - distanceCrossedOnFirstQuad;
						}
			            trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
					}
					totalDistanceChecked += distanceLeftOnFirstQuad;
				}
				else
				{	// track quad is not the initial one the entity is situated at. Take ALL cylinders...
					while(trackCylinder != null)
					{
		                if (firstCylinder == null)
		                {
		                    firstCylinder = trackCylinder;
						}
						else
						{	// create a reference to the next cylinder in the list
							lastCylinderInList.mTmpNextCylinder = trackCylinder;
						}
						lastCylinderInList = trackCylinder;
						lastCylinderInList.mTmpNextCylinder = null;
						lastCylinderInList.mTmpValue = lastCylinderInList.mDistanceFromBeginningOfQuad + totalDistanceChecked;
			            trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
					}
					totalDistanceChecked += currentTrackQuad.m_quadCurveLength;
				}
				trackQuadToTarget = currentTrackQuad.m_nextQuadArea;
			} 
			else
			{
				if (currentTrackQuad == intialTrackQuad)
				{	// means we're forcibly checking the first quad and checking the cylinder coeff
					while(trackCylinder != null)
					{	// check only the cylinders located behind the entity position
						if (trackCylinder.mTrackPosition.m_curveCoeff < mTrackPosition.m_curveCoeff)
						{	// cylinder is BEHIND the moving entity: need to compute IT'S DISTANCE from the coeff of the entity
							if (firstCylinder == null)
							{	// this is the first cylinder
			                    firstCylinder = trackCylinder;
							}
							else
							{	// create a reference to the next cylinder in the list
								lastCylinderInList.mTmpNextCylinder = trackCylinder;
							}
							lastCylinderInList = trackCylinder;
							lastCylinderInList.mTmpNextCylinder = null;
							// Backward on the first quad: distance back to the quad start minus
							// the cylinder's offset. Entity 3 in, cylinder at 1 gives 2.
							lastCylinderInList.mTmpValue = distanceLeftOnFirstQuad - lastCylinderInList.mDistanceFromBeginningOfQuad;
						}
			            trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
					}
					totalDistanceChecked += distanceLeftOnFirstQuad;
				}
				else
				{	// track quad is not the initial one the entity is situated at. Take ALL cylinders...
					while(trackCylinder != null)
					{
		                if (firstCylinder == null)
		                {
		                    firstCylinder = trackCylinder;
						}
						else
						{	// create a reference to the next cylinder in the list
							lastCylinderInList.mTmpNextCylinder = trackCylinder;
						}
						lastCylinderInList = trackCylinder;
						lastCylinderInList.mTmpNextCylinder = null;
						lastCylinderInList.mTmpValue = (currentTrackQuad.m_quadCurveLength - lastCylinderInList.mDistanceFromBeginningOfQuad + totalDistanceChecked);
			            trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
					}
					totalDistanceChecked += currentTrackQuad.m_quadCurveLength;
				}
				trackQuadToTarget = currentTrackQuad.m_previousQuadArea;
			}
			currentTrackQuad = trackQuadToTarget;
			countQuadToCheckAhead--;
		}
		return firstCylinder;
	}

	/**
	 * Returns the first cylinder ahead plus those within
	 * distanceToConsiderBetweenFirstAndNextCylinders of it, or null if none lies within
	 * distanceToCheckAhead before the track ends. The early returns rely on each quad's cylinder
	 * list being ascending by distance.
	 */
	public TrackCylinder GetSortedListOfCylinderAhead(float distanceToCheckAhead, float distanceToConsiderBetweenFirstAndNextCylinders)
	{	// Best cylinder near entity
	    // <remarks>Build an ascending sorted list cylinder that are near the distanceAhead, but forgetting too far one.</remarks>
	    TrackQuadArea intialTrackQuad = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
	    TrackQuadArea currentTrackQuad = intialTrackQuad;
	    TrackQuadArea trackQuadToTarget;
	    TrackCylinder firstCylinder = null;
	    float distanceToFirstCylinder = 0.0f;
	    TrackCylinder lastCylinderInList = null;
	    float totalDistanceChecked = 0;
	
	    // How far is the first cylinder
	    float distanceLeftOnCurrentQuad;
		tmpVector2.setV0MinusV1(currentTrackQuad.trackPositionEnd.m_curvePosition, mTrackPosition.m_curvePosition);
		distanceLeftOnCurrentQuad = tmpVector2.dot(mTrackPosition.m_curveTang);
	    while (firstCylinder == null)
	    {   // first test the track quad track segment containing the entity
	        TrackCylinder trackCylinder = currentTrackQuad.mListSortedCylinderOnTheQuad;
	        if (currentTrackQuad == intialTrackQuad)
	        {   // means we're forcibly checking the first quad and checking the cylinder coeff
	            while (trackCylinder != null)
	            {   // check only the cylinders located ahead the entity position
	                if (trackCylinder.mTrackPosition.m_curveCoeff > mTrackPosition.m_curveCoeff)
	                {   // cylinder is AHEAD the moving entity: need to compute IT'S DISTANCE from the coeff of the entity
	                    firstCylinder = trackCylinder;
						tmpVector2.setV0MinusV1(firstCylinder.mTrackPosition.m_curvePosition, mTrackPosition.m_curvePosition);
						distanceToFirstCylinder = tmpVector2.dot(mTrackPosition.m_curveTang);
	                    trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
	                    break;
	                }
	                trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
	            }
	        }
	        else if (trackCylinder != null)
	        {
	            firstCylinder = trackCylinder;
	            distanceToFirstCylinder = totalDistanceChecked + firstCylinder.mDistanceFromBeginningOfQuad;
	            trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
	        }
	        if (firstCylinder != null)
	        {	// The first cylinder near entity has been found.
	        	// Now do build the list of all parallele cylinder near this one...
				lastCylinderInList = firstCylinder;
				firstCylinder.mTmpValue = distanceToFirstCylinder;

	            lastCylinderInList.mTmpNextCylinder = null;
	            while (trackCylinder != null)
	            {
	                float distBetweenCylinders = trackCylinder.mDistanceFromBeginningOfQuad - firstCylinder.mDistanceFromBeginningOfQuad;
					if (distBetweenCylinders > distanceToConsiderBetweenFirstAndNextCylinders)
	                {	// Cylinder is too far. No use to check further...
	                    return firstCylinder;
	                }
					lastCylinderInList.mTmpNextCylinder = trackCylinder;
					lastCylinderInList = trackCylinder;
					trackCylinder.mTmpValue = distanceToFirstCylinder + distBetweenCylinders;
					trackCylinder.mTmpNextCylinder = null;
	                trackCylinder = trackCylinder.mNextCylinderOnTheQuad;
	            }
	        }
	        // The first pass adds only the distance left on the entity's quad, so later totals are
	        // measured from the entity.
	        totalDistanceChecked += distanceLeftOnCurrentQuad;
	        distanceToCheckAhead -= distanceLeftOnCurrentQuad;
	        if (distanceToCheckAhead < 0)
	            return firstCylinder;
	        trackQuadToTarget = currentTrackQuad.m_nextQuadArea;
	        currentTrackQuad = trackQuadToTarget;
	        if (currentTrackQuad == null)
	        {   // END OF TRACK
	            return firstCylinder;
	        }
	        distanceLeftOnCurrentQuad = currentTrackQuad.m_quadCurveLength;
	    }

		while (distanceToCheckAhead > 0.0f)
		{   // Add the cylinders of the next quad areas
	        for (TrackCylinder aCylinder = currentTrackQuad.mListSortedCylinderOnTheQuad; aCylinder != null; aCylinder = aCylinder.mNextCylinderOnTheQuad)
	        {
	        	float cylinderTotalDist = totalDistanceChecked + aCylinder.mDistanceFromBeginningOfQuad;
				// The window is measured from the first cylinder, not from the entity.
				if (cylinderTotalDist > distanceToFirstCylinder + distanceToConsiderBetweenFirstAndNextCylinders)
	            {
	                return firstCylinder;
	            }
				lastCylinderInList.mTmpNextCylinder = aCylinder;
				lastCylinderInList = aCylinder;
				aCylinder.mTmpValue = cylinderTotalDist;
	            aCylinder.mTmpNextCylinder = null;
	        }
	        totalDistanceChecked += distanceLeftOnCurrentQuad;
	        distanceToCheckAhead -= distanceLeftOnCurrentQuad;
	        if (distanceToCheckAhead < 0)
	            return firstCylinder;

	        trackQuadToTarget = currentTrackQuad.m_nextQuadArea;
	        currentTrackQuad = trackQuadToTarget;
	        if (currentTrackQuad == null)
	        {   // END OF TRACK
	            return firstCylinder;
	        }
	        distanceLeftOnCurrentQuad = currentTrackQuad.m_quadCurveLength;
	    }
	    return firstCylinder;
	}

	/**
	 * Steers an IA entity. rotationAngle collects a turn rate in rad/s and is applied times
	 * timeElapsed at the end; panik lowers the target speed.
	 */
	public void IA_CalculateNextDirection(Vec3f currentVectorDisplacementNormalized, float vectorDisplacementLength, float timeElapsed)
	{
		boolean movingForward;
		float dotSphereDisplacementTrackDirection = currentVectorDisplacementNormalized.dot(mTrackPosition.m_curveTang);
		// For an IA running backward, "forward" means along its own chosen direction.
		if (!mIAMovingForward)
			dotSphereDisplacementTrackDirection = -dotSphereDisplacementTrackDirection;
		if (dotSphereDisplacementTrackDirection > 0)
			movingForward = true;
		else
			movingForward = false;
	    float dotSphereDisplacementTrackTransversal = currentVectorDisplacementNormalized.dot(mTrackPosition.m_curveTransversal);

		float distanceToFirstCylinder = 0.0f;
	    TrackCylinder listCylinderAhead = null;
	    
		float rotationAngle = 0.0f;
		boolean panik = false;

		// Check if we are not too close to the border
		float borderCoeffPanik = mTrackPosition.m_trackTransversalLength * 0.7f;
		// When heading more than about 27° off the track (cos 27° ≈ 0.89), any off-centre position
		// counts as near the border.
		if (dotSphereDisplacementTrackDirection < 0.89f)
			borderCoeffPanik = 0.0f;	// not heading along the track: check from the middle of the track
		if (mTrackPosition.m_transversalPositionFactor > borderCoeffPanik)
		{	// close to the border: panic if going too fast
			if (mEntitySpeed > 20.0f)
				panik = true;
			if (dotSphereDisplacementTrackTransversal > 0)	// need to go the otherside
			{
				// Heading outward near the border adds a turn of 0.65 rad/s back toward the
				// centre.
				rotationAngle = 0.65f;
				panik = true;
			}
		}
		else if (mTrackPosition.m_transversalPositionFactor < -borderCoeffPanik)
		{	// close to the border: panic if going too fast
			if (mEntitySpeed > 20.0f)
				panik = true;
			if (dotSphereDisplacementTrackTransversal < 0)	// need to go the otherside
			{
				rotationAngle = -0.65f;
				panik = true;
			}
		}
		
		// check track direction
		if (movingForward)
		{	// Look for the cylinders and the track curve ahead
			TrackQuadArea currentTrackQuad = mTrack.GetQuadAreaForCurveCoeff(mTrackPosition.m_curveCoeff);
			TrackQuadArea trackQuadToTarget = currentTrackQuad;
			// Look-ahead grows with forward speed: speed 40 heading straight gives 10 + 24 = 34.
			float totalDistanceToCheckAhead = 10.0f + mEntitySpeed * dotSphereDisplacementTrackDirection * 0.6f;
			float distanceLeftToCheckAhead = totalDistanceToCheckAhead;

			float trackTransversalMax = mTrackPosition.m_trackTransversalLength * 0.85f;
			spherePathInterval.Init(dotSphereDisplacementTrackTransversal, dotSphereDisplacementTrackDirection, mTrackPosition.m_transversalPositionFactor, trackTransversalMax, totalDistanceToCheckAhead);
			listCylinderAhead = GetListAllCylindersAhead(4, mIAMovingForward);
			if (listCylinderAhead != null)
			{
				distanceToFirstCylinder = listCylinderAhead.mTmpValue;
				
				// Remove from the free path intervals the places where cylinders are
				float distOkToPassNearACylinder = 1.5f * mSphereRadius;
				for (TrackCylinder aCylinderAhead = listCylinderAhead; aCylinderAhead != null; aCylinderAhead = aCylinderAhead.mTmpNextCylinder)
				{
					// The list is not ascending (backward walks keep each quad's stored order), so
					// the nearest distance is searched.
					if (aCylinderAhead.mTmpValue < distanceToFirstCylinder)
						distanceToFirstCylinder = aCylinderAhead.mTmpValue;
					float f =  aCylinderAhead.mCylinderRadius + distOkToPassNearACylinder; 
					spherePathInterval.MergeWithIntervalToAvoid(aCylinderAhead.mTrackPosition.m_transversalPositionFactor - f, aCylinderAhead.mTrackPosition.m_transversalPositionFactor + f, aCylinderAhead.mTmpValue);
				}
			}
			
			float cumulatedTrackAngle = 0.0f;
			if (mIAMovingForward)
			{
				while (distanceLeftToCheckAhead > 0.0f)
				{
					cumulatedTrackAngle += trackQuadToTarget.m_angleToNextQuadArea;
					trackQuadToTarget = trackQuadToTarget.m_nextQuadArea;
					if (trackQuadToTarget == null)
						break;
					distanceLeftToCheckAhead -= trackQuadToTarget.m_quadCurveLength;
				}
			}	
			else
			{
				// Backward look-ahead starts from the previous quad and subtracts the angles.
				trackQuadToTarget = trackQuadToTarget.m_previousQuadArea;
				while ((trackQuadToTarget!= null) && (distanceLeftToCheckAhead > 0.0f))
				{
					cumulatedTrackAngle -= trackQuadToTarget.m_angleToNextQuadArea;
					trackQuadToTarget = trackQuadToTarget.m_previousQuadArea;
					if (trackQuadToTarget == null)
						break;
					distanceLeftToCheckAhead -= trackQuadToTarget.m_quadCurveLength;
				}
			}	
			// Track bend ahead is clamped to ±0.5 rad and applied at 90%; a bend of 0.3 adds 0.27
			// rad/s.
			if (cumulatedTrackAngle > 0.5f)
			{
				cumulatedTrackAngle = 0.5f;
				panik = true;
			}
			else if (cumulatedTrackAngle < -0.5f)
			{
				cumulatedTrackAngle = -0.5f;
				panik = true;
			}
			rotationAngle += 0.9f * cumulatedTrackAngle;
		}

		float transversalCoeffToReach = 0.0f;	// the coeff in the track direction we want the sphere to reach
		float lengthAllowedBeforeReachingTheTransversalCoeff = 15.0f;
		
		int bestIndex = spherePathInterval.GetBestIntervalIndex();
		float minCoeff = spherePathInterval.m_intervalMin[bestIndex];
		float maxCoeff = spherePathInterval.m_intervalMax[bestIndex];

		boolean insideInterval = false;
		if ((mTrackPosition.m_transversalPositionFactor > minCoeff) && (mTrackPosition.m_transversalPositionFactor < maxCoeff))
		{
			if ((minCoeff < -0.2f) && (maxCoeff > 0.2f))
			{	// do not force the sphere to go to the left or right side
				transversalCoeffToReach = 0.0f;
			}
			else
			{
				transversalCoeffToReach = 0.5f * (minCoeff + maxCoeff);		// aim at the middle of the good interval
			}
			if (mTrackPosition.m_transversalPositionFactor > transversalCoeffToReach)
			{
				if (dotSphereDisplacementTrackTransversal < 0)
					insideInterval = true;
			}
			else if (dotSphereDisplacementTrackTransversal > 0)
				insideInterval = true;
		}
		// Already inside the best interval and heading to its target: the aim point is set farther
		// ahead for gentler steering. First cylinder 20 ahead gives 22; outside the interval the
		// same distance gives 9.
		if (insideInterval)
		{	// already in good interval and heading to its target: steer smoothly
	    	if (listCylinderAhead != null)
	    		lengthAllowedBeforeReachingTheTransversalCoeff = 12.0f + 0.5f * distanceToFirstCylinder;
		}
		else
		{	// steer towards the best interval
			if ((minCoeff < -2.0f) && (maxCoeff > 2.0f))
			{	// the interval is very wide, do not force the sphere to go to the left or right side
				transversalCoeffToReach = 0.0f;
			}
			else
			{
				transversalCoeffToReach = 0.5f * (minCoeff + maxCoeff);		// aim at the middle of the good interval
			}
	    	if (listCylinderAhead != null)
	    	{
	    		lengthAllowedBeforeReachingTheTransversalCoeff = 2.0f + 0.35f * distanceToFirstCylinder;
	    	}
		}
		// A backward IA aims behind along the tangent.
		if (!mIAMovingForward)
			lengthAllowedBeforeReachingTheTransversalCoeff = -lengthAllowedBeforeReachingTheTransversalCoeff;
		
		Vec3f directionToTarget = tmpVector2;
		directionToTarget.setV0PlusScaledV1(mTrackPosition.m_curvePosition, transversalCoeffToReach, mTrackPosition.m_curveTransversal);
		directionToTarget.addScaledVector(lengthAllowedBeforeReachingTheTransversalCoeff, mTrackPosition.m_curveTang);
		directionToTarget.subtract(mTrackPosition.m_position);
		
		float len = directionToTarget.length();
		if (len > 1e-4f)
		{
			directionToTarget.scale(1.0f / len);
			float angleWithDirectionToTarget = (float)mDisplacementDirection.angleNormalized(directionToTarget);
			if (Float.isNaN(angleWithDirectionToTarget)) angleWithDirectionToTarget = 0; // Happen sometimes when speed is too low
			Vec3f directionToTargetOrtho = tmpVector3;
			directionToTargetOrtho.cross(directionToTarget, mTrackPosition.m_curveNormal);
			// The sign tells which side the target lies on relative to the current direction.
			if (mDisplacementDirection.dot(directionToTargetOrtho) < 0f)
				angleWithDirectionToTarget = -angleWithDirectionToTarget;
        	float factorRotation = 1.0f;
        	float f = (angleWithDirectionToTarget > 0) ? angleWithDirectionToTarget : 0 - angleWithDirectionToTarget;
        	if (f > 0.4f)
			{	// entity is trying to move too far in the wrong direction !
				// Steering strengthens beyond 0.4 rad off target: 0.6 rad gives factor 1 + 0.2 ×
				// 8.5 = 2.7.
				factorRotation += ((f - 0.4f) * 8.5f);
				panik = true;
			}
			rotationAngle -= angleWithDirectionToTarget * factorRotation;
		}

		if (rotationAngle > 2.0f)
		{	// rotate too fast
			rotationAngle = 2.0f;
			panik = true;
		}
		else if (rotationAngle < -2.0f)
		{	// rotate too fast
			rotationAngle = -2.0f;
			panik = true;
		}

		if (panik)
		{	// deccel fast
			// Panic cuts a target above 20 down to 18.
			if (mEntitySpeedToReach > 20.0f)
				mEntitySpeedToReach = 18.0f;
		}
		RotateSphereDisplacementDirectionOnTrack(rotationAngle * timeElapsed);
	}

	public void SetMotionVelocityToFollowTrackDirection(float timeElapsed)
	{	// Steer the entity to follow the track direction
	    if (mTrack != null)
	    {
			float rotationAngle = 0.0f;
			float transversalCoeffToReach = 0.0f;	// the coeff in the track direction we want the sphere to reach
			float lengthAllowedBeforeReachingTheTransversalCoeff = 6.0f;
			Vec3f directionToTarget = tmpVector2;
			directionToTarget.setV0PlusScaledV1(mTrackPosition.m_curvePosition, transversalCoeffToReach, mTrackPosition.m_curveTransversal);
			directionToTarget.addScaledVector(lengthAllowedBeforeReachingTheTransversalCoeff, mTrackPosition.m_curveTang);
			directionToTarget.subtract(mTrackPosition.m_position);
			
			float len = directionToTarget.length();
			if (len > 1e-4f)
			{
				directionToTarget.scale(1.0f / len);
				float angleWithDirectionToTarget = (float)mDisplacementDirection.angleNormalized(directionToTarget);
				if (Float.isNaN(angleWithDirectionToTarget)) angleWithDirectionToTarget = 0; // Happen sometimes when speed is too low
				Vec3f directionToTargetOrtho = tmpVector3;
				directionToTargetOrtho.cross(directionToTarget, mTrackPosition.m_curveNormal);
				if (mDisplacementDirection.dot(directionToTargetOrtho) < 0f)
					angleWithDirectionToTarget = -angleWithDirectionToTarget;
	        	float factorRotation = 1.0f;
	        	float f = (angleWithDirectionToTarget > 0) ? angleWithDirectionToTarget : 0 - angleWithDirectionToTarget;
	        	if (f > 0.4f)
				{	// entity is trying to move too far in the wrong direction !
					factorRotation += ((f - 0.4f) * 8.5f);
				}
				rotationAngle -= angleWithDirectionToTarget * factorRotation;
			}
	        RotateSphereDisplacementDirectionOnTrack(rotationAngle * timeElapsed);
	    }
	}

	/**
	 * Rotates the vector's transversal and tangent components by angleRadian and drops its normal
	 * part. res may be the same object as normalizedVector because both dot products are read
	 * before res is written. Example: π/2 turns the tangent into -transversal.
	 */
	public void RotateNormalizedVectorOnSphereTrackPosition(Vec3f normalizedVector, float angleRadian, Vec3f res)
	{
		// 1: convert the normalized vector to the track base coordinate system
		// 2: only keep the transversal and tangent coordinates and rotate them
		double angleD = angleRadian;
		float cosO = (float) Math.cos(angleD);
		float sinO = (float) Math.sin(angleD);
	    float dotDirTrans = normalizedVector.dot(mTrackPosition.m_curveTransversal);
	    float dotDirTang = normalizedVector.dot(mTrackPosition.m_curveTang);
	    float newDirection2DCoordX = cosO * dotDirTrans - sinO * dotDirTang;
	    float newDirection2DCoordY = sinO * dotDirTrans + cosO * dotDirTang;
	    // go back to 3D: newDirection2DCoordX * transversal + newDirection2DCoordY * tangent
		res.setScaledV0PlusScaledV1(newDirection2DCoordX, mTrackPosition.m_curveTransversal, newDirection2DCoordY, mTrackPosition.m_curveTang);
		res.normalize();
	}
	
	public void RotateSphereDisplacementDirectionOnTrack(float angleRadian)
	{
		if (mTrack != null)
		{
			RotateNormalizedVectorOnSphereTrackPosition(mDisplacementDirection, angleRadian, mDisplacementDirection);
		}
	}
	
	public void DrawEntityVelovityDirection(GL11 glunused, ShaderSimpleColoredTexture shader, Vec3f velocityDirection, float arrowWidth, float arrowLen)
	{
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Depth writes are off while the blended arrow is drawn and restored afterwards; culling
		// is restored too, but blending stays on.
		GLES20.glDepthMask(false);
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		mainMenu.mTexturesLibrary.mArrow.BindTexture(glunused);

		Vec3f A, B, C, D;
		A = tmpVector1;
		B = tmpVector2;
		C = tmpVector3;
		D = tmpVector4;
		A.set(mOrientedPosition.mPosition);
		B.set(mOrientedPosition.mPosition);
		Vec3f mDisplacementOrtho = tmpVector5;
		mDisplacementOrtho.cross(velocityDirection, mTrackPosition.m_curveNormal);
		A.setV0PlusScaledV1(mOrientedPosition.mPosition, -arrowWidth, mDisplacementOrtho);
		B.setV0PlusScaledV1(mOrientedPosition.mPosition, arrowWidth, mDisplacementOrtho);
		C.setV0PlusScaledV1(A, arrowLen, velocityDirection);
		D.setV0PlusScaledV1(B, arrowLen, velocityDirection);
		
		VertexBuffer vb = Game.mVertexBufferQuad;
		vb.SetVertexBufferData(0, A);
		vb.SetVertexBufferData(1, B);
		vb.SetVertexBufferData(2, C);
		vb.SetVertexBufferData(3,D);

		GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);
		if (vb != null)
		{
			// Strides 8 and 12 are tightly packed 2 and 3 floats.
			GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 8, vb.mFloatTexCoordBuffer);
			GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 12, vb.mFloatVertexBuffer);
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);
		}
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDepthMask(true);
	}
	
	public void Render(GL11 glunused, ShaderPhong shader, Matrix44f cameraModelViewMatrix, Matrix44f cameraProjMatrix)
	{
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);

		Matrix44f sphereModelviewProjMatrix = MainMenu.mTmpMatrix;
		sphereModelviewProjMatrix.copyMatrix(cameraModelViewMatrix);
		sphereModelviewProjMatrix.preTranslation(mOrientedPosition.mPosition);
		sphereModelviewProjMatrix.preMultiply(mOrientedPosition.mMatrixRotation);
		Matrix33f normalMatrix = sphereModelviewProjMatrix.GetMatrix33f();
		// Normals use the inverse transpose of the model-view's 3×3 part.
		normalMatrix.invert();
		normalMatrix.transpose();
		shader.SetUniform_MatrixModelView(sphereModelviewProjMatrix.mat);
		shader.SetUniform_MatrixViewInverseTranspose(normalMatrix.mat);
		
		mEntityTexture.BindTexture(glunused);
		float alphaColor = 1.0f;
		// Blending is enabled only for the translucent case, and the next Render call turns it off
		// again.
		if (this.HasBonusToIgnoreAllIntersections())
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			alphaColor = 0.33f;
		}
		shader.SetUniform_TextureColor(1.0f, 1.0f, 1.0f, alphaColor);
		Sphere.Render(glunused, shader, isMainSphere ? Sphere.mVertexBuffer_highRes : Sphere.mVertexBuffer);
	}
}
