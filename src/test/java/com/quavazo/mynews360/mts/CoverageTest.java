package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.CoverageActivity;
import com.quavazo.mynews360.logic.AppMts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import launcher.Host;
import standin.StandIn;

/** A coverage-only portal's app (its config's coverage_only) starts on the games that the device covers. */
@RunWith(MtsRunner.class)
public class CoverageTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void aSchoolsPinAddsItsGamesToThoseTheDeviceCovers() {
		// Set before the host starts the app, so that the app starts in coverage-only mode.
		AppMts.setCoverageOnly();
		Host host = new Host();
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip"})
			host.step(step);
		// No PIN has been entered yet, so the device covers no games.
		assertTrue(host.current() instanceof CoverageActivity);
		assertTrue(host.screen(), host.screen().contains("There are no events to display."));
		host.step("@mainMenuButton");
		// A coverage-only app's menu has no News, Scores or Sports sections.
		assertTrue(host.screen(), host.screen().contains("Sections\n  Coverage\n  Account"));
		host.step("back");

		// a PIN of no school is refused, and the app says so
		host.step("Enter a school's PIN");
		host.step("passCode=1111");
		host.step("Okay");
		assertTrue(host.screen(), host.screen().contains("That PIN is not valid."));
		// Dismisses the refusal, so that the next PIN starts from the menu's own screen.
		host.step("Okay");

		host.step("Enter a school's PIN");
		host.step("passCode=4321");
		host.step("Okay");
		String games = host.screen();
		// Central's games of a week back and a week ahead, of all its sports
		assertTrue(games, games.contains("Central Eagles\n  24\n  Bellefonte Red Raiders\n  21") && games.contains("Varsity Soccer"));
		assertTrue(games, games.contains("Central Lady Eagles") && games.contains("Bellefonte Wildcats"));
		// Only the PIN's school is added: no other school's games, and the empty message has gone.
		assertFalse(games, games.contains("Bald Eagle") || games.contains("There are no events to display."));
	}
}
