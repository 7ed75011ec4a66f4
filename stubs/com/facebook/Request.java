// A stand-in for the Facebook SDK's Request (not the real SDK): the friends request answers the
// friends of the setting (see Session) while the session is open.
package com.facebook;

import android.os.Bundle;

import java.util.List;

import com.facebook.model.GraphUser;

public class Request
{
	private Session mSession;
	private GraphUserListCallback mCallback;
	private Bundle mParameters = new Bundle();

	public interface GraphUserListCallback
	{
		public void onCompleted(List<GraphUser> users, Response response);
	}

	private Request(Session session, GraphUserListCallback callback)
	{
		mSession = session;
		mCallback = callback;
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback)
	{
		return new Request(session, callback);
	}

	public void setParameters(Bundle parameters)
	{
		mParameters = parameters;
	}

	void Execute()
	{
		if (mSession == null || !mSession.getState().isOpened())
		{
			mCallback.onCompleted(null, new Response(new FacebookRequestError("the session is not open")));
		}
		else
		{
			mCallback.onCompleted(mSession.GetFriends(), new Response(null));
		}
	}
}
