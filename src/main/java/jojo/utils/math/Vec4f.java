/*
 * Mutable four-component float vector whose methods mostly overwrite the receiver, mirroring the
 * three-component vector with a W term added to sums, scaling, dot product and length. Apart from
 * the constructors, only clone and cross(Vec4f) return a new vector; the rest write into this
 * object, often from operands given as arguments.
 */
package jojo.utils.math;

public class Vec4f {
	//members
	public float X;
	public float Y;
	public float Z;
	public float W;
	
	// constant vector
	public static final Vec4f XVector 	  = new Vec4f(1.f, 0.f, 0.f, 0.f);
	public static final Vec4f YVector 	  = new Vec4f(0.f, 1.f, 0.f, 0.f);
	public static final Vec4f ZVector 	  = new Vec4f(0.f, 0.f, 1.f, 0.f);
	public static final Vec4f TVector   = new Vec4f(0.f, 0.f, 0.f, 1.f);
	public static final Vec4f ZeroVector  = new Vec4f(0.f, 0.f, 0.f, 0.f);
	public static final Vec4f OneVector   = new Vec4f(1.f, 1.f, 1.f, 1.f); 
	
	//Constructor.
	public Vec4f()
	{
		this(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	public Vec4f(float vv)
	{
		this(vv, vv, vv, vv);
	}
	
	public Vec4f(float xx, float yy, float zz, float ww)
	{
		X = xx;
		Y = yy;
		Z = zz;
		W = ww;
	}
	
	public Vec4f(Vec4f v)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
		W = v.W;
	}
	
	static Vec4f clone(Vec4f v)
	{
		return new Vec4f(v);
	}
	
	public void set(float xx, float yy, float zz, float ww)
	{
		X = xx;
		Y = yy;
		Z = zz;
		W = ww;
	}
	
	public void set(Vec4f v)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
		W = v.W;
	}
	
	/**
	 * Copies a three-component vector and supplies W separately, so (1, 2, 3) with 1 gives (1, 2,
	 * 3, 1).
	 */
	public void set(Vec3f v, float ww)
	{
		X = v.X;
		Y = v.Y;
		Z = v.Z;
		W = ww;
	}
	
	public void add(Vec4f v)
	{
		X += v.X;
		Y += v.Y;
		Z += v.Z;
		W += v.W;
	}
	
	public void subtract(Vec4f v)
	{
		X -= v.X;
		Y -= v.Y;
		Z -= v.Z;
		W -= v.W;
	}
	
	/**
	 * vec2 must not be this object, because set copies vec1 over it before it is subtracted.
	 */
	public void subtract(Vec4f vec1, Vec4f vec2)
	{
		set(vec1);
		subtract(vec2);
	}
	
	public void divide(Vec4f v)
	{
		X /= v.X;
		Y /= v.Y;
		Z /= v.Z;
		W /= v.W;
	}
	public void divide(float s)
	{
		X /= s;
		Y /= s;
		Z /= s;
		W /= s;
	}
	public void multiply(Vec4f v)
	{
		X *= v.X;
		Y *= v.Y;
		Z *= v.Z;
		W *= v.W;
	}
	public void multiply(float s)
	{
		X *= s;
		Y *= s;
		Z *= s;
		W *= s;
	}

	public void scale(float v)
	{
		X *= v;
		Y *= v;
		Z *= v;
		W *= v;
	}
	//dot
	public float dot(Vec4f v)
	{
		return X*v.X + Y*v.Y + Z*v.Z + W*v.W;
	}
	//Length
	public float length2()
	{
		return X*X + Y*Y + Z*Z + W*W;
	}
	public float length()
	{
		return (float) Math.sqrt((double)X*X + (double)Y*Y + (double)Z*Z + (double)W*W);
	}
	
	/**
	 * Length includes W, so (3, 0, 0, 4) has length 5 and becomes (0.6, 0, 0, 0.8); a zero vector
	 * turns every component NaN.
	 */
	public float normalize()
	{
		float val = length();
		scale(1.f/val);
		return val;
	}
	
	/**
	 * Uses only the X, Y and Z of both inputs and always sets W to 1; it computes into temporaries
	 * so this may be v1 or v2.
	 */
	public void cross(Vec4f v1, Vec4f v2)
	{
        float x = v1.Y * v2.Z - v1.Z * v2.Y;
        float y = v1.Z * v2.X - v1.X * v2.Z;
        float z = v1.X * v2.Y - v1.Y * v2.X;
        X = x;
        Y = y;
        Z = z;
        W = 1.f;
	}
	
	public Vec4f cross(Vec4f v)
	{
		Vec4f newV = new Vec4f();
		newV.cross(this,v);
		
		return newV;
	}
	public void negate()
	{
		X *= -1.f;
		Y *= -1.f;
		Z *= -1.f;
		W *= -1.f;
	}
	
	public void addScaled(Vec4f vector1, float scale, Vec4f vector2)
	{
		X = vector1.X + scale * vector2.X;
    	Y = vector1.Y + scale * vector2.Y;
    	Z = vector1.Z + scale * vector2.Z;
    	W = vector1.W + scale * vector2.W;
	}
	
	public void addScaled(float aScale, Vec4f vector)
	{
		this.X = X + aScale * vector.X;
		this.Y = Y + aScale * vector.Y;
		this.Z = Z + aScale * vector.Z;
		this.W = W + aScale * vector.W;
	}
	
	public void negate(Vec4f vector)
	{
		this.X = -vector.X;
		this.Y = -vector.Y;
		this.Z = -vector.Z;
		this.W = -vector.W;
	}
	
	public void scale(float aScale, Vec4f vector)
	{
		this.X = vector.X * aScale;
		this.Y = vector.Y * aScale;
		this.Z = vector.Z * aScale;
		this.W = vector.W * aScale;
	}

	/**
	 * Linear interpolation where aRatio 0 gives vec1 and 1 gives vec2; with vec1.X = 2, vec2.X = 6
	 * and aRatio 0.25, X = 2 + 4·0.25 = 3. Ratios outside 0 to 1 extrapolate.
	 */
	public void MixVector(Vec4f vec1, Vec4f vec2, float aRatio)
	{
		X = vec1.X + (vec2.X - vec1.X) * aRatio;
		Y = vec1.Y + (vec2.Y - vec1.Y) * aRatio;
		Z = vec1.Z + (vec2.Z - vec1.Z) * aRatio;
		W = vec1.W + (vec2.W - vec1.W) * aRatio;
	}	
}
