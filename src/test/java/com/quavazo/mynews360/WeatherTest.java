/*
 * Checks the weather block, the forecast and its alerts for the portal's zip code, served by a
 * StandIn. Two tests drive the Host from the home screen. The third builds ForcastActivity with
 * Robolectric, waits for its layout to fill, and reads the four-day rows through days and day.
 * PortalSettings.setZipCode is called before the home screen or forecast is built, and the checks
 * that follow rely on that order.
 */
package com.quavazo.mynews360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavazo.mynews360.logic.PortalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import launcher.Host;
import standin.StandIn;

/** The weather of the portal's zip code (weather.json's 16801, State College): the block, the forecast, the alerts. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	private static Host home() {
		Host host = new Host();
		host.start();
		host.step("Next");
		host.step("Got it");
		host.step("Skip");
		return host;
	}

	@Test
	public void theWeatherBlockOpensTheForecastItsAlertsAndAnAlertsDetails() {
		Host host = home();
		// Scrolling stays on the home screen and brings the weather block into the rendered text.
		assertTrue(host.screen(), host.step("scroll") instanceof HomeActivity);
		assertTrue(host.screen(), host.screen().contains("  38°\n  State College\n"));

		assertTrue(host.step("State College") instanceof ForcastActivity);
		assertTrue(host.screen(), host.screen().contains("  Winter Storm Warning\n  +2\n  Today\n"));
		// the alerts in force, not the one that has ended
		assertTrue(host.step("Winter Storm Warning") instanceof WeatherAlertsActivity);
		assertTrue(host.screen(), host.screen().contains("  Winter Storm Warning\n  Heavy snow expected."));
		assertTrue(host.screen(), host.screen().contains("  Wind Chill Advisory\n  Very cold wind chills as low as 25 below zero.\n"));
		// The ended Dense Fog alert is left out of the list.
		assertFalse(host.screen(), host.screen().contains("Dense Fog"));
		assertTrue(host.step("Wind Chill Advisory") instanceof AlertDetailsActivity);
		assertTrue(host.screen(), host.screen().contains("  Wind Chill Advisory\n  Very cold wind chills as low as 25 below zero.\n"));
	}

	@Test
	public void anUnknownZipCodeHasNoWeather() {
		// The zip is set before home() builds the home screen, so the block is made for it.
		PortalSettings.setZipCode("99999");
		Host host = home();
		host.step("scroll");
		assertTrue(host.screen(), host.screen().contains("  Weather unavailable\n  99999\n"));
		// no forecast to open
		assertTrue(host.step("Weather unavailable") instanceof HomeActivity);
	}

	// the next four days: the lowest and the highest of their 3-hour slots, and the sky most of their slots have
	@Test
	public void theForecastsDaysHaveTheirLowsHighsAndSky() throws Exception {
		// The zip is set before the activity is built, which reads it.
		PortalSettings.setZipCode("16801");
		ForcastActivity forecast = Robolectric.buildActivity(ForcastActivity.class).setup().get();
		ViewGroup layout = forecast.findViewById(R.id.todaysforcastlayout);
		// Polls up to 200 times with 50 ms sleeps, about ten seconds. Each pass idles the main
		// looper so posted work can add the rows, and polling stops once the layout has any child.
		for (int i = 0; i < 200 && layout.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(day(1) + " 33° / 47° rain weather_rain\n"
				+ day(2) + " -12° / -3° snow weather_snow\n"
				+ day(3) + " 18° / 36° clear sky weather_clear\n"
				+ day(4) + " 30° / 52° thunderstorm weather_tstorm\n", days(layout));
	}

	/**
	 * Gives the date fromToday days ahead in the default zone, formatted "MMM dd" to match the
	 * rows' first column.
	 */
	private static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("MMM dd").format(day.getTime());
	}

	// the rows after "Four Day": date, low / high, sky and the icon's name
	private static String days(ViewGroup layout) {
		StringBuilder out = new StringBuilder();
		boolean days = false;
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Rows before the "Four Day" heading are skipped; from it on, each ViewGroup child is
			// read as one day.
			if (layout.getChildAt(i) instanceof TextView && ((TextView) layout.getChildAt(i)).getText().toString().equals("Four Day"))
				days = true;
			if (!days || !(layout.getChildAt(i) instanceof ViewGroup))
				continue;
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			// Each row holds the date at 0, low / high at 1, and a sky group at 2 with its text at
			// 0 and icon at 1.
			ViewGroup sky = (ViewGroup) row.getChildAt(2);
			// The icon's resource id, turned into its entry name below, names the drawable the
			// row's image was created from.
			int icon = shadowOf(((ImageView) sky.getChildAt(1)).getDrawable()).getCreatedFromResId();
			out.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(((TextView) row.getChildAt(1)).getText()).append(' ')
					.append(((TextView) sky.getChildAt(0)).getText()).append(' ').append(layout.getResources().getResourceEntryName(icon)).append('\n');
		}
		return out.toString();
	}
}
