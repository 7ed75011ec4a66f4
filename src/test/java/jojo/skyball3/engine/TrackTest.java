package jojo.skyball3.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jojo.skyball3.StartedGame;
import jojo.utils.math.Geometry3D;
import jojo.utils.math.Vec3f;

/**
 * The track the game builds and the ball follows: a position moved along it by a velocity, the
 * player rolling from one portion onto the next, and the ends and links of the portions.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest
{
	// One frame of the GL thread stand-in, in seconds.
	private static final float FRAME_SECONDS = 0.016f;

	/**
	 * The game started from the main title as the player does it, with lives to play.
	 */
	private static StartedGame StartGame()
	{
		long now = System.currentTimeMillis();
		RuntimeEnvironment.getApplication().getSharedPreferences( "SkyBallActivity", 0 ).edit()
			.putInt( "CountLivesLeft", 3 ).putLong( "LastRecordedTimeStamp", now ).putLong( "NextLifeTimeStampToReach", now + 600000L )
			.commit();
		StartedGame started = new StartedGame();
		started.StartAGame( 10 );
		assertNotNull( "game started", started.menu.game );
		return started;
	}

	// The player's place pushed 5 m ahead and 2 m sideways lands 5 m further on, 2 m off the centre, in the quad holding that distance.
	@Test
	public void positionMovedByAVelocityFollowsTheTrackLengthAndQuads()
	{
		MovingEntity player = StartGame().menu.game.mMovingEntity;
		TrackPortion portion = player.mTrack;
		TrackPosition start = player.mTrackPosition;
		float startDistance = player.GetCurrentTotalDistanceTravelledOnTheTrack();

		// The game's first portion (world 1, track 0) is LevelGenerator's straight reference with
		// evenly spaced control points: the curve coefficient grows in step with the distance.
		assertEquals( 0, portion.mIndex );
		float distanceOnPortion = startDistance - portion.m_trackPortionDistanceTraveledAtStart + 5.0f;
		assertEquals( distanceOnPortion / portion.m_trackPortionTotalLenght, portion.GetCoeffAtDistance( distanceOnPortion ), 1.0e-5f );

		Vec3f velocity = new Vec3f();
		velocity.setScaledV0PlusScaledV1( 5.0f, start.m_curveTang, 2.0f, start.m_curveTransversal );
		TrackPosition moved = new TrackPosition();
		portion.GetNewPositionOnTheTrack( start, velocity.X, velocity.Y, velocity.Z, moved );

		assertSame( portion, moved.m_trackPortion );
		assertEquals( portion.GetCoeffAtDistance( distanceOnPortion ), moved.m_curveCoeff, 1.0e-5f );
		assertEquals( startDistance + 5.0f, portion.GetTotalDistanceTravelledOnTheTrack( moved.m_curveCoeff ), 1.0e-3f );
		assertEquals( start.m_transversalPositionFactor + 2.0f, moved.m_transversalPositionFactor, 1.0e-3f );
		assertEquals( velocity.length(), moved.m_position.distance( start.m_position ), 1.0e-3f );

		TrackQuadArea quad = portion.GetQuadAreaAtDistance( distanceOnPortion );
		assertSame( quad, portion.GetQuadAreaForCurveCoeff( moved.m_curveCoeff ) );
		assertTrue( quad.trackPositionStart.m_curveCoeff <= moved.m_curveCoeff && moved.m_curveCoeff <= quad.trackPositionEnd.m_curveCoeff );
	}

	// The player rolling off the end of the first portion carries on onto the next with the rest of the frame's move.
	@Test
	public void playerRollsFromOnePortionOntoTheNext()
	{
		StartedGame started = StartGame();
		MovingEntity player = started.menu.game.mMovingEntity;
		TrackPortion first = player.mTrack;
		Vec3f placeBefore = new Vec3f();
		float coeffBefore = 0.0f;
		float speedBefore = 0.0f;
		for ( int frame = 0; frame < 1500 && player.mTrack == first; frame++ )
		{
			placeBefore.set( player.mTrackPosition.m_position );
			coeffBefore = player.mTrackPosition.m_curveCoeff;
			speedBefore = player.GetEntityTotalSpeed();
			started.gl.RunFrames( 1 );
		}

		assertNotNull( "still rolling", player.mTrack );
		assertSame( first.mNextTrackPortion, player.mTrack );
		assertTrue( first.mConnectedWithNextTrack );
		Vec3f move = new Vec3f();
		move.setV0MinusV1( player.mTrackPosition.m_position, placeBefore );
		assertEquals( speedBefore * FRAME_SECONDS, move.length(), 0.05f * speedBefore * FRAME_SECONDS );

		// The first portion is straight and evenly spaced: what was left of it is the
		// coefficient left times its length. The rest of the move along the track is covered on
		// the next portion.
		float leftOnFirst = ( 1.0f - coeffBefore ) * first.m_trackPortionTotalLenght;
		float alongTheTrack = move.dot( first.GetLastTrackPosition().m_curveTang );
		assertTrue( alongTheTrack > leftOnFirst );
		assertEquals( player.mTrack.GetCoeffAtDistance( alongTheTrack - leftOnFirst ), player.mTrackPosition.m_curveCoeff, 1.0e-4f );
	}

	// Each portion runs from coeff 0 at distance 0 to coeff 1 at its length, and the next starts where it ended.
	@Test
	public void portionEndsAndLinks()
	{
		Track track = StartGame().menu.game.mMovingEntity.mTrack.mMainTrack;
		for ( int i = 0; i < track.GetCountTrackPortion(); i++ )
		{
			TrackPortion portion = track.GetTrackPortion( i );
			float length = portion.m_trackPortionTotalLenght;
			TrackQuadArea firstQuad = portion.GetQuadArea( 0 );
			TrackQuadArea lastQuad = portion.GetLastTrackQuadArea();
			assertEquals( 0.0f, portion.GetCoeffAtDistance( 0.0f ), 1.0e-5f );
			assertEquals( 1.0f, portion.GetCoeffAtDistance( length ), 1.0e-5f );
			assertEquals( -1.0f, portion.GetCoeffAtDistance( length + 0.5f ), 0.0f );
			assertEquals( -1.0f, portion.GetCoeffAtDistance( -0.5f ), 0.0f );
			assertSame( firstQuad, portion.GetQuadAreaAtDistance( 0.0f ) );
			assertSame( lastQuad, portion.GetQuadAreaAtDistance( length ) );
			assertNull( portion.GetQuadAreaAtDistance( length + 0.5f ) );
			assertSame( firstQuad, portion.GetQuadAreaForCurveCoeff( 0.0f ) );
			assertSame( lastQuad, portion.GetQuadAreaForCurveCoeff( 1.0f ) );
			assertSame( portion.GetLastTrackPosition(), lastQuad.trackPositionEnd );
			assertEquals( 1.0f, portion.GetLastTrackPosition().m_curveCoeff, 1.0e-5f );

			TrackPortion next = portion.mNextTrackPortion;
			if ( next == null )
				continue;
			assertEquals( portion.GetTotalDistanceTravelledOnTheTrack( 1.0f ), next.GetTotalDistanceTravelledOnTheTrack( 0.0f ), 1.0e-3f );
			if ( !portion.mConnectedWithNextTrack )
				continue;
			assertEquals( 0.0f, next.GetFirstTrackPosition().m_curvePosition.distance( portion.GetLastTrackPosition().m_curvePosition ), 1.0e-2f );
			assertSame( next.GetQuadArea( 0 ), lastQuad.m_nextQuadArea );
			assertSame( lastQuad, next.GetQuadArea( 0 ).m_previousQuadArea );
		}
	}

	// A ball's step of 2 m along Z meets an obstacle only where the step reaches it: not one just past its end, nor one behind its start.
	@Test
	public void stepMeetsAnObstacleOnlyWithinItsLength()
	{
		Vec3f start = new Vec3f( 0.0f, 0.0f, 0.0f );
		Vec3f along = new Vec3f( 0.0f, 0.0f, 1.0f );
		Vec3f contact = new Vec3f();
		assertTrue( Geometry3D.GetIntersectionSphereSegment( new Vec3f( 0.0f, 0.0f, 2.5f ), 1.0f, start, along, 2.0f, contact ) );
		assertEquals( 1.5f, contact.Z, 1.0e-5f );
		assertFalse( Geometry3D.GetIntersectionSphereSegment( new Vec3f( 0.0f, 0.9f, 2.8f ), 1.0f, start, along, 2.0f, contact ) );
		assertFalse( Geometry3D.GetIntersectionSphereSegment( new Vec3f( 0.0f, 0.95f, -0.5f ), 1.0f, start, along, 2.0f, contact ) );
	}
}
