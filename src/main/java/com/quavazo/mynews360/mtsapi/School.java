/*
 * Fetches the schools of the current portal and parses each into a School exposed through getters
 * only. Every JSON key is read with an opt accessor, so absent keys become -1 for numbers and an
 * empty string for text instead of failing.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class School 
{
    private static final String TAG = "===School===";
    private static final String SCHOOL_LIST = "portal/schools/list/";

    private String mDisplayAs;
    private int mDisplayOrder;
    private long mId;
    private String mName;
    private int mRank;
    private String mRealName;
    private String mUrlName;
    private String mZipCode;

    /**
     * Returns null for a null input or if reading throws; a record without Id gets -1, and one
     * without DisplayOrder or Rank gets -1 there too.
     */
    public static School parse(JSONObject obj)
    {
    	if (obj == null)
    		return null;
    	School school = new School();
    	try {
    		school.mId = obj.optLong("Id",	-1);
    		school.mName = obj.optString("Name", "");
    		school.mDisplayAs = obj.optString("DisplayAs", "");
    		school.mRealName = obj.optString("RealName", "");
    		school.mUrlName = obj.optString("UrlName", "");
    		school.mDisplayOrder = obj.optInt("DisplayOrder", -1);
    		school.mRank = obj.optInt("Rank", -1);
    		school.mZipCode = obj.optString("ZipCode", "");

    	} catch (Exception e) { return null; }
    	return school;
    }

    /**
     * Sends the portal id as p; a failed download or any exception while walking the array returns
     * null for the whole list, an element that parses to null is skipped, and an empty array gives
     * an empty list.
     */
    public static ArrayList<School> getPortalSchools()
    {
        Api server = new ApiMts(SCHOOL_LIST, false);
        server.addParam("p", AppMts.getPortalId());
        JSONArray jAry = server.downloadAsJsonArray();
        if (jAry == null)
        	return null;
        ArrayList<School> schools = new ArrayList<School>();
        School tmp;
        JSONObject jObj;
        try {
        	for (int i = 0; i < jAry.length(); ++i) {
        		jObj = jAry.getJSONObject(i);
        		if (jObj == null)
        			return null;
        		tmp = School.parse(jObj);
        		if (tmp != null)
        			schools.add(tmp);
        	}
        } catch (Exception e) { return null; }
        
        return schools;
    }

    // Getters
    public String getDisplayAs() { return mDisplayAs; }
    public int getDisplayOrder() { return mDisplayOrder; }
    public long getId() { return mId; }
    public String getName() { return mName; }
    public int getRank() { return mRank; }
    public String getRealName() { return mRealName; }
    public String getUrlName() { return mUrlName; }
    public String getZipCode() { return mZipCode; }
}
