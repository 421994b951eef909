package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.StandIn.Reply;
import standin.StandIn.Request;

import static standin.StandIn.find;
import static standin.StandIn.newestFirst;
import static standin.StandIn.number;
import static standin.StandIn.page;

/**
 * The stand-in's MTS portal API (ApiMts): the portal's levels, sports, schools, teams (their info, season
 * schedules and rosters), its games (scores and schedules by dates, sport, gender and level, a page at a
 * time), the games a device covers (a school's PIN adds the school's games), the teams a user follows, its
 * news (latest and featured), and the event widget that the event details page loads (under media/js/).
 * What the app sends (the PINs entered on a device, the teams followed) is kept for the server's lifetime.
 * Data: mts.json (events hold their teams' ids; their sport, gender, level and names come from the teams).
 */
public class Mts {
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM-dd-yy");
	private static final String ZONE = "America/New_York";

	final Map<String, Object> data;
	private final StandIn _standIn;
	// the schools whose PIN was entered on a device, by device id
	private final Map<String, Set<Long>> _covered = new HashMap<>();
	// the teams a user follows, by user id
	private final Map<Long, Set<Long>> _followed = new HashMap<>();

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
		standIn.route("portal/news/featured", request -> {
			List<Object> stories = new ArrayList<>();
			for (Object story : newestFirst(news(request.portal()))) {
				if (Boolean.TRUE.equals(Json.object(story).get("IsFeatured")))
					stories.add(Portal360.light(story));
			}
			long count = request.longParam("count", 0);
			return Reply.json(count > 0 ? page(stories, 0, (int) count) : stories);
		});
		standIn.route("portal/news/get", request -> {
			Object story = find(news(request.portal()), "Id", request.longParam("story_id", -1));
			return story == null ? null : Reply.json(story);
		});

		// games: of the portal, a page at a time; of the teams a user follows; of the schools a device covers
		standIn.route("portal/events/page", request -> {
			LocalDate start = day(request.param("start_date")), end = day(request.param("end_date"));
			long sport = request.longParam("sport_id", -1), gender = request.longParam("gender", 0), level = request.longParam("level_id", -1);
			List<Object> events = new ArrayList<>();
			for (Map<String, Object> event : events(start, end)) {
				if ((sport < 0 || number(event, "SportId") == sport) && (gender == 0 || number(event, "Gender") == gender)
						&& (level < 0 || number(event, "Level") == level))
					events.add(event);
			}
			if (request.param("desc").equalsIgnoreCase("true"))
				events.sort(Comparator.comparing((Object event) -> date(event)).reversed());
			for (Object event : events)
				Json.object(event).put("TotalRows", events.size());
			int from = (int) request.longParam("from", 1);
			return Reply.json(page(events, from - 1, (int) request.longParam("to", from + 49) - from + 1));
		});
		standIn.route("user/teams/scores", request -> {
			Set<Long> teams = followed(request.longParam("user_id", -1));
			List<Object> events = new ArrayList<>();
			for (Map<String, Object> event : events(day(request.param("start")), day(request.param("end")))) {
				if (teams.contains(number(event, "HomeTeamId")) || teams.contains(number(event, "AwayTeamId")))
					events.add(event);
			}
			return Reply.json(events);
		});
		standIn.route("portal/events/device", request -> {
			Set<Long> schools = _covered.getOrDefault(request.param("device"), Set.of());
			List<Object> events = new ArrayList<>();
			for (Map<String, Object> event : events(day(request.param("start")), day(request.param("end")))) {
				if (schools.contains(number(team(number(event, "HomeTeamId")), "SchoolId"))
						|| schools.contains(number(team(number(event, "AwayTeamId")), "SchoolId")))
					events.add(event);
			}
			return Reply.json(events);
		});
		standIn.route("portal/schools/code", request -> {
			// a school's coverage PIN: the device covers the school's games from now on
			Object school = find(list("schools"), "Pin", request.param("code"));
			if (school == null || request.param("code").isEmpty())
				return Reply.refuse("That PIN belongs to no school.");
			synchronized (_covered) {
				_covered.computeIfAbsent(request.param("device"), device -> new LinkedHashSet<>()).add(number(school, "Id"));
			}
			Map<String, Object> answer = new LinkedHashMap<>(Json.object(school));
			answer.remove("Pin");
			return Reply.json(answer);
		});

