package jojo.skyball3.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.VertexBuffer;
import jojo.skyball3.texture.Texture;

/**
 * Draws short strings (labels) into one bitmap, left to right in rows, and keeps for each label its
 * size in pixels and its quad in a shared vertex buffer. The bitmap is then uploaded as one opengl
 * texture and each label is drawn with its own 4 indices.
 */
public class LabelMaker
{
	/**
	 * One string drawn in the bitmap. width and height are in bitmap pixels and include the stroke,
	 * so the quad shows the whole outline; the label is also advanced by width when a text is written.
	 */
	public static class Label
	{
		public float width;
		public float height;
		
		//First index of this label's quad in the index buffer (4 indices, triangle strip).
		public int vertexBufferOffset;
		
		//Label rectangle in the bitmap as texture coordinates, 0 to 1. Min is the top left corner.
		public float texCoordMinX;
		public float texCoordMinY;
		public float texCoordMaxX;
		public float texCoordMaxY;
	}
	
	//Free pixels kept between two labels (and two rows) so that the texture filtering and the
	//downscaled levels do not bleed one character into its neighbour.
	private static final int LABEL_SPACING = 4;
	
	private boolean mFullColor;
	private int mBitmapWidth;
	private int mBitmapHeight;
	
	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private ArrayList<Label> mLabels = null;
	
	//Where the next label goes in the bitmap, and the tallest label of the current row.
	private int mCurrentX;
	private int mCurrentY;
	private int mCurrentRowHeight;
	
	private boolean mGeneralDownscaledTexture = false;
	
	public Texture mTexture = null;
	public VertexBuffer mVertexBuffer = null;
	
	/**
	 * aFullColor true gives an ARGB_8888 bitmap, so a stroke keeps its own color; false gives an
	 * ALPHA_8 bitmap where only the coverage is kept.
	 */
	public LabelMaker(boolean aFullColor, int aBitmapWidth, int aBitmapHeight)
	{
		mFullColor = aFullColor;
		mBitmapWidth = aBitmapWidth;
		mBitmapHeight = aBitmapHeight;
	}
	
	public void initialize()
	{
		mLabels = new ArrayList<Label>();
		mTexture = new Texture();
		mVertexBuffer = new VertexBuffer();
	}
	
	/**
	 * Creates an empty (transparent) bitmap of the size given to the constructor and starts
	 * placing at its top left corner.
	 */
	public void beginAdding()
	{
		Bitmap.Config config = mFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8;
		mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, config);
		mCanvas = new Canvas(mBitmap);
		mBitmap.eraseColor(0);
		
