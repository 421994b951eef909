package com.quavazo.mynews360.api;

import com.quavazo.mynews360.logic.ApiMyNews;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// The rundates ("yyyy-MM-dd") of a publication's issues, newest first.
// publication/rundates/get/ (publication_id[, count]) -> [ "yyyy-MM-dd", ... ] newest first,
// at most count of them when count is given
//
//////////////////////////////////////////////////////////////////////////////////
public class Rundates extends ArrayList<String>
{
	private static final String TAG = ":Rundates:";
	private static final String RUNDATES_URL = "publication/rundates/get/";

	// forUser: the rundates that the signed-in user's subscription reaches
	public static Rundates downloadAvailable(String publicationId, boolean forUser)
	{
		ApiMyNews api = new ApiMyNews(RUNDATES_URL, forUser);
		api.addParam("publication_id", publicationId);
		return parse(api.downloadAsJsonArray());
	}

	public static Rundates downloadLatest(String publicationId)
	{
		ApiMyNews api = new ApiMyNews(RUNDATES_URL, false);
		api.addParam("publication_id", publicationId);
		api.addParam("count", 1);
		return parse(api.downloadAsJsonArray());
	}

	private static Rundates parse(JsonArray jsonArray)
	{
		if (jsonArray == null)
			return null;

		Rundates rundates = new Rundates();

		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				rundates.add(jsonArray.getString(i));
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse rundates: " + e.getMessage(), false);
			rundates = null;
		}

		return rundates;
	}
}
