/*
 * Draws the 2D overlay on top of the game scene with one textured-colour shader, orthographic
 * matrices and alpha blending. RenderGUI paints back to front: a full-screen fade, the start
 * countdown lights, a disturbance overlay, glass splits, the in-game info container with bonus
 * icons, the life-saving icon, pooled billboards, menu containers, the stage label and floating
 * "+N" labels. UpdateGUI moves and fades the billboards and counts down each label timer; the
 * Display... methods start those timers and store the text to show. Every quad reuses mGuiQuad,
 * the shared MainMenu.mTmpMatrix and the vertex buffer recorded in boundVertexBuffer, so text
 * drawing must unbind before and rebind after.
 */
package jojo.skyball3.gui;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.Billboard;
import jojo.skyball3.engine.CameraGlassSplit;
import jojo.skyball3.engine.Game;
import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.engine.VertexBuffer;
import jojo.skyball3.framework.R;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.utils.math.Common;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;

public class GUI
{
	public static final Vec4f	GUI_TEXT_COLOR_1			= new Vec4f(0.90f, 0.90f, 0.90f, 1.0f);
	
	public static final float		GUI_CONTAINER_FADE_FACTOR						= 0.15f;
	public static final float		GUI_CONTAINER_FADE_FACTOR_BOOSTER_SCREEN	= 0.3f;
	
	public static final Vec4f	UI_ScoreColor									= new Vec4f(0.55f, 0.10f, 0.10f, 1.0f);
	/**
	 * Tint for the multiplier, combo and score labels; the credits and life labels are drawn in
	 * plain white instead.
	 */
	public static final Vec4f	UI_AnimatedLabelColor							= new Vec4f(1.0f, 1.0f, 1.0f, 1.0f);
	
	
	/**
	 * Durations are in the same units as the timeElapsed passed to UpdateGUI. This one is shared
	 * by the credits, multiplier, combo and score labels; life and stage have their own.
	 */
	private final static float	ADDUP_ANIMATION_TIMING						= 2.80f;
	private final static float	LIFE_ADDUP_ANIMATION_TIMING						= 2.0f;
	private final static float	STAGE_NUMBER_ANIMATION_TIMING	= 1.5f;
	
	/**
	 * Repositioned before every quad draw; its mModelviewMatrix is combined with the ortho
	 * projection each time, so draws must not be interleaved with other users of it.
	 */
	public GuiQuadMatrix			mGuiQuad										= new GuiQuadMatrix();
	public GuiQuadMatrix		mGuiQuadBis										= new GuiQuadMatrix();
	/**
	 * Unit square with U going 0 to 1 left to right; the mirrorX copy has U reversed, 1 at x=0 and
	 * 0 at x=1.
	 */
	public VertexBuffer			mQuadVertexBuffer;
	public VertexBuffer			mQuadVertexBuffer_mirrorX;
	public MainMenu						mainMenu;
	public Vec3f							digitsColor										= new Vec3f(0, 0, 0);
	
	public float								fadeoutFactor									= 0.0f;										// alpha of the full screen fade overlay
	/**
	 * RGB of the full-screen overlay; its alpha comes separately from fadeoutFactor.
	 */
	public Vec3f								fadeOutColor									= new Vec3f(0, 0, 0);
	
	public boolean							displayCreditsAddUp						= false;									// display AddUp animation (when you pick up some credits diamond, you have some small animation that add to credits counter for visual effect)
	public float								creditsAddUpTiming						= 0.0f;										// timing for the addUp animation
	/**
	 * Set by DisplayCreditAddUpAnimation; RenderGUI draws it only while displayCreditsAddUp is
	 * true and the string is non-null.
	 */
	public char[]								creditsAddUpStringToDisplay		= null;										// credits value string to display

	public boolean							displayLifeAddUp						= false;									// display AddUp life animation
	public float								lifeAddUpTiming						= 0.0f;										// timing for the addUp animation
	public char[]								lifeAddUpStringToDisplay		= null;										// life value string to display
	
	public boolean							displayScoreMulpliplicatorAddUp						= false;									// display AddUp animation for mulitplicator increase
	public float								scoreMulpliplicatorAddUpTiming						= 0.0f;								// timing for the addUp animation
	public char[]								scoreMulpliplicatorAddUpStringToDisplay		= null;								// multiplicator value string to display

	
	public boolean							displayComboLevelAddUp						= false;									// display AddUp animation for combo increase
	public float								comboLevelAddUpTiming						= 0.0f;								// timing for the addUp animation
	public char[]								comboLevelAddUpStringToDisplay		= null;								// combo value display
	
	public boolean							displayScoreAddUp						= false;									// display AddUp animation for score increase
	public float								scoreAddUpTiming						= 0.0f;								// timing for the addUp animation
	public char[]								scoreAddUpStringToDisplay		= null;								// score value to display
	
	public boolean							displayStageNumberLabel					= false;								// display the stage number label animation
	public float								stageNumberLabelTiming						= 0.0f;								// timing for the stage number animation
	
	/**
	 * Scratch buffer for the free-hits counter; only the first one or two chars are written and
	 * read, fresh each frame.
	 */
	char[]											tabText												= new char[20];

	/**
	 * Fixed-size billboard pool: indexNextBillboardToUse walks it as a ring, and
	 * countActifBillboard is kept equal to the number of entries with actif set by
	 * GetNextBillboardToUse and RemoveBillboard.
	 */
	private final int					MAX_COUNT_BILLBOARDS = 30;
	private Billboard[]				billboards									= null;
	private int								indexNextBillboardToUse					= 0;
	private int								countActifBillboard							= 0;

