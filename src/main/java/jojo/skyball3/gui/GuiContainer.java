/*
 * Lays out, hit-tests and draws a tree of GUI elements inside this container's rectangle.
 * CalculateElementsPosition stacks the children that are not forced along one axis, sizes them in
 * proportion to their strengths, and places forced children from ratios of the container size. It
 * then recurses into child containers, so the container's own elementPosition must be set first.
 * Render draws an optional background quad and then the displayed children, passing down an
 * accumulated translation and a combined color. GetSelectedElement walks the same list depth-first
 * to find the element under a point.
 */
package jojo.skyball3.gui;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec4f;

public class GuiContainer extends GuiElement {

	
	 /**
	  * The alignment groups reuse the values 0 to 2, and the layout switches send any value they
	  * do not match to their default (center) branch.
	  */
	 public static final int HORIZONTAL_ALIGNMENT_LEFT = 0;
	 public static final int HORIZONTAL_ALIGNMENT_RIGHT = 1;
	 public static final int HORIZONTAL_ALIGNMENT_CENTER = 2;

	 public static final int VERTICAL_ALIGNMENT_TOP = 0;
	 public static final int VERTICAL_ALIGNMENT_CENTER = 1;
	 public static final int VERTICAL_ALIGNMENT_BOTTOM = 2;
	
	 /**
	  * In the layout, any orientation value other than ORIENTATION_VERTICAL is treated as
	  * horizontal.
	  */
	 public static final int ORIENTATION_VERTICAL = 0;
	 public static final int ORIENTATION_HORIZONTAL = 1;
	
	public  GuiContainer(GuiContainer parentContainer,GuiEvent ev) {
		super(parentContainer,ev);
	}

	/**
	 * List order is both the stacking order in the layout and the hit-test priority, because the
	 * first match wins.
	 */
	public  ArrayList<GuiElement> Elements = new ArrayList<GuiElement>(); 
	
	/**
	 * Each border is a fraction of the container's width or height; with all four at 0 the whole
	 * rectangle is available.
	 */
	private float AvailableSpaceBorderLeft = 0; 
	private float AvailableSpaceBorderRight = 0; 
	private float AvailableSpaceBorderTop = 0; 
	private float AvailableSpaceBorderBottom = 0; 
	
	public int containerOrientation = ORIENTATION_VERTICAL;
	public int verticalAlignment = VERTICAL_ALIGNMENT_CENTER;
	public int horizontalAlignment = HORIZONTAL_ALIGNMENT_CENTER;
	
	public Texture texture = null;
	public Vec4f textureColor = null;
	
	public Vec4f ContainerColorMultiplicor = null; // optionnal (do not use if null) color multiplicator applied to all the elements in the container
	
	/**
	 * Copies the components into the existing vector, so the passed Vec4f is not kept.
	 */
	public void SetTextureColor(Vec4f texColor){
		SetTextureColor(texColor.X, texColor.Y, texColor.Z, texColor.W);
	}
	
	public void SetTextureColor(float pR,float pG,float pB,float pA){
		if(textureColor == null){
			textureColor = new Vec4f();
		}
		
		textureColor.set(pR,pG,pB,pA);
	}

	public void SetContainerColorMultiplicorColor(Vec4f containerColor){
		SetContainerColorMultiplicorColor(containerColor.X, containerColor.Y, containerColor.Z, containerColor.W);
	}
	
	/**
	 * Lazily allocates the vector and then reuses it on later calls, so anything holding the
	 * reference sees the new values.
	 */
	public void SetContainerColorMultiplicorColor(float pR,float pG,float pB,float pA){
		if(ContainerColorMultiplicor == null){
			ContainerColorMultiplicor = new Vec4f();
		}
		
		ContainerColorMultiplicor.set(pR,pG,pB,pA);
	}
	
	public void SetContainerPosition(float startX,float startY,float sizeX, float sizeY){
		elementPosition.Set(startX, startY, sizeX, sizeY);
	}
	
	/**
	 * Define the Border Ratio representing the position of the element
	 * ex : if borderLeftRatio = 0.3 and borderRightRatio = 0.3 : the element will be able to occupy 
	 * the central part of the window. (40% of the Horizontal size). the same principle is applied for 
	 * the vertical size 
	 */
	public void SetContainerAvailableSpaceBorderRatio(float borderLeftRatio,float borderRightRatio,float borderTopRatio,float borderBottomRatio){
		AvailableSpaceBorderLeft = borderLeftRatio;
		AvailableSpaceBorderRight = borderRightRatio;
		AvailableSpaceBorderTop = borderTopRatio;
		AvailableSpaceBorderBottom = borderBottomRatio;
	}
	
