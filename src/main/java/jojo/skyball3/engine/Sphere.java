/*
 * Keeps three shared sphere meshes built once, when the class is first initialized: a lower-detail
 * one, a higher-detail one and a higher-detail one whose radius is 15% larger than
 * MovingEntity.SPHERE_RADIUS. The static GL methods act on all three together: release frees then
 * invalidates, generate invalidates then recreates and checks for a GL error, and invalidate drops
 * the ids alone. Render draws any given VertexBuffer as indexed triangles with position, normal
 * and texture coordinate attributes for a Phong shader.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.primitives.Primitive;
import jojo.skyball3.shader.ShaderPhong;
import jojo.utils.math.Vec3f;

public class Sphere
{
	public static VertexBuffer mVertexBuffer = null;
	public static VertexBuffer mVertexBuffer_highRes = null;
	public static VertexBuffer mVertexBuffer_highResAndScaled = null; 
	
	
	static
	{
		// The three meshes differ only in the two counts passed (10,16 versus 14,24) and, for the
		// last, the radius scaled by 1.15f.
		mVertexBuffer = Primitive.GenerateSphereVertexBuffer(Vec3f.ZeroVector, MovingEntity.SPHERE_RADIUS, 10,16, true, true, 1.0f, 1.0f);
		mVertexBuffer_highRes = Primitive.GenerateSphereVertexBuffer(Vec3f.ZeroVector, MovingEntity.SPHERE_RADIUS, 14,24, true, true, 1.0f, 1.0f);
		mVertexBuffer_highResAndScaled = Primitive.GenerateSphereVertexBuffer(Vec3f.ZeroVector, MovingEntity.SPHERE_RADIUS*1.15f, 14,24, true, true, 1.0f, 1.0f);
	}
	
	public static void ReleaseHardwareBuffers(GL11 gl)
	{
		mVertexBuffer.ReleaseHardwareBuffers(gl);
		mVertexBuffer.InvalidateHardwareBuffers();

		mVertexBuffer_highRes.ReleaseHardwareBuffers(gl);
		mVertexBuffer_highRes.InvalidateHardwareBuffers();

		mVertexBuffer_highResAndScaled.ReleaseHardwareBuffers(gl);
		mVertexBuffer_highResAndScaled.InvalidateHardwareBuffers();
	}

	public static void GenerateHardwareBuffers(GL11 gl)
	{
		mVertexBuffer.InvalidateHardwareBuffers();
		mVertexBuffer.GenerateHardwareBuffers(gl);

		mVertexBuffer_highRes.InvalidateHardwareBuffers();
		mVertexBuffer_highRes.GenerateHardwareBuffers(gl);

		mVertexBuffer_highResAndScaled.InvalidateHardwareBuffers();
		mVertexBuffer_highResAndScaled.GenerateHardwareBuffers(gl);
		
		// A single check after all three generations, so an error from any of them, or one still
		// pending from earlier GL calls, throws.
		if(gl.glGetError() != GL11.GL_NO_ERROR)
		{
			throw new RuntimeException("Faile to create VBO");
		}
	}
	
	public static void InvalidateHardwareBuffers()
	{
		mVertexBuffer.InvalidateHardwareBuffers();
		mVertexBuffer_highRes.InvalidateHardwareBuffers();
		mVertexBuffer_highResAndScaled.InvalidateHardwareBuffers();				
	}
	
	/**
	 * Does not call glUseProgram or set uniforms, so the caller must have made this shader current
	 * with its uniforms set.
	 */
	public static void Render(GL11 gl,ShaderPhong shader, VertexBuffer vertexBuffer)
	{
		{
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Normal);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.mVertBufferId);
			// Positions and normals are three floats each (stride 12) and texture coordinates two
			// floats (stride 8).
			GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 12, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.mNormalBufferId);
			GLES20.glVertexAttribPointer(shader.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 12, 0);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer.mTextureCoordBufferId);
			GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 8, 0);
			
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vertexBuffer.mIndexBufferId);
			// Draws mIndexCount 16-bit indices as separate triangles from the start of the bound
			// index buffer.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);

			// Unbinding buffers and disabling the three attributes returns the GL state so the
			// next draw starts clean.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_Normal);
		}
		
	}
}
