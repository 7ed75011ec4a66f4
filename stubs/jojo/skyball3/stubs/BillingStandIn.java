package jojo.skyball3.stubs;

import android.content.Context;

/**
 * A stand-in for the in-app billing service, not the real thing: it reaches no store, knows no
 * price and answers "unpaid" to every purchase.
 */
public class BillingStandIn
{
	/**
	 * Shown in place of a store price, which this stand-in never has.
	 */
	public static final String PRICE_LABEL_UNKNOWN = "N/A";

	public BillingStandIn( Context context )
	{
	}

	public String GetDisplayedPrice( String sku )
	{
		return PRICE_LABEL_UNKNOWN;
	}

	/**
	 * Starts the purchase of sku and answers whether it was paid: never.
	 */
	public boolean Purchase( String sku )
	{
		return false;
	}
}
