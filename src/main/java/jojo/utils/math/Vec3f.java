/*
 * Mutable three-component float vector for arithmetic on its public X, Y and Z fields. Most
 * methods overwrite the receiver and return nothing, while the methods ending in New, clone and
 * cross(Vec3f) return a fresh vector instead. The setters that take operands as arguments let one
 * object serve as the destination of sums, differences, midpoints and matrix rotations.
 */
package jojo.utils.math;

public class Vec3f {
	//members
	public float X;
	public float Y;
	public float Z;
	
	// constant vector
	public static final Vec3f XVector = new Vec3f(1.f, 0.f, 0.f);
	public static final Vec3f YVector = new Vec3f(0.f, 1.f, 0.f);
	public static final Vec3f ZVector = new Vec3f(0.f, 0.f, 1.f);
	public static final Vec3f ZeroVector = new Vec3f(0.f, 0.f, 0.f);
	
	//Constructor.
	public Vec3f()
	{
		this(0.0f, 0.0f, 0.0f);
	}
	
	public Vec3f(float vv)
	{
		this(vv, vv, vv);
	}
	
	public Vec3f(float xx, float yy, float zz)
	{
		X = xx;
		Y = yy;
		Z = zz;
	}
	
	public Vec3f(Vec3f v)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}
	
	static Vec3f clone(Vec3f v)
	{
		return new Vec3f(v);
	}
	
	public void set(float xx, float yy, float zz)
	{
		X = xx;
		Y = yy;
		Z = zz;
	}
	
	public void set(Vec3f v)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}
	//new
	public Vec3f addNew(Vec3f v)
	{
		return new Vec3f(X+v.X, Y+v.Y, Z+v.Z);
	}
	public void add(Vec3f v)
	{
		X += v.X;
		Y += v.Y;
		Z += v.Z;
	}
	//new
	public Vec3f subtractNew(Vec3f v)
	{
		return new Vec3f(X - v.X, Y - v.Y, Z - v.Z);
	}
	public void subtract(Vec3f v)
	{
		X -= v.X;
		Y -= v.Y;
		Z -= v.Z;
	}
	
	/**
	 * vec2 must not be this object, since set copies vec1 over it first and the result then
	 * becomes zero.
	 */
	public void subtract(Vec3f vec1, Vec3f vec2)
	{
		set(vec1);
		subtract(vec2);
	}
	
	/**
	 * Component-wise, so (6, 8, 9) divided by (2, 4, 3) gives (3, 2, 3).
	 */
	public void divide(Vec3f v)
	{
		X /= v.X;
		Y /= v.Y;
		Z /= v.Z;
	}
	public void divide(float s)
	{
		X /= s;
		Y /= s;
		Z /= s;
	}
	public void multiply(Vec3f v)
	{
		X *= v.X;
		Y *= v.Y;
		Z *= v.Z;
	}
	public void multiply(float s)
	{
		X *= s;
		Y *= s;
		Z *= s;
	}
	//new
	public Vec3f multiplyNew(float s)
	{
		return new Vec3f(X*s, Y*s, Z*s);
	}
	public void scale(float v)
	{
		X *= v;
		Y *= v;
		Z *= v;
	}
	//dot
	public float dot(Vec3f v)
	{
		return X*v.X + Y*v.Y + Z*v.Z;
	}
	//Length
	public float length2()
	{
		return X*X + Y*Y + Z*Z;
	}
	public float length()
	{
		// Squares in double so large components do not overflow: X = 1e20 squared exceeds the
		// float range, but as a double it gives 1e40, whose root fits back into a float.
		return (float) Math.sqrt((double)X*X + (double)Y*Y + (double)Z*Z);
	}
	public float distance2(Vec3f v)
	{
		float dx = v.X - X;
		float dy = v.Y - Y;
		float dz = v.Z - Z;
		return dx*dx + dy*dy + dz*dz;
	}
	public float distance(Vec3f v)
	{
		float dx = v.X - X;
		float dy = v.Y - Y;
		float dz = v.Z - Z;
		return (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
	}
	/**
	 * (3, 4, 0) becomes (0.6, 0.8, 0) and 5 is returned. A zero vector gives a scale of 1/0 =
	 * Infinity, and 0 times Infinity turns every component NaN.
	 */
	public float normalize()
	{
		float val = length();
		scale(1.f/val);
		return val;
	}
	
	/**
	 * Temporaries let this be v1 or v2; XVector × YVector gives (0·0 − 0·1, 0·0 − 1·0, 1·1 − 0·0)
	 * = ZVector.
	 */
	public void cross(Vec3f v1, Vec3f v2)
	{
        float x = v1.Y * v2.Z - v1.Z * v2.Y;
        float y = v1.Z * v2.X - v1.X * v2.Z;
        float z = v1.X * v2.Y - v1.Y * v2.X;
        X = x;
        Y = y;
        Z = z;
	}
	
	public boolean isNaN()
	{
		if(Float.isNaN(X) || Float.isNaN(Y) || Float.isNaN(Z))
			return true;
		return false;
	}
	
	public Vec3f cross(Vec3f v)
	{
		Vec3f newV = new Vec3f(
			 Y * v.Z - Z * v.Y, 
			 Z * v.X - X * v.Z, 
			 X * v.Y - Y * v.X
		);
		
		return newV;
	}
	public void negate()
	{
		X = -X;
		Y = -Y;
		Z = -Z;
	}
	public Vec3f negateNew()
	{
		return new Vec3f(-X, -Y, -Z);
	}
	////////////////////////////////////////
	public void setCenter(Vec3f V0, Vec3f V1)
	{
		X = 0.5f*(V0.X + V1.X);
		Y = 0.5f*(V0.Y + V1.Y);
		Z = 0.5f*(V0.Z + V1.Z);
	}
	
	public void setV0MinusV1(Vec3f V0, Vec3f V1)
	{
		X = V0.X - V1.X;
		Y = V0.Y - V1.Y;
		Z = V0.Z - V1.Z;
	}
	
	public void setV0PlusV1(Vec3f V0, Vec3f V1)
	{
		X = V0.X + V1.X;
		Y = V0.Y + V1.Y;
		Z = V0.Z + V1.Z;
	}
	
	public void setV0PlusScaledV1(Vec3f V0, float w1, Vec3f V1)
	{
		// Each line reads only the matching component, so V0 or V1 may be this vector; V0 = (1, 1,
		// 1), w1 = 0.5 and V1 = (2, 0, 4) give (2, 1, 3).
		X = V0.X + w1 * V1.X;
		Y = V0.Y + w1 * V1.Y;
		Z = V0.Z + w1 * V1.Z;
	}
	
	public void setScaledV0PlusScaledV1(float w0, Vec3f V0, float w1, Vec3f V1)
	{
		X = w0 * V0.X + w1 * V1.X;
		Y = w0 * V0.Y + w1 * V1.Y;
		Z = w0 * V0.Z + w1 * V1.Z;
	}
	
	public void setVPlusScaledV0PlusScaledV1(Vec3f V, float w0, Vec3f V0, float w1, Vec3f V1)
	{
		X = V.X + w0 * V0.X + w1 * V1.X;
		Y = V.Y + w0 * V0.Y + w1 * V1.Y;
		Z = V.Z + w0 * V0.Z + w1 * V1.Z;
	}
	
	public void addScaledVector(float s, Vec3f v)
	{
		X += s*v.X;
		Y += s*v.Y;
		Z += s*v.Z;
	}
	public void setScaledVector(float s, Vec3f v)
	{
		X = s * v.X;
		Y = s * v.Y;
		Z = s * v.Z;
	}
	public void negate(Vec3f v)
	{
		X = -v.X;
		Y = -v.Y;
		Z = -v.Z;
	}
	
	// Calculates and sets this vector to be the rotation of the given
	// vector by the given matrix, ignoring the translation component
	// of the matrix.
	//
	// @param v The vector to rotate.
	// @param mat The matrix describing the rotation.
	public void transformVector(Vec3f v, Matrix44f mat)
	{
		// mat.mat indices 0–2, 4–6 and 8–10 are the columns weighting v.X, v.Y and v.Z; results go
		// to temporaries first so v may be this vector.
		float x = mat.mat[0] * v.X + mat.mat[4] * v.Y + mat.mat[8]  * v.Z;
		float y = mat.mat[1] * v.X + mat.mat[5] * v.Y + mat.mat[9]  * v.Z;
		float z = mat.mat[2] * v.X + mat.mat[6] * v.Y + mat.mat[10] * v.Z;
		X = x;
		Y = y;
		Z = z;
	}
	
	// Moves each component toward the target with Common.smoothJoin.
	public void smoothJoinHyperbolic(Vec3f xTarget, float speed)
	{
		float fx = Common.smoothJoin(X, xTarget.X, speed);
		float fy = Common.smoothJoin(Y, xTarget.Y, speed);
		float fz = Common.smoothJoin(Z, xTarget.Z, speed);
		set(fx, fy, fz);
	}
	
	public double angle(Vec3f vector) 
	{
	    // (1, 0, 0) and (0, 1, 0) give acos(0) = π/2 radians; a zero-length operand makes the
	    // quotient NaN.
	    return Math.acos(dot(vector) / (length() * vector.length()));
	}
	
	public double angleNormalized(Vec3f vector) {
	    // Both vectors must have unit length; a dot product outside −1 to 1 makes Math.acos return
	    // NaN.
	    return Math.acos(dot(vector));
	}

	
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append('(');
        buf.append(X);
        buf.append(", ");
        buf.append(Y);
        buf.append(", ");
        buf.append(Z);
        buf.append(')');
        return buf.toString();
    }
}
