/*
 * Builds the weather forecast screen. A background thread fetches current conditions, weather
 * alerts and a forecast list for the zip code from PortalSettings, then posts to the main thread,
 * where every view is built in code. The screen shows an alert banner, a "today" section of the
 * first four forecast entries with sunrise or sunset marked, and a multi-day section that groups
 * entries by calendar day into low/high ranges with the most frequent icon. Which container the
 * inflated layout holds picks the tablet path, with columns in bordered rows, or the phone path,
 * with stacked rows and divider lines. The IconCounter _ic and the fmt date format hold state that
 * is reused from one day to the next.
 */
package com.quavazo.mynews360;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.quavazo.mynews360.api.Weather;
import com.quavazo.mynews360.api.WeatherAlert;
import com.quavazo.mynews360.logic.ActivityLauncher;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.Tracking;
import com.quavazo.mynews360.logic.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ForcastActivity extends MyNewsActivity {
    private final static String TAG = ":ForcastAct:";
    /**
     * Appended after every rounded temperature, so a temp of 71.6 shows as "72" followed by this
     * character.
     */
    private final char _degree = 0x00B0;
    /**
     * Written on the background thread and read only inside the posted main-thread block, which
     * runs after the write.
     */
    private ArrayList<WeatherAlert> _weatherAlerts;
    /**
     * Created fresh on each forecast build and then cleared between days during the multi-day
     * grouping.
     */
    private IconCounter _ic = null;
    /**
     * Tallies forecast icons by category for one day so that the most frequent category can stand
     * for the whole day. Indexes 0 to 10 follow the order listed below, and add and getHighIcon
     * must keep that same mapping.
     */
    private class IconCounter
    {
        //weather_clear,weather_few,weather_broken,weather_shower,weather_mist,weather_rain
        //weather_tstorm,weather_snow,weather_moon,weather_few_night,weather_rain_night
        int[] values = new int[11];
        /**
         * Holds the description of the last entry added for each category, so the winning
         * category's text belongs to the same day.
         */
        String[] desc = new String[11];

        public IconCounter() {

        }
        /**
         * Resets only the counts. A description stays until a later add for that category
         * overwrites it, which is why the winner, having at least one add since the clear, always
         * has a current description.
         */
        public void clear() {
            for (int n = 0; n < values.length; ++n) {
                values[n] = 0;
            }
        }
        /**
         * Maps the raw icon code to a drawable name through Weather.hmWeatherIcons and counts it.
         * A name matching none of the eleven cases is not counted at all.
         */
        public void add(String icon, String d) {
            String name = Weather.hmWeatherIcons.get(icon);
            switch (name) {
                case "weather_clear":
                    ++values[0];
                    desc[0] = d;
                    break;
                case "weather_few":
                    ++values[1];
                    desc[1] = d;
                    break;
                case "weather_broken":
                    ++values[2];
                    desc[2] = d;
                    break;
                case "weather_shower":
                    ++values[3];
                    desc[3] = d;
                    break;
                case "weather_mist":
                    ++values[4];
                    desc[4] = d;
                    break;
                case "weather_rain":
                    ++values[5];
                    desc[5] = d;
                    break;
                case "weather_tstorm":
                    ++values[6];
                    desc[6] = d;
                    break;
                case "weather_snow":
                    ++values[7];
                    desc[7] = d;
                    break;
                case "weather_moon":
                    ++values[8];
                    desc[8] = d;
                    break;
                case "weather_few_night":
                    ++values[9];
                    desc[9] = d;
                    break;
                case "weather_rain_night":
                    ++values[10];
                    desc[10] = d;
                    break;
            }
        }
        /**
         * Returns the index of the first highest count. Because the comparison is strict, a tie
         * goes to the lower index: counts {2,2,0,...} give 0. With every count zero it also
         * returns 0, meaning weather_clear.
         */
        public int talley() {
            int high = 0;
            int high_index = 0;
            for (int n=0; n < values.length;++n) {
                if(values[n] > high) {
                    high = values[n];
                    high_index = n;
                }
            }
            return(high_index);
        }
        /**
         * Can return null for an index whose category was never added.
         */
        public String getHighDesc(int i) {
            return(desc[i]);
        }
        /**
         * Reverse of the mapping in add. Any index outside 0..10 falls back to weather_clear.
         */
        public String getHighIcon(int i) {
            String name;
            switch (i) {
                case 0: name = "weather_clear";
                    break;
                case 1: name = "weather_few";
                    break;
                case 2: name = "weather_broken";
                    break;
                case 3: name = "weather_shower";
                    break;
                case 4: name = "weather_mist";
                    break;
                case 5: name = "weather_rain";
                    break;
                case 6: name = "weather_tstorm";
                    break;
                case 7: name = "weather_snow";
                    break;
                case 8: name = "weather_moon";
                    break;
                case 9: name = "weather_few_night";
                    break;
                case 10: name = "weather_rain_night";
                    break;
                default: name = "weather_clear";
            }
            return(name);
        }
    }
    /**
     * Set to true only when the inflated layout lacks the phone container. It is separate from
     * Device.isTablet(), which only picks the alert text size.
     */
    private boolean isTablet = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forcast);
        // Everything on screen is added later, from the posted callback. The inflated layout only
        // provides the container to fill.
        GetForcast();
    }

    @Override
    public GTracker getTrackingName() {
        return(GTracker.for360(Tracking.Name360.FORCAST));
    }

    private void GetForcast() {
        // Each call makes its own single-thread executor, so the network calls below run off the
        // main thread one after another.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // All three fetches use the same zip code and run in order on the background thread
            // before any view is touched.
            Weather weather = Weather.getCurrentConditions(PortalSettings.getZipCode());
            this._weatherAlerts = WeatherAlert.getAlertByZip(PortalSettings.getZipCode());
            // If current conditions are missing, nothing is posted and the screen stays empty. Any
            // alerts fetched are not shown either.
            if(weather == null) {
                return;
            }
            ArrayList<Weather> weatherList = weather.getForcast(PortalSettings.getZipCode());
            // View work must happen on the main looper, so the whole screen build is posted as one
            // block.
            handler.post(() -> {
                if(weatherList == null) {
                    return;
                }
                // Reset here so that counts from an earlier build cannot leak into this one.
                _ic = new IconCounter();
                LinearLayout forcastLayout = findViewById(R.id.todaysforcastlayout);
                // The phone layout provides todaysforcastlayout. When it is absent, the tablet
                // container is used and the tablet flag is set for the rest of this block.
                if(forcastLayout == null) {
                    forcastLayout = findViewById(R.id.largeforcastlayout);
                    isTablet = true;
                }
                LinearLayout.LayoutParams lp;
                //MyNews Alert
                LinearLayout aLayout = new LinearLayout(this);
                // Built hidden and made visible only when at least one alert exists, so the banner
                // takes no space otherwise.
                aLayout.setVisibility(LinearLayout.GONE);
                aLayout.setOrientation(LinearLayout.HORIZONTAL);
                aLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Tapping the banner opens the full alert list with this screen kept on
                        // the back stack.
                        ActivityLauncher.launchWithBackstack(ForcastActivity.this, WeatherAlertsActivity.class);
                    }
                });
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,0,0,15);
                aLayout.setLayoutParams(lp);
                final TextView aMessage = new TextView(this);
                aMessage.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                aMessage.setPadding(5,0,0,0);
                aMessage.setMaxLines(2);
                aMessage.setEllipsize(TextUtils.TruncateAt.END);
                if(Device.isTablet())
                    TextViewCompat.setTextAppearance(aMessage, android.R.style.TextAppearance_DeviceDefault_Large);
                else
                    TextViewCompat.setTextAppearance(aMessage, android.R.style.TextAppearance_DeviceDefault_Medium);
                aMessage.setTextColor(Color.parseColor("#FFFFFF"));
                final TextView aCount = new TextView(this);
                // The message takes 85% of the screen width and the count below takes the
                // remaining 15%. On a 1080 px screen that is 918 px and 162 px.
                lp = new LinearLayout.LayoutParams((int) (Device.getScreenSize().getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = 2;
                aMessage.setLayoutParams(lp);
                aCount.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                lp = new LinearLayout.LayoutParams((int) (Device.getScreenSize().getWidth() * 0.15), LinearLayout.LayoutParams.MATCH_PARENT);
                aCount.setLayoutParams(lp);
                aCount.setMaxLines(1);
                aCount.setGravity(Gravity.CENTER);
                if(Device.isTablet())
                    TextViewCompat.setTextAppearance(aCount, android.R.style.TextAppearance_DeviceDefault_Large);
                else
                    TextViewCompat.setTextAppearance(aCount, android.R.style.TextAppearance_DeviceDefault_Medium);
                aCount.setTextColor(Color.parseColor("#FFFFFF"));
                aLayout.addView(aMessage);
                aLayout.addView(aCount);
                // Only the first alert's title is shown. The count covers all alerts, so three
                // alerts show "+3".
                if(_weatherAlerts != null && _weatherAlerts.size() > 0)
                {
                    aMessage.setText(_weatherAlerts.get(0).getTitle());
                    aCount.setText("+" + String.valueOf(_weatherAlerts.size()));
                    aLayout.setVisibility(LinearLayout.VISIBLE);
                }
                forcastLayout.addView(aLayout);

                TextView todayText = new TextView(this);
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 25;
                lp.bottomMargin = 10;
                todayText.setLayoutParams(lp);
                todayText.setText(R.string.Today);
                todayText.setTextSize(25);
                todayText.setTextColor(Color.BLACK);
                forcastLayout.addView(todayText);
                // On tablets the four hourly entries go side by side in one bordered row. On
                // phones each entry is its own row under a divider.
                LinearLayout todayForcast = null;
                if(isTablet) {
                    todayForcast = newBlockRow();
                } else {
                    forcastLayout.addView(createLine(1, 0));
                }
                // These flags start true only if the first entry falls before sunrise or sunset.
                // Each is re-evaluated per entry, so the marker goes right before the first entry
                // that is no longer "before".
                boolean displayed_sunrise = false;
                boolean displayed_sunset = false;
                // The code reads entries 0 to 3 of weatherList here and in the loop below, so the
                // list must hold at least four entries.
                if(weather.isBeforeSunrise(weatherList.get(0).getDate()))
                    displayed_sunrise = true;
                if(weather.isBeforeSunset(weatherList.get(0).getDate()))
                    displayed_sunset = true;
                boolean show_sunrise_tab = false;
                boolean show_sunset_tab = false;
                // Example: entries at 3, 6, 9 and 12 o'clock with sunrise between 3 and 6. The
                // flag stays true at n=0, turns false at n=1, and the sunrise row lands between
                // the 3 and 6 rows. Once a flag turns false it is never checked again, so each
                // marker appears at most once.
                for(int n=0;n<4;++n) {
                    if(displayed_sunrise == true) {
                        displayed_sunrise = weather.isBeforeSunrise(weatherList.get(n).getDate());
                        if(displayed_sunrise == false) {
                            // On a tablet the marker is only noted here and drawn as a separate
                            // row after the hourly row.
                            if(isTablet) {
                                show_sunrise_tab = true;
                            } else {
                                forcastLayout.addView(createForcastRowPhone(weather.getSunriseString(), "", getResources().getString(R.string.Sunrise), "weather_sunrise"));
                                forcastLayout.addView(createLine(1, 0));
                            }
                        }
                    }
                    if(displayed_sunset == true) {
                        displayed_sunset = weather.isBeforeSunset(weatherList.get(n).getDate());
                        if(displayed_sunset == false) {
                            if(isTablet) {
                                show_sunset_tab = true;
                            } else {
                                forcastLayout.addView(createForcastRowPhone(weather.getSunsetString(), "", getResources().getString(R.string.Sunset), "weather_sunset"));
                                forcastLayout.addView(createLine(1, 0));
                            }
                        }
                    }
                    // Tablet columns use a 40 sp temperature and get vertical dividers between
                    // them, giving three dividers for four columns.
                    if(isTablet) {
                        todayForcast.addView(createForcastRowTablet(weatherList.get(n).getTimeString(), String.valueOf(Math.round(weatherList.get(n).getTemp())) + _degree, weatherList.get(n).getDescription(), Weather.hmWeatherIcons.get(weatherList.get(n).getIcon()), 40));
                        if(n < 3) {
                            todayForcast.addView(createLine(1, 1));
                        }
                    } else {
                        forcastLayout.addView(createForcastRowPhone(weatherList.get(n).getTimeString(), String.valueOf(Math.round(weatherList.get(n).getTemp())) + _degree, weatherList.get(n).getDescription(), Weather.hmWeatherIcons.get(weatherList.get(n).getIcon())));
                        forcastLayout.addView(createLine(1, 0));
                    }
                }
                if(isTablet) {
                    forcastLayout.addView(todayForcast);
                    // Only one row is drawn. When both flags are set, sunrise is shown and sunset
                    // is dropped.
                    if(show_sunrise_tab || show_sunset_tab) {
                        LinearLayout sslayout = newBlockRow();
                        sslayout.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        param.rightMargin = 20;
                        param.leftMargin = 20;
                        TextView sstext1 = new TextView(this);
                        sstext1.setGravity(Gravity.RIGHT);
                        sstext1.setLayoutParams(param);
                        sstext1.setTextColor(Color.BLACK);
                        TextView sstext2 = new TextView(this);
                        sstext2.setLayoutParams(param);
                        sstext2.setTextColor(Color.BLACK);
                        AppCompatImageView ssimage = new AppCompatImageView(this);
                        // Reassigned so the icon gets its own 50 dp size, while both text views
                        // keep the earlier wrap-content params with 20 px side margins.
                        param = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
                        param.gravity = Gravity.CENTER;
                        ssimage.setLayoutParams(param);
                        if(show_sunrise_tab == true) {
                            sstext1.setText(getResources().getString(R.string.Sunrise));
                            sstext1.setTextSize(20);
                            sstext2.setText(weather.getSunriseString());
                            sstext2.setTextSize(20);
                            ssimage.setImageResource(Utils.getDrawableId("weather_sunrise"));
                        } else {
                            sstext1.setText(getResources().getString(R.string.Sunset));
                            sstext1.setTextSize(20);
                            sstext2.setText(weather.getSunsetString());
                            sstext2.setTextSize(20);
                            ssimage.setImageResource(Utils.getDrawableId("weather_sunset"));
                        }
                        sslayout.addView(sstext1);
                        sslayout.addView(ssimage);
                        sslayout.addView(sstext2);
                        forcastLayout.addView(sslayout);
                    }
                } else {
                    // An 8 px divider closes the phone's today section. The 1 px lines separate
                    // rows.
                    forcastLayout.addView(createLine(8, 0));
                }
                TextView dayText = new TextView(this);
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 25;
                lp.topMargin = 30;
                lp.bottomMargin = 10;
                dayText.setLayoutParams(lp);
                dayText.setText(R.string.FourDay);
                dayText.setTextSize(25);
                dayText.setTextColor(Color.BLACK);
                forcastLayout.addView(dayText);
                // Only the tablet path uses this row, and it receives at most four day columns.
                LinearLayout forcastListTab = null;
                if(!isTablet) {
                    forcastLayout.addView(createLine(1, 0));
                } else {
                    forcastListTab = newBlockRow();

                }
                // The sentinels 1000 and -1000 are replaced by the first real max and min
                // temperature of each day.
                int day_index = 0;
                float low_temp = 1000;
                float high_temp = -1000;
                int days = 0;
                Weather temp_weather = null;
                // Skips every entry whose "MMM dd" matches today's date, so the day summaries
                // start with the first entry of the next calendar day.
                for (int n = 0; n < weatherList.size();++n) {
                    if(checkMatchingDate(weatherList.get(n).getDate(), weather.getDate()) == false) {
                        temp_weather = weatherList.get(n);
                        day_index = n;
                        break;
                    }
                }
                // Accumulates one day at a time. When an entry's date differs from the previous
                // entry's date, the finished day is emitted before the new entry is counted. The
                // first pass never emits, because temp_weather starts as that same entry.
                while (day_index < weatherList.size()) {
                    // A null entry ends the grouping early. The day built so far is then handled
                    // by the check after the loop.
                    if(weatherList.get(day_index) == null) {
                        break;
                    }
                    // temp_weather still holds the previous entry here, so its date labels the
                    // emitted row and the range covers that entry's day.
                    if(checkMatchingDate(weatherList.get(day_index).getDate(), temp_weather.getDate()) == false) {
                        String temp_range = String.valueOf(Math.round(low_temp)) + _degree+" / " + String.valueOf(Math.round(high_temp)) + _degree;
                        if(isTablet) {
                            // Tablets show at most four day columns. The phone path emits every
                            // completed day.
                            if(days < 4) {
                                forcastListTab.addView(createForcastRowTablet(fmt.format(temp_weather.getDate()), temp_range, _ic.getHighDesc(_ic.talley()), _ic.getHighIcon(_ic.talley()), 25));
                                forcastListTab.addView(createLine(1, 1));
                            }
                        } else {
                            forcastLayout.addView(createForcastRowPhone(fmt.format(temp_weather.getDate()), temp_range, _ic.getHighDesc(_ic.talley()), _ic.getHighIcon(_ic.talley())));
                            forcastLayout.addView(createLine(1, 0));
                        }
                        // Resets the counts and temperature range for the next day. The days
                        // counter tracks how many summaries have been completed.
                        _ic.clear();
                        ++days;
                        low_temp = 1000;
                        high_temp = -1000;
                    }
                    // The current entry becomes the day's reference before its max/min and icon
                    // are folded in. For entries with max/min of 60/55 and 68/58, the day ends at
                    // 55 / 68.
                    temp_weather = weatherList.get(day_index);
                    if (temp_weather.getMaxTemp() > high_temp)
                        high_temp = temp_weather.getMaxTemp();
                    if (temp_weather.getMinTemp() < low_temp)
                        low_temp = temp_weather.getMinTemp();
                    _ic.add(temp_weather.getIcon(), temp_weather.getDescription());
                    ++day_index;
                }
                // The last day never meets a date change, so it is emitted here, but only while
                // fewer than four days have been completed. For example, with complete days Tue to
                // Fri and a partial Sat, days is 4 and Sat is not shown.
                if(days < 4) {
                    String temp_range = String.valueOf(Math.round(low_temp)) + _degree+" / " + String.valueOf(Math.round(high_temp)) + _degree;
                    if(isTablet) {
                        forcastListTab.addView(createForcastRowTablet(fmt.format(temp_weather.getDate()), temp_range, _ic.getHighDesc(_ic.talley()), _ic.getHighIcon(_ic.talley()), 25));
                        forcastListTab.addView(createLine(1, 1));
                    } else {
                        forcastLayout.addView(createForcastRowPhone(fmt.format(temp_weather.getDate()), temp_range, _ic.getHighDesc(_ic.talley()), _ic.getHighIcon(_ic.talley())));
                        forcastLayout.addView(createLine(1, 0));
                    }
                }
                if(isTablet) {
                    forcastLayout.addView(forcastListTab);
                }
            });
        });
        // its thread ends once the forecast is read
        executor.shutdown();
    }
    /**
     * Container for the tablet's side-by-side columns: full width, 10 px side margins, bordered,
     * with its children centered horizontally.
     */
    private LinearLayout newBlockRow() {
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = 10;
        param.rightMargin = 10;
        param.gravity = Gravity.CENTER_HORIZONTAL;
        row.setLayoutParams(param);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setBackgroundResource(R.drawable.border);
        return(row);
    }
    /**
     * Used both for comparing days and as the label of each day row, such as "Jan 05". It ignores
     * the year and the time of day.
     */
    SimpleDateFormat fmt = new SimpleDateFormat("MMM dd");
    /**
     * Two dates count as the same day when their month-day strings are equal, so 23:00 and 01:00
     * on the same date match.
     */
    private boolean checkMatchingDate(Date d1, Date d2) {
        if(fmt.format(d1).equals(fmt.format(d2))) {
            return(true);
        }
        return(false);
    }
    /**
     * Builds one vertical column: time, details on one ellipsized line, an 80 dp icon, then the
     * temperature at the given sp size (40 for hours, 25 for days).
     */
    protected LinearLayout createForcastRowTablet(String time, String temp, String details, String icon, int size) {
        // Four columns share the screen width less 30 px, so a 1200 px screen gives 292 px per
        // column.
        int width = (Device.getScreenSize().getWidth() - 30) / 4;
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView text1 = new TextView(this);
        // This param is shared by the time, details and temperature views, so each gets the column
        // width and a 10 px bottom margin.
        param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.bottomMargin = 10;
        text1.setLayoutParams(param);
        text1.setText(time);
        text1.setTextSize(28);
        text1.setTextColor(Color.BLACK);
        text1.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(text1);

        TextView text4 = new TextView(this);
        text4.setLayoutParams(param);
        text4.setTextSize(15);
        text4.setGravity(Gravity.CENTER_HORIZONTAL);
        text4.setSingleLine(true);
        text4.setEllipsize(TextUtils.TruncateAt.END);
        text4.setText(details);
        text4.setTextColor(Color.BLACK);
        layout.addView(text4);

        LinearLayout layout2 = new LinearLayout(this);
        layout2.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout2.setGravity(Gravity.CENTER_HORIZONTAL);
        AppCompatImageView image = new AppCompatImageView(this);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        imageParam.gravity = Gravity.CENTER;
        imageParam.topMargin = 15;
        imageParam.bottomMargin = 15;
        image.setLayoutParams(imageParam);
        image.setImageResource(Utils.getDrawableId(icon));
        layout2.addView(image);
        layout.addView(layout2);

        // The caller passes the size so the same column serves both the larger hourly temps and
        // the smaller day ranges.
        TextView text3 = new TextView(this);
        text3.setTextSize(size);
        text3.setLayoutParams(param);
        text3.setGravity(Gravity.CENTER_HORIZONTAL);
        text3.setSingleLine(true);
        text3.setTextColor(Color.BLACK);
        text3.setText(temp);
        layout.addView(text3);
        return(layout);
    }
    /**
     * Builds one 30 dp tall row: the time, then the temperature, then a right-aligned block that
     * fills what is left with the details text and a 30 dp icon.
     */
    protected LinearLayout createForcastRowPhone(String time, String temp, String details, String icon) {
        // A quarter of the width after 100 px is taken off. On a 1080 px screen that is 245 px,
        // which becomes 225 px for the time and 275 px for the temperature.
        int width = (Device.getScreenSize().getWidth() - 100) / 4;
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams rowparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        row.setOrientation(LinearLayout.HORIZONTAL);
        rowparam.leftMargin = 35;
        rowparam.rightMargin = 35;
        rowparam.topMargin = 10;
        rowparam.bottomMargin = 10;
        row.setLayoutParams(rowparam);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        param.rightMargin = 2;
        param.width = width - 20;
        TextView text1 = new TextView(this);
        text1.setLayoutParams(param);
        text1.setTextSize(18);
        text1.setSingleLine(true);
        text1.setEllipsize(TextUtils.TruncateAt.END);
        text1.setTextColor(Color.BLACK);
        text1.setText(time);
        row.addView(text1);

        TextView text2 = new TextView(this);
        text2.setTextSize(20);
        // Copying keeps the centered gravity and the 2 px right margin, so only the width has to
        // change.
        param = new LinearLayout.LayoutParams(param);
        param.width = width + 30;
        text2.setLayoutParams(param);
        text2.setMaxLines(1);
        text2.setGravity(Gravity.CENTER);
        text2.setSingleLine(true);
        text2.setTextColor(Color.BLACK);
        text2.setText(temp);
        row.addView(text2);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 with zero width makes this block take all the space left after the two
        // fixed-width texts.
        rowparam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
        layout.setLayoutParams(rowparam);
        layout.setGravity(Gravity.RIGHT);
        TextView text3 = new TextView(this);
        param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        param.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        param.rightMargin = 20;
        text3.setLayoutParams(param);
        text3.setTextSize(18);
        text3.setMaxLines(1);
        text3.setText(details);
        text3.setSingleLine(true);
        text3.setEllipsize(TextUtils.TruncateAt.END);
        text3.setTextColor(Color.BLACK);
        text3.setGravity(Gravity.RIGHT);
        layout.addView(text3);

        AppCompatImageView image = new AppCompatImageView(this);
        LinearLayout.LayoutParams atparam = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        atparam.gravity = Gravity.CENTER;
        image.setLayoutParams(atparam);

        image.setImageResource(Utils.getDrawableId(icon));
        layout.addView(image);
        row.addView(layout);
        return(row);
    }
    /**
     * dir 0 gives a horizontal divider across the full width, `height` px tall. Any other value
     * gives a vertical divider, `height` px wide and as tall as its parent.
     */
    protected View createLine(int height, int dir) {
        View line = new View(this);
        if(dir == 0)
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        else
            line.setLayoutParams(new LinearLayout.LayoutParams(height, LinearLayout.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.parseColor("#C8C7CC"));
        return(line);
    }
}
