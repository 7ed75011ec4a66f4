package jojo.skyball3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Paint;

import jojo.skyball3.StartedGame;
import jojo.skyball3.engine.MainMenu;

/**
 * The menus' text: LabelAscii's characters drawn by LabelMaker into one bitmap, then written letter
 * after letter. The host's Canvas (Robolectric's legacy graphics, the only ones on every host) draws
 * no pixels and measures every character as 1 pixel wide with no height, so pixels are not checked
 * and widths are checked against the host's own measure.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelAsciiTest
{
	// The stroke LabelAscii gives its outline paint; LabelMaker adds half of it on each side.
	private static final float STROKE_WIDTH = 4.0f;

	@Test
	public void menuTextIsWrittenLetterAfterLetterAtTheGlyphWidths()
	{
		MainMenu menu = new StartedGame().menu;
		LabelAscii labels = menu.mLabelAscii;

		// Each label is as wide as its glyph's advance in the menu's font, plus the stroke.
		Paint paint = new Paint();
		paint.setTextSize( 90.0f );
		paint.setTypeface( menu.mFont );
		for ( char c : "Wi!".toCharArray() )
			assertEquals( "width of " + c, (float) Math.ceil( paint.measureText( String.valueOf( c ) ) ) + STROKE_WIDTH, labels.GetCharacterWidth( c ), 0 );

		// Written 20 high from (100, 50): each letter scaled by 20 / character height and the pen moved on by it.
		float ratio = 20.0f / labels.GetCharacterHeight();
		labels.WriteText( null, menu.mShaderLibrary.shaderSimpleColoredTexture, 100.0f, 50.0f, 20.0f, "Wi!".toCharArray(), 3 );
		float[] lastLetter = menu.mGui.mGuiQuadBis.mModelviewMatrix;
		assertEquals( 100.0f + (labels.GetCharacterWidth( 'W' ) + labels.GetCharacterWidth( 'i' )) * ratio, lastLetter[12], 1e-3f );
		assertEquals( 50.0f, lastLetter[13], 0 );
		assertEquals( labels.GetCharacterWidth( '!' ) * ratio, lastLetter[0], 1e-3f );
		assertEquals( 20.0f, lastLetter[5], 0 );
		assertEquals( labels.GetTotalWidth( "Wi!".toCharArray(), 3 ) * ratio, labels.GetScaledTextTotalWidth( "Wi!", 20.0f ), 1e-3f );
	}

	@Test
	public void charactersFillTheFirstBitmapOfTheDoublingSizesThatHoldsThemApart() throws Exception
	{
		LabelAscii labels = new StartedGame().menu.mLabelAscii;
		String ascii = LabelAscii.GetStringAsciiCharacters();
		String special = LabelAscii.GetStringSpecialAsciiCharacters();

		// Started at 16x16 so the host's small characters fill it: each full size fails, and the smaller side is doubled (width on a tie).
		int width = 16;
		int height = 16;
		while ( height <= 1024 && !labels.InitializeLabel( width, height, true ) )
		{
			if ( width <= height )
				width <<= 1;
			else
				height <<= 1;
		}
		labels.FindBestFitSize( 16, 1024, true );
		labels.createSurface( null );
		LabelMaker maker = labels.mLabelMaker;

		// Every character has its own label; one outside the set draws as 'X'.
		ArrayList<LabelMaker.Label> all = new ArrayList<LabelMaker.Label>();
		for ( char c : (ascii + special).toCharArray() )
		{
			LabelMaker.Label label = c < 256 ? labels.mLabelAsciiTab[c] : labels.mLabelUnicodTab.get( c );
			for ( LabelMaker.Label other : all )
				assertNotSame( "own label for " + c, other, label );
			all.add( label );

			// One height per paint: the menu's font for the first string, bold for the second.
			float sameHeight = ascii.indexOf( c ) >= 0 ? labels.GetCharacterHeight() : all.get( ascii.length() ).height;
			assertEquals( "height of " + c, sameHeight, label.height, 0 );
		}
		assertSame( labels.mLabelAsciiTab['X'], labels.mLabelAsciiTab['~'] );

		// Each label is a whole-pixel rectangle inside the bitmap, with free pixels between it and the others, and its quad shows that rectangle.
		FloatBuffer position = maker.mVertexBuffer.mFloatVertexBuffer;
		FloatBuffer texCoord = maker.mVertexBuffer.mFloatTexCoordBuffer;
		CharBuffer index = maker.mVertexBuffer.mIndexBuffer;
		for ( int i = 0; i < all.size(); i++ )
		{
			LabelMaker.Label label = all.get( i );
			float x = label.texCoordMinX * width;
			float y = label.texCoordMinY * height;
			assertTrue( "inside", x >= 0 && y >= 0 && label.texCoordMaxX <= 1 && label.texCoordMaxY <= 1 );
			assertEquals( Math.round( x ), x, 1e-3f );
			assertEquals( Math.round( y ), y, 1e-3f );
			assertEquals( label.width, (label.texCoordMaxX - label.texCoordMinX) * width, 1e-3f );
			assertEquals( label.height, (label.texCoordMaxY - label.texCoordMinY) * height, 1e-3f );
			for ( int j = 0; j < i; j++ )
			{
				LabelMaker.Label other = all.get( j );
				float gapX = 1.0f / width;
				float gapY = 1.0f / height;
				assertFalse( "touching", label.texCoordMinX < other.texCoordMaxX + gapX && other.texCoordMinX < label.texCoordMaxX + gapX
					&& label.texCoordMinY < other.texCoordMaxY + gapY && other.texCoordMinY < label.texCoordMaxY + gapY );
			}
			for ( int k = 0; k < 4; k++ )
			{
				int vertex = index.get( label.vertexBufferOffset + k );
				float quadX = position.get( vertex * 3 );
				float quadY = position.get( vertex * 3 + 1 );
				// Strip order of the GUI quad: (0,0), (0,1), (1,0), (1,1).
				assertEquals( k >> 1, quadX, 0 );
				assertEquals( k & 1, quadY, 0 );
				assertEquals( quadX == 0 ? label.texCoordMinX : label.texCoordMaxX, texCoord.get( vertex * 2 ), 0 );
				assertEquals( quadY == 0 ? label.texCoordMinY : label.texCoordMaxY, texCoord.get( vertex * 2 + 1 ), 0 );
			}
		}
	}
}