	/**
	 * All 30 billboards are allocated here so that handing one out later never allocates; both
	 * quad buffers are built once as well.
	 */
	public GUI(MainMenu menu)
	{
		mainMenu = menu;
		billboards = new Billboard[MAX_COUNT_BILLBOARDS];
		for (int i = 0; i < MAX_COUNT_BILLBOARDS; i++)
			billboards[i] = new Billboard();
		indexNextBillboardToUse = 0;
		countActifBillboard = 0;
		
		mQuadVertexBuffer = CreateVertexBufferForUI(0, 1, 0, 1);
		mQuadVertexBuffer_mirrorX = CreateVertexBufferForUI(1, 0, 0, 1);
	}

	/**
	 * Builds a 4-vertex unit square in the z=0 plane with corners (0,0), (1,0), (0,1), (1,1). Each
	 * axis's texture coordinate runs from min to max, so passing min greater than max flips the
	 * image, as the mirrorX buffer does with (1,0).
	 */
	public static VertexBuffer CreateVertexBufferForUI(float textCoordMinX,float textCoordMaxX,float textCoordMinY,float textCoordMaxY)
	{
		VertexBuffer buffer = new VertexBuffer();
		buffer.AllocateVertexBuffer(4, 4, true, false, 0);
		buffer.SetVertexBufferData(0, 0.0f, 0.0f, 0.0f);
		buffer.SetTexCoordBufferData(0, textCoordMinX, textCoordMinY);
		buffer.SetVertexBufferData(1, 1.0f, 0.0f, 0.0f);
		buffer.SetTexCoordBufferData(1, textCoordMaxX, textCoordMinY);
		buffer.SetVertexBufferData(2, 0.0f, 1.0f, 0.0f);
		buffer.SetTexCoordBufferData(2, textCoordMinX, textCoordMaxY);
		buffer.SetVertexBufferData(3, 1.0f, 1.0f, 0.0f);
		buffer.SetTexCoordBufferData(3, textCoordMaxX, textCoordMaxY);
		// Index order 0,2,1,3 drawn as GL_TRIANGLE_STRIP gives the triangles (0,2,1) and (2,1,3),
		// which together cover the whole square.
		buffer.mIndexBuffer.put(0, (char) 0);
		buffer.mIndexBuffer.put(1, (char) 2);
		buffer.mIndexBuffer.put(2, (char) 1);
		buffer.mIndexBuffer.put(3, (char) 3);
		return buffer;
	}
	
	/**
	 * Round-robin hand-out. Once all 30 are active, it returns the slot handed out 30 calls
	 * earlier while it is still active, and the caller overwrites it. The count only rises when
	 * the slot was inactive, so it never exceeds 30.
	 */
	public Billboard GetNextBillboardToUse()
	{
		Billboard nextBillboard = billboards[indexNextBillboardToUse];
		indexNextBillboardToUse++;
		if (indexNextBillboardToUse == MAX_COUNT_BILLBOARDS)
			indexNextBillboardToUse = 0;
		if (!nextBillboard.actif)
		{
			nextBillboard.actif = true;
			countActifBillboard++;
		}
		return nextBillboard;
	}
	
	/**
	 * The count drops without checking actif, so callers must pass only a currently active
	 * billboard from this pool, and only once.
	 */
	public void RemoveBillboard(Billboard billboard)
	{
		billboard.actif = false;
		countActifBillboard--;
	}
	
	public void SetResolution(int w, int h)
	{
	}
	
	public void InvalidateHardwareBuffers()
	{
	}
	public void GenerateHardwareBuffers(GL11 gl)
	{
	}
	
	/**
	 * Sets white tint, no depth test and source-alpha blending, then renders the container. Unlike
	 * RenderContainer it binds no quad buffer first; the final unbind disables both attribute
	 * arrays and clears boundVertexBuffer.
	 */
	public void RenderSplashScreen(GL11 gl, GuiContainer containerToDraw)
	{
		ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
		GLES20.glUseProgram(shader._program);
		// The sampler reads texture unit 0.
		shader.SetUniform_TextureSampler(0);
		
		// no depth test for UI but yes alpha blend
		shader.SetUniform_TextureColor(Vec4f.OneVector);
		
		// The UI is drawn over the scene without depth rejection, and the blend lets the tint's
		// alpha fade each quad.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		if (containerToDraw != null)
			containerToDraw.Render(this, gl);
		
		UnBindVertexBuffer();
	}
	
	/**
	 * Records which buffer the position and texcoord attribute pointers currently point at; null
	 * means none, and it is reset by UnBindVertexBuffer.
	 */
	public VertexBuffer boundVertexBuffer= null;
	
