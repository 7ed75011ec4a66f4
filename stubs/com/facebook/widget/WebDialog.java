// A stand-in for the Facebook SDK's WebDialog (not the real SDK): showing it opens no web page; it
// completes at once with success (a request id under "request", as an invite answers) and closes.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	private static int sNextRequestId = 1;

	private OnCompleteListener mOnCompleteListener;

	public interface OnCompleteListener
	{
		public void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, OnCompleteListener listener)
	{
		super(context);
		mOnCompleteListener = listener;
	}

	@Override
	public void show()
	{
		Bundle values = new Bundle();
		values.putString("request", "standin-request-" + (sNextRequestId++));
		dismiss();
		if (mOnCompleteListener != null)
		{
			mOnCompleteListener.onComplete(values, null);
		}
	}

	public static class Builder
	{
		private Context mContext;
		private OnCompleteListener mListener = null;

		public Builder(Context context, Session session, String action, Bundle parameters)
		{
			mContext = context;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			mListener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(mContext, mListener);
		}
	}

	public static class RequestsDialogBuilder extends Builder
	{
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			super(context, session, "apprequests", parameters);
		}
	}
}
