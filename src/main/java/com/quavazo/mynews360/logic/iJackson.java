package com.quavazo.mynews360.logic;

import com.fasterxml.jackson.core.JsonParser;

/**
 *	parses what a Jackson stream holds into the type that its caller asked for
 */
public interface iJackson<T> {
	T parseFromJackson(JsonParser parser);
}