		mLabels.clear();
		mCurrentX = 0;
		mCurrentY = 0;
		mCurrentRowHeight = 0;
	}
	
	/**
	 * Draws aText with aLabelStroke (may be null) then aLabelPaint on top, so the fill covers the
	 * inner half of the stroke. The label width is the text advance and its height the font
	 * ascent plus descent, both enlarged by half the stroke width on each side.
	 * Returns the new label's index, or -1 when it does not fit in what is left of the bitmap.
	 */
	public int add(String aText, Paint aLabelPaint, Paint aLabelStroke)
	{
		int strokePadding = 0;
		if (aLabelStroke != null)
		{
			strokePadding = (int)Math.ceil(aLabelStroke.getStrokeWidth() * 0.5f);
		}
		
		Paint.FontMetrics fontMetrics = aLabelPaint.getFontMetrics();
		int labelWidth = (int)Math.ceil(aLabelPaint.measureText(aText)) + 2 * strokePadding;
		int labelHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2 * strokePadding;
		
		//Next row when the label does not fit in what is left of the current row.
		if (mCurrentX + labelWidth > mBitmapWidth)
		{
			mCurrentX = 0;
			mCurrentY += mCurrentRowHeight + LABEL_SPACING;
			mCurrentRowHeight = 0;
		}
		
		if (labelWidth > mBitmapWidth || mCurrentY + labelHeight > mBitmapHeight)
		{//Bitmap is full.
			return -1;
		}
		
		int x = mCurrentX;
		int y = mCurrentY;
		float baseline = y + strokePadding - fontMetrics.ascent;
		
		//Clipped to its own rectangle so a glyph reaching past its advance cannot draw on a neighbour.
		mCanvas.save();
		mCanvas.clipRect(x, y, x + labelWidth, y + labelHeight);
		if (aLabelStroke != null)
		{
			mCanvas.drawText(aText, x + strokePadding, baseline, aLabelStroke);
		}
		mCanvas.drawText(aText, x + strokePadding, baseline, aLabelPaint);
		mCanvas.restore();
		
		Label label = new Label();
		label.width = labelWidth;
		label.height = labelHeight;
		label.vertexBufferOffset = mLabels.size() * 4;
		label.texCoordMinX = (float)x / mBitmapWidth;
		label.texCoordMinY = (float)y / mBitmapHeight;
		label.texCoordMaxX = (float)(x + labelWidth) / mBitmapWidth;
		label.texCoordMaxY = (float)(y + labelHeight) / mBitmapHeight;
		mLabels.add(label);
		
		mCurrentX += labelWidth + LABEL_SPACING;
		if (labelHeight > mCurrentRowHeight)
		{
			mCurrentRowHeight = labelHeight;
		}
		
		return mLabels.size() - 1;
	}
	
	public Label getLabel(int aLabelIndex)
	{
		return mLabels.get(aLabelIndex);
	}
	
	/**
	 * Builds one unit quad per label, (0,0) to (1,1) like the GUI quad, with the label's texture
	 * coordinates; the quad is placed and sized by the model view matrix when drawn.
	 * aGeneralDownscaledTexture true makes createSurfaceFromBitmap also upload the downscaled
	 * (mipmap) levels, as the characters are mostly drawn smaller than in the bitmap.
	 */
	public void endAdding(boolean aGeneralDownscaledTexture)
	{
		mGeneralDownscaledTexture = aGeneralDownscaledTexture;
		mCanvas = null;
		
		int labelCount = mLabels.size();
		mVertexBuffer.AllocateVertexBuffer(labelCount * 4, labelCount * 4, true, false, 0);
		
		for (int i = 0; i < labelCount; i++)
		{
			Label label = mLabels.get(i);
			int firstVertex = i * 4;
			
			mVertexBuffer.SetVertexBufferData(firstVertex, 0.0f, 0.0f, 0.0f);
			mVertexBuffer.SetTexCoordBufferData(firstVertex, label.texCoordMinX, label.texCoordMinY);
			mVertexBuffer.SetVertexBufferData(firstVertex + 1, 1.0f, 0.0f, 0.0f);
			mVertexBuffer.SetTexCoordBufferData(firstVertex + 1, label.texCoordMaxX, label.texCoordMinY);
			mVertexBuffer.SetVertexBufferData(firstVertex + 2, 0.0f, 1.0f, 0.0f);
			mVertexBuffer.SetTexCoordBufferData(firstVertex + 2, label.texCoordMinX, label.texCoordMaxY);
			mVertexBuffer.SetVertexBufferData(firstVertex + 3, 1.0f, 1.0f, 0.0f);
			mVertexBuffer.SetTexCoordBufferData(firstVertex + 3, label.texCoordMaxX, label.texCoordMaxY);
			
			//Same order as the GUI quad: 0,2,1,3 for a triangle strip.
			mVertexBuffer.mIndexBuffer.put(label.vertexBufferOffset, (char)firstVertex);
			mVertexBuffer.mIndexBuffer.put(label.vertexBufferOffset + 1, (char)(firstVertex + 2));
			mVertexBuffer.mIndexBuffer.put(label.vertexBufferOffset + 2, (char)(firstVertex + 1));
			mVertexBuffer.mIndexBuffer.put(label.vertexBufferOffset + 3, (char)(firstVertex + 3));
		}
	}
	
	/**
	 * Needs the current GL context. Uploads the bitmap as the texture and the quads as hardware
	 * buffers, then frees the bitmap, which is not needed anymore.
	 */
	public void createSurfaceFromBitmap(GL11 gl)
	{
		//Not uploaded as a plain "texture from string" when downscaled levels are wanted, since that
		//one only uses the full size level.
		mTexture.loadGLTextureFromBitmap(gl, mBitmap, !mGeneralDownscaledTexture, false, mGeneralDownscaledTexture, Texture.TEXTURE_WRAP_CLAMP);
		mVertexBuffer.GenerateHardwareBuffers(gl);
		
		ReleaseBitmap();
	}
	
	public void releaseSurface(GL11 gl)
	{
		mTexture.Release(gl);
		mVertexBuffer.ReleaseHardwareBuffers(gl);
	}
	
	/**
	 * Labels keep their sizes and texture coordinates; only the pixels are freed.
	 */
	public void ReleaseBitmap()
	{
		mCanvas = null;
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
