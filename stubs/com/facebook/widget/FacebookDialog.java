// A stand-in for the Facebook SDK's FacebookDialog (not the real SDK): only the callback types the
// game names. The game opens no share dialog, so no pending call ever exists to complete.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog
{
	public static class PendingCall
	{
	}

	public interface Callback
	{
		public void onComplete(PendingCall pendingCall, Bundle data);

		public void onError(PendingCall pendingCall, Exception error, Bundle data);
	}
}
