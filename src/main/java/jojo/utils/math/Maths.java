/*
 * Static float and double helpers: π and 2π as floats, degree/radian conversion by fixed
 * multipliers (90 degrees gives about 1.5708), and an absolute value that returns a float for both
 * float and int input.
 */
package jojo.utils.math;

public class Maths {
	
	// données
		public static final float PI2f = (float) Math.PI * 2.0f;
		public static final float PIf = (float) Math.PI;
	
	
	// fonctions de classe
		public static float DegreesToRadiansf(float angle)
		{
			return (float) (angle * 0.0174532925f);
		}
	
		public static float RadiansToDegreesf(float angle)
		{
			return (float) (angle * 57.2957795f);
		}
		
		public static double DegreesToRadiansd(double angle)
		{
			return (double) (angle * 0.0174532925199433);
		}
	
		public static double RadiansToDegreesd(double angle)
		{
			return (double) (angle * 57.2957795130823208768);
		}
		
		public static float Abs(float value)
		{
			return (float) (value>0 ? value : 0-value);
		}
		
		public static float Abs(int value)
		{
			// The negation happens in int before widening to float, so Integer.MIN_VALUE comes
			// back negative.
			return (float) (value>0 ? value : 0-value);
		}
}
