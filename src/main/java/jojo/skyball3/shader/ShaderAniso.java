/*
 * Wraps a program whose vertex input carries position, texture coordinate, normal, tangent and
 * binormal. It draws with separate model-view and projection matrices, a 3x3 view
 * inverse-transpose matrix, a sampler and a color. Initialize builds the program through the base
 * class, then looks up every location and throws on the first name the linked program does not
 * expose. The SetUniform methods write into whichever program is current, so the caller must run
 * glUseProgram(_program) before them. The attribute fields are only stored; nothing here binds
 * vertex data to them.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;

import jojo.utils.math.Vec4f;

public class ShaderAniso extends Shader
{
	/**
	 * Attribute indices from glGetAttribLocation; each one is non-negative once Initialize
	 * returns.
	 */
	public int attributeLocation_Position;
	public int attributeLocation_Normal;
	public int attributeLocation_Tangent;
	public int attributeLocation_Binormal;
	public int attributeLocation_TexCoord;

	public int uniformLocation_MatrixProjection;
	public int uniformLocation_MatrixModelView;
	public int uniformLocation_MatrixViewInverseTranspose;

	public int uniformLocation_TextureSampler; // ps
	public int uniformLocation_TextureColor; // ps

	@Override
	public void Initialize(int vID, int fID, Context c) throws Exception
	{
		// The base call has to come first, because the lookups below need the linked _program.
		super.Initialize(vID, fID, c);
		InitAttributesAndUniforms();

	}

	private void InitAttributesAndUniforms() throws Exception
	{
		// Get the attribute locations
		attributeLocation_Position = GLES20.glGetAttribLocation(_program, "a_position");
		// GLSL compilers drop inputs a shader never reads, so an attribute that is declared but
		// unused also reports -1 and fails here.
		if (attributeLocation_Position < 0)
			throw new Exception("ShaderTrack: a_position attribute not found");

		attributeLocation_TexCoord = GLES20.glGetAttribLocation(_program, "a_texCoord");
		if (attributeLocation_TexCoord < 0)
			throw new Exception("ShaderTrack: a_texCoord attribute not found");

		attributeLocation_Normal = GLES20.glGetAttribLocation(_program, "a_normal");
		if (attributeLocation_Normal < 0)
			throw new Exception("ShaderTrack: a_normal attribute not found");

		attributeLocation_Tangent = GLES20.glGetAttribLocation(_program, "a_tangent");
		if (attributeLocation_Tangent < 0)
			throw new Exception("ShaderTrack: a_tangent attribute not found");

		attributeLocation_Binormal = GLES20.glGetAttribLocation(_program, "a_binormal");
		if (attributeLocation_Binormal < 0)
			throw new Exception("ShaderTrack: a_binormal attribute not found");

		// Get the uniform locations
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
	}

	public void SetUniform_MatrixModelView(float[] modelview4x4)
	{
		// GLES 2.0 requires transpose to be false, so the 16 floats must already be in
		// column-major order.
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixModelView, 1, /*transpose*/false, modelview4x4, 0);
	}
	public void SetUniform_MatrixProjection(float[] projection4x4)
	{
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixProjection, 1, /*transpose*/false, projection4x4, 0);

	}
	public void SetUniform_MatrixViewInverseTranspose(float[] viewinverse3x3)
	{
		// Uploads a 3x3 matrix, so the array needs at least nine floats in column-major order.
		GLES20.glUniformMatrix3fv(uniformLocation_MatrixViewInverseTranspose, 1, /*transpose*/false, viewinverse3x3, 0);
	}

	public void SetUniform_TextureSampler(int texturesampler)
	{
		// Takes a texture unit index, for example 0 for GL_TEXTURE0, not a texture object name.
		GLES20.glUniform1i(uniformLocation_TextureSampler, texturesampler);
	}
	public void SetUniform_TextureColor(float R, float G, float B, float A)
	{
		GLES20.glUniform4f(uniformLocation_TextureColor, R, G, B, A);
	}
	public void SetUniform_TextureColor(Vec4f color)
	{
		// Maps X, Y, Z and W onto the R, G, B and A components of u_color.
		GLES20.glUniform4f(uniformLocation_TextureColor, color.X, color.Y, color.Z, color.W);
	}

}
