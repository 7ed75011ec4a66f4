/*
 * Static float helpers for clamping, tolerant comparison, angle conversion and interpolation,
 * including blending of vectors and 4x4 matrices toward a target, as used for smoothing a value
 * over repeated calls.
 */
package jojo.utils.math;

public class Common {

	/**
	 * Absolute tolerance for almostEqualf, also used by Geometry3D.GetLinePlaneIntersection as its
	 * parallel-line threshold.
	 */
	static public final float MINVALUEf = 0.0000005f;

	static public float Clamp(float value, float min, float max) {
		if (value < min)
			value = min;
		else if (value > max)
			value = max;

		return value;
	}

	static public int Clamp(int value, int min, int max) {
		if (value < min)
			value = min;
		else if (value > max)
			value = max;

		return value;
	}

	static public boolean almostEqualf(float f1, float f2) {

		return (Math.abs(f1 - f2) <= MINVALUEf);

	}
	static public boolean almostEqualf(float f1, float f2,float t) {

		return (Math.abs(f1 - f2) <= t);

	}

	static public float degreesToRadiansf(float angle) {

		// The factor is pi/180, so 180 degrees gives about 3.14159.
		return 0.017453292f * angle;
	}

	/**
	 * Moves x the fraction speed of the remaining gap: x 0, target 10, speed 0.1 gives 1; repeated
	 * calls with speed in 0..1 approach the target without passing it.
	 */
	public static float smoothJoin(float x, float xTarget, float speed) {
		return x + (xTarget - x) * speed;
	}
	/**
	 * Adds the step to dest rather than assigning it, so passing the same vector as vec and dest
	 * moves it toward target in place.
	 */
	public static void smoothJoin(Vec4f vec, Vec4f target, float speed, Vec4f dest)
	{
		dest.X+=(target.X - vec.X) * speed;
		dest.Y+=(target.Y - vec.Y) * speed;
		dest.Z+=(target.Z - vec.Z) * speed;
		dest.W+=(target.W - vec.W) * speed;
	}
	public static void smoothJoin(Vec3f vec, Vec3f target, float speed, Vec3f dest)
	{
		dest.X+=(target.X - vec.X) * speed;
		dest.Y+=(target.Y - vec.Y) * speed;
		dest.Z+=(target.Z - vec.Z) * speed;
	}
	public static void smoothJoin(Vec2f vec, Vec2f target, float speed, Vec2f dest)
	{
		dest.X+=(target.X - vec.X) * speed;
		dest.Y+=(target.Y - vec.Y) * speed;
	}

	/**
	 * Updates x in place as x + (target - x) * speed, building a new scratch matrix on every call.
	 */
	public static void smoothJoin(Matrix44f x, Matrix44f xTarget, float speed) {
		Matrix44f smoothJoinMatrixTmp = new Matrix44f();
		smoothJoinMatrixTmp.copyMatrix(xTarget);
		smoothJoinMatrixTmp.substract(x);
		smoothJoinMatrixTmp.multiplyByScalar(speed);
		x.add(smoothJoinMatrixTmp);
	}

	/**
	 * Weights a by 1 - coeff and b by coeff and sums them into A, which is returned.
	 */
	static public Matrix44f lerp(Matrix44f a, Matrix44f b, float coeff) {

		Matrix44f A = new Matrix44f(a);
		A.multiplyByScalar(1.0f - coeff);

		Matrix44f B = new Matrix44f(b);
		B.multiplyByScalar(coeff);

		A.add(B);
		return A;
	}
	
	/**
	 * coeff 0.25 between 4 and 8 gives 5.
	 */
	static public float lerp(float a, float b, float coeff) {

		return (1.0f - coeff) * a + b * coeff;
	}
}
