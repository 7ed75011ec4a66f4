package jojo.skyball3.gui;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.engine.VertexBuffer;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec4f;

public class GuiElement {
	//custom vertexBuffer
	public VertexBuffer mCustomVertexBuffer = null;
	
	
	//event triggered when the user clicks this gui element 
	public GuiEvent event=null;
	
	
	//translationX is the relative position on the x axe relative to the layout where the element is put
	//same thing for y
	//warning, value between 0 and 1 relative to application window is weird since the position is not linked to
	//the container
	public float translationX,translationY;
	
	//type of translation used
	public static final  int TRANSLATION_NONE = 0;
	public static final  int TRANSLATION_VALUES_AS_RATIO_ON_SCREEN_SIZE = 1; //values represent absolute ratio on screen size
	public static final  int TRANSLATION_VALUES_AS_RATIO_ON_PARENT_SIZE = 2; //values represent absolute ratio on parent width/height size	
	public static final  int TRANSLATION_VALUES_AS_OPENGL_UNIT = 3; //values are used directly as OpenGL units	
	/**
	 * This selects how GetTranslationValue reads translationX and translationY.
	 */
	public  int translationType = TRANSLATION_NONE;
	
	//ratio widthHeight (value 0 = no ratio, >0 = ratio followed)
	protected float ratioWidthHeight = 1; 
	
	//total strength of the layer in its layout, (0 to 1)
	protected float elementStrength = 1;
	
	//max size ratio
	protected float maxWidthRatio = 1; //between 0 and 1 : maximum size ratio
	protected float maxHeightRatio = 1; //between 0 and 1 : maximum size ratio
	
	
	//borders
	protected  float borderTopRatio=0,borderBottomRatio=0,borderLeftRatio=0,borderRightRatio=0; //external borders (in ratio of element unity size)
	
	//is this element is displayed
	public boolean isDisplayed=true;
	
	//is the action performed on this element for touch event
	public boolean canClickOnTheElement=true;
	
	
	//is the action performed for touch event outside this element
	public boolean canClickOutsideTheElement=false;
	
	//element position, calculated during the draw time, so all the data regarded in the calculation
	//are at their beginning final value so position is ok during touch event
	public GuiQuadPosition elementPosition = new GuiQuadPosition();
	
	//variable for displayed element position, (left,top and size)
	public GuiQuadPosition elementPositionDisplayed = new GuiQuadPosition();
	
	
	//position forced relative to the window size (ex: 0.5,0.5)
	public float positionForcedRatioStartX=0,positionForcedRatioStartY=0;
	public float positionForcedRatioWidth=0,positionForcedRatioHeight=0;

	//center point of the element
	public float positionForcedCenterX=0,positionForcedCenterY=0;
	
	//do we needs to force position for this element
	public boolean positionForced=false;
	
	//max position width and height (if negative is not taken into account)
	public float positionForcedMaxWidth=-1,positionForcedMaxHeight=-1;
	
	//force Flag
	public static final  int FORCE_POSITION_FLAG_NONE = 0; //the position is given using the same border as the active container
	public static final  int FORCE_POSITION_FLAG_START_FROM_OPPOSITE_SIDE = 1; //the position referential point is the opposite side than the 
	                                                       //one defined by active container
	public static final  int FORCE_POSITION_FLAG_SAME_BORDER_AS_OTHER_COMPONENT = 2; //the position is given using the same border as the other component
	public static final  int FORCE_POSITION_FLAG_SAME_BORDER_AS_OTHER_COMPONENT_FROM_OPPOSITE_SIDE = 3; //the position is given using the same border as the other component (but from its opposite side)
	public static final  int FORCE_POSITION_FLAG_SAME_BORDER_AS_OTHER_COMPONENT_FOR_OPPOSITE_SIDE = 4; //the opposite side position is given using the same border as the other component
	public static final  int FORCE_POSITION_FLAG_SAME_BORDER_AS_OTHER_COMPONENT_FROM_OPPOSITE_SIDE_FOR_OPPOSITE_SIDE = 5; //the opposite position is given using the same border as the other component (but from its opposite side)
	public static final  int FORCE_POSITION_FLAG_MAKE_FORCED_POSITION_VALUE_CENTER_OF_ELEMENT = 6; //put to center of element and not top or bottom start from value

	
	public int forcePositionX_Flag=FORCE_POSITION_FLAG_NONE;
	public int forcePositionY_Flag=FORCE_POSITION_FLAG_NONE;
	
	
	//special flag for specific modulation on center force position
	public static final  int FORCE_POSITION_SPECIAL_FLAG_NONE = 0;
	public static final  int FORCE_POSITION_SPECIAL_FLAG_KEEP_HEIGHT_INSIDE_CONTAINER_MODULATE_WIDTH_USING_RATIO = 1;	
	public int forcePositionSpecialFlag=FORCE_POSITION_SPECIAL_FLAG_NONE;
	
