/*
 * Wraps the GL ES 2.0 program for an experience gauge. After the base Shader builds the program,
 * Initialize resolves two vertex attributes and five uniforms, throwing on the first one that is
 * absent or inactive. Callers then feed a combined matrix, a texture unit, a tint colour, a gauge
 * colour and a fill ratio through the setters. The setters write into whatever program is current,
 * so this one must be in use first.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;

import jojo.utils.math.Vec4f;

public class ShaderXPGauge extends Shader
{
	public int attributeLocation_Position;
	public int attributeLocation_TexCoord;
		
	public int uniformLocation_MatrixViewProj;
	public int uniformLocation_TextureSampler;
	public int uniformLocation_TextureColor;
	public int uniformLocation_GaugeColor;
	public int uniformLocation_XPGaugeRatioFullEmpty;
	
	public ShaderXPGauge()
	{
	}



	@Override
	public void Initialize(int vertexShaderId, int fragmentShaderId, Context context) throws Exception
	{
		super.Initialize(vertexShaderId, fragmentShaderId, context);
		InitAttributesAndUniforms();
	}
	
	private void InitAttributesAndUniforms() throws Exception
	{
		attributeLocation_Position = GLES20.glGetAttribLocation(_program, "a_position");
		if (attributeLocation_Position < 0)
			throw new Exception("ShaderXPGauge: a_position attribute not found");

		attributeLocation_TexCoord = GLES20.glGetAttribLocation(_program, "a_texCoord");
		if (attributeLocation_TexCoord < 0)
			throw new Exception("ShaderXPGauge: a_texCoord attribute not found");



		// A single combined matrix replaces the separate model-view and projection uniforms, so
		// any multiplication happens on the CPU before SetUniform_MatrixViewProj is called.
		uniformLocation_MatrixViewProj = GLES20.glGetUniformLocation(_program, "u_mvpMatrix");
		if (uniformLocation_MatrixViewProj < 0)
			throw new Exception("ShaderXPGauge: u_mvpMatrix uniform not found");
		
		uniformLocation_TextureSampler = GLES20.glGetUniformLocation(_program, "u_texture");
		if (uniformLocation_TextureSampler < 0)
			throw new Exception("ShaderXPGauge: u_texture uniform not found");
		
		uniformLocation_TextureColor = GLES20.glGetUniformLocation(_program, "u_color");
		if (uniformLocation_TextureColor < 0)
			throw new Exception("ShaderXPGauge: u_color uniform not found");
		
		uniformLocation_GaugeColor = GLES20.glGetUniformLocation(_program, "u_gaugecolor");
		if (uniformLocation_GaugeColor < 0)
			throw new Exception("ShaderXPGauge: u_gaugecolor uniform not found");
		
		uniformLocation_XPGaugeRatioFullEmpty = GLES20.glGetUniformLocation(_program, "XPGauge_RatioFullEmpty");
		if (uniformLocation_XPGaugeRatioFullEmpty < 0)
			throw new Exception("ShaderXPGauge: XPGauge_RatioFullEmpty uniform not found");
	}
	
	
	
	public void SetUniform_MatrixViewProj(float[] mat44)
	{
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixViewProj, 1, false, mat44, 0);
	}
	
		
	/**
	 * sampleID is a texture unit index (0 for GL_TEXTURE0), not a texture object name.
	 */
	public void SetUniform_TextureSampler(int sampleID)
	{
		GLES20.glUniform1i(uniformLocation_TextureSampler, sampleID);
	}

	public void SetUniform_TextureColor(float R, float G, float B, float A)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, R, G, B, A);
	}
	
	public void SetUniform_TextureColor(Vec4f color)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, color.X, color.Y, color.Z, color.W);
	}
	
	public void SetUniform_GaugeColor(float R, float G, float B, float A)
	{
		GLES20.glUniform4f(uniformLocation_GaugeColor, R, G, B, A);
	}
	
	/**
	 * Sends X, Y, Z and W as red, green, blue and alpha, the same order as the four-float
	 * overload.
	 */
	public void SetUniform_GaugeColor(Vec4f color)
	{
		GLES20.glUniform4f(uniformLocation_GaugeColor, color.X, color.Y, color.Z, color.W);
	}
	
	/**
	 * The ratio goes to the shader unchanged, with no clamping or range check, so callers must
	 * pass the value the shader expects.
	 */
	public void SetUniform_XPGaugeRatioFullEmpty(float ratio)
	{
		GLES20.glUniform1f(uniformLocation_XPGaugeRatioFullEmpty, ratio);
	}
}
