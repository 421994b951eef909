package com.quavazo.mynews360.logic;

/**
 *	a story that the user has read, and the day it was read (MM/dd/yyyy)
 */
public class StoryReadInfo {
	private final long _storyId;
	private final String _dateRead;

	public StoryReadInfo(long storyId, String dateRead) {
		_storyId = storyId;
		_dateRead = dateRead;
	}

	public long getStoryId() {
		return _storyId;
	}

	public String getDateRead() {
		return _dateRead;
	}
}
