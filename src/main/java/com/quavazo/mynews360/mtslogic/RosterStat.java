/*
 * Holds one stat value tied to an entry, a roster and a stat id; instances sort ascending by
 * value.
 */
package com.quavazo.mynews360.mtslogic;

public class RosterStat implements Comparable<RosterStat>{
	
	private Float mValue;
	private long mStatId;
	private long mEntryId;
	private long mRosterId;
	
	public RosterStat(long entryId, long rosterId, long statId, float value) {
		this.mEntryId = entryId;
		this.mRosterId = rosterId;
		this.mStatId = statId;
		this.mValue = value;
	}
	
	public long getEntryId() {
		return this.mEntryId;
	}
	
	public long getRosterId() {
		return this.mRosterId;
	}
	
	public long getStatId() {
		return this.mStatId;
	}
	
	public Float getValue() {
		return this.mValue;
	}

	/**
	 * Compares boxed Float values, so NaN sorts after every other value.
	 */
	public int compareTo(RosterStat c) {
		return this.mValue.compareTo(c.mValue);
	}
}
