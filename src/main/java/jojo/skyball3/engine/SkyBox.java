/*
 * Builds a cube of 24 vertices with a half-size of 10, four corners per face so each face carries
 * its own texture coordinates, plus 24 indices forming six four-index triangle strips. Update
 * turns the cube slowly about its local Y axis. Render folds the camera matrix, that rotation and
 * the projection into one matrix, picks a texture set from skyId and draws each face with its own
 * texture while depth testing and depth writes are off. Render binds the VertexBuffer's hardware
 * buffer ids, which GenerateHardwareBuffers recreates for a GL context.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import java.nio.CharBuffer;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.OrientedPoint3D;
import jojo.utils.math.Vec4f;

public class SkyBox
{
	private MainMenu mainMenu;
	
	public SkyBox(MainMenu m)
	{
		mainMenu = m;
		CharBuffer iBuffer;
		
		// 24 is six faces times four corners, used here for both vertex and index capacity;
		// corners are not shared between faces because each face needs different texture
		// coordinates.
		mVertexBuffer.AllocateVertexBuffer(24,24,true,false,0);
		// Half the edge length, so the cube spans -10 to 10 on every axis.
		float side = 10.0f;
		
		// FRONT
		int countVert = 0; 
		// countVert and countTextCoord advance together so vertex i and texture coordinate i
		// describe the same corner; countIndex reaches 4 per face and 24 in all.
		int countTextCoord = 0;
		int countIndex = 0;
		mVertexBuffer.SetVertexBufferData(countVert++,-side,-side, side); // [0]
		mVertexBuffer.SetVertexBufferData(countVert++, side,-side, side); // [1]
		mVertexBuffer.SetVertexBufferData(countVert++, side, side, side); // [2]
		mVertexBuffer.SetVertexBufferData(countVert++,-side, side, side); // [3]
		// v grows downward on this face: the lower corners (y = -side) take v = 1 and the upper
		// ones v = 0.
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,1); // [0]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,1); // [1]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,0); // [2]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,0); // [3]
		
		iBuffer = mVertexBuffer.mIndexBuffer;
		// Strip order 1,0,2,3 yields triangles (1,0,2) and (0,2,3), which together cover the
		// square; the first pair of indices must be one edge and the last pair the opposite edge,
		// or the triangles cross.
		iBuffer.put(countIndex++, (char)1);
		iBuffer.put(countIndex++, (char)0); 
		iBuffer.put(countIndex++, (char)2); 
		iBuffer.put(countIndex++, (char)3);

		// BACK
		mVertexBuffer.SetVertexBufferData(countVert++,-side, side,-side); // [4]
		mVertexBuffer.SetVertexBufferData(countVert++, side, side,-side); // [5]
		mVertexBuffer.SetVertexBufferData(countVert++, side,-side,-side); // [6]
		mVertexBuffer.SetVertexBufferData(countVert++,-side,-side,-side); // [7]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,0); // [4]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,0); // [5]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,1); // [6]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,1); // [7]

		iBuffer = mVertexBuffer.mIndexBuffer;
		iBuffer.put(countIndex++, (char)5);
		iBuffer.put(countIndex++, (char)4); 
		iBuffer.put(countIndex++, (char)6); 
		iBuffer.put(countIndex++, (char)7);  
		
		// TOP
		mVertexBuffer.SetVertexBufferData(countVert++,-side, side,-side); // [8]
		mVertexBuffer.SetVertexBufferData(countVert++, side, side,-side); // [9]
		mVertexBuffer.SetVertexBufferData(countVert++, side, side, side); // [10]
		mVertexBuffer.SetVertexBufferData(countVert++,-side, side, side); // [11]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,1); // [8]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,0); // [9]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,0); // [10]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,1); // [11]

		iBuffer = mVertexBuffer.mIndexBuffer;
		// Vertices 9 and 10 lie at x = +side and 8 and 11 at x = -side, so the strip
		// (9,10,8),(10,8,11) fills the top face.
		iBuffer.put(countIndex++, (char)9);
		iBuffer.put(countIndex++, (char)10); 
		iBuffer.put(countIndex++, (char)8); 
		iBuffer.put(countIndex++, (char)11); 
		
		// BOTTOM
		mVertexBuffer.SetVertexBufferData(countVert++, side,-side,-side); // [12]
		mVertexBuffer.SetVertexBufferData(countVert++,-side,-side,-side); // [13]
		mVertexBuffer.SetVertexBufferData(countVert++,-side,-side, side); // [14]
		mVertexBuffer.SetVertexBufferData(countVert++, side,-side, side); // [15]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,1); // [12]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,0); // [13]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,0); // [14]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,1); // [15]

		iBuffer = mVertexBuffer.mIndexBuffer;
		iBuffer.put(countIndex++, (char)13); 
		iBuffer.put(countIndex++, (char)14);
		iBuffer.put(countIndex++, (char)12); 
		iBuffer.put(countIndex++, (char)15); 
		
		// LEFT
		mVertexBuffer.SetVertexBufferData(countVert++,-side,-side,-side); // [16]
		mVertexBuffer.SetVertexBufferData(countVert++,-side, side,-side); // [17]
		mVertexBuffer.SetVertexBufferData(countVert++,-side, side, side); // [18]
		mVertexBuffer.SetVertexBufferData(countVert++,-side,-side, side); // [19]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,1); // [16]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,0); // [17]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,0); // [18]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,1); // [19]

		iBuffer = mVertexBuffer.mIndexBuffer;
		iBuffer.put(countIndex++, (char)17);
		iBuffer.put(countIndex++, (char)18);
		iBuffer.put(countIndex++, (char)16); 
		iBuffer.put(countIndex++, (char)19); 
		
		// RIGHT
		mVertexBuffer.SetVertexBufferData(countVert++, side, side,-side); // [20]
		mVertexBuffer.SetVertexBufferData(countVert++, side, side, side); // [21]
		mVertexBuffer.SetVertexBufferData(countVert++, side,-side, side); // [22]
		mVertexBuffer.SetVertexBufferData(countVert++, side,-side,-side); // [23]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,0); // [20]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,0); // [21]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,0,1); // [22]
		mVertexBuffer.SetTexCoordBufferData(countTextCoord++,1,1); // [23]

		iBuffer = mVertexBuffer.mIndexBuffer;
		iBuffer.put(countIndex++, (char)21);
		iBuffer.put(countIndex++, (char)20); 
		iBuffer.put(countIndex++, (char)22);
		iBuffer.put(countIndex++, (char)23);
		
		// Mise a 0 pour le dessin
		mVertexBuffer.mFloatVertexBuffer.position(0);
		mVertexBuffer.mFloatTexCoordBuffer.position(0);
		mVertexBuffer.mIndexBuffer.position(0);
		
	}
	
	/**
	 * Holds the cube's current rotation; Update changes it and Render applies its mMatrixRotation.
	 */
	public OrientedPoint3D mOrientedPoint = new OrientedPoint3D();

	
	public void Update(float elapsedTimeSecond)
	{
		// Scaling by elapsed time keeps the turn rate independent of frame rate: 0.5 s gives a
		// turn of 0.01.
		mOrientedPoint.RotateLocalY(0.02f*elapsedTimeSecond);
	}
	
	/**
	 * Field initializers run before the constructor body, so this buffer already exists when the
	 * constructor fills it even though it is declared below.
	 */
	private VertexBuffer mVertexBuffer = new VertexBuffer();
	
	public void Render(GL11 gl, Matrix44f matrixModelViewCam, Matrix44f matrixProjection, int skyId)
	{
		// A shared static scratch matrix from MainMenu; its previous contents are overwritten
		// here.
		Matrix44f finalMatrix = MainMenu.mTmpMatrix;
		finalMatrix.copyMatrix(matrixModelViewCam);
		finalMatrix.preMultiply(mOrientedPoint.mMatrixRotation);

		// The final matrix combines camera, cube rotation and projection, so the shader needs only
		// this single matrix.
		finalMatrix.matrixMultiply(finalMatrix, matrixProjection);
		
		Texture[] textures;
		// skyId 2 selects sky3, 3 selects sky4, and any other value, 0 and 1 included, falls back
		// to sky1; each array is read at indices 0 to 5.
		switch(skyId)
		{
			case 2 :
			textures = mainMenu.mTexturesLibrary.mSkyboxTextures_sky3;
			break;
			case 3 :
			textures = mainMenu.mTexturesLibrary.mSkyboxTextures_sky4;
			break;
			default :
			textures = mainMenu.mTexturesLibrary.mSkyboxTextures_sky1;
			break;
		}
		
		ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
		GLES20.glUseProgram(shader._program);
		// The sampler reads texture unit 0, and OneVector is passed as the texture color.
		shader.SetUniform_TextureSampler(0);
		shader.SetUniform_TextureColor(Vec4f.OneVector);
		shader.SetUniform_MatrixViewProj(finalMatrix.mat);

		
		
        // With depth testing and depth writes off, the cube at distance 10 neither hides nor is
        // hidden by other geometry through the depth buffer; blending stays disabled after Render
        // returns.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDepthMask(false);
		
		GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBuffer.mVertBufferId);
		// Stride 12 is three floats of 4 bytes; the texture coordinate stride of 8 below is two
		// floats.
		GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 12, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBuffer.mTextureCoordBufferId);	
		GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 8, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVertexBuffer.mIndexBufferId);

		
		
		// 4 indices of 2 bytes per face
		final int offset = 2*4;
		
		// FRONT
		textures[0].BindTexture(gl);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 0*offset);
		// BACK
		textures[1].BindTexture(gl);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 1*offset);
		
		
		// TOP
		textures[2].BindTexture(gl);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 2*offset);

		// BOTTOM
		textures[3].BindTexture(gl);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 3*offset);

		// LEFT
		textures[4].BindTexture(gl);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 4*offset);
		
		// RIGHT
		textures[5].BindTexture(gl);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, 5*offset);
		
		
		// Unbinding leaves no buffer bound for later draw calls, and the depth state is restored
		// afterwards for the rest of the scene.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(true);
	
	}

	public void InvalidateHardwareBuffers()
	{
		mVertexBuffer.InvalidateHardwareBuffers();		
	}

	public void GenerateHardwareBuffers(GL11 gl)
	{
		// Invalidating first clears any ids from an earlier context before new buffers are
		// created.
		InvalidateHardwareBuffers();
		mVertexBuffer.GenerateHardwareBuffers(gl);
	}
}
