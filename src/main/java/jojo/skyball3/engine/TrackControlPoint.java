/*
 * Holds one curve control point: a position plus orientation, transversal length, track height,
 * left and right border heights and four bonus coefficients. Both Set overloads and Clone route
 * every value through the ten-argument Set, so a new field has to be added there and passed by all
 * three callers.
 */
package jojo.skyball3.engine;

import jojo.utils.math.Vec3f;

public class TrackControlPoint
{
	//control points for the curve
	public Vec3f m_controlPoint = new Vec3f();
	public float m_trackOrientationCoeff;
	public float m_trackHeight;
	public float m_trackBorderLeftHeight;
	public float m_trackBorderRightHeight;
	public float m_trackTransversalLengthCoeff;
	public float m_coeffTransversalBonus1;	
	public float m_coeffTransversalBonus2;
	public float m_coeffTransversalBonus3;
	public float m_coeffTransversalBonus4;
	
	public TrackControlPoint(Vec3f position,
			float trackOrientationCoeff,
			float trackTransversalLengthCoeff,
			float trackHeight,
			float trackBorderLeftHeight,
			float trackBorderRightHeight,
			float coeffTransversalBonus1,
			float coeffTransversalBonus2,
			float coeffTransversalBonus3,				
			float coeffTransversalBonus4				
			)
	{
		Set(position,trackOrientationCoeff,trackTransversalLengthCoeff,
				trackHeight,trackBorderLeftHeight,trackBorderRightHeight,
				coeffTransversalBonus1,coeffTransversalBonus2,coeffTransversalBonus3,coeffTransversalBonus4);
	}
	
	/**
	 * Arguments run position, orientation, transversal length, then the heights, which is not the
	 * field declaration order; any caller passing positional floats must follow this list. The
	 * position is loaded into this point's own m_controlPoint through set rather than by replacing
	 * the reference.
	 */
	public void Set(Vec3f position,
			float trackOrientationCoeff,
			float trackTransversalLengthCoeff,
			float trackHeight,
			float trackBorderLeftHeight,
			float trackBorderRightHeight,
			float coeffTransversalBonus1,
			float coeffTransversalBonus2,
			float coeffTransversalBonus3,				
			float coeffTransversalBonus4				
			)
	{
		m_controlPoint.set(position);
		m_trackOrientationCoeff= trackOrientationCoeff;
		m_trackTransversalLengthCoeff= trackTransversalLengthCoeff;
		m_trackHeight =	           trackHeight;
		m_trackBorderLeftHeight =	     trackBorderLeftHeight;
		m_trackBorderRightHeight =	     trackBorderRightHeight;
		m_coeffTransversalBonus1 =	     coeffTransversalBonus1;
		m_coeffTransversalBonus2 =	     coeffTransversalBonus2;
		m_coeffTransversalBonus3 =	     coeffTransversalBonus3;
		m_coeffTransversalBonus4 =	     coeffTransversalBonus4;
	}
	
	public void Set(TrackControlPoint controlPoint)
	{
		Set(controlPoint.m_controlPoint,
				controlPoint.m_trackOrientationCoeff,
				controlPoint.m_trackTransversalLengthCoeff,
				controlPoint.m_trackHeight,
				controlPoint.m_trackBorderLeftHeight,
				controlPoint.m_trackBorderRightHeight,
				controlPoint.m_coeffTransversalBonus1,
				controlPoint.m_coeffTransversalBonus2,
				controlPoint.m_coeffTransversalBonus3,				
				controlPoint.m_coeffTransversalBonus4				
				);
	}
	
	/**
	 * Goes through the constructor and so through Set, giving the clone its own Vec3f loaded from
	 * m_controlPoint.
	 */
	public TrackControlPoint Clone()
	{
		return new TrackControlPoint(m_controlPoint,
				m_trackOrientationCoeff,
				m_trackTransversalLengthCoeff,
				m_trackHeight,
				m_trackBorderLeftHeight,
				m_trackBorderRightHeight,
				m_coeffTransversalBonus1,
				m_coeffTransversalBonus2,
				m_coeffTransversalBonus3,				
				m_coeffTransversalBonus4
				);	
	}
}
