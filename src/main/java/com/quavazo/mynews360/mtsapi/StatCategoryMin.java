/*
 * A serializable stat category that sorts by DisplayOrder, lowest first. getStats returns the
 * category's own list, not a copy.
 */
package com.quavazo.mynews360.mtsapi;

import java.io.Serializable;
import java.util.ArrayList;

public class StatCategoryMin implements Comparable<StatCategoryMin>, Serializable
{
	public int DisplayOrder;
	private ArrayList<Stat> _stats = new ArrayList<Stat>();

	public ArrayList<Stat> getStats() { return _stats; }

	@Override
	public int compareTo(StatCategoryMin another)
	{
		// Integer.compare avoids the overflow that subtracting two ints can cause.
		return Integer.compare(DisplayOrder, another.DisplayOrder);
	}
}
