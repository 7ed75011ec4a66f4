package jojo.skyball3.gui;

/**
 * Holds a button drawn over a parent button. Ratios are fractions of the parent's drawn size.
 */
public class GuiButtonComplements
{
	// when used as a link in a linked list, points to the next element
	public GuiButtonComplements next = null;
	
	// the button drawn on top of the parent button, placed with ratios of the parent size
	public GuiButton button = null;
	public float ratioStartX = 0, ratioStartY = 0, ratioWidth = 0, ratioHeight = 0;
	
	public GuiButtonComplements(float ratioStartX, float ratioStartY, float ratioWidth, float ratioHeight)
	{
		SetPosition(ratioStartX, ratioStartY, ratioWidth, ratioHeight);
		// create the button that will be drawn over the parent button
		button = new GuiButton(null, null);
	}
	
	public void SetPosition(float ratioStartX, float ratioStartY, float ratioWidth, float ratioHeight)
	{
		this.ratioStartX = ratioStartX;
		this.ratioStartY = ratioStartY;
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
	}
}
