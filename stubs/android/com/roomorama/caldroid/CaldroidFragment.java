/* Stand-in for Caldroid's CaldroidFragment (com.roomorama.caldroid), which is served only for the old
 * support library: a small working month calendar on androidx, see README. It shows the month of its
 * arguments MONTH (1-12) and YEAR: a "MMMM yyyy" header, then the days in a 7-column grid from Sunday.
 * A click on a day that is not disabled calls the listener's onSelectDate. Dates compare by calendar day. */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CaldroidFragment extends Fragment {
    public static final String MONTH = "month";
    public static final String YEAR = "year";

    private CaldroidListener _listener;
    private final Set<Integer> _disabledDays = new HashSet<>();
    private final Map<Integer, Integer> _backgroundForDays = new HashMap<>();
    private final Map<Integer, Integer> _textColorForDays = new HashMap<>();
    private LinearLayout _root;

    public void setCaldroidListener(CaldroidListener listener) {
        _listener = listener;
    }

    public void setDisableDates(ArrayList<Date> disableDates) {
        _disabledDays.clear();
        for (Date date : disableDates) {
            _disabledDays.add(dayOf(date));
        }
    }

    // Color resource ids for the cells' backgrounds.
    public void setBackgroundResourceForDates(Map<Date, Integer> backgroundForDates) {
        _backgroundForDays.clear();
        for (Map.Entry<Date, Integer> entry : backgroundForDates.entrySet()) {
            _backgroundForDays.put(dayOf(entry.getKey()), entry.getValue());
        }
    }

    // Color resource ids for the cells' text.
    public void setTextColorForDates(Map<Date, Integer> textColorForDates) {
        _textColorForDays.clear();
        for (Map.Entry<Date, Integer> entry : textColorForDates.entrySet()) {
            _textColorForDays.put(dayOf(entry.getKey()), entry.getValue());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _root = new LinearLayout(requireContext());
        _root.setOrientation(LinearLayout.VERTICAL);
        _root.setBackgroundColor(Color.WHITE);
        buildCells();
        return _root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _root = null;
    }

    // Builds the cells again, with the dates and colours set since.
    public void refreshView() {
        if (_root != null) {
            buildCells();
        }
    }

    private void buildCells() {
        Context context = requireContext();
        Calendar month = Calendar.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            month.set(Calendar.YEAR, args.getInt(YEAR, month.get(Calendar.YEAR)));
            month.set(Calendar.MONTH, args.getInt(MONTH, month.get(Calendar.MONTH) + 1) - 1);
        }
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);

        _root.removeAllViews();
        TextView header = cell(context, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        header.setTypeface(null, Typeface.BOLD);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        _root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout row = row(context);
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            addCell(row, cell(context, weekdays[day]));
        }

        int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < lead + days || i % 7 != 0; i++) {
            if (i % 7 == 0) {
                row = row(context);
            }
            if (i < lead || i >= lead + days) {
                addCell(row, cell(context, ""));
                continue;
            }
            month.set(Calendar.DAY_OF_MONTH, i - lead + 1);
            final Date date = month.getTime();
            int day = dayOf(date);
            TextView cell = cell(context, String.valueOf(i - lead + 1));
            Integer background = _backgroundForDays.get(day);
            if (background != null) {
                cell.setBackgroundResource(background);
            }
            Integer textColor = _textColorForDays.get(day);
            if (textColor != null) {
                cell.setTextColor(ContextCompat.getColor(context, textColor));
            }
            if (_disabledDays.contains(day)) {
                cell.setTextColor(Color.LTGRAY);
                cell.setEnabled(false);
            } else {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_listener != null) {
                            _listener.onSelectDate(date, v);
                        }
                    }
                });
            }
            addCell(row, cell);
        }
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        _root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setText(text);
        return cell;
    }

    private static void addCell(LinearLayout row, TextView cell) {
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    // The calendar day of a date, as yyyymmdd.
    private static int dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
