/*
 * Shows a fixed pool of twelve wind streaks that appear ahead of a fast entity on the track, drift
 * back along it and fade out. UpdateWindEffects is the per-frame entry point: below a speed
 * threshold it stops every streak; otherwise it starts idle pool slots about 200 units ahead and
 * updates each active one with an alpha built from speed and distance. Each streak keeps a head
 * position and a tail position on the track. Update moves the head and places the tail one ray
 * length away, then UpdateLinePoints turns both into 3D endpoints offset around the track
 * cross-section. The static scratch objects are shared by all instances, so these calls must not
 * run concurrently.
 */
package jojo.skyball3.engine;

import jojo.utils.math.Common;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;
import jojo.utils.utils.Utils;

public class WindEffect 
{
	public static final int MaxCountWingEffects     = 12;
	public static final float WindEffect_MinDistanceToStartBlowing = 200.0f;
	public static final float WindEffect_MinEntitySpeedForStartingWind     = 45.0f;
	public static final float WindEffect_EntitySpeedForFullAlpha 			= 80.0f;
	public static final float WindEffect_EntitySpeedForFullCountOfWinds  = 130.0f;
	public static final float WindEffect_AlphaGlobalMultiplicator = 0.75f;
	public static final float WindEffect_AverageSpeed = 80.0f;
	public static final float WindEffect_RayWIdth = 0.10f;
	/**
	 * The static block fills every slot, so no entry is ever null; a slot is free when IsBlowing
	 * is false.
	 */
	public static WindEffect wingEffects[] = new WindEffect[MaxCountWingEffects];
	static 
	{
		for ( int i=0; i<MaxCountWingEffects; ++i )
			wingEffects[i] = new WindEffect();
	}
	
	/**
	 * Scratch vector written by UpdateLinePoints; it is shared by every instance.
	 */
	static Vec3f tmpVector = new Vec3f();
	/**
	 * Reused as the destination for each new streak started inside one UpdateWindEffects loop.
	 */
	public static TrackPosition tmpTrackPosition = new TrackPosition();
	/**
	 * Head of the streak; TrackPositionEnd is its tail, one WindRayDistance away.
	 */
	public TrackPosition TrackPosition = new TrackPosition();
	public TrackPosition TrackPositionEnd = new TrackPosition();
	public Vec3f LinePointA = new Vec3f();
	public Vec3f LinePointB = new Vec3f();
	public Vec3f LineOrtho   = new Vec3f();
	public Vec4f WindColor;
	public boolean IsBlowing = false;
	/**
	 * WindBasedDistance is the random base length; WindRayDistance is the current length, which
	 * grows each frame up to WindRayDistanceMaxDistance.
	 */
	public float WindBasedDistance, WindRayDistance, WindRayDistanceMaxDistance;
	public float WindSpeed;
	public float WindTransversalCoeff;
	public boolean MoveForward;
	
	/**
	 * The angle is drawn from [0.25, π-0.25], so sinAngle is always positive and the streak sits
	 * on the positive-normal side of the track.
	 */
	private float angle, cosAngle, sinAngle;
	
	/**
	 * Each endpoint is curve position + a·(cos·transversal + sin·normal), where a = transversal
	 * length × WindTransversalCoeff; e.g. length 10, coeff 1.2 and angle π/2 give a 12-unit offset
	 * along the normal. The head offset is divided by a to scale the direction, which needs a to
	 * be nonzero.
	 */
	private void UpdateLinePoints()
	{
		float a = TrackPosition.m_trackTransversalLength * WindTransversalCoeff;
		LinePointA.setScaledV0PlusScaledV1( cosAngle * a, TrackPosition.m_curveTransversal, sinAngle * a, TrackPosition.m_curveNormal );
		LinePointA.add( TrackPosition.m_curvePosition );
		
		float b = TrackPositionEnd.m_trackTransversalLength * WindTransversalCoeff;
		LinePointB.setScaledV0PlusScaledV1( cosAngle * b, TrackPositionEnd.m_curveTransversal, sinAngle * b, TrackPositionEnd.m_curveNormal );
		LinePointB.add( TrackPositionEnd.m_curvePosition );
		
		Vec3f lineDirection = tmpVector;
		lineDirection.setV0MinusV1( LinePointA, TrackPosition.m_curvePosition );
		lineDirection.scale(1.0f / a );

		LineOrtho.cross( lineDirection, TrackPosition.m_curveTang );
	}
	
