/*
 * Wraps a textured program with position and texture coordinate attributes, one combined matrix
 * and a sampler uniform. Initialize links through the base class, then resolves the locations and
 * throws if a lookup check fails. The two setters write into the program in use, so
 * glUseProgram(_program) must run first.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;

public class ShaderSimpleTexture extends Shader
{
	public int attributeLocation_Position;
	public int attributeLocation_TexCoord;

	public int uniformLocation_MatrixViewProj;
	public int uniformLocation_TextureSampler;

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
		if (uniformLocation_MatrixViewProj < 0)
			throw new Exception("ShaderSimpleTexture: u_texture uniform not found");

	}

	public void SetUniform_MatrixViewProj(float[] viewproj4x4)
	{
		// Uploads 16 floats from index 0 as one column-major matrix, untransposed.
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixViewProj, 1, false, viewproj4x4, 0);
	}

	public void SetUniform_TextureSampler(int texturesampler)
	{
		// Takes a texture unit index, not a texture object name.
		GLES20.glUniform1i(uniformLocation_TextureSampler, texturesampler);
	}

}
