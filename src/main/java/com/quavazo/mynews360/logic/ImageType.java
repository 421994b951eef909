/*
 * Names two kinds of image, each with an integer code that toInt() returns and a display label
 * that toString() returns.
 */
package com.quavazo.mynews360.logic;

public enum ImageType {
	IMAGE(0),
    TEAM_LOGO(1);

    private int mType;

    private ImageType(int type){
        mType = type;
    }

    public String toString() {
        String type = "";

        switch (this) {
        	case IMAGE:
        		type = "Image";
        		break;
            case TEAM_LOGO:
                type = "TeamLogo";
                break;
        }

        return type;
    }

    public int toInt() {
        return mType;
    }
}
