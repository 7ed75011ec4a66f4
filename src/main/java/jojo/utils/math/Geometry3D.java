/*
 * Static 3D routines for cubic Bezier evaluation, side-of-line and point-in-triangle tests,
 * line-plane and sphere-segment-triangle intersections, plane projection and closest-point
 * queries. Results go into caller-supplied Vec3f outputs, with a boolean telling whether a hit
 * exists. Sphere-triangle collision chains the others: it drops the sphere centre onto the
 * triangle plane, tests that point against the triangle, and otherwise falls back to the nearest
 * edge point. The public static scratch vectors are overwritten by each call that uses them.
 */
package jojo.utils.math;

public class Geometry3D {

	/**
	 * Parameter step taken on each side of c for the central-difference tangent in
	 * CubicBezierNormal.
	 */
	private static final float OFFSET_PRECISON = 0.001f;

	/**
	 * tmpVector serves GetIntersectionSphereTriangle and GetOrthogonalProjectionVectorOnPlane,
	 * tmpVector1 to 3 serve GetClosestPointOnTheTriangle, so the triangle fallback does not
	 * overwrite its own nearest point.
	 */
	public static Vec3f tmpVector = new Vec3f();
	public static Vec3f tmpVector1 = new Vec3f();
	public static Vec3f tmpVector2 = new Vec3f();
	public static Vec3f tmpVector3 = new Vec3f();

	/**
	 * Bernstein weights (1-c)^3, 3(1-c)^2 c, 3(1-c)c^2 and c^3 sum to 1; at c 0.5 they are 0.125,
	 * 0.375, 0.375, 0.125, and c 0 or 1 returns P0 or P3.
	 */
	public static float CubicBezier(float c, float P0, float P1, float P2, float P3) {
		return (1.0f - c) * (1.0f - c) * (1.0f - c) * P0
				+ (1.0f - c) * 3.0f * (1.0f - c) * c * P1
				+ (1.0f - c) * 3.0f * c * c * P2
				+ c * c * c * P3;
	}

	public static void CubicBezier(float c, Vec3f P0, Vec3f P1, Vec3f P2, Vec3f P3, Vec3f res) {
		float c0 = (1.0f - c) * (1.0f - c) * (1.0f - c);
		float c1 = (1.0f - c) * 3.0f * (1.0f - c) * c;
		float c2 = (1.0f - c) * 3.0f * c * c;
		float c3 = c * c * c;

		res.X = P0.X * c0
				+ P1.X * c1
				+ P2.X * c2
				+ P3.X * c3;

		res.Y = P0.Y * c0
				+ P1.Y * c1
				+ P2.Y * c2
				+ P3.Y * c3;

		res.Z = P0.Z * c0
				+ P1.Z * c1
				+ P2.Z * c2
				+ P3.Z * c3;
	}

