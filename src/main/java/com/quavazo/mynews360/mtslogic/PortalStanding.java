/*
 * Parses portal standings from JSON: the Standing base fills its shared fields, then this class
 * adds team name, league, level, gender and sport. Gender is derived from the Men and Women flags,
 * and the sport lookup uses that gender.
 */
package com.quavazo.mynews360.mtslogic;

import com.quavazo.mynews360.mtsapi.Sport;
import com.quavazo.mynews360.mtsapi.Standing;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalStanding extends Standing {
	private String		mTeamName = "";
	private long		mLeagueId = 0;
	private Sport		mSport = null;
	private short		mLevelId = 0;
	private FilterGender		mGender = FilterGender.NOT_FILTERED;
	
	/**
	 * A null array gives null, and any exception while walking it discards the whole list and
	 * returns null instead of skipping that entry.
	 */
	public static ArrayList<PortalStanding> parse(JSONArray jArray) {
		if (jArray == null) {
			return null;
		}
		ArrayList<PortalStanding> ans = new ArrayList<PortalStanding>();
		
		int index = 0;
		try {
			while (index < jArray.length()) {
				ans.add(PortalStanding.parse(jArray.getJSONObject(index)));
				++index;
			}
		}
		catch (Exception e) {
			return null;
		}
		return ans;
	}
	
	public static PortalStanding parse(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		// Standing.parse fills the base fields on the new instance; a null result from it ends
		// this parse with null.
		PortalStanding ans = Standing.parse(jObj, new PortalStanding());
		if (ans == null) {
			return null;
		}
		
		String teamname = "";
		long leagueid = 0;
		int sportid = 0;
		short levelid = 0;
		boolean men = false;
		boolean women = false;
		
		try {
			teamname = jObj.getString("Name");
			leagueid = jObj.getLong("LeagueId");
			sportid = jObj.getInt("SportId");
			levelid = (short)jObj.getInt("LevelId");
			men = jObj.getBoolean("Men");
			women = jObj.getBoolean("Women");
		}
		catch (Exception e) {
			return null;
		}
		
		ans.mTeamName = teamname;
		ans.mLeagueId = leagueid;
		ans.mLevelId = levelid;
		// The women flag goes first to match from(isGirls, isBoys): Men true and Women false gives
		// BOYS, both true gives COED, and neither gives NOT_FILTERED.
		ans.mGender = FilterGender.from(women, men);
		ans.mSport = Sport.getSportById(sportid, ans.mGender);
		return ans;
	}

	public FilterGender getGender() {
		return this.mGender;
	}
	
	public long getLeagueId() {
		return mLeagueId;
	}
	
	public short getLevelId() {
		return mLevelId;
	}
	
	public Sport getSport() {
		return mSport;
	}
	
	public String getTeamName() {
		return mTeamName;
	}
}
