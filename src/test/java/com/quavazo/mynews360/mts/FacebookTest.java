/*
 * Drives the Facebook path of the sign-in screen end to end against the StandIn servers, with the
 * app set up from its raw config but with Facebook login forced on. Setup reads the config, passes
 * it to AppMts.setup, then starts a Host and steps past the opening screens to the sign-in screen.
 * Each test sets the account that LoginManager holds, or leaves it unset, taps the Facebook button
 * and checks which activity that tap returns. Teardown signs the user out and clears the
 * LoginManager account.
 */
package com.quavazo.mynews360.mts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.quavazo.mynews360.MtsNewsActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.RequestEmailActivity;
import com.quavazo.mynews360.SignInActivity;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import launcher.Host;
import standin.StandIn;

/** Facebook sign-in (MTS, with the config's enable_facebook_login on): the user registered with the stand-in, the e-mail asked for when Facebook gives none. */
@RunWith(MtsRunner.class)
public class FacebookTest {
	private StandIn standIn;
	private Host host;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
		// the config's own setup, with enable_facebook_login=true
		Properties config = new Properties();
		config.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.config));
		// The trailing true turns Facebook login on whatever the config says. The other arguments
		// are read unchanged from the properties, so a missing portal_id would reach
		// Long.parseLong as null and throw, failing the setup.
		AppMts.setup(Long.parseLong(config.getProperty("portal_id")), config.getProperty("url"), config.getProperty("media_url"),
				config.getProperty("beta_url"), config.getProperty("beta_media_url"), config.getProperty("display_name"), true);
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
		// User and LoginManager state outlive a single test. Without both resets, the next test's
		// first Facebook tap would find a signed-in user or an account already set.
		User.signOut();
		LoginManager.getInstance().setSignedInAccount(null);
		standIn.stop();
	}

	@Test
	public void signInWithFacebook() throws Exception {
		// This account carries an e-mail, so the tap goes straight through to the news screen with
		// no e-mail prompt.
		LoginManager.getInstance().setSignedInAccount(new AccessToken(new JSONObject()
				.put("id", "fb-77").put("email", "sam@example.com").put("first_name", "Sam").put("last_name", "Fan")));
		assertTrue(host.step("Continue with Facebook") instanceof MtsNewsActivity);
		// This Facebook id is expected to map to user 502. The second test expects any newly
		// registered user to get an id above it.
		assertEquals(502, User.getUserId());
	}

	@Test
	public void theEmailThatFacebookDoesNotGiveIsAskedForAndAFailedLoginSaysSo() throws Exception {
		// Facebook signs nobody in
		assertTrue(host.step("Continue with Facebook") instanceof SignInActivity);
		assertTrue(host.screen(), host.screen().contains("Unable to login with Facebook: Facebook sign-in is unavailable"));

		// This account has no email key, which is what routes the tap to RequestEmailActivity
		// instead of the news screen.
		LoginManager.getInstance().setSignedInAccount(new AccessToken(new JSONObject()
				.put("id", "fb-88").put("first_name", "Robin").put("last_name", "Keeper")));
		assertTrue(host.step("Continue with Facebook") instanceof RequestEmailActivity);
		// An address with nothing after the at sign is refused on the form itself: the screen
		// stays, the field carries the error text, and nobody is signed in.
		host.step("emailBox=robin@");
		assertTrue(host.step("Submit") instanceof RequestEmailActivity);
		assertEquals("Please enter a valid email address", ((EditText) host.current().findViewById(R.id.emailBox)).getError().toString());
		assertFalse(User.isSignedIn());

		host.step("emailBox=robin@example.com");
		assertTrue(host.step("Submit") instanceof MtsNewsActivity);
		// A new registration, so its id is only known to exceed the 502 already taken.
		assertTrue(User.getUserId() > 502);
	}
}