	/**
	 * point gets the curve point at c; tang gets the unit direction of the chord between curve
	 * points at c+0.001 and c-0.001, and halving that chord leaves the direction unchanged once
	 * normalized. At c 0 or 1 one offset falls outside 0..1, evaluating the cubic beyond the
	 * curve's ends.
	 */
	public static void CubicBezierNormal(float c, Vec3f P0, Vec3f P1, Vec3f P2, Vec3f P3, Vec3f point, Vec3f tang) {

		float c0 = (1.0f - c) * (1.0f - c) * (1.0f - c);
		float c1 = 3.0f * (1.0f - c) * (1.0f - c) * c;
		float c2 = 3.0f * (1.0f - c) * c * c;
		float c3 = c * c * c;

		point.X = P0.X * c0
				+ P1.X * c1
				+ P2.X * c2
				+ P3.X * c3;

		point.Y = P0.Y * c0
				+ P1.Y * c1
				+ P2.Y * c2
				+ P3.Y * c3;

		point.Z = P0.Z * c0
				+ P1.Z * c1
				+ P2.Z * c2
				+ P3.Z * c3;

		float coffset = c + OFFSET_PRECISON;

		c0 = (1.0f - coffset) * (1.0f - coffset) * (1.0f - coffset);
		c1 = 3.0f * (1.0f - coffset) * (1.0f - coffset) * coffset;
		c2 = 3.0f * (1.0f - coffset) * coffset * coffset;
		c3 = coffset * coffset * coffset;

		float nextVecX = P0.X * c0
				+ P1.X * c1
				+ P2.X * c2
				+ P3.X * c3;

		float nextVecY = P0.Y * c0
				+ P1.Y * c1
				+ P2.Y * c2
				+ P3.Y * c3;

		float nextVecZ = P0.Z * c0
				+ P1.Z * c1
				+ P2.Z * c2
				+ P3.Z * c3;

		coffset = c - OFFSET_PRECISON;

		c0 = (1.0f - coffset) * (1.0f - coffset) * (1.0f - coffset);
		c1 = 3.0f * (1.0f - coffset) * (1.0f - coffset) * coffset;
		c2 = 3.0f * (1.0f - coffset) * coffset * coffset;
		c3 = coffset * coffset * coffset;

		float previousVecX = P0.X * c0
				+ P1.X * c1
				+ P2.X * c2
				+ P3.X * c3;

		float previousVecY = P0.Y * c0
				+ P1.Y * c1
				+ P2.Y * c2
				+ P3.Y * c3;

		float previousVecZ = P0.Z * c0
				+ P1.Z * c1
				+ P2.Z * c2
				+ P3.Z * c3;

		c0 = (nextVecX - previousVecX) * 0.5f;
		c1 = (nextVecY - previousVecY) * 0.5f;
		c2 = (nextVecZ - previousVecZ) * 0.5f;

		// c3 is reused as the reciprocal chord length so the three components are scaled by one
		// division.
		c3 = (float) Math.sqrt(c0 * c0 + c1 * c1 + c2 * c2);
		c3 = 1.0f / c3;
		tang.X = c0 * c3;
		tang.Y = c1 * c3;
		tang.Z = c2 * c3;
	}

	/**
	 * Compares the directions of AB x AP1 and AB x AP2; a positive dot product means P1 and P2 are
	 * on the same side of line AB, and a point on the line yields a zero cross product and so
	 * false.
	 */
	public static boolean IsOnSameSide(Vec3f P1, Vec3f P2, Vec3f A, Vec3f B) {
		float cp1x, cp1y, cp1z, cp2x, cp2y, cp2z, dot;

		float abx = B.X - A.X;
		float aby = B.Y - A.Y;
		float abz = B.Z - A.Z;
		float ap1x = P1.X - A.X;
		float ap1y = P1.Y - A.Y;
		float ap1z = P1.Z - A.Z;
		float ap2x = P2.X - A.X;
		float ap2y = P2.Y - A.Y;
		float ap2z = P2.Z - A.Z;

		/* Vector cross */
		cp1x = aby * ap1z - abz * ap1y;
		cp1y = abz * ap1x - abx * ap1z;
		cp1z = abx * ap1y - aby * ap1x;

		cp2x = aby * ap2z - abz * ap2y;
		cp2y = abz * ap2x - abx * ap2z;
		cp2z = abx * ap2y - aby * ap2x;

		dot = cp1x * cp2x + cp1y * cp2y + cp1z * cp2z;

		return dot > 0.0f;
	}

	/**
	 * p must share a side with the opposite vertex for each of the three edges; the strict test in
	 * IsOnSameSide makes points on an edge or vertex count as outside.
	 */
	public static boolean IsPointInsideTriangle(Vec3f p, Vec3f VA, Vec3f VB, Vec3f VC) {
		return Geometry3D.IsOnSameSide(p, VA, VB, VC)
				&& Geometry3D.IsOnSameSide(p, VB, VA, VC)
				&& Geometry3D.IsOnSameSide(p, VC, VA, VB);
	}

