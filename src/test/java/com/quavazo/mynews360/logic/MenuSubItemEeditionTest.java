/*
 * Signs a user with two subscriptions in through Host and opens each publication's calendar from
 * the main menu. It compares the enabled day cells with the rundates that fall in the current
 * month. A tap on a disabled day must leave the home screen and the calendar in place. A tap on
 * today in the other calendar opens the reader, with today's date as the RUNDATE extra.
 */
package com.quavazo.mynews360.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavazo.mynews360.EEditionReaderActivity;
import com.quavazo.mynews360.HomeActivity;
import com.quavazo.mynews360.MyNewsActivity;
import com.quavazo.mynews360.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Set;
import java.util.TreeSet;

import launcher.Host;
import standin.StandIn;

/** The main menu's e-edition entries: each subscription's calendar, where only the publication's rundates open an issue. */
@RunWith(RobolectricTestRunner.class)
public class MenuSubItemEeditionTest {
	/**
	 * A fresh StandIn is started before each test and stopped after it.
	 */
	private StandIn standIn;

	@Before
	public void startTheServers() throws Exception {
		standIn = StandIn.start();
	}

	@After
	public void stopTheServers() {
		standIn.stop();
	}

	// the days of the calendar's month that can be picked, and one that cannot
	private static void days(View view, Set<Integer> active, Set<Integer> inactive) {
		// Only TextViews whose whole text is digits count as day cells; enabled ones go to active
		// and the rest to inactive, and the walk recurses through every ViewGroup.
		if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+"))
			(view.isEnabled() ? active : inactive).add(Integer.valueOf(((TextView) view).getText().toString()));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			days(((ViewGroup) view).getChildAt(i), active, inactive);
	}

	@Test
	public void theCalendarOpensTheIssueOfAnActiveDateOnly() {
		standIn.users.subscribe("pat@example.com", "DailyHerald");
		standIn.users.subscribe("pat@example.com", "WeeklyGazette");
		Host host = new Host();
		host.start();
		// Goes through the onboarding, opens the menu, fills the sign-in form, submits it and
		// opens the menu again.
		for (String step : new String[] {"Next", "Got it", "Skip", "@mainMenuButton", "Sign In", "username=pat@example.com", "password=reader123", "Submit", "@mainMenuButton"})
			host.step(step);
		assertTrue(host.screen(), host.screen().contains("E-Edition\n  The Daily Herald\n  image: Calendar of The Daily Herald\n  The Weekly Gazette\n  image: Calendar of The Weekly Gazette\n"));

		host.step("Calendar of The Weekly Gazette");
		View calendar = host.current().findViewById(R.id.caldroid);
		// TreeSets make the comparison with rundates a plain set equality, independent of order.
		Set<Integer> active = new TreeSet<>(), inactive = new TreeSet<>(), rundates = new TreeSet<>();
		days(calendar, active, inactive);
		// the Gazette's rundates of this month
		for (LocalDate day : new LocalDate[] {standIn.today.minusDays(2), standIn.today.minusDays(9), standIn.today.minusDays(16)}) {
			// Rundates that fall in the previous month are dropped, because only this month's
			// cells are read. On the 5th, for example, only today minus 2, the 3rd, remains.
			if (day.getMonth() == standIn.today.getMonth())
				rundates.add(day.getDayOfMonth());
		}
		assertEquals(rundates, active);

		// a tap on another day does nothing
		host.step(inactive.iterator().next().toString());
		assertTrue(host.current() instanceof HomeActivity);
		assertEquals(View.VISIBLE, calendar.getVisibility());

		host.step("back");
		host.step("@mainMenuButton");
		host.step("Calendar of The Daily Herald");
		// Today is expected to be a rundate of this publication, so tapping it opens an issue.
		host.step(Integer.toString(standIn.today.getDayOfMonth()));
		assertTrue(host.current() instanceof EEditionReaderActivity);
		assertEquals(standIn.today.toString(), host.current().getIntent().getStringExtra(MyNewsActivity.RUNDATE));
		assertTrue(host.screen(), host.screen().contains("Main News\n  Sports"));
	}
}
