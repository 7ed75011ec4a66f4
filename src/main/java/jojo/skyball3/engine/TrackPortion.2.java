package jojo.skyball3.engine;
import jojo.utils.math.Vec3f;

public class TrackPortion {
	
	//  ********************************************************* //
	//  *******************   Temporary Vars  ******************* //
	//  ********************************************************* //
	
	// Used by GetNewPositionOnTheTrack(TrackPosition currentPosition, float velocityX, float velocityY, float velocityZ, TrackPosition newPosition)
	private static Vec3f tmpVector1 = new Vec3f();
	
	
	//  ********************************************************* //
	//  ******************   Class Members  ********************* //
	//  ********************************************************* //
	public int m_countSampling = 0;
	
	public TrackQuadArea[] m_quadList = null;
	public TrackPosition[] m_trackPositionList = null;
	
	
	public float m_trackPortionTotalLenght = 0.0f;
	public float m_trackPortionDistanceTraveledAtStart = 0.0f;
	
	
	
	
	//  ********************************************************* //
	//  ******************   Class Methods  ********************* //
	//  ********************************************************* //
	
	
	
	/**
	 * Calculate new position on the track from 'currentPosition', using the given velocity
	 * @param currentPosition point where we'll start calculations. Should not be null.
	 * @param velocityX X component of the velocity
	 * @param velocityY Y component of the velocity
	 * @param velocityZ Z component of the velocity
	 * @param newPosition receives the new position on the track
	 */
	protected void GetNewPositionOnTheTrack(TrackPosition currentPosition, float velocityX, float velocityY, float velocityZ, TrackPosition newPosition)
	{			
		// This target ignores the curve. It is only used at the end to derive the new transversal
		// coeff.
		float theoricalNewPositionX = currentPosition.m_position.X + velocityX;
		float theoricalNewPositionY = currentPosition.m_position.Y + velocityY;
		float theoricalNewPositionZ = currentPosition.m_position.Z + velocityZ;
		
		// a positive distCrossedOnCurve means that the new point will, in a close future, go ahead the current position tangent
		// a negative distCrossedOnCurve means that the new point will, in a close future, go behind the current position tangent
		float distCrossedOnCurve
			= currentPosition.m_curveTang.X * velocityX 
			+ currentPosition.m_curveTang.Y * velocityY 
			+ currentPosition.m_curveTang.Z * velocityZ;
		
		float absDist = (distCrossedOnCurve > 0) ? distCrossedOnCurve : -distCrossedOnCurve;
		
		// If the distance traveled along the curve is too small,
		// we'll calculate the new position in a faster (but less precise) way
		if (absDist < 0.0000005f)
		{
			// For a near-zero move along the tangent, the curve coeff stays unchanged. Only the
			// transversal factor moves, by the velocity projected on the transversal axis.
			newPosition.Set(currentPosition);
			
			float transversalFactorInc = 
				  currentPosition.m_curveTransversal.X * velocityX 
				+ currentPosition.m_curveTransversal.Y * velocityY
				+ currentPosition.m_curveTransversal.Z * velocityZ;
			
			newPosition.SetTransversalCoeff(currentPosition.m_transversalPositionFactor + transversalFactorInc);
			
			return;
		}
		
		// Else, we use this more precise way of computing a new position on the curve
			
		TrackQuadArea pointQuadArea = GetQuadAreaForCurveCoeff(currentPosition.m_curveCoeff);
		
		// This quad coeff dist is just the ratio curve coeff / curve dist for this Quad
		float quadCoeffDistFactor = pointQuadArea.m_quadCurveCoeffDiff / pointQuadArea.m_quadCurveLength;
		// This quad coeff dist is just the ratio curve coeff / curve dist for previous or next Quad
		float quadCoeffDistFactorPrevious = pointQuadArea.m_previousQuadArea == null ? quadCoeffDistFactor : pointQuadArea.m_previousQuadArea.m_quadCurveCoeffDiff / pointQuadArea.m_previousQuadArea.m_quadCurveLength;
		
		// A factor between quadCoeffDistFactorPrevious and quadCoeffDistFactor
		float averageFactorCurrentPrevious = (quadCoeffDistFactor + quadCoeffDistFactorPrevious) * 0.5f;

		float quadCoeffDistFactorNext = pointQuadArea.m_nextQuadArea == null ? quadCoeffDistFactor : pointQuadArea.m_nextQuadArea.m_quadCurveCoeffDiff / pointQuadArea.m_nextQuadArea.m_quadCurveLength;
		// A factor between quadCoeffDistFactorNext and quadCoeffDistFactor
		float averageFactorCurrentNext = (quadCoeffDistFactor + quadCoeffDistFactorNext) * 0.5f;
				
		// This is the fraction of the current quad already covered: 0 at its start and 1 at its
		// end. For example, a start coeff of 0.25, a diff of 0.125 and a current coeff of 0.3 give
		// 0.4.
		float factor = (currentPosition.m_curveCoeff - pointQuadArea.trackPositionStart.m_curveCoeff) / (pointQuadArea.m_quadCurveCoeffDiff);
		
		// This 'corrected' distCrossedOnCurve takes in consideration the curvature at the region where the new position will be located, but what if a big jump?
		float interpolatedDistance = distCrossedOnCurve * ((1.0f - factor) * averageFactorCurrentPrevious + averageFactorCurrentNext * factor);
		
		// Calculate the new position on the curve, the real way
		float curveCoeffInc = distCrossedOnCurve * quadCoeffDistFactor;
		// The coefficient step is the distance along the tangent times this quad's
		// coeff-per-length ratio. For example, a quad with coeff diff 0.01 and length 2.0 gives
		// 0.005 per unit, so a move of 0.5 adds 0.0025.
		float curveNewCoeff = currentPosition.m_curveCoeff + curveCoeffInc;
		
		{
			// tmpVector1 is static and shared by every TrackPortion, so its contents only hold
			// until the next call that uses it.
			Vec3f axisNormal = tmpVector1;
			GetClosestTrackNormalForCoeff(axisNormal, curveNewCoeff);
			// The transversal value of 0 is only a placeholder. It is replaced just below from the
			// unprojected target point.
			newPosition.SetPositionOnTrack(this, curveNewCoeff, 0.0f, axisNormal);
		}
		
		// Updates the transversal coeff
		newPosition.SetTransversalCoeff(theoricalNewPositionX, theoricalNewPositionY, theoricalNewPositionZ);

		return;
	}
	
	
	