	/**
	 * Treats rayDirection as unit length, so B is the distance along the ray to the point nearest
	 * the centre and d the distance to the hit. Origin (0,0,0), direction (1,0,0), centre (5,0,0),
	 * radius 1, length 10: B is 5, C is 24, delta is 1, d is 4 and the hit is (4,0,0).
	 */
	public static boolean GetIntersectionSphereSegment(Vec3f sphereCenter, float sphereRadius, Vec3f rayOrigin, Vec3f rayDirection, float rayLength, Vec3f intersection) {

		float tmpX = sphereCenter.X - rayOrigin.X;
		float tmpY = sphereCenter.Y - rayOrigin.Y;
		float tmpZ = sphereCenter.Z - rayOrigin.Z;
		float B = rayDirection.X * tmpX + rayDirection.Y * tmpY + rayDirection.Z * tmpZ;

		// Early rejection when the centre projects more than a radius behind the origin or beyond
		// the far end of the segment.
		if (B < -sphereRadius) {
			return false;
		}
		if (B > rayLength + sphereRadius) {
			return false;
		}

		float C = rayOrigin.distance2(sphereCenter) - sphereRadius * sphereRadius;

		float delta = B * B - C;
		if (delta < 0) {
			return false;
		}

		float disc = (float) Math.sqrt(delta);
		// Takes the nearer root; if it lies behind the origin, as when the origin is inside the
		// sphere, the far root (the exit point) is used.
		float d = B - disc;
		if (d < 0) {
			d = B + disc;
		}
		if (d < 0 || d > rayLength) {
			return false;
		}

		// intersection may be null when only the yes or no answer is wanted.
		if (intersection != null) {
			intersection.X = rayOrigin.X + rayDirection.X * d;
			intersection.Y = rayOrigin.Y + rayDirection.Y * d;
			intersection.Z = rayOrigin.Z + rayDirection.Z * d;
		}

		return true;
	}

	//Writes the collision point into intersection
	public static boolean GetIntersectionSphereTriangle(
			Vec3f A, Vec3f B, Vec3f C, Vec3f triNormal,
			Vec3f spherePos, float sphereRadius,
			Vec3f intersection) {

		boolean isIntersected = false;

		// Casts a line from the sphere centre along the triangle normal, so the hit is the
		// centre's foot on the plane; that point may stay in intersection even when false is
		// returned.
		if (GetLinePlaneIntersection(spherePos, triNormal, A, triNormal, intersection)) {

			float radius2 = sphereRadius * sphereRadius;
			if (intersection.distance2(spherePos) <= radius2) {
				if (IsPointInsideTriangle(intersection, A, B, C)) {
					isIntersected = true;
				} else {
					Vec3f nearestPoint = tmpVector;
					GetClosestPointOnTheTriangle(intersection, A, B, C, nearestPoint);
					// Edge or vertex contact: the nearest edge point lies strictly within the
					// radius and replaces the plane point.
					if (nearestPoint.distance2(spherePos) < radius2) {

						intersection.X = nearestPoint.X;
						intersection.Y = nearestPoint.Y;
						intersection.Z = nearestPoint.Z;

						isIntersected = true;
					}

				}

			}
		}

		return isIntersected;
	}

