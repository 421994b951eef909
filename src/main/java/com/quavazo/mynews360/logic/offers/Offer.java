package com.quavazo.mynews360.logic.offers;

import java.util.Locale;

/**
 *	the advertisers' offers that a signed-in user pays for with offer credit (Credit); they are
 *	turned on by the app's config, which also gives the currency that their amounts are shown in
 */
public class Offer
{
	private static boolean _enabled = false;
	private static String _currencyPrefix = "$";
	private static String _currencySuffix = "";
	private static boolean _showCents = true;

	public static void setCurrencyFormat(String prefix, String suffix, boolean showCents)
	{
		_currencyPrefix = prefix;
		_currencySuffix = suffix;
		_showCents = showCents;
	}

	public static void enable()
	{
		_enabled = true;
	}

	public static boolean isEnabled()
	{
		return _enabled;
	}

	// an amount in the portal's currency, e.g. "$ 1,250.00"
	public static String format(double amount)
	{
		return _currencyPrefix + String.format(Locale.US, _showCents ? "%,.2f" : "%,.0f", amount) + _currencySuffix;
	}
}
