/*
 * Opens the main menu through a Host against a StandIn and checks the Photos screen's album list
 * and then one album's photos. It then calls AppMts.excludePhotos and relaunches to check the menu
 * again. The checks use endsWith, so each list must be the last lines of the rendered screen.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavazo.mynews360.logic.AppMts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;
import standin.StandIn;

/** The photos: the nav item's albums, an album's photos; exclude_photos leaves them out. */
@RunWith(RobolectricTestRunner.class)
public class PhotosBlockActivityTest {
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
	public void theAlbumsOpenTheirPhotosUnlessPhotosAreExcluded() {
		Host host = new Host();
		host.start();
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton"})
			host.step(step);

		// the albums, the newest first
		assertTrue(host.step("Photos") instanceof PhotosBlockActivity);
		assertTrue(host.screen(), host.screen().endsWith("  MyNews360\n  Eagles basketball\n  Holiday parade\n  Farmers market\n"));

		// an album's photos
		host.step("Holiday parade");
		assertTrue(host.screen(), host.screen().endsWith("  MyNews360\n  Marching band on Allen Street\n  Santa's float\n  Crowds along the route\n"));

		// exclude_photos: no photos in the menu
		AppMts.excludePhotos();
		// The exclusion is set before the relaunch, so the menu checked is one built after the
		// change.
		host.step("launch");
		host.step("@mainMenuButton");
		// Opinion directly followed by Videos shows that the Photos entry is gone from between
		// them.
		assertTrue(host.screen(), host.screen().contains("\n  Opinion\n  Videos\n"));
		assertFalse(host.screen(), host.screen().contains("\n  Photos\n"));
	}
}
