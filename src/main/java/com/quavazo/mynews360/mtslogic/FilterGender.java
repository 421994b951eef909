/*
 * Gender filter with the numeric codes sent to the server, plus display text and a mapping from
 * girls and boys flags.
 */
package com.quavazo.mynews360.mtslogic;

public enum FilterGender {
	NOT_FILTERED	(0),
	BOYS			(1),
	GIRLS			(2),
	COED			(3),
	
	;
	
	private int mType;
	
	private FilterGender(int val) {
		this.mType = val;
	}
	
	public static FilterGender from(int val) {
		// Indexes by declaration order, so it relies on each constant's position equaling its
		// number; values outside 0 to 3 throw.
		return FilterGender.values()[val];
	}
	
	public static FilterGender from(boolean isGirls, boolean isBoys) {
		
		FilterGender fgSelection = FilterGender.NOT_FILTERED;
		
		if (isGirls && isBoys) {
			fgSelection = FilterGender.COED;
		}
		else if (isGirls && !isBoys) {
			fgSelection = FilterGender.GIRLS;
		}
		else if (!isGirls && isBoys) {
			fgSelection = FilterGender.BOYS;
		}
		
		return fgSelection;
	}
	
	public int getIntValue() {
		return this.mType;
	}
	
	@Override
	public String toString() {
		if (mType == BOYS.getIntValue()) {
			return "Boys";
		}
		else if (mType == GIRLS.getIntValue()) {
			return "Girls";
		}
		else if (mType == COED.getIntValue()) {
			return "COED";
		}
		return "";
	}
}
