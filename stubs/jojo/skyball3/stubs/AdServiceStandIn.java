package jojo.skyball3.stubs;

import android.content.Context;

/**
 * A stand-in for the advertisement service, not the real thing: it never asks any server, no ad is
 * ever loaded and nothing is shown.
 */
public class AdServiceStandIn
{
	public AdServiceStandIn( Context context )
	{
	}

	/**
	 * Asks for an ad and shows it once loaded. Answers whether an ad was loaded: never.
	 */
	public boolean RequestAndShowAd()
	{
		return false;
	}

	public void HideAd()
	{
	}
}
