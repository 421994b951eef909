/*
 * Turns the publisher's navigation JSON into NavItem objects: download fetches the array, the
 * array parse calls the object parse per entry and drops entries that fail, and the object parse
 * fills fields from required and optional keys. Stories are not read from the JSON; they start
 * empty and are attached afterwards through setStories.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.logic.Api360;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *	an item of the publisher's navigation: a category, a list header of other items,
 *	photos, videos, weather, a promotion, or a custom link or page
 *	{ "Id", "ParentId", "LinkItemId", "Type", "Title", "Link", "IconPath" }
 */
public class NavItem
{
	private static final String TAG = ":NavItem:";
	private static final String NAV_ITEMS_URL = "publisher/nav/get/";

	public enum NavItemType
	{
		CATEGORY("CATEGORY"),
		SUBCATEGORY("SUBCATEGORY"),
		PHOTOS("PHOTOS"),
		VIDEOS("VIDEOS"),
		WEATHER("WEATHER"),
		PROMOTION("PROMOTION"),
		CUSTOM_LINK("CUSTOM_LINK"),
		CUSTOM_PAGE("CUSTOM_PAGE"),
		LIST_HEADER("LIST_HEADER");

		/**
		 * Equal to the constant's name, so _type ends up holding the same text as the JSON's Type.
		 */
		public final String type;

		NavItemType(String type)
		{
			this.type = type;
		}
	}

	private long _id = 0;
	private long _parentId = 0;
	private long _linkItemId = 0;
	private String _type = "";
	private String _title = "";
	private String _link = "";
	private String _iconPath = "";
	private List<MyNews360Story> _stories = new ArrayList<MyNews360Story>();

	public static NavItem parse(JsonObject json)
	{
		if (json == null)
			return null;

		NavItem navItem = new NavItem();

		try
		{
			// Id, Type and Title are required: a missing or bad value throws and the whole item
			// becomes null, while ParentId and LinkItemId default to 0.
			navItem._id = json.getLong("Id");
			navItem._parentId = json.optLong("ParentId", 0);
			navItem._linkItemId = json.optLong("LinkItemId", 0);
			// valueOf needs an exact match with a constant name, e.g. PHOTOS passes while photos
			// or an unlisted type throws and drops the item.
			navItem._type = NavItemType.valueOf(json.getString("Type")).type;
			navItem._title = Utils.decodeAndUnescape(json.getString("Title"));
			navItem._link = json.optString("Link");
			navItem._iconPath = json.optString("IconPath");
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Invalid navigation item: " + e.getMessage(), false);
			navItem = null;
		}

		return navItem;
	}

	/**
	 * Returns null only for a null array; an entry that cannot be parsed is logged and skipped, so
	 * the list can be shorter than the array.
	 */
	public static List<NavItem> parse(JsonArray jsonArray)
	{
		if (jsonArray == null)
			return null;

		List<NavItem> navItems = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); ++i)
		{
			try
			{
				NavItem navItem = parse(jsonArray.getJsonObject(i));
				if (navItem != null)
					navItems.add(navItem);
			}
			catch (Exception e)
			{
				Utils.log_e(TAG, "Invalid navigation item: " + e.getMessage(), false);
			}
		}

		return navItems;
	}

	public static List<NavItem> download(DownloadOptions dlOptions)
	{
		// A failed download passes null to parse, so callers get null rather than an empty list.
		return parse(new Api360(NAV_ITEMS_URL, 1, false, dlOptions).downloadAsJsonArray());
	}

	public long getId() { return _id; }

	public long getParentId() { return _parentId; }

	/**
	 * A ParentId of 0, including the default when the key is absent, means the item has no parent.
	 */
	public boolean hasParentId() { return _parentId > 0; }

	public long getLinkItemId() { return _linkItemId; }

	public String getType() { return _type; }

	public String getTitle() { return _title; }

	public String getLink() { return _link; }

	public String getIconPath() { return _iconPath; }

	public List<MyNews360Story> getStories() { return _stories; }

	// a list that could not be downloaded leaves the item without stories
	public void setStories(List<MyNews360Story> stories)
	{
		_stories = stories == null ? new ArrayList<MyNews360Story>() : stories;
	}
}
