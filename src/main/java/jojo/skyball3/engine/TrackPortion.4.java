package jojo.skyball3.engine;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.primitives.Primitive;
import jojo.skyball3.primitives.PrimitiveData;
import jojo.skyball3.primitives.VertexInfo;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;

public class TrackPortion
{
	public static void RotatePortalsRotationAngle( float timePerFrame )
	{
		// Math.cos and Math.sin take radians, so this advances 2.5 radians per unit of
		// timePerFrame.
		mPortalAngleRotation += 2.5f * timePerFrame;
	}
	
	/**
	 * Writes into the shared static buffer, so BuildPortals must have run on some portion first,
	 * or mVertexBufferPortalTextCoord is still null.
	 */
	public static void UpdatePortalsCommonVertexBuffer()
	{
		// animate portal
		float stretchFactor = 0.7f;
		float cosAngle = (float)Math.cos( mPortalAngleRotation );
		float sinAngle = (float)Math.sin( mPortalAngleRotation );
		
		cosAngle = cosAngle*stretchFactor;
		sinAngle = sinAngle*stretchFactor;
		
		// Texture corners are the unit square's corners rotated about (0.5, 0.5) and shrunk by
		// stretchFactor. At angle 0 they are A=(0.15,0.15), B=(0.85,0.15), C=(0.15,0.85),
		// D=(0.85,0.85). Since |cos±sin| never exceeds √2, coordinates stay within about [0.005,
		// 0.995].
		float tc_Ax = (-cosAngle-sinAngle+1.0f)*0.5f; 
		float tc_Ay = ( sinAngle-cosAngle+1.0f)*0.5f; 

		float tc_Bx = ( cosAngle-sinAngle+1.0f)*0.5f; 
		float tc_By = (-sinAngle-cosAngle+1.0f)*0.5f; 

		float tc_Cx = (-cosAngle+sinAngle+1.0f)*0.5f; 
		float tc_Cy = ( sinAngle+cosAngle+1.0f)*0.5f; 
		
		float tc_Dx = ( cosAngle+sinAngle+1.0f)*0.5f; 
		float tc_Dy = (-sinAngle+cosAngle+1.0f)*0.5f; 

		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 0, tc_Ax );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 1, tc_Ay );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 2, tc_Bx );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 3, tc_By );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 4, tc_Cx );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 5, tc_Cy );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 6, tc_Dx );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 7, tc_Dy );
	}

	public static VertexBuffer mVertexBufferPortalTextCoord = null;
	public static float mPortalAngleRotation = 0.0f;
	
	private void BuildPortals()
	{
		Vec3f A = new Vec3f();
		Vec3f B = new Vec3f();
		Vec3f C = new Vec3f();
		Vec3f D = new Vec3f();
		
		// Built once and shared by every portion. Its positions stay at the origin, and only the
		// texture coordinates matter, because they are rewritten by
		// UpdatePortalsCommonVertexBuffer.
		if ( mVertexBufferPortalTextCoord == null )
		{
			// create the texture coord buffer
			A.set( 0.0f, 0.0f, 0.0f );
			B.set( A );
			C.set( A );
			D.set( A );
			
			mVertexBufferPortalTextCoord = new VertexBuffer();
			mVertexBufferPortalTextCoord.AllocateVertexBuffer( 4, 4, true, false, 0 );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 0, A );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 0, 0.0f, 0.0f );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 1, B );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 1, 1.0f, 0.0f );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 2, C );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 2, 0.0f, 1.0f );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 3, D );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 3, 1.0f, 1.0f );

			mVertexBufferPortalTextCoord.mIndexBuffer.put( 0, (char)0 );
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 1, (char)2 );
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 2, (char)1 );
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 3, (char)3 );
		}
		
		// Recomputed on every call, so a portal that becomes connected stops being flagged.
		mHasSomePortalToRender = false;
		
		if ( !mConnectedWithNextTrack && mCanMoveToNextTrack )
		{
			mHasSomePortalToRender = true;
			// Created only while null, so later changes to the end quad do not move an existing
			// portal.
			if ( mVertexBufferPortalNextTrack == null )
			{
				// Uses the last sampled quad's end edge, so m_countSampling must be at least 1.
				TrackQuadArea quad = m_quadList[m_countSampling-1];
				A.set( quad.C );
				B.set( quad.D );
				
				A.setV0PlusScaledV1( A, -0.7f, quad.trackPositionEnd.m_curveNormal );
				B.setV0PlusScaledV1( B, -0.7f, quad.trackPositionEnd.m_curveNormal );
				// C and D start from the already lowered A and B. With a transversal length of 4,
				// the portal spans from 0.7 below the edge to 5.3 above it.
				C.setV0PlusScaledV1( A, 1.5f*quad.trackPositionEnd.m_trackTransversalLength, quad.trackPositionEnd.m_curveNormal );
				D.setV0PlusScaledV1( B, 1.5f*quad.trackPositionEnd.m_trackTransversalLength, quad.trackPositionEnd.m_curveNormal );
				
				mVertexBufferPortalNextTrack = new VertexBuffer();
				mVertexBufferPortalNextTrack.AllocateVertexBuffer( 4, 4, false, false, 0 );

				mVertexBufferPortalNextTrack.SetVertexBufferData( 0, A );
				mVertexBufferPortalNextTrack.SetVertexBufferData( 1, B );
				mVertexBufferPortalNextTrack.SetVertexBufferData( 2, C );
				mVertexBufferPortalNextTrack.SetVertexBufferData( 3, D );

				// The order here is 0,1,2,3, while the previous-track portal uses 0,2,1,3.
				// Swapping them reverses the winding of the quad's triangles.
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 0, (char)0 );
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 1, (char)1 );
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 2, (char)2 );
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 3, (char)3 );
			}
		}
		if ( !mConnectedWithPreviousTrack && mCanMoveToPreviousTrack )
		{
			mHasSomePortalToRender = true;
			if ( mVertexBufferPortalPreviousTrack == null )
			{
				TrackQuadArea quad = m_quadList[0];
				A.set( quad.A );
				B.set( quad.B );
				
				A.setV0PlusScaledV1( A, -0.7f, quad.trackPositionStart.m_curveNormal );
				B.setV0PlusScaledV1( B, -0.7f, quad.trackPositionStart.m_curveNormal );
				C.setV0PlusScaledV1( A, 1.5f*quad.trackPositionStart.m_trackTransversalLength, quad.trackPositionStart.m_curveNormal );
				D.setV0PlusScaledV1( B, 1.5f*quad.trackPositionStart.m_trackTransversalLength, quad.trackPositionStart.m_curveNormal );
				
				mVertexBufferPortalPreviousTrack = new VertexBuffer();
				mVertexBufferPortalPreviousTrack.AllocateVertexBuffer( 4, 4, false, false, 0 );

				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 0, A );
				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 1, B );
				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 2, C );
				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 3, D );

				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 0, (char)0 );
				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 1, (char)2 );
				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 2, (char)1 );
				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 3, (char)3 );
			}
		}
	}
	
	public int m_countSampling = 0;
	public TrackQuadArea[] m_quadList = null;
	
	public boolean mConnectedWithNextTrack = false;
	public boolean mConnectedWithPreviousTrack = false;
	
	public boolean mCanMoveToNextTrack = false;
	public boolean mCanMoveToPreviousTrack = false;

	public boolean mHasSomePortalToRender = false;
	
	public ArrayList<TrackBanner> mListTrackBanner = null;
	
	public VertexBuffer mVertexBufferPortalNextTrack = null;
	public VertexBuffer mVertexBufferPortalPreviousTrack = null;

	private VertexBuffer mVertexBufferCylinders = null;
	private ArrayList<TrackCylinder> listTrackCylinder = new ArrayList<TrackCylinder>();
	
	public void AddBanner( TrackCylinder cylinder1, TrackCylinder cylinder2, Texture texture, float heightWidthRatio, float textCoordVCoeff )
	{
		TrackBanner banner = new TrackBanner( texture );
		
		TrackPosition trackPositionA = cylinder1.mTrackPosition;
		TrackPosition trackPositionB = cylinder2.mTrackPosition;
		
		float ABLen = trackPositionA.m_position.distance( trackPositionB.m_position );
		// For example, with cylinders 6 apart and a ratio of 0.5, the banner is 3 high. With a
		// shorter cylinder of height 8, it runs from 4 up to 7.
		float bannerHeight = ABLen*heightWidthRatio;
		
		float startHeight = cylinder1.mCylinderHeight;
		if ( startHeight > cylinder2.mCylinderHeight )
			startHeight = cylinder2.mCylinderHeight;
		// banner top sits 1 unit below the top of the shorter cylinder
		startHeight -= (1.0f+bannerHeight);
		
		banner.mVertexBuffer = new VertexBuffer();
		
		banner.mVertexBuffer.AllocateVertexBuffer( 4, 4, true, false, false, false, false, 0 );

		Vec3f A = new Vec3f();
		Vec3f B = new Vec3f();
		Vec3f C = new Vec3f();
		Vec3f D = new Vec3f();

		A.setV0PlusScaledV1( trackPositionA.m_position, startHeight, trackPositionA.m_curveNormal );
		C.setV0PlusScaledV1( trackPositionA.m_position, startHeight+bannerHeight, trackPositionA.m_curveNormal );

		B.setV0PlusScaledV1( trackPositionB.m_position, startHeight, trackPositionB.m_curveNormal );
		D.setV0PlusScaledV1( trackPositionB.m_position, startHeight+bannerHeight, trackPositionB.m_curveNormal );

		banner.mVertexBuffer.SetVertexBufferData( 0, A );
		banner.mVertexBuffer.SetVertexBufferData( 1, B );
		banner.mVertexBuffer.SetVertexBufferData( 2, C );
		banner.mVertexBuffer.SetVertexBufferData( 3, D );
		
		// The U coordinate spans 0..1 across the banner width, and V spans heightWidthRatio across
		// a height of width times that ratio, so texels keep the same scale on both axes. The
		// bottom vertices A and B take endV, and the top vertices C and D take startV.
		float startV = textCoordVCoeff;
		float endV   = textCoordVCoeff+heightWidthRatio;
		
		banner.mVertexBuffer.SetTexCoordBufferData( 0, 0.0f, endV );
		banner.mVertexBuffer.SetTexCoordBufferData( 1, 1.0f, endV );
		banner.mVertexBuffer.SetTexCoordBufferData( 2, 0.0f, startV );
		banner.mVertexBuffer.SetTexCoordBufferData( 3, 1.0f, startV );
		
		banner.mVertexBuffer.mIndexBuffer.put( 0, (char)0 );
		banner.mVertexBuffer.mIndexBuffer.put( 1, (char)2 );
		banner.mVertexBuffer.mIndexBuffer.put( 2, (char)1 );
		banner.mVertexBuffer.mIndexBuffer.put( 3, (char)3 );
		
		if ( mListTrackBanner == null )
			mListTrackBanner = new ArrayList<TrackBanner>();
		
		mListTrackBanner.add( banner );
	}
	
	protected boolean generateBinormal = false;
	protected boolean generateTangent = false;
	
	private void CreateVertexBufferForAllCylinders()
	{
		// Cleared first, so an empty cylinder list leaves no buffer at all.
		mVertexBufferCylinders = null;

		int countCylinder = listTrackCylinder.size();
		if ( countCylinder == 0 )
			return;
		
		int countSlitCircle = 6;
		PrimitiveData cylinderData = Primitive.GenerateCylinderData( 1.0f, 1.0f, 1, countSlitCircle, false, true, true, 1.0f, 1.0f );
		
		int vertexCount = cylinderData.GetVertexCount();
		int indexCount = cylinderData.GetIndexCount();
		
		mVertexBufferCylinders = new VertexBuffer();
		// The tangent and binormal flags passed here must match the writes in the loop, which
		// check the same fields.
		mVertexBufferCylinders.AllocateVertexBuffer( vertexCount*countCylinder, indexCount*countCylinder, true, false, true, generateTangent, generateBinormal, 0 );
		
		// unit cylinder, scaled and placed per track cylinder below
		
		Vec3f positon = new Vec3f();
		Vec3f normal = new Vec3f();
		Vec3f tangent = new Vec3f();
		Vec3f binormal = new Vec3f();
		
		Vec2f textCoord = new Vec2f(); 
		
		int curV = 0;
		int curI = 0;
		
		float textCoordIncX;
		float textCoordIncY;
		
		for( int k = 0; k < countCylinder; ++k )
		{
			TrackCylinder cylinder = listTrackCylinder.get( k );
			textCoordIncX = 0.001f;
			textCoordIncY = 0.001f;
			// Texture ids pick a quadrant of a 2x2 layout. Ids 1 and 3 offset U into the upper
			// half, and ids 2 and 3 offset V. Any other id keeps the 0.001 offset.
			if ( (cylinder.mTextureId == 1) || ( cylinder.mTextureId == 3 ) )
				textCoordIncX = 0.5001f;
			if ( (cylinder.mTextureId == 2) || ( cylinder.mTextureId == 3 ) )
				textCoordIncY = 0.5001f;
			
			for( int ind = 0; ind < vertexCount; ++ind )
			{
				VertexInfo vertex = cylinderData.GetVertexInfo( ind );

		        positon.set( vertex.position );
		        normal.set( vertex.normal );
				textCoord.set( vertex.texCoord );
				
		        // Scaling is applied in the cylinder's local space, before mMatrixPosition places
		        // it on the track.
		        positon.X *= cylinder.mCylinderRadius;
		        positon.Y *= cylinder.mCylinderHeight;
		        positon.Z *= cylinder.mCylinderRadius;

		        textCoord.X = textCoord.X*0.4998f+textCoordIncX;
		        textCoord.Y = textCoord.Y*0.4998f+textCoordIncY;
		        
				cylinder.mMatrixPosition.transformPoint( positon, positon );
				cylinder.mMatrixPosition.transformVector( normal, normal );

				mVertexBufferCylinders.SetVertexBufferData( curV, positon );
				mVertexBufferCylinders.SetNormalBufferData( curV, normal );
				mVertexBufferCylinders.SetTexCoordBufferData( curV, textCoord );
				
				if ( generateTangent )
				{
					tangent.set( vertex.tangent );
					cylinder.mMatrixPosition.transformVector( tangent, tangent );
					mVertexBufferCylinders.SetTangentBufferData( curV, tangent );
				}

				if ( generateBinormal )
				{
					binormal.set( vertex.binormal );
					cylinder.mMatrixPosition.transformVector( binormal, binormal );
					mVertexBufferCylinders.SetBinormalBufferData( curV, binormal );
				}
				
				++curV;
			}
			
			// Each copy's indices are rebased by the vertices written before it. The cast to char
			// keeps only 16 bits, so the total vertex count must stay below 65536.
			int indexInc = vertexCount*k;
			for( int ind = 0; ind < indexCount; ++ind )
			{
				mVertexBufferCylinders.mIndexBuffer.put( curI, (char)(cylinderData.GetIndexValue( ind )+indexInc) );
				++curI;
			}
		}
	}
	
	public void InvalidateHardwareBuffers()
	{
		
	}
	
	public void ReleaseHardwareBuffers(GL11 gl)
	{
	}
	
	public void GenerateHardwareBuffers(GL11 gl)
	{
	}
	
}
