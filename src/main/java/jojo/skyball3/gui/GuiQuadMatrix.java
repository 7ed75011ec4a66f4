package jojo.skyball3.gui;

//matrix used to complete OpenGl modelView matrix in quads 
public class GuiQuadMatrix {
	
	//model view matrix
	public float[] mModelviewMatrix=new float[16]; 
	
	//constructors 
	public GuiQuadMatrix()
	{		
		//set matrix to identity
		ReInit();
	}
	
	//set matrix to identity
	public void ReInit()
	{
		//clean values
		for(int i=0;i<16;i++) {mModelviewMatrix[i]=0;}
		
		//set to identity
		mModelviewMatrix[0]=1;
		// The layout is OpenGL column-major: 0 and 5 hold the x and y scale, and 12 and 13 hold
		// the x and y translation.
		mModelviewMatrix[5]=1;
		mModelviewMatrix[10]=1;
		mModelviewMatrix[15]=1;
	}
	
	//set widthHeight position and scale
	public void SetPosition(float posX, float posY, float width, float height, float scale)
	{
		//get scaled values
		float tmpwidth = width*scale;
		float tmpheight = height*scale;
		
		//set width height 
		mModelviewMatrix[0]=tmpwidth;
		mModelviewMatrix[5]=tmpheight;
					
		//set position, tmpwidth-width = the size added by scale
		mModelviewMatrix[12] = posX-(tmpwidth-width)*0.5f;
		mModelviewMatrix[13] = posY-(tmpheight-height)*0.5f;
	}
	
	//set widthHeight position 
	public void SetPosition(float posX, float posY, float width, float height)
	{
		//set width height 
		mModelviewMatrix[0]=width;
		mModelviewMatrix[5]=height;
					
		//set position
		mModelviewMatrix[12] = posX;
		mModelviewMatrix[13] = posY;
	}	
	
	//set widthHeight position and scale
	public void SetPosition(GuiQuadPosition position,float scale)
	{
		//get scaled values
		float tmpwidth = position.Width*scale;
		float tmpheight = position.Height*scale;
		
		//set width height 
		mModelviewMatrix[0]=tmpwidth;
		mModelviewMatrix[5]=tmpheight;
					
		//set position, tmpwidth-width = the size added by scale
		mModelviewMatrix[12] = position.X-(tmpwidth-position.Width)*0.5f;
		mModelviewMatrix[13] = position.Y-(tmpheight-position.Height)*0.5f;
	}	
	
	//set widthHeight position
	public void SetPosition(GuiQuadPosition position)
	{
		//set width height 
		mModelviewMatrix[0]=position.Width;
		mModelviewMatrix[5]=position.Height;
					
		//set position
		mModelviewMatrix[12] = position.X;
		mModelviewMatrix[13] = position.Y;
	}	
	
	//get width
	public float GetWidth()
	{
		// This reads back the x scale written by SetPosition as the width.
		return mModelviewMatrix[0];
	}
	
	//get height
	public float GetHeight()
	{
		return mModelviewMatrix[5];
	}
	
	//get X
	public float GetX()
	{
		return mModelviewMatrix[12];
	}
	
	//getY
	public float GetY()
	{
		return mModelviewMatrix[13];
	}
}