	//Writes the intersection point (not the normal vector) into intersection
	public static boolean GetLinePlaneIntersection(Vec3f lineNear, Vec3f lineDir, Vec3f planePoint, Vec3f planeNormal, Vec3f intersection) {

		float linePlaneX = planePoint.X - lineNear.X;
		float linePlaneY = planePoint.Y - lineNear.Y;
		float linePlaneZ = planePoint.Z - lineNear.Z;

		float n = planeNormal.X * linePlaneX + planeNormal.Y * linePlaneY + planeNormal.Z * linePlaneZ;
		float d = planeNormal.X * lineDir.X + planeNormal.Y * lineDir.Y + planeNormal.Z * lineDir.Z;

		// A direction nearly parallel to the plane gives no usable hit, and intersection is left
		// unchanged.
		if ((d < 0 ? -d : d) < Common.MINVALUEf) {

			return false;
		} else {

			// dist is the signed step count along lineDir: a line from (0,0,5) with direction
			// (0,0,-1) and the plane through the origin with normal (0,0,1) give n -5, d -1, dist
			// 5 and the hit (0,0,0).
			float dist = n / d;

			intersection.X = lineNear.X + lineDir.X * dist;
			intersection.Y = lineNear.Y + lineDir.Y * dist;
			intersection.Z = lineNear.Z + lineDir.Z * dist;

			return true;
		}

	}

	//Projecting a vector onto a plane
	public static boolean GetOrthogonalProjectionVectorOnPlane(Vec3f vector, Vec3f planePoint, Vec3f planeNormal, Vec3f res) {

		// Places the vector's tip at planePoint + vector, drops it along the normal onto the
		// plane, then subtracts planePoint; (1,2,3) on the plane z = 0 gives (1,2,0).
		Vec3f PV = tmpVector;

		PV.X = planePoint.X + vector.X;
		PV.Y = planePoint.Y + vector.Y;
		PV.Z = planePoint.Z + vector.Z;

		if (!GetLinePlaneIntersection(PV, planeNormal, planePoint, planeNormal, res)) {
			return false;
		}

		res.X -= planePoint.X;
		res.Y -= planePoint.Y;
		res.Z -= planePoint.Z;

		return true;
	}

	//Projecting a point onto a plane
	public static boolean GetOrthogonalProjectionPointOnPlane(Vec3f p, Vec3f planePoint, Vec3f planeNormal, Vec3f intersection) {

		// Drops p along the normal itself, so false comes only when the normal's squared length is
		// below MINVALUEf.
		if (!GetLinePlaneIntersection(p, planeNormal, planePoint, planeNormal, intersection)) {
			return false;
		}

		return true;
	}

	/**
	 * Right-hand rule: A (0,0,0), B (1,0,0), C (0,1,0) give (0,0,1), and swapping B and C flips
	 * the normal.
	 */
	public static void SetTriangleNormal(Vec3f A, Vec3f B, Vec3f C, Vec3f triNormal) {

		float ux = B.X - A.X;
		float uy = B.Y - A.Y;
		float uz = B.Z - A.Z;

		float vx = C.X - A.X;
		float vy = C.Y - A.Y;
		float vz = C.Z - A.Z;

		//Cross product of vectors u and v
		triNormal.X = uy * vz - uz * vy;
		triNormal.Y = uz * vx - ux * vz;
		triNormal.Z = ux * vy - uy * vx;

		triNormal.normalize();
	}

	//Writes the closest point on the triangle's edges into res (it doesn't assume that the point is in the plane of the triangle)
	public static void GetClosestPointOnTheTriangle(Vec3f P, Vec3f A, Vec3f B, Vec3f C, Vec3f res) {

		// Takes the nearest of the three edge points, so even a point inside the triangle maps to
		// its boundary.
		Vec3f ab = tmpVector1;
		Vec3f bc = tmpVector2;
		Vec3f ca = tmpVector3;

		GetClosestPointOnTheSegment(P, A, B, ab);
		GetClosestPointOnTheSegment(P, B, C, bc);
		GetClosestPointOnTheSegment(P, C, A, ca);

		float tmpX = P.X - ab.X;
		float tmpY = P.Y - ab.Y;
		float tmpZ = P.Z - ab.Z;

		float d1 = tmpX * tmpX + tmpY * tmpY + tmpZ * tmpZ;

		tmpX = P.X - bc.X;
		tmpY = P.Y - bc.Y;
		tmpZ = P.Z - bc.Z;

		float d2 = tmpX * tmpX + tmpY * tmpY + tmpZ * tmpZ;

		tmpX = P.X - ca.X;
		tmpY = P.Y - ca.Y;
		tmpZ = P.Z - ca.Z;

		float d3 = tmpX * tmpX + tmpY * tmpY + tmpZ * tmpZ;

		// ab is chosen only when strictly nearer than both other edges; ties go to bc or ca.
		if (d1 < d2) {
			if (d1 < d3) {

				res.X = ab.X;
				res.Y = ab.Y;
				res.Z = ab.Z;
			} else {

				res.X = ca.X;
				res.Y = ca.Y;
				res.Z = ca.Z;
			}
		} else if (d2 < d3) {

			res.X = bc.X;
			res.Y = bc.Y;
			res.Z = bc.Z;
		} else {

			res.X = ca.X;
			res.Y = ca.Y;
			res.Z = ca.Z;
		}
	}

