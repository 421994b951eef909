/*
 * Builds Page objects from a section's JSON and downloads a page's image or PDF. parse fills a
 * page and ties it to its section; its stories and links are parsed by MyNewsStory and Link, given
 * the page or its id. downloadImage reaches the publication id through the section reference,
 * while downloadPDFImage is static and needs both ids passed in.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMyNews;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////
//
// A page of an e-edition section: its id and number, its stories and the link
// hotspots drawn over its image.
//   { "PageId": str, "Number": int, "Stories": [StoryMyNews], "Links": [Link] }
// Its image:  publication/page/get/  (publication_id, page_id, sz = ImageSize; for the user) -> image bytes
// Its PDF:    publication/pdf/get/   (publication_id, page_id; for the user)   -> PDF bytes
//
//////////////////////////////////////////////////////////////////////////////////
public class Page extends Object
{
	private static final String TAG = ":Page:";
	private static final String IMAGE_URL = "publication/page/get/";
	private static final String PDF_URL = "publication/pdf/get/";

	/**
	 * Package-private so code in this package can set the owner; downloadImage uses it to reach
	 * the publication.
	 */
	Section _sectionReference = null;
	protected String _id = "";
	protected int _number = 0;
	protected List<MyNewsStory> _stories = new ArrayList<>();
	protected List<Link> _links = new ArrayList<>();

	public static Page parse(JsonObject json, Section sectionReference)
	{
		if (json == null)
			return null;

		Page page = new Page();
		page._sectionReference = sectionReference;

		try
		{
			// PageId and Number are required: an exception here or in the nested parsing turns the
			// page into null.
			page._id = json.getString("PageId");
			page._number = json.getInt("Number");

			List<MyNewsStory> stories = MyNewsStory.Companion.parse(json.optJsonArray("Stories"), page);
			// Missing or unparsable Stories or Links become empty lists, so parse always leaves
			// both lists non-null.
			page._stories = (stories != null ? stories : new ArrayList<MyNewsStory>());

			List<Link> links = Link.Companion.parse(json.optJsonArray("Links"), page._id);
			page._links = (links != null ? links : new ArrayList<Link>());
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse page: " + e.getMessage(), false);
			page = null;
		}

		return page;
	}

	public static List<Page> parse(JsonArray jsonArray, Section sectionReference)
	{
		if (jsonArray == null)
			return null;

		List<Page> pageList = new ArrayList<>();

		// Unlike a single bad page, which is just skipped, an exception while walking the array
		// discards the whole list and returns null.
		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				Page page = parse(jsonArray.getJsonObject(i), sectionReference);
				if (page != null)
					pageList.add(page);
			}
		}
		catch (Exception e)
		{
			pageList = null;
		}

		return pageList;
	}

	public static byte[] downloadPDFImage(String pageId, String publicationId, DownloadOptions dlOptions)
	{
		Api api = new ApiMyNews(PDF_URL, 1, true, dlOptions);
		api.addParam("publication_id", publicationId);
		api.addParam("page_id", pageId);
		return api.download();
	}

	public byte[] downloadImage(int size)
	{
		// Without a section or publication, the request goes out with an empty publication id.
		Publication publication = (_sectionReference != null ? _sectionReference.getPublicationReference() : null);

		Api api = new ApiMyNews(IMAGE_URL, 1, true, DownloadOptions.checkDisc());
		api.addParam("publication_id", publication != null ? publication.getId() : "");
		api.addParam("page_id", _id);
		api.addParam("sz", size);
		return api.download();
	}

	public boolean hasStories()
	{
		// True only when at least one story was parsed for this page.
		return _stories != null && _stories.size() > 0;
	}

	public String getId() { return _id; }
	public int getNumber() { return _number; }
	public List<MyNewsStory> getStories() { return _stories; }
	public List<Link> getLinks() { return _links; }
	public Section getSectionReference() { return _sectionReference; }
}
