/*
 * Tracks which ranges of a lateral coefficient, between minus and plus the max coefficient, are
 * still open, keeping at most three disjoint intervals. Init resets to one full interval and
 * stores the current coefficient, the displacement and a starting obstacle distance. Each
 * MergeWithIntervalToAvoid call cuts one obstacle range out by trimming, splitting or dropping
 * intervals, and keeps the smallest obstacle distance seen. GetBestIntervalIndex then scores the
 * intervals that remain, so Init must run before the merges and the scoring.
 */
package jojo.skyball3.engine;

public class SpherePathInterval
{
	public static final int MAX_INTERVAL_PATH = 3; 
	public float[] m_intervalMin = new float[MAX_INTERVAL_PATH];
	public float[] m_intervalMax = new float[MAX_INTERVAL_PATH];
	public float m_currentSphereIntervalCoeff;
	public float m_maxCoeff = 1.0f;
	public float m_sphereDisplacementX;
	public float m_sphereDisplacementY;
	public int m_countPossibleInterval = 1;
	public float m_distToNearestInterval;
	
	SpherePathInterval()
	{
		m_intervalMin[0] = -m_maxCoeff;
		m_intervalMax[0] = m_maxCoeff;
	}

	void Init(float sphereDisplacmentX, float sphereDisplacmentY, float sphereCurrentIntervalCoeff, float maxCoeff, float maxDistToInterval)
	{
		m_countPossibleInterval = 1;
		m_intervalMin[0] = -maxCoeff;
		m_intervalMax[0] = maxCoeff;
		m_distToNearestInterval = maxDistToInterval;
		m_sphereDisplacementX = sphereDisplacmentX;
		m_sphereDisplacementY = sphereDisplacmentY;
		m_currentSphereIntervalCoeff = sphereCurrentIntervalCoeff;
		m_maxCoeff = maxCoeff;
	}
	
	/**
	 * Each interval scores width/max, plus 1 minus how far the current coefficient lies outside
	 * it, plus 1.5 times how close its centre is to the projected coefficient, plus 1 minus its
	 * gap to zero. With max 1, interval [-1,1], current 0 and projected 0.2, the score is
	 * 2+1+1.2+1 = 5.2. A score at or below 0 never wins, so index 0 is the fallback.
	 */
	int GetBestIntervalIndex()
	{
		if( m_countPossibleInterval < 2 )
			return 0;
		
		int index = 0;
		float maxCoeffInterval = 0.0f;
		float reCoeff = 1.0f / m_maxCoeff;
		for ( int intervalIndex = 0 ; intervalIndex < m_countPossibleInterval ; intervalIndex++ )
		{
			final float intervalMin = m_intervalMin[intervalIndex];
			final float intervalMax = m_intervalMax[intervalIndex];
			final float intervalCenter = (intervalMin + intervalMax) * 0.5f;
			float coeff = (intervalMax - intervalMin) * reCoeff * 1.0f;
			
			
			if( coeff < 0.0f )
				continue;
			
			float coeffDistToInterval = 0.0f;
			if( m_currentSphereIntervalCoeff > intervalMax )
				coeffDistToInterval = (m_currentSphereIntervalCoeff - intervalMax) * reCoeff;
			else
			if( m_currentSphereIntervalCoeff < intervalMin )
				coeffDistToInterval = (intervalMin - m_currentSphereIntervalCoeff) * reCoeff;
				
			coeff += (1.0f - coeffDistToInterval) * 1.0f;
			
			final float sphereDistToNearestIntervalCoeff = m_distToNearestInterval / m_sphereDisplacementY;
			// The projected coefficient is the current one plus (obstacle distance / displacement
			// Y) times displacement X; with distance 10, Y 5, X 0.1 and current 0 it is 0.2.
			final float sphereFinalCoeffOnNearestInterval = m_currentSphereIntervalCoeff + sphereDistToNearestIntervalCoeff * m_sphereDisplacementX;
			
			float coeffCenterToFinalSphereCoeffOnNearestInterval = sphereFinalCoeffOnNearestInterval - intervalCenter;
			if( coeffCenterToFinalSphereCoeffOnNearestInterval <= 0.0f )
				coeffCenterToFinalSphereCoeffOnNearestInterval = 0.0f - coeffCenterToFinalSphereCoeffOnNearestInterval;
			coeffCenterToFinalSphereCoeffOnNearestInterval = (1.0f - coeffCenterToFinalSphereCoeffOnNearestInterval * reCoeff) * 1.5f;
			coeff += coeffCenterToFinalSphereCoeffOnNearestInterval;
			
			
			float distCenterToZeroCoeff = 0.0f;
			if( intervalMin > 0.0f )
				distCenterToZeroCoeff = intervalMin;
			else
			if( intervalMax < 0.0f )
				distCenterToZeroCoeff = -intervalMax;
			coeff += (1.0f - distCenterToZeroCoeff * reCoeff) * 1.0f;
			
			
			if( coeff > maxCoeffInterval )
			{
				maxCoeffInterval = coeff;
				index = intervalIndex;
			}
		}
		
		return index;
	}
	
