/*
 * Marks which days of the fragment's month have an issue. setActiveDates turns the Rundates into a
 * set, formats every day of the month with format, colours the matching days and disables all
 * others through Caldroid's setters.
 */
package com.quavazo.mynews360.logic;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.Rundates;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

//////////////////////////////////////////////////////////////////////////////////
//
// Month calendar of a publication's issues: of the month in its arguments
// ("month" 1-12, "year"), only the days that have an issue can be picked
//
//////////////////////////////////////////////////////////////////////////////////
public class ActiveCalendar extends CaldroidFragment {

	private static final String RUNDATE_FORMAT = "yyyy-MM-dd";

	public void setActiveDates(Rundates rundates) {
		// A set makes each day's lookup constant time. With null rundates the set is empty, so
		// every day is disabled.
		Set<String> active = new HashSet<String>();
		for (int i = 0; rundates != null && i < rundates.size(); i++) {
			active.add(rundates.get(i));
		}

		Calendar day = Calendar.getInstance();
		// clear() zeroes the time fields, so every Date is local midnight. MONTH is 1-12, and
		// Calendar's months start at 0, hence the minus one. February of a leap year gives 29
		// days.
		day.clear();
		day.set(getArguments().getInt(YEAR), getArguments().getInt(MONTH) - 1, 1);
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);

		Map<Date, Integer> backgrounds = new HashMap<Date, Integer>();
		Map<Date, Integer> textColors = new HashMap<Date, Integer>();
		ArrayList<Date> disabled = new ArrayList<Date>();
		for (int i = 1; i <= days; i++) {
			day.set(Calendar.DAY_OF_MONTH, i);
			Date date = day.getTime();
			// The day matches only when its "yyyy-MM-dd" text is in the set. The map values are
			// colour resource ids.
			if (active.contains(format(date))) {
				backgrounds.put(date, R.color.calendar_active_color);
				textColors.put(date, R.color.calendar_active_text_color);
			} else {
				disabled.add(date);
			}
		}

		setBackgroundResourceForDates(backgrounds);
		setTextColorForDates(textColors);
		setDisableDates(disabled);
	}

	// the rundate of a day
	public String format(Date date) {
		return new SimpleDateFormat(RUNDATE_FORMAT, Locale.US).format(date);
	}
}
