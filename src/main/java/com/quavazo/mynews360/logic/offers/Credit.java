/*
 * Holds one user's credit: available amount, validity period, completed transactions and pending
 * reservations, fetched by downloadCredit and built by parse. Lookups scan these lists linearly,
 * by offer id or by transaction id. makeTransactionRedeemed records redeemed copies in a static
 * list shared by every instance. getTransaction searches that list last.
 */
package com.quavazo.mynews360.logic.offers;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.Api360;
import com.quavazo.mynews360.logic.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

public class Credit
{
	private static final String CREDIT_URL = "credit/get/available/";
	
	protected double _available;
	protected Calendar _startDate;
	protected Calendar _endDate;
	protected ArrayList<Transaction> _transactions;
	protected ArrayList<Transaction> _reservations;
	/**
	 * Static, so a redemption recorded through one Credit is still found by getTransaction on a
	 * freshly downloaded one.
	 */
	protected static ArrayList<Transaction> _redeemedReservations = new ArrayList<Transaction>();
	
	
	
	
	/**
	 * Any read failure gives null rather than a partly built Credit.
	 */
	public static Credit parse(JsonObject jo)
	{
		if (jo == null)
			return null;
		
		try
		{
			Credit c = new Credit();
			c._available = jo.getDouble("Available");
			c._startDate = jo.getCalendar("Start");
			c._endDate = jo.getCalendar("End");
			c._reservations = Transaction.parse(jo.getJsonArray("Reservations"));
			c._transactions = Transaction.parse(jo.getJsonArray("Transactions"));
			return c;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public static Credit downloadCredit(long userId)
	{
		Api api = new Api360(CREDIT_URL, true);
		api.addParam("user_id", userId);
		JsonObject jo = api.downloadAsJsonObject();
		if (jo == null)
			return null;
		return Credit.parse(jo);
	}
	
	/**
	 * The sign is dropped, so balances of -12.5 and 12.5 format the same.
	 */
	public String getAvailableFormatted()
	{
		return Offer.format(Math.abs(_available));
	}
	
	public Calendar getStartDate()
	{
		// Returns a copy so callers cannot shift the stored date.
		return (Calendar)_startDate.clone();
	}
	
	public Calendar getEndDate()
	{
		return (Calendar)_endDate.clone();
	}
	
	/**
	 * Checks only the downloaded reservations, not redemptions recorded locally.
	 */
	public boolean isReserved(long offerId)
	{
		for(Transaction rt : _reservations)
		{
			if (rt._offerId == offerId)
				return true;
		}
		return false;
	}
	
	/**
	 * Builds a new REDEEMED transaction with t's id and offer id, the given amount and the current
	 * time. t itself is unchanged and stays in _reservations.
	 */
	public void makeTransactionRedeemed(double amount, Transaction t)
	{
		Transaction rt = new Transaction();
		rt._id = t._id;
		rt._offerId = t._offerId;
		rt._value = amount;
		rt._completedDate = Calendar.getInstance();
		rt._type = TransactionType.REDEEMED;
		_redeemedReservations.add(rt);
	}
	
	public Transaction getReservation(long offerId)
	{
		for(Transaction rt : _reservations)
		{
			if (rt._offerId == offerId)
				return rt;
		}
		return null;
	}
	
	/**
	 * Always returns a new list, empty when no transaction matches the offer.
	 */
	public ArrayList<Transaction> getRedemptionHistory(long offerId)
	{
		ArrayList<Transaction> history = new ArrayList<Transaction>();
		for(Transaction rt : _transactions)
		{
			if (rt._offerId == offerId)
				history.add(rt);
		}
		return history;
	}
	
	/**
	 * Searches transactions, then reservations, then local redemptions, and the first hit wins. A
	 * redemption copied from a reservation shares its id, so that id still returns the
	 * reservation.
	 */
	public Transaction getTransaction(long id)
	{
		for(Transaction rt : _transactions)
		{
			if (rt.getId() == id)
				return rt;
		}
		
		for(Transaction rt : _reservations)
		{
			if (rt.getId() == id)
				return rt;
		}
		
		for(Transaction rt : _redeemedReservations)
		{
			if (rt.getId() == id)
				return rt;
		}
		
		return null;
	}

	public double getAvailable() { return _available; }
}
