/*
 * Drives the sign-up and sign-in forms of the MTS build against the StandIn servers. Setup steps
 * past the opening screens to the sign-in screen. One test registers, signs out and signs back in
 * with the same account. The other fills the sign-up form one field at a time and submits after
 * each, walking through the form's checks in turn. Teardown signs out so no user carries into the
 * next test.
 */
package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.quavazo.mynews360.MtsNewsActivity;
import com.quavazo.mynews360.SignUpActivity;
import com.quavazo.mynews360.logic.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import launcher.Host;
import standin.StandIn;

/** Sign up and sign in (MTS): a new user registered and signed in; the form's checks; a known e-mail refused with the server's text. */
@RunWith(MtsRunner.class)
public class SignUpTest {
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
		host.step("@mainMenuButton");
		host.step("Sign In");
	}

	@After
	public void stopTheServers() {
		User.signOut();
		standIn.stop();
	}

	@Test
	public void signUpAndSignIn() {
		// no Facebook button: the config does not enable it
		assertFalse(host.screen(), host.screen().contains("Facebook"));
		host.step("Not a member? Sign up now");
		host.step("email=lee@example.com");
		host.step("password=goeagles");
		host.step("confirmedPassword=goeagles");
		host.step("firstname=Lee");
		// Typing into the fields keeps the sign-up screen open; only the sign-up button submits.
		assertTrue(host.step("lastname=Coach") instanceof SignUpActivity);
		assertTrue(host.step("@signUpButton") instanceof MtsNewsActivity);
		long id = User.getUserId();
		// A new account gets an id above 502, the same bound the Facebook test expects of new
		// users.
		assertTrue(id > 502);

		host.step("@mainMenuButton");
		host.step("Sign Out");
		assertFalse(User.isSignedIn());
		host.step("@mainMenuButton");
		host.step("Sign In");
		host.step("username=lee@example.com");
		host.step("password=goeagles");
		assertTrue(host.step("@signInButton") instanceof MtsNewsActivity);
		// Signing back in must give the same id, which shows the server kept the account and not
		// just a local sign-in.
		assertEquals(id, User.getUserId());
	}

	@Test
	public void theFormsChecksAndAKnownEmail() {
		host.step("Not a member? Sign up now");
		// Each row sets one field and names the message expected after submitting. The rows follow
		// the order of the form's checks, so an e-mail with no dot is refused like a missing
		// password. Only the last row gets past every check and reaches the server, which refuses
		// the e-mail already registered.
		String[][] steps = {
				{"email=sam@example", "A valid email and a password are required"},
				{"email=sam@example.com", "A valid email and a password are required"},
				{"password=abc", "The password must be at least 6 characters long"},
				{"password=sports456", "The passwords must match"},
				{"confirmedPassword=sports456", "First and last name are required"},
				{"firstname=Sam", "First and last name are required"},
				{"lastname=Fan", "An account already exists for sam@example.com."},
		};
		for (String[] step : steps) {
			// typed without waiting, then submitted
			String[] field = step[0].split("=");
			((EditText) host.current().findViewById(host.current().getResources().getIdentifier(field[0], "id", host.current().getPackageName()))).setText(field[1]);
			host.step("@signUpButton");
			String screen = host.screen();
			assertTrue(step[0] + "\n" + screen, screen.contains(step[1]) && host.current() instanceof SignUpActivity);
			// read, the message goes (a snackbar's long time) before the next try
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			host.settle();
		}
		// No row, the last one included, signs anyone in.
		assertFalse(User.isSignedIn());
	}
}