		// teams
		standIn.route("portal/teams/info", request -> {
			Object team = team(request.longParam("team_id", -1));
			return team == null ? null : Reply.json(team);
		});
		standIn.route("portal/teams/list", request -> {
			long school = request.longParam("school_id", -1);
			List<Object> teams = new ArrayList<>();
			for (Object team : list("teams")) {
				if (school < 0 || number(team, "SchoolId") == school)
					teams.add(team(number(team, "Id")));
			}
			return Reply.json(teams);
		});
		standIn.route("portal/teams/schedule", request -> {
			Map<String, Object> team = team(request.longParam("team_id", -1));
			return team == null ? null : Reply.json(List.of(schedule(team)));
		});
		standIn.route("portal/teams/roster", request -> {
			long teamId = request.longParam("team_id", -1);
			if (team(teamId) == null)
				return null;
			List<Object> roster = new ArrayList<>();
			for (Object player : list("players")) {
				if (number(player, "TeamId") != teamId)
					continue;
				Map<String, Object> entry = new LinkedHashMap<>(Json.object(player));
				entry.put("EntityId", entry.remove("TeamId"));
				entry.put("Type", 1);
				// the values, in the order of the roster's fields
				List<Object> values = new ArrayList<>();
				for (Object value : Json.array(entry.get("Values")))
					values.add(Map.of("ValueNumber", values.size() + 1, "Value", value));
				entry.put("Values", values);
				roster.add(entry);
			}
			return Reply.json(Map.of("Fields", list("rosterFields"), "Roster", roster));
		});

		// the teams a user follows: "Fan" in the answer tells the app that it worked
		standIn.route("user/follow/team", request -> follow(request, true));
		standIn.route("user/unfollow/team", request -> follow(request, false));
		standIn.route("user/teams/list", request -> {
			List<Object> teams = new ArrayList<>();
			for (long teamId : followed(request.longParam("user_id", -1)))
				teams.add(team(teamId));
			return Reply.json(teams);
		});

