/*
 * Three text sizes, each with a stored index from 0 to 2, a display label, and a size of 12, 16 or
 * 20 sp.
 */
package com.quavazo.mynews360.logic;

public enum FontSize {
	SMALL(0),
	MEDIUM(1),
	LARGE(2);

	private int _thisValue;
	
	FontSize(int t) { _thisValue = t; }

	/**
	 * Indexes values() directly, so only 0, 1 or 2 are accepted; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static FontSize from(int fontSize) {
		return FontSize.values()[fontSize];
	}
	
	/**
	 * Any sp other than 12, 16 or 20 falls back to MEDIUM.
	 */
	public static FontSize fromSP(int SP) {
		for (FontSize fs : FontSize.values()) {
			if (fs.toSp() == SP) {
				return fs;
			}
		}
		
		return MEDIUM;
	}
	
	public int toSp() {
		switch (this) {
			case SMALL: return 12;
			case MEDIUM: return 16;
			case LARGE: return 20;
		}
		
		return 14;
	}
	public String toString() {
		switch (this) {
			case SMALL: return "Small";
			case MEDIUM: return "Medium";
			case LARGE: return "Large";
		}
		
		return "Medium";
	}
	
	public int toInt() { return this._thisValue; }
}
