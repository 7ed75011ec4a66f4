package jojo.skyball3.engine;

import java.nio.FloatBuffer;

/**
 * bufferId 0 means no GL buffer has been generated, since GL never returns 0 as a buffer name.
 */
class CustomVertexBufferInfo
{
	// Vertex buffer data
	public FloatBuffer buffer = null;
	
	// VBO related variables
	public int bufferId = 0;
}
