package com.quavazo.mynews360.logic.offers;

/**
 *	what a transaction did with the offer credit
 */
public enum TransactionType
{
	RESERVED(0),
	REDEEMED(1),
	CREDITED_BACK(2);

	private final int _value;

	private TransactionType(int value)
	{
		_value = value;
	}

	public static TransactionType from(int value)
	{
		for (TransactionType type : values())
		{
			if (type._value == value)
				return type;
		}
		return RESERVED;
	}
}
