/*
 * Builds a publication section from JSON, with its pages parsed by Page.parse and given this
 * section as their owner, and downloads one page's PDF as raw bytes. The section keeps a reference
 * to the publication passed in by the caller.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMyNews;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Section extends Object
{
	private static final String PDF_URL = "publication/pdf/get/";

	protected Publication _publicationReference = null;
	protected String _name = "";
	protected String _altName = "";
	protected List<Page> _pages = new ArrayList<>();

	/**
	 * A missing or unparsable Pages array becomes an empty list, so _pages is never null after a
	 * successful parse; any exception in these reads drops the section.
	 */
	public static Section parse(JsonObject json, Publication publicationReference)
	{
		if (json == null)
			return null;

		Section section = new Section();
		section._publicationReference = publicationReference;

		try
		{
			section._name = json.getString("Name");
			section._altName = json.getString("AltName");

			List<Page> pages = Page.parse(json.optJsonArray("Pages"), section);
			section._pages = (pages != null ? pages : new ArrayList<Page>());
		}
		catch (Exception e)
		{
			section = null;
		}

		return section;
	}

	/**
	 * A null element at any index makes the whole result null, while a section that fails to parse
	 * is only skipped.
	 */
	public static List<Section> parse(JsonArray jsonArray, Publication publicationReference)
	{
		if (jsonArray == null)
			return null;

		List<Section> sectionList = new ArrayList<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				JsonObject jsonSection = jsonArray.getJsonObject(i);

				if (jsonSection == null)
					return null;

				Section section = parse(jsonSection, publicationReference);
				if (section != null)
					sectionList.add(section);
			}
		}
		catch (Exception e)
		{
			sectionList = null;
		}

		return sectionList;
	}

	/**
	 * Sends the device id, publication id, page id and rundate as request parameters and returns
	 * whatever Api.download yields.
	 */
	public static byte[] downloadPdf(String id, String pageId, String rundate)
	{
		Api api = new ApiMyNews(PDF_URL, true);
		api.addParam("device_id", Device.getDeviceId());
		api.addParam("publication_id", id);
		api.addParam("page_id", pageId);
		api.addParam("rundate", rundate);
		return api.download();
	}

	/**
	 * True once any page reports stories; false for no pages.
	 */
	public boolean hasStories()
	{
		if (_pages == null) return false;

		for (Page page : _pages)
		{
			if (page.hasStories())
				return true;
		}

		return false;
	}

	public String getAltName() { return _altName; }
	public String getName() { return _name; }
	public List<Page> getPages() { return _pages; }
	public Publication getPublicationReference() { return _publicationReference; }
}
