/*
 * Describes one stat with its name, abbreviation and display order, holds its roster stats, and
 * sorts ascending by display order. The longer constructor also records whether the stat is a team
 * stat and its category id.
 */
package com.quavazo.mynews360.mtslogic;

import java.util.ArrayList;

public class StatDescription implements Comparable<StatDescription> {
	
	private long mId;
	private String mName;
	private String mAbbrev;
	private Integer mDisplayOrder;
	private Boolean mIsTeam;
	private ArrayList<RosterStat> mRosterStats = null;
	private long mCategoryid;
	
	/**
	 * This constructor leaves the team flag null and the category id 0, so getIsTeam can return
	 * null.
	 */
	public StatDescription(long id, String name, String abbrev, int displayOrder, ArrayList<RosterStat> statList) {
		this.mId = id;
		this.mName = name;
		this.mAbbrev = abbrev;
		this.mDisplayOrder = displayOrder;
		this.mRosterStats = statList;
	}
	
	public StatDescription(long id, String name, String abbrev,int displayOrder, boolean team, long categoryid, ArrayList<RosterStat> statList) {
		this.mId = id;
		this.mName = name;
		this.mAbbrev = abbrev;
		this.mIsTeam = team;
		this.mDisplayOrder = displayOrder;
		this.mRosterStats = statList;
		this.mCategoryid = categoryid;
	}

	public int compareTo(StatDescription another) {
		return this.mDisplayOrder.compareTo(another.mDisplayOrder);
	}

	public ArrayList<RosterStat> GetRosterStats() {
		return this.mRosterStats;
	}

	public long getCategoryId() {
		return this.mCategoryid;
	}
	
	public String getDescriptionAbbrev() {
		return this.mAbbrev;
	}

	public String getDescriptionName() {
		return this.mName;
	}
	
	/**
	 * Unboxing the result to boolean throws when the short constructor was used.
	 */
	public Boolean getIsTeam() {
		return this.mIsTeam;
	}
	
	public long getStatDescriptionId() {
		return this.mId;
	}

	public Integer getDisplayOrder() {
		return this.mDisplayOrder;
	}
}
