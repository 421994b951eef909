/*
 * Holds the portal's team levels in a static list that initialize fills once and the static
 * lookups then read. initialize downloads the list through SplashActivity.attempt, builds one
 * TeamLevel per JSON object and remembers the one flagged IsDefault. Before initialize has added
 * anything, getDisplayNameById returns "", getAll returns an empty list and getDefault returns
 * null.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.SplashActivity;
import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamLevel
{

	private boolean mIsDefault;
	private long mId;
	private String mSeoName;
	private String mDisplayName;
	private String mUrlName;
	private String mAbbrevName;
	private static ArrayList<TeamLevel> mLevels = new ArrayList<TeamLevel>();
	private static TeamLevel mDefaultLevel;
	private static final String MTS_GET_LEVELS_LIST_PATH = "portal/levels/list/";
	private static final String TAG = ":TeamLevel";

	/**
	 * Returns true at once when levels are already loaded, so repeat calls skip the download.
	 * Otherwise it returns true only if at least one level was added.
	 */
	public static boolean initialize()
	{
		if (mLevels == null || mLevels.size() <= 0)
		{
			final Api builder = new ApiMts(MTS_GET_LEVELS_LIST_PATH, false);
			
			builder.addParam("portal_id", Long.valueOf(AppMts.getPortalId()));
			
			JSONArray response = SplashActivity.attempt(new SplashActivity.iDlAttempter<JSONArray>(){
				@Override
				public JSONArray down(DownloadOptions dlOptions){
					// The options chosen by SplashActivity.attempt are applied to the builder
					// before each download.
					builder.setDlOptions(dlOptions);
					return builder.downloadAsJsonArray();
				}
			});
			
			if (response == null)
			{
				return false;
			}
			try
			{
				for (int i = 0; i < response.length(); i++)
				{
					JSONObject jsonTeamLevel = response.getJSONObject(i);
					if (jsonTeamLevel != null)
					{
						TeamLevel teamLevel = new TeamLevel();
						teamLevel.mIsDefault = jsonTeamLevel.getBoolean("IsDefault");
						teamLevel.mAbbrevName = jsonTeamLevel.getString("AbbrevName");
						teamLevel.mSeoName = jsonTeamLevel.getString("SEOName");
						teamLevel.mId = jsonTeamLevel.getLong("Id");
						teamLevel.mDisplayName = jsonTeamLevel.getString("DisplayName");
						teamLevel.mUrlName = jsonTeamLevel.getString("UrlName");
						// A level is kept only after all six keys were read. A missing key throws,
						// which ends the loop but keeps the levels added before it.
						mLevels.add(teamLevel);
						if (teamLevel.mIsDefault)
						{
							// If several levels are flagged as default, the last one read wins.
							mDefaultLevel = teamLevel;
						}
					}
				}
			}
			catch (Exception e)
			{
				Utils.log_e(TAG, "" + e.getMessage(), false);
			}
		}
		else
		{
			return true;
		}
		return (mLevels != null && mLevels.size() > 0) ? true : false;
	}

	private TeamLevel()
	{

	}
	
	public static String getDisplayNameById(int levelId)
	{
		
		// Compares the int argument with each long id and returns "" when no level matches.
		for(TeamLevel level : mLevels)
		{
			if(levelId == level.getId())
			{
				return level.getDisplayName();
				
			}
		}
		
		return "";
	}

	public static ArrayList<TeamLevel> getAll()
	{
		return mLevels;
	}

	public static TeamLevel getDefault()
	{
		return mDefaultLevel;
	}

	public String getAbbrevName()
	{
		return mAbbrevName;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public long getId()
	{
		return mId;
	}

	public String getSeoName()
	{
		return mSeoName;
	}

	public String getUrlName()
	{
		return mUrlName;
	}

	public boolean isDefault()
	{
		return mIsDefault;
	}
}