	//is the element color impacted by the parent color
	public boolean elementColorImpactedByParentColor = true;

	//parent container
	protected  GuiContainer containerParent;	
	
	//tmp color vector
	private Vec4f tmpColor = new Vec4f();
		
	
	//constructor
	public GuiElement(GuiContainer containerParent,GuiEvent e)
	{
		// The parent may be null; the size getters then return 0.
		this.containerParent = containerParent;		
		event = e;
		
	}
	
	//set value forcing the element position based on the windows size
	//(specially used for elements in pinned container)
	public void SetPositionForced(float posX,float posY,float width,float height)
	{
		// This overload leaves the forced center and max size unchanged.
		this.positionForced = true;
		this.positionForcedRatioStartX = posX;
		this.positionForcedRatioStartY = posY;
		this.positionForcedRatioWidth = width;
		this.positionForcedRatioHeight = height;
	}
	
	
	//set value forcing the element center relative to the windows size
	//(specially used for elements in pinned container)
	public void SetPositionForcedCenter(float posX,float posY)
	{		
		// This does not set positionForced, so the center takes part only once a SetPositionForced
		// overload has been called.
		this.positionForcedCenterX = posX;
		this.positionForcedCenterY = posY;
	}
	
	//set value forcing the max width and height
	//(specially used for elements in pinned container)
	public void SetPositionForcedMaxSize(float width,float height)
	{			
		// Negative values mean no maximum.
		this.positionForcedMaxWidth = width;
		this.positionForcedMaxHeight = height;
		
	}
	
	
	public void SetCustomVertexBuffer(VertexBuffer vb)
	{
		mCustomVertexBuffer = vb;
	}
	
	//set value forcing the element position based on the windows size and its center
	//(specially used for elements in pinned container)
	public void SetPositionForced(float posX,float posY,float width,float height,float centerX,float centerY)
	{
		this.positionForced = true;
		this.positionForcedRatioStartX = posX;
		this.positionForcedRatioStartY = posY;
		this.positionForcedRatioWidth = width;
		this.positionForcedRatioHeight = height;
		this.positionForcedCenterX = centerX;
		this.positionForcedCenterY = centerY;
	}
	
	
	//recopy forced position value from one element
	public void CopyAndUpdateElementForcedPosition(GuiElement ref)
	{
		// The ratio and the force flags are copied with the position so both elements lay out
		// alike.
		this.positionForced = ref.positionForced;
		this.positionForcedRatioStartX = ref.positionForcedRatioStartX;
		this.positionForcedRatioStartY = ref.positionForcedRatioStartY;
		this.positionForcedRatioWidth = ref.positionForcedRatioWidth;
		this.positionForcedRatioHeight = ref.positionForcedRatioHeight;
		this.positionForcedCenterX = ref.positionForcedCenterX;
		this.positionForcedCenterY = ref.positionForcedCenterY;
		this.positionForcedMaxWidth = ref.positionForcedMaxWidth;
		this.positionForcedMaxHeight = ref.positionForcedMaxHeight;
		this.ratioWidthHeight = ref.ratioWidthHeight;
		this.forcePositionSpecialFlag = ref.forcePositionSpecialFlag;
		this.forcePositionX_Flag = ref.forcePositionX_Flag;
		this.forcePositionY_Flag = ref.forcePositionY_Flag;
		
		// The parent recomputes the position only when the copied flag is set, and containerParent
		// must not be null then.
		if(positionForced) containerParent.CalculateForcedPosition(this);
		
	}
	
		
	
