/*
 * Holds one player's stat values keyed by stat id, in insertion order, alongside public name, team
 * and info fields that other code fills directly. Lookups fall back to a default or to "0" when a
 * stat is absent, equality goes by player id alone, and filterRoster keeps only players with a
 * nonzero value in at least one stat of a category.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.mtslogic.RosterStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RosterStatMin implements Serializable
{
	public String FirstName;
	public long Id;
	public long ImageId;
	public String LastName;
	public String Name;
	public LinkedHashMap<Long, RosterStat> PlayerInfo;
	public ArrayList<Stat> PlayerInfoFields;
    public LinkedHashMap<Long, Float> Stats;
	public long TeamId;
	public String TeamName;
	
	public RosterStatMin()
	{
		this.Stats = new LinkedHashMap<Long, Float>();
	}
	
	public RosterStatMin(long playerId)
	{
		this.Id = playerId;
		this.Stats = new LinkedHashMap<Long, Float>();
	}
	
	public RosterStatMin(long playerId, long statId, Float statValue)
	{
		this.Id = playerId;
		this.Stats = new LinkedHashMap<Long, Float>();
		this.addStat(statId, statValue);
	}
	
	public void addStat(long statId, Float statValue)
	{
		Stats.put(statId, statValue);
	}
	
	public boolean hasStat(long statId)
	{
		return Stats.containsKey(statId);
	}
	
	public Float getStat(long statId)
	{
		return Stats.get(statId);
	}
	
	public Float getStat(long statId, float defaultValue)
	{
		Float tmp = Stats.get(statId);
		if (tmp == null)
			return defaultValue;
		return tmp;
	}
	
	/**
	 * A missing stat reads as "0"; a present one uses Float.toString, so 3 becomes "3.0".
	 */
	public String getStatString(long statId)
	{
		Float tmp = Stats.get(statId);
		if (tmp == null)
			return "0";
		return tmp.toString();
	}
	
	/**
	 * Joins first and last name with a space, falls back to whichever one is present, and gives an
	 * empty string when both are null.
	 */
	public String getLastNameForStats()
    {
    	if (this.FirstName == null && this.LastName == null)
    		return "";
    	if (this.FirstName == null)
    		return LastName;
    	if (this.LastName == null)
    		return FirstName;
    	return FirstName + " " + LastName;
    }
	
	public String getFirstNameForStats()
    {
    	if (this.TeamName == null)
    		return "";
    	return TeamName;
    }
	
	/**
	 * Compares player ids only, and also accepts a Number, so a player with Id 42 equals 42L.
	 */
	@Override
	public boolean equals(Object obj)
    {
    	if (obj == null)
    		return false;
    	if ((obj instanceof Number))
    		return this.Id == ((Number)obj).longValue();
    	else if ((obj instanceof RosterStatMin))
    		return this.Id == ((RosterStatMin)obj).Id;
    	
    	return false;
    }
	
	/**
	 * Absent stats count as 0, so a player with no entries for the category is left out; break
	 * stops at the first nonzero stat so nobody is added twice, and roster order is kept.
	 */
	public static ArrayList<RosterStatMin> filterRoster(final ArrayList<RosterStatMin> roster, final StatCategoryMin statCat)
	{
		ArrayList<RosterStatMin> filteredRoster = new ArrayList<RosterStatMin>();
		Stat stat;
		for (RosterStatMin player : roster)
		{
			for (int i = 0; i < statCat.getStats().size(); ++i)
			{
				stat = statCat.getStats().get(i);
				if (player.getStat(stat.Id, 0).floatValue() != 0)
				{
					filteredRoster.add(player);
					break;
				}
			}
		}
		return filteredRoster;
	}
}