	/**
	 * When a different buffer is passed, enables both attributes and points them at its
	 * client-side float arrays: 3 floats with a 12-byte stride for position, and 2 floats with an
	 * 8-byte stride for UV. Passing the same buffer again does nothing, so any code that repoints
	 * these attributes must go through UnBindVertexBuffer first.
	 */
	public void BindVertexBufferForGUI(VertexBuffer vertexBuffer)
	{
		if (boundVertexBuffer!=vertexBuffer)
		{
			boundVertexBuffer= vertexBuffer;
			ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position); // Vertex coordinates array
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord); // texture coordinate array
			GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 12, boundVertexBuffer.mFloatVertexBuffer);
			GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 8, boundVertexBuffer.mFloatTexCoordBuffer);
		}
	}
	
	public void UnBindVertexBuffer()
	{
		ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);
		boundVertexBuffer= null;
	}
	
	/**
	 * Draws mIndexCount 16-bit indices as a triangle strip; the char index entries match
	 * GL_UNSIGNED_SHORT. Does nothing when no buffer is bound.
	 */
	public void DrawBoundVertexBuffer()
	{
		if (boundVertexBuffer!=null)
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, boundVertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, boundVertexBuffer.mIndexBuffer);
	}
	
	/**
	 * Same state setup as RenderSplashScreen, but binds the unit quad before the container
	 * renders.
	 */
	public void RenderContainer(GL11 glunused, GuiContainer container)
	{
		if (container!=null)
		{
			ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
			GLES20.glUseProgram(shader._program);
			shader.SetUniform_TextureSampler(0);
			
			// no depth test for UI but yes alpha blend
			shader.SetUniform_TextureColor(Vec4f.OneVector);
			
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			BindVertexBufferForGUI(mQuadVertexBuffer);
			container.Render(this, glunused);
			UnBindVertexBuffer();
		}
	}
	
	/**
	 * Each later section is drawn over the earlier ones, so the fade overlay sits under everything
	 * else, including countdown, icons, billboards, containers and labels.
	 */
	public void RenderGUI(GL11 glunused, Game game, GuiContainer containerToDisplay)
	{
		ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
		GLES20.glUseProgram(shader._program);
		shader.SetUniform_TextureSampler(0);
		
		// no depth test for UI but yes alpha blend
		shader.SetUniform_TextureColor(Vec4f.OneVector);
		
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		BindVertexBufferForGUI(mQuadVertexBuffer);
			
		// Aliases a shared static array that is overwritten for every quad, so each result is
		// pushed to the shader immediately after it is computed.
		float[] modelviewProj= MainMenu.mTmpMatrix.mat;
		
		// Render full screen fade overlay
		if (fadeoutFactor > 0.005f)
		{
			// Quad spans the whole screen from (0,0). The 0.005 threshold skips an overlay too
			// faint to see; the tint uses fadeOutColor with fadeoutFactor as alpha.
			mGuiQuad.SetPosition(0, 0, mainMenu.screenResolutionW, mainMenu.screenResolutionH);
			mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj,mGuiQuad.mModelviewMatrix);
			shader.SetUniform_MatrixViewProj(modelviewProj);
			mainMenu.mTexturesLibrary.mDiamondYellow.BindTexture(glunused);
			shader.SetUniform_TextureColor(fadeOutColor.X, fadeOutColor.Y, fadeOutColor.Z, fadeoutFactor);
			DrawBoundVertexBuffer();
		}

		if (game != null)
		{
			if (game.canDisplayGameInformation())
			{
				if (game.mGameStatus == 0) // Game is starting
				{
					mainMenu.mTexturesLibrary.light.BindTexture(glunused);
					// timeLeftBeforeStarting is in milliseconds, so ind is the number of whole
					// seconds left, capped at 2. For example, 2600 gives ind 2 and 1200 gives ind
					// 1.
					int ind = (int) (game.timeLeftBeforeStarting * 0.001f);
					
					if (ind > 2)
						ind = 2;
					// Fraction of the current second already elapsed. For 2600 it is
					// (3000-2600)*0.001 = 0.4; for 4000, ind is capped at 2 and (3000-4000)*0.001
					// = -1 clamps to 0.
					float factorTimeCloseToNextStep = ((ind + 1) * 1000 - game.timeLeftBeforeStarting) * 0.001f;
					if (factorTimeCloseToNextStep > 1.0)
						factorTimeCloseToNextStep = 1.0f;
					else if (factorTimeCloseToNextStep < 0.0)
						factorTimeCloseToNextStep = 0.0f;
					
					//Order of visual rendering (2 red) (1 orange) (0 green)
					float factorScale= 1.0f;
					float alphafactor= 1.0f;
					// During the first quarter of each second the active light is steady; after
					// that it grows and fades by k. Factor 0.4 gives k 0.15, scale 1.15 and alpha
					// 0.85, ending at scale 1.75 and alpha 0.25.
					if (factorTimeCloseToNextStep > 0.25f)
					{
						float k = factorTimeCloseToNextStep - 0.25f;
						factorScale += k;
						alphafactor -= k;
					}
					
					// Lights are 15% of screen height, centred at 30% of height, and spaced
					// quadSize+border (1.2 quad sizes) apart around the horizontal centre.
					float quadSize = mainMenu.screenResolutionH * 0.15f;
					float centerY = mainMenu.screenResolutionH * 0.3f;
					float border = quadSize * 0.2f;

					// ind 2 draws red, orange and green; ind 1 draws orange and green; ind 0 draws
					// green only. Only the first light drawn uses the animated scale and alpha.
					if (ind == 2)
					{
						float centerX = (mainMenu.screenResolutionW * 0.5f) - quadSize - border;
						float scaledSize = quadSize * factorScale;
						mGuiQuad.SetPosition(centerX - scaledSize * 0.5f, centerY - scaledSize * 0.5f, scaledSize, scaledSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);
						shader.SetUniform_TextureColor(1, 0, 0, alphafactor);
						DrawBoundVertexBuffer();
						
						// Reset so the lights drawn after the first stay at full size and opacity.
						factorScale= 1.0f;
						alphafactor= 1.0f;
					}
					if (ind >= 1)
					{
						float centerX = (mainMenu.screenResolutionW * 0.5f);
						float scaledSize = quadSize * factorScale;
						mGuiQuad.SetPosition(centerX - scaledSize * 0.5f, centerY - scaledSize * 0.5f, scaledSize, scaledSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);
						shader.SetUniform_TextureColor(1, 0.50f, 0.01f, alphafactor);
						DrawBoundVertexBuffer();
						
						factorScale= 1.0f;
						alphafactor= 1.0f;
					}
					{
						// The green light is drawn for every ind while the game is starting.
						float centerX = (mainMenu.screenResolutionW * 0.5f) + quadSize + border;
						float scaledSize = quadSize * factorScale;
						
						mGuiQuad.SetPosition(centerX - scaledSize * 0.5f, centerY - scaledSize * 0.5f, scaledSize, scaledSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);
						shader.SetUniform_TextureColor(0.05f, 1, 0.05f, alphafactor);
						DrawBoundVertexBuffer();
					}
				}

				// Shown only once the game has started, with its alpha taken directly from
				// inputDisturbanceFactor.
				if (game.mGameStatus != 0 && game.inputDisturbanceFactor > 0.001f)
				{
					mGuiQuad.SetPosition(0, 0, mainMenu.screenResolutionW, mainMenu.screenResolutionH);
					mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
					shader.SetUniform_MatrixViewProj(modelviewProj);
					mainMenu.mTexturesLibrary.mScreenSpace_Disturbance.BindTexture(glunused);
					shader.SetUniform_TextureColor(1, 1, 1, game.inputDisturbanceFactor);
					DrawBoundVertexBuffer();
				}
			}
		
			// Glass splits are drawn whenever a game exists, even when game information is hidden.
			// Size is scaled by screen width on both axes to stay square, and the quad is centred
			// on the position factors. For example, with W 1000, size factor 0.2 and X factor 0.5,
			// the side is 200 and sx is 400.
			int countSplit = game.listCameraGlassSplit.size();
			for (int i = 0; i < countSplit; i++)
			{
				CameraGlassSplit glassSplit = game.listCameraGlassSplit.get(i);
				float size = glassSplit.GetSize() * mainMenu.screenResolutionW;
				float sx = (glassSplit.screenPositionFactor.X * mainMenu.screenResolutionW) - 0.5f * size;
				float sy = (glassSplit.screenPositionFactor.Y * mainMenu.screenResolutionH) - 0.5f * size;
				mGuiQuad.SetPosition(sx, sy, size, size);
				mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
				shader.SetUniform_MatrixViewProj(modelviewProj);
				glassSplit.texture.BindTexture(glunused);
				shader.SetUniform_TextureColor(glassSplit.TextureColor);
				DrawBoundVertexBuffer();
			}

			
			if (game.canDisplayGameInformation())
			{
				// Render UI overlay (Credits and Timer)
				shader.SetUniform_TextureColor(1, 1, 1, 1);
				mainMenu.containerIngameInformation.Render(this, glunused);
				
				boolean hasBonusMagnet= game.mMovingEntity.HasBonusDiamondMagnet();
				int countFreeHitsWithoutImpact= game.CountFreeHitsWithoutImpact;
				boolean displayShield;
				
				if (game.mMovingEntity.displayTextureToIgnoreAllIntersection && game.mMovingEntity.HasBonusToIgnoreAllIntersections())
					displayShield= true;
				else
					displayShield= false;
					
				// Icons are counted first so the row can be centred before any is drawn.
				int countIcons= 0;
				if (displayShield)
					countIcons++;
				if (hasBonusMagnet)
					countIcons++;
				if (countFreeHitsWithoutImpact>0)
					countIcons++;
				if (game.displayUI_OneTimeOnlyBoosterKeepScoreFromPreviousScore)
					countIcons++;
				
				if (countIcons>0)
				{
					float iconSize = 0.10f * mainMenu.screenResolutionH;
					float iconOffset = iconSize * 0.1f;
					// n icons plus n-1 gaps of a tenth of an icon. For H 600 and n 3: icon 60, gap
					// 6, total 192, and with W 1000 startX is 404.
					float totalIconsWidth= (countIcons*iconSize+(countIcons-1)*iconOffset);
					// center the row of icons horizontally
					float iconStartX = (mainMenu.screenResolutionW - totalIconsWidth)*0.5f;
					float iconStartY = mainMenu.screenResolutionH * 0.01f;
					
						// Row order is keep-score, shield, magnet, free hits; X advances only past
						// icons actually drawn.
						if (game.displayUI_OneTimeOnlyBoosterKeepScoreFromPreviousScore)
					{
						mainMenu.mTexturesLibrary.mIconKeepPrecentageOfScoreFromPreviousScore.BindTexture(glunused);
						mGuiQuad.SetPosition(iconStartX, iconStartY, iconSize, iconSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);
						// Opaque at 1920 ms or more before start, fading linearly to 0 at zero;
						// the clamp keeps negative or larger values in 0..1.
						float alpha= game.timeLeftBeforeStarting/1920.0001f;
						alpha= Common.Clamp(alpha, 0.0f, 1.0f);
						shader.SetUniform_TextureColor(1, 1, 1, alpha);
						DrawBoundVertexBuffer();
						
						// advance of one step if other icon after
						iconStartX+= (iconSize + iconOffset);
					}
					
					if (displayShield)
					{
						mainMenu.mTexturesLibrary.mIconShield.BindTexture(glunused);
						mGuiQuad.SetPosition(iconStartX, iconStartY, iconSize, iconSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);
						
						// when seconds left, do flash the texture
						float alpha= 1.0f;
						float timeLeft = game.mMovingEntity.timeToIgnoreAllIntersection;
						// Under 3 units left, time is stretched by 5/3 and alpha is its fractional
						// part, inverted on odd integer parts, giving a triangle wave. Above 1
						// scaled unit alpha is lifted into 0.2..1. For example, 1.5 gives 2.5,
						// even, 0.5*0.8+0.2 = 0.6, while 0.3 gives 0.5 left as is.
						if (timeLeft<3.0f)
						{
							timeLeft *= 5.0f/3.0f;
							int intpart= (int)timeLeft;
							float restpart= timeLeft - intpart;
							alpha= restpart;
							if ( intpart % 2 == 1)
								alpha= 1.0f - alpha;
							if (timeLeft>1.0f)
							{
								alpha *= 0.80f;
								alpha+= 0.20f;
							}
						}
						shader.SetUniform_TextureColor(1, 1, 1, alpha);
						DrawBoundVertexBuffer();
						
						// advance of one step if other icon after
						iconStartX+= (iconSize + iconOffset);
					}
					if (hasBonusMagnet)
					{
						mainMenu.mTexturesLibrary.mIconMagnet.BindTexture(glunused);
						mGuiQuad.SetPosition(iconStartX, iconStartY, iconSize, iconSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);

						// when seconds left, do flash the texture
						float alpha= 1.0f;
						// Same flashing rule as the shield, driven by the magnet's remaining time.
						float timeLeft = game.mMovingEntity.timeToHaveDiamondMagnet;
						if (timeLeft<3.0f)
						{
							timeLeft *= 5.0f/3.0f;
							int intpart= (int)timeLeft;
							float restpart= timeLeft - intpart;
							alpha= restpart;
							if ( intpart % 2 == 1)
								alpha= 1.0f - alpha;
							if (timeLeft>1.0f)
							{
								alpha *= 0.80f;
								alpha+= 0.20f;
							}
						}
						shader.SetUniform_TextureColor(1, 1, 1, alpha);
						DrawBoundVertexBuffer();
						
						// advance of one step if other icon after
						iconStartX+= (iconSize + iconOffset);
					}
					if ( countFreeHitsWithoutImpact >0)
					{
						mainMenu.mTexturesLibrary.mIconFreeHits.BindTexture(glunused);
						mGuiQuad.SetPosition(iconStartX, iconStartY, iconSize, iconSize);
						mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
						shader.SetUniform_MatrixViewProj(modelviewProj);
						shader.SetUniform_TextureColor(1, 1, 1, 1);
						DrawBoundVertexBuffer();
						
						int countDigits;
						// Written as one digit below 10, otherwise as tens then units; 12 gives
						// '1','2' with countDigits 2.
						if ( countFreeHitsWithoutImpact <10)
						{
							tabText[0] = (char) ('0' + countFreeHitsWithoutImpact);
							countDigits= 1;
						}
						else
						{
							int digitDec = countFreeHitsWithoutImpact / 10;
							int digitUnit = countFreeHitsWithoutImpact % 10;
							tabText[0] = (char) ('0' + digitDec);
							tabText[1] = (char) ('0' + digitUnit);
							countDigits= 2;
						}
						// Digits are half the icon's height and centred inside it using their
						// measured width.
						float textDigitHeight = iconSize*0.5f;
						float textWidth = mainMenu.mLabelAscii.GetScaledTextTotalWidth(tabText, countDigits, textDigitHeight);
					
						float textStartX = iconStartX+(iconSize-textWidth)*0.5f;
						float textStartY = iconStartY+(iconSize-textDigitHeight)*0.5f;

						shader.SetUniform_TextureColor(1, 1, 1, 1);
						// Text drawing sets its own vertex state, so the quad is unbound first and
						// rebound afterwards so that the cache does not skip re-pointing the
						// attributes.
						UnBindVertexBuffer();
						mainMenu.mLabelAscii.WriteText(glunused,shader, textStartX, textStartY, textDigitHeight, tabText, countDigits);
						BindVertexBufferForGUI(mQuadVertexBuffer);
						
						// advance of one step if other icon after
						iconStartX+= (iconSize + iconOffset);
					}
					
				}
				
				// A value of 1 selects the wings texture and any other nonzero value the
				// repair-screen texture.
				if (game.UI_lifeSavingIconToDisplay!=0)
				{
					if (game.UI_lifeSavingIconAlphaValue>0.01f)
					{
						// TO DO  add alpha fading when some icons are displayed and than vanished
						{
							// At rest the icon sits at the left edge, 15% of screen height tall
							// and vertically centred.
							float lifeBorder= mainMenu.screenResolutionH*0.015f;
							float iconSize = 0.15f * mainMenu.screenResolutionH;
							float iconStartX = lifeBorder;
							float iconStartY = 0.5f*(mainMenu.screenResolutionH-iconSize);
							float iconAnimationDestinationX= mainMenu.screenResolutionW*0.45f;
							
							// As the factor f rises, the icon slides toward 45% of the width with
							// coeff = 0.8*sqrt(2f), reaching it at f = 0.78125, and grows by
							// (1+f). At f 0.5, coeff is 0.8 and size 1.5x, with Y recomputed to
							// stay centred.
							if (game.UI_lifeSavingIconAnimationFactor>0.001f)
							{
								float  coeff= (float)Math.sqrt(2.0f*game.UI_lifeSavingIconAnimationFactor);
								coeff*=0.80f;
								
								coeff= Common.Clamp(coeff, 0.0f, 1.0f);
								iconSize *= (1.0f+(game.UI_lifeSavingIconAnimationFactor*1.0f));
								iconStartX+= (iconAnimationDestinationX-iconStartX)*coeff;
								iconStartY = 0.5f*(mainMenu.screenResolutionH-iconSize);
							
							}
							if (game.UI_lifeSavingIconToDisplay==1)
								mainMenu.mTexturesLibrary.mIconWings.BindTexture(glunused);
							else
								mainMenu.mTexturesLibrary.mIconRepairScreen.BindTexture(glunused);
							mGuiQuad.SetPosition(iconStartX, iconStartY, iconSize, iconSize);
							mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
							shader.SetUniform_MatrixViewProj(modelviewProj);
							shader.SetUniform_TextureColor(1,1,1,game.UI_lifeSavingIconAlphaValue);
							DrawBoundVertexBuffer();
						}	
					}
				}
			}
		}
		
		// Each active billboard is a square of side 2*radius centred on its position, tinted with
		// its colour including the alpha that UpdateGUI fades. The scan is skipped when none are
		// active.
		if (countActifBillboard>0)
		{
			for ( int i=0;i<MAX_COUNT_BILLBOARDS;i++)
			{
				Billboard billBoard= billboards[i];
				if (billBoard.actif)
				{
					billBoard.mTexture.BindTexture(glunused);
					float radius = billBoard.mRadius;

					mGuiQuad.SetPosition(billBoard.mPosition.X - radius, billBoard.mPosition.Y - radius, 2.0f * radius, 2.0f * radius);
					
					mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, mGuiQuad.mModelviewMatrix);
					shader.SetUniform_MatrixViewProj(modelviewProj);
					shader.SetUniform_TextureColor(billBoard.mColor);
					DrawBoundVertexBuffer();
				}
			}
		}
		
		if (containerToDisplay != null)
			containerToDisplay.Render(this, glunused);

		if (mainMenu.displayObjectiveText)
			mainMenu.containerObjectiveMessage.Render(this, glunused);
		
		if (displayStageNumberLabel)
		{
			// eval goes from 0 to 1 as the timer runs down, so ratioAlpha starts at 2, passes 1 at
			// the halfway point (0.75 left) and reaches 0 at the end.
			float eval = 1.0f - (stageNumberLabelTiming/STAGE_NUMBER_ANIMATION_TIMING);
			float ratioAlpha= (1.0f-eval)*2.0f;
			mainMenu.containerStageNumberLabel_panel.SetContainerColorMultiplicorColor(1.0f, 1.0f, 1.0f, ratioAlpha);
			mainMenu.containerStageNumberLabel.Render(this, glunused);
		}
		
		// Shared label pattern: eval runs from 0 to 1, the position moves linearly to the end
		// point, text grows to 1.5x and alpha is 2(1-eval). Credits move +2.5 heights in Y and -3
		// in X; at 1.4 of 2.8 left the label is halfway, at scale 1.25 and alpha 1.
		if (displayCreditsAddUp && mainMenu.buttonUICoinNumber != null && creditsAddUpStringToDisplay != null)
		{
			int len = creditsAddUpStringToDisplay.length;
			float eval = 1.0f - creditsAddUpTiming / ADDUP_ANIMATION_TIMING;
			
			float textStartX = mainMenu.buttonUICoinNumber.elementPosition.X;
			float textStartY = mainMenu.buttonUICoinNumber.elementPosition.Y;
			float textDigitHeight = mainMenu.buttonUICoinNumber.elementPosition.Height;
			float textEndPositionY = textStartY + textDigitHeight * 2.5f;
			float textPosY = textStartY + (textEndPositionY - textStartY) * eval;
			float textEndPositionX = textStartX - textDigitHeight * 3.0f;
			float textPosX = textStartX + (textEndPositionX - textStartX) * eval;
			
			float ratio = 1.0f + 0.5f * eval;
			float ratioAlpha = (1.0f - eval) * 2.0f;
			
			shader.SetUniform_TextureColor(1, 1, 1, ratioAlpha);
			UnBindVertexBuffer();
			mainMenu.mLabelAscii.WriteText(glunused,shader, textPosX, textPosY, textDigitHeight * ratio, creditsAddUpStringToDisplay, len);
			BindVertexBufferForGUI( mQuadVertexBuffer);
		}

		// Life label moves -2.5 heights in Y and -0.7 in X over its own 2.0 duration.
		if (displayLifeAddUp && mainMenu.buttonMainTitle_LifeTimingOrInfo != null && lifeAddUpStringToDisplay != null)
		{
			int len = lifeAddUpStringToDisplay.length;
			float eval = 1.0f - lifeAddUpTiming /LIFE_ADDUP_ANIMATION_TIMING;
			
			float textStartX = mainMenu.buttonMainTitle_LifeTimingOrInfo.elementPosition.X;
			float textStartY = mainMenu.buttonMainTitle_LifeTimingOrInfo.elementPosition.Y;
			float textDigitHeight = mainMenu.buttonMainTitle_LifeTimingOrInfo.elementPosition.Height;
			float textEndPositionY = textStartY - textDigitHeight * 2.5f;
			float textPosY = textStartY + (textEndPositionY - textStartY) * eval;
			float textEndPositionX = textStartX - textDigitHeight * 0.7f;
			float textPosX = textStartX + (textEndPositionX - textStartX) * eval;
			
			float ratio = 1.0f + 0.5f * eval;
			float ratioAlpha = (1.0f - eval) * 2.0f;
			
			shader.SetUniform_TextureColor(1, 1, 1, ratioAlpha);
			UnBindVertexBuffer();
			mainMenu.mLabelAscii.WriteText(glunused,shader, textPosX, textPosY, textDigitHeight * ratio, lifeAddUpStringToDisplay, len);
			BindVertexBufferForGUI( mQuadVertexBuffer);
		}
		
		// Height is scaled by the container's textRatioHeight, Y is pushed one extra text height
		// after interpolation, and X drifts +0.7 heights.
		if (displayScoreMulpliplicatorAddUp && mainMenu.containerIngame_ScoreMultiplicator != null && scoreMulpliplicatorAddUpStringToDisplay != null)
		{
			int len = scoreMulpliplicatorAddUpStringToDisplay.length;
			float eval = 1.0f - scoreMulpliplicatorAddUpTiming / ADDUP_ANIMATION_TIMING;
			
			float textStartX = mainMenu.containerIngame_ScoreMultiplicator.elementPosition.X;
			float textStartY = mainMenu.containerIngame_ScoreMultiplicator.elementPosition.Y;
			float textDigitHeight = mainMenu.containerIngame_ScoreMultiplicator.elementPosition.Height*mainMenu.containerIngame_ScoreMultiplicator.textRatioHeight;
			float textEndPositionY = textStartY + textDigitHeight * 2.5f;
			float textPosY = textStartY + (textEndPositionY - textStartY) * eval;
			textPosY+= textDigitHeight;
			float textEndPositionX = textStartX + textDigitHeight * 0.7f;
			float textPosX = textStartX + (textEndPositionX - textStartX) * eval;
			
			float ratio = 1.0f + 0.5f * eval;
			float ratioAlpha = (1.0f - eval) * 2.0f;
			
			shader.SetUniform_TextureColor(UI_AnimatedLabelColor.X,UI_AnimatedLabelColor.Y,UI_AnimatedLabelColor.Z,ratioAlpha);
			UnBindVertexBuffer();
			mainMenu.mLabelAscii.WriteText(glunused,shader, textPosX, textPosY, textDigitHeight * ratio, scoreMulpliplicatorAddUpStringToDisplay, len);
			BindVertexBufferForGUI( mQuadVertexBuffer);
		}

		// Same as the multiplier label except X drifts -0.7 heights.
		if (displayComboLevelAddUp && mainMenu.ContainerInGame_creditsMultiplier != null && comboLevelAddUpStringToDisplay != null)
		{
			int len = comboLevelAddUpStringToDisplay.length;
			float eval = 1.0f - comboLevelAddUpTiming / ADDUP_ANIMATION_TIMING;
			
			float textStartX = mainMenu.ContainerInGame_creditsMultiplier.elementPosition.X;
			float textStartY = mainMenu.ContainerInGame_creditsMultiplier.elementPosition.Y;
			float textDigitHeight = mainMenu.ContainerInGame_creditsMultiplier.elementPosition.Height*mainMenu.ContainerInGame_creditsMultiplier.textRatioHeight;
			float textEndPositionY = textStartY + textDigitHeight * 2.5f;
			float textPosY = textStartY + (textEndPositionY - textStartY) * eval;
			
			textPosY+= textDigitHeight;
			float textEndPositionX = textStartX - textDigitHeight * 0.7f;
			float textPosX = textStartX + (textEndPositionX - textStartX) * eval;
			
			float ratio = 1.0f + 0.5f * eval;
			float ratioAlpha = (1.0f - eval) * 2.0f;
			
			shader.SetUniform_TextureColor(UI_AnimatedLabelColor.X,UI_AnimatedLabelColor.Y,UI_AnimatedLabelColor.Z,ratioAlpha);
			UnBindVertexBuffer();
			mainMenu.mLabelAscii.WriteText(glunused,shader, textPosX, textPosY, textDigitHeight * ratio, comboLevelAddUpStringToDisplay, len);
			BindVertexBufferForGUI( mQuadVertexBuffer);
		}

		if (displayScoreAddUp && mainMenu.containerIngame_score != null && scoreAddUpStringToDisplay != null)
		{
			int len = scoreAddUpStringToDisplay.length;
			float eval = 1.0f - scoreAddUpTiming / ADDUP_ANIMATION_TIMING;
			
			GuiButton but= mainMenu.containerIngame_score;
			// Starts at the button's left text gap, Width times
			// textAlignmentHorizontalRatioLeftRightGap in from its left edge.
			float textStartX = but.elementPosition.X+but.elementPosition.Width*but.textAlignmentHorizontalRatioLeftRightGap;
			float textStartY = but.elementPosition.Y;
			float textDigitHeight = but.elementPosition.Height*but.textRatioHeight;
			float textEndPositionY = textStartY + textDigitHeight * 2.5f;
			float textPosY = textStartY + (textEndPositionY - textStartY) * eval;
			
			textPosY+= textDigitHeight;
			float textEndPositionX = textStartX + textDigitHeight * 0.7f;
			float textPosX = textStartX + (textEndPositionX - textStartX) * eval;
			
			float ratio = 1.0f + 0.5f * eval;
			float ratioAlpha = (1.0f - eval) * 2.0f;
			
			shader.SetUniform_TextureColor(UI_AnimatedLabelColor.X,UI_AnimatedLabelColor.Y,UI_AnimatedLabelColor.Z,ratioAlpha);
			UnBindVertexBuffer();
			mainMenu.mLabelAscii.WriteText(glunused,shader, textPosX, textPosY, textDigitHeight * ratio, scoreAddUpStringToDisplay, len);
			BindVertexBufferForGUI( mQuadVertexBuffer);
		}

		// Leaves both attribute arrays disabled and the cache cleared for whatever renders next.
		UnBindVertexBuffer();
	}

	/**
	 * timeElapsed must be in the same units as the animation durations and the billboards'
	 * per-unit speeds.
	 */
	public void UpdateGUI(float timeElapsed)
	{
		if (countActifBillboard>0)
		{
			for ( int i=0;i<MAX_COUNT_BILLBOARDS;i++)
			{
				Billboard billBoard= billboards[i];
				if (billBoard.actif)
				{
					// Velocity is updated before position, so position moves with the new
					// velocity. A billboard is removed as soon as its alpha drops below 0; at
					// exactly 0 it is drawn for one more frame.
					billBoard.mVelocity.addScaledVector(timeElapsed, billBoard.mAcceleration);
					billBoard.mPosition.addScaledVector(timeElapsed, billBoard.mVelocity);
					billBoard.mColor.W -= billBoard.mAlphaDecrementSpeed * timeElapsed;

					if (billBoard.mColor.W < 0)
						RemoveBillboard(billBoard);
				}
			}
		}

		// Each timer counts down while its flag is set; once below zero it is clamped to 0 and the
		// flag cleared, which stops RenderGUI drawing it.
		if ( displayCreditsAddUp )
		{
			creditsAddUpTiming -= timeElapsed;
			if ( creditsAddUpTiming < 0.0f )
			{
				creditsAddUpTiming = 0.0f;
				displayCreditsAddUp = false;
			}
		}

		if ( displayLifeAddUp )
		{
			lifeAddUpTiming -= timeElapsed;
			if (lifeAddUpTiming < 0.0f )
			{
				lifeAddUpTiming = 0.0f;
				displayLifeAddUp = false;
			}
		}
		
		if ( displayScoreMulpliplicatorAddUp)
		{
			scoreMulpliplicatorAddUpTiming -= timeElapsed;
			if (scoreMulpliplicatorAddUpTiming < 0.0f )
			{
				scoreMulpliplicatorAddUpTiming = 0.0f;
				displayScoreMulpliplicatorAddUp = false;
			}
		}
		
		if ( displayComboLevelAddUp)
		{
			comboLevelAddUpTiming -= timeElapsed;
			if (comboLevelAddUpTiming < 0.0f )
			{
				comboLevelAddUpTiming = 0.0f;
				displayComboLevelAddUp = false;
			}
		}
		
		if ( displayScoreAddUp)
		{
			scoreAddUpTiming -= timeElapsed;
			if (scoreAddUpTiming < 0.0f )
			{
				scoreAddUpTiming = 0.0f;
				displayScoreAddUp = false;
			}
		}
		
		if ( displayStageNumberLabel)
		{
			stageNumberLabelTiming -= timeElapsed;
			if (stageNumberLabelTiming < 0.0f )
			{
				stageNumberLabelTiming = 0.0f;
				displayStageNumberLabel = false;
			}
		}
	}
	
	/**
	 * Restarts the timer even if a life label is already showing, replacing its text; 2 gives "+2"
	 * and -3 gives "-3".
	 */
	public void DisplayExtraLifeAddUpAnimation(int countLife)
	{
		displayLifeAddUp = true;
		lifeAddUpTiming = LIFE_ADDUP_ANIMATION_TIMING;
		
		String str;
		if ( countLife >= 0 )
			str = "+" + countLife;
		else
			str = "-" + (-countLife);

		lifeAddUpStringToDisplay = str.toCharArray();
	}

	
	/**
	 * Same as the life version but with the longer shared duration; 0 shows "+0".
	 */
	public void DisplayCreditAddUpAnimation(int countCredits)
	{
		displayCreditsAddUp = true;
		creditsAddUpTiming = ADDUP_ANIMATION_TIMING;
		
		String str;
		if ( countCredits >= 0 )
			str = "+" + countCredits;
		else
			str = "-" + (-countCredits);

		creditsAddUpStringToDisplay = str.toCharArray();
	}

	/**
	 * A null or empty string is ignored, leaving any running animation untouched; otherwise the
	 * text is shown exactly as given.
	 */
	public void DisplayScoreMultiplicatorAddUpAnimation(String str)
	{
		if (str!=null && str.length()!=0)
		{
			displayScoreMulpliplicatorAddUp = true;
			scoreMulpliplicatorAddUpTiming = ADDUP_ANIMATION_TIMING;
			scoreMulpliplicatorAddUpStringToDisplay = str.toCharArray();
		}

	}

	public void DisplayComboLevelAddUpAnimation(String str)
	{
		if (str!=null && str.length()!=0)
		{
			displayComboLevelAddUp = true;
			comboLevelAddUpTiming = ADDUP_ANIMATION_TIMING;
			comboLevelAddUpStringToDisplay = str.toCharArray();
		}
	}

	public void DisplayScoreAddUpAnimation(String str)
	{
		if (str!=null && str.length()!=0)
		{
			displayScoreAddUp = true;
			scoreAddUpTiming = ADDUP_ANIMATION_TIMING;
			scoreAddUpStringToDisplay = str.toCharArray();
		}
	}
	/**
	 * Does nothing when the label container is absent. It resets the panel alpha to 1 and replaces
	 * "VALUE" in the localized title with stageLevel+1, so 0 shows stage 1.
	 */
	public void DisplayStageNumberAnimation(int stageLevel)
	{
		if (mainMenu.containerStageNumberLabel!=null)
		{
			mainMenu.containerStageNumberLabel_panel.SetContainerColorMultiplicorColor(1.0f, 1.0f, 1.0f, 1.0f);
			String stageText=mainMenu.mainActivity.getString(R.string.objective_stage_title);

			stageText=stageText.replace("VALUE", "" + (stageLevel + 1));
			mainMenu.containerStageNumberLabel_StageTextLabel.SetText(stageText);
			displayStageNumberLabel = true;
			stageNumberLabelTiming = STAGE_NUMBER_ANIMATION_TIMING;
		}
	}
	
	public Vec2f Debug_Point=null;
	public void SetDebugPoint(Vec2f point)
	{
		Debug_Point=point;
	}
}
