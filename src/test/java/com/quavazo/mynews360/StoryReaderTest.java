/*
 * Each test starts a StandIn and a Host, and steps past the first-run tips by adding them in front
 * of its own steps. The tests open a story from the Local category, swipe to its neighbour and
 * back, and share it. They also follow the body's links to a web page or a category, read stories
 * aloud, and open a story without images. Some tests change state mid-run, through
 * PortalSettings.disableStorySharing, a published story or a subscribed user, then reopen a screen
 * so the change is seen. Views are looked up by id through Host.seenById on the current activity's
 * decor view.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quavazo.mynews360.logic.PortalSettings;

import launcher.Host;
import standin.StandIn;

/** The story reader: a story of a category's list, its neighbours, its share, its links, read aloud. */
@RunWith(RobolectricTestRunner.class)
public class StoryReaderTest {
	private StandIn standIn;
	private Host host;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
		host = new Host();
		host.start();
	}

	// past the tips, then the steps
	private void steps(String... steps) {
		// The steps are joined with "|" and split again, so a step holding "|" would be cut in
		// two; split takes a regex, hence the escaped bar. With no steps the joined string ends in
		// "|", and split drops the trailing empty piece, leaving just the three tip steps.
		for (String step : ("Next|Got it|Skip|" + String.join("|", steps)).split("\\|"))
			host.step(step);
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void theReaderShowsTheTappedStoryAndSwipesToItsNeighbours() {
		steps("@mainMenuButton", "News", "Local", "Water main");
		assertTrue(host.current() instanceof StoryActivity);
		String screen = host.screen();
		assertTrue(screen, screen.contains("  1 / 1\n  Water main break closes College Avenue\n  Tom Baker\n"));
		assertTrue(screen, screen.contains(" 6:10 AM\n  web: A water main broke early Monday under College Avenue, closing two blocks until repairs finish. More details"));

		// Swiping left shows the next story of the list, and swiping right returns to the first.
		host.step("swipe left");
		assertTrue(host.screen(), host.screen().contains("Library extends weekend hours\n  Mary Ellis\n"));
		host.step("swipe right");
		assertTrue(host.screen(), host.screen().contains("Water main break closes College Avenue\n  Tom Baker\n"));

		host.step("@ivShareBtn");
		// The intents are joined line by line so one string holds the chooser and its extras.
		String shared = String.join("\n", host.elsewhere());
		assertTrue(shared, shared.startsWith("chooser: android.intent.action.SEND")
				&& shared.contains("android.intent.extra.TEXT=http://localhost:8360/news/1002/Water-main-break-closes-College-Avenue"));

		// sharing disabled: the reader opened again has no share button
		assertNotNull(Host.seenById(host.current().getWindow().getDecorView(), R.id.ivShareBtn));
		// The setting changes while the reader is open. Going back and opening a story again is
		// what shows a reader without the share button.
		PortalSettings.disableStorySharing();
		host.step("back");
		host.step("Library extends");
		assertTrue(host.screen(), host.screen().contains("Library extends weekend hours\n  Mary Ellis\n"));
		assertNull(Host.seenById(host.current().getWindow().getDecorView(), R.id.ivShareBtn));
	}

	@Test
	public void theBodysLinksOpenTheWebPageOrTheLinkedCategory() {
		steps("@mainMenuButton", "News", "Local", "Water main");
		host.step("our site");
		assertEquals("[android.intent.action.VIEW http://localhost:8360/pages/more]", host.elsewhere().toString());
		// a device with no app for the link: the story stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.step("our site");
		assertTrue(host.screen(), host.current() instanceof StoryActivity && host.screen().contains("Water main break closes College Avenue"));

		assertTrue(host.step("state news") instanceof CategoryBlockActivity);
		String screen = host.screen();
		assertTrue(screen, screen.contains("  State\n  State budget talks stall over school funding\n"));
		assertTrue(screen, screen.contains("Turnpike tolls to rise in January"));
	}

	@Test
	public void readAloudSpeaksTheStoryUntilStopped() {
		// a story whose text ends in a div, a comment and a script left open
		standIn.portal360.publish("{\"Id\": 1202, \"CategoryId\": 11, \"Title\": \"Polls open early on election day\", \"Body\": \"&lt;p&gt;Polls open at 7 a.m.&lt;/p&gt;\","
				+ " \"BodyNoHtml\": \"Polls open at 7 a.m. &lt;div class=note &lt;!-- check the hour &lt;script&gt;track()\", \"PostDate\": \"" + java.time.LocalDate.now() + "T23:59:00\"}");
		// The published story's plain text ends in an unclosed div, comment and script. The check
		// after signing in expects none of their text to be spoken.
		steps("@mainMenuButton", "News", "Local", "Water main");
		host.step("@playbtn");
		assertTrue(host.screen(), host.screen().contains("\n  speaking: A water main broke early Monday under College Avenue, closing two blocks"));
		// A second tap on the play button stops the speech.
		host.step("@playbtn");
		assertFalse(host.screen(), host.screen().contains("speaking:"));

		// a subscriber (whose reads the meter does not count) reads it aloud
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		// Same splitting as in steps, but without the tips, which were passed already.
		for (String step : "back|@mainMenuButton|Sign In|username=pat@example.com|password=reader123|@signInButton|@mainMenuButton|News|Polls open early|@playbtn".split("\\|"))
			host.step(step);
		assertTrue(host.screen(), host.screen().contains("\n  speaking: Polls open at 7 a.m."));
		assertFalse(host.screen(), host.screen().contains("track()") || host.screen().contains("check the hour") || host.screen().contains("note"));
	}

	@Test
	public void aStoryWithoutMediaShowsNoImages() {
		steps("@mainMenuButton", "Opinion", "Letter: Fix the potholes on Pugh Street");
		String screen = host.screen();
		assertTrue(screen, screen.contains("  Letter: Fix the potholes on Pugh Street\n  Robert Allen\n"));
		assertTrue(screen, screen.contains("  web: Robert Allen writes: Fix the potholes on Pugh Street."));
		// The story has no images pager at all, rather than an empty one.
		assertNull(Host.seenById(host.current().getWindow().getDecorView(), R.id.imagesPager));
	}
}
