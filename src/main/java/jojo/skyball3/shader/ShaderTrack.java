/*
 * Wraps a linked GL ES 2.0 program for drawing tracks. Initialize builds the program through the
 * base Shader, then looks up four vertex attributes and seven uniforms and keeps their locations
 * in public fields. The first missing name aborts with an exception, so a successful Initialize
 * leaves every location non-negative. The SetUniform methods then push per-draw values (matrices,
 * a tint colour, start and end opacities) into those locations. They write to whichever program is
 * current, so callers must make this program active before calling them.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;

import jojo.utils.math.Vec4f;

public class ShaderTrack extends Shader
{
	public int attributeLocation_Position;
	public int attributeLocation_TexCoord;
	public int attributeLocation_Normal;
	public int attributeLocation_Custom;
		
	public int uniformLocation_MatrixModelView;
	public int uniformLocation_MatrixProjection;
	public int uniformLocation_MatrixViewInverseTranspose;
	public int uniformLocation_TextureSampler;
	public int uniformLocation_TextureColor;
	public int uniformLocation_OpacityAtStart;
	public int uniformLocation_OpacityAtEnd;
	
	public ShaderTrack()
	{
	}



	@Override
	public void Initialize(int vertexShaderId, int fragmentShaderId, Context context) throws Exception
	{
		// Runs before the lookups below, which all query _program.
		super.Initialize(vertexShaderId, fragmentShaderId, context);
		InitAttributesAndUniforms();
	}
	
	private void InitAttributesAndUniforms() throws Exception
	{
		// glGetAttribLocation returns -1 for any name that is not an active attribute of the
		// linked program, so an attribute declared but unused by the shader source also fails
		// here.
		attributeLocation_Position = GLES20.glGetAttribLocation(_program, "a_position");
		if (attributeLocation_Position < 0)
			throw new Exception("ShaderTrack: a_position attribute not found");

		attributeLocation_TexCoord = GLES20.glGetAttribLocation(_program, "a_texCoord");
		if (attributeLocation_TexCoord < 0)
			throw new Exception("ShaderTrack: a_texCoord attribute not found");

		attributeLocation_Normal = GLES20.glGetAttribLocation(_program, "a_normal");
		if (attributeLocation_Normal < 0)
			throw new Exception("ShaderTrack: a_normal attribute not found");

		attributeLocation_Custom = GLES20.glGetAttribLocation(_program, "a_custom");
		if (attributeLocation_Custom < 0)
			throw new Exception("ShaderTrack: a_custom attribute not found");


		
		

		// Uniform lookups follow the same rule: -1 means absent or inactive, and the first failure
		// throws, leaving the later location fields at their previous values.
		uniformLocation_MatrixModelView = GLES20.glGetUniformLocation(_program, "u_modelviewMatrix");
		if (uniformLocation_MatrixModelView < 0)
			throw new Exception("ShaderTrack: u_modelviewMatrix uniform not found");
		
		uniformLocation_MatrixProjection = GLES20.glGetUniformLocation(_program, "u_projectionMatrix");
		if (uniformLocation_MatrixProjection < 0)
			throw new Exception("ShaderTrack: u_projectionMatrix uniform not found");
		
		uniformLocation_MatrixViewInverseTranspose = GLES20.glGetUniformLocation(_program, "u_matViewInverseTranspose");
		if (uniformLocation_MatrixViewInverseTranspose < 0)
			throw new Exception("ShaderTrack: uniformLocation_MatrixViewInverseTranspose uniform not found");
		
		uniformLocation_TextureSampler = GLES20.glGetUniformLocation(_program, "u_texture");
		if (uniformLocation_TextureSampler < 0)
			throw new Exception("ShaderTrack: u_texture uniform not found");
		
		uniformLocation_TextureColor = GLES20.glGetUniformLocation(_program, "u_color");
		if (uniformLocation_TextureColor < 0)
			throw new Exception("ShaderTrack: u_color uniform not found");
		
		uniformLocation_OpacityAtStart = GLES20.glGetUniformLocation(_program, "u_oas");
		if (uniformLocation_OpacityAtStart < 0)
			throw new Exception("ShaderTrack: u_oas uniform not found");
		
		uniformLocation_OpacityAtEnd = GLES20.glGetUniformLocation(_program, "u_oae");
		if (uniformLocation_OpacityAtEnd < 0)
			throw new Exception("ShaderTrack: u_oae uniform not found");
	}
	
	
	
	/**
	 * Uploads one 4x4 matrix. GL ES 2.0 requires transpose to be false, so mat44 is read
	 * column-major and needs at least 16 floats from index 0.
	 */
	public void SetUniform_MatrixModelView(float[] mat44)
	{
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixModelView, 1, false, mat44, 0);
	}
	
	public void SetUniform_MatrixProjection(float[] mat44)
	{
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixProjection, 1, false, mat44, 0);
	}
	
	/**
	 * Takes a 3x3 matrix, so mat33 needs at least 9 column-major floats, unlike the 4x4 setters.
	 */
	public void SetUniform_MatrixViewInverseTranspose(float[] mat33)
	{
		GLES20.glUniformMatrix3fv(uniformLocation_MatrixViewInverseTranspose, 1, false, mat33, 0);
	}
	
		
	public void SetUniform_TextureSampler(int sampleID)
	{
		GLES20.glUniform1i(uniformLocation_TextureSampler, sampleID);
	}
	
	public void SetUniform_TextureSampler1(int sampleID)
	{
	}


	public void SetUniform_TextureColor(float R, float G, float B, float A)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, R, G, B, A);
	}
	
	/**
	 * Maps X, Y, Z and W of the vector to red, green, blue and alpha in that order, matching the
	 * four-float overload.
	 */
	public void SetUniform_TextureColor(Vec4f color)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, color.X, color.Y, color.Z, color.W);
	}
	
	/**
	 * Writes start and end opacity in one call; both values stay in the current program until they
	 * are overwritten.
	 */
	public void SetUniform_TrackOpacity(float opacityAtStart, float opacityAtEnd)
	{
		GLES20.glUniform1f(uniformLocation_OpacityAtStart, opacityAtStart);
		GLES20.glUniform1f(uniformLocation_OpacityAtEnd, opacityAtEnd);
	}
}
