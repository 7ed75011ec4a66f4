package jojo.skyball3.gui;

import android.opengl.GLES20;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.engine.VertexBuffer;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.shader.ShaderSimpleColoredTextureUVLimit;
import jojo.skyball3.texture.Texture;
import jojo.skyball3.utils.LabelAscii;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec4f;

/**
 * A rectangle drawn with one or two textures, an optional single-line text and optional complement
 * buttons drawn over it. Every frame, Render places it relative to its parent's start position.
 */
public class GuiButton extends GuiElement {
	
	/*
	 * Horizontal text alignment (textAlignmentHorizontal).
	 *	0 : the text is at left of the button with textAlignmentHorizontalRatioLeftRightGap gap
	 *	1 : the text is at right of the button with textAlignmentHorizontalRatioLeftRightGap gap
	 *	2 : the text is centered.
	 * Vertical text alignment (textAlignmentVertical).
	 *	0 : the text is on the button's Y origin side with textAlignmentVerticalRatioTopBottomGap gap
	 *	1 : the text is centered.
	 *	2 : the text is on the opposite side with textAlignmentVerticalRatioTopBottomGap gap
	 */
	public static final int TEXT_WIDTH_NO_LIMIT = 0;
	/**
	 * Text width is capped at the button width times textWidthLimitRatio.
	 */
	public static final int TEXT_WIDTH_LIMIT_TO_BUTTON_SIZE = 1;
	/**
	 * Text width is capped at the parent's available width times textWidthLimitRatio.
	 */
	public static final int TEXT_WIDTH_LIMIT_TO_PARENT_SIZE = 2;
	
	public static int RENDER_FUNCTION_DEFAULT = 0;
	public static int RENDER_FUNCTION_LIMIT_UV = 1;
	/**
	 * The XP gauge is drawn with the same UV-limit path.
	 */
	public static int RENDER_FUNCTION_XP_GAUGE = RENDER_FUNCTION_LIMIT_UV;

	public int renderFunction = RENDER_FUNCTION_DEFAULT;
	public float renderFunctionUVLimitUMin = 0, renderFunctionUVLimitUMax = 1;
	public float renderFunctionUVLimitVMin = 0, renderFunctionUVLimitVMax = 1;
	
	public float displayScaleFactor = 1;

	public static int TYPE_LABEL = 0;
	public static int TYPE_CLICKABLE = 1;

	public Texture texture = null;
	public Vec4f textureColor = null;
	public Texture texture2 = null;
	public Vec4f textureColor2 = null;
	public Vec4f extraColor = null;
	
	public LabelAscii mLabelAscii = null;
	public char[] buttonText =  null;
	public float textRatioHeight = 1f;
	/**
	 * Float.MAX_VALUE leaves the text height uncapped.
	 */
	public float textDigitMaxHeight = Float.MAX_VALUE;
	
	public int textAlignmentHorizontal = 2;
	public int textAlignmentVertical = 1;
	public float textAlignmentVerticalRatioTopBottomGap = 0;
	public float textAlignmentHorizontalRatioLeftRightGap = 0;
	protected Vec4f textColor = null;
	public int textWidthFlag = TEXT_WIDTH_NO_LIMIT;
	public float textWidthLimitRatio = 1;

	public int type = TYPE_LABEL;
	
	/**
	 * Created by the first AddButtonComplement. Null means none.
	 */
	protected ArrayList<GuiButtonComplements> listButtonComplement = null;
	
	public GuiButton(GuiContainer container, GuiEvent event) {
		super(container, event);
	}
	
	/**
	 * After this call, Render draws only the first texture, restricted to these UV bounds.
	 */
	public void SetRenderFunctionLimitUV(float umin, float umax, float vmin, float vmax)
	{
		renderFunction = RENDER_FUNCTION_LIMIT_UV;
		renderFunctionUVLimitUMin = umin;
		renderFunctionUVLimitUMax = umax;
		renderFunctionUVLimitVMin = vmin;
		renderFunctionUVLimitVMax = vmax;
	}

