/*
 * Holds a quad's X, Y, Width and Height as public floats, all zero until Set fills them.
 */
package jojo.skyball3.gui;

public class GuiQuadPosition {

	public float X=0;
	public float Y=0;
	public float Width=0;
	public float Height=0;
	
	public GuiQuadPosition()
	{
		
	}
	
	public GuiQuadPosition(float x,float y,float width,float height)
	{
		Set(x,y,width,height);
	}
	
	public void Set(float x,float y,float width,float height)
	{
		X=x;
		Y=y;
		Width=width;
		Height=height;
	}
	
	/**
	 * Copies values field by field, so later changes to pos leave this object unchanged.
	 */
	public void Set(GuiQuadPosition pos)
	{
		X=pos.X;
		Y=pos.Y;
		Width=pos.Width;
		Height=pos.Height;
	}

}
