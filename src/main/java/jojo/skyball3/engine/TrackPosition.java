/*
 * Tracks a point on a track: a coefficient along a track portion's curve, a signed transversal
 * offset, and the curve frame at that coefficient, from which the world position is rebuilt.
 * SetPositionOnTrack has the TrackPortion fill the curve fields and then applies the transversal
 * coefficient. SetTransversalCoeff can later slide the point sideways without recomputing the
 * curve. The static tmpVector is scratch space shared by every instance, so its contents are only
 * meaningful within one call.
 */
package jojo.skyball3.engine;

import jojo.utils.math.Geometry3D;
import jojo.utils.math.Vec3f;

public class TrackPosition {
	private static Vec3f tmpVector = new Vec3f();
	// position on the curve & transversal
	public TrackPortion m_trackPortion = null;
	public float m_curveCoeff = 0;
	public float m_transversalPositionFactor = 0;
	public float m_trackTransversalLength = 0;
	public float m_height = 0;
	public float m_borderLeftHeight;
	public float m_borderRightHeight;
	public float m_coeffTransversalBonus1;
	public float m_coeffTransversalBonus2;
	public float m_coeffTransversalBonus3;
	public float m_coeffTransversalBonus4;
	public Vec3f m_curvePosition = new Vec3f(); // position on the curve
	public Vec3f m_curveTang = new Vec3f(); // tangent
	public Vec3f m_curveTransversal = new Vec3f(); // transversal vector
	public Vec3f m_curveNormal = new Vec3f(); // normal vector

	public Vec3f m_position = new Vec3f(); // world position

	/**
	 * Looks up the portion's normal at curveCoeff first, for callers that have no axis normal of
	 * their own.
	 */
	void SetPositionOnTrack(TrackPortion trackPortion, float curveCoeff,
			float transversalCoeff) {
		Vec3f axisNormal = tmpVector;
		trackPortion.GetClosestTrackNormalForCoeff(axisNormal, curveCoeff); //
																// precompute
																// curveNormal
		SetPositionOnTrack(trackPortion, curveCoeff, transversalCoeff,
				axisNormal);
	}

	void SetPositionOnTrack(TrackPortion trackPortion, float curveCoeff,
			float transversalCoeff, Vec3f axisNormal) {
		m_trackPortion = trackPortion;
		m_curveCoeff = curveCoeff;
		// GetCurveData receives this so it can write the curve fields directly;
		// SetTransversalCoeff must come after, since it reads m_curvePosition and
		// m_curveTransversal.
		m_trackPortion.GetCurveData(m_curveCoeff, this, axisNormal); // position,
																// tang and
																// transversal
																// are
																// calculated
																// here
		SetTransversalCoeff(transversalCoeff); // calculate position according
												// to the transversalCoeff
	}

	/**
	 * Position is curve position plus coefficient times transversal vector; e.g. curve position
	 * (0,0,0), transversal (1,0,0) and coefficient 2 give (2,0,0).
	 */
	void SetTransversalCoeff(float transversalCoeff) {
		m_transversalPositionFactor = transversalCoeff;

		m_position.X = m_curvePosition.X + m_transversalPositionFactor
				* m_curveTransversal.X;
		m_position.Y = m_curvePosition.Y + m_transversalPositionFactor
				* m_curveTransversal.Y;
		m_position.Z = m_curvePosition.Z + m_transversalPositionFactor
				* m_curveTransversal.Z;
	}

	/**
	 * Projects the world point onto the line through the current m_position along
	 * m_curveTransversal. The new coefficient is the signed distance of that projection from
	 * m_curvePosition.
	 */
	void SetTransversalCoeff(float newWorldPositionX, float newWorldPositionY,
			float newWorldPositionZ) {
		Vec3f projectedIntersection = tmpVector;
		Geometry3D.GetClosestPointOnTheNormalizedLine(newWorldPositionX,
				newWorldPositionY, newWorldPositionZ, m_position,
				m_curveTransversal, projectedIntersection);

		// The distance is unsigned; the dot test below restores the side. Example: curve position
		// at the origin, transversal (1,0,0), projection (-3,0,0) gives distance 3 and dot -3, so
		// the coefficient becomes -3.
		float curveNewTransversalCoeff = (projectedIntersection)
				.distance(m_curvePosition);

		projectedIntersection.subtract(m_curvePosition);
		if (m_curveTransversal.dot(projectedIntersection) < 0.0f)
			curveNewTransversalCoeff = -curveNewTransversalCoeff;

		SetTransversalCoeff(curveNewTransversalCoeff);
	}

	/**
	 * Vectors are copied into this instance's own Vec3f objects, while m_trackPortion is shared by
	 * reference.
	 */
	void Set(TrackPosition trackPosition) {
		m_trackPortion = trackPosition.m_trackPortion;
		m_curveCoeff = trackPosition.m_curveCoeff;
		m_transversalPositionFactor = trackPosition.m_transversalPositionFactor;
		m_trackTransversalLength = trackPosition.m_trackTransversalLength;
		m_height = trackPosition.m_height;
		m_borderLeftHeight = trackPosition.m_borderLeftHeight;
		m_borderRightHeight = trackPosition.m_borderRightHeight;
		m_coeffTransversalBonus1 = trackPosition.m_coeffTransversalBonus1;
		m_coeffTransversalBonus2 = trackPosition.m_coeffTransversalBonus2;
		m_coeffTransversalBonus3 = trackPosition.m_coeffTransversalBonus3;
		m_coeffTransversalBonus4 = trackPosition.m_coeffTransversalBonus4;
		m_curvePosition.set(trackPosition.m_curvePosition);
		m_curveTang.set(trackPosition.m_curveTang);
		m_curveTransversal.set(trackPosition.m_curveTransversal);
		m_curveNormal.set(trackPosition.m_curveNormal);
		m_position.set(trackPosition.m_position);
	}
}
