/*
 * Seeds the pianoAuth preferences with an old access token and refresh token. It then points
 * PianoSignInUtils at the token and access URLs from the app's raw config and calls pullTokens,
 * all before the Host starts the app. After start, the StandIn reports which refresh tokens it
 * refused. The test then checks that the home screen loads normally and the user is still signed
 * out. The tokens and URLs must be in place before pullTokens and before the start.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavazo.mynews360.logic.AppConfig;
import com.quavazo.mynews360.logic.PianoSignInUtils;
import com.quavazo.mynews360.logic.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Properties;

import launcher.Host;
import standin.StandIn;

/** Piano (with the config's piano_application_id and piano_secret): the kept tokens are checked and refreshed at start; Piano gives none, so the user stays signed out. */
@RunWith(RobolectricTestRunner.class)
public class PianoTest {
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
	public void theKeptTokensAreRefusedAtStartAndTheUserStaysSignedOut() throws Exception {
		// The preferences are written with commit, which is synchronous, so they are stored before
		// anything below reads them.
		Context app = RuntimeEnvironment.getApplication();
		// the tokens of an earlier Piano sign-in
		app.getSharedPreferences("pianoAuth", Context.MODE_PRIVATE).edit()
				.putString("accessToken", "old-access").putString("refreshToken", "old-refresh").commit();
		// the config's own Piano setup, with an application id and secret
		Properties config = new Properties();
		// The raw config is read as Java properties only to get the two URLs set below.
		config.load(app.getResources().openRawResource(R.raw.config));
		AppConfig appConfig = AppConfig.Companion.getInstance(app);
		appConfig.setPianoApplicationId("demo-aid");
		appConfig.setPianoSecret("demo-secret");
		// The URLs come from the config file rather than being typed here, so the test follows
		// whatever the config names.
		PianoSignInUtils.INSTANCE.setREFRESH_URL(config.getProperty("piano_token_url"));
		PianoSignInUtils.INSTANCE.setUSER_DATA_URL(config.getProperty("piano_access_url"));
		PianoSignInUtils.INSTANCE.pullTokens();

		Host host = new Host();
		host.start();
		// A list holding just the kept refresh token shows the start tried that refresh once and
		// was refused.
		assertEquals(List.of("old-refresh"), standIn.piano.refusedRefreshTokens());
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		host.step("@mainMenuButton");
		String screen = host.screen();
		assertTrue(screen, host.current() instanceof HomeActivity && screen.contains("Trending\n  Eagles rally past Lions in overtime"));
		// A refused token must not be shown as a lost connection.
		assertTrue(screen, screen.contains("Account\n  Sign In\n") && !screen.contains("No connection"));
		assertFalse(User.isSignedIn());
	}
}
