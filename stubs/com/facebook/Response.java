// A stand-in for the Facebook SDK's Response (not the real SDK).
package com.facebook;

public class Response
{
	private FacebookRequestError mError;

	Response(FacebookRequestError error)
	{
		mError = error;
	}

	public FacebookRequestError getError()
	{
		return mError;
	}
}
