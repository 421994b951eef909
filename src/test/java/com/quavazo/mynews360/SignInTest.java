/*
 * Each test begins on the home screen: setup starts a StandIn and a Host and steps past the three
 * first-run tip screens. One test subscribes the user, signs in from the menu and then signs out,
 * checking the menu's account and e-edition entries and User.isSignedIn. The other opens the form
 * through Utils.promptToSignIn with a callback and checks that failed attempts leave the callback
 * unrun.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import launcher.Host;
import standin.StandIn;

/** Sign in and out (MN360): from the main menu, and for a caller that hands in its OnComplete; the form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private StandIn standIn;
	private Host host;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
		host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	@Test
	public void signInFromTheMenuAndSignOut() {
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		host.step("@mainMenuButton");
		host.step("Sign In");
		host.step("username=pat@example.com");
		host.step("password=reader123");
		assertTrue(host.step("@signInButton") instanceof HomeActivity);
		host.step("@mainMenuButton");
		String screen = host.screen();
		// the menu offers the user's e-edition subscription and sign out
		assertTrue(screen, screen.contains("E-Edition\n  The Daily Herald\n") && screen.contains("Account\n  Sign Out\n"));

		host.step("Sign Out");
		host.step("@mainMenuButton");
		screen = host.screen();
		assertTrue(screen, screen.contains("Account\n  Sign In\n") && !screen.contains("E-Edition"));
		assertFalse(User.isSignedIn());
	}

	@Test
	public void theFormRefusesAnEmptyFieldAndAWrongPasswordAndRunsTheCallersOnComplete() {
		// The AtomicReference lets the lambda record its argument. It stays null until the
		// OnComplete runs, which the check after the failures relies on.
		AtomicReference<Boolean> completed = new AtomicReference<>();
		Utils.promptToSignIn(host.current(), success -> completed.set(success), null);
		host.settle();
		host.step("username=pat@example.com");
		// The username alone, with the password empty, is refused with the same message as a wrong
		// password.
		host.step("@signInButton");
		assertTrue(host.screen(), host.screen().contains("Invalid username or password"));
		host.step("password=reader12");
		assertTrue(host.step("@signInButton") instanceof SignInActivity);
		assertTrue(host.screen(), host.screen().contains("Invalid username or password"));
		assertFalse(User.isSignedIn());
		// Still null: neither refusal ran the caller's OnComplete.
		assertEquals(null, completed.get());

		host.step("Forgot your password?");
		assertEquals("[android.intent.action.VIEW http://localhost:8360/user/forgot/]", host.elsewhere().toString());

		host.step("password=reader123");
		// the caller's screen comes back, and its OnComplete runs
		assertTrue(host.step("@signInButton") instanceof HomeActivity);
		assertEquals(Boolean.TRUE, completed.get());
		assertEquals(501, User.getUserId());
	}
}
