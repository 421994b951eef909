/*
 * Models a publisher record read from the service's JSON and finds one publisher by id in the
 * downloaded publisher list. An instance then fetches its publications through
 * Publication.downloadByPublisherId and keeps two maps: the latest map as downloaded, and a loaded
 * map that starts as an insertion-ordered copy of it and can later be changed through
 * setPublication. getPublications, getPublicationById, setPublication and hasStories read only the
 * loaded map. Until downloadPublications has succeeded once, they give null or false, or do
 * nothing.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.logic.ApiMyNews;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Publisher extends Object
{
	private static final String PUBLISHER_URL = "publisher/list/get/";

	private String _publisherId = "";
	private String _prefix = "";
	private String _publisher = "";
	private String _code = "";
	private long _maxHistory = 0;
	private boolean _registerFromDevice = false;
	private String _analyticsId = "";
	private boolean _excludeFromGenericApp = false;

	/**
	 * Working copy that setPublication edits; created once, from the first non-null latest map.
	 */
	private Map<String, Publication> _loadedPublications = null;
	/**
	 * Publications exactly as downloaded; null until a download succeeds.
	 */
	private Map<String, Publication> _latestPublications = null;

	/**
	 * Returns null for null input, and also when any field read throws, so a faulty record is
	 * dropped whole rather than half filled.
	 */
	public static Publisher parse(JsonObject json)
	{
		if (json == null)
			return null;

		Publisher publisher = new Publisher();

		try
		{
			publisher._publisherId = json.getString("PublisherId");
			publisher._prefix = json.getString("Prefix");
			publisher._publisher = json.getString("Publisher");
			publisher._code = json.getString("Code");
			publisher._maxHistory = json.getLong("MaxHistory");

			publisher._registerFromDevice = json.getBoolean("RegisterFromDevice");
			publisher._analyticsId = json.getString("AnalyticsId");

			publisher._excludeFromGenericApp = json.getBoolean("ExcludeFromGenericApp");
		}
		catch (Exception e)
		{
			publisher = null;
		}

		return publisher;
	}

	/**
	 * Entries whose parse gave null are skipped, but an exception while walking the array makes
	 * the whole result null instead of returning the publishers parsed so far.
	 */
	public static ArrayList<Publisher> parse(JsonArray jsonArray)
	{
		if (jsonArray == null)
			return null;

		ArrayList<Publisher> publisherList = new ArrayList<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				Publisher publisher = parse(jsonArray.getJsonObject(i));

				if (publisher != null)
					publisherList.add(publisher);
			}
		}
		catch (Exception e)
		{
			publisherList = null;
		}

		return publisherList;
	}

	/**
	 * Returns null when the download yields no array, otherwise the parsed list, which may be
	 * empty or null.
	 */
	private static Collection<Publisher> download(DownloadOptions dlOptions)
	{
		ApiMyNews api = new ApiMyNews(PUBLISHER_URL, 1, false, dlOptions);
		JsonArray jsonArray = api.downloadAsJsonArray();
		if (jsonArray == null)
			return null;

		return parse(jsonArray);
	}

	/**
	 * Downloads the entire list on every call and scans it in order, so the first exact,
	 * case-sensitive id match wins; null covers both a failed download and no match.
	 */
	public static Publisher download(String publisherId, DownloadOptions dlOptions)
	{
		Collection<Publisher> publisherList = download(dlOptions);
		if (publisherList == null)
			return null;

		for (Publisher publisher : publisherList)
		{
			if (publisher._publisherId.equals(publisherId))
			{
				return publisher;
			}
		}

		return null;
	}

	/**
	 * Downloads at most once per instance: after a success the cached latest map is returned with
	 * no network call, while a failed download leaves both maps null so the next call tries again.
	 */
	public Map<String, Publication> downloadPublications(DownloadOptions dlOptions)
	{
		if (_latestPublications == null)
		{
			_latestPublications = Publication.downloadByPublisherId(_publisherId, dlOptions);
		}

		// The loaded map is a separate copy made only the first time, so later setPublication
		// calls change it without touching the latest map.
		if (_loadedPublications == null && _latestPublications != null)
		{
			_loadedPublications = new LinkedHashMap<>(_latestPublications);
		}

		return _latestPublications;
	}

	/**
	 * With any subscriptions, subscribed publications come first and the rest follow, each group
	 * in loaded-map order. For example, loaded order A, B, C with only C subscribed gives C, A, B.
	 * Either branch returns a new list.
	 */
	public List<Publication> getPublications()
	{
		if (_loadedPublications == null)
			return null;

		if (User.hasSubscriptions())
		{
			ArrayList<Publication> pubsWithSubs = new ArrayList<>();
			ArrayList<Publication> pubsWithoutSubs = new ArrayList<>();

			for (Publication publication : _loadedPublications.values())
			{
				if (User.hasSubscription(publication._id))
					pubsWithSubs.add(publication);
				else
					pubsWithoutSubs.add(publication);
			}

			pubsWithSubs.addAll(pubsWithoutSubs);
			return pubsWithSubs;
		}
		else
		{
			return new ArrayList<Publication>(_loadedPublications.values());
		}
	}

	public List<Publication> getLatestPublications()
	{
		if (_latestPublications == null)
			return null;

		return new ArrayList<Publication>(_latestPublications.values());
	}

	/**
	 * The id is lowercased before lookup, matching how setPublication stores keys; blank or null
	 * ids give null.
	 */
	public Publication getPublicationById(String id)
	{
		if (_loadedPublications == null || Utils.isNullEmptyOrWhiteSpace(id))
			return null;

		return _loadedPublications.get(id.toLowerCase());
	}

	/**
	 * Adds or replaces by lowercased id in the loaded map only; ignored until publications are
	 * loaded.
	 */
	public void setPublication(Publication publication)
	{
		if (publication == null || _loadedPublications == null) return;

		_loadedPublications.put(publication._id.toLowerCase(), publication);
	}

	/**
	 * True as soon as one loaded publication reports stories; false for an empty or unloaded map.
	 */
	public boolean hasStories()
	{
		if (_loadedPublications == null)
			return false;

		for (Publication pub : _loadedPublications.values())
		{
			if (pub.hasStories())
				return true;
		}

		return false;
	}

	public boolean ExcludeFromGenericApp()
	{
		return _excludeFromGenericApp;
	}

	public boolean RegisterFromDevice()
	{
		return _registerFromDevice;
	}

	public String getAnalyticsId()
	{
		return _analyticsId;
	}

	public String getCode()
	{
		return _code;
	}

	public long getMaxHistory()
	{
		return _maxHistory;
	}

	public String getPrefix()
	{
		return _prefix;
	}

	public String getPublisher()
	{
		return _publisher;
	}

	public String getPublisherId()
	{
		return _publisherId;
	}
}
