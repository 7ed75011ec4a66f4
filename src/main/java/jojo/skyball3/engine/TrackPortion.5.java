package jojo.skyball3.engine;

import android.opengl.GLES20;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;
import jojo.skyball3.shader.ShaderPhong;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.shader.ShaderTrack;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Common;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec3f;

/**
 * A stretch of track. It holds its track meshes, cylinders, diamonds and banners, and splits its
 * length into m_countSampling quad areas indexed by curve coefficient. Every element is kept both
 * in this portion's list and in the quad covering its position.
 */
public class TrackPortion {
	private VertexBuffer mVertexBufferTrack = new VertexBuffer();
	private VertexBuffer mVertexBufferTrackStartingEndingBlocks = null;
	private VertexBuffer mVertexBufferCylinders = null;
	private ArrayList<TrackCylinder> listTrackCylinder = new ArrayList<TrackCylinder>();
	private ArrayList<TrackDiamond> listTrackDiamonds = new ArrayList<TrackDiamond>();
	
	/** count of quad areas on the track */
	public int m_countSampling = 0;
	/** list of quad areas on the track  */
	public TrackQuadArea[] m_quadList = null;
	public Texture trackTexture;

	/** Provides mTexturesLibrary */
	protected MainMenu mainMenu;
	/** Provides mCamera and frustrum */
	protected Game game;

	public ArrayList<TrackBanner> mListTrackBanner = null;


	// returns the quad area covering aCurveCoeff, clamped to the sampled range
	public TrackQuadArea GetQuadAreaForCurveCoeff(float aCurveCoeff) {
		// Maps a curve coefficient to a quad index by multiplying by m_countSampling. For example,
		// with 50 quads, 0.37 / 0.02 = 18.5, which truncates to quad 18. A coefficient of 1.0
		// gives 50 and is clamped to 49, so the whole range from 0 to 1 lands on a quad.
		int ind = (int)( aCurveCoeff / (1.f/m_countSampling) );
		ind = Common.Clamp(ind, 0, m_countSampling-1);
		return m_quadList[ind];
	}




	// Track diamonds


	public boolean WillDiamondIntersecACylinderRoughEstimation(TrackPosition aTrackPosition) {
		TrackQuadArea hdlQuad = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);
		TrackQuadArea nextQuad = hdlQuad.m_nextQuadArea;
		TrackQuadArea prevQuad = hdlQuad.m_previousQuadArea;

		// This value is already in squared units. It is added to the squared cylinder radius,
		// giving a rough reach of r² + 2.5·T² rather than an exact sum of radii.
		float radiusDiamond = TrackDiamond.TORUS_RADIUS * TrackDiamond.TORUS_RADIUS * 2.5f;

		// At most three quads are visited: the current one, then the next, then the previous. Each
		// neighbour is cleared once taken so it is never revisited. A neighbour is null at the
		// ends of the portion.
		while (hdlQuad != null) {
			// test if at center of the diamond, an existing cylinder can be event close !
			TrackCylinder hdlCylinderOnThaQuad = hdlQuad.mListSortedCylinderOnTheQuad;
			while (hdlCylinderOnThaQuad != null) {
				float dist2 = hdlCylinderOnThaQuad.mTrackPosition.m_position.distance2(aTrackPosition.m_position);
				if ( dist2 <= hdlCylinderOnThaQuad.mCylinderRadius*hdlCylinderOnThaQuad.mCylinderRadius + radiusDiamond ){
					return true;								// early exit
				}
				hdlCylinderOnThaQuad = hdlCylinderOnThaQuad.mNextCylinderOnTheQuad;
			}

			if (nextQuad != null) {
				hdlQuad = nextQuad;
				nextQuad = null;
			}
			else if (prevQuad != null) {
				hdlQuad = prevQuad;
				prevQuad = null;
			}
			else {
				hdlQuad = null;
			}
		}

