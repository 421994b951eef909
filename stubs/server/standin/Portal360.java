package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;
import standin.StandIn.Request;

import static standin.StandIn.find;
import static standin.StandIn.newestFirst;
import static standin.StandIn.number;
import static standin.StandIn.page;

/**
 * The stand-in's 360 portal API (Api360): the portals' settings (by pid, for both flavours), the
 * publisher's navigation, its stories by category, by id and by readership, its photo albums, photos and videos.
 * Data: portals.json, portal360.json.
 */
public class Portal360 {
	/** the fields of a story that its light form (the lists) leaves out */
	private static final List<String> NOT_LIGHT = List.of("Body", "BodyNoHtml", "MediaList", "TagList", "EditorInfo");

	final Map<String, Object> portals;
	final Map<String, Object> data;

	Portal360(StandIn standIn) {
		portals = Json.object(standIn.load("portals.json"));
		data = Json.object(standIn.load("portal360.json"));

		standIn.route("portal/settings/get", request -> {
			Object settings = portals.get(Long.toString(request.portal()));
			return settings == null ? null : Reply.json(settings);
		});
		standIn.route("custom/*", request -> {
			// custom/<pid>/config.json: the portal's additional settings
			Map<String, Object> settings = Json.object(portals.get(request.rest.split("/")[0]));
			return settings == null || !request.rest.endsWith("/config.json") ? null : Reply.json(settings.getOrDefault("custom", Map.of()));
		});
		standIn.route("publisher/nav/get", request -> Reply.json(data.get("navItems")));
		standIn.route("category/stories/list", request -> {
			long categoryId = request.longParam("category_id", -1);
			List<Object> stories = new ArrayList<>();
			for (Object story : newestFirst(list("stories"))) {
				long category = number(story, "CategoryId");
				if (category == categoryId || parentOf(category) == categoryId)
					stories.add(light(story));
			}
			return Reply.json(page(stories, (int) request.longParam("from", 1) - 1, (int) request.longParam("count", 25)));
		});
		standIn.route("publisher/story/get", request -> {
			Object story = find(list("stories"), "Id", request.longParam("story_id", -1));
			return story == null ? null : Reply.json(story);
		});
		standIn.route("publisher/category/overview", request -> {
			// each sub-category of the category: its newest five stories
			List<Object> overview = new ArrayList<>();
			for (Object category : list("categories")) {
				if (number(category, "ParentId") != request.longParam("cat_id", -1))
					continue;
				List<Object> stories = new ArrayList<>();
				for (Object story : newestFirst(list("stories"))) {
					if (number(story, "CategoryId") == number(category, "Id") && stories.size() < 5)
						stories.add(light(story));
				}
				Map<String, Object> part = new LinkedHashMap<>();
				part.put("categoryId", number(category, "Id"));
				part.put("categoryName", Json.object(category).get("Name"));
				part.put("newsItems", stories);
				overview.add(part);
			}
			return Reply.json(overview);
		});
		standIn.route("portal/albums/paged", request -> {
			// the albums from the index from (0-based), each with its first photo
			List<Object> albums = new ArrayList<>();
			for (Object album : page(list("albums"), (int) request.longParam("from", 0), (int) request.longParam("count", 25))) {
				Map<String, Object> shown = new LinkedHashMap<>(Json.object(album));
				List<Object> photos = photos(number(album, "id"));
				shown.put("hasImages", !photos.isEmpty());
				shown.put("firstSource", photos.isEmpty() ? "" : imageUrl(request.portal(), photos.get(0)));
				shown.put("firstTitle", photos.isEmpty() ? "" : Json.object(photos.get(0)).get("Title"));
				albums.add(shown);
			}
			return Reply.json(albums);
		});
		standIn.route("portal/album/contents", request -> {
			Object album = find(list("albums"), "id", request.longParam("album_id", -1));
			return album == null ? null : Reply.json(photos(number(album, "id")));
		});
		standIn.route("portal/photos/paging", request ->
				Reply.json(page(list("photos"), (int) request.longParam("from", 0), (int) request.longParam("count", 30))));
		standIn.route("portal/videos/paging", request ->
				Reply.json(page(list("videos"), (int) request.longParam("from", 0), (int) request.longParam("count", 50))));
		standIn.route("publisher/stories/top", request -> {
			List<Object> stories = new ArrayList<>(list("stories"));
			stories.sort(Comparator.comparingLong(story -> -number(story, "Views")));
			List<Object> top = new ArrayList<>();
			for (Object story : page(stories, 0, (int) request.longParam("count", 10)))
				top.add(light(story));
			return Reply.json(top);
		});
	}

	List<Object> list(String name) {
		return Json.array(data.get(name));
	}

	/** A TEST'S OWN CALL: the newsroom publishes the story (a story record as in portal360.json); the lists have it from their next request */
	public void publish(String story) {
		List<Object> stories = new ArrayList<>(list("stories"));
		stories.add(Json.parse(story));
		data.put("stories", stories);
	}

	/** the photos of an album */
	List<Object> photos(long albumId) {
		List<Object> photos = new ArrayList<>();
		for (Object photo : list("photos")) {
			if (number(photo, "AlbumId") == albumId)
				photos.add(photo);
		}
		return photos;
	}

	/** a photo's image on the portal's media server (CloudUrl), as MyNews360Media.getBitmapPath makes it */
	String imageUrl(long portal, Object photo) {
		return Json.object(portals.get(Long.toString(portal))).get("CloudUrl") + "image/" + number(photo, "Id") + "/2/0/0/0/" + portal + "/";
	}

	long parentOf(long categoryId) {
		Object category = find(list("categories"), "Id", categoryId);
		return category == null ? -1 : number(category, "ParentId");
	}

	static Map<String, Object> light(Object story) {
		Map<String, Object> light = new LinkedHashMap<>(Json.object(story));
		light.keySet().removeAll(NOT_LIGHT);
		return light;
	}
}
