/*
 * Draws camera-facing textured quads from an array of Billboard entries that all share one static
 * four-vertex quad. Set loads an entry's position, motion, color and texture. DrawListBillboards
 * binds the shared quad's buffers once, then for each entry with actif true rebinds the texture
 * only when it differs from the previous one, builds a model-view-projection matrix and draws a
 * triangle strip. The static hardware-buffer methods manage the GL buffers whose ids the draw call
 * binds.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.OrientedPoint3D;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;

public class Billboard 
{	
	public Vec3f mPosition = new Vec3f();
	public Vec3f mVelocity = new Vec3f();
	public Vec3f mAcceleration = new Vec3f();
	
	public Vec4f mColor = new Vec4f();
	
	public float mAlphaDecrementSpeed;
	
	public Texture mTexture;
	
	/**
	 * Only entries with actif true are drawn; the constructor starts it false and Set leaves it
	 * alone, so callers must switch it on.
	 */
	public boolean actif = false;
	public float mRadius = 1.0f;
	
	private static VertexBuffer		mQuadVertexBuffer = null;
	
	/**
	 * Runs once when the class loads and builds a unit square centered on the origin in the XY
	 * plane, shared by every billboard.
	 */
	static
	{
		mQuadVertexBuffer = new VertexBuffer();

		mQuadVertexBuffer.AllocateVertexBuffer( 4, 4, true, false, 0 );			
		
		// Set default vertex buffer positions and texture coordinates for vertices
		mQuadVertexBuffer.SetVertexBufferData( 0, -0.5f, -0.5f, 0.0f );
		// Corners ordered (-,-), (+,-), (-,+), (+,+) with indices 0,1,2,3 form a triangle strip of
		// triangles (0,1,2) and (1,2,3) covering the square; the texture coordinates map the whole
		// texture onto it.
		mQuadVertexBuffer.SetTexCoordBufferData( 0, 0.0f, 0.0f );
		
		mQuadVertexBuffer.SetVertexBufferData( 1, +0.5f, -0.5f, 0.0f );
		mQuadVertexBuffer.SetTexCoordBufferData( 1, 1.0f, 0.0f );
		
		mQuadVertexBuffer.SetVertexBufferData( 2, -0.5f, +0.5f, 0.0f );
		mQuadVertexBuffer.SetTexCoordBufferData( 2, 0.0f, 1.0f );
		
		mQuadVertexBuffer.SetVertexBufferData( 3, +0.5f, +0.5f, 0.0f );
		mQuadVertexBuffer.SetTexCoordBufferData( 3, 1.0f, 1.0f );
		
		mQuadVertexBuffer.mIndexBuffer.put(0, (char) 0);
		mQuadVertexBuffer.mIndexBuffer.put(1, (char) 1);
		mQuadVertexBuffer.mIndexBuffer.put(2, (char) 2);
		mQuadVertexBuffer.mIndexBuffer.put(3, (char) 3);	
	}
	
	public static void ReleaseHardwareBuffers( GL11 gl )
	{
		mQuadVertexBuffer.ReleaseHardwareBuffers( gl ); 
		mQuadVertexBuffer.InvalidateHardwareBuffers();
	}
	
	public static void GenerateHardwareBuffers( GL11 gl )
	{
		mQuadVertexBuffer.InvalidateHardwareBuffers();
		mQuadVertexBuffer.GenerateHardwareBuffers( gl );
	}	

	public static void InvalidateHardwareBuffers()
	{
		mQuadVertexBuffer.InvalidateHardwareBuffers();
	}
	
	public Billboard()
	{
		actif = false;
	}
	
	public void Set( Vec3f position, Texture texture, Vec4f color, Vec3f velocity, Vec3f acceleration, float alphaDecrementSpeed )
	{
		// The texture is kept by reference, while the vector arguments are loaded into this
		// entry's own preallocated objects rather than stored.
		mTexture = texture; 
		mColor.set(color);
		mPosition.set(position);
		mVelocity.set(velocity );
		mAcceleration.set(acceleration );
		mAlphaDecrementSpeed = alphaDecrementSpeed; 
		
	}
	


    /*
     * Draw a list of billboards facing the camera
     * -- bind the texture of the billboard
     * -- calculate the modelview projection matrix
     * -- draw the active billboards
     */
    public static void DrawListBillboards( Game game, Billboard[] tabBillboards, OrientedPoint3D camera, ShaderSimpleColoredTexture shader, Matrix44f cameraModelViewMatrix, Matrix44f cameraProjMatrix )
    {        
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// Enable transparency for billboards
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Transparent quads are still depth-tested but do not write depth, so one billboard does
		// not hide another drawn after it.
		GLES20.glDepthMask(false);

		GLES20.glDisable(GLES20.GL_CULL_FACE); // draw both sides of the shape
                    
        Texture prevTexture = null; 
        // Saves the camera matrix translation into the shared scratch vector Game.tmpVector1 and
        // writes it back at the end, so the camera matrix leaves this method with the translation
        // it had on entry.
        Vec3f previousTranslationValue = Game.tmpVector1;
        Matrix44f cameraMatRotation;
        
        
        cameraMatRotation = game.mCamera.mOrientedPoint.mMatrixRotation;
		cameraMatRotation.getTranslation( previousTranslationValue );

        
        // Enable vertex array and texture coordinate array for drawing here
     	GLES20.glEnableVertexAttribArray( shader.attributeLocation_Position );
        GLES20.glEnableVertexAttribArray( shader.attributeLocation_TexCoord );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mQuadVertexBuffer.mVertBufferId);
    	// A stride of 4 * 3 is 12 bytes, three 4-byte floats per position; the texture-coordinate
    	// stride below is 8 bytes for two floats.
    	GLES20.glVertexAttribPointer( shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 4 * 3, 0 ); // Stride of 3 floats per vertex					
    	
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mQuadVertexBuffer.mTextureCoordBufferId);
        GLES20.glVertexAttribPointer( shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 4 * 2, 0 ); // Stride of 2 floats per vertex          
        
        GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, mQuadVertexBuffer.mIndexBufferId );
        
        Matrix44f modelviewProjMatrix = null;
        
        /*
         * Draw a quad at each billboard's location
         */
        final int maxCount = tabBillboards.length;
        for ( int i = 0; i < maxCount; i++ )
        {
        	Billboard billBoard = tabBillboards[ i ];
        	
        	// Check active billboards to render
	        if( billBoard.actif == true )
	        {
	        	// prevTexture starts null, so the first active entry always binds; consecutive
	        	// entries sharing a texture skip the bind, so arrays grouped by texture bind less
	        	// often.
	        	if( prevTexture != billBoard.mTexture )
	        	{
	        		billBoard.mTexture.BindTexture( null );
	        		prevTexture = billBoard.mTexture; 
	        			
	        	}
	                
	            // Calculate modelview matrix
                modelviewProjMatrix = MainMenu.mTmpMatrix;
				// MainMenu.mTmpMatrix is a shared scratch matrix overwritten for every entry, so
				// its value must not be relied on between iterations.
				modelviewProjMatrix.copyMatrix( cameraModelViewMatrix );
				// Translating to the billboard position and then premultiplying by the camera
				// rotation turns the quad with the camera, so it faces the viewer.
				modelviewProjMatrix.preTranslation( billBoard.mPosition );
				modelviewProjMatrix.preMultiply( camera.mMatrixRotation );        
				
				// Multiply Projection map
				modelviewProjMatrix.matrixMultiply( modelviewProjMatrix, cameraProjMatrix );
				
				// Send uniforms to the shader
				shader.SetUniform_MatrixViewProj( modelviewProjMatrix.mat );
				shader.SetUniform_TextureColor( billBoard.mColor );
	
				
				// Draw the quad as a triangle strip
	            GLES20.glDrawElements( GLES20.GL_TRIANGLE_STRIP, mQuadVertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, 0 );			            
	        }
        }
        

        // Disable vertex array and texture coordinate array
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray( shader.attributeLocation_Position );
        GLES20.glDisableVertexAttribArray( shader.attributeLocation_TexCoord );
        cameraMatRotation.setTranslation(previousTranslationValue);
    }
	
}
