/*
 * Creates and manages one OpenGL ES 2.0 texture object. LoadTexture decodes a raw resource into a
 * bitmap and hands it to loadGLTextureFromBitmap. That method generates a texture name and sets
 * the filtering and wrap parameters. It uploads the pixels through GLUtils or a manual RGBA byte
 * copy, optionally builds each mipmap level down to 1x1, and then unbinds. The GL10 and GL11
 * arguments go unused, because every call goes through GLES20 on the current context. BindTexture
 * and Release then work on the stored texture id.
 */
package jojo.skyball3.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture
{	
	protected int mTextureId = 0;
	public int mTextureRawResourcesId = -1;
	
	public void LoadTexture(Context context, GL11 glunused, int idTexture, boolean useMipMap, int wrapMode) throws Exception
	{
		mTextureRawResourcesId = idTexture;
		Bitmap bmp;
		InputStream is = context.getResources().openRawResource(mTextureRawResourcesId);
        try {
        	bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            throw e;
        } finally {
            // The stream is closed whether or not decoding succeeds, and any error from closing is
            // ignored.
            try {
                is.close();
            } catch(IOException e) {
            	
            }
        }
		// With mipmaps on, the upload loop recycles this bitmap, so it must not be drawn or read
		// afterwards.
		loadGLTextureFromBitmap(glunused,bmp,false,false,useMipMap, wrapMode);
		bmp.recycle();
	}	
	
	public static final int TEXTURE_WRAP_REPEAT = 0;
	public static final int TEXTURE_WRAP_MIRROR_REPEAT = 1;	
	public static final int TEXTURE_WRAP_CLAMP = 2;
	
	public static int getGLWrapMode(GL10 gl,int type)
	{
		switch (type)
		{
			case TEXTURE_WRAP_REPEAT:
				return GLES20.GL_REPEAT;
			case TEXTURE_WRAP_MIRROR_REPEAT:
				return GLES20.GL_MIRRORED_REPEAT;
			case TEXTURE_WRAP_CLAMP:
				return GLES20.GL_CLAMP_TO_EDGE;
		}
		
		// Any unrecognised wrap type falls back to mirrored repeat.
		return GLES20.GL_MIRRORED_REPEAT;
	}
	
	public void loadGLTextureFromBitmap(GL11 glunused, Bitmap mTextureBitmap, boolean isTextureFromString, boolean useGLUtils, boolean useMipMap, int wrapMode)
	{
		int [] textures = new int [1];
		GLES20.glGenTextures(1, textures, 0);
		mTextureId = textures[0];		

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

		// Textures made from strings always get linear filtering and edge clamping, whatever the
		// mipmap and wrap arguments say.
		if (isTextureFromString)
		{					
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);				
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);				
		}
		else
		{
			if (useMipMap)
			{
				// Minification samples the nearest mipmap level linearly, which needs every level
				// to be uploaded by the loop below.
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR_MIPMAP_NEAREST);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);					
			}
			else
			{
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);				
			}
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, getGLWrapMode(glunused,wrapMode));
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, getGLWrapMode(glunused,wrapMode));
		}
		
		int texLevel = 0;
		int h , w;                        
		h = mTextureBitmap.getHeight();
		w = mTextureBitmap.getWidth();      

		// upload each mipmap level, halving the bitmap until it reaches 1x1
		if (useMipMap)
		while(true)
		{
		    generateGLTexture(glunused, w, h, mTextureBitmap, texLevel, useGLUtils);

		    // Levels continue until both sides reach 1. For example, 256x64 halves to 128x32 and
		    // so on down to 4x1, then 2x1 with the height clamped at 1, then 1x1, which gives nine
		    // levels numbered 0 to 8.
		    if(h == 1 && w == 1)
		    {	    	
		    	break;
		    }	    
		    
		    w >>= 1;
		    h >>= 1;
		    if(w < 1)
		            w = 1;
		    if(h < 1)
		            h = 1;
		    
		         // Each level is scaled from the one before it, and the earlier bitmap is
		         // recycled, including the caller's original on the first pass.
		         Bitmap bmp2 = Bitmap.createScaledBitmap(mTextureBitmap, w, h, true);
		         mTextureBitmap.recycle();
		         mTextureBitmap = bmp2;    	    		    	      		
		         texLevel ++;
		}
		else generateGLTexture(glunused, mTextureBitmap.getWidth(), mTextureBitmap.getHeight(), mTextureBitmap, 0, useGLUtils);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
	}
	
	private static void generateGLTexture(GL10 gl, int width, int height, Bitmap bitmap, int texLevel, boolean useGLUTILS)
	{
        if(!useGLUTILS)
        {
                // getPixels fills the array with packed ARGB ints and uses a stride equal to the
                // width.
                int [] pix = new int[width * height];                        
                bitmap.getPixels(pix, 0, width, 0, 0, width, height);

                byte [] bytes = new byte[pix.length * 4];
                int e = 0;
                for(int i = 0; i < pix.length; i++)
                {
                        int a = pix[i];
                       
                        // Reorders ARGB into RGBA bytes, so pixel 0x80FF4020 becomes the bytes FF,
                        // 40, 20, 80.
                        bytes[e++] = (byte)((a >> 16) & 0xFF); // red
                        bytes[e++] = (byte)((a >> 8) & 0xFF);  // green
                        bytes[e++] = (byte)(a & 0xFF);         // blue
                        // The byte cast keeps only the low 8 bits, so the sign extension from the
                        // shift has no effect.
                        bytes[e++] = (byte)(a >> 24);          // alpha                            
                }                        
                ByteBuffer bb = ByteBuffer.wrap(bytes);                

                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, texLevel, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        }
        else
        { 
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, texLevel, bitmap, 0);        	
        }
	}

	public void BindTexture(GL10 gl)
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
	}
	
	public void Release(GL10 gl)
	{
		// Id 0 means no texture is allocated, and resetting the id to 0 afterwards makes a second
		// call do nothing.
		if (mTextureId > 0)
		{		
			int [] texIds2del = new int[1];
			texIds2del[0] = mTextureId;
			GLES20.glDeleteTextures(1,texIds2del,0);
		}
		mTextureId = 0;
	}
}
