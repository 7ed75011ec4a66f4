/*
 * Holds a 3D axis-aligned box as six public float bounds, used the same way as the 2D box:
 * initAABB overwrites the bounds, updateAABB and extendBorder widen them, and the intersect
 * overloads test against another box, a point or a sphere, with boundaries counted as inside.
 */
package jojo.utils.math;

public class AABB3f {

	public float MinX, MaxX;
	public float MinY, MaxY;
	public float MinZ, MaxZ;

	public AABB3f() {

		MinX = 0.0f;
		MaxX = 0.0f;

		MinY = 0.0f;
		MaxY = 0.0f;

		MinZ = 0.0f;
		MaxZ = 0.0f;
	}

	public void initAABB(AABB3f aabb) {

		MinX = aabb.MinX;
		MaxX = aabb.MaxX;

		MinY = aabb.MinY;
		MaxY = aabb.MaxY;

		MinZ = aabb.MinZ;
		MaxZ = aabb.MaxZ;
	}

	public void initAABB(Vec3f a) {
		MinX = a.X;
		MaxX = a.X;

		MinY = a.Y;
		MaxY = a.Y;

		MinZ = a.Z;
		MaxZ = a.Z;
	}

	public void initAABB(Vec3f center, float radius) {

		MinX = center.X;
		MaxX = center.X;

		MinY = center.Y;
		MaxY = center.Y;

		MinZ = center.Z;
		MaxZ = center.Z;

		MinX -= radius;
		MaxX += radius;

		MinY -= radius;
		MaxY += radius;

		MinZ -= radius;
		MaxZ += radius;
	}

	/**
	 * Sorts each axis so the corners may be given in any order; (1,5,2) and (3,0,2) give X 1..3, Y
	 * 0..5 and Z 2..2.
	 */
	public void initAABB(Vec3f a, Vec3f b) {
		MinX = (a.X < b.X ? a.X : b.X);
		MaxX = (a.X > b.X ? a.X : b.X);

		MinY = (a.Y < b.Y ? a.Y : b.Y);
		MaxY = (a.Y > b.Y ? a.Y : b.Y);

		MinZ = (a.Z < b.Z ? a.Z : b.Z);
		MaxZ = (a.Z > b.Z ? a.Z : b.Z);
	}

	/**
	 * Stores the six values as given without sorting, so each first argument of a pair must be the
	 * minimum for the intersect tests to treat the box as a range.
	 */
	public void setMinMaxXYZ(float x1, float x2, float y1, float y2, float z1, float z2) {
		MinX = x1;
		MaxX = x2;
		MinY = y1;
		MaxY = y2;
		MinZ = z1;
		MaxZ = z2;
	}

	public void updateAABB(Vec3f a) {

		MinX = (MinX < a.X ? MinX : a.X);
		MaxX = (MaxX > a.X ? MaxX : a.X);

		MinY = (MinY < a.Y ? MinY : a.Y);
		MaxY = (MaxY > a.Y ? MaxY : a.Y);

		MinZ = (MinZ < a.Z ? MinZ : a.Z);
		MaxZ = (MaxZ > a.Z ? MaxZ : a.Z);
	}

	public void updateAABB(AABB3f aabb) {

		MinX = (MinX < aabb.MinX ? MinX : aabb.MinX);
		MaxX = (MaxX > aabb.MaxX ? MaxX : aabb.MaxX);

		MinY = (MinY < aabb.MinY ? MinY : aabb.MinY);
		MaxY = (MaxY > aabb.MaxY ? MaxY : aabb.MaxY);

		MinZ = (MinZ < aabb.MinZ ? MinZ : aabb.MinZ);
		MaxZ = (MaxZ > aabb.MaxZ ? MaxZ : aabb.MaxZ);

	}

	public void extendBorder(float f) {
		MinX -= f;
		MaxX += f;

		MinY -= f;
		MaxY += f;

		MinZ -= f;
		MaxZ += f;
	}

	public boolean intersect(AABB3f aabb) {

		return (MaxX >= aabb.MinX && MinX <= aabb.MaxX
				&& MaxY >= aabb.MinY && MinY <= aabb.MaxY
				&& MaxZ >= aabb.MinZ && MinZ <= aabb.MaxZ);
	}

	public boolean intersect(Vec3f pt) {
		return ((MaxX >= pt.X && MinX <= pt.X)
				&& (MaxY >= pt.Y && MinY <= pt.Y)
				&& (MaxZ >= pt.Z && MinZ <= pt.Z));
	}
	/**
	 * Tests the sphere's bounding cube rather than the sphere: radius 1 at (2,2,2) passes against
	 * the box 0..1 on every axis, though the sphere stays about 0.73 from the corner (sqrt(3)
	 * minus 1).
	 */
	public boolean intersect(Vec3f pt,float radius) {
		return ((MaxX >= (pt.X-radius) && MinX <= pt.X+radius)
				&& (MaxY >= (pt.Y-radius) && MinY <= pt.Y+radius)
				&& (MaxZ >= (pt.Z-radius) && MinZ <= pt.Z+radius));
	}
	/**
	 * Writes the midpoint into the caller's vector instead of allocating one.
	 */
	public void getCenter(Vec3f center)
	{
		center.set((MinX + MaxX) * 0.5f,(MinY + MaxY) * 0.5f,(MinZ + MaxZ) * 0.5f);
	}
}
