/*
 * Drives the app through a Host against a StandIn started before each test and stopped after it,
 * checking the Perks screen and how a credit's amount is formatted. The first test walks the
 * screens twice, once signed out and once after signing in from the menu, and reads the rendered
 * screen text each time. The second test parses one credit JSON directly. Offer.setCurrencyFormat
 * is a static call, so each test sets the format itself before its checks rather than depending on
 * another test.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.offers.Credit;
import com.quavazo.mynews360.logic.offers.Offer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** The offers' credit (with the config's enable_offers on): the signed-in user's credit left, in the config's currency. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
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
	public void theCreditLeftOfTheSignedInUser() {
		// the config's own path, with enable_offers=true and currency_prefix=$
		Offer.setCurrencyFormat("$ ", "", true);
		Offer.enable();
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		host.step("@mainMenuButton");
		assertTrue(host.step("Perks") instanceof OffersActivity);
		assertTrue(host.screen(), host.screen().contains("Subscriber Perks\n  No offers are available right now."));

		host.step("back");
		host.step("@mainMenuButton");
		host.step("Sign In");
		host.step("username=pat@example.com");
		host.step("password=reader123");
		host.step("@signInButton");
		host.step("@mainMenuButton");
		host.step("Perks");
		// After sign-in the same screen shows the user's credit instead of the empty message.
		assertTrue(host.screen(), host.screen().contains("Subscriber Perks\n  Credit left: $ 12.50"));
	}

	@Test
	public void theCreditsCurrencyFormat() throws Exception {
		String json = "{\"Available\": -1234.5, \"Start\": \"2026-01-01T00:00:00\", \"End\": \"2026-12-31T23:59:59\", \"Reservations\": [], \"Transactions\": []}";
		Offer.setCurrencyFormat("$ ", "", true);
		// The available amount of -1234.5 shows without its sign. With two decimals it reads
		// 1,234.50; with the flag false on the next call it rounds to 1,235, with the suffix after
		// it.
		assertEquals("$ 1,234.50", Credit.parse(new JsonObject(json)).getAvailableFormatted());
		Offer.setCurrencyFormat("", " kr", false);
		assertEquals("1,235 kr", Credit.parse(new JsonObject(json)).getAvailableFormatted());
		// a credit without its dates is no credit
		assertNull(Credit.parse(new JsonObject(json.replace("2026-01-01T00:00:00", "soon"))));
	}
}
