// A stand-in for the Facebook SDK's Session (not the real SDK): no network. The player and the
// friends come from the system properties facebook.user ("id:name") and facebook.friends
// ("id:name,id:name"), read each time the session opens or the friends are asked for.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.facebook.model.GraphUser;

public class Session
{
	public static final String PROPERTY_USER = "facebook.user";
	public static final String PROPERTY_FRIENDS = "facebook.friends";
	public static final String DEFAULT_USER = "10001:Alex";
	public static final String DEFAULT_FRIENDS = "10002:Sam,10003:Kim";
	public static final String APPLICATION_ID = "standin-app";

	private static Session sActiveSession = null;

	private SessionState mState = SessionState.CREATED;
	private GraphUser mUser = null;
	private String mAccessToken = null;
	private ArrayList<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback
	{
		public void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context)
	{
	}

	public static Session getActiveSession()
	{
		return sActiveSession;
	}

	public static void setActiveSession(Session session)
	{
		sActiveSession = session;
	}

	public SessionState getState()
	{
		return mState;
	}

	public String getApplicationId()
	{
		return APPLICATION_ID;
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public void closeAndClearTokenInformation()
	{
		mUser = null;
		mAccessToken = null;
		SetState(SessionState.CLOSED);
	}

	/**
	 * Logs the player of the setting in (called by the stand-in LoginButton): the real SDK asks the
	 * person through its login screen.
	 */
	public void Open()
	{
		List<GraphUser> users = ParseUsers(System.getProperty(PROPERTY_USER, DEFAULT_USER));
		mUser = users.isEmpty() ? ParseUsers(DEFAULT_USER).get(0) : users.get(0);
		mAccessToken = "standin-token-" + mUser.getId();
		SetState(SessionState.OPENED);
	}

	/**
	 * The player logged in, or null (the real LoginButton asks for it with a request).
	 */
	public GraphUser GetUser()
	{
		return mUser;
	}

	List<GraphUser> GetFriends()
	{
		return ParseUsers(System.getProperty(PROPERTY_FRIENDS, DEFAULT_FRIENDS));
	}

	void AddCallback(StatusCallback callback)
	{
		if (callback != null && !mCallbacks.contains(callback))
		{
			mCallbacks.add(callback);
		}
	}

	void RemoveCallback(StatusCallback callback)
	{
		mCallbacks.remove(callback);
	}

	private void SetState(SessionState state)
	{
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks))
		{
			callback.call(this, state, null);
		}
	}

	/**
	 * "id:name,id:name": a part with no ':' is an id that is also the name.
	 */
	private static List<GraphUser> ParseUsers(String setting)
	{
		ArrayList<GraphUser> users = new ArrayList<GraphUser>();
		for (String part : setting.split(","))
		{
			part = part.trim();
			if (part.length() > 0)
			{
				int colon = part.indexOf(':');
				String id = (colon < 0) ? part : part.substring(0, colon).trim();
				String name = (colon < 0) ? part : part.substring(colon + 1).trim();
				users.add(new GraphUser(id, name));
			}
		}
		return users;
	}
}
