package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.MtsDate;
import com.quavazo.mynews360.mtslogic.TeamScheduleEntry;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsed title and entries are held in static fields. The returned instance carries no data,
 * and the getters always reflect the most recent parse.
 */
public class TeamSchedule
{
	private static final String MTS_GET_TEAM_SCHEDULE_PATH = "portal/teams/schedule/";
	private static String scheduleTitle = "";
	private static ArrayList<TeamScheduleEntry> lstScheduleEntries;
	
	public static TeamSchedule getTeamSchedule(long teamId)
    {
        Api mtsApi = new ApiMts(MTS_GET_TEAM_SCHEDULE_PATH, false);

        // get team schedule mtsapi
        mtsApi.addParam("portal_id", Long.valueOf(AppMts.getPortalId()));
        mtsApi.addParam("team_id", Long.toString(teamId));

        JsonArray response = mtsApi.downloadAsJsonArray();

        if (response == null)
        {
            return null;
        }
        return TeamSchedule.parseFromJson(response);
    }
	
	
	public static TeamSchedule parseFromJson(JSONArray jsonArr)
	{
		if (jsonArr == null)
		{
			return null;
		}
		TeamSchedule teamSchedule = new TeamSchedule();
		// Resetting here drops the previous team's schedule even if this parse fails.
		lstScheduleEntries = new ArrayList<TeamScheduleEntry>();
		scheduleTitle = "";
		
		
		try
		{
			// Only the first element of the array is read. An empty array throws, and the method
			// returns null.
			JSONObject jsonObj = jsonArr.getJSONObject(0);
			
			if (jsonObj.has("Title"))
			{
				scheduleTitle = jsonObj.getString("Title"); 
			}
			
			JSONArray jsonEntries = jsonObj.getJSONArray("Entries");
			
		
			for (int jDx = 0; jDx < jsonEntries.length(); jDx++)
			{
				
				JSONObject jsonScheduleEntry = jsonEntries.getJSONObject(jDx);
				
				// Entries with a positive Weeks value are skipped.
				if(jsonScheduleEntry.getInt("Weeks") > 0 ){
					continue;
				}
				
				// Any missing required key throws and discards the whole schedule.
				String opponent = jsonScheduleEntry.getString("Opponent");
				String venue = jsonScheduleEntry.getString("Venue");
				int teamScore = jsonScheduleEntry.getInt("TeamScore");
				int opponentScore = jsonScheduleEntry.getInt("OpponentScore");
				boolean hasScores = jsonScheduleEntry.getBoolean("HasScores");
				int awayGame = jsonScheduleEntry.getInt("AwayGame");
				
				// With no StartDate the entry gets the current time and an empty date and zone.
				MtsDate startDate = new MtsDate("", "", Calendar.getInstance());
				if(jsonScheduleEntry.has("StartDate"))
				{
					JSONObject jsonStartDate = jsonScheduleEntry.getJSONObject("StartDate");
					
					Calendar startCal = Calendar.getInstance();
					String date = "";
					String zoneId = "";
					if(jsonStartDate.has("Date"))
					{
						date= jsonStartDate.getString("Date");
						try
						{
							// If the date cannot be parsed, the calendar keeps the current time
							// while the raw string is still stored.
							startCal.setTime(MyNewsApp.DATE_FORMAT.parse(date));
						} catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
					if(jsonStartDate.has("ZoneId"))
					{
						zoneId = jsonStartDate.getString("ZoneId");
					}
					
					
					startDate = new MtsDate(date, zoneId, startCal);
				}
				
				int winCondition = jsonScheduleEntry.getInt("WinCondition");
				long portalEventId = jsonScheduleEntry.getLong("PortalEventId");
				
				// AwayGame 0 is passed as 1, and any other value as 0.
				TeamScheduleEntry scheduleEntry = new TeamScheduleEntry(opponent, teamScore, opponentScore, startDate, winCondition, awayGame == 0 ? 1 : 0, portalEventId, hasScores, venue); 
				lstScheduleEntries.add(scheduleEntry);
			}
			
			// Entries are sorted by start time in ascending order. Entries without a StartDate
			// sort by parse time.
			Collections.sort(lstScheduleEntries, new Comparator<TeamScheduleEntry>() 
			{
				@Override
				public int compare(TeamScheduleEntry t1, TeamScheduleEntry t2)
                {
					return(t1.getStartDate().getCalendar().compareTo(t2.getStartDate().getCalendar()));
                }
			});

		} catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	    
		return teamSchedule;
	}
	
	public static ArrayList<TeamScheduleEntry> getScheduleEntries()
	{
		return lstScheduleEntries;
	}
	
	public static String getScheduleTitle()
	{
		return scheduleTitle;
	}
}
