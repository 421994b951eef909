/*
 * Collects stat categories, per-roster stat values, player fields and player info, then turns the
 * roster data into a plain list. Roster stats are first kept in a map keyed by roster id, so
 * repeated addRosterStat calls merge into one entry, and updatePlayer and addPlayerName fill in
 * that same entry. FinalizeStructure must run after all of those calls, because it copies the map
 * values into RosterStats and drops the map. getRosterStat reads only that list.
 */
package com.quavazo.mynews360.mtsapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class StatsMin 
{

	public ArrayList<StatCategoryMin> StatCats = new ArrayList<StatCategoryMin>();
	public ArrayList<RosterStatMin> RosterStats;
	/**
	 * Working store keyed by roster id; it becomes null once FinalizeStructure has run.
	 */
	private HashMap<Long, RosterStatMin> _rosterHash = new HashMap<Long, RosterStatMin>();
	public ArrayList<PlayerField> PlayerFields = new ArrayList<PlayerField>();
	public HashMap<Integer, String> PlayerInfo = new HashMap<Integer, String>();
	private Long _imageId;
	private String _teamName;
	
	public void addCat(StatCategoryMin statCat)
	{
		StatCats.add(statCat);
	}
	
	/**
	 * The first value for a roster id creates its entry, and later values for that id are added to
	 * the same entry.
	 */
	public void addRosterStat(long rosterId, long statId, float value)
	{
		if (_rosterHash.containsKey(rosterId))
			_rosterHash.get(rosterId).addStat(statId, value);
		else
			_rosterHash.put(rosterId, new RosterStatMin(rosterId, statId, value));
	}
	
	public RosterStatMin getRosterStat(long rosterId)
	{		
		for (RosterStatMin rs : RosterStats)
			if (rs.Id == rosterId)
				return rs;
	
		return null;
	}
	
	public void updatePlayer(long rosterId, long imageId, long teamId, String teamName)
	{
		if (!_rosterHash.containsKey(rosterId))
			return;
		
		_rosterHash.get(rosterId).ImageId = imageId;
		_rosterHash.get(rosterId).TeamId = teamId;
		_rosterHash.get(rosterId).TeamName = teamName;
	}
	
	public void addPlayerName(long rosterId, String name)
	{
		if (!_rosterHash.containsKey(rosterId))
			return;
		
		_rosterHash.get(rosterId).Name = name;
		
		// Splits on single spaces: "Jo Van Dyke" gives first name "Jo" and last name "Van Dyke". A
		// one-word name is stored only as the last name, and the first name is left as it was.
		String[] sa = name.split(" ");
		int len = sa.length;
		if (len > 1)
		{
			_rosterHash.get(rosterId).FirstName = sa[0];
			_rosterHash.get(rosterId).LastName = sa[1];
			if (sa.length > 2)
			for (int x = 2; x < sa.length; x++)
				_rosterHash.get(rosterId).LastName += " " + sa[x];
		}
		else
			_rosterHash.get(rosterId).LastName = name;
	}
	
	public void addField(PlayerField playerField)
	{
		PlayerFields.add(playerField);
	}
	
	public void addPlayerInfo(Integer key, String value)
	{
		PlayerInfo.put(key,  value);
	}
	
	public void sortFields()
	{
		Collections.sort(PlayerFields);
	}
	
	public String getPlayerInfobyField(Integer fieldId)
	{
		if (PlayerInfo.containsKey(fieldId))
			return PlayerInfo.get(fieldId);
		return null;
	}
	
	public void FinalizeStructure()
	{
		Collections.sort(StatCats);
		// The order of RosterStats follows the map's iteration order, not the order in which
		// rosters were added.
		RosterStats = new ArrayList<RosterStatMin>(_rosterHash.values());
		_rosterHash.clear();
		_rosterHash = null;
	}
	
	public Long getPlayerImageId() { return _imageId; }
	public String getTeamName() { return _teamName; }
	
	public void setImageId(Long imageId) { _imageId = imageId; }
	public void setTeamName(String teamName) { _teamName = teamName; }
	
}