	public void SetText(String text)
	{
		SetText(text, mLabelAscii);
	}
	public void SetText(String text, LabelAscii labelAscii)
	{
		// Empty text is stored as null, so Render draws no text.
		if (text == null || text.length() == 0)
		{
			buttonText = null;
		}
		else
		{
			buttonText = text.toCharArray();
		}
		mLabelAscii = labelAscii;
	}
	public void SetText(String text, LabelAscii labelAscii, float textRatioHeight)
	{
		SetText(text, labelAscii);
		this.textRatioHeight = textRatioHeight;
	}
	public void SetText(String text, LabelAscii labelAscii, float textRatioHeight, float textDigitHeightMax)
	{
		SetText(text, labelAscii);
		this.textRatioHeight = textRatioHeight;
		this.textDigitMaxHeight = textDigitHeightMax;
	}
	public void CopyAllTextInformation(GuiButton button)
	{
		// The source button must have text and a text colour set. Both are passed on without a
		// null check.
		SetText(new String(button.buttonText), button.mLabelAscii, button.textRatioHeight, button.textDigitMaxHeight);
		SetTextColor(button.textColor);
		SetTextAlignment(button.textAlignmentHorizontal, button.textAlignmentHorizontalRatioLeftRightGap, button.textAlignmentVertical, button.textAlignmentVerticalRatioTopBottomGap);
		SetTextWidthLimitFlag(button.textWidthFlag, button.textWidthLimitRatio);
	}
	
	public void SetTextureColor(Vec4f color)
	{
		SetTextureColor(color.X, color.Y, color.Z, color.W);
	}
	public void SetTextureColor(float r, float g, float b, float a)
	{
		// Created on first use. The components are copied, so later changes to the caller's vector
		// do not affect this button.
		if (textureColor == null)
		{
			textureColor = new Vec4f();
		}
		textureColor.set(r, g, b, a);
	}
	public void SetExtraColor(Vec4f color)
	{
		SetExtraColor(color.X, color.Y, color.Z, color.W);
	}
	public void SetExtraColor(float r, float g, float b, float a)
	{
		if (extraColor == null)
		{
			extraColor = new Vec4f();
		}
		extraColor.set(r, g, b, a);
	}
	public void SetTextColor(Vec4f color)
	{
		SetTextColor(color.X, color.Y, color.Z, color.W);
	}
	public void SetTextColor(float r, float g, float b, float a)
	{
		if (textColor == null)
		{
			textColor = new Vec4f();
		}
		textColor.set(r, g, b, a);
	}
	public void SetTextAlignment(int horizontalFlag, float ratioHorizontalGap, int verticalFlag, float ratioVerticalGap)
	{
		textAlignmentHorizontal = horizontalFlag;
		textAlignmentVertical = verticalFlag;
		textAlignmentVerticalRatioTopBottomGap = ratioVerticalGap;
		textAlignmentHorizontalRatioLeftRightGap = ratioHorizontalGap;
	}
	public void SetTextWidthLimitFlag(int flag, float percent)
	{
		textWidthFlag = flag;
		textWidthLimitRatio = percent;
	}
	
	public void AddButtonComplement(GuiButtonComplements bc)
	{
		if (listButtonComplement == null)
		{
			listButtonComplement = new ArrayList<GuiButtonComplements>();
		}
		listButtonComplement.add(bc);
	}
	public int GetCountButtonComplement()
	{
		// No list means zero complements.
		return listButtonComplement == null ? 0 : listButtonComplement.size();
	}
	public GuiButtonComplements GetButtonComplement(int index)
	{
		// Returns null only when no complement was ever added. Otherwise ArrayList range rules
		// apply.
		return listButtonComplement == null ? null : listButtonComplement.get(index);
	}
	
	/**
	 * Example: height 40 with ratio 0.5 gives 20, which a max of 16 lowers to 16.
	 */
	public float GetTextDigitHeight(float buttonHeight)
	{
		float textDigitHeight = buttonHeight * textRatioHeight;
		if (textDigitHeight > textDigitMaxHeight)
		{
			textDigitHeight = textDigitMaxHeight;
		}
		return textDigitHeight;
	}
	
	
	private static Vec2f tmpVector0 = new Vec2f();
	public void GetTextDimension(float buttonHeight, float textMaxWidth, Vec2f dimension)
	{
		float textOriginalWidth = mLabelAscii.GetTotalWidth(buttonText, buttonText.length);
		float textOriginalHeight = mLabelAscii.GetCharacterHeight();
		// get the digit height
		float textHeight = buttonHeight * textRatioHeight;
		if (textHeight > textDigitMaxHeight)
		{
			textHeight = textDigitMaxHeight;
		}
		// calculate ratio between the text height wanted and the text original size (to know the ratio to scale the text)
		float txtHeightRatio = textHeight / textOriginalHeight;
		txtHeightRatio *= displayScaleFactor;
		float textWidth = textOriginalWidth * txtHeightRatio;
		// Width and height shrink by the same factor so the text keeps its proportions.
		if (textWidth > textMaxWidth)
		{
			// if the text is too long (greater than the maximum width given), we shrink it by scaling it down using the same ratio for the height and the width
			// this is also to keep the ratio height/width constant
			float ratioScale = textMaxWidth / textWidth;
			textWidth = textMaxWidth;
			textHeight *= ratioScale;
		}
		dimension.X = textWidth;
		dimension.Y = textHeight;
	}
	
