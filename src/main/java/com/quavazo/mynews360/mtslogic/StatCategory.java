/*
 * Groups stat descriptions under a named category and sorts categories ascending by display order;
 * the list passed in is stored and returned as is, not copied.
 */
package com.quavazo.mynews360.mtslogic;

import java.util.ArrayList;

public class StatCategory implements Comparable<StatCategory> {
	
	private long mId;
	private String mName;
	private Integer mDisplayOrder;
	private ArrayList<StatDescription> mStatDescriptions = null;
	
	public StatCategory(long id, String name, int displayOrder, ArrayList<StatDescription> statList) {
		this.mId = id;
		this.mName = name;
		this.mDisplayOrder = displayOrder;
		this.mStatDescriptions = statList;
	}

	public int compareTo(StatCategory another) {
		return this.mDisplayOrder.compareTo(another.mDisplayOrder);
	}

	/**
	 * Returns null when the constructor was given null.
	 */
	public ArrayList<StatDescription> GetStatDescriptions() {
		return this.mStatDescriptions;
	}

	public String getCategoryName() {
		return this.mName;
	}

	public Integer getDisplayOrder() {
		return this.mDisplayOrder;
	}

	public long getStatCategoryId() {
		return this.mId;
	}
}
