/*
 * Represents a sports team and fetches teams from the MTS service through ApiMts. Each static
 * method builds a request, downloads JSON and turns each object into a Team with parseFromJson,
 * the only path that sets the logo and level-name fields. followTeam sends a follow or unfollow
 * and, when the reply is recognised, mirrors the change into User's team links. toggleFollowing
 * reads those links to choose the direction. getSportLevelDesc depends on TeamLevel.initialize
 * having loaded the level list first.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtslogic.FilterGender;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Team
{
	private final static String TAG = "===Team===";
	private final static String TEAM_PORTAL_LIST = "portal/teams/list/";
	private final static String TEAM_USER_LIST = "user/teams/list/";
	private final static String TEAM_INFO_PATH = "portal/teams/info/";
	private final static String TEAM_FOLLOW_PATH = "user/follow/team/";
	private final static String TEAM_UNFOLLOW_PATH = "user/unfollow/team/";
	private boolean mHasLogo = false;
	
	
	private long mId;
	private long mSchoolId;
	private long mLeagueId;
	private long mGroupId;
	private String mLevelName;
	
	private String mName;
	private String mAlias;
	private String mLocale;
	private String mTimezoneId;
	private String mAbbreviation;
	private String mUrlName;
	private int mSportId;
	private Sport mSport = null;
	private int mGender;
	private int mLevel;
	
	
	
	

	/**
	 * For internal use when parsing from JSON.
	 */
	private Team()
	{

	}

	public Team(long id, String name, String alias, String locale, String timezoneId, String abbrev, String urlName, int gender,
			int level, int sportId, long schoolId, long leagueId, long groupId)
	{
		this.mId = id;
		this.mName = name;
		this.mAlias = alias;
		this.mLocale = locale;
		this.mTimezoneId = timezoneId;
		this.mAbbreviation = abbrev;
		this.mUrlName = urlName;
		this.mGender = gender;
		this.mLevel = level;
		this.mSportId = sportId;
		this.mSchoolId = schoolId;
		this.mLeagueId = leagueId;
		this.mGroupId = groupId;
	}

	/**
	 * Copies only the keys that are present, so a missing key leaves its field at 0, null or
	 * false. A JSONException on a wrongly typed value makes the whole result null.
	 */
	private static Team parseFromJson(JSONObject json)
	{
		if (json == null)
		{
			return null;
		}
		Team team = new Team();
		try
		{
			if (json.has("Id"))
				team.mId = json.getLong("Id");
			if (json.has("Name"))
				team.mName = json.getString("Name");
			if (json.has("Alias"))
				team.mAlias = json.getString("Alias");
			if (json.has("Locale"))
				team.mLocale = json.getString("Locale");
			if (json.has("TimezoneId"))
				team.mTimezoneId = json.getString("TimezoneId");
			if (json.has("Abbrev"))
				team.mAbbreviation = json.getString("Abbrev");
			if (json.has("UrlName"))
			{
				team.mUrlName = json.getString("UrlName");
			}
			// Gender must be read before SportId, since the sport lookup below uses it; with no
			// Gender key the lookup gets gender 0.
			if (json.has("Gender"))
				team.mGender = json.getInt("Gender");
			if (json.has("Level"))
				team.mLevel = json.getInt("Level");
			if (json.has("LevelName"))
				team.mLevelName = json.getString("LevelName");
			if (json.has("SportId"))
			{
				team.mSportId = json.getInt("SportId");
				team.mSport = Sport.getSportById(team.mSportId, FilterGender.from(team.mGender));
			}
			if (json.has("SchoolId"))
				team.mSchoolId = json.getLong("SchoolId");
			if (json.has("LeagueId"))
				team.mLeagueId = json.getLong("LeagueId");
			if (json.has("GroupId"))
				team.mGroupId = json.getLong("GroupId");
			if (json.has("HasLogo"))
			{
				team.mHasLogo = json.getBoolean("HasLogo");
			}
			return team;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Joins the level display name and the sport name with a space, so "Varsity" and "Soccer" give
	 * "Varsity Soccer". An unknown level or a missing sport leaves that side empty, as in "
	 * Soccer".
	 */
	public String getSportLevelDesc()
    {
    	String sport = (getSport() != null) ? getSport().getName() : "";
    	return TeamLevel.getDisplayNameById(getLevel()) + " " + sport;
    }
    

	public static Team getTeamInfo(long teamId)
	{
		Api mtsApi = new ApiMts(TEAM_INFO_PATH, 1, false, DownloadOptions.checkDisc());
		mtsApi.addParam("team_id", Long.valueOf(teamId));
		// Sends the current day of the year (1 to 366) with the request, alongside the team id.
		mtsApi.addParam("DoY", Integer.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
		JsonObject response = mtsApi.downloadAsJsonObject();

		if (response == null)
		{
			return null;
		}
		// A JsonObject is passed where parseFromJson takes a JSONObject, so it is a JSONObject
		// subtype.
		return Team.parseFromJson(response);
	}

	/**
	 * @return True if the follow/unfollow operation was a success, false otherwise.
	 */
	public static boolean toggleFollowing(long teamId)
	{
		// Follows when User does not yet list the team as followed, and unfollows otherwise.
		return followTeam(teamId, !User.isFollowing(teamId));
	}

	/**
	 * @param follow
	 *            true to follow, false to unfollow
	 * @return True if operation was a success, false otherwise.
	 */
	public static boolean followTeam(long teamId, boolean follow)
	{
		// Key whose presence in the reply marks the call as successful.
		final String TEAM_FOLLOWING_TAG = "Fan";

		String endpoint = TEAM_FOLLOW_PATH;
		if (!follow)
			endpoint = TEAM_UNFOLLOW_PATH;

		Api mtsApi = new ApiMts(endpoint, true);
		mtsApi.addParam("u", Long.valueOf(User.getUserId()));
		mtsApi.addParam("t", Long.valueOf(teamId));
		mtsApi.addParam("p", Long.valueOf(AppMts.getPortalId()));
		JSONObject response = mtsApi.downloadAsJsonObject();
		if (response == null)
		{
			return false;
		}
		try
		{
			// Check to see if a particular field is present to indicate that
			// the call was a success. Return true or false in either case
			if (response.has(TEAM_FOLLOWING_TAG))
			{
				// The local link list changes only after a successful reply, so it stays in line
				// with what the server accepted.
				if (follow)
				{
					User.addTeamLink(teamId);
				}
				else
				{
					User.removeTeamLink(teamId);
				}
				return true;
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, e.getMessage(), false);
		}
		// Reached when the reply lacks the key or when reading it threw.
		return false;
	}

	/**
	 * A negative schoolId requests every team of the portal. Any null element or exception
	 * discards the whole list and returns null, while objects that parseFromJson rejects are
	 * skipped.
	 */
	public static ArrayList<Team> getPortalTeams(long schoolId)
	{
		Api mtsApi = new ApiMts(TEAM_PORTAL_LIST, false);

		// Only limit the teams to one school when a schoolId is given.
		if (schoolId > -1)
		{
			mtsApi.addParam("school_id", Long.valueOf(schoolId));
		}

		JSONArray response = mtsApi.downloadAsJsonArray();
		if (response == null)
		{
			return null;
		}
		ArrayList<Team> teams = new ArrayList<Team>();
		try
		{
			for (int i = 0; i < response.length(); i++)
			{
				JSONObject jsonTeam = response.getJSONObject(i);
				if (jsonTeam == null)
				{
					return null;
				}
				Team team = Team.parseFromJson(jsonTeam);
				if (team != null)
				{
					teams.add(team);
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return teams;
	}

	/**
	 * Applies the same parsing rules as getPortalTeams, to the teams the current user follows.
	 */
	public static ArrayList<Team> getUserFollowedTeams()
	{
		Api mtsApi = new ApiMts(TEAM_USER_LIST, false);

		// Set appropriate parameters for MTS call.
		mtsApi.addParam("user_id", Long.valueOf(User.getUserId()));

		JSONArray response = mtsApi.downloadAsJsonArray();
		if (response == null)
		{
			return null;
		}
		ArrayList<Team> teams = new ArrayList<Team>();
		try
		{
			for (int i = 0; i < response.length(); i++)
			{
				JSONObject jsonTeam = response.getJSONObject(i);
				if (jsonTeam == null)
				{
					return null;
				}
				Team team = Team.parseFromJson(jsonTeam);
				if (team != null)
				{
					teams.add(team);
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return teams;
	}

	public String getAbbreviation()
	{
		return mAbbreviation;
	}

	public String getAlias()
	{
		return mAlias;
	}

	public int getGender()
	{
		return mGender;
	}

	public long getGroupId()
	{
		return mGroupId;
	}

	public long getId()
	{
		return mId;
	}

	public long getLeagueId()
	{
		return mLeagueId;
	}

	public int getLevel()
	{
		return mLevel;
	}
	public String getLevelName()
	{
		return mLevelName;
	}

	public String getLocale()
	{
		return mLocale;
	}

	public String getName()
	{
		return mName;
	}

	public long getSchoolId()
	{
		return mSchoolId;
	}

	public Sport getSport()
	{
		return mSport;
	}

	public int getSportId()
	{
		return mSportId;
	}

	public String getTimezoneId()
	{
		return mTimezoneId;
	}

	public String getUrlName()
	{
		return mUrlName;
	}

    public boolean hasLogo() { return mHasLogo;	}
}
