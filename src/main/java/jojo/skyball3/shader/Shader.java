/*
 * Base class for the GLSL program wrappers. Initialize reads a vertex and a fragment source from
 * two raw resources. createProgram then compiles each one through loadShader, links them into one
 * program and keeps the three GL handles in public fields. Subclasses override Initialize, call it
 * first and then look up locations on _program, so _program must be linked before any lookup.
 * Every GL call here needs a current GLES 2.0 context on the calling thread. Read errors come out
 * wrapped in a single Exception, while compile and link errors leave createProgram unwrapped.
 */
package jojo.skyball3.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jojo.skyball3.framework.AppSettings;

public class Shader
{
	/**
	 * Linked program handle. It is 0 until Initialize succeeds, and it is set back to 0 after a
	 * failed link.
	 */
	public int	_program;
	public int	_vertexShader;
	public int	_pixelShader;

	public Shader()
	{
		
	}
	
	public void Initialize(int vID, int fID, Context c) throws Exception
	{
		StringBuffer vertex = new StringBuffer();
		StringBuffer fragment = new StringBuffer();

		String read;
		InputStream inputStreamVS = null, inputStreamPS = null;
		try
		{
			inputStreamVS = c.getResources().openRawResource(vID);
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStreamVS));
			read = in.readLine();
			while (read != null)
			{
				vertex.append(read + "\n");
				read = in.readLine();
			}
			// Drops the newline added after the last line. On an empty resource the buffer is
			// empty, so this throws, and the catch below turns that into the read error.
			vertex.deleteCharAt(vertex.length() - 1);

			inputStreamPS = c.getResources().openRawResource(fID);
			in = new BufferedReader(new InputStreamReader(inputStreamPS));
			read = in.readLine();
			while (read != null)
			{
				fragment.append(read + "\n");
				read = in.readLine();
			}
			fragment.deleteCharAt(fragment.length() - 1);
		}
		catch (Exception e)
		{
			throw new Exception("ERROR-readingShader: Could not read shader: " + e.getLocalizedMessage());
		}
		finally
		{
			// Errors while closing are swallowed, so they can neither replace the read error nor
			// stop program creation.
			try
			{
				if(inputStreamVS  != null) inputStreamVS.close();
				if(inputStreamPS  != null) inputStreamPS.close();
			}
			catch(Exception e)
			{}
		}
		// Runs after the streams are closed and outside the try, so compile and link exceptions
		// keep their own messages.
		createProgram(vertex.toString(), fragment.toString());
	}

	private void createProgram(String vertexShader, String fragmentShader) throws Exception
	{

		_vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		if (_vertexShader == 0)
			throw new Exception("Could not load vertex shader: " + vertexShader);

		_pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		if (_pixelShader == 0)
			throw new Exception("Could not load fragment shader: " + fragmentShader);

		_program = GLES20.glCreateProgram();
		if (_program == 0)
			throw new Exception("Could not create shader progam");

		GLES20.glAttachShader(_program, _vertexShader);
		GLES20.glAttachShader(_program, _pixelShader);
		GLES20.glLinkProgram(_program);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(_program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] != GLES20.GL_TRUE)
		{
			GLES20.glDeleteProgram(_program);
			_program = 0;
			throw new Exception("Could not link shader progam");
		}
	}

	/**
	 * Returns a compiled shader handle, or 0 when creation or compilation fails. On a compile
	 * failure it logs the source and the driver's info log, then deletes the shader object.
	 */
	private int loadShader(int shaderType, String source)
	{
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0)
		{
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0)
			{
				Log.e(AppSettings.AppName, "Could not compile shader: " + source);
				Log.e(AppSettings.AppName, GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * Throws with the op name and the numeric code when glGetError reports a pending error;
	 * reading it also clears that error flag.
	 */
	private void checkGlError(String op)
	{
		int error = GLES20.glGetError();
		if (error != 0)
			throw new RuntimeException(op + ": glError " + error);
	}
}
