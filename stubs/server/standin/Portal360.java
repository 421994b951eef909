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
 * publisher's navigation, and its stories by category, by id and by readership. Data: portals.json, portal360.json.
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