	/**
	 * Head and tail start on the same spot with a ray length of zero, so the streak grows out from
	 * a point; WindColor gets a new object on every start.
	 */
	public void StartBlowing( TrackPortion trackPortion, float trackCoeff, boolean moveForward ) 
	{
		IsBlowing   = true;
		MoveForward = moveForward;

		TrackPosition.SetPositionOnTrack( trackPortion, trackCoeff, 0.0f );
        TrackPositionEnd.Set(TrackPosition);
		
		float minAngle = 0.25f;
		float maxAngle = (float) Math.PI - minAngle;
		angle = Utils.GetRandomValue( minAngle, maxAngle );
		cosAngle = (float) Math.cos(angle);
		sinAngle = (float) Math.sin(angle);
		
		WindRayDistance = 0.0f;
		WindBasedDistance = Utils.GetRandomValue( 2.0f, 5.0f );
		WindRayDistanceMaxDistance = WindBasedDistance;
		WindTransversalCoeff = Utils.GetRandomValue( 0.90f, 1.4f );
		// This gives a speed between 64 and 104 units per second.
		WindSpeed = WindEffect_AverageSpeed * Utils.GetRandomValue( 0.80f, 1.3f );
		WindColor = new Vec4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		UpdateLinePoints();
		
	}
	
	public void StopBlowing()
	{
		IsBlowing = false;
	}
	
	public static void StopAllWindEffects()
	{
		for ( int i=0; i<MaxCountWingEffects; ++i )
			wingEffects[i].StopBlowing();
	}

	/**
	 * Example at speed 60: alpha = (60-45)/(80-45) ≈ 0.43, and the target count is round(15/85·12)
	 * = 2. At speed 130 or above the target reaches or exceeds 12, but the start loop is capped by
	 * the pool size.
	 */
	public static void UpdateWindEffects( float elapsedTimeSecond, MovingEntity movingEntity )
	{
		float totalSpeed = movingEntity.GetEntityTotalSpeed();
		TrackPosition entityTrackPosition = movingEntity.GetEntityTrackPosition();
		 
		// Start blowing 
		if ( totalSpeed < WindEffect_MinEntitySpeedForStartingWind )
		{
			StopAllWindEffects();
			return;
		}
		
		float alpha = (totalSpeed - WindEffect_MinEntitySpeedForStartingWind ) / (WindEffect_EntitySpeedForFullAlpha - WindEffect_MinEntitySpeedForStartingWind );
		alpha = Common.Clamp( alpha, 0.0f, 1.0f );
		if ( alpha < 0.01f )
		{
			StopAllWindEffects();
			return;
		}
		 
		int countWindsToBlow = Math.round( ((totalSpeed - WindEffect_MinEntitySpeedForStartingWind ) / (WindEffect_EntitySpeedForFullCountOfWinds - WindEffect_MinEntitySpeedForStartingWind )) * MaxCountWingEffects );
		int countWindsCurrentlyBlew = 0;
		for ( int i=0; i<MaxCountWingEffects; ++i )
			if ( wingEffects[i].IsBlowing )
				++countWindsCurrentlyBlew;
		
		// Streaks are only started here, never trimmed; surplus ones end when they fall behind the
		// entity.
		if ( countWindsCurrentlyBlew < countWindsToBlow )
		{
			for ( int i=0; i<MaxCountWingEffects; ++i )
			{
				WindEffect windEffect = wingEffects[i];
				if ( !windEffect.IsBlowing )
				{
				
					// Find a position, found ~WindEffect_MinDistanceToStartBlowing ahead
					float distance = WindEffect_MinDistanceToStartBlowing * Utils.GetRandomValue(1.0f, 1.1f);
					TrackPosition trackPositionDest = tmpTrackPosition;
					// The start distance is 200–220 units ahead of the entity.
					Track.TravelOnTrack( entityTrackPosition, trackPositionDest, distance );
					
					windEffect.StartBlowing( trackPositionDest.m_trackPortion, trackPositionDest.m_curveCoeff, false );
					
					if ( ++countWindsCurrentlyBlew >= countWindsToBlow   )
						break;
				}
			}
		}
		
		
		// Update winds
		
		float minDistanceToStopBlowingTheWindWhenBehind = -20.0f;
		float distanceTravelled = movingEntity.GetCurrentTotalDistanceTravelledOnTheTrack();
		for ( int i=0; i<MaxCountWingEffects; ++i )
		{
			WindEffect windEffect = wingEffects[i];
			if ( windEffect.IsBlowing )
			{
				// distane to reach the wind
                float distanceTravelledEffect   = windEffect.TrackPositionEnd.m_trackPortion.GetTotalDistanceTravelledOnTheTrack( windEffect.TrackPositionEnd.m_curveCoeff );
				float distanceToReachTheEntity  = distanceTravelledEffect - distanceTravelled;
				// When ahead, alpha is 0 at 200 units, 0.9 at 100, and clamps to 1 below about 89.
				// When behind, -10 gives 0.5 and -20 gives 0.
				float alphaDueToDistance        = (1.0f - distanceToReachTheEntity / WindEffect_MinDistanceToStartBlowing) * 1.8f;
				
				if ( distanceToReachTheEntity < 0.0f ) {
					alphaDueToDistance = 1.0f - (distanceToReachTheEntity / minDistanceToStopBlowingTheWindWhenBehind);
				}
				
				alphaDueToDistance = Common.Clamp( alphaDueToDistance, 0.0f, 1.0f );
				
				float alphaEffect = alpha * alphaDueToDistance * WindEffect_AlphaGlobalMultiplicator;
				
				// Update runs before the stop check, so a streak still gets one last faded frame.
				windEffect.Update( elapsedTimeSecond, totalSpeed, alphaEffect );
				if ( distanceToReachTheEntity < minDistanceToStopBlowingTheWindWhenBehind )
					windEffect.StopBlowing();
			}
		}
		
	}
	
