/*
 * Culls geometry against a view volume: calculateFrustrum derives six planes from a 4x4 matrix and
 * stores them, normalized, in one shared coefficient array. The four test methods then check a
 * point, sphere, cube or axis-aligned box against those planes. Each plane is stored as four
 * floats a, b, c, d, and a point is on its positive side when a*x + b*y + c*z + d > 0.
 * calculateFrustrum must run again whenever the matrix changes, since the tests only read the last
 * stored planes.
 */
package jojo.skyball3.engine;

import jojo.utils.math.AABB3f;
import jojo.utils.math.Matrix44f;

public class Frustrum 
{
	/**
	 * Six planes of four coefficients each, with plane i at indices i*4 to i*4+3. Until
	 * calculateFrustrum runs every entry is zero, so pointInFrustrum returns false for every
	 * point.
	 */
	private float[] m_Frustrum = new float[6*4];
	
	/**
	 * Each plane combines the elements at indices 3, 7, 11, 15 with one other group of four
	 * (0/4/8/12, 1/5/9/13 or 2/6/10/14) by sum or difference. In order this gives w-x, w+x, w+y,
	 * w-y, w-z and w+z.
	 */
	public void calculateFrustrum(Matrix44f matModelView)
	{
	   float[] clip;

	   clip = matModelView.mat;

		m_Frustrum[0] = clip[ 3] - clip[ 0];
		m_Frustrum[1] = clip[ 7] - clip[ 4];
		m_Frustrum[2] = clip[11] - clip[ 8];
		m_Frustrum[3] = clip[15] - clip[12];
		normalizePlane(0);
		
		m_Frustrum[4] = clip[ 3] + clip[ 0];
		m_Frustrum[5] = clip[ 7] + clip[ 4];
		m_Frustrum[6] = clip[11] + clip[ 8];
		m_Frustrum[7] = clip[15] + clip[12];
		normalizePlane(1);
		
	   m_Frustrum[8 ] = clip[ 3] + clip[1];
	   m_Frustrum[9 ] = clip[ 7] + clip[5];
	   m_Frustrum[10] = clip[11] + clip[9];
	   m_Frustrum[11] = clip[15] + clip[13];
	   
		normalizePlane(2);
		
	   m_Frustrum[12] = clip[ 3] - clip[1];
	   m_Frustrum[13] = clip[ 7] - clip[5];
	   m_Frustrum[14] = clip[11] - clip[9];
	   m_Frustrum[15] = clip[15] - clip[13];
		normalizePlane(3);
		
	   m_Frustrum[16] = clip[ 3] - clip[2];
	   m_Frustrum[17] = clip[ 7] - clip[6];
	   m_Frustrum[18] = clip[11] - clip[10];
	   m_Frustrum[19] = clip[15] - clip[14];
		normalizePlane(4);
		
	   m_Frustrum[20] = clip[ 3] + clip[2];
	   m_Frustrum[21] = clip[ 7] + clip[6];
	   m_Frustrum[22] = clip[11] + clip[10];
	   m_Frustrum[23] = clip[15] + clip[14];
		normalizePlane(5);
	}
	
	/**
	 * Divides all four coefficients by the length of the (a, b, c) normal, so the plane expression
	 * yields a signed distance in the matrix's input units. sphereInFrustrum relies on this when
	 * it compares against a radius. For example, a, b, c, d = 0, 3, 4, 10 becomes 0, 0.6, 0.8, 2.
	 */
	private void normalizePlane(int side)
	{
	   float magnitude = (float)Math.sqrt(m_Frustrum[side * 4 + 0] * m_Frustrum[side * 4 + 0] + 
	   		                              m_Frustrum[side * 4 + 1] * m_Frustrum[side * 4 + 1] + 
	   		                              m_Frustrum[side * 4 + 2] * m_Frustrum[side * 4 + 2] );

	   m_Frustrum[side * 4 + 0] /= magnitude;
	   m_Frustrum[side * 4 + 1] /= magnitude;
	   m_Frustrum[side * 4 + 2] /= magnitude;
	   m_Frustrum[side * 4 + 3] /= magnitude; 
	}
	
