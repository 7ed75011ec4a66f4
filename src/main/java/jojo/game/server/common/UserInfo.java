/*
 * Plain public-field record of a user within an app: identifiers, token, three timestamps and a
 * score, plus three boxed extras.
 */
package jojo.game.server.common;

import java.util.Date;

public class UserInfo
{
	public String fid;
	public String appid;
	public String token;
	public Date dateCreation;
	public Date dateLastUpdate;
	public Date dateLastUserValidation;
	public int score;
	
	/**
	 * These three default to null rather than zero or empty, so a reader can tell an unset value
	 * from a real count, time or name.
	 */
	public Long timeLeftForReceivingNewLifeFromThePlayer = null;
	public Long countNotificationReceived = null;
	public String userName = null;
	
	public UserInfo()
	{
		
	}

	public UserInfo( String _fid, int _score )
	{
		fid = _fid;
		score = _score;
	}

	public UserInfo( String _fid, String _appid, String _token, Date _dateCreation, Date _dateLastUpdate, Date _dateLastUserValidation, int _score )
	{
		fid = _fid;
		appid = _appid;
		token = _token;
		dateCreation = _dateCreation;
		dateLastUpdate = _dateLastUpdate;
		dateLastUserValidation = _dateLastUserValidation;
		score = _score;
	}
}