	public void FinalizeBuilding()
	{
		CreateVertexBufferForAllCylinders();
	}
	
	
	/**
	 * This needs at least one quad, built by InitializeTrackPortionQuadArea.
	 */
	public float GetLastTexCoordYValue() { return m_quadList[m_countSampling-1].maxTexCoordY; }
	
	// Sum each portion curve distance covered since the beginning of the curve
	public float GetTotalDistanceTravelledOnTheTrack(float trackCoeff)
	{
		// For example, a start of 100, a length of 40 and a coeff of 0.5 give 120.
		return m_trackPortionDistanceTraveledAtStart + m_trackPortionTotalLenght * trackCoeff;
	}
	
	
	/**
	 * It's quite simple. Find the 2 closest positions and make an interpolation between their normals.
	 * @param trackNormal receives the normalized interpolated normal
	 * @param curveCoeff coeff of the wanted position on the curve
	 */
	public void GetClosestTrackNormalForCoeff(Vec3f trackNormal, float curveCoeff)
	{
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(curveCoeff);
		
		// coeffOnQuad runs from 0 at the quad's start to 1 at its end, and weights the end normal
		// by it and the start normal by its complement.
		float coeffOnQuad = (curveCoeff - quadArea.trackPositionStart.m_curveCoeff) / (quadArea.trackPositionEnd.m_curveCoeff - quadArea.trackPositionStart.m_curveCoeff);
		
		trackNormal.setScaledV0PlusScaledV1(coeffOnQuad, quadArea.trackPositionEnd.m_curveNormal, 1.0f - coeffOnQuad, quadArea.trackPositionStart.m_curveNormal);
		// A linear blend of two unit normals is shorter than unit length, so it is renormalized.
		trackNormal.normalize();
		
		return;
	}
	
	
	public TrackQuadArea GetQuadArea(int ind)
	{
		return m_quadList[ind];
	}
	
