/*
 * Holds a publisher id and an analytics id parsed from JSON, fetched as a single object from the
 * analytics endpoint.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.logic.ApiMyNews;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;

import java.util.ArrayList;

public class PublisherAnalytics extends Object
{
	private static final String PUBLISHER_ANALYTICS_URL = "publisher/analytics/get/";

	private String _publisherId = "";
	private String _analyticsId = "";

	/**
	 * Null on null input or when either field read throws.
	 */
	public static PublisherAnalytics parse(JsonObject json)
	{
		if (json == null)
			return null;

		PublisherAnalytics pubAnalytics = new PublisherAnalytics();

		try
		{
			pubAnalytics._publisherId = json.getString("PublisherId");
			pubAnalytics._analyticsId = json.getString("AnalyticsId");
		}
		catch (Exception e)
		{
			pubAnalytics = null;
		}

		return pubAnalytics;
	}

	/**
	 * Entries that fail to parse are still added as null elements, so each element of the result
	 * must be checked. An exception while walking the array discards the whole list.
	 */
	public static ArrayList<PublisherAnalytics> parse(JsonArray jsonArray)
	{
		if (jsonArray == null)
			return null;

		ArrayList<PublisherAnalytics> pubAnalyticsList = new ArrayList<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				PublisherAnalytics pubAnalytics = parse(jsonArray.getJsonObject(i));

				pubAnalyticsList.add(pubAnalytics);
			}
		}
		catch (Exception e)
		{
			pubAnalyticsList = null;
		}

		return pubAnalyticsList;
	}

	/**
	 * Returns null when the download gives no JSON object, otherwise the parsed record or null.
	 */
	public static PublisherAnalytics downloadPublisherAnalytics()
	{
		ApiMyNews api = new ApiMyNews(PUBLISHER_ANALYTICS_URL, false);
		JsonObject jsonObject = api.downloadAsJsonObject();
		if (jsonObject == null)
			return null;

		return parse(jsonObject);
	}

	public String getAnalyticsId()
	{
		return _analyticsId;
	}

	public String getPublisherId()
	{
		return _publisherId;
	}
}
