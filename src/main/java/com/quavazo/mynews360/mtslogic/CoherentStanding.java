/*
 * Holds one team's standing in a single shape for display. It is built either from an mtsapi
 * PortalStanding plus a league name given separately, or from a TeamStanding plus the
 * TeamSearchItem that supplies sport, league and team names. Win, loss and tie counts are copied
 * as bytes and formatted as win-loss-tie strings.
 */
package com.quavazo.mynews360.mtslogic;

import com.quavazo.mynews360.mtsapi.Sport;
import com.quavazo.mynews360.mtsapi.TeamSearchItem;

public class CoherentStanding {
	private Sport							mSport = null;
	private String 							mLeagueName = "";
	private String 							mTeamName = "";
	private byte 							mLeagueWin = 0;
	private byte 							mLeagueLoss = 0;
	private byte 							mLeagueTie = 0;
	private byte 							mAllWin = 0;
	private byte 							mAllLoss = 0;
	private byte 							mAllTie = 0;
	
	/**
	 * The parameter is fully qualified because this package has its own PortalStanding class with
	 * the same simple name.
	 */
	public CoherentStanding(com.quavazo.mynews360.mtsapi.PortalStanding ps, String leagueName) {
		this.mSport = ps.getSport();
		this.mLeagueName = leagueName;
		this.mTeamName = ps.getTeamName();
		this.mLeagueWin = ps.getLeagueWin();
		this.mLeagueLoss = ps.getLeagueLoss();
		this.mLeagueTie = ps.getLeagueTie();
		this.mAllWin = ps.getAllWin();
		this.mAllLoss = ps.getAllLoss();
		this.mAllTie = ps.getAllTie();
	}
	
	public CoherentStanding(TeamStanding ts, TeamSearchItem tsi) {
		this.mSport = tsi.getSport();
		this.mLeagueName = tsi.getLeagueName();
		this.mTeamName = tsi.getTeamName();
		this.mLeagueWin = ts.getLeagueWin();
		this.mLeagueLoss = ts.getLeagueLoss();
		this.mLeagueTie = ts.getLeagueTie();
		this.mAllWin = ts.getAllWin();
		this.mAllLoss = ts.getAllLoss();
		this.mAllTie = ts.getAllTie();
	}
	
	/**
	 * Joins the sport's gender text and name with one space, and requires a non-null sport.
	 */
	public String getFilterDesc() {
		String ans = "";
		
		ans += this.mSport.getGender().toString();
		ans += " " + this.mSport.getName();
		
		return ans;
	}

	public String getLeageScore() {
		// For example 5 wins, 2 losses and 1 tie give 5-2-1.
		return this.mLeagueWin + "-" + this.mLeagueLoss + "-" + this.mLeagueTie;
	}
	
	public String getOverAllScore() {
		return this.mAllWin + "-" + this.mAllLoss + "-" + this.mAllTie;
	}
	
	public String getLeagueName() {
		return mLeagueName;
	}
	
	public String getTeamName() {
		return mTeamName;
	}
}