	public void Render(GUI gui, GL11 gl, Vec4f colorParent, float parentStartPositionX, float parentStartPositionY)
	{
		// A custom vertex buffer replaces the shared GUI quad for this button.
		VertexBuffer vertexBuffer = mCustomVertexBuffer != null ? mCustomVertexBuffer : gui.mQuadVertexBuffer;
		MainMenu mainMenu = gui.mainMenu;
		GuiQuadMatrix modelviewGuiQuad = gui.mGuiQuad;
		float[] modelviewProj = MainMenu.mTmpMatrix.mat;
		ShaderSimpleColoredTexture shader = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;

		// tmpVector0 is one static scratch vector shared by all buttons. Its values are copied to
		// locals at once because GetTextDimension and the nested Render calls of complements
		// overwrite it.
		GetTranslationValue(tmpVector0);
		float localTranslationX = tmpVector0.X;
		float localTranslationY = tmpVector0.Y;
		
		// computes the absolute start position for the button
		float startPosX = parentStartPositionX + localTranslationX;
		float startPosY = parentStartPositionY + localTranslationY;

		// compute the button position and dimensions
		elementPositionDisplayed.Set(elementPosition.X + startPosX, elementPosition.Y + startPosY, elementPosition.Width, elementPosition.Height);

		// update the display quad matrix to render the button with the good location and dimension
		if (displayScaleFactor == 1f)
		{
			modelviewGuiQuad.SetPosition(elementPositionDisplayed);
		}
		else
		{
			modelviewGuiQuad.SetPosition(elementPositionDisplayed, displayScaleFactor);
		}
		
		// render the button texture

		gui.BindVertexBufferForGUI(vertexBuffer);

		// Any value other than the default takes this path, which draws only the first texture.
		// texture must be set because it is bound without a null check. Text, texture2 and
		// complements are not drawn here.
		if (renderFunction != RENDER_FUNCTION_DEFAULT)
		{
			// we use a special display function: we are going to limit the texture UV by using a dedicated shader to limit the UV.
			gui.UnBindVertexBuffer();

			ShaderSimpleColoredTextureUVLimit shaderUVLimit = mainMenu.mShaderLibrary.shaderUVLimit;
			// Bind the program
			GLES20.glUseProgram(shaderUVLimit._program);

			// set common information for this rendering function.
			shaderUVLimit.SetUniform_TextureSampler(0);
			shaderUVLimit.SetUniform_TextureColor(GetElementColor(textureColor, colorParent));
			shaderUVLimit.SetUniform_UVLimit(renderFunctionUVLimitUMin, renderFunctionUVLimitUMax, renderFunctionUVLimitVMin, renderFunctionUVLimitVMax);

			// specifies the positions and texcoords for the vertex
			GLES20.glEnableVertexAttribArray(shaderUVLimit.attributeLocation_Position);
			GLES20.glEnableVertexAttribArray(shaderUVLimit.attributeLocation_TexCoord);
			GLES20.glVertexAttribPointer(shaderUVLimit.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer.mFloatVertexBuffer);
			GLES20.glVertexAttribPointer(shaderUVLimit.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer.mFloatTexCoordBuffer);

			// Apply the projection and view transformation
			mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, modelviewGuiQuad.mModelviewMatrix);
			shaderUVLimit.SetUniform_MatrixViewProj(modelviewProj);

			// Bind texture to fragment's sampler2D variable
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			texture.BindTexture(gl);

			// Draw function
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, vertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vertexBuffer.mIndexBuffer);

			// disable vertex array
			GLES20.glDisableVertexAttribArray(shaderUVLimit.attributeLocation_Position);
			GLES20.glDisableVertexAttribArray(shaderUVLimit.attributeLocation_TexCoord);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

