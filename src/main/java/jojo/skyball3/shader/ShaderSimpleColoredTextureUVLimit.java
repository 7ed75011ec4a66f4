/*
 * Uses the same inputs as the plain colored-texture program, plus four float uniforms:
 * uvlimit_Umin, uvlimit_Umax, uvlimit_Vmin and uvlimit_Vmax. Initialize compiles and links through
 * the base class, then resolves all nine locations and throws on the first one missing. The
 * setters write into the program currently in use, so glUseProgram(_program) must come first.
 * Uniform values then stay in that program until they are overwritten.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;

import jojo.utils.math.Vec4f;

public class ShaderSimpleColoredTextureUVLimit extends Shader
{
	public int attributeLocation_Position;
	public int attributeLocation_TexCoord;

	public int uniformLocation_MatrixViewProj;
	public int uniformLocation_TextureSampler;
	public int uniformLocation_TextureColor;
	/**
	 * These are four separate scalar uniforms rather than one vector, so each bound has its own
	 * location.
	 */
	public int uniformLocation_UVLimitUMin;
	public int uniformLocation_UVLimitUMax;
	public int uniformLocation_UVLimitVMin;
	public int uniformLocation_UVLimitVMax;

	@Override
	public void Initialize(int vID, int fID, Context c) throws Exception
	{
		super.Initialize(vID, fID, c);
		InitAttributesAndUniforms();

	}

	private void InitAttributesAndUniforms() throws Exception
	{
		// Get the attribute locations
		attributeLocation_Position = GLES20.glGetAttribLocation(_program, "a_position");
		if (attributeLocation_Position < 0)
			throw new Exception("ShaderSimpleTexture: a_position attribute not found");

		attributeLocation_TexCoord = GLES20.glGetAttribLocation(_program, "a_texCoord");
		if (attributeLocation_TexCoord < 0)
			throw new Exception("ShaderSimpleTexture: a_texCoord attribute not found");

		// Get the uniform locations
		uniformLocation_MatrixViewProj = GLES20.glGetUniformLocation(_program, "u_mvpMatrix");
		if (uniformLocation_MatrixViewProj < 0)
			throw new Exception("ShaderSimpleTexture: u_mvpMatrix uniform not found");

		uniformLocation_TextureSampler = GLES20.glGetUniformLocation(_program, "u_texture");
		if (uniformLocation_TextureSampler < 0)
			throw new Exception("ShaderSimpleTexture: u_texture uniform not found");

		uniformLocation_TextureColor = GLES20.glGetUniformLocation(_program, "u_color");
		if (uniformLocation_TextureColor < 0)
			throw new Exception("ShaderSimpleTexture: u_color uniform not found");

		// The uniform names must match the shader source exactly, including case.
		uniformLocation_UVLimitUMin = GLES20.glGetUniformLocation(_program, "uvlimit_Umin");
		if (uniformLocation_UVLimitUMin < 0)
			throw new Exception("ShaderSimpleTexture: uvlimit_Umin uniform not found");

		uniformLocation_UVLimitUMax = GLES20.glGetUniformLocation(_program, "uvlimit_Umax");
		if (uniformLocation_UVLimitUMax < 0)
			throw new Exception("ShaderSimpleTexture: uvlimit_Umax uniform not found");

		uniformLocation_UVLimitVMin = GLES20.glGetUniformLocation(_program, "uvlimit_Vmin");
		if (uniformLocation_UVLimitVMin < 0)
			throw new Exception("ShaderSimpleTexture: uvlimit_Vmin uniform not found");

		uniformLocation_UVLimitVMax = GLES20.glGetUniformLocation(_program, "uvlimit_Vmax");
		if (uniformLocation_UVLimitVMax < 0)
			throw new Exception("ShaderSimpleTexture: uvlimit_Vmax uniform not found");

	}

	public void SetUniform_MatrixViewProj(float[] viewproj4x4)
	{
		// GLES 2.0 needs transpose to be false, so the 16 floats must be column-major.
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixViewProj, 1, false, viewproj4x4, 0);
	}

	public void SetUniform_TextureSampler(int texturesampler)
	{
		// Takes a texture unit index, not a texture object name.
		GLES20.glUniform1i(uniformLocation_TextureSampler, texturesampler);
	}

	public void SetUniform_TextureColor(float R, float G, float B, float A)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, R, G, B, A);
	}

	public void SetUniform_TextureColor(Vec4f color)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, color.X, color.Y, color.Z, color.W);
	}

	public void SetUniform_UVLimit(float umin, float umax, float vmin, float vmax)
	{
		// Sets all four bounds at once. For example, SetUniform_UVLimit(0f, 0.5f, 0f, 1f) writes
		// 0, 0.5, 0 and 1 to the U min, U max, V min and V max uniforms, in that order.
		GLES20.glUniform1f(uniformLocation_UVLimitUMin, umin);
		GLES20.glUniform1f(uniformLocation_UVLimitUMax, umax);
		GLES20.glUniform1f(uniformLocation_UVLimitVMin, vmin);
		GLES20.glUniform1f(uniformLocation_UVLimitVMax, vmax);
	}
	/**
	 * Changes one bound and leaves the other three as last set on this program.
	 */
	public void SetUniform_UVLimitUMin(float umin)
	{
		GLES20.glUniform1f(uniformLocation_UVLimitUMin, umin);
	}
	public void SetUniform_UVLimitUMax(float umax)
	{
		GLES20.glUniform1f(uniformLocation_UVLimitUMax, umax);
	}
	public void SetUniform_UVLimitVMin(float vmin)
	{
		GLES20.glUniform1f(uniformLocation_UVLimitVMin, vmin);
	}
	public void SetUniform_UVLimitVMax(float vmax)
	{
		GLES20.glUniform1f(uniformLocation_UVLimitVMax, vmax);
	}
}
