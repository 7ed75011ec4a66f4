/*
 * Starts the game under Robolectric with GLES20 swapped for RecordingGLES20, then checks what each
 * resource became once loaded. The shadow files shader sources and the attribute and uniform names
 * by shader or program id, and texture uploads under whichever texture was bound last. A texture's
 * levels are therefore found only if it was bound just before they were sent. Each test builds a
 * StartedGame, which creates the activity and GL surface and runs frames past the splash, then
 * reads menu fields, dialog views or those records.
 */
package jojo.skyball3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTypeface;

import android.app.Dialog;
import android.opengl.GLES20;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.framework.R;
import jojo.skyball3.shader.Shader;
import jojo.skyball3.texture.Texture;

/**
 * The game's own loading of each kind of resource: a string filled in by the objectives, the quit
 * dialog's layout, a texture's pixels and a shader's source as handed to GL, and the label font.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourcesTest.RecordingGLES20.class)
public class ResourcesTest
{
	/**
	 * Robolectric's GLES20 that also notes what reaches GL: each shader's source, the names looked
	 * up in each program, and the sizes and bytes of each texture level uploaded.
	 */
	@Implements(GLES20.class)
	public static class RecordingGLES20 extends ShadowGLES20
	{
		static Map<Integer, String> sources = new HashMap<Integer, String>();
		static Map<Integer, List<String>> attributes = new HashMap<Integer, List<String>>();
		static Map<Integer, List<String>> uniforms = new HashMap<Integer, List<String>>();
		static Map<Integer, List<int[]>> levelSizes = new HashMap<Integer, List<int[]>>();
		static Map<Integer, byte[]> levelZeroBytes = new HashMap<Integer, byte[]>();
		/**
		 * Last id passed to glBindTexture; glTexImage2D files its records under this id, so the
		 * test rebinds the texture it wants before reading them.
		 */
		static int boundTexture;

		/**
		 * Robolectric calls this between tests, so records left by one test's startup never reach
		 * the next test's lookups.
		 */
		@Resetter
		public static void Reset()
		{
			sources.clear();
			attributes.clear();
			uniforms.clear();
			levelSizes.clear();
			levelZeroBytes.clear();
			boundTexture = 0;
		}

		@Implementation
		protected static void glShaderSource( int shader, String source )
		{
			sources.put( shader, source );
		}

		@Implementation
		protected static int glGetAttribLocation( int program, String name )
		{
			attributes.computeIfAbsent( program, k -> new ArrayList<String>() ).add( name );
			// Every name gets location 0; the tests only use which names were asked for, not where
			// they live.
			return 0;
		}

		@Implementation
		protected static int glGetUniformLocation( int program, String name )
		{
			uniforms.computeIfAbsent( program, k -> new ArrayList<String>() ).add( name );
			return 0;
		}

		@Implementation
		protected static void glBindTexture( int target, int texture )
		{
			boundTexture = texture;
		}

		@Implementation
		protected static void glTexImage2D( int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels )
		{
			levelSizes.computeIfAbsent( boundTexture, k -> new ArrayList<int[]>() ).add( new int[] { level, width, height } );
			// Only level 0 keeps its bytes, for comparison with the image file; smaller levels
			// record just their level and size.
			if ( level == 0 )
			{
				// Copies from a duplicate rewound to 0, so the whole upload is read while the
				// caller's buffer position stays where it was.
				ByteBuffer bytes = ((ByteBuffer) pixels).duplicate();
				bytes.rewind();
				byte[] copy = new byte[bytes.remaining()];
				bytes.get( copy );
				levelZeroBytes.put( boundTexture, copy );
			}
		}
	}

	@Test
	public void mainTitleShowsTheStageObjectivesWithTheirValuesFilledIn()
	{
		// Stage index 4 gives: 500 points before 300 m, bump 2 balls, invite a friend (LevelObjective's rules).
		RuntimeEnvironment.getApplication().getSharedPreferences( "SkyBallActivity", 0 ).edit().putInt( "PlayerCurrentStage", 4 ).commit();
		// The stage is saved before StartedGame so that the menu built during startup reads it.
		MainMenu menu = new StartedGame().menu;

		// The label counts from 1, so saved index 4 is shown as "Stage 5".
		assertEquals( "Stage 5", new String( menu.containerMainTitle_objectiveStageLabel.buttonText ) );
		assertEquals( "score 500 points before 300 meters", new String( menu.containerMainTitle_objectiveLabel[0].buttonText ) );
		assertEquals( "bump 2 balls in one race", new String( menu.containerMainTitle_objectiveLabel[1].buttonText ) );
		assertEquals( "invite a friend from the leaderboard", new String( menu.containerMainTitle_objectiveLabel[2].buttonText ) );
	}

	@Test
	public void quitDialogShowsItsLayoutAndOkQuits()
	{
		// The quit question in dialog_text_ok_cancel's views, the app's label from the manifest, and OK ending the activity.
		StartedGame started = new StartedGame();
		started.menu.ShowQuitAppDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );

		TextView text = (TextView) dialog.findViewById( R.id.text );
		TextView appName = (TextView) dialog.findViewById( R.id.textAppName );
		Button ok = (Button) dialog.findViewById( R.id.Ok );
		Button cancel = (Button) dialog.findViewById( R.id.Cancel );
		assertEquals( started.activity.getString( R.string.question_quit_the_game ), text.getText().toString() );
		assertEquals( started.activity.getString( R.string.app_name ), appName.getText().toString() );
		assertEquals( View.VISIBLE, cancel.getVisibility() );

		ok.performClick();
		// Runs what the OK click left queued on the main looper before isFinishing is read.
		ShadowLooper.idleMainLooper();
		assertTrue( started.activity.isFinishing() );
	}

	@Test
	public void textureShaderAndFontReachWhatDrawsThem() throws Exception
	{
		MainMenu menu = new StartedGame().menu;

		// The ball's texture: level 0 holds sphere1.png's pixels as R,G,B,A bytes, and the mipmaps go down to 1x1.
		Texture ball = menu.mTexturesLibrary.mEntityTexture;
		// Goes through the shadow's glBindTexture, so boundTexture becomes the ball texture's id
		// for the lookups below.
		ball.BindTexture( null );
		BufferedImage image;
		try ( InputStream in = menu.mainActivity.getResources().openRawResource( R.drawable.sphere1 ) )
		{
			image = ImageIO.read( in );
		}
		int w = image.getWidth(), h = image.getHeight();
		byte[] expected = new byte[w * h * 4];
		for ( int i = 0; i < w * h; i++ )
		{
			// getRGB packs a pixel as ARGB; it is unpacked to R,G,B,A, e.g. 0x80FF2010 gives bytes
			// FF,20,10,80.
			int argb = image.getRGB( i % w, i / w );
			expected[i * 4]     = (byte) (argb >> 16);
			expected[i * 4 + 1] = (byte) (argb >> 8);
			expected[i * 4 + 2] = (byte) argb;
			expected[i * 4 + 3] = (byte) (argb >>> 24);
		}
		assertArrayEquals( expected, RecordingGLES20.levelZeroBytes.get( RecordingGLES20.boundTexture ) );
		List<int[]> levels = RecordingGLES20.levelSizes.get( RecordingGLES20.boundTexture );
		// Levels are recorded in upload order, so the last entry is the smallest mipmap; 1x1 shows
		// the chain went all the way down.
		int[] last = levels.get( levels.size() - 1 );
		// Each entry is {level, width, height}, so index 1 of the first entry is level 0's width.
		assertEquals( w, levels.get( 0 )[1] );
		assertEquals( 1, last[1] );
		assertEquals( 1, last[2] );

		// The Phong shader: every attribute it looks up is declared in its vertex source, every uniform in one of its sources.
		Shader phong = menu.mShaderLibrary.shaderPhong;
		String vertex = RecordingGLES20.sources.get( phong._vertexShader );
		String both = vertex + "\n" + RecordingGLES20.sources.get( phong._pixelShader );
		assertTrue( RecordingGLES20.attributes.get( phong._program ).contains( "a_position" ) );
		for ( String name : RecordingGLES20.attributes.get( phong._program ) )
			assertTrue( name, Pattern.compile( "\\battribute\\b[^;]*\\b" + name + "\\s*;" ).matcher( vertex ).find() );
		for ( String name : RecordingGLES20.uniforms.get( phong._program ) )
			assertTrue( name, Pattern.compile( "\\buniform\\b[^;]*\\b" + name + "\\s*;" ).matcher( both ).find() );

		// The labels' font: made from the asset fonts/forte.ttf, which is a TrueType font with a character map.
		String fontAsset = ((ShadowTypeface) Shadow.extract( menu.mFont )).getFontDescription().getFamilyName();
		assertEquals( "fonts/forte.ttf", fontAsset );
		try ( DataInputStream font = new DataInputStream( menu.mainActivity.getAssets().open( fontAsset ) ) )
		{
			// 0x00010000 is the sfnt version number of a font with TrueType outlines.
			assertEquals( 0x00010000, font.readInt() );
			int countTables = font.readUnsignedShort();
			// Skips searchRange, entrySelector and rangeShift, which end the 12-byte header.
			font.skipBytes( 6 );
			String tags = "";
			for ( int i = 0; i < countTables; i++ )
			{
				// Each table record is 16 bytes: a 4-byte tag, then checksum, offset and length.
				byte[] record = new byte[16];
				font.readFully( record );
				tags += new String( record, 0, 4, "US-ASCII" ) + " ";
			}
			// cmap maps characters to glyph ids and glyf holds the glyph outlines; the tag list is
			// the failure message.
			assertTrue( tags, tags.contains( "cmap" ) && tags.contains( "glyf" ) );
		}
	}
}