	public void SetOrientation(int pContainerOrientation){
		containerOrientation = pContainerOrientation;
	}
	
	public void SetAlignment(int pHorizontalAlignment,int pVerticalAlignment){
		horizontalAlignment = pHorizontalAlignment;
		verticalAlignment = pVerticalAlignment;
	}
	
	public void AddElement(GuiElement element){
		Elements.add(element);
	}
	
	/**
	 * Returns null when this container is hidden or not clickable, and otherwise returns the first
	 * match in list order, searched depth-first.
	 */
	public GuiElement GetSelectedElement(float px,float py){
		
		if(!isDisplayed){
			return null;
		}
		
		if(canClickOnTheElement){
			int size = Elements.size();
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				
				if(elt.isDisplayed){
				
					boolean elementPushed = elt.IsPushed(px,py); 
					
					// canClickOutsideTheElement lets a child container be searched even when the
					// point misses it. It also lets any other non-label element be returned
					// without a hit.
					if(elementPushed || elt.canClickOutsideTheElement){
					   
						if(elt instanceof GuiContainer){
						
							// A child container is returned itself only when it has an event and
							// was hit; otherwise its children are searched, and if they give
							// nothing the loop goes on to the next sibling.
							if(elt.event != null && elementPushed){
								return elt;
							}
						
							GuiElement res = ((GuiContainer)(elt)).GetSelectedElement(px, py);
							if(res != null){
								elt = res;
								return elt;
							}
						}else if(elt instanceof GuiButton){
							GuiButton button = (GuiButton) elt;							
							// Label buttons never take a click, so the search goes on past them.
							if(button.type != GuiButton.TYPE_LABEL){
								return elt;
							}							
						}else{
							return elt;
						}
					}
				}
			}
		}
		
