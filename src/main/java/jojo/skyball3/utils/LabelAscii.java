package jojo.skyball3.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.gui.GuiQuadMatrix;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.utils.math.Vec4f;

/**
 * This class contains the Ascii characters packed into one bitmap and the bitmap is used as one opengl texture for drawing the characters
 */
public class LabelAscii 
{
	private final static String StringAsciiCharacters = "abcdefghijklmnopqrstuvwxyz ,;:?!./\\ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+*-_%'()";
	private static String StringSpecialAsciiCharacters = "$€£¥"; //This string is updated in the InitializeLabelAscii() method, most of the time we keep the same String but in case it needs to be updated.
	
	public LabelMaker.Label [] mLabelAsciiTab = null;
	public HashMap<Character, LabelMaker.Label> mLabelUnicodTab = null;
	public LabelMaker mLabelMaker = null;
	private MainMenu mainMenu;
	
	private String mAsciiString = null;
	private Character mDefaultValue;
	private Paint mLabelPaint = null;
	private Paint mLabelStroke = null;
	
	private float mCharacterHeight = 0.0f;

	//For a second font type with the same size but with a different Style (can be bold or italic or standard).
	private String mAsciiString2 = null;
	private Paint mLabelPaint2 = null;
	private Paint mLabelStroke2 = null;
	
	private int mMaxTextureWidth;
	private int mMaxTextureHeight;
	private boolean mGeneralDownscaledTexture;
	
	private boolean InitializationSuccessful = false;
	
	public LabelAscii(MainMenu aMainMenu)
	{
		mainMenu = aMainMenu;
		InitializationSuccessful = false;
		// One slot per char code 0 to 255; higher codes go in mLabelUnicodTab.
		mLabelAsciiTab = new LabelMaker.Label[256];
		
		for (int low = 0; low < 256; low++)
		{
			mLabelAsciiTab[low] = null;
		}
		
		mLabelUnicodTab = new HashMap<Character, LabelMaker.Label>();
	}
	
	private void SetInitializationStuff(String aAsciiString, Character aDefaultValue, Paint aLabelPaint, Paint aLabelStroke)
	{
		mAsciiString = aAsciiString;
		mDefaultValue = aDefaultValue;
		mLabelPaint = aLabelPaint;
		mLabelStroke = aLabelStroke;
	}
	

