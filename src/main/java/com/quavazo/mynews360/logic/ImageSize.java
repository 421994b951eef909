/*
 * Defines the image sizes the app can ask for, each with an integer code that stands for it in
 * lookups and in JSON. from() turns a code back into its constant, while toJson and fromJson store
 * and read that code under the "Type" key. toDpi() and toString() map each constant to a dpi
 * number and a display label.
 */
package com.quavazo.mynews360.logic;

import org.json.JSONObject;

public enum ImageSize {

    THUMB_10(-1),
    THUMB_16(-2),
    SMALL_48(0),
    MEDIUM_96(1),
    LARGE_144(2);

	/**
	 * Filled from values() on the first from() call and reused after that, so a lookup does not
	 * copy the constants array each time.
	 */
	private static ImageSize[] _values = null;
	private int mType;

    private ImageSize(int type){
        mType = type;
    }

	/**
	 * Scans the constants for a matching code, for example from(-2) returns THUMB_16. A code that
	 * matches nothing, such as 3, throws a RuntimeException.
	 */
	public static ImageSize from(int size) {
		if (_values == null) {
			_values = ImageSize.values();
		}
	    for (ImageSize imageSize: _values) {
	        if (imageSize.mType == size) {
	            return imageSize;
	        }
	    }
	    throw new RuntimeException("Invalid ImageSize: " + size);
	}

    public int toDpi(){
        int dpi = 1;

        switch (this)
        {
            case THUMB_10:
                dpi = 10;
                break;
            case THUMB_16:
                dpi = 16;
                break;
            case SMALL_48:
                dpi = 48;
                break;
            case MEDIUM_96:
                dpi = 96;
                break;
            case LARGE_144:
                dpi = 144;
                break;
        }

        return dpi;
    }

    public String toString() {
        String size = "";

        switch (this) {
            case THUMB_10:
                size = "10dpi Thumbnail";
                break;
            case THUMB_16:
                size = "16dpi Thumbnail";
                break;
            case SMALL_48:
                size = "48dpi Small";
                break;
            case MEDIUM_96:
                size = "96dpi Medium";
                break;
            case LARGE_144:
                size = "144dpi Large";
                break;
        }

        return size;
    }

    //=============================================================
    // Serialization
    //=============================================================
    public JSONObject toJson(){
        // Stays null if creating the object or putting the key throws, so callers can get null
        // back.
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put("Type", mType);
        } catch(Exception ex){
            //Unable to build json...
        }

        return jsonObj;
    }

    /**
     * Returns null for null input, for a missing or non-integer "Type", or for a code that from()
     * rejects, because its RuntimeException is caught here.
     */
    static public ImageSize fromJson(JSONObject jsonObj){
        if(jsonObj == null)
            return null;

        try {
            return ImageSize.from(jsonObj.getInt("Type"));
        } catch(Exception ex){
            //Unable to parse json...
        }

        return null;
    }

    //=============================================================
    // Accessor Methods
    //=============================================================
    public int getType(){
        return mType;
    }

    /**
     * Returns the same code as getType().
     */
    public int toInt() {
        return mType;
    }
}
