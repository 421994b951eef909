/*
 * Checks how MyNews360Story and Publisher turn the portal's JSON into objects, and how MyNewsStory
 * reads an e-edition story. Each test feeds literal JSON to a parse entry point and reads the
 * result back through getters. HTML entities in titles and bodies come back decoded, and dates are
 * formatted with the pattern passed in. The last test differs: download goes over the network, so
 * it starts StandIn and App360 first and stops the servers in finally.
 */
package com.quavazo.mynews360.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.quavazo.mynews360.logic.App360;
import com.quavazo.mynews360.logic.DownloadOptions;
import com.quavazo.mynews360.logic.ImageSize;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.TagType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIn;

/** The 360 portal's stories as the app reads them: a list's light stories, a whole story with and without its optional parts, a list downloaded with and without its options. */
@RunWith(RobolectricTestRunner.class)
public class MyNews360StoryTest {
	/**
	 * parseFromJackson reads a JSON array and returns a list, so the single object is wrapped in
	 * brackets and get(0) takes the only story; JSON that yields no story would make get(0) throw.
	 */
	private static MyNews360Story full(String json) throws Exception {
		return MyNews360Story.Companion.parseFromJackson(new JsonFactory().createParser("[" + json + "]")).get(0);
	}

	@Test
	public void aLightStoryHasItsListFieldsAndNoBody() throws Exception {
		// The record carries list fields only and no Body, which is why hasBody is false at the
		// end.
		MyNews360Story story = MyNews360Story.Companion.parseStoryLightFromJackson(new JsonFactory().createParser("[{\"Id\": 1002,"
				+ " \"CategoryId\": 11, \"Title\": \"Water &amp; sewer rates rise\", \"Summary\": \"Rates rise in May.\", \"PostDate\": \"2024-05-02T06:10:00\","
				+ " \"AuthorInfo\": {\"Id\": 2, \"Name\": \"Tom Baker\"}, \"Subcategory\": \"Local\", \"AccessType\": 1, \"ImageIds\": [5002, 5003],"
				+ " \"ImageLinks\": [\"http://localhost:8360/media/image/5002/1/0/0/0/1/\"]}]")).get(0);
		assertEquals(1002, story.getIdNum());
		// The title's "&amp;" comes back as "&", so the getter returns decoded text.
		assertEquals("Water & sewer rates rise", story.getTitle());
		assertEquals("Rates rise in May.", story.getSummary());
		// PostDate here is a plain string with no zone, and the clock time is kept as sent:
		// 2024-05-02T06:10:00 formats to 05/02/2024 06:10.
		assertEquals("05/02/2024 06:10", story.getPostDate("MM/dd/yyyy HH:mm"));
		assertEquals("Tom Baker", story.getAuthorInfo().getName());
		assertEquals("Local", story.getSubcategory());
		assertEquals(1, story.getAccessType());
		// The ids come back as Long values, so the expected list holds 5002L and 5003L; a list of
		// Integer values would not be equal.
		assertEquals(List.of(5002L, 5003L), story.getImageIds());
		// ImageLinks has one entry while ImageIds has two, so the two lists are read independently
		// of each other.
		assertEquals(1, story.getImageLinks().size());
		assertFalse(story.hasBody());
	}

	@Test
	public void aWholeStoryHasItsBodyMediaAndTags() throws Exception {
		// The Body is entity-escaped, and its href quote is a JSON-escaped quote inside the Java
		// literal. PostDate is an object with Date and ZoneId here, not a string, so the parser
		// takes both shapes.
		MyNews360Story story = full("{\"Id\": 1005, \"Title\": \"Tolls rise\", \"Body\": \"&lt;p&gt;Drivers pay more. &lt;a href=\\\"news-category/news/10/12\\\"&gt;State&lt;/a&gt;&lt;/p&gt;\","
				+ " \"BodyNoHtml\": \"Drivers pay more.\", \"PostDate\": {\"Date\": \"2024-05-01T11:00:00\", \"ZoneId\": \"America/New_York\"},"
				+ " \"AuthorInfo\": {\"Id\": 5, \"Name\": \"Ann Carter\"}, \"MediaList\": [{\"Id\": 5005, \"Title\": \"Toll plaza\", \"Credit\": \"Ann Carter\","
				+ " \"UploadedDate\": {\"Date\": \"2024-05-01T11:00:00\", \"ZoneId\": \"America/New_York\"}}],"
				+ " \"TagList\": [{\"Id\": 77, \"LinkId\": 1, \"LinkType\": 2}, {\"Id\": 78, \"LinkId\": 1, \"LinkType\": 1}], \"Views\": 20}");
		assertEquals(1005, story.getIdNum());
		// getUnprotectedBody(true) gives the body as real HTML, with its tags and the quoted href
		// decoded.
		assertEquals("<p>Drivers pay more. <a href=\"news-category/news/10/12\">State</a></p>", story.getUnprotectedBody(true));
		// The JSON has no Summary, and the summary returned matches the BodyNoHtml text.
		assertEquals("Drivers pay more.", story.getSummary());
		assertEquals("05/01/2024", story.getPostDate("MM/dd/yyyy"));
		assertEquals("Ann Carter", story.getAuthorInfo().getName());
		// The media Id is a JSON number but getId returns it as the string "5005".
		assertEquals("5005", story.getMedia().get(0).getId());
		assertEquals("Toll plaza", story.getMedia().get(0).getTitle());
		// Both tags have LinkId 1, so this check holds whichever tag AccessType matches. The next
		// check tells the tags apart, because only tag 78, whose LinkType is 1, is expected for
		// Publication.
		assertEquals(1, story.findTagByLinkType(TagType.AccessType).getLinkId());
		assertEquals(78, story.findTagByLinkType(TagType.Publication).getId());
	}