	//is the element push by the given raw position
	public boolean IsPushed(float x,float y)
	{
		//force class to not return pushed if button cannot be pushed		
		if(canClickOnTheElement && x > elementPositionDisplayed.X && x < elementPositionDisplayed.X + elementPositionDisplayed.Width && y > elementPositionDisplayed.Y && y < elementPositionDisplayed.Y+elementPositionDisplayed.Height)  
		{
			// This is reached only when the element is clickable and the point is strictly inside
			// the displayed quad, so a point on an edge is not a push.
			return true;
		}
		return false;
		
	}
	
	
	
	//set ratioWidthHeightRatio value
	public void SetRatioWidthHeight(float ratio)
	{
		ratioWidthHeight = ratio;
	}
	
	//set border size ratio (border of 0.1 means the border size that will be take in consideration to display the element is 0.1 of the element unity size
	//multiplied by its strength)
	public void SetBorderRatio(float sizeLeft, float sizeRight, float sizeTop, float sizeBottom)
	{
		borderLeftRatio = sizeLeft;
		borderRightRatio = sizeRight;
		borderTopRatio = sizeTop;
		borderBottomRatio = sizeBottom;
	}
	
	//set strength
	public void SetStrength(float strength)
	{
		elementStrength = strength;
	}
	
	//set max size ratios (if 0, element cannot grow)
	public void SetMaxSizeRatio(float ratioW,float ratioH)
	{
		// The ratios multiply the parent's available space, so a ratio of 0 caps the size at zero.
		maxWidthRatio = ratioW;
		maxHeightRatio = ratioH;
	}
	
	//get total strength (element + border) for a given orientation (0 = vertical borders, otherwise horizontal borders)
	public float GetTotalStrength(int orientation)
	{
		// Orientation 0 adds the top and bottom borders. Example: strength 0.5 with borders 0.1
		// and 0.1 gives 0.5 + 0.2*0.5 = 0.6.
		if(orientation == 0) 
		{ 
			return elementStrength + (borderTopRatio + borderBottomRatio)*elementStrength;			
		}
		else 
		{			
			return elementStrength + (borderLeftRatio + borderRightRatio)*elementStrength;		
		}
	}
	
	
	//get total height while taking border 
	public float GetTotalHeight(float unityHeight)
	{
		// Here the borders scale with unity size and strength, unlike the border check inside
		// GetHeightValueInContainer.
		return GetHeightValueInContainer(unityHeight) + (borderTopRatio + borderBottomRatio)*unityHeight*elementStrength;			
	}
	