			// restore the default shader for VBO
			GLES20.glUseProgram(shader._program);
			gui.BindVertexBufferForGUI(vertexBuffer);
		}
		else
		{
			// classic rendering function
			if (texture != null)
			{
				// Apply the projection and view transformation
				mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, modelviewGuiQuad.mModelviewMatrix);
				shader.SetUniform_MatrixViewProj(modelviewProj);
				texture.BindTexture(gl);
				shader.SetUniform_TextureColor(GetElementColor(textureColor, colorParent));
				gui.DrawBoundVertexBuffer();
			}
	
			// render the second texture if any
			if (texture2 != null)
			{
				// Apply the projection and view transformation
				mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, modelviewGuiQuad.mModelviewMatrix);
				shader.SetUniform_MatrixViewProj(modelviewProj);
				texture2.BindTexture(gl);
				shader.SetUniform_TextureColor(GetElementColor(textureColor2, colorParent));
				gui.DrawBoundVertexBuffer();
			}
	
			// render the text if any
			if (buttonText != null && mLabelAscii != null)
			{
				int countDigits = buttonText.length;
				GuiQuadPosition quadPosition = elementPositionDisplayed;
				
				// automatically scale the text so that the maximum width is equal to the one we want (as specified with SetTextWidthLimitFlag)
				float textMaxWidth = Float.MAX_VALUE;
				// Flag values not handled below leave the width unlimited.
				if (textWidthFlag != TEXT_WIDTH_NO_LIMIT)
				{
					switch (textWidthFlag)
					{
					case TEXT_WIDTH_LIMIT_TO_BUTTON_SIZE:
						textMaxWidth = quadPosition.Width * textWidthLimitRatio;
						break;
					case TEXT_WIDTH_LIMIT_TO_PARENT_SIZE:
						textMaxWidth = containerParent.GetAvailableSpaceWidth() * textWidthLimitRatio;
						break;
					default:
						break;
					}
				}
				// Example: height 40, textRatioHeight 0.5 gives 20. With a font 10 high and 50
				// wide, the text is 100 wide. With textMaxWidth 80, it becomes 80 wide and 16
				// high.
				GetTextDimension(quadPosition.Height, textMaxWidth, tmpVector0);
				float txtScaledWidth = tmpVector0.X;
				float textDigitHeight = tmpVector0.Y;
				
				shader.SetUniform_TextureColor(GetElementColor(textColor, colorParent));
				
				// Compute the text start position according to the alignment.
				float textStartX = 0;
				// Example: X 100, Width 200, text width 80. Centred gives 160. Right-aligned with
				// gap 0.1 gives 100 + 200 - (20 + 80) = 200.
				switch (textAlignmentHorizontal)
				{
				case 0:
					textStartX = quadPosition.X + quadPosition.Width * textAlignmentHorizontalRatioLeftRightGap;
					break;
				case 1:
					textStartX = quadPosition.X + quadPosition.Width - (quadPosition.Width * textAlignmentHorizontalRatioLeftRightGap + txtScaledWidth);
					break;
				case 2:
					textStartX = quadPosition.X + (quadPosition.Width - txtScaledWidth) * 0.5f;
					break;
				}

				float textStartY = 0;
				// Case 0 measures the gap from the Y origin side, and case 2 from the opposite
				// side.
				switch (textAlignmentVertical)
				{
				case 0:
					textStartY = quadPosition.Y + quadPosition.Height * textAlignmentVerticalRatioTopBottomGap;
					break;
				case 1:
					textStartY = quadPosition.Y + (quadPosition.Height - textDigitHeight) * 0.5f;
					break;
				case 2:
					textStartY = quadPosition.Y + quadPosition.Height- (quadPosition.Height * textAlignmentVerticalRatioTopBottomGap + textDigitHeight);
					break;
				}

				// call the label to write the text at the computed start position with the computed character height
				gui.UnBindVertexBuffer();
				mLabelAscii.WriteText(gl, shader, textStartX, textStartY, textDigitHeight, buttonText, countDigits);
				gui.BindVertexBufferForGUI(vertexBuffer);
				
			}
	
			// render the complement on top of the button if any
			if (listButtonComplement != null)
			{
				// gui.mGuiQuad still holds this button's quad from SetPosition above. Example: x
				// 100, w 200 and ratioStartX 0.25 place the complement at 150. ratioWidth 0.5
				// makes it 100 wide.
				float w = gui.mGuiQuad.GetWidth();
				float h = gui.mGuiQuad.GetHeight();
				float x = gui.mGuiQuad.GetX();
				float y = gui.mGuiQuad.GetY();
				int countBC = listButtonComplement.size();
				for (int nbc = 0; nbc < countBC; nbc++)
				{
					GuiButtonComplements buttonComplement = listButtonComplement.get(nbc);
					if (buttonComplement.button.isDisplayed)
					{
						float startX = x + buttonComplement.ratioStartX * w;
						float startY = y + buttonComplement.ratioStartY * h;
						float width = w * buttonComplement.ratioWidth;
						float height = h * buttonComplement.ratioHeight;
						// The position is rewritten every frame so the complement follows this
						// button. Render may then draw that complement's own complements.
						buttonComplement.button.elementPosition.Set(startX,  startY,  width,  height);
						buttonComplement.button.Render(gui, gl, colorParent, 0f, 0f);
					}
				}
			}
		}
	}
}