		return false;
	}

	public void AddTrackDiamond(TrackPosition aTrackPosition, int aType, int aBonus) {
		TrackDiamond newTrackDiamond = new TrackDiamond(mainMenu, game, aTrackPosition, aType, aBonus);

		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);
		// mQuadArea must be set before PutTrackDiamondOnTrack, which adds the diamond to that
		// quad.
		newTrackDiamond.mQuadArea = quadArea;
		PutTrackDiamondOnTrack(newTrackDiamond);
	}

	// the given aDiamond is moved to the TrackPosition (aCurveCoeff, aTransversalCoeff) on its track portion
	public void UpdateTrackDiamondPositionOnTrack(TrackDiamond aDiamond, float aCurveCoeff, float aTransversalCoeff) {		
		// The position is updated first so the quad lookup below sees the new curve coefficient.
		aDiamond.UpdateTrackPosition(aDiamond.mTrackPosition.m_trackPortion, aCurveCoeff, aTransversalCoeff);

		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aDiamond.mTrackPosition.m_curveCoeff);
		// Quads only change when the diamond crosses a sampling boundary. It must be removed while
		// mQuadArea still points at the old quad, then reassigned, then added, or the quad lists
		// go out of step.
		if( quadArea != aDiamond.mQuadArea ){
			// Update quad
			aDiamond.mQuadArea.RemoveTrackDiamond(aDiamond);
			aDiamond.mQuadArea = quadArea;
			aDiamond.mQuadArea.AddTrackDiamond(aDiamond);
		}
	}

	private void PutTrackDiamondOnTrack(TrackDiamond aDiamond) {
		listTrackDiamonds.add(aDiamond);
		aDiamond.mQuadArea.AddTrackDiamond(aDiamond);
	}

	/**
	 * Matches by identity, not equals(). count always equals i here. foundIndex is an int, so
	 * remove(int) removes by position. A diamond not in the list leaves everything unchanged.
	 */
	public void RemoveTrackDiamond(TrackDiamond aDiamond) {
		int count = 0;
		int foundIndex = -1;
		int diamondCount = listTrackDiamonds.size();
		for(int i=0 ; i<diamondCount ; i++){
			TrackDiamond currentDiamond = listTrackDiamonds.get(i);
			if( currentDiamond == aDiamond ){
				foundIndex = count;
				break;
			}
			count ++;
		}

		if (foundIndex >= 0) {
			listTrackDiamonds.remove(foundIndex);
			aDiamond.mQuadArea.RemoveTrackDiamond(aDiamond);
		}
	}


	public TrackCylinder GetCylinder(int aIndex) {
		if (listTrackCylinder != null) {
			// Only the upper bound is checked, so aIndex must not be negative.
			if (aIndex < listTrackCylinder.size()) {
				return listTrackCylinder.get(aIndex);
			}
		}

		return null;
	}

	// Examine if a TrackPosition is between the range (aLowerRangeCurveCoeff, aUpperRangeCurveCoeff)
	// If so, remove the cylinder and remove it from its quadArea
	public void RemoveCylindersBetweenRange(float aLowerRangeCurveCoeff, float aUpperRangeCurveCoeff) {
		// look into the list of cylinders
		if (listTrackCylinder != null) {
			int index = 0;
			// The index only advances when nothing was removed, because remove(index) shifts the
			// following cylinders down into the same slot. Cylinders exactly on either bound are
			// kept, since both tests are strict.
			while (index < listTrackCylinder.size()) {
				TrackCylinder currTrackCylinder = listTrackCylinder.get(index);
				if (  (aLowerRangeCurveCoeff < currTrackCylinder.mTrackPosition.m_curveCoeff)
						&& (aUpperRangeCurveCoeff > currTrackCylinder.mTrackPosition.m_curveCoeff) ) {

					// remove this cylinder from the list, and from the quad area
					listTrackCylinder.remove(index);		// remove this cylinder from tracksegment cylinder list (do not increase index)
					// The quad is looked up from the cylinder's own curve coefficient, which is
					// the same lookup AddTrackCylinder used. This finds the quad that actually
					// holds it.
					TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(currTrackCylinder.mTrackPosition.m_curveCoeff);	// get the quadArea
					quadArea.RemoveTrackCylinder(currTrackCylinder);	// remove this cylinder from the quadArea
				}
				else {
					++index;
				}
			}
		}
	}	

	public TrackCylinder AddTrackCylinder(TrackPosition aTrackPosition, float aCylinderRadius, float aCylinderLength, int modelType) {
		TrackCylinder newTrackCylinder = new TrackCylinder(mainMenu, game, aTrackPosition, aCylinderRadius,aCylinderLength, modelType);

		// add the cylinder on the list on tracksegment cylinders
		listTrackCylinder.add(newTrackCylinder);

		// add the cylinder on the quad area
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);
		quadArea.AddTrackCylinder(newTrackCylinder);	

		return newTrackCylinder;
	}	

	// return a boolean indicating if there is a cylinder or diamond next to aTrackPosition on the same quad segment
	public boolean WillElementIntersectAnExistingElementOnTheSameQuad(TrackPosition aTrackPosition, float aSizeOfNewElement) {

		// find out the quad area
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);

		// check cylinder on the same quad area
		TrackCylinder hdlCylinderOnTheQuad = quadArea.mListSortedCylinderOnTheQuad;
		while ( hdlCylinderOnTheQuad != null ){
			// test 
			float minDist2 = (hdlCylinderOnTheQuad.mCylinderRadius+aSizeOfNewElement)*1.2f;						// take care of the average size of an element
			minDist2 *= minDist2;
			float dist2 = aTrackPosition.m_position.distance2(hdlCylinderOnTheQuad.mTrackPosition.m_position);
			if ( dist2 < minDist2 ) {
				return true;
			}

			// next 
			hdlCylinderOnTheQuad = hdlCylinderOnTheQuad.mNextCylinderOnTheQuad;
		}

		// check diamond on the same quad area
		TrackDiamond hdlDiamondOnTheQuad = quadArea.mListDiamondOnTheQuad;
		while ( hdlDiamondOnTheQuad != null ){
			// test 
			float minDist2 = (hdlDiamondOnTheQuad.mRadius+aSizeOfNewElement)*1.2f;				// take care of the average size of an element
			minDist2 *= minDist2;
			float dist2 = aTrackPosition.m_position.distance2(hdlDiamondOnTheQuad.mTrackPosition.m_position);
			if ( dist2 < minDist2 ) {
				return true;
			}

			// next 
			hdlDiamondOnTheQuad = hdlDiamondOnTheQuad.mNextDiamondOnTheQuad;
		}

		return false;
	}



	public void RenderTrack(GL11 gl, ShaderTrack shaderTrack) {
		// Set current texture as active
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Enable attributes array from the shader
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_Position);
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_TexCoord);
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_Normal);
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_Custom);


		// The starting and ending blocks are drawn first with the checker texture. The attribute
		// pointers are then reset below for the main track mesh. The four attribute arrays are
		// enabled once and serve both draws.
		if (mVertexBufferTrackStartingEndingBlocks != null) {
			mainMenu.mTexturesLibrary.mTrackChecker.BindTexture(gl);

			VertexBuffer vb = mVertexBufferTrackStartingEndingBlocks;
			FloatBuffer bufferCustom = vb.GetCustomBuffer(0);

			// The stride is given in bytes. Float.SIZE is 32 bits, so 3 floats give 12 bytes.
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatVertexBuffer);
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, vb.mFloatTexCoordBuffer);
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatNormalBuffer);
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Custom, 1, GLES20.GL_FLOAT, false, 1*Float.SIZE/8, bufferCustom);

			// Render the Model
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);
		}


		// bind the texture
		trackTexture.BindTexture(gl);

		VertexBuffer vb = mVertexBufferTrack;
		FloatBuffer bufferCustom = vb.GetCustomBuffer(0);

		// Vertices buffer
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatVertexBuffer);
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, vb.mFloatTexCoordBuffer);
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatNormalBuffer);
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Custom, 1, GLES20.GL_FLOAT, false, 1*Float.SIZE/8, bufferCustom);

		// Render the nodal indices
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);

		// unbind buffer
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);

		// Disable attributes array from the shader
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_TexCoord);
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_Normal);
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_Custom);

		// Unset current texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public void RenderTrackCylinders(GL11 gl, ShaderPhong shader) {
		// Does nothing when no cylinder mesh has been built.
		if (mVertexBufferCylinders != null) {
			VertexBuffer vb = mVertexBufferCylinders;

			// bind the texture
			mainMenu.mTexturesLibrary.mCylinderTexture.BindTexture(gl);

			// Enable attributes array from the shader
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Normal);

			// Vertices buffer
			GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatVertexBuffer);
			GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, vb.mFloatTexCoordBuffer);
			GLES20.glVertexAttribPointer(shader.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatNormalBuffer);

			// Render the nodal indices
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);

			// Disable attributes array from the shader
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_Normal);
		}
	}

	public void UpdateElements(float elapsedTimeSecond) {
		int diamondCount = listTrackDiamonds.size();
		// The count is read once before the loop, so Update must not add or remove diamonds on
		// this portion.
		for(int i=0 ; i<diamondCount ; i++){
			TrackDiamond currDiamond = listTrackDiamonds.get(i);
			currDiamond.Update(elapsedTimeSecond);
		}
	}

	public void RenderElements(GL11 gl, ShaderSimpleColoredTexture shaderColoredTexture, Matrix44f cameraModelViewMatrix, Matrix44f cameraProjMatrix) {
		final Vec3f cameraPos = game.mCamera.mOrientedPoint.mPosition;

		// render the diamonds
		int diamondCount = listTrackDiamonds.size();
		if( diamondCount > 0 ){
			VertexBuffer lastVertexBufferTorus = null;			// last buffer used to render a Torus
			// This is a squared distance: 180 × 180 = 32400. The high-poly torus is used only
			// within 180 units of the camera.
			float minDist2ToUseHighPoly = 180*180.0f;
			for(int i=0 ; i<diamondCount ; i++){
				TrackDiamond currDiamond = listTrackDiamonds.get(i);

				// cull element against the frustrum
				if ( game.frustrum.sphereInFrustrum(currDiamond.mDiamondCenter.X, currDiamond.mDiamondCenter.Y, currDiamond.mDiamondCenter.Z, currDiamond.mRadius) ) {

					// LOD : don't render the object if it is far from the camera
					float dist2 = cameraPos.distance2(currDiamond.mDiamondCenter);
					// mLODDist2 is a squared distance, compared against the squared camera
					// distance.
					if ( dist2 > currDiamond.mLODDist2 ) {
						continue;
					}


					// get the vertex buffer to use
					VertexBuffer currVertexBuffer;
					switch(currDiamond.mType){
					case 1:
						currVertexBuffer = TrackDiamond.mVertexBufferCube;
						break;
					case 2:
						currVertexBuffer = TrackDiamond.mVertexBufferStar;
						break;
					default :
						if( dist2 < minDist2ToUseHighPoly ){
							currVertexBuffer = TrackDiamond.mVertexBufferTorus_HighPoly;
						}
						else {
							currVertexBuffer = TrackDiamond.mVertexBufferTorus_LowPoly;
						}
						break;
					}


					// activate the new buffer
					if ( currVertexBuffer != lastVertexBufferTorus ) {
						lastVertexBufferTorus = currVertexBuffer;	
						VertexBuffer vb = lastVertexBufferTorus;

						GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_Position);
						GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_TexCoord);

						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vb.mVertBufferId);
						// With a buffer bound, the last argument is a byte offset into that
						// buffer, not client memory.
						GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, 0);					
						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vb.mTextureCoordBufferId);
						GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, 0);

						GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vb.mIndexBufferId);
					}

					currDiamond.Render(gl, lastVertexBufferTorus, shaderColoredTexture, cameraModelViewMatrix, cameraProjMatrix);
				}
			}
			// Disable vertex buffer
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		}


		// render trackBanner
		if (mListTrackBanner != null) {
			int countBanner = mListTrackBanner.size();

			// Banners are drawn with face culling off so both sides show. Culling is switched back
			// on afterwards, not restored to its previous state.
			GLES20.glDisable(GLES20.GL_CULL_FACE);

			// Matrix view proj send to the shader
			Matrix44f viewProjMatrix = MainMenu.mTmpMatrix;
			// The view and projection product is built once for all banners, in the shared
			// MainMenu.mTmpMatrix, which overwrites its previous contents.
			viewProjMatrix.copyMatrix(cameraModelViewMatrix);
			viewProjMatrix.matrixMultiply(viewProjMatrix, cameraProjMatrix);

			// Set the Uniform
			shaderColoredTexture.SetUniform_MatrixViewProj(viewProjMatrix.mat);

			// Enable attributes array from the shader
			GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_Position);
			GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_TexCoord);

			// render banner
			for(int i=0 ; i< countBanner ; i++){
				TrackBanner currBanner = mListTrackBanner.get(i);

				currBanner.mTexture.BindTexture(gl);

				// Vertices buffer
				GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, currBanner.mVertexBuffer.mFloatVertexBuffer);
				GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, currBanner.mVertexBuffer.mFloatTexCoordBuffer);

				// Render the nodal indices
				GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, currBanner.mVertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, currBanner.mVertexBuffer.mIndexBuffer);
			}

			// Disable attributes array from the shader
			GLES20.glDisableVertexAttribArray(shaderColoredTexture.attributeLocation_Position);
			GLES20.glDisableVertexAttribArray(shaderColoredTexture.attributeLocation_TexCoord);

			GLES20.glEnable(GLES20.GL_CULL_FACE);
		}

	}

}
