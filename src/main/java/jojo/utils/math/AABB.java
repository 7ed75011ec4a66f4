/*
 * Keeps a 2D axis-aligned box as four public float bounds that callers build, grow and then query
 * for overlap, containment or centre. Every initAABB overload overwrites all four bounds, while
 * updateAABB and extendBorder only widen them, so a box is usually fitted by one initAABB from a
 * first point followed by updateAABB for each further point.
 */
package jojo.utils.math;

import java.util.ArrayList;

public class AABB {
	public float MinX, MaxX;
	public float MinY, MaxY;

	/**
	 * A zero-size box at the origin; widening it with updateAABB keeps the origin inside, so fit
	 * points by starting with initAABB(Vec2f).
	 */
	public AABB() {
		MinX = 0.0f;
		MaxX = 0.0f;

		MinY = 0.0f;
		MaxY = 0.0f;

	}

	public AABB(Vec2f p) {
		initAABB(p);
	}

	public void initAABB(AABB aabb) {

		MinX = aabb.MinX;
		MaxX = aabb.MaxX;

		MinY = aabb.MinY;
		MaxY = aabb.MaxY;

	}

	public void initAABB(Vec2f a) {
		MinX = a.X;
		MaxX = a.X;

		MinY = a.Y;
		MaxY = a.Y;

	}

	public void initAABB(Vec2f center, float radius) {

		MinX = center.X;
		MaxX = center.X;

		MinY = center.Y;
		MaxY = center.Y;

		MinX -= radius;
		MaxX += radius;

		MinY -= radius;
		MaxY += radius;

	}

	public void initAABB(Vec2f a, Vec2f b) {
		MinX = (a.X < b.X ? a.X : b.X);
		MaxX = (a.X > b.X ? a.X : b.X);

		MinY = (a.Y < b.Y ? a.Y : b.Y);
		MaxY = (a.Y > b.Y ? a.Y : b.Y);

	}

	/**
	 * Moves only the sides the point lies beyond; a box 0..2 by 0..2 updated with (3,-1) becomes
	 * 0..3 by -1..2.
	 */
	public void updateAABB(Vec2f a) {

		MinX = (MinX < a.X ? MinX : a.X);
		MaxX = (MaxX > a.X ? MaxX : a.X);

		MinY = (MinY < a.Y ? MinY : a.Y);
		MaxY = (MaxY > a.Y ? MaxY : a.Y);

	}

	public void updateAABB(AABB aabb) {

		MinX = (MinX < aabb.MinX ? MinX : aabb.MinX);
		MaxX = (MaxX > aabb.MaxX ? MaxX : aabb.MaxX);

		MinY = (MinY < aabb.MinY ? MinY : aabb.MinY);
		MaxY = (MaxY > aabb.MaxY ? MaxY : aabb.MaxY);

	}

	public void extendBorder(float f) {

		MinX -= f;
		MaxX += f;

		MinY -= f;
		MaxY += f;

	}

	/**
	 * Tests the circle's bounding square, so a circle just off a box corner can report true;
	 * touching edges count as overlap.
	 */
	public boolean intersectCircle(Vec2f circlePosition, float radius) {

		return (MaxX >= (circlePosition.X - radius)
				&& MinX <= (circlePosition.X + radius)
				&& MaxY >= (circlePosition.Y - radius) && MinY <= (circlePosition.Y + radius));
	}

	public boolean intersect(AABB aabb) {

		return (MaxX >= aabb.MinX && MinX <= aabb.MaxX && MaxY >= aabb.MinY && MinY <= aabb.MaxY);
	}

	/**
	 * An empty list gives true; the loop stops at the first point outside the box.
	 */
	public boolean IsSurroundingPolygon(ArrayList<Vec2f> polygon) {
		boolean isSurrounding = true;
		int count = polygon.size();
		for (int i = 0; i < count; i++) {
			if (IsSurroundingPoint(polygon.get(i)) == false) {
				isSurrounding = false;
				break;
			}
		}
		return isSurrounding;
	}

	public boolean IsSurroundingPoint(Vec2f p) {
		return (MaxX >= p.X && MinX <= p.X && MaxY >= p.Y && MinY <= p.Y);
	}

	public void getCenter(Vec2f center) {
		center.set((MinX + MaxX) * 0.5f, (MinY + MaxY) * 0.5f);

	}

}
