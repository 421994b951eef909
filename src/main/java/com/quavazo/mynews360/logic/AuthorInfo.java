/*
 * Reads one author object from a streaming Jackson parser into an id and a name, and hands back a
 * cleaned-up name on request.
 */
package com.quavazo.mynews360.logic;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * A wire format for the API as follows:
 *  <pre>
 *      &#91;
 *          {
 *              "Id":6,
 *              "Name":"Author Name"
 *          }
 *      &#93;
 *  </pre>
 */
public class AuthorInfo {
    private static final String TAG = ":AuthorInfo:";

    private long mId;
    private String mName;

    public static AuthorInfo fromJackson(JsonParser parser) {
        if (parser == null) {
            return null;
        }

        long id = 0;
        String name = "";

        try {
            // Depth of objects opened after the start. The parser should already sit on the
            // author's opening brace, so the END_OBJECT met at depth 0 is the author's own and
            // ends the loop; nested objects raise the depth so their closing braces don't.
            int objectIndent = 0;

            while (!parser.isClosed()) {
                JsonToken jsonToken = parser.nextToken();

                if (JsonToken.START_OBJECT.equals(jsonToken)) {
                    objectIndent++;
                } else if (JsonToken.END_OBJECT.equals(jsonToken)) {
                    if (objectIndent == 0) {
                        break;
                    }
                    objectIndent--;
                } else if (jsonToken.isScalarValue()) { // Singular field
                    // Values without a field name, such as array elements, are skipped; an Id or
                    // Name inside a nested object would still be read.
                    String fieldName = parser.getCurrentName();
                    if (fieldName == null) {
                        continue;
                    }

                    if ("Id".equals(fieldName)) {
                        id = parser.getValueAsLong();
                    } else if ("Name".equals(fieldName)) {
                        name = parser.getValueAsString();
                    }

                }
            }
        } catch (Exception e) {
            // Any parse failure yields null rather than a partial author, whereas missing fields
            // just leave id 0 and an empty name.
            Utils.log_e(TAG, "Invalid Tag: " + e.getMessage(), false);
            return null;
        }

        return new AuthorInfo(id, name);
    }

    public AuthorInfo(long id, String name) {
        mId = id;
        mName = name;
    }

    /**
     * Returns null for a blank name or the literal text null, checked both before and after
     * decoding, e.g. ' NULL ' gives null; otherwise it returns the decoded, trimmed name.
     */
    public String getName() {
        if (Utils.isNullEmptyOrWhiteSpace(mName) || mName.trim().equalsIgnoreCase("null")) {
            return null;
        }

        String name = Utils.decodeAndUnescape(mName).trim();
        if (Utils.isNullEmptyOrWhiteSpace(name) || name.equalsIgnoreCase("null")) {
            return null;
        }

        return name;
    }

    public long getId() {
        return mId;
    }
}