	/**
	 * An obstacle range covering an interval end moves that end past it; one lying strictly inside
	 * splits the interval, so [-1,1] minus [-0.2,0.3] gives [-1,-0.2] and [0.3,1]. When three
	 * intervals already exist, the split empties the interval instead.
	 */
	void MergeWithIntervalToAvoid(float minIntervalToAvoid, float maxIntervalToAvoid, float distToInterval)
	{
		boolean stop = false;
		
		m_distToNearestInterval = (distToInterval < m_distToNearestInterval) ? distToInterval : m_distToNearestInterval;
		
		// Only intervals that existed before this call are tested, so pieces appended by a split
		// are not tested again.
		final int initCountInterval = m_countPossibleInterval;
		for ( int intervalIndex = 0 ; intervalIndex < initCountInterval ; intervalIndex++ )
		{
			stop = false;

			if( minIntervalToAvoid <= m_intervalMin[intervalIndex] && maxIntervalToAvoid >= m_intervalMin[intervalIndex] )
			{
				stop = true;
				m_intervalMin[intervalIndex] = maxIntervalToAvoid;
			}

			if( minIntervalToAvoid <= m_intervalMax[intervalIndex] && maxIntervalToAvoid >= m_intervalMax[intervalIndex] )
			{
				stop =true;
				m_intervalMax[intervalIndex] = minIntervalToAvoid;
			}
			
			if( !stop )
			{
				if( (minIntervalToAvoid > m_intervalMin[intervalIndex]) && (maxIntervalToAvoid < m_intervalMax[intervalIndex]) )
				{
					if( m_countPossibleInterval == MAX_INTERVAL_PATH )
					{
						// Min above max marks the interval empty, and the sweep below removes it.
						m_intervalMin[intervalIndex] = m_intervalMax[intervalIndex] + 1.0f;
					}
					else
					{
						m_intervalMin[m_countPossibleInterval] = maxIntervalToAvoid;
						m_intervalMax[m_countPossibleInterval] = m_intervalMax[intervalIndex];
						m_intervalMax[intervalIndex] = minIntervalToAvoid;
			
						m_countPossibleInterval++;
					}
				}
			}
		}
		
		//empty interval case :
		int i = 0;
		// Empty or zero-width intervals are overwritten by the last one and the count drops; i
		// stays put so the moved interval is checked too, and order is not kept.
		while (i < m_countPossibleInterval)
		{
		    if( m_intervalMin[i] >= m_intervalMax[i] )
			{
				m_intervalMin[i] = m_intervalMin[m_countPossibleInterval-1];
				m_intervalMax[i] = m_intervalMax[m_countPossibleInterval-1];
			  m_countPossibleInterval--;
			}
			else
			  i++;
		}
	}
	
}
