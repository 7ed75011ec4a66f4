// A stand-in for the Facebook SDK's FacebookRequestError (not the real SDK).
package com.facebook;

public class FacebookRequestError
{
	private String mErrorMessage;

	FacebookRequestError(String errorMessage)
	{
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return "FacebookRequestError: " + mErrorMessage;
	}
}
