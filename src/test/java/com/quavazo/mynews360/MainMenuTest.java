/*
 * Opens the main menu on a fresh Host after the onboarding steps and checks its entries and the
 * screens they open. It also checks the account entry before and after sign-in, and the App Info
 * entry that appears when debug mode is on. Each test builds its own Host through menu(), and
 * after each back the menu button is tapped again before the next entry.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.logic.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launcher.Host;
import standin.StandIn;

/** The main menu: the stand-in's top nav items, the weather, and the account's entries by the user's state. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	/**
	 * Starts a new Host, steps through Next, Got it and Skip, and opens the menu, so every test
	 * begins with the menu showing.
	 */
	private static Host menu() {
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		host.step("@mainMenuButton");
		return host;
	}

	@Test
	public void theMenusEntriesOpenTheirScreens() {
		Host host = menu();
		assertTrue(host.screen(), host.screen().contains("  Sections\n  Home\n  News\n  Sports\n  Opinion\n  Photos\n  Videos\n  Perks\n"
				+ "  Classifieds\n  About Us\n  More\n  Weather\n  Account\n  Sign In\n  Contact Us\n"));
		assertTrue(host.step("Opinion") instanceof CategoryBlockActivity);
		host.step("back");
		host.step("@mainMenuButton");
		assertTrue(host.step("Weather") instanceof ForcastActivity);
		host.step("back");
		host.step("@mainMenuButton");
		assertTrue(host.step("Contact Us") instanceof ContactInfoActivity);
		// the publisher's name from the stand-in; the phone and the e-mail open their apps
		assertTrue(host.screen(), host.screen().contains("  Demo Media Group\n  123 Main Street, Springfield\n  (555) 555-0100\n"));
		host.step("(555) 555-0100");
		// The phone number leaves the app as a VIEW intent on a tel: URI, and the e-mail below as
		// one on a mailto: URI.
		assertTrue(host.elsewhere().toString(), host.elsewhere().get(0).startsWith("android.intent.action.VIEW tel:(555) 555-0100"));
		host.step("news@storyhub.example");
		assertTrue(host.elsewhere().toString(), host.elsewhere().get(0).startsWith("android.intent.action.VIEW mailto:news@storyhub.example"));
	}

	@Test
	public void theAccountOffersSignInOrSignOutByTheUsersState() {
		Host host = menu();
		host.step("Sign In");
		host.step("username=pat@example.com");
		host.step("password=reader123");
		// Here the sign-in is submitted with the signInButton id rather than the "Submit" label.
		host.step("@signInButton");
		host.step("@mainMenuButton");
		assertTrue(host.screen(), host.screen().contains("  Account\n  Sign Out\n  Contact Us\n"));
		host.step("Sign Out");
		host.step("@mainMenuButton");
		assertTrue(host.screen(), host.screen().contains("  Account\n  Sign In\n  Contact Us\n"));
	}

	@Test
	public void theInfoScreenIsInTheMenuInDebugMode() {
		// Debug mode is set on the AppConfig instance before menu() starts the host, so the menu
		// it builds has App Info.
		AppConfig.Companion.getInstance(RuntimeEnvironment.getApplication()).setEnableDebugMode(true);
		Host host = menu();
		assertTrue(host.step("App Info") instanceof InfoActivity);
		assertTrue(host.screen(), host.screen().contains("PortalId: 1 / PubCode: demo / PubId: demo-publisher"));
		// Both beta switches show unchecked, and no single switch for all servers appears.
		assertTrue(host.screen(), host.screen().contains("  [ ] Beta content servers\n  [ ] Beta MyNews servers\n"));
		assertFalse(host.screen(), host.screen().contains("[ ] Beta servers\n"));
	}
}
