package standin;

import java.util.Map;

import standin.StandIn.Reply;

/**
 * The stand-in's web pages, which the app shows in its web views: the custom links' and custom pages' pages
 * (pages/<name>) and the portal's puzzles page (puzzles). Data: pages.json, each page's title and body by its path.
 */
public class Pages {
	Pages(StandIn standIn) {
		Map<String, Object> pages = Json.object(standIn.load("pages.json"));
		StandIn.Route page = request -> {
			Map<String, Object> found = Json.object(pages.get(request.path));
			return found == null ? null : Reply.text("text/html; charset=utf-8",
					"<html><body><h1>" + found.get("title") + "</h1>" + found.get("body") + "</body></html>");
		};
		standIn.route("pages/*", page);
		standIn.route("puzzles", page);
	}
}