	//Return the point of the line which is the closest to point P
	public static Vec3f GetClosestPointOnTheNormalizedLine(Vec3f P, Vec3f A, Vec3f normalizedLineDirection) {

		// The direction must be unit length, otherwise the offset along it is scaled by its
		// squared length; this overload allocates the result, while the float overload writes into
		// res.
		float vecX = P.X - A.X;
		float vecY = P.Y - A.Y;
		float vecZ = P.Z - A.Z;
		float dotvalue = normalizedLineDirection.X * vecX + normalizedLineDirection.Y * vecY + normalizedLineDirection.Z * vecZ;

		return new Vec3f(A.X + normalizedLineDirection.X * dotvalue,
				A.Y + normalizedLineDirection.Y * dotvalue,
				A.Z + normalizedLineDirection.Z * dotvalue);
	}

	//Writes the point of the line which is the closest to the given point into res
	public static void GetClosestPointOnTheNormalizedLine(float pointX, float pointY, float pointZ, Vec3f A, Vec3f normalizedLineDirection, Vec3f res) {

		float vecX = pointX - A.X;
		float vecY = pointY - A.Y;
		float vecZ = pointZ - A.Z;
		float dotvalue = normalizedLineDirection.X * vecX + normalizedLineDirection.Y * vecY + normalizedLineDirection.Z * vecZ;

		res.X = A.X + normalizedLineDirection.X * dotvalue;
		res.Y = A.Y + normalizedLineDirection.Y * dotvalue;
		res.Z = A.Z + normalizedLineDirection.Z * dotvalue;
	}

	/**
	 * Normalizes AB so dotvalue is a distance along the segment, then clamps it to 0..length: A
	 * (0,0,0), B (2,0,0) and P (1,1,0) give (1,0,0), while P (3,5,0) gives B.
	 */
	public static void GetClosestPointOnTheSegment(Vec3f P, Vec3f A, Vec3f B, Vec3f res) {

		float vecAPx = P.X - A.X;
		float vecAPy = P.Y - A.Y;
		float vecAPz = P.Z - A.Z;

		float vecABx = B.X - A.X;
		float vecABy = B.Y - A.Y;
		float vecABz = B.Z - A.Z;

		float length = (float) Math.sqrt(vecABx * vecABx + vecABy * vecABy + vecABz * vecABz);

		float f = 1.0f / length;
		vecABx *= f;
		vecABy *= f;
		vecABz *= f;

		float dotvalue = vecABx * vecAPx + vecABy * vecAPy + vecABz * vecAPz;

		if (dotvalue < 0.0f) {
			res.X = A.X;
			res.Y = A.Y;
			res.Z = A.Z;

		} else if (dotvalue > length) {

			res.X = B.X;
			res.Y = B.Y;
			res.Z = B.Z;

		} else {
			res.X = A.X + dotvalue * vecABx;
			res.Y = A.Y + dotvalue * vecABy;
			res.Z = A.Z + dotvalue * vecABz;

		}

	}
};
