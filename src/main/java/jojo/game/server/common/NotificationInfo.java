/*
 * Plain public-field record of a notification sent from one user to another within an app; type
 * holds one of the two constants below.
 */
package jojo.game.server.common;

import java.util.Date;

public class NotificationInfo  
{
	public final static int NOTIFICATION_TYPE_NONE = 0;
	public final static int NOTIFICATION_TYPE_SEND_LIFE = 1;
		
	
	public String from;
	public String to;
	public String appid;
	public int type;
	public String key;
	public Date dateCreation;
	
	
	public NotificationInfo()
	{
		
	}
	
	/**
	 * Sets every field except key, which stays null until assigned.
	 */
	public NotificationInfo( String _from, String _to, String _appid, int _type, Date _dateCreation )
	{
		from = _from;
		to = _to;
		appid = _appid;
		type = _type;	
		dateCreation = _dateCreation;
	}	
}
