/*
 * Turns the MyNews API's publication JSON into Publication objects. parse builds one from a
 * JsonObject, and the two static download methods build an ApiMyNews request and hand its reply to
 * parse. downloadRundates can later fill in the issue dates and refresh the latest rundate. A
 * failed download or parse gives null rather than throwing, so callers of parse and of both static
 * downloads must check for null.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.ApiMyNews;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////
//
// An e-edition publication of the publisher: its id, name and latest rundate, and
// the sections of one of its issues.
//   { "PublicationId": str, "Name": str, "LatestRundate": "yyyy-MM-dd",
//     "Sections": [ { "Name": str, "AltName": str, "Pages": [Page] } ] }
// publication/list/get/  (publisher_id)          -> [Publication], each at its latest issue
// publication/get/       (publication_id, rundate) -> Publication at that issue
//
//////////////////////////////////////////////////////////////////////////////////
public class Publication extends Object
{
	private static final String TAG = ":Publication:";
	private static final String PUBLICATIONS_URL = "publication/list/get/";
	private static final String PUBLICATION_URL = "publication/get/";

	/**
	 * Package-private and empty until parse sets it; downloadByPublisherId keys its map by the
	 * lower-cased form.
	 */
	String _id = "";
	protected String _name = "";
	protected String _latestRundate = "";
	protected List<Section> _sections = new ArrayList<>();
	/**
	 * Stays null until downloadRundates gets a reply.
	 */
	protected Rundates _rundates = null;

	/**
	 * PublicationId, Name and LatestRundate are read first. Any exception while reading them or
	 * the sections discards the whole publication as null, not a half-filled one.
	 */
	public static Publication parse(JsonObject json)
	{
		if (json == null)
			return null;

		Publication publication = new Publication();

		try
		{
			publication._id = json.getString("PublicationId");
			publication._name = json.getString("Name");
			publication._latestRundate = json.getString("LatestRundate");

			// Sections is optional, and each section is handed its parent publication. A null
			// result becomes an empty list, so getSections and hasStories do not get null from
			// here.
			List<Section> sections = Section.parse(json.optJsonArray("Sections"), publication);
			publication._sections = (sections != null ? sections : new ArrayList<Section>());
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse publication: " + e.getMessage(), false);
			publication = null;
		}

		return publication;
	}

	// the publications keyed by their lower-cased ids, in the server's order
	public static Map<String, Publication> downloadByPublisherId(String publisherId, DownloadOptions dlOptions)
	{
		// Version 1, and not forUser, so no device id or user token is sent.
		ApiMyNews api = new ApiMyNews(PUBLICATIONS_URL, 1, false, dlOptions);
		api.addParam("publisher_id", publisherId);
		JsonArray jsonArray = api.downloadAsJsonArray();
		// A failed download is null, which differs from an empty map for an empty list.
		if (jsonArray == null)
			return null;

		Map<String, Publication> publications = new LinkedHashMap<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				// Entries that fail to parse are skipped. Ids that differ only in case share a
				// key: for "ABC" then "abc", the second replaces the first but keeps the first
				// one's place in the order.
				Publication publication = parse(jsonArray.getJsonObject(i));
				if (publication != null)
					publications.put(publication._id.toLowerCase(), publication);
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse publications: " + e.getMessage(), false);
			// An error reading the array drops every publication read so far.
			publications = null;
		}

		return publications;
	}

	// the issue of the rundate; setAsLoaded makes it the publisher's loaded issue of this publication
	public static Publication download(String id, String rundate, DownloadOptions dlOptions, boolean setAsLoaded)
	{
		// forUser is true, so the device id is sent, and the user token too when someone is signed
		// in.
		ApiMyNews api = new ApiMyNews(PUBLICATION_URL, 1, true, dlOptions);
		api.addParam("publication_id", id);
		api.addParam("rundate", rundate);
		Publication publication = parse(api.downloadAsJsonObject());

		// The publication is installed only when it parsed and a publisher exists.
		if (setAsLoaded && publication != null && MyNewsApp.getPublisher(true) != null)
			MyNewsApp.getPublisher(true).setPublication(publication);

		return publication;
	}

	/**
	 * On a failed download, the cached _rundates and _latestRundate are kept and returned, which
	 * may be null. Because the list is newest first, its first entry becomes the latest rundate.
	 * An empty list replaces the cache but leaves the latest rundate unchanged.
	 */
	public Rundates downloadRundates()
	{
		Rundates rundates = Rundates.downloadAvailable(_id, false);
		if (rundates != null)
		{
			_rundates = rundates;
			if (rundates.size() > 0)
				_latestRundate = rundates.get(0);
		}

		return _rundates;
	}

	/**
	 * Returns true at the first section with stories, and false when there are no sections.
	 */
	public boolean hasStories()
	{
		for (Section section : _sections)
		{
			if (section.hasStories())
				return true;
		}

		return false;
	}

	public String getId() { return _id; }
	public String getName() { return _name; }
	public String getLatestRundate() { return _latestRundate; }
	public Rundates getRundates() { return _rundates; }
	public List<Section> getSections() { return _sections; }
}