	//get total width while taking border is possible 
	public float GetTotalWidth(float unityWidth)
	{
		return GetWidthValueInContainer(unityWidth) + (borderLeftRatio + borderRightRatio)*unityWidth*elementStrength;			
	}
	
	
	//get calculated width value in the current container 
	public float GetWidthValueInContainer(float unityWidth)
	{ 	
		
		//get maximum available width (with max magnetism rule)
		float maxWidth; float maxHeight; float currentRatioWidthHeight;
		float currentWidth; float currentHeight;
		// Without a parent the element takes no space.
		if(containerParent == null){return 0; }
		maxHeight = (containerParent.GetAvailableSpaceHeight()*maxHeightRatio); //check biggest possible h		
		maxWidth = containerParent.GetAvailableSpaceWidth()*maxWidthRatio; //check biggest possible w
		
		
		//get current width
		currentWidth = elementStrength*unityWidth; //calculate w with full strength		
		if(currentWidth > maxWidth) {currentWidth = maxWidth;}
		
		//if needs to follow ratio widthHeight
		if(ratioWidthHeight>0)
		{
			//get best ratioHeightWidth that fit the container
			currentRatioWidthHeight =  ratioWidthHeight;  //best ratioHW
			
			currentHeight = currentWidth/currentRatioWidthHeight; //calculate h with full strength		
			
			if(currentHeight > maxHeight) 
			{	
				// The width is rebuilt from the capped height so the width/height ratio is kept
				// exactly.
				currentWidth = maxHeight*currentRatioWidthHeight;			    
				currentHeight = currentWidth/currentRatioWidthHeight;
			}			
			
			//check with border inside container
			maxHeight = containerParent.GetAvailableSpaceHeight();	
			// This second check ignores maxHeightRatio and takes the borders as a share of the
			// full available height. Example: with available height 50, top+bottom 0.4 and ratio
			// 2, a width of 80 gives height 40 > 30, so the width drops to 60.
			maxHeight -= (borderTopRatio + borderBottomRatio)*maxHeight;
			if(currentHeight > maxHeight)
			{		    	
				// Only the width is corrected here because currentHeight is not read after this
				// point.
				currentWidth = maxHeight*currentRatioWidthHeight;	    	
				
			}		
		}
		
		return currentWidth;
	}

	
	//get calculated width value from the given height
	public float GetWidthFromHeight(float height)
	{
		float currentWidth=0;
		float maxWidth;
		
		// Without a parent the width stays 0. A ratio of 0 or less takes the full available width;
		// otherwise the width follows the height, is capped by the available width, then by
		// maxWidthRatio.
		if(containerParent != null)
		{
			//get available width
			maxWidth = containerParent.GetAvailableSpaceWidth();	
			
			//check with ratio
			if(ratioWidthHeight<=0) {currentWidth = maxWidth;}
			else 
			{
				currentWidth = height*ratioWidthHeight; 
				  if(currentWidth>maxWidth) {currentWidth = maxWidth;}
			}
			
			
			
			//for largest element,check it fit with maxThickness
			float maxThickness = maxWidth*maxWidthRatio; 
			if(currentWidth > maxThickness) {currentWidth = maxThickness;}
		}
		
		return currentWidth;
	}
	
	
	//get calculated height value from the given width
	public float GetHeightFromWidth(float width)
	{
		float currentHeight=0;
		float maxHeight = 0;
		
		
		// Without a parent the height stays 0. A ratio of 0 or less takes the full available
		// height; otherwise the height follows the width, is capped by the available height, then
		// by maxHeightRatio.
		if(containerParent != null)
		{
			//get available height
			maxHeight = containerParent.GetAvailableSpaceHeight();		
			
			//check with ratio
			if(ratioWidthHeight<=0) {currentHeight = maxHeight;}
			else 
			{
				currentHeight = width/ratioWidthHeight; 
				if(currentHeight>maxHeight) {currentHeight = maxHeight;}
			}
			
			//for largest element,check it fit with maxThickness
			float maxThickness = maxHeight*maxHeightRatio; 
			if(currentHeight > maxThickness) {currentHeight = maxThickness;}
		}
	return currentHeight;
	}
	
