// A stand-in for the Facebook SDK's UiLifecycleHelper (not the real SDK): it makes the active
// session and passes its state changes to the activity's callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper
{
	private Activity mActivity;
	private Session.StatusCallback mCallback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		if (Session.getActiveSession() == null)
		{
			Session.setActiveSession(new Session(mActivity));
		}
		Session.getActiveSession().AddCallback(mCallback);
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
		if (Session.getActiveSession() != null)
		{
			Session.getActiveSession().RemoveCallback(mCallback);
		}
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	/**
	 * No stand-in dialog starts an activity, so no result belongs to a pending dialog call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback)
	{
	}
}