		return null;
		
	}
	
	public float GetAvailableSpaceWidth(){
		// For example, a width of 800 with left and right borders of 0.3 leaves 800 - 800*0.6 =
		// 320.
		return elementPosition.Width - elementPosition.Width*(this.AvailableSpaceBorderLeft + this.AvailableSpaceBorderRight);
	}

	
	public float GetAvailableSpaceHeight(){
		return elementPosition.Height - elementPosition.Height*(this.AvailableSpaceBorderTop + this.AvailableSpaceBorderBottom);
	}
	
	/**
	 * This static scratch vector is shared by every container. Render copies it into locals at
	 * once because the recursive Render calls overwrite it.
	 */
	private static Vec2f tmpVector0 = new Vec2f();

	
	/**
	 * Works in offsets relative to the container and adds the container origin only at the end.
	 * For example, on a 1000x500 container, a height ratio of 0.2 gives 100, and a negative width
	 * ratio with ratioWidthHeight 2 then gives a width of 200.
	 */
	protected void CalculateForcedPosition(GuiElement elt){
    			
    	float buttonStartX = (elementPosition.Width*elt.positionForcedRatioStartX) ;
    	float buttonStartY = (elementPosition.Height*elt.positionForcedRatioStartY);
    	
		float buttonWidth = (elementPosition.Width*elt.positionForcedRatioWidth);
    	float buttonHeight = (elementPosition.Height*elt.positionForcedRatioHeight);
    			
    	// Only one negative dimension is derived; if both are negative, width is computed from a
    	// still-negative height.
    	if(buttonWidth < 0){
    		buttonWidth = buttonHeight*elt.ratioWidthHeight;
    	}else if(buttonHeight < 0){
    		buttonHeight = buttonWidth/elt.ratioWidthHeight;
    	}
    			
    	if(elt.positionForcedMaxWidth > 0 || elt.positionForcedMaxHeight > 0){
    		    	
    		float ratio; 
    		// A ratio of 1 avoids dividing by a near-zero height.
    		if(buttonHeight < 0.001f){
    			ratio = 1;
    		}else{
    			ratio = buttonWidth/buttonHeight;
    		}
    		
        	// The clamp keeps the aspect ratio. For example, a 600x100 element with a max width of
        	// 0.5 on a 1000-wide container becomes 500 wide and 500/6, about 83.3, high.
        	if(elt.positionForcedMaxWidth > 0 && buttonWidth > elementPosition.Width*elt.positionForcedMaxWidth){
        		buttonWidth = elementPosition.Width*elt.positionForcedMaxWidth;
        		buttonHeight = buttonWidth/ratio;
        	}
    
        	if(elt.positionForcedMaxHeight > 0 && buttonHeight > elementPosition.Height*elt.positionForcedMaxHeight){
        		buttonHeight = elementPosition.Height*elt.positionForcedMaxHeight;
        		buttonWidth = buttonHeight*ratio;
        	}
    		
    	}
    			
    	// Flag 1 shrinks the element so that its bottom stays within the container height, and
    	// width follows from ratioWidthHeight.
    	if(elt.forcePositionSpecialFlag == 1){
    		// ajust size to never stretch too high
    		if(buttonStartY +  buttonHeight > elementPosition.Height){
    			buttonHeight = elementPosition.Height - buttonStartY;
    			buttonWidth = buttonHeight*elt.ratioWidthHeight;
    		}
    	}
    			
    	// The center ratios act as an anchor. With 0.5, a 200-wide element starting at 400 is
    	// moved to 300, so it is centered on 400.
    	buttonStartX -= (elt.positionForcedCenterX*buttonWidth);
    	buttonStartY -= (elt.positionForcedCenterY*buttonHeight);
    				
    	// A nonzero X flag takes precedence, and the Y flag is then ignored. Case 1 measures the
    	// start from the right edge. Cases 2 to 5 build X from the vertical offset and height, and
    	// case 6 shifts X left by half the width.
    	if(elt.forcePositionX_Flag != 0){
    		switch(elt.forcePositionX_Flag){
    		   case 1:// right 
    			   buttonStartX = elementPosition.Width - (buttonStartX+buttonWidth);
    		   break;
    		   case 2:// top
    			   buttonStartX = buttonStartY;
    		   break;
    		   case 3:// bottom
    			   buttonStartX = elementPosition.Height - (buttonStartY+buttonHeight);
    		   break;
    		   case 4:// top right
    			   buttonStartX = buttonStartY;
    			   buttonStartX = elementPosition.Width - (buttonStartX+buttonWidth);
    		   break;
    		   case 5:// bottom right
    			   buttonStartX = elementPosition.Height - (buttonStartY+buttonHeight);
    			   buttonStartX = elementPosition.Width - (buttonStartX+buttonWidth);
    		   break;
    		   case 6: // middle
    			   buttonStartX = buttonStartX-buttonWidth*0.5f;
    		   break;
    		}
    	}else if(elt.forcePositionY_Flag != 0){    	    		
    		switch(elt.forcePositionY_Flag){
  		      case 1:
  		    	  buttonStartY = elementPosition.Height - (buttonStartY+buttonHeight);
  		      break;
  		      case 2:
  		    	  buttonStartY = buttonStartX;
  		      break;
			   case 3:
				   buttonStartY = elementPosition.Width - (buttonStartX+buttonWidth);
			   break;
  		      case 4:
  		    	  buttonStartY = buttonStartX;
  		    	  buttonStartY = elementPosition.Height - (buttonStartY+buttonHeight);
  		      break;
			   case 5:
				   buttonStartY = elementPosition.Width - (buttonStartX+buttonWidth);
				   buttonStartY = elementPosition.Height - (buttonStartY+buttonHeight);
			   break;
  		      case 6: // middle
  		    	  buttonStartY = buttonStartY-buttonHeight*0.5f;
  		      break;
    	    }
    	}
    			
    	// Converts the offsets to absolute coordinates by adding the container origin.
    	elt.elementPosition.Set(elementPosition.X+buttonStartX, elementPosition.Y+buttonStartY, buttonWidth, buttonHeight);
		
	}
	/**
	 * Calculate the final positions of the elements contained in the current elements
	 */
	public void CalculateElementsPosition(){
		
		// we sum the strengths and border width to calculate the elements size
		float availableWidth = GetAvailableSpaceWidth();
		float availableHeight = GetAvailableSpaceHeight(); 
		
		// parameters used to place the objects on the right place
		float borderTop = elementPosition.Height*AvailableSpaceBorderTop;
		float borderBottom = elementPosition.Height*AvailableSpaceBorderBottom;
		float borderLeft = elementPosition.Width*AvailableSpaceBorderLeft;
		float borderRight = elementPosition.Width*AvailableSpaceBorderRight;
		
		// Forced children are left out of every total and of the running cursor, so they do not
		// push their siblings.
		int size = Elements.size();
		
		if(containerOrientation == ORIENTATION_VERTICAL){
			
			float totalStrength = 0;
			
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				if(!elt.positionForced){
				  totalStrength += elt.GetTotalStrength(containerOrientation);
				}
			}
			
			float unityInPixels = 0;
			if(totalStrength > 0.0001f){
				// One strength unit becomes this many pixels. For example, 300 px of available
				// height with strengths 1 and 2 gives 100 px per unit. With a total strength of
				// about zero the unit stays 0 and the stacked sizes collapse.
				unityInPixels = availableHeight/totalStrength;
			}
			
			
			// The total includes each element's borders, so that the whole stack can be aligned as
			// one block.
			float totalHeightBorderIncluded = 0;
			
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				
				if(!elt.positionForced){
					totalHeightBorderIncluded += elt.GetTotalHeight(unityInPixels);
				}
			}
			
			float curStartY; 
			
			// calculate the Y position where the vertical #-area takes place
			switch(verticalAlignment){
			case VERTICAL_ALIGNMENT_TOP:
				curStartY = borderTop;
				break;
			case VERTICAL_ALIGNMENT_BOTTOM:
				// The stack ends at the inner bottom border; if the stack is taller than the
				// available space, it starts above borderTop.
				curStartY = (elementPosition.Height - borderBottom) - totalHeightBorderIncluded;
				break;
			default:
				// For example, a borderTop of 50, an available height of 300 and a stack of 200
				// start the stack at 50 + 50 = 100.
				curStartY = borderTop  + (availableHeight - totalHeightBorderIncluded)*0.5f;
				break;
			}
			
			// place elements
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				
				
				if(elt.positionForced){
				    			
					CalculateForcedPosition(elt);
				    			
				}else{
				
					float buttonHeight = elt.GetHeightValueInContainer(unityInPixels);
					float buttonWidth = elt.GetWidthFromHeight(buttonHeight); 
					
					float buttonStartX;
					
					switch(horizontalAlignment){
					case HORIZONTAL_ALIGNMENT_LEFT:
						buttonStartX = borderLeft;
						break;
					case HORIZONTAL_ALIGNMENT_RIGHT:
						// Each element is aligned on its own across the axis, so elements of
						// different widths line up by their right edges.
						buttonStartX = (elementPosition.Width - borderRight)-buttonWidth;
						break;
					default:
						buttonStartX = borderLeft  + 0.5f*(availableWidth - buttonWidth);
						break;
					}
					
					// The top border is added before the element is placed, and the bottom border
					// after it, so that gaps sit between neighbours.
					curStartY += elt.GetTopBorder(unityInPixels);
					
					elt.elementPosition.Set(elementPosition.X + buttonStartX , elementPosition.Y + curStartY, buttonWidth ,buttonHeight);
					
					curStartY += elt.GetBottomBorder(unityInPixels) + buttonHeight; // we add the height of the button + bottom border to calculate the next Y position
					
				}
				
			}
			
		}else{
			// horizontal
			float totalStrength = 0;
			
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				if(!elt.positionForced){
				   totalStrength += elt.GetTotalStrength(containerOrientation);
				}
			}
			
			float unityInPixels = 0;
			if(totalStrength > 0.0001f){
			 // Same scheme as the vertical case, with strengths shared over the available width.
			 unityInPixels = availableWidth/totalStrength;
			}
			
			float totalWidthBorderIncluded = 0;
			
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				if(!elt.positionForced){
				totalWidthBorderIncluded += elt.GetTotalWidth(unityInPixels);
				}
			}
			
			float curStartX; 
			
			// calculate the X position where the horizontal area takes place
			switch(horizontalAlignment){
			case HORIZONTAL_ALIGNMENT_LEFT:
				curStartX = borderLeft;
				break;
			case HORIZONTAL_ALIGNMENT_RIGHT:
				// Right alignment ends the row at the inner right border.
				curStartX = (elementPosition.Width - borderRight) - totalWidthBorderIncluded;
				break;
			default:
				curStartX = borderLeft  + (availableWidth - totalWidthBorderIncluded)*0.5f;
				break;
			}
			
			// place elements
			for(int i=0;i<size;i++){
				GuiElement elt = Elements.get(i);
				
									
				if(elt.positionForced){
					
					CalculateForcedPosition(elt);
					
				}else{
				
					float buttonWidth = elt.GetWidthValueInContainer(unityInPixels);
					float buttonHeight = elt.GetHeightFromWidth(buttonWidth); 
					
					float buttonStartY;
					
					switch(verticalAlignment){
					case VERTICAL_ALIGNMENT_TOP:
						buttonStartY = borderTop ;
						break;
					case VERTICAL_ALIGNMENT_BOTTOM:
						buttonStartY = (elementPosition.Height - borderBottom)-buttonHeight;
						break;
					default:
						buttonStartY = borderTop  + (availableHeight - buttonHeight)*0.5f;
						break;
					}
					
					// The cursor steps over the left border, then over the element and its right
					// border once it is placed.
					curStartX += elt.GetLeftBorder(unityInPixels);
					elt.elementPosition.Set(elementPosition.X + curStartX , elementPosition.Y + buttonStartY, buttonWidth ,buttonHeight);
					
					
					curStartX += elt.GetRightBorder(unityInPixels) + buttonWidth; // we add the width of the button + right border to calculate the next X position
				}
				
				
			}
			
		} 
		
		// Child containers are laid out only after this loop has set their own elementPosition,
		// because their children are placed relative to it.
		for(int i=0;i<size;i++){
			GuiElement elt = Elements.get(i);
			if(elt instanceof GuiContainer){
				((GuiContainer)(elt)).CalculateElementsPosition();
			}
		}
		
	}

	public void Render(GUI gui, GL11 gl){
        // The root call starts from zero translation and has no parent color.
        this.Render(gui,gl, null, 0,0);
	}
	
	/**
	 * Color and translation build up down the tree. The layout in elementPosition stays unchanged,
	 * and only elementPositionDisplayed gets the translation.
	 */
	public void Render(GUI gui, GL11 gl, Vec4f parentColor, float parentStartPositionX,float parentStartPositionY){
		
		// A new vector is made on each call, because children keep using it while sibling
		// containers build their own.
		Vec4f containerCombinedcolor = new Vec4f();
		containerCombinedcolor.set(GetElementColor(ContainerColorMultiplicor, parentColor));
		
		GetTranslationValue(tmpVector0);
		float localTranslationX = tmpVector0.X;
		float localTranslationY = tmpVector0.Y;

		float combinedTranslationX = parentStartPositionX + localTranslationX;
		float combinedTranslationY = parentStartPositionY + localTranslationY;
		
		// This on-screen rectangle is what the background quad is drawn at.
		elementPositionDisplayed.Set(elementPosition.X+combinedTranslationX, elementPosition.Y+combinedTranslationY, elementPosition.Width, elementPosition.Height);
		
		// The background is drawn before the children, so the children appear on top of it.
		if(texture != null){
			// Uses the element's own vertex buffer when one is set, and otherwise the shared quad
			// buffer.
			gui.BindVertexBufferForGUI(mCustomVertexBuffer != null ? mCustomVertexBuffer : gui.mQuadVertexBuffer);
			ShaderSimpleColoredTexture shader = gui.mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
			GuiQuadMatrix modelviewGuiQuad = gui.mGuiQuad;
			// This static matrix is reused as scratch storage and is filled right before it is
			// uploaded.
			float[] modelviewProj = MainMenu.mTmpMatrix.mat;
			
			modelviewGuiQuad.SetPosition(elementPositionDisplayed);
			gui.mainMenu.GetModelViewProjMatrix_Ortho(modelviewProj, modelviewGuiQuad.mModelviewMatrix);
			shader.SetUniform_MatrixViewProj(modelviewProj);
			
			texture.BindTexture(gl);
			// The texture tint is combined with the color built up for this container.
			shader.SetUniform_TextureColor(GetElementColor(containerCombinedcolor, this.textureColor));
			gui.DrawBoundVertexBuffer();
		}
		
		// Hidden elements are skipped, and elements that are neither containers nor buttons are
		// not drawn here.
		for(int i=0,size=Elements.size();i<size;i++){
			GuiElement elt = Elements.get(i);
			if(elt.isDisplayed){
				if(elt instanceof GuiContainer){
					GuiContainer container = (GuiContainer)(elt);
					container.Render(gui,gl,containerCombinedcolor, combinedTranslationX, combinedTranslationY);
				}else if(elt instanceof GuiButton){
					GuiButton button = (GuiButton)elt;
					button.Render(gui, gl, containerCombinedcolor, combinedTranslationX, combinedTranslationY);
				}
			}
		}
	}

	
	
}
