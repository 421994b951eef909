/*
 * Holds one scheduled game for a team: opponent, venue, scores, start date, home flag and result
 * code. Helpers format the start time and map the result to a letter.
 */
package com.quavazo.mynews360.mtslogic;

import com.quavazo.mynews360.logic.MtsDate;

import java.text.SimpleDateFormat;

public class TeamScheduleEntry {
	/**
	 * Both formatters are static and shared by every entry; TIME_FORMAT prints a time such as 7:30
	 * PM.
	 */
	public static final SimpleDateFormat DATE_FORMAT  = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat TIME_FORMAT  = new SimpleDateFormat("h:mm aa");
	
	private long PortalEventId = -1;
	private String Opponent = "";
	private int TeamScore = 0;
	private int OpponentScore = 0;
	/**
	 * This default date holds only for the private constructor, since the public one overwrites
	 * it.
	 */
	private MtsDate StartDate = new MtsDate("","",null);
	private int WinCondition = 0;
	private int IsHome;
	private String Venue = "";
	private boolean HasScores;

	public TeamScheduleEntry(String opp, int teamscore, int oppScore, MtsDate startdate, int wincon, int isHome, long portalEventId, boolean hasScores, String venue) {
		Opponent = opp;
		Venue = venue;
		TeamScore = teamscore;
		OpponentScore = oppScore;
		StartDate = startdate;
		WinCondition = wincon;
		IsHome = isHome;
		PortalEventId = portalEventId;
		HasScores = hasScores;
	}
	
	private TeamScheduleEntry() {
		
	}
	
	public String getDisplayDate() {
		return DATE_FORMAT.format(this.getStartDate().getCalendar().getTime());
	}
	
	public String getDisplayTime() {
		return TIME_FORMAT.format(this.getStartDate().getCalendar().getTime());
	}
	
	public String getOpponent() {
		return Opponent;
	}
	
	public int getOpponentScore() {
		return OpponentScore;
	}

	public long getPortalEventId() {
		return PortalEventId;
	}
	
	public MtsDate getStartDate() {
		return StartDate;
	}
	
	public int getTeamScore() {
		return TeamScore;
	}
	
	public String getVenue() {
		return Venue;
	}
	
	/**
	 * Result code 1 gives W, 2 gives L, and any other code, including the default 0, gives an
	 * empty string.
	 */
	public String getWinCondition() {
		String ans = "";
		switch (WinCondition) {
		case 1:
			ans = "W";
			break;
		case 2:
			ans = "L";
			break;
		}
		return ans;
	}
	
	public boolean hasScores() {
		return this.HasScores;
	}
	
	public boolean isHome() {
		// Only 1 counts as home; any other value returns false.
		return IsHome == 1;
	}
}