	@Test
	public void aWholeStoryWithoutItsOptionalPartsTakesItsSummaryFromItsBody() throws Exception {
		// Only Id, Title and Body are sent, so every optional part is missing.
		MyNews360Story story = full("{\"Id\": 7, \"Title\": \"Short\", \"Body\": \"&lt;p&gt;Only a body, long enough to be a summary.&lt;/p&gt;\"}");
		// With neither Summary nor BodyNoHtml, the summary is the body's text with its p tags
		// removed.
		assertEquals("Only a body, long enough to be a summary.", story.getSummary());
		assertFalse(story.hasMedia());
		// Missing parts come back as null, not as empty objects. findTagByLinkType returns null
		// when there is no TagList, and getPostDate without a pattern returns null when there is
		// no PostDate.
		assertNull(story.getAuthorInfo());
		assertNull(story.findTagByLinkType(TagType.AccessType));
		assertNull(story.getPostDate());
		// but the server's own summary, sent ahead of the body, is the story's
		assertEquals("From the newsroom.", full("{\"Id\": 8, \"Summary\": \"From the newsroom.\", \"Body\": \"&lt;p&gt;Only a body, long enough to be a summary.&lt;/p&gt;\"}").getSummary());
	}

	@Test
	public void theEEditionsPublisherListIsReadWhole() throws Exception {
		// an entry that misses its fields is left out, the others kept
		List<Publisher> publishers = Publisher.parse(new JsonArray("[{\"PublisherId\": \"broken\"}, {\"PublisherId\": \"demo-publisher\", \"Prefix\": \"DH\","
				+ " \"Publisher\": \"Demo Media Group\", \"Code\": \"demo\", \"MaxHistory\": 30, \"RegisterFromDevice\": true, \"AnalyticsId\": \"\", \"ExcludeFromGenericApp\": false}]"));
		// The first entry has only PublisherId, so Publisher.parse drops it and keeps the complete
		// one.
		assertEquals(1, publishers.size());
		assertEquals("Demo Media Group", publishers.get(0).getPublisher());
	}

	@Test
	public void anEEditionStoryKeepsItsNoonTimeAndAsksForItsPhotoInTheSizeWanted() throws Exception {
		// The second argument to parse is passed as null here.
		MyNewsStory story = MyNewsStory.Companion.parse(new JsonObject("{\"Id\": \"s1\", \"Title\": \"Council meets\", \"Date\": \"2024-05-02T12:30:00\","
				+ " \"Media\": [{\"MediaId\": \"m7\", \"Rank\": 1, \"Type\": 1, \"Title\": \"Council\", \"Caption\": \"\", \"Name\": \"council.jpg\"}]}"), null);
		// With the "h:mm a" pattern, 12:30:00 prints as 12:30 PM; the noon hour is not turned into
		// 00 or AM.
		assertEquals("05/02/2024 12:30 PM", story.getPostDate("MM/dd/yyyy h:mm a"));
		// For ImageSize.LARGE_144 the photo request carries sz=2, with the media id m7 as its id
		// parameter.
		assertTrue(story.getMyNewsMedia().get(0).getBitmapPath(ImageSize.LARGE_144).contains("?id=m7&method=getPhoto&sz=2&"));
	}

	@Test
	public void aListIsParsedWithoutOptionsAndOnlyDownloadedWithDontParse() throws Exception {
		// stop sits in finally, so the started servers are stopped even when an assertion fails.
		StandIn standIn = StandIn.start();
		try {
			// as the splash starts the portal
			assertTrue(App360.initialize());
			// With null options the response is parsed into stories, and the started server
			// answers with two.
			List<MyNews360Story> stories = MyNews360Story.Companion.download(3, 12, 1, 25, null);
			assertEquals(2, stories.size());
			assertEquals("State budget talks stall over school funding", stories.get(0).getTitle());
			// Image links come back as full URLs, so only their ending is compared.
			assertTrue(stories.get(1).getImageLinks().get(0).endsWith("/image/5005/1/0/0/0/1/"));
			// The same call with DownloadOptions.dontParse() returns null instead of a list.
			assertNull(MyNews360Story.Companion.download(3, 12, 1, 25, DownloadOptions.dontParse()));
		} finally {
			standIn.stop();
		}
	}
}
