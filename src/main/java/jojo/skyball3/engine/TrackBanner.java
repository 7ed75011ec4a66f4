/*
 * Holds a banner's texture and an optional vertex buffer; the four constants are ids for the
 * banner kinds.
 */
package jojo.skyball3.engine;

import jojo.skyball3.texture.Texture;

public class TrackBanner
{
	public static final int BANNER_LAST_GO = 0;
	public static final int BANNER_BEST_DISTANCE = 1;
	public static final int BANNER_AVERAGE_DISTANCE = 2;
	public static final int BANNER_START = 3;
	
	//rendering res
	public VertexBuffer mVertexBuffer = null;
	public Texture mTexture;
	
	public TrackBanner(Texture texture)
	{
		mTexture = texture;
	}
}
