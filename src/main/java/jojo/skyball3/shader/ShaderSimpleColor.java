/*
 * Wraps a program that takes a per-vertex position and color plus one combined matrix. Initialize
 * links through the base class, then resolves the three locations and throws on any that is
 * missing. SetUniform_MatrixViewProj uploads 16 column-major floats to the program currently in
 * use.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;

public class ShaderSimpleColor extends Shader
{
	public int attributeLocation_Position;
	public int attributeLocation_Color;

	public int uniformLocation_MatrixViewProj;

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
			throw new Exception("ShaderSimpleColor: a_position attribute not found");

		attributeLocation_Color = GLES20.glGetAttribLocation(_program, "a_color");
		if (attributeLocation_Color < 0)
			throw new Exception("ShaderSimpleColor: a_color attribute not found");

		// Get the uniform locations
		uniformLocation_MatrixViewProj = GLES20.glGetUniformLocation(_program, "u_mvpMatrix");
		if (uniformLocation_MatrixViewProj < 0)
			throw new Exception("ShaderSimpleColor: u_mvpMatrix uniform not found");

	}

	public void SetUniform_MatrixViewProj(float[] viewproj4x4)
	{
		// The matrix is not transposed, as GLES 2.0 requires.
		GLES20.glUniformMatrix4fv(uniformLocation_MatrixViewProj, 1, false, viewproj4x4, 0);
	}

}
