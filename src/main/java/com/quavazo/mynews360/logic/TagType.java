package com.quavazo.mynews360.logic;

/**
 *	what a story's tag links to: a publication (its link id is an MTS publication id) or an
 *	access type (its link id is a PortalSettings.AuthProtection value)
 */
public enum TagType {
	Publication(1),
	AccessType(2);

	private final int _value;

	TagType(int value) {
		_value = value;
	}

	// null for the tag types that the app does not use
	public static TagType from(int value) {
		for (TagType type : values()) {
			if (type._value == value) {
				return type;
			}
		}
		return null;
	}
}
