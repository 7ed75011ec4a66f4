/*
 * Plain holder for one leaderboard row: the optional GraphUser, whether it is the local player,
 * the display name and id, and the score both as a number and as preformatted text.
 */
package jojo.skyball3.social;

import com.facebook.model.GraphUser;

public class UserInformation
{
	public GraphUser user = null;
	
	public boolean isMainPlayer = false;
	
	public String userName = null;
	
	public String userId = null;
	
	public int highScoreDisplayed = 0;
	
	public String highScoreString = null;
	
	public UserInformation(GraphUser userNew, boolean isMainPlayerNew, String userNameNew, String userIdNew, int highScoreDisplayedNew, String highScoreStringNew)
	{
		user = userNew;
		isMainPlayer = isMainPlayerNew;
		userName = userNameNew;
		userId = userIdNew;
		highScoreDisplayed = highScoreDisplayedNew;
		highScoreString = highScoreStringNew;
	}
}
