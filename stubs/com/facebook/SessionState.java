// A stand-in for the Facebook SDK's SessionState (not the real SDK).
package com.facebook;

public enum SessionState
{
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened()
	{
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
