package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;

import static standin.StandIn.find;
import static standin.StandIn.page;

/**
 * The stand-in's MyNews API (ApiMyNews, mynews/<publisher code>/...): the publisher, its e-edition
 * publications, their rundates and issues, the issues' front pages, their pages' images and PDFs, and the
 * photos of their stories. Every issue of a publication has the sections and pages of its data, but for the
 * rundates listed under "NoIssue" (listed, with no issue); a page's id is made of the publication, the
 * rundate, the section and the page number. A page's image and PDF are for the subscribers of its
 * publication (the request's user_token, Users.subscribes): others are refused. Every page is the one
 * blank page of page.pdf (11.25 x 17.5 in) and page.png (its black masthead at the top). Data: mynews.json, page.pdf, page.png.
 */
public class MyNews {
	final Map<String, Object> data;
	/** the pages' files that the app asked for, in order: "page.pdf <page id>", "page.png <page id>" */
	public final List<String> asked = Collections.synchronizedList(new ArrayList<>());

	MyNews(StandIn standIn) {
		data = Json.object(standIn.load("mynews.json"));

		standIn.route("mynews/publisher/list/get", request -> {
			List<Object> publishers = new ArrayList<>();
			for (Object publisher : list("publishers")) {
				if (request.publisherCode.equalsIgnoreCase((String) Json.object(publisher).get("Code")))
					publishers.add(publisher);
			}
			return Reply.json(publishers);
		});
		standIn.route("mynews/publication/list/get", request -> {
			List<Object> publications = new ArrayList<>();
			for (Object publication : list("publications")) {
				if (request.param("publisher_id").equalsIgnoreCase((String) Json.object(publication).get("PublisherId")))
					publications.add(issue(publication, rundates(publication).get(0)));
			}
			return Reply.json(publications);
		});
		standIn.route("mynews/publication/get", request -> {
			Object publication = find(list("publications"), "PublicationId", request.param("publication_id"));
			if (!hasIssue(publication, request.param("rundate")))
				return null;
			return Reply.json(issue(publication, request.param("rundate")));
		});
		standIn.route("mynews/publication/front/get", request -> {
			// the front page of the issue of the day dt (else of the latest rundate), for everybody
			Object publication = find(list("publications"), "PublicationId", request.param("publication_id"));
			String rundate = request.param("dt").isEmpty() && publication != null ? (String) rundates(publication).get(0) : request.param("dt");
			return hasIssue(publication, rundate) ? new Reply(200, "image/png", standIn.file("page.png")) : null;
		});
		standIn.route("mynews/publication/page/get", request -> forSubscribers(standIn, request, "image/png", "page.png"));
		standIn.route("mynews/publication/pdf/get", request -> forSubscribers(standIn, request, "application/pdf", "page.pdf"));
		standIn.route("mynews/Quavazo/iPhone", request -> {
			// the photo of an e-edition story: ?method=getPhoto&id=<media id>
			if (!request.param("method").equals("getPhoto"))
				return null;
			for (Object publication : list("publications")) {
				for (Object section : Json.array(Json.object(publication).get("Sections"))) {
					for (Object page : Json.array(Json.object(section).get("Pages"))) {
						for (Object story : Json.array(Json.object(page).get("Stories"))) {
							if (find(Json.array(Json.object(story).get("Media")), "MediaId", request.param("id")) != null)
								return new Reply(200, "image/png", standIn.file("page.png"));
						}
					}
				}
			}
			return null;
		});
		standIn.route("mynews/publication/rundates/get", request -> {
			Object publication = find(list("publications"), "PublicationId", request.param("publication_id"));
			if (publication == null)
				return null;
			List<Object> rundates = rundates(publication);
			return Reply.json(page(rundates, 0, (int) request.longParam("count", rundates.size())));
		});
	}

	/** the page's file, for a subscriber to the publication of a page of one of its issues */
	Reply forSubscribers(StandIn standIn, StandIn.Request request, String type, String file) {
		Object publication = find(list("publications"), "PublicationId", request.param("publication_id"));
		for (Object rundate : publication == null ? List.of() : rundates(publication)) {
			for (Object section : hasIssue(publication, rundate) ? Json.array(issue(publication, rundate).get("Sections")) : List.of()) {
				if (find(Json.array(Json.object(section).get("Pages")), "PageId", request.param("page_id")) == null)
					continue;
				asked.add(file + " " + request.param("page_id"));
				if (!standIn.users.subscribes(request.param("user_token"), request.param("publication_id")))
					return Reply.refuse("A subscription to this publication is needed.");
				return new Reply(200, type, standIn.file(file));
			}
		}
		return null;
	}

	/** whether the publication has an issue on the rundate: a listed rundate, and not one of its NoIssue */
	static boolean hasIssue(Object publication, Object rundate) {
		return publication != null && rundates(publication).contains(rundate)
				&& !Json.array(Json.object(publication).getOrDefault("NoIssue", List.of())).contains(rundate);
	}

	List<Object> list(String name) {
		return Json.array(data.get(name));
	}

	static List<Object> rundates(Object publication) {
		return Json.array(Json.object(publication).get("Rundates"));
	}

	/** the publication at its issue of the rundate */
	static Map<String, Object> issue(Object publication, Object rundate) {
		Map<String, Object> source = Json.object(publication);
		Map<String, Object> issue = new LinkedHashMap<>();
		issue.put("PublicationId", source.get("PublicationId"));
		issue.put("Name", source.get("Name"));
		issue.put("LatestRundate", rundates(publication).get(0));
		List<Object> sections = new ArrayList<>();
		for (Object sectionSource : Json.array(source.get("Sections"))) {
			Map<String, Object> section = new LinkedHashMap<>(Json.object(sectionSource));
			List<Object> pages = new ArrayList<>();
			for (Object pageSource : Json.array(section.get("Pages"))) {
				Map<String, Object> page = new LinkedHashMap<>(Json.object(pageSource));
				page.put("PageId", pageId(source.get("PublicationId"), rundate, section.get("Name"), page.get("Number")));
				pages.add(page);
			}
			section.put("Pages", pages);
			sections.add(section);
		}
		issue.put("Sections", sections);
		return issue;
	}

	static String pageId(Object publicationId, Object rundate, Object section, Object number) {
		return publicationId + "-" + rundate + "-" + section + number;
	}
}