	public void InitializeLabelAscii(Typeface typeface, Vec4f aLabelARGB, float aTextScaleInPixels, Vec4f aStrokeARGB)
	{
		InitializationSuccessful = false;

		
		if (aLabelARGB == null)
		{
			aLabelARGB = new Vec4f(0.0f, 0.0f, 0.0f, 1.0f);
		}
		
		Paint labelPaint = new Paint();
		labelPaint.setTextSize(aTextScaleInPixels);
		labelPaint.setAntiAlias(true);
		labelPaint.setDither(true);
		// Each component is scaled from 0..1 to 0..255 and rounded, e.g. 0.5 gives 128; W is
		// passed as alpha.
		labelPaint.setARGB(Math.round(aLabelARGB.W*255.0f), Math.round(aLabelARGB.X*255.0f), Math.round(aLabelARGB.Y*255.0f), Math.round(aLabelARGB.Z*255.0f));
		labelPaint.setTypeface(typeface);
		
		
		Paint labelStroke = null;
		
		if (aStrokeARGB != null)
		{
			labelStroke = new Paint();
			labelStroke.setTextSize(aTextScaleInPixels);
			labelStroke.setAntiAlias(true);
			labelStroke.setDither(true);
			labelStroke.setARGB(Math.round(aStrokeARGB.W*255.0f), Math.round(aStrokeARGB.X*255.0f), Math.round(aStrokeARGB.Y*255.0f), Math.round(aStrokeARGB.Z*255.0f));
			labelStroke.setStyle(Paint.Style.STROKE);
			// The outline paint is drawn with a fixed 4 pixel stroke whatever the text size.
			labelStroke.setStrokeWidth(4.0f);
			labelStroke.setTypeface(typeface);
		}

		
		//REMEMBER : THE DEFAULT VALUE (IF NOT NULL) WILL BE INSERTED IN THE TABLE AS SOON AS THE METHOD InitializeLabel() IS CALLED. IT IS LIKE BEING INSERTED IN THE ASCIISTRING AFTER ALL THE CHARACTER HAVE BEEN INSERTED.
		SetInitializationStuff(StringAsciiCharacters, Character.valueOf('X'), labelPaint, labelStroke);
		
		
		//Make sure the currency symbol reported by the in-app billing can be drawn
		if (AppSettings.CurrencySymbolQueriedFromInAppBilling != null && !StringSpecialAsciiCharacters.contains(AppSettings.CurrencySymbolQueriedFromInAppBilling))
		{
			// The field is static, so the symbol is appended once and stays for later calls and
			// every instance; contains keeps it from being added twice.
			StringSpecialAsciiCharacters += AppSettings.CurrencySymbolQueriedFromInAppBilling;
		}
		String StringUpdateAsciiCharacters = StringSpecialAsciiCharacters;
		
		// Copies so setting the bold typeface leaves the first paint unchanged.
		Paint labelPaint2 = new Paint(labelPaint);
		labelPaint2.setTypeface(Typeface.DEFAULT_BOLD);
		
		Paint labelStroke2 = null;
		if (labelStroke != null)
		{
			labelStroke2 = new Paint(labelStroke);
			labelStroke2.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		AddAsciiStringWithDifferentFontType(StringUpdateAsciiCharacters, labelPaint2, labelStroke2);
		
		
		// A failure is only logged; InitializationSuccessful stays false and createSurface then
		// skips the upload.
		try {
			FindBestFitSize(256, 1024, true);
		} catch (Exception e) {
			Log.e(AppSettings.AppName, "Error initializing the labelAscii", e);
		}
	}
	
	public static String GetStringSpecialAsciiCharacters()
	{
		return StringSpecialAsciiCharacters;
	}
	
	public static String GetStringAsciiCharacters()
	{
		return StringAsciiCharacters;
	}
	
	
	public void AddAsciiStringWithDifferentFontType(String aAsciiString, Paint aLabelPaint, Paint aLabelStroke)
	{
		mAsciiString2 = aAsciiString;
		mLabelPaint2 = aLabelPaint;
		mLabelStroke2 = aLabelStroke;
	}
	
	//Doubles the texture width or height until all the characters fit in the bitmap
	public void FindBestFitSize(int aMinWidth, int aMaxWidth, boolean aGeneralDownscaledTexture) throws Exception
	{
		int CurWidth = aMinWidth;
		int CurHeight = aMinWidth;
		boolean bGoodFit = false;
		
		do
		{
			bGoodFit = InitializeLabel(CurWidth, CurHeight, aGeneralDownscaledTexture);
			
			if (bGoodFit == false)
			{
				// A failed attempt leaves a partly filled bitmap; it is freed before the next,
				// larger try.
				mLabelMaker.ReleaseBitmap();
				
				// The limit aMaxWidth bounds both sides, and the smaller side is doubled first
				// (width on a tie), e.g. 256x256, 512x256, 512x512, 1024x512, 1024x1024, then the
				// exception.
				if ((CurWidth << 1) <= aMaxWidth && (CurHeight << 1) <= aMaxWidth)
				{
					if (CurWidth <= CurHeight)
					{
						CurWidth = (CurWidth << 1);
					}
					else
					{
						CurHeight = (CurHeight << 1);
					}
				}
				else if ((CurWidth << 1) <= aMaxWidth)
				{
					CurWidth = (CurWidth << 1);
				}
				else if ((CurHeight << 1) <= aMaxWidth)
				{
					CurHeight = (CurHeight << 1);
				}
				else 
				{
					throw new Exception("Cannot fit the texture size below "+aMaxWidth);
				}
				
			}
		}
		while(bGoodFit == false);
		
		// The bitmap is released even after a good fit, so createSurface must rebuild it through
		// InitializeLabel before uploading.
		mLabelMaker.ReleaseBitmap();
	}
	
	//Returns false if the characters do not fit in a bitmap of the given size
	public boolean InitializeLabel(int aMaxWidth, int aMaxHeight, boolean aGeneralDownscaledTexture) throws Exception
	{
		InitializationSuccessful = false;
		
		if (mAsciiString == null || mAsciiString.length() == 0)
		{
			throw new Exception("Invalid String");
		}
		
    	mMaxTextureWidth = aMaxWidth;
        mMaxTextureHeight = aMaxHeight;
        mGeneralDownscaledTexture  = aGeneralDownscaledTexture;
		
        // Cleared on every attempt so a retry does not keep labels from the bitmap that was just
        // released.
        for (int low = 0; low < 256; low++)
		{
			mLabelAsciiTab[low] = null;
		}
        
        // A new map also drops labels from the previous attempt.
        mLabelUnicodTab = new HashMap<Character, LabelMaker.Label>(); //Clear the table.

        mLabelMaker = new LabelMaker(true, mMaxTextureWidth, mMaxTextureHeight);
        mLabelMaker.initialize();
        mLabelMaker.beginAdding(); // Tell it's about to begin adding bitmaps.
        int digitLen = mAsciiString.length();
        for(int digitIter = 0; digitIter < digitLen; digitIter++)
        {
        	String digitIterStr = mAsciiString.substring(digitIter, digitIter + 1);
        	
        	char CodeAscii = mAsciiString.charAt(digitIter);
        	

			if (CodeAscii >= 0)
			{
        	if (CodeAscii < 256)
			{
				if (mLabelAsciiTab[(short)CodeAscii] == null)
				{
	        		int LabelCharAscii = mLabelMaker.add(digitIterStr, mLabelPaint, mLabelStroke); //Returns the LabelId, or -1 when the bitmap is full.
	        		
					if (LabelCharAscii == -1)
					{//Stop this process, Label bitmap is full.
						// false makes FindBestFitSize retry with a bigger bitmap.
						return false;
					}
					else
					{
						mLabelAsciiTab[(int)CodeAscii] = mLabelMaker.getLabel(LabelCharAscii);
						// The last ASCII label of the first string sets the reference height; only
						// this loop updates it.
						mCharacterHeight = mLabelAsciiTab[(int)CodeAscii].height;
					}
				}
			}
			else
			{
				//WE HAVE A UNICODE CHARACTER IN THE STRING! SO WE HAVE TO SAVE IT IN SOME DIFFERENT TABLE
				Character charAtDigitItem = Character.valueOf(CodeAscii);
				LabelMaker.Label CurrentLabel = mLabelUnicodTab.get(charAtDigitItem);
				
				if (CurrentLabel == null)
				{
					int LabelIndex = mLabelMaker.add(digitIterStr, mLabelPaint, mLabelStroke);
					
					if (LabelIndex == -1)
					{
						//There is no more space in the bitmap for unicode characters.
						return false;
					}
					else //Character in label bitmap, still need to be put on the Surface OPENGL
					{
						CurrentLabel = mLabelMaker.getLabel(LabelIndex);
						mLabelUnicodTab.put(charAtDigitItem, CurrentLabel);
					}	
				}
			}
			}
        }
        
        if (mAsciiString2 != null)
        {//Characters with a different font type.
            digitLen = mAsciiString2.length();
            for(int digitIter = 0; digitIter < digitLen; digitIter++)
            {
            	String digitIterStr = mAsciiString2.substring(digitIter, digitIter + 1);
            	char CodeAscii = mAsciiString2.charAt(digitIter);

    			if (CodeAscii >= 0)
    			{
            	if (CodeAscii < 256)
    			{
    				// Characters already added from the first string keep their first font; this
    				// string only adds new ones.
    				if (mLabelAsciiTab[(int)CodeAscii] == null)
    				{
    	        		int LabelCharAscii = mLabelMaker.add(digitIterStr, mLabelPaint2, mLabelStroke2); //Returns the LabelId, or -1 when the bitmap is full.
    	        		
    					if (LabelCharAscii == -1)
    					{//Stop this process, Label bitmap is full.
    						return false;
    					}
    					else
    					{
    						mLabelAsciiTab[(int)CodeAscii] = mLabelMaker.getLabel(LabelCharAscii);
    					}
    				}
    			}
    			else
    			{
    				//WE HAVE A UNICODE CHARACTER IN THE STRING! SO WE HAVE TO SAVE IT IN SOME DIFFERENT TABLE
    				Character charAtDigitItem = Character.valueOf(CodeAscii);
    				LabelMaker.Label CurrentLabel = mLabelUnicodTab.get(charAtDigitItem);
    				
    				if (CurrentLabel == null)
    				{
    					//LABEL IS NOT REGISTERED IN THE TABLE
    					int LabelIndex = mLabelMaker.add(digitIterStr, mLabelPaint2, mLabelStroke2);
    					
    					if (LabelIndex == -1)
    					{
    						return false;
    					}
    					else //Character in label bitmap, still need to be put on the Surface OPENGL
    					{
    						CurrentLabel = mLabelMaker.getLabel(LabelIndex);
    						mLabelUnicodTab.put(charAtDigitItem, CurrentLabel);
    					}	
    				}
    			}
    			}
            }
        }    		
        
        if (mDefaultValue != null)
        {
        	// The default goes in after both strings, so it never takes a slot a string character
        	// needed.
        	int DefaultValueInt = (int)mDefaultValue;
        	
        	if (DefaultValueInt >= 0 && DefaultValueInt < 256)
    		{
		        if (mLabelAsciiTab[DefaultValueInt] == null)
		        {		
					int LabelCharAscii = mLabelMaker.add(mDefaultValue.toString(), mLabelPaint, mLabelStroke); //Returns the LabelId, or -1 when the bitmap is full.
					
					if (LabelCharAscii == -1)
					{//Stop this process, Label bitmap is full.
						return false;
					}
					
					mLabelAsciiTab[(int)DefaultValueInt] = mLabelMaker.getLabel(LabelCharAscii);
		        }

				//NOW WE WILL ASSIGN THIS CHARACTER TO EACH MISSING CELL OF THE ASCII TABLE (0 to 255)
				LabelMaker.Label CurrentLabel = mLabelAsciiTab[DefaultValueInt];
				
				// Every code below 256 without its own label draws as the default character; codes
				// of 256 and above that are not in the map are skipped and add no width.
				for (int low = 0; low < 256; low++)
				{			
					if (mLabelAsciiTab[low] == null)
					{
						mLabelAsciiTab[low] = CurrentLabel;
					}
				}
	        }
        }
        
        // Must come after the last add, including the default character.
        mLabelMaker.endAdding(mGeneralDownscaledTexture); //Tell LabelMaker no more bitmaps will be added.
        
        InitializationSuccessful = true;
        
        return true;
	}
	
    public void createSurface(GL11 gl)
    {
    	// Does nothing unless the last InitializeLabel reached the end, e.g. when FindBestFitSize
    	// threw.
    	if (InitializationSuccessful)
    	{
	    	try {
				// Rebuilds at the size that fit before, so this is expected to succeed; the labels
				// and bitmap are recreated because the bitmap was released after fitting.
				InitializeLabel(mMaxTextureWidth, mMaxTextureHeight, mGeneralDownscaledTexture);
			} catch (Exception e) {
				return;
			} //We put again the related Ascii characters inside the table, in case mLabelAsciiTab was destroyed
        
			mLabelMaker.createSurfaceFromBitmap(gl);
    	}
    }

    public void releaseSurface(GL11 gl)
    {
		mLabelMaker.releaseSurface(gl);
    }
    

    /**
     * Characters with no label add nothing; only the first aCharCount entries are read.
     */
    public float GetTotalWidth(char [] aTxt, int aCharCount)
    {
    	float TotalWidth = 0.0f; 

		for (int digitIter = 0; digitIter < aCharCount; digitIter++)
		{
	    	char CodeAscii = aTxt[digitIter];
	    	if (CodeAscii >= 0)
	    	{
		    	if (CodeAscii < 256)
		    	{
		        	if (mLabelAsciiTab[(int)CodeAscii] != null)
		        	{
		        		TotalWidth += mLabelAsciiTab[(int)CodeAscii].width;
		        	}
				}
				else
				{//Unicode Character
					Character charAtDigitItem = Character.valueOf(CodeAscii);
					LabelMaker.Label CurrentLabel = mLabelUnicodTab.get(charAtDigitItem);
					if (CurrentLabel != null)
					{
						TotalWidth += CurrentLabel.width;
					}					
				}
	    	}
		}
		
		return TotalWidth;
    }
    
    public float GetScaledTextTotalWidth(String Str, float aScaledLetterHeight)
    { //Normal Scale letter will be this Height
    	return GetScaledTextTotalWidth(Str.toCharArray(), Str.length(), aScaledLetterHeight);
    }

    public float GetScaledTextTotalWidth(char [] aChars, int aCharCount, float aScaledLetterHeight)
    {
		float TtlTxtWdth = GetTotalWidth(aChars, aCharCount);
		// mCharacterHeight stays 0.0 if no character below 256 in mAsciiString got a label, and
		// this ratio is then infinite.
		float LttHghtRatio = aScaledLetterHeight / mCharacterHeight;
		
		return TtlTxtWdth * LttHghtRatio;
    }
    
    
 
    public float GetCharacterWidth(char aChar)
    {
    	float Result = 0.0f;
    	
    	char CodeAscii = aChar;
    	if (CodeAscii >= 0)
    	{
    		if (CodeAscii < 256)
    		{
	    		if (mLabelAsciiTab[(int)CodeAscii] != null)
	        	{
	        		Result = mLabelAsciiTab[(int)CodeAscii].width;
	        	}
    		}
    		else
    		{
    			//Unicode Character
				Character charAtDigitItem = Character.valueOf(CodeAscii);
				LabelMaker.Label CurrentLabel = mLabelUnicodTab.get(charAtDigitItem);
				if (CurrentLabel != null)
				{
					Result = CurrentLabel.width;
				}	
    		}
    	}
    	
    	return Result;
    }


    public float GetCharacterHeight()
    {
		return mCharacterHeight;
    }
    
    public void WriteText(GL11 gl, ShaderSimpleColoredTexture aLabelShader, float aPosX, float aPosY, float aScaledLetterHeight, char [] aTxt, int aCharCount)
    {
    	if (mLabelMaker == null)
    	{
    		return;
    	}
    	
    	// Shared scratch matrix, overwritten for every letter.
    	float[] mtrxProjectionAndView = MainMenu.mTmpMatrix.mat;
    	
    	mLabelMaker.mTexture.BindTexture(gl);
		
        // One shared quad is moved and drawn for each letter.
        GuiQuadMatrix LetterQuad = mainMenu.mGui.mGuiQuadBis;
		
		GLES20.glEnableVertexAttribArray(aLabelShader.attributeLocation_Position);
		GLES20.glEnableVertexAttribArray(aLabelShader.attributeLocation_TexCoord);
		
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mLabelMaker.mVertexBuffer.mVertBufferId);
		//The vertex X,Y,Z = 3 floats per vertex, 12 bytes stride.
		GLES20.glVertexAttribPointer(aLabelShader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 12, 0);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mLabelMaker.mVertexBuffer.mTextureCoordBufferId);
		// Two floats per texture coordinate, 8 bytes stride.
		GLES20.glVertexAttribPointer(aLabelShader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 8, 0);

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mLabelMaker.mVertexBuffer.mIndexBufferId);

		float ScaledLetterHeightInPixel = aScaledLetterHeight;
		float HeightRatio = ScaledLetterHeightInPixel / mCharacterHeight;
		
		float CurPosX = aPosX;
		
		for (int digitIter = 0; digitIter < aCharCount; digitIter++)
		{
	    	char CodeAscii = aTxt[digitIter];
	    	if (CodeAscii >= 0)
	    	{
		    	LabelMaker.Label CurrentLabel = null;
		    	
				if (CodeAscii < 256)
				{
					CurrentLabel = mLabelAsciiTab[(int)CodeAscii];
				}
				else
				{//Unicode Character
					Character charAtDigitItem = Character.valueOf(CodeAscii);
					CurrentLabel = mLabelUnicodTab.get(charAtDigitItem);
				}
				
				if (CurrentLabel != null)
				{
					float LetterWidthRatioed = CurrentLabel.width * HeightRatio;
					// Width is scaled by the same ratio as height to keep the glyph's shape, e.g.
					// character height 40, letter height 20 and label width 30 give a 15 pixel
					// quad.
					LetterQuad.SetPosition(CurPosX, aPosY, LetterWidthRatioed, ScaledLetterHeightInPixel);
					
					mainMenu.GetModelViewProjMatrix_Ortho(mtrxProjectionAndView, LetterQuad.mModelviewMatrix);
									
					aLabelShader.SetUniform_MatrixViewProj(mtrxProjectionAndView);
	        		
					// vertexBufferOffset counts indices; unsigned shorts are 2 bytes, so an offset
					// of 8 starts at byte 16. Four indices draw one quad as a triangle strip.
					GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, CurrentLabel.vertexBufferOffset * 2); //Byte offset of this label's indices (unsigned shorts).
					
					CurPosX += LetterWidthRatioed;
				}			
	    	}
		}
		
		// Attributes and buffers are unbound so later draws do not read the label buffers.
		GLES20.glDisableVertexAttribArray(aLabelShader.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(aLabelShader.attributeLocation_TexCoord);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
}
