package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.MtsDate;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.mtsapi.PortalEvent;
import com.quavazo.mynews360.mtsapi.Team;
import com.quavazo.mynews360.mtsapi.TeamRoster;
import com.quavazo.mynews360.mtsapi.TeamSchedule;
import com.quavazo.mynews360.mtslogic.RosterEntry;
import com.quavazo.mynews360.mtslogic.RosterField;
import com.quavazo.mynews360.mtslogic.TeamScheduleEntry;
import com.quavazo.mynews360.network.PortalNewsFeaturedRequest;
import com.quavazo.mynews360.network.PortalNewsRecentRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandIn;
import standin.StandIn.Reply;

/** The rules that the MTS jobs rest on, through the app's own requests to the stand-in. */
@RunWith(MtsRunner.class)
public class MtsRulesTest {
	private StandIn standIn;

	@Before
	public void startTheServersAndTheApp() throws Exception {
		standIn = StandIn.start();
		// as the splash screen starts the app: its servers, then its portal's settings
		assertTrue(AppMts.initialize() && PortalSettings.initialize());
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void theGamesAreThoseOfTheSportAndGenderAsked() {
		// basketball is played by boys and girls: only the girls' game is the girls'
		assertEquals(List.of(5011L), ids(PortalEvent.getPortalScores(1, 50, 2, 2).Results));
		assertEquals(List.of(), ids(PortalEvent.getPortalScores(1, 50, 2, 1).Results));
		// no sport and no gender: the games of all, two rows a page, the newest first; the game of tomorrow is no score yet
		PortalEvent.FilteredResults page = PortalEvent.getPortalScores(1, 2, -1, 0);
		assertEquals(List.of(5011L), ids(page.Results));
		// UnfilteredSize counts the two rows that the server sent, though tomorrow's game is
		// dropped and leaves one result.
		assertEquals(2, page.UnfilteredSize);
		assertEquals(List.of(5001L, 5031L), ids(PortalEvent.getPortalScores(3, 4, -1, 0).Results));
	}

	@Test
	public void theScoresSpanTheLastWeekAndTheSchedulesTheNext() {
		// In days from today: scores run from a week back to tomorrow, and schedules from today to
		// a week ahead.
		assertEquals(-7, days(PortalSettings.getScoresStart()));
		assertEquals(1, days(PortalSettings.getScoresEnd()));
		assertEquals(0, days(PortalSettings.getSchedulesStart()));
		assertEquals(7, days(PortalSettings.getSchedulesEnd()));
		// football: the game of ten days ago is no longer a score, the game in ten days not yet on the schedules
		assertEquals(List.of(5001L, 5002L), ids(PortalEvent.getPortalScores(1, 50, 1, 1).Results));
		assertEquals(List.of(5003L, 5004L), ids(PortalEvent.getPortalSchedules(1, 50, 1, 1).Results));
	}

	@Test
	public void aGameOfAFieldOfTheWrongTypeIsLeftOutAndTheOthersKept() {
		// the first game's home team and the second's id are not numbers: the third is still a score, as is a game without its date
		String date = ", \"Period\": \"F\", \"StartDate\": {\"Date\": \"2026-01-02T19:00:00\"}}";
		standIn.route("portal/events/page", request -> Reply.text("application/json", "[{\"Id\": 5098, \"HomeTeamId\": \"x\"" + date
				+ ", {\"Id\": \"x\", \"Name\": \"\"" + date + ", {\"Id\": 5099" + date + ", {\"Id\": 5097, \"Period\": \"F\"}]"));
		// Of the four rows, 5098 (HomeTeamId "x") and the row with Id "x" are dropped; 5099 and
		// 5097, which has no StartDate, are kept.
		assertEquals(List.of(5099L, 5097L), ids(PortalEvent.getPortalScores(1, 50, -1, 0).Results));
	}

	@Test
	public void aTeamsScheduleTellsItsHomeGamesFromItsAwayGames() throws Exception {
		// The schedule is kept in static state, which getScheduleTitle and getScheduleEntries
		// read.
		TeamSchedule.getTeamSchedule(3001);
		assertEquals("Central Eagles Varsity schedule", TeamSchedule.getScheduleTitle());
		List<String> games = new ArrayList<>();
		for (TeamScheduleEntry entry : TeamSchedule.getScheduleEntries())
			games.add((entry.isHome() ? "vs " : "at ") + entry.getOpponent() + " " + entry.getWinCondition() + entry.getTeamScore() + "-" + entry.getOpponentScore());
		// Only a played game has a win condition; one not yet played shows no letter and 0-0.
		assertEquals(List.of("vs Bellefonte Red Raiders W35-7", "at Bellefonte Red Raiders W24-21", "vs State High Lions W28-14",
				"at State High Lions 0-0", "at Bellefonte Red Raiders 0-0"), games);

		// an entry without its date is kept with the others
		String entry = "{\"Weeks\": 0, \"Opponent\": \"State High Lions\", \"Venue\": \"\", \"TeamScore\": 0, \"OpponentScore\": 0, "
				+ "\"HasScores\": false, \"AwayGame\": 1, \"WinCondition\": 0, \"PortalEventId\": 0";
		// The entry text has no closing brace, so one copy gets a StartDate and the other gets
		// only the brace.
		TeamSchedule.parseFromJson(new JSONArray("[{\"Entries\": [" + entry + ", \"StartDate\": {\"Date\": \"2026-01-02T19:00:00\"}}, " + entry + "}]}]"));
		// parseFromJson replaces the entries: two now, not the five above.
		assertEquals(2, TeamSchedule.getScheduleEntries().size());
	}

	@Test
	public void theRosterSortsByEachOfItsColumns() {
		TeamRoster roster = TeamRoster.downloadTeamRoster(3001);
		// first by the portal's default column (Number), numbers in their order rather than their characters'
		assertEquals("Number", roster.getDefaultSortField().getLabel());
		// Sorted as numbers, 4 comes before 12; sorted as text, it would come after 33.
		assertEquals("[4, 12, 33, 71]", column(roster, roster.getDefaultSortField()));
		// The columns in getFields' order; heights go 5-9 before 5-10, and the two grade 12s are
		// both kept.
		String[] sorted = {"[4, 12, 33, 71]", "[Aaron, Jake, Noah, Tyler]", "[Brooks, Carter, Diaz, Miller]", "[OL, QB, RB, WR]",
				"[10, 11, 12, 12]", "[5-9, 5-10, 6-1, 6-4]"};
		int i = 0;
		for (RosterField field : new ArrayList<>(roster.getFields())) {
			// With false, each column comes out in ascending order.
			roster.sort(field, false);
			assertEquals(field.getLabel(), sorted[i++], column(roster, field));
		}
		// a player's photo is his own image, not one of the coach who entered him (CreatorId)
		for (RosterEntry entry : roster.getEntries()) {
			if (entry.getPlayerId() == 7001)
				assertEquals("http://localhost:8360/media/image/8001/2/3001/9/0/2/", entry.getImagePath());
		}
	}

	@Test
	public void aFollowedTeamIsKeptUntilItIsUnfollowed() {
		// nobody signed in: the portal refuses
		assertFalse(Team.followTeam(3001, true));

		assertTrue(User.signIn("sam@example.com", "sports456"));
		// The toggle returns true whether it follows or unfollows, so the third call drops 3001.
		assertTrue(Team.toggleFollowing(3001));
		assertTrue(Team.toggleFollowing(3004));
		assertEquals(List.of("Central Eagles", "Central Lady Eagles"), names(Team.getUserFollowedTeams()));
		assertTrue(Team.toggleFollowing(3001));
		assertFalse(User.isFollowing(3001));
		assertEquals(List.of("Central Lady Eagles"), names(Team.getUserFollowedTeams()));

		// the user's next sign-in brings the team he still follows
		User.signOut();
		assertTrue(User.signIn("sam@example.com", "sports456"));
		assertTrue(User.isFollowing(3004) && !User.isFollowing(3001));
	}

	@Test
	public void aWrongCoveragePinIsRefusedAndARightOneAddsItsSchoolsGames() {
		assertFalse(PortalEvent.checkPin("1111"));
		// Before a right PIN has been given, nothing is covered.
		assertEquals(List.of(), ids(PortalEvent.getEventsCoverageList(PortalSettings.getScoresStart(), PortalSettings.getSchedulesEnd())));
		assertTrue(PortalEvent.checkPin("4321"));
		// Central's games of the two weeks, of all its teams
		List<PortalEvent> covered = PortalEvent.getEventsCoverageList(PortalSettings.getScoresStart(), PortalSettings.getSchedulesEnd());
		assertEquals(List.of(5002L, 5021L, 5001L, 5006L, 5012L, 5022L, 5004L), ids(covered));
		// they come with no score flag: a game with points is a score, one not yet played is not
		assertTrue(covered.get(2).isScore() && !covered.get(6).isScore());
	}

	@Test
	public void mtsDatesAreReadInBothOfTheServersForms() throws Exception {
		MtsDate date = MtsDate.fromJson(new JSONObject("{\"Date\": \"2026-03-07T19:30:00\", \"ZoneId\": \"America/New_York\"}"));
		assertEquals("2026-03-07 19:30", date.getDateStr("yyyy-MM-dd HH:mm"));
		assertEquals("America/New_York", date.getZoneId());
		assertEquals(12, date.getCalendarDate().get(Calendar.HOUR_OF_DAY));

		// a story's date, read from within the story
		JsonParser parser = new JsonFactory().createParser("{\"ZoneId\": \"UTC\", \"Date\": \"2026-11-30T00:00:00\"}");
		// The parser has no token until nextToken moves it onto the object's start, where fromJson
		// begins reading.
		parser.nextToken();
		date = MtsDate.fromJson(parser);
		assertEquals("2026-11-30 00:00 UTC", date.getDateStr("yyyy-MM-dd HH:mm") + " " + date.getZoneId());
		// An empty date and zone give null, not an exception.
		assertNull(MtsDate.MtsDateFromString("", ""));
	}

	@Test
	public void thePortalNewsComesAPageAtATime() {
		assertEquals(List.of("2001", "2002"), storyIds(new PortalNewsRecentRequest(0, 2, 0L, 0, "", "", null).request()));
		assertEquals(List.of("2003", "2004"), storyIds(new PortalNewsRecentRequest(2, 2, 0L, 0, "", "", null).request()));
		// From offset 26 only the 27th story is left, though 25 are asked for.
		assertEquals(List.of("2027"), storyIds(new PortalNewsRecentRequest(26, 25, 0L, 0, "", "", null).request()));
		// the featured stories, all of them or as many as asked for
		assertEquals(List.of("2001", "2003"), storyIds(new PortalNewsFeaturedRequest(0L, 0, 0, null).request()));
		// The last argument caps the number of featured stories; 0 gives all of them.
		assertEquals(List.of("2001"), storyIds(new PortalNewsFeaturedRequest(0L, 0, 1, null).request()));
	}

	private static List<Long> ids(List<PortalEvent> events) {
		List<Long> ids = new ArrayList<>();
		for (PortalEvent event : events)
			ids.add(event.getId());
		return ids;
	}

	private static List<String> storyIds(List<? extends Story> stories) {
		List<String> ids = new ArrayList<>();
		for (Story story : stories)
			ids.add(story.getId());
		return ids;
	}

	private static List<String> names(List<Team> teams) {
		List<String> names = new ArrayList<>();
		for (Team team : teams)
			names.add(team.getName());
		return names;
	}

	private static String column(TeamRoster roster, RosterField field) {
		List<String> values = new ArrayList<>();
		for (RosterEntry entry : roster.getEntries())
			values.add(entry.getValue(field));
		return values.toString();
	}

	private static long days(Calendar date) {
		// Calendar's months start at 0 and LocalDate's at 1, hence the +1: March is 2 in Calendar
		// and 3 here.
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)));
	}
}