	public boolean pointInFrustrum(float x, float y, float z)
	{
	   for(int i = 0; i < 6; i++ ) 
	   {
	      // Uses <= so a point lying exactly on a plane counts as outside.
	      if(m_Frustrum[i * 4 + 0] * x + m_Frustrum[i * 4 + 1] * y + m_Frustrum[i*4 + 2] * z + m_Frustrum[i*4 + 3] <= 0)
	      {
	         return false;
	      }
	   }
	   return true;
	}

	public boolean sphereInFrustrum(float x, float y, float z, float radius)
	{
	   for(int i = 0; i < 6; i++ )	
	   {
	      // Rejects only when the center is at least radius behind a plane. With a signed distance
	      // of -3 and radius 2, -3 <= -2 returns false, while -1.5 keeps the sphere. A sphere just
	      // touching a plane from outside also returns false.
	      if(m_Frustrum[i * 4 + 0] * x + m_Frustrum[i * 4 + 1] * y + m_Frustrum[i*4 + 2] * z + m_Frustrum[i*4 + 3] <= -radius )
	      {
	    	  return false;
	      }
	   }
	   return true;
	}
	
	/**
	 * Treats size as the half-extent of a cube centered at (x, y, z), so its corners are the eight
	 * combinations of x±size, y±size and z±size.
	 */
	public boolean cubeInFrustrum(float x, float y, float z, float size)
	{
	   for(int i = 0; i < 6; i++ )	
	   {
	      // A plane is passed as soon as any corner lies strictly on its positive side. The cube
	      // is rejected only when all eight corners are on or behind one plane.
	      if(m_Frustrum[i * 4 + 0] * (x - size) + m_Frustrum[i * 4 + 1] * (y - size) + m_Frustrum[i * 4 + 2] * (z - size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      if(m_Frustrum[i * 4 + 0] * (x + size) + m_Frustrum[i * 4 + 1] * (y - size) + m_Frustrum[i * 4 + 2] * (z - size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      if(m_Frustrum[i * 4 + 0] * (x - size) + m_Frustrum[i * 4 + 1] * (y + size) + m_Frustrum[i * 4 + 2] * (z - size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      if(m_Frustrum[i * 4 + 0] * (x + size) + m_Frustrum[i * 4 + 1] * (y + size) + m_Frustrum[i * 4 + 2] * (z - size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      if(m_Frustrum[i * 4 + 0] * (x - size) + m_Frustrum[i * 4 + 1] * (y - size) + m_Frustrum[i * 4 + 2] * (z + size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      if(m_Frustrum[i * 4 + 0] * (x + size) + m_Frustrum[i * 4 + 1] * (y - size) + m_Frustrum[i * 4 + 2] * (z + size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;	
	      if(m_Frustrum[i * 4 + 0] * (x - size) + m_Frustrum[i * 4 + 1] * (y + size) + m_Frustrum[i * 4 + 2] * (z + size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      if(m_Frustrum[i * 4 + 0] * (x + size) + m_Frustrum[i * 4 + 1] * (y + size) + m_Frustrum[i * 4 + 2] * (z + size) + m_Frustrum[i * 4 + 3] > 0)
	         continue;
	      
	      return false;
	   }
	   return true;
	}
	
	/**
	 * Applies the same eight-corner test as cubeInFrustrum, taking the corners from the box's Min
	 * and Max coordinates instead of a center and half-extent.
	 */
	public boolean boundingBoxInFrustrum(AABB3f boundingBox)
	{
		for(int i = 0 ; i < 6 ; ++i)
	    {
			if(    !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MinX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MinY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MinZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MaxX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MinY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MinZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MinX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MaxY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MinZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MaxX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MaxY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MinZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MinX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MinY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MaxZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MaxX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MinY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MaxZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MinX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MaxY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MaxZ + m_Frustrum[ i * 4 + 3 ] > 0.0f)
	    		&& !(m_Frustrum[ i * 4 + 0 ] * boundingBox.MaxX + m_Frustrum[ i * 4 + 1 ] * boundingBox.MaxY + m_Frustrum[  i * 4 + 2 ] * boundingBox.MaxZ + m_Frustrum[ i * 4 + 3 ] > 0.0f))
	    	{
	    		return false;
	    	}
		}

		return true;
	}
}