		// the event widget of the event details page: its scripts (under media/js/), and the event's content
		standIn.route("media/js/*", request -> request.rest.matches("jquery\\.js|widgets/main\\.js")
				? Reply.text("text/javascript", new String(standIn.file("widgets/" + request.rest.replace("widgets/", "")), StandardCharsets.UTF_8))
				: null);
		standIn.route("widgets/event/content", request -> {
			Map<String, Object> event = event(find(list("events"), "Id", request.longParam("id", -1)));
			return event == null ? null : Reply.text("text/html", widget(event));
		});
	}

	/** the portal's news: the MTS portal's own, or the publisher's stories on the 360 portal */
	List<Object> news(long portal) {
		return portal == 1 ? _standIn.portal360.list("stories") : list("news");
	}

	List<Object> list(String name) {
		return Json.array(data.get(name));
	}

	/** the team as the app reads it, with its level's name; null when there is none of that id */
	Map<String, Object> team(long id) {
		Object stored = find(list("teams"), "Id", id);
		if (stored == null)
			return null;
		Map<String, Object> team = new LinkedHashMap<>(Json.object(stored));
		team.put("LevelName", Json.object(find(list("levels"), "Id", number(team, "Level"))).get("DisplayName"));
		team.put("TimezoneId", ZONE);
		return team;
	}

	/** the game as the app reads it: its teams' names, sport, gender and level, its finals and state */
	Map<String, Object> event(Object stored) {
		if (stored == null)
			return null;
		Map<String, Object> event = new LinkedHashMap<>(Json.object(stored));
		Map<String, Object> home = team(number(event, "HomeTeamId")), away = team(number(event, "AwayTeamId"));
		event.put("PortalId", 2);
		event.put("Name", away.get("Name") + " at " + home.get("Name"));
		event.put("HomeTeam", home.get("Name"));
		event.put("AwayTeam", away.get("Name"));
		for (String field : new String[] {"SportId", "Gender", "Level", "LeagueId"})
			event.put(field, home.get(field));
		boolean played = event.containsKey("HomeScores");
		event.put("HomeFinal", sum(event.get("HomeScores")));
		event.put("AwayFinal", sum(event.get("AwayScores")));
		event.putIfAbsent("HomeScores", List.of());
		event.putIfAbsent("AwayScores", List.of());
		event.putIfAbsent("Period", "");
		event.put("Time", "");
		event.put("Started", played);
		event.put("Halftime", false);
		event.put("Finished", "Final".equals(event.get("Period")));
		event.putIfAbsent("HasLiveCoverage", false);
		event.put("StartDate", Map.of("Date", event.get("StartDate"), "ZoneId", ZONE));
		return event;
	}

	/** the games from the day start to the day end, by date */
	List<Map<String, Object>> events(LocalDate start, LocalDate end) {
		List<Map<String, Object>> events = new ArrayList<>();
		for (Object stored : list("events")) {
			LocalDate day = LocalDate.parse(String.valueOf(Json.object(stored).get("StartDate")).substring(0, 10));
			if (start != null && end != null && !day.isBefore(start) && !day.isAfter(end))
				events.add(event(stored));
		}
		events.sort(Comparator.comparing(Mts::date));
		return events;
	}

	/** the team's season: its games, each from the team's side */
	Map<String, Object> schedule(Map<String, Object> team) {
		long teamId = number(team, "Id");
		List<Object> entries = new ArrayList<>();
		for (Map<String, Object> event : events(LocalDate.MIN, LocalDate.MAX)) {
			boolean away = number(event, "AwayTeamId") == teamId;
			if (!away && number(event, "HomeTeamId") != teamId)
				continue;
			long score = number(event, away ? "AwayFinal" : "HomeFinal"), opponent = number(event, away ? "HomeFinal" : "AwayFinal");
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("Weeks", 0);
			entry.put("Opponent", event.get(away ? "HomeTeam" : "AwayTeam"));
			entry.put("Venue", event.get("Venue"));
			entry.put("TeamScore", score);
			entry.put("OpponentScore", opponent);
			entry.put("HasScores", event.get("Finished"));
			entry.put("AwayGame", away ? 1 : 0);
			entry.put("StartDate", event.get("StartDate"));
			entry.put("WinCondition", Boolean.TRUE.equals(event.get("Finished")) ? (score > opponent ? 1 : 2) : 0);
			entry.put("PortalEventId", event.get("Id"));
			entries.add(entry);
		}
		return Map.of("Title", team.get("Name") + " " + team.get("LevelName") + " schedule", "Entries", entries);
	}

	/** the event widget's content: the teams (links to their pages), the score, the date and the place (a map's link) */
	String widget(Map<String, Object> event) {
		LocalDateTime start = LocalDateTime.parse(date(event));
		String teams = "";
		for (String side : new String[] {"Away", "Home"}) {
			Map<String, Object> team = team(number(event, side + "TeamId"));
			teams += "<div class='" + side.toLowerCase() + "'><a href='/team/" + team.get("UrlName") + "/" + team.get("Id") + "/'>"
					+ team.get("Name") + "</a> <span class='score'>" + (Boolean.TRUE.equals(event.get("Started")) ? event.get(side + "Final") : "") + "</span></div>";
		}
		return "<div class='event'>" + teams + "<div class='period'>" + event.get("Period") + "</div>"
				+ "<div class='date'>" + start.format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US)) + "</div>"
				+ "<div class='venue'><a href='https://maps.google.com/?q=" + String.valueOf(event.get("Venue")).replace(' ', '+') + "'>" + event.get("Venue") + "</a></div></div>";
	}

	Reply follow(Request request, boolean follow) {
		Map<String, Object> user = _standIn.users.byToken(request.param("user_token"));
		long userId = request.longParam("u", -1), teamId = request.longParam("t", -1);
		if (user == null || number(user, "Id") != userId)
			return Reply.refuse("Sign in to follow a team.");
		if (team(teamId) == null)
			return null;
		Set<Long> teams = followed(userId);
		synchronized (_followed) {
			if (follow)
				teams.add(teamId);
			else
				teams.remove(teamId);
			_followed.put(userId, teams);
			// the user's next sign-in answers them among its links
			user.put("Links", new ArrayList<>(teams));
		}
		return Reply.json(Map.of("Fan", Map.of("UserId", userId, "TeamId", teamId, "Following", follow)));
	}

	Set<Long> followed(long userId) {
		synchronized (_followed) {
			return new LinkedHashSet<>(_followed.getOrDefault(userId, Set.of()));
		}
	}

	private static LocalDate day(String mmddyy) {
		try {
			return LocalDate.parse(mmddyy, DAY);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static String date(Object event) {
		return String.valueOf(Json.object(Json.object(event).get("StartDate")).get("Date"));
	}

	private static long sum(Object scores) {
		long sum = 0;
		for (Object score : scores == null ? List.of() : Json.array(scores))
			sum += ((Number) score).longValue();
		return sum;
	}
}
