/*
 * Turns the portal's transaction JSON into Transaction objects. The array parse calls the object
 * parse on each element and keeps those that succeed. A missing or mistyped field makes the object
 * parse log the error and return null, so that one entry is skipped. An error while walking the
 * array itself throws away the whole list.
 */
package com.quavazo.mynews360.logic.offers;

import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *	a use of the user's offer credit on an offer: a reservation, a redemption or a credit back
 *	{ "Id": long, "OfferId": long, "Value": double, "Completed": "yyyy-MM-dd'T'HH:mm:ss", "Type": int (TransactionType) }
 */
public class Transaction
{
	private final static String TAG = ":Offer:Trans:";

	protected long _id;
	protected long _offerId;
	protected double _value;
	protected Calendar _completedDate;
	protected TransactionType _type;

	public static Transaction parse(JsonObject jo)
	{
		if (jo == null)
			return null;

		Transaction t = new Transaction();
		try
		{
			t._id = jo.getLong("Id");
			t._offerId = jo.getLong("OfferId");
			t._value = jo.getDouble("Value");
			t._completedDate = jo.getCalendar("Completed");
			// An unknown Type number does not fail, because TransactionType.from maps it to
			// RESERVED.
			t._type = TransactionType.from(jo.getInt("Type"));
		}
		catch(Exception ex)
		{
			Utils.log_e(TAG, "parseError: " + ex.getMessage(), false);
			// Fields set before the error are dropped along with the object.
			return null;
		}

		return t;
	}

	public static ArrayList<Transaction> parse(JsonArray ja)
	{
		if (ja == null)
			return null;
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		try
		{
			for (int i = 0; i < ja.length(); i++)
			{
				Transaction t = parse(ja.getJsonObject(i));
				// A bad element is skipped, not fatal: three elements with one malformed give a
				// list of two.
				if (t != null)
					transactions.add(t);
			}
		}
		catch(Exception ex)
		{
			Utils.log_e(TAG, "parseError: " + ex.getMessage(), false);
			// Here the caller gets null, not the transactions parsed so far.
			return null;
		}

		return transactions;
	}

	public long getId() { return _id; }
}