	public TrackQuadArea GetQuadAreaAtDistance(float distanceOnTrack)
	{
		// Both ends of the range are inclusive. Anything outside returns null.
		if (distanceOnTrack < 0.0f || distanceOnTrack > m_trackPortionTotalLenght) return null;
		
		int startIdx = 0;
		int endIdx = m_countSampling-1;
		
		// Binary search on the quad areas, sorted by distance
		do {
			int midIdx = (endIdx + startIdx) / 2;
			
			TrackQuadArea midQuad = m_quadList[midIdx];
			
			// A distance on a shared edge belongs to both neighbours and matches whichever one the
			// search probes first.
			if (distanceOnTrack > midQuad.m_quadCurveDistanceAtEnd) startIdx = midIdx+1;
			else
				if (distanceOnTrack < midQuad.m_quadCurveDistanceAtStart) endIdx = midIdx-1;
				else
					return midQuad;
			
		} while (startIdx <= endIdx);

		return null;
	}
	
	/** Returns the curve coeff at a given distance, or -1 if the distance is outside this portion */
	public float GetCoeffAtDistance(float distanceOnTrack)
	{
		TrackQuadArea quad = GetQuadAreaAtDistance(distanceOnTrack);
		
		if (quad == null) return -1.0f;
		
		// relativeDist is 0 at the quad's start and 1 at its end, so the coeff is interpolated
		// linearly along the chord.
		float relativeDist = (distanceOnTrack - quad.m_quadCurveDistanceAtStart) / quad.m_quadCurveLength;

		return quad.trackPositionStart.m_curveCoeff + quad.m_quadCurveCoeffDiff * relativeDist;
	}
	
	
	
	
	public void InitializeTrackPortionQuadArea(Float startTexCoordY, Vec3f previousTrackLastAxis)
	{
		int i = 0;
		
		// Sampling N quads needs N+1 positions, because neighbouring quads share their end
		// positions. m_countSampling must be set before this call.
		m_quadList = new TrackQuadArea[m_countSampling];
		m_trackPositionList = new TrackPosition[m_countSampling+1];
		
		m_trackPortionTotalLenght = 0.0f;
		
		// Used to step on the U axis of the curve
		float step = 1.0f / m_countSampling;
		
		// Before starting with a for loop, create the first TrackPosition.
		// We do this before the loop, because the for loop needs 2 TrackPosition's 
		// for each Quad Area (the 2 TrackPosition defines the ends on the quad area)
		
		// Initialize first values
		float currentCurveCoeff = 0.0f;
	
		// Create the first TrackPosition on the track
		m_trackPositionList[0] = new TrackPosition();
		// Seeding the first position with the previous portion's last axis keeps the normals
		// continuous across portions.
		m_trackPositionList[0].SetPositionOnTrack(TrackPortion.this, currentCurveCoeff /*curve coeff*/, 0.0f, previousTrackLastAxis);
		
		Vec3f A = new Vec3f();
		Vec3f B = new Vec3f();
		Vec3f C = new Vec3f();
		Vec3f D = new Vec3f();
		
		Vec3f plane3rdPoint = new Vec3f();
		
		// A and B are the left and right edges, each trackTransversalLength from the centre, so
		// the full width is twice that length.
		A.setV0PlusScaledV1(
				m_trackPositionList[0].m_curvePosition,
				m_trackPositionList[0].m_trackTransversalLength,
				m_trackPositionList[0].m_curveTransversal);
		
		B.setV0PlusScaledV1(
				m_trackPositionList[0].m_curvePosition,
				- m_trackPositionList[0].m_trackTransversalLength,
				m_trackPositionList[0].m_curveTransversal);
		
		for (i=0; i < m_countSampling; i++)
		{
			plane3rdPoint.setV0PlusV1(A, m_trackPositionList[i].m_curveTang);
			// Let's calculate the TrackPosition at a higher coeff u
			currentCurveCoeff += step;

			// Create an initialize another TrackPosition on the track
			m_trackPositionList[i+1] = new TrackPosition();
			
			Vec3f axisNormal = m_trackPositionList[i].m_curveNormal;
			
			// Each position takes the previous one's normal as its reference axis, so the
			// orientation is chained sample by sample.
			m_trackPositionList[i+1].SetPositionOnTrack(TrackPortion.this, currentCurveCoeff /*curve coeff*/, 0.0f, axisNormal);

			
			
			C.setV0PlusScaledV1(
					m_trackPositionList[i+1].m_curvePosition,
					m_trackPositionList[i+1].m_trackTransversalLength,
					m_trackPositionList[i+1].m_curveTransversal);
							
			D.setV0PlusScaledV1(
					m_trackPositionList[i+1].m_curvePosition,
					- m_trackPositionList[i+1].m_trackTransversalLength,
					m_trackPositionList[i+1].m_curveTransversal);
			
			// Now create and initialize the new quad area
			m_quadList[i] = new TrackQuadArea();
			m_quadList[i].m_id = i;
			m_quadList[i].m_previousQuadArea = null;
			m_quadList[i].m_nextQuadArea = null;
			m_quadList[i].trackPortion = TrackPortion.this;
			
			m_quadList[i].SetQuadArea(A, B, C, D);
			
			m_quadList[i].trackPositionStart = m_trackPositionList[i];
			m_quadList[i].trackPositionEnd = m_trackPositionList[i+1];
			
			m_quadList[i].m_quadCurveDistanceAtStart = m_trackPortionTotalLenght;

			// This is the straight chord between samples, so the total length is a sum of chords
			// rather than the true arc length.
			m_quadList[i].m_quadCurveLength = m_quadList[i].trackPositionStart.m_curvePosition.distance(m_quadList[i].trackPositionEnd.m_curvePosition);
			
			m_trackPortionTotalLenght += m_quadList[i].m_quadCurveLength;
			
			m_quadList[i].m_quadCurveDistanceAtEnd = m_trackPortionTotalLenght;
			
			m_quadList[i].m_quadCurveCoeffDiff = m_quadList[i].trackPositionEnd.m_curveCoeff - m_quadList[i].trackPositionStart.m_curveCoeff;
			m_quadList[i].CalculateAngleToNextQuadArea();
			
			
			
			
			m_quadList[i].hasBorderLeft = false;
			m_quadList[i].hasBorderRight = false;

			m_quadList[i].hasBonus = false;
            m_quadList[i].typeBonus1 = 0;
            m_quadList[i].typeBonus2 = 0;
            m_quadList[i].typeBonus3 = 0;
            m_quadList[i].typeBonus4 = 0;
	
	
	
	m_quadList[i].isStartingEndingBlock = false;
			
	// The V increment is half of length over width. For example, a length of 3 with a half-width
	// of 1.5 gives 0.5 * 3 / 3 = 0.5.
	float texCoordYInc = 0.5f * m_quadList[i].m_quadCurveLength
/ (2.0f * m_trackPositionList[i+1].m_trackTransversalLength);
		
			m_quadList[i].minTexCoordY = startTexCoordY;
			// maxTexCoordY can exceed 1, because the wrap below is applied after it. For example,
			// a start of 0.75 plus 0.5 gives a max of 1.25, and the next quad starts at 0.25.
			m_quadList[i].maxTexCoordY = startTexCoordY+texCoordYInc;
			
			startTexCoordY += texCoordYInc;
			
			// Keep the texture coordinate in the ]0, 1] range
			while (startTexCoordY > 1.0f) startTexCoordY -= 1.0f;
			
			
		// Link the new quad area with the previous one
		if (i > 0)
		{
			// The first quad keeps a null previous link and the last a null next link.
			// GetNewPositionOnTheTrack then falls back to the quad's own factor at those ends.
			m_quadList[i].m_previousQuadArea = m_quadList[i-1];
			m_quadList[i-1].m_nextQuadArea = m_quadList[i];
		}
			
			// The next quad starts on this quad's far edge, so neighbouring quads share an edge.
			A.set(C); B.set(D);
		}
	}
	
}
