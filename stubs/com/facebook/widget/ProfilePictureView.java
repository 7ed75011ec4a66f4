// A stand-in for the Facebook SDK's ProfilePictureView (not the real SDK): it keeps the profile id
// and downloads no picture, so it shows nothing.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout
{
	private String mProfileId = null;

	public ProfilePictureView(Context context)
	{
		super(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setProfileId(String profileId)
	{
		mProfileId = profileId;
	}
}
