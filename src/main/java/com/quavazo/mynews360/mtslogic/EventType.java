package com.quavazo.mynews360.mtslogic;

/**
 *	where an event comes from: the portal's events
 */
public enum EventType {
	PORTAL
}
