// A stand-in for the Facebook SDK's GraphUser (not the real SDK): a player or a friend of the
// setting (see com.facebook.Session); every friend has the game installed.
package com.facebook.model;

public class GraphUser
{
	private String mId;
	private String mName;

	public GraphUser(String id, String name)
	{
		mId = id;
		mName = name;
	}

	public String getId()
	{
		return mId;
	}

	public String getFirstName()
	{
		int space = mName.indexOf(' ');
		return (space < 0) ? mName : mName.substring(0, space);
	}

	public Object getProperty(String propertyName)
	{
		if ("id".equals(propertyName))
		{
			return mId;
		}
		else if ("name".equals(propertyName))
		{
			return mName;
		}
		else if ("first_name".equals(propertyName))
		{
			return getFirstName();
		}
		else if ("installed".equals(propertyName))
		{
			return Boolean.TRUE;
		}
		return null;
	}
}