	public void Update( float elapsedTimeSecond, float totalSpeed, float alpha )
	{
		if ( !IsBlowing )
			return;

		// A deleted track portion can no longer be travelled, so the streak ends at once.
		if ( TrackPosition.m_trackPortion.IsDeleted() )
		{
			StopBlowing();
			return;
		}
		
		// Update color
		WindColor.set(1.0f, 1.0f, 1.0f, alpha);

        // Update wind-distance
        // The wind will move of WindDistance in WindSpeed time
        float windDistanceToTravel = WindSpeed * elapsedTimeSecond;

        // Update the maximum length of the wind ray
        WindRayDistanceMaxDistance = WindBasedDistance + totalSpeed * 0.07f;
        WindRayDistance += windDistanceToTravel;
        if ( WindRayDistance > WindRayDistanceMaxDistance ) {
            WindRayDistance = WindRayDistanceMaxDistance;
        }

		// Move according to the spped
        Track.TravelOnTrack(TrackPosition, TrackPosition, MoveForward ? windDistanceToTravel : -windDistanceToTravel);
		Track.TravelOnTrack( TrackPosition, TrackPositionEnd, MoveForward ? -WindRayDistance : WindRayDistance );

        // If the tail ends up on another portion and the head's portion is not connected on that
        // side, the tail collapses onto the head and the ray starts again at zero length.
        if ( TrackPosition.m_trackPortion != TrackPositionEnd.m_trackPortion ) {
            if ( MoveForward ) {
                if ( !TrackPosition.m_trackPortion.mConnectedWithPreviousTrack ) {
                    // Reset the wind on the current portion
                    TrackPositionEnd.Set(TrackPosition);
                    WindRayDistance = 0.0f;
                }
            } else {
                if ( !TrackPosition.m_trackPortion.mConnectedWithNextTrack ) {
                    // Reset the wind on the current portion
                    TrackPositionEnd.Set(TrackPosition);
                    WindRayDistance = 0.0f;
                }
            }
         }

		UpdateLinePoints();
	}
}
