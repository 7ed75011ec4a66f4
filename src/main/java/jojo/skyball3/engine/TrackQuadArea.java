/*
 * One quad of track surface with corners A to D, chained to its neighbours and tied to its
 * TrackPortion and the TrackPositions at its start and end. It owns two singly linked lists
 * threaded through the elements themselves: cylinders sorted by curve coefficient and diamonds
 * pushed at the head. SphereCollisionWithTheTrackQuadArea tests a sphere against four triangles
 * built from the corners and points moved down the curve normals by the track height. The
 * per-instance tmpVector is scratch shared by the angle, insertion and collision code.
 */
package jojo.skyball3.engine;

import jojo.utils.math.Geometry3D;
import jojo.utils.math.Vec3f;

public class TrackQuadArea {

	public static final int TYPE_BONUS_COUNT = 3;
	public static final int TYPE_BONUS_NONE = 0;
	public static final int TYPE_BONUS_SPEED = 1;
	public static final int TYPE_BONUS_SLOW = 2;

	public Vec3f A = new Vec3f();
	public Vec3f B = new Vec3f();
	public Vec3f C = new Vec3f();
	public Vec3f D = new Vec3f();
	public Vec3f m_quadNormal;
	public int countTri;
	public int countQuad;
	public int m_id;
	public boolean hasBonus;
	public boolean hasBorderLeft;
	public boolean hasBorderRight;
	public int typeBonus1;
	public int typeBonus2;
	public int typeBonus3;
	public int typeBonus4;
	public boolean isStartingEndingBlock;

	public TrackQuadArea m_previousQuadArea;
	public TrackQuadArea m_nextQuadArea;
	public float m_angleToNextQuadArea = 0.0f;

	// pointer to the first cylinder on this quadArea - they are sorted by curve coeff
	public TrackCylinder mListSortedCylinderOnTheQuad = null;

	// pointer to the first diamond on this quad
	public TrackDiamond mListDiamondOnTheQuad = null;

	public float m_quadCurveCoeffDiff;
	public float m_quadCurveLength;
	public float m_quadCurveDistanceAtStart;
	public float m_quadCurveDistanceAtEnd;

	public TrackPosition trackPositionStart;
	public TrackPosition trackPositionEnd;

	public TrackPortion trackPortion = null;

	float maxTexCoordY;
	float minTexCoordY;

	public Vec3f tmpVector = new Vec3f();

	public void SetQuadArea(Vec3f pointA, Vec3f pointB, Vec3f pointC,
			Vec3f pointD) {
		A.set(pointA);
		B.set(pointB);
		C.set(pointC);
		D.set(pointD);
	}

	/**
	 * Measures the angle between the start tangent and the end tangent projected onto the plane
	 * through the start curve position with the start normal; its sign depends on whether the
	 * start tangent points along or against the end transversal.
	 */
	void CalculateAngleToNextQuadArea() {

		// This is the same object as tmpVector, so the projection written below lands directly in
		// it.
		Vec3f nextQuadDirectionProj = tmpVector;

		Geometry3D.GetOrthogonalProjectionVectorOnPlane(
				trackPositionEnd.m_curveTang,
				trackPositionStart.m_curvePosition,
				trackPositionStart.m_curveNormal, tmpVector);
		nextQuadDirectionProj.normalize();

		m_angleToNextQuadArea = (float) (trackPositionStart.m_curveTang
				.angleNormalized(nextQuadDirectionProj));

		if (trackPositionStart.m_curveTang.dot(trackPositionEnd.m_curveTransversal) < 0.0f) {
				m_angleToNextQuadArea = -m_angleToNextQuadArea;
		}

		// A NaN angle is treated as no turn.
		if (Float.isNaN(m_angleToNextQuadArea))
			m_angleToNextQuadArea = 0;
	}

	/**
	 * Keeps the previous node so the found cylinder can be unlinked, then clears its next pointer;
	 * a cylinder not on this quad leaves the list unchanged.
	 */
	public void RemoveTrackCylinder(TrackCylinder cylinderToRemove) {
		TrackCylinder curCylinder = mListSortedCylinderOnTheQuad;
		TrackCylinder previousCylinder = null;
		while (curCylinder != null) {
			if (curCylinder == cylinderToRemove) {

				// Found the pointer to the cylinder to remove
				if (previousCylinder == null) {
					mListSortedCylinderOnTheQuad = cylinderToRemove.mNextCylinderOnTheQuad;
				} else {
					previousCylinder.mNextCylinderOnTheQuad = cylinderToRemove.mNextCylinderOnTheQuad;
				}
				cylinderToRemove.mNextCylinderOnTheQuad = null;
				break;
			} else {
				previousCylinder = curCylinder;
				curCylinder = curCylinder.mNextCylinderOnTheQuad;
			}

		}

	}

