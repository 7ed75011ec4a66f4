/*
 * Holds one received notification: the sender's id and name, a numeric type, and a checked flag
 * that the list checkbox toggles.
 */
package jojo.skyball3.social;

public class NotificationInformation
{
	public String notificationId = null;
	
	public String fromId = null;
	
	public String fromName = null;
	
	public int type = 0;
	
	public boolean isNotificationChecked = false;
	
	public NotificationInformation(String notificationId, String fromId, String fromName, int type)
	{
		this.notificationId = notificationId;
		this.fromId = fromId;
		this.fromName = fromName;
		this.type = type;
	}
	
	/**
	 * True only when id, sender id and sender name are all non-null; empty strings pass, and type
	 * is not checked.
	 */
	public boolean IsValid()
	{
		if (notificationId != null && fromId != null && fromName != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