	//get calculated height value in the current container 
	public float GetHeightValueInContainer(float unityHeight)
	{ 
		//get maximum available height (with max magnetism rule)
		float maxWidth; float maxHeight; float currentRatioWidthHeight;
		float currentWidth; float currentHeight;
		if(containerParent == null){return 0; }
		maxHeight = (containerParent.GetAvailableSpaceHeight()*maxHeightRatio); //check biggest possible h		
		maxWidth = containerParent.GetAvailableSpaceWidth()*maxWidthRatio; //check biggest possible w
		
		//get current height
		currentHeight = elementStrength*unityHeight; //calculate h with full strength		
		if(currentHeight > maxHeight) {currentHeight = maxHeight;}
		
		//if needs to follow ratio widthHeight
		if(ratioWidthHeight>0)
		{	
					
			currentRatioWidthHeight =  ratioWidthHeight; //best ratioHW
			
			currentWidth = currentHeight*currentRatioWidthHeight; //calculate w with full strength		
			
			if(currentWidth > maxWidth) 
			{	
				// The height is rebuilt from the capped width so the ratio is kept.
				currentHeight = maxWidth/currentRatioWidthHeight;			    
				currentWidth = currentHeight*currentRatioWidthHeight;
			}			
			
			//check with border inside container
			maxWidth = containerParent.GetAvailableSpaceWidth();	
			// This mirrors the width case: left and right borders are a share of the full
			// available width, not of maxWidthRatio.
			maxWidth -= (borderLeftRatio + borderRightRatio)*maxWidth;
			if(currentWidth > maxWidth)
			{		    	
				currentHeight = maxWidth/currentRatioWidthHeight;	    	
				
			}		
		}
		
		return currentHeight;
	}
	

	//get top border
	public float GetTopBorder(float unityHeight)
	{
		return borderTopRatio*unityHeight*elementStrength;	
	}
	
	//get bottom border
	public float GetBottomBorder(float unityHeight)
	{
		return borderBottomRatio*unityHeight*elementStrength;			
	}
	
	//get left border
	public float GetLeftBorder(float unityWidth)
	{
		return borderLeftRatio*unityWidth*elementStrength;			
	}
	
	//get right border
	public float GetRightBorder(float unityWidth)
	{
		return borderRightRatio*unityWidth*elementStrength;			
	}
	
	
	//get vec4f color based on parent color and on element color
	public Vec4f GetElementColor(Vec4f color,Vec4f parentColor)
	{
		// The parent color is the base only when it is given and this element follows it;
		// otherwise Vec4f.OneVector is the base.
		if(parentColor!=null && elementColorImpactedByParentColor) {tmpColor.set(parentColor);}
		else  { tmpColor.set(Vec4f.OneVector);}
		if(color != null)  { tmpColor.multiply(color); }
		// The same tmpColor instance is returned on every call, so a caller keeping the color must
		// copy it before the next call.
		return tmpColor;		
	}
	
	//set translation values
	public void SetTranslationValues(float x,float y,int translationType)
	{
		this.translationType = translationType;
		this.translationX = x;
		this.translationY = y;
	}
		
	
	
	//get calculated translation value
	public void GetTranslationValue(Vec2f translationValue)
	{
		// A type outside the four constants leaves translationValue unchanged.
		switch(translationType)
		{
		case TRANSLATION_NONE:
			translationValue.X=0;
			translationValue.Y=0;			
			break;
		case TRANSLATION_VALUES_AS_RATIO_ON_SCREEN_SIZE:
			// MainMenu.static_mainMenu must be set before a screen-ratio translation is read.
			translationValue.X=(MainMenu.static_mainMenu.screenResolutionW*translationX);
			translationValue.Y=(MainMenu.static_mainMenu.screenResolutionH*translationY);
			break;
		case TRANSLATION_VALUES_AS_RATIO_ON_PARENT_SIZE:
			//get parent available space 
			float inHeightParent,inWidthParent;
			// Without a parent the translation falls back to zero.
			if(containerParent == null){translationValue.X=0; translationValue.Y=0; return; }
			inHeightParent = containerParent.GetAvailableSpaceHeight();
			inWidthParent = containerParent.GetAvailableSpaceWidth();
			
			//get translation ratio
			translationValue.X = (inWidthParent*translationX);
			translationValue.Y = (inHeightParent*translationY);
			
			break;
			
		case TRANSLATION_VALUES_AS_OPENGL_UNIT:
			translationValue.X=translationX;
			translationValue.Y=translationY;
			break;

		}
	}
}
