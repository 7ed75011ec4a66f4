// A stand-in for the Facebook SDK's LoginButton (not the real SDK): a click logs the player of
// the setting in (see com.facebook.Session) and hands that player to the UserInfoChangedCallback.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button
{
	private UserInfoChangedCallback mUserInfoChangedCallback = null;

	public interface UserInfoChangedCallback
	{
		public void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context)
	{
		super(context);
		Initialize();
	}

	public LoginButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Initialize();
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback)
	{
		mUserInfoChangedCallback = callback;
	}

	private void Initialize()
	{
		if (getText().length() == 0)
		{
			setText("Log in");
		}
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Session session = Session.getActiveSession();
				if (session == null)
				{
					session = new Session(getContext());
					Session.setActiveSession(session);
				}
				session.Open();
				FetchUserInfo(session);
			}
		});
	}

	/**
	 * Like the real button, one shown while the session is already open (after the activity is made
	 * anew) hands its player over again.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened())
		{
			FetchUserInfo(session);
		}
	}

	private void FetchUserInfo(Session session)
	{
		if (mUserInfoChangedCallback != null)
		{
			mUserInfoChangedCallback.onUserInfoFetched(session.GetUser());
		}
	}
}
