/*
 * Exercises the main screens of the MTS build by driving the app through a Host against the
 * StandIn servers' fixed sports data, and checks the screen text each step reaches. Every test
 * goes through start, which launches the app and taps past the three opening steps before running
 * its own steps, so each test begins on the news screen. The screen is compared as text with each
 * item on its own indented line, so the asserted substrings also pin down the order items appear
 * in. Teardown signs out, because one test signs in and user state is shared.
 */
package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quavazo.mynews360.BlockFragment;
import com.quavazo.mynews360.EventDetailsActivity;
import com.quavazo.mynews360.MtsNewsActivity;
import com.quavazo.mynews360.MyTeamsActivity;
import com.quavazo.mynews360.PlayerActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.ScoresActivity;
import com.quavazo.mynews360.SignInActivity;
import com.quavazo.mynews360.SportsSelectViewActivity;
import com.quavazo.mynews360.StoryActivity;
import com.quavazo.mynews360.TeamViewActivity;
import com.quavazo.mynews360.logic.BitmapCache;
import com.quavazo.mynews360.logic.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import launcher.Host;
import standin.StandIn;

/** The MTS flavour's jobs, each started as a user starts it, on the stand-in's data. */
@RunWith(MtsRunner.class)
public class MtsJobsTest {
	/**
	 * JUnit 4 makes a new test instance for each test method, so no Host carries over from one
	 * test to the next.
	 */
	private final Host host = new Host();
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		User.signOut();
		standIn.stop();
	}

	// the app started past its tips (on the portal's news), then the steps; the screen they reach
	private String start(String... steps) {
		// The test's steps run in order after the opening three. The returned text is the screen
		// after the last step only.
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip"})
			host.step(step);
		for (String step : steps)
			host.step(step);
		return host.screen();
	}

	@Test
	public void theMainMenuOpensEachSection() {
		String menu = start("@mainMenuButton");
		assertTrue(menu, menu.contains("Sections\n  News\n  Scores\n  Sports\n  My Teams\n  Account"));
		// Each menu choice is checked by the activity that step returns, and the menu is reopened
		// before every choice.
		assertTrue(host.step("Scores") instanceof ScoresActivity);
		host.step("@mainMenuButton");
		assertTrue(host.step("Sports") instanceof SportsSelectViewActivity);
		host.step("@mainMenuButton");
		assertTrue(host.step("My Teams") instanceof MyTeamsActivity);
		// nobody signed in: no teams of his to show
		assertTrue(host.screen(), host.screen().contains("Sign in to see the teams you follow."));
		host.step("@mainMenuButton");
		assertTrue(host.step("News") instanceof MtsNewsActivity);
	}

	@Test
	public void theNewsShowsTheFeaturedThenTheLatestStoriesAndMoreAsItScrolls() {
		// The featured block comes first, so the lead story's title appears twice: once in that
		// list and again, with its byline, as the newest story.
		String news = start();
		assertTrue(news, news.contains("Featured Stories\n  Eagles clinch league title with win over Lions\n  Three Eagles sign letters of intent\n"
				+ "  Eagles clinch league title with win over Lions\n  Sam Ortiz - "));
		// the first page holds 25 stories; the 26th comes as the list reaches its end
		assertFalse(news, host.screen().contains("Football: the county's preseason poll"));
		// The 26th story sits on a later page, so it only appears after the list is scrolled to
		// its end.
		host.step("scroll");
		host.step("scroll");
		assertTrue(host.screen(), host.screen().contains("Football: the county's preseason poll"));

		assertTrue(host.step("Football: the county's preseason poll") instanceof StoryActivity);
		assertTrue(host.screen(), host.screen().contains("Football: the county's preseason poll\n  Staff"));
	}

	@Test
	public void theScoresAndSchedulesShowTheWeeksGamesOfTheSport() {
		// the portal's default sport: boys' football; last week's scores, the newest first
		String scores = start("@mainMenuButton", "Scores");
		assertTrue(scores, scores.contains("Sign in to get real-time scores of your teams.\n  Scores\n  Schedules\n"));
		// Each game reads as sport letter and sport, then each team followed by its score. The
		// index check below keeps the newer game above the older one.
		assertTrue(scores, scores.contains("F\n  Varsity Football\n  State High Lions\n  14\n  Central Eagles\n  28\n"));
		assertTrue(scores, scores.indexOf("  28\n") < scores.indexOf("Bellefonte Red Raiders\n  21"));
		// Neither a basketball game nor the older 35-7 football game belongs to last week's
		// football scores, so neither may appear.
		assertFalse(scores, scores.contains("Basketball") || scores.contains("35"));

		// the coming week's games: no scores yet, their time instead
		host.step("Schedules");
		String schedules = host.screen();
		assertTrue(schedules, schedules.contains("7:00 PM\n  Varsity Football\n  Bellefonte Red Raiders\n  State High Lions\n"));
		assertTrue(schedules, schedules.contains("7:30 PM\n  Varsity Football\n  Central Eagles\n  State High Lions\n"));
		// Splitting on the sport name gives one more piece than there are matches, hence the minus
		// one. A result of 2 means exactly two games are scheduled.
		assertEquals(schedules, 2, schedules.split("Varsity Football").length - 1);

		// The sign-in banner above the tabs opens the sign-in screen.
		assertTrue(host.step("Sign in to get real-time scores of your teams.") instanceof SignInActivity);
	}

	@Test
	public void anEventShowsItsWidgetAndOpensItsTeams() throws Exception {
		start("@mainMenuButton", "Scores");
		// Tapping a team of a listed game opens that game's details.
		assertTrue(host.step("State High Lions") instanceof EventDetailsActivity);
		// the page's widget, which its script fills from the portal with the event's teams, score, date and place
		WebView web = host.current().findViewById(R.id.wvWebView);
		// The page is loaded as data with a base URL, so its HTML is read from the shadow's record
		// of the last such load.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// Event id 5001 and portal id 2 tie the widget script to this event. The same two values
		// are used in the widget request below.
		assertTrue(page, page.contains("<input type='hidden' name='id' value='5001' />")
				&& page.contains("src='http://localhost:8360/media/js/widgets/main.js?weburi=http://localhost:8360/&portalid=2"));
		// The shadow WebView does not run the page's script, so the script and the content it
		// would fetch are requested here directly.
		assertEquals(200, get("media/js/widgets/main.js").statusCode());
		String widget = get("widgets/event/content/?id=5001&pid=2").body();
		assertTrue(widget, widget.contains("<a href='/team/state-high-lions/3002/'>State High Lions</a> <span class='score'>14</span>"));
		assertTrue(widget, widget.contains("Central Eagles</a> <span class='score'>28</span>") && widget.contains("Memorial Field"));

		// A link inside the widget is followed by its path, here the team's slug and id, and opens
		// that team's screen.
		assertTrue(host.step("link /team/state-high-lions/3002/") instanceof TeamViewActivity);
		assertTrue(host.screen(), host.screen().contains("State High Lions Varsity schedule") && host.screen().contains("vs Central Eagles"));
	}

	@Test
	public void aTeamShowsItsScheduleHomeAndAwayAndItsRosterSortedByAColumn() {
		start("@mainMenuButton", "Scores", "Central Eagles", "link /team/central-eagles/3001/");
		String team = host.screen();
		// vs marks a home game and at an away one. Played games carry W and the score; the coming
		// game shows only its time and place.
		assertTrue(team, team.contains("7:00 PM\n  vs Bellefonte Red Raiders\n  W\n  35-7\n  Memorial Field\n"));
		assertTrue(team, team.contains("7:00 PM\n  at Bellefonte Red Raiders\n  W\n  24-21\n  Rogers Stadium\n"));
		assertTrue(team, team.contains("7:30 PM\n  at State High Lions\n  Memorial Field\n"));
		// by number (the portal's default column), then by last name
		assertTrue(team, team.indexOf("Brooks") < team.indexOf("Miller") && team.indexOf("Miller") < team.indexOf("Carter"));
		host.step("Last Name");
		team = host.screen();
		assertTrue(team, team.indexOf("Brooks") < team.indexOf("Carter") && team.indexOf("Carter") < team.indexOf("Diaz")
				&& team.indexOf("Diaz") < team.indexOf("Miller"));
	}

	@Test
	public void aPlayerShowsHisInfoAndPhoto() {
		start("@mainMenuButton", "Scores", "Central Eagles", "link /team/central-eagles/3001/");
		// A roster name opens that player's screen, whose fields are checked in the order they are
		// shown.
		assertTrue(host.step("Miller") instanceof PlayerActivity);
		assertTrue(host.screen(), host.screen().contains("Jake Miller\n  Number: 12\n  Position: QB\n  Grade: 12\n  Height: 6-1\n"));
		// his own photo, not his coach's
		assertNotNull(BitmapCache.getBitmap("http://localhost:8360/media/image/8001/2/3001/9/0/2/").get());
	}

	@Test
	public void myTeamsShowTheTeamsFollowedTillTheyAreUnfollowed() {
		// Signing in through User rather than the form means the test opens My Teams with an
		// account that follows nothing yet.
		assertTrue(User.signIn("sam@example.com", "sports456"));
		assertTrue(start("@mainMenuButton", "My Teams"), host.screen().contains("No teams were found."));

		host.step("@mainMenuButton");
		// Following is reached through scores, game, team page and the Follow button, whose label
		// then reads Following.
		for (String step : new String[] {"Scores", "Central Eagles", "link /team/central-eagles/3001/", "Follow"})
			host.step(step);
		assertTrue(host.screen(), host.screen().contains("Central Eagles\n  Varsity Football\n  Following\n"));
		host.step("@mainMenuButton");
		host.step("My Teams");
		String myTeams = host.screen();
		assertTrue(myTeams, myTeams.contains("Central Eagles\n  Varsity Football\n"));

		assertTrue(host.step("Central Eagles") instanceof TeamViewActivity);
		// Tapping Following again unfollows. Going back must show My Teams already emptied.
		host.step("Following");
		host.step("back");
		assertTrue(host.screen(), host.screen().contains("No teams were found."));
	}

	@Test
	public void aSportOpensItsScores() {
		String sports = start("@mainMenuButton", "Sports");
		// The six sports are listed in this order, one per line.
		assertTrue(sports, sports.contains("Boys Football\n  Boys Basketball\n  Girls Basketball\n  Boys Soccer\n  Girls Soccer\n  Girls Volleyball"));
		// turned (the screen made again, as a rotation makes it): the same sports, each once
		SportsSelectViewActivity turned = Robolectric.buildActivity(SportsSelectViewActivity.class, host.current().getIntent()).setup().recreate().get();
		// recreate rebuilds the activity as a rotation would. A count of six means the restored
		// blocks were not added again on top of new ones, which would give twelve.
		assertEquals(6, turned.getSupportFragmentManager().getFragments().stream().filter(BlockFragment.class::isInstance).count());
		// host.step acts on the Host's own activity, not the rebuilt copy, which is used only for
		// the count.
		assertTrue(host.step("Girls Basketball") instanceof ScoresActivity);
		String scores = host.screen();
		// The girls' basketball scores hold a game with no football at all.
		assertTrue(scores, scores.contains("Varsity Basketball\n  Bald Eagle Lady Eagles\n  32\n  Bellefonte Wildcats\n  61"));
		assertFalse(scores, scores.contains("Football"));
	}

	/**
	 * A plain HTTP GET on the StandIn servers' port 8360, made outside the app, with a fresh
	 * client on each call and the body read as a string.
	 */
	private static HttpResponse<String> get(String path) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:8360/" + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}
}
