package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;

import static standin.StandIn.find;
import static standin.StandIn.page;

/**
 * The stand-in's MyNews API (ApiMyNews, mynews/<publisher code>/...): the publisher, its e-edition
 * publications, their rundates and issues. Every issue of a publication has the sections and pages of its
 * data; a page's id is made of the publication, the rundate, the section and the page number. Data: mynews.json.
 */
public class MyNews {
	final Map<String, Object> data;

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
			if (publication == null || !rundates(publication).contains(request.param("rundate")))
				return null;
			return Reply.json(issue(publication, request.param("rundate")));
		});
		standIn.route("mynews/publication/rundates/get", request -> {
			Object publication = find(list("publications"), "PublicationId", request.param("publication_id"));
			if (publication == null)
				return null;
			List<Object> rundates = rundates(publication);
			return Reply.json(page(rundates, 0, (int) request.longParam("count", rundates.size())));
		});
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
