/*
 * Loads the portal's sports once into a static list and answers lookups from that list. initialize
 * gets the list through SplashActivity.attempt, which supplies the DownloadOptions, then parses
 * each entry and remembers the sport marked as default. Later calls return true at once while the
 * list holds anything. getSportById, getSportsList and getDefault read the shared list, so they
 * find nothing until initialize has filled it.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.SplashActivity;
import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtslogic.FilterGender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	a sport of the portal for one gender (Boys Basketball and Girls Basketball are two sports of the same id)
 *	portal/sports/list/ (portal_id) answers
 *	[ { "Id": long, "Name": str, "InternalName": str, "Gender": int 0-3 (FilterGender), "IsDefault": bool } ]
 */
public class Sport
{

	private boolean mIsDefault;
	private long mSportId;
	private String mName;
	private String mInternalName;
	private FilterGender mGender;
	private static ArrayList<Sport> mSports = new ArrayList<Sport>();
	private static Sport mDefaultSport;
	private static final String MTS_GET_SPORTS_LIST_PATH = "portal/sports/list/";
	private static final String TAG = ":Sport";

	public static boolean initialize()
	{
		// Loading happens only while the list is empty, so a failed or empty download is tried
		// again on the next call.
		if (mSports == null || mSports.size() <= 0)
		{
			final Api builder = new ApiMts(MTS_GET_SPORTS_LIST_PATH, false);

			builder.addParam("portal_id", Long.valueOf(AppMts.getPortalId()));

			// attempt picks the DownloadOptions, and down applies them to the same builder before
			// each download it is asked to run.
			JSONArray response = SplashActivity.attempt(new SplashActivity.iDlAttempter<JSONArray>(){
				@Override
				public JSONArray down(DownloadOptions dlOptions){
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
					JSONObject jsonSport = response.getJSONObject(i);
					if (jsonSport != null)
					{
						Sport sport = new Sport();
						// A missing key or wrong type throws and ends the loop at this element,
						// keeping the sports already added. If the third entry lacks "Name", the
						// first two stay loaded and initialize still returns true.
						sport.mSportId = jsonSport.getLong("Id");
						sport.mName = jsonSport.getString("Name");
						sport.mInternalName = jsonSport.getString("InternalName");
						sport.mGender = FilterGender.from(jsonSport.getInt("Gender"));
						sport.mIsDefault = jsonSport.getBoolean("IsDefault");
						mSports.add(sport);
						// If several entries are flagged as default, the last one wins.
						if (sport.mIsDefault)
						{
							mDefaultSport = sport;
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
		// True when at least one sport was added, even if parsing stopped partway.
		return (mSports != null && mSports.size() > 0) ? true : false;
	}

	private Sport()
	{

	}

	// the sport of that id and gender, or else the first sport of that id
	public static Sport getSportById(long sportId, FilterGender gender)
	{
		Sport ofId = null;

		for (Sport sport : mSports)
		{
			// A sport with the same id but another gender is kept as the fallback. For example,
			// with Boys Basketball listed before Girls Basketball, asking for a gender that has no
			// entry returns Boys Basketball.
			if (sport.getSportId() == sportId)
			{
				if (sport.getGender() == gender)
				{
					return sport;
				}
				if (ofId == null)
				{
					ofId = sport;
				}
			}
		}

		// Null when no sport has this id.
		return ofId;
	}

	public static ArrayList<Sport> getSportsList()
	{
		// Returns the live static list, so a caller that changes it changes what every lookup
		// sees.
		return mSports;
	}

	public static Sport getDefault()
	{
		return mDefaultSport;
	}

	public long getSportId()
	{
		return mSportId;
	}

	public String getName()
	{
		return mName;
	}

	public String getInternalName()
	{
		return mInternalName;
	}

	public FilterGender getGender()
	{
		return mGender;
	}
}
