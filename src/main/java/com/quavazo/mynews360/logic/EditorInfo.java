/*
 * Reads an editor's id and name from a streaming Jackson parser into a small value object; the
 * name is decoded only when it is read.
 */
package com.quavazo.mynews360.logic;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public class EditorInfo {
	private static final String TAG = ":AuthorInfo:";

	private long mId;
	private String mName;
	
	public EditorInfo(long id, String name) {
		mId = id;
		mName = name;
	}
	
	/**
	 * Expects the parser to be just inside the editor's object, and reads until the END_OBJECT
	 * that closes that level, counting nested objects in skip. Missing fields leave id at 0 and
	 * name empty. Any parse error, including running out of input, returns null.
	 */
	public static EditorInfo fromJackson(JsonParser parser) {
		if (parser == null) { return null; }
		
		String name = "";
		long id = 0;
		
		JsonToken token;
		int skip = 0;
		
		try {
			for (; !parser.isClosed(); ) {
				token = parser.nextToken();
				
				if (JsonToken.START_OBJECT.equals(token)) {
					// here because we're in a sub object
					skip++;
					continue;
				}

				if (JsonToken.END_OBJECT.equals(token)) {
					if (skip == 0) {
						break; // our last <END_OBJECT>!
					}

					skip--;
					// we must be at the end of sub object!
					continue;
				}

				if (!token.isScalarValue()) {
					continue;
				}

				String fieldName = parser.getCurrentName();
				if (fieldName == null) { continue; }

				if ("Id".equals(fieldName)) { id = parser.getValueAsLong(); continue; }
				if ("Name".equals(fieldName)) { name = parser.getValueAsString(); continue; }
			}
		} catch (Exception ex) {
			Utils.log_e(TAG, "Invalid Tag: " + ex.getMessage(), false);
			return null;
		}
		
		return new EditorInfo(id, name);
		
	}

	public String getName() {
		return Utils.decodeAndUnescape(this.mName);
	}
	
	public long getId() {
		return this.mId;
	}
}
