/*
 * Adds a team name, league, sport, level and gender to the fields Standing parses, building
 * entries from JSON. The single-object parse lets Standing.parse fill the shared fields first and
 * then requires every portal key; any missing key or bad value returns null. The array parse skips
 * null entries but returns null altogether if reading an element throws.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.mtslogic.FilterGender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalStanding extends Standing
{
	private String mTeamName = "";
	private long mLeagueId = 0;
	private Sport mSport = null;
	private short mLevelId = 0;
	private FilterGender mGender = FilterGender.NOT_FILTERED;

	public static ArrayList<PortalStanding> parse(JSONArray jAry)
	{
		if (jAry == null)
			return null;
		PortalStanding tmp;
		ArrayList<PortalStanding> each = new ArrayList<PortalStanding>();
		try {
			for (int i = 0; i < jAry.length(); ++i) {
				JSONObject obj = jAry.getJSONObject(i);
				tmp = parse(obj);
				if (tmp != null)
					each.add(tmp);
			}
			return each;
		} catch (Exception e) { return null; }
	}

	public static PortalStanding parse(JSONObject obj)
	{
		if (obj == null)
			return null;
		PortalStanding tmp = Standing.parse(obj, new PortalStanding());
		if (tmp == null)
			return null;
		try {
			tmp.mTeamName = obj.getString("Name");
			tmp.mLeagueId = obj.getLong("LeagueId");
			int sportId = obj.getInt("SportId");
			short levelId = (short)obj.getInt("LevelId");
			boolean men = obj.getBoolean("Men");
			boolean women = obj.getBoolean("Women");
			// Gender is derived from the Women and Men flags and must be set before the sport
			// lookup, which takes it as an argument.
			tmp.mGender = FilterGender.from(women, men);
			tmp.mSport = Sport.getSportById(sportId, tmp.mGender);
			tmp.mLevelId = levelId;

		} catch (Exception e) { return null; }

		return tmp;
	}

	/**** Getters ****/
	public FilterGender getGender() {return mGender;}
	public long getLeagueId() { return mLeagueId; }
	public short getLevelId() { return mLevelId; }
	public Sport getSport() { return mSport; }	
	public String getTeamName() { return mTeamName; }
}