	/**
	 * Inserts before the first cylinder with a greater or equal curve coefficient, so ties go in
	 * front: list 0.2, 0.5 plus a new 0.5 gives 0.2, new, 0.5. Running off the end appends at the
	 * tail, where previousCylinder is the last node.
	 */
	public void AddTrackCylinder(TrackCylinder cylinderToAdd) {
		if (mListSortedCylinderOnTheQuad != null) {
			TrackCylinder curCylinder = mListSortedCylinderOnTheQuad;
			TrackCylinder previousCylinder = null;
			while (curCylinder != null) {
				if (cylinderToAdd.mTrackPosition.m_curveCoeff <= curCylinder.mTrackPosition.m_curveCoeff) {
					cylinderToAdd.mNextCylinderOnTheQuad = curCylinder;
					if (previousCylinder == null) {
						mListSortedCylinderOnTheQuad = cylinderToAdd;
					} else {
						previousCylinder.mNextCylinderOnTheQuad = cylinderToAdd;
					}
					break;
				} else {
					previousCylinder = curCylinder;
					curCylinder = curCylinder.mNextCylinderOnTheQuad;
				}
			}
			if (curCylinder == null) {
				previousCylinder.mNextCylinderOnTheQuad = cylinderToAdd;
				cylinderToAdd.mNextCylinderOnTheQuad = null;
			}

		} else {
			// Simply set the cylinder as first
			mListSortedCylinderOnTheQuad = cylinderToAdd;
			cylinderToAdd.mNextCylinderOnTheQuad = null;
		}
		// Runs on every path: the offset from the start curve position is projected on the start
		// tangent, e.g. offset (3,1,0) with tangent (1,0,0) gives 3.
		tmpVector.setV0MinusV1(cylinderToAdd.mTrackPosition.m_curvePosition,
				trackPositionStart.m_curvePosition);
		cylinderToAdd.mDistanceFromBeginningOfQuad = (float) tmpVector
				.dot(trackPositionStart.m_curveTang);
	}

	/**
	 * Constant-time push at the head, so diamonds end up in reverse order of addition.
	 */
	public void AddTrackDiamond(TrackDiamond diamondToAdd) {
		diamondToAdd.mNextDiamondOnTheQuad = mListDiamondOnTheQuad;
		mListDiamondOnTheQuad = diamondToAdd;
	}

	/**
	 * When the diamond is not the head, the head's next pointer is read right away, so the list
	 * must be non-empty then; a diamond not found only gets its link cleared.
	 */
	public void RemoveTrackDiamond(TrackDiamond diamondToRemove) {

		if (diamondToRemove != mListDiamondOnTheQuad) {
			TrackDiamond preDiamond = mListDiamondOnTheQuad;
			TrackDiamond curDiamond = mListDiamondOnTheQuad.mNextDiamondOnTheQuad;

			while (curDiamond != null) {
				if (curDiamond == diamondToRemove) {
					// Found the pointer to the diamond to remove
					// Make the previous point to the next
					preDiamond.mNextDiamondOnTheQuad = diamondToRemove.mNextDiamondOnTheQuad;
					break;
				}

				preDiamond = curDiamond;
				curDiamond = curDiamond.mNextDiamondOnTheQuad;
			}

		} else {
			// Simply set the pointer the next one
			mListDiamondOnTheQuad = diamondToRemove.mNextDiamondOnTheQuad;
		}

		// Done for both branches so a removed diamond keeps no stale link.
		diamondToRemove.mNextDiamondOnTheQuad = null;
	}

	/**
	 * Triangles share edge A-C or B-D, and each takes its third point from a corner moved by minus
	 * the track height along the curve normal, using start values for A and B and end values for C
	 * and D. Tests stop at the first hit, leaving that triangle's intersection and normal in the
	 * outputs; on a miss, normal holds the last triangle's.
	 */
	public boolean SphereCollisionWithTheTrackQuadArea(Vec3f spherePosition,
			float sphereRadius, Vec3f intersection, Vec3f normal) {
		boolean collided;

		Vec3f X1 = tmpVector;
		X1.setV0PlusScaledV1(A, -trackPositionStart.m_height,
				trackPositionStart.m_curveNormal);

		Geometry3D.SetTriangleNormal(A, C, X1, normal);

		if (Geometry3D.GetIntersectionSphereTriangle(A, C, X1, normal,
				spherePosition, sphereRadius, intersection)) {
			collided = true;
		} else {
			X1.setV0PlusScaledV1(C, -trackPositionEnd.m_height,
					trackPositionEnd.m_curveNormal);

			Geometry3D.SetTriangleNormal(A, C, X1, normal);

			if (Geometry3D.GetIntersectionSphereTriangle(A, C, X1, normal,
					spherePosition, sphereRadius, intersection)) {
				collided = true;
			} else {

				X1.setV0PlusScaledV1(B, -trackPositionStart.m_height,
						trackPositionStart.m_curveNormal);

				Geometry3D.SetTriangleNormal(D, B, X1, normal);

				if (Geometry3D.GetIntersectionSphereTriangle(B, D, X1, normal,
						spherePosition, sphereRadius, intersection)) {
					collided = true;
				} else {
					X1.setV0PlusScaledV1(D, -trackPositionEnd.m_height,
							trackPositionEnd.m_curveNormal);

					Geometry3D.SetTriangleNormal(D, B, X1, normal);

					if (Geometry3D.GetIntersectionSphereTriangle(B, D, X1,
							normal, spherePosition, sphereRadius, intersection)) {
						collided = true;
					} else {
						collided = false;// no collision detected
					}

				}
			}
		}

		return collided;
	}
}
