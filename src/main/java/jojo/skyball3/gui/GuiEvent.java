/*
 * Holds an event Id and a Num that defaults to 0 when omitted.
 */
package jojo.skyball3.gui;

public class GuiEvent {
	
	public int Id;
	public int Num;

	public GuiEvent(int eventId)
	{
		this(eventId,0);
	}
	
	public GuiEvent(int eventId,int eventNum)
	{
		Id = eventId;
		Num = eventNum;
	}
	
	
}
