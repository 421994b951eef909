/*
 * Searches and suggests teams through the portal's team endpoints and turns each JSON result into
 * an item that is not changed after parsing. performSearch and downloadSuggested build an ApiMts
 * request with the portal id, sport, gender and level. They download a JSON array and hand it to
 * the array parser, which keeps only the objects the single-object parser accepts. The getters
 * expose the parsed fields, and getSportLevelDesc combines level and sport for display.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.mtslogic.FilterGender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamSearchItem {
	private long				mTeamId = -1;
	private String				mTeamName = "";
	private String				mLeagueName = "";
	private boolean				mHasLogo = false;
	private Sport				mSport = null;
	private FilterGender		mGender = FilterGender.NOT_FILTERED;
	private long				mSchoolId = -1;
	private int					mLevel;
	
	private TeamSearchItem() {
	}
	
	/**
	 * Returns null for a null object or when any required key is missing or has the wrong type,
	 * since every read sits inside one try. Gender is an index into FilterGender's declared order,
	 * which matches its numbers 0 to 3; a value outside that range throws and also yields null.
	 */
	public static TeamSearchItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		TeamSearchItem ans = new TeamSearchItem();
		
		try {
			ans.mTeamId = json.getLong("Id");
			ans.mTeamName = json.getString("Name");
			ans.mLeagueName = json.getString("LeagueName");
			ans.mHasLogo = json.getBoolean("HasLogo");
			ans.mSchoolId = json.getLong("SchoolId");
			int sportId = json.getInt("SportId");
			ans.mGender = FilterGender.values()[json.getInt("Gender")];
			ans.mLevel = json.getInt("Level");
			// Runs after the gender is set because the sport lookup takes the gender.
			ans.mSport = Sport.getSportById(sportId, ans.mGender);
		}
		catch (Exception e) {
			return null;
		}
		
		return ans;
	}
	
	/**
	 * Never returns null: a null array gives an empty list, and entries that fail to parse are
	 * skipped, so the result can be shorter than the array.
	 */
	private static ArrayList<TeamSearchItem> fromJson(JSONArray jArray) {
		ArrayList<TeamSearchItem> ans = new ArrayList<TeamSearchItem>();
		
		if (jArray == null) {
			return ans;
		}
		
		for (int i=0; i<jArray.length(); i++) {
			try {
				TeamSearchItem item = TeamSearchItem.fromJson(jArray.getJSONObject(i));
				if (item != null) {
					ans.add(item);
				}
			}
			catch (Exception e) {
				// Do nothing!!!
			}
		}
		
		return ans;
	}
	
	private static final String TEAM_SEARCH_PATH = "portal/teams/search/?";
	public static ArrayList<TeamSearchItem> performSearch(String textToMatch,
														  long sportId,
														  FilterGender gender) {
		return TeamSearchItem.performSearch(textToMatch,sportId,gender,(short)0);
	}
	public static ArrayList<TeamSearchItem> performSearch(String textToMatch,
														  long sportId,
														  FilterGender gender,
														  short levelId) {
		
		ArrayList<TeamSearchItem> ans = new ArrayList<TeamSearchItem>();
		
		// Phrases under three characters return an empty list without sending any request.
		if ((textToMatch == null) || (textToMatch.length() < 3)) {
			return ans;
		}

		Api api = new ApiMts(TEAM_SEARCH_PATH,false);
		api.addParam("portal_id", AppMts.getPortalId());
		api.addParam("phrase", textToMatch);
		// The search endpoint takes the short keys spt and lvl, while the suggest endpoint below
		// uses sport_id and level_id for the same values.
		api.addParam("spt",sportId);
		api.addParam("gender",gender.getIntValue());
		api.addParam("lvl", levelId);
		return TeamSearchItem.fromJson(api.downloadAsJsonArray());
	}
	
	private static final String TEAM_SUGGEST_PATH = "portal/teams/suggest/?";
	public static ArrayList<TeamSearchItem> downloadSuggested(long sportId,
															  FilterGender gender) {
		return TeamSearchItem.downloadSuggested(sportId, gender, (short)0);
	}
	
	public static ArrayList<TeamSearchItem> downloadSuggested(long sportId,
															  FilterGender gender,
															  short levelId) {
		
		ArrayList<TeamSearchItem> ans = new ArrayList<TeamSearchItem>();
		
		Api api = new ApiMts(TEAM_SUGGEST_PATH,false);
		api.addParam("portal_id",AppMts.getPortalId());
		api.addParam("sport_id",sportId);
		api.addParam("gender",gender.getIntValue());
		api.addParam("level_id",levelId);
		return TeamSearchItem.fromJson(api.downloadAsJsonArray());
	}
	
	// Getters
	
	public String getSportLevelDesc() {
		// With no sport the text is the level name followed by a single trailing space.
		String sport = (this.getSport() != null) ? this.getSport().getName() : "";
		return TeamLevel.getDisplayNameById(this.getLevel()) + " " + sport;
	}
	public FilterGender getGender() {
		return mGender;
	}
	public String getLeagueName() {
		return mLeagueName;
	}
	public int getLevel() {
		return mLevel;
	}
	
	public long getSchoolId() {
		return mSchoolId;
	}
	public Sport getSport() {
		return mSport;
	}

	public long getTeamId() {
		return mTeamId;
	}
	
	public String getTeamName() {
		return mTeamName;
	}

	public boolean hasLogo() {
		return mHasLogo;
	}
}
