package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;

import static standin.StandIn.find;
import static standin.StandIn.newestFirst;
import static standin.StandIn.page;

/**
 * The stand-in's MTS portal API (ApiMts): the portal's levels and sports, and its news. Data: mts.json.
 */
public class Mts {
	final Map<String, Object> data;
	private final StandIn _standIn;

	Mts(StandIn standIn) {
		_standIn = standIn;
		data = Json.object(standIn.load("mts.json"));

		standIn.route("portal/levels/list", request -> Reply.json(data.get("levels")));
		standIn.route("portal/sports/list", request -> Reply.json(data.get("sports")));
		standIn.route("portal/news/all", request -> {
			List<Object> stories = new ArrayList<>();
			for (Object story : newestFirst(news(request.portal())))
				stories.add(Portal360.light(story));
			int from = (int) request.longParam("from", 0);
			return Reply.json(page(stories, from, (int) request.longParam("to", from + 25) - from));
		});
		standIn.route("portal/news/get", request -> {
			Object story = find(news(request.portal()), "Id", request.longParam("story_id", -1));
			return story == null ? null : Reply.json(story);
		});
	}

	/** the portal's news: the MTS portal's own, or the publisher's stories on the 360 portal */
	List<Object> news(long portal) {
		return portal == 1 ? _standIn.portal360.list("stories") : list("news");
	}

	List<Object> list(String name) {
		return Json.array(data.get(name));
	}
}
