/*
 * Models one portal game on top of the score, period and start-time state kept by EventBase,
 * adding teams, league, level, gender, recap and coverage flags. The static fetch methods build an
 * ApiMts request with the portal id and a date window, download a JSON array and turn each element
 * into an event. Each event gets its base fields first and its portal keys second. Score and
 * schedule lists then pass through filterScores or filterSchedules, which replace the Results of a
 * FilteredResults whose UnfilteredSize keeps the downloaded count. compareTo orders by calendar
 * day with later days first, and update refreshes live state from a newer copy.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.AppMts;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.MtsDate;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.User;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtslogic.EventType;
import com.quavazo.mynews360.mtslogic.FilterGender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalEvent extends EventBase implements Comparable<PortalEvent>
{
    private static final String TAG = ":PortEvent:";
    private String mName;
    private long mPortalId;
    private long mHomeTeamId;
    private long mAwayTeamId;
    private long mHomeEventId;
    private long mAwayEventId;
    private String mHomeTeam;
    private String mAwayTeam;
    private long mLeagueId;
    private int mLevelId;
    private FilterGender mGender;
    private String mRecap;
    private int mTotalRows;
    private boolean mIsMasterEvent;
    private boolean mHasLiveCoverage;

    /**
     * Used only by the list parser, to get an empty instance that parseFromJson then fills key by
     * key.
     */
    private PortalEvent() {}

    /**
     * Gender is an ordinal into FilterGender.values(), so a value outside that array's range
     * throws ArrayIndexOutOfBoundsException; the score, period and timing arguments go straight to
     * EventBase.
     */
    public PortalEvent(String name, long portalId, long homeTeamId,
                       long awayTeamId, long homeEventId, long awayEventId, String homeTeam,
                       String awayTeam, long leagueId, int levelId, int gender, String recap,
                       int totalRows, boolean isMasterEvent, boolean hasLiveCoverage, long id,
                       int sportId, String period, String time, boolean started, boolean halftime,
                       boolean finished, boolean excludeStanding, int homeFinal, int awayFinal,
                       ArrayList<Integer> homeScores, ArrayList<Integer> awayScores, MtsDate startDate,
                       int winCondition, boolean isScore)
    {
        super(id,sportId,period,time,started,halftime,finished,excludeStanding,homeFinal,awayFinal,
              homeScores,awayScores,startDate,winCondition, isScore);
        mName = name;
        mPortalId = portalId;
        mHomeTeamId = homeTeamId;
        mAwayTeamId = awayTeamId;
        mHomeEventId = homeEventId;
        mAwayEventId = awayEventId;
        mHomeTeam = homeTeam;
        mAwayTeam = awayTeam;
        mLeagueId = leagueId;
        mLevelId = levelId;
        mGender = FilterGender.values()[gender];
        mRecap = recap;
        mTotalRows = totalRows;
        mIsMasterEvent = isMasterEvent;
        mHasLiveCoverage = hasLiveCoverage;
    }

    /**
     * Fills the given instance in place: EventBase's parser sets the shared score and time fields,
     * then each portal key is read only if present, so absent keys leave the field at its Java
     * default. A key holding the wrong type raises JSONException, which is logged and turns the
     * whole event into null so the caller drops it.
     */
    private static PortalEvent parseFromJson(PortalEvent portalEvent, JSONObject obj, Boolean isScore)
    {
        if (portalEvent == null || obj == null)
            return null;

        // The cast to EventBase makes Java pick the base-class overload instead of recursing into
        // this method, and the result is cast back to PortalEvent.
        PortalEvent pe = (PortalEvent)parseFromJson((EventBase)portalEvent, obj, isScore);
        if (pe == null)
            return null;

        try {
            if (obj.has("Name"))
                pe.mName = obj.getString("Name");
            if (obj.has("PortalId"))
                pe.mPortalId = obj.getLong("PortalId");
            if (obj.has("HomeTeamId"))
                pe.mHomeTeamId = obj.getLong("HomeTeamId");
            if (obj.has("AwayTeamId"))
                pe.mAwayTeamId = obj.getLong("AwayTeamId");
            if (obj.has("HomeEventId"))
                pe.mHomeEventId = obj.getLong("HomeEventId");
            if (obj.has("AwayEventId"))
                pe.mAwayEventId = obj.getLong("AwayEventId");
            if (obj.has("HomeTeam"))
                pe.mHomeTeam = obj.getString("HomeTeam");
            if (obj.has("AwayTeam"))
                pe.mAwayTeam = obj.getString("AwayTeam");
            if (obj.has("LeagueId"))
                pe.mLeagueId = obj.getLong("LeagueId");
            if (obj.has("Level"))
                pe.mLevelId = obj.getInt("Level");
            if (obj.has("Gender"))
                pe.mGender = FilterGender.values()[obj.getInt("Gender")];
            if (obj.has("Recap"))
                pe.mRecap = obj.getString("Recap");
            if (obj.has("TotalRows"))
                pe.mTotalRows = obj.getInt("TotalRows");
            if (obj.has("IsMasterEvent"))
                pe.mIsMasterEvent = obj.getBoolean("IsMasterEvent");
            if (obj.has("HasLiveCoverage"))
                pe.mHasLiveCoverage = obj.getBoolean("HasLiveCoverage");

        } catch (JSONException e) {
            Utils.log_e(TAG, ""+e.getMessage(), false);
            return null;
        }
        return pe;
    }

    /**
     * Converts every array element; an element that parses to null is skipped, while a non-object
     * element throws inside getJSONObject and makes the whole call return null. An empty array
     * yields an empty list, and isScore is handed unchanged to each event's base parse.
     */
    private static ArrayList<PortalEvent> parseFromJson(JSONArray peList, boolean ignoreErrors, Boolean isScore)
    {
        if (peList == null)
            return null;
        PortalEvent pe;
        ArrayList<PortalEvent> each = new ArrayList<PortalEvent>();
        try {
            for (int i = 0; i < peList.length(); ++i) {
                JSONObject obj = peList.getJSONObject(i);
                pe = new PortalEvent();
                pe = parseFromJson(pe, obj, isScore);
                if (pe != null)
                    each.add(pe);
            }
            return each;
        } catch (JSONException e) {
            Utils.log_e(TAG, ""+e.getMessage(), false);
            return null;
        }
    }

    /**
     * Downloads the events for the current device between start and end, both sent as two-digit
     * month-day-year text; a failed download returns null rather than an empty list, and isScore
     * is passed as null.
     */
    public static ArrayList<PortalEvent> getEventsCoverageList(Calendar start, Calendar end)
    {
        Api server = new ApiMts("portal/events/device/?", false);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");

        server.addParam("portal_id", AppMts.getPortalId());
        server.addParam("device", Device.getDeviceId());
        server.addParam("start", sdf.format(start.getTime()));
        server.addParam("end", sdf.format(end.getTime()));
        JsonArray jAry = server.downloadAsJsonArray();
        if (jAry == null)
                return null;

        return parseFromJson(jAry, true, null);
    }

    /**
     * Submits the code with the device id and platform type; a missing user, marked by user id -1,
     * is sent as 0. The result only reflects whether the download produced a JSON object, and its
     * content is not examined.
     */
    public static boolean checkPin(String pin)
    {
        Api server = new ApiMts("portal/schools/code", true);
        server.addParam("device", Device.getDeviceId());
        server.addParam("type", "Android");
        if (User.getUserId() == -1)
            server.addParam("user_id", 0);
        else
            server.addParam("user_id", User.getUserId());
        server.addParam("code", pin);
        if (server.downloadAsJsonObject() == null)
            return false;
        return true;
    }

    /**
     * Returns null both when no user is signed in and when the download fails; a reachable server
     * with no games gives an empty list instead.
     */
    public static ArrayList<PortalEvent> getMyTeamEvents(Calendar from, Calendar to, boolean isScores)
    {
        if (!User.isSignedIn())
            return null;
        Api server = new ApiMts("user/teams/scores/?", false);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");

        server.addParam("portal_id", AppMts.getPortalId());
        server.addParam("user_id", User.getUserId());
        server.addParam("start", sdf.format(from.getTime()));
        server.addParam("end", sdf.format(to.getTime()));
        JsonArray jAry = server.downloadAsJsonArray();
        if (jAry == null)
            return null;

        return parseFromJson(jAry, true, isScores);
    }

    /**
     * Uses the scores date window, sorts latest day first through compareTo, then drops events
     * that have neither begun nor shown points; filtering keeps the sorted order. Only the list is
     * returned, so UnfilteredSize is not passed on.
     */
    public static ArrayList<PortalEvent> getMyTeamScores()
    {
        FilteredResults sc = new FilteredResults();
        ArrayList<PortalEvent> scores = PortalEvent.getMyTeamEvents(PortalSettings.getScoresStart(),
                                                                    PortalSettings.getScoresEnd(),
                                                                    true);
        if (scores == null)
            return null;
        sc.Results = scores;
        sc.UnfilteredSize = scores.size();
        Collections.sort(sc.Results);
        sc = PortalEvent.filterScores(sc);
        return sc.Results;
    }

    /**
     * Same flow as getMyTeamScores over the schedules window, but unsorted, so surviving events
     * keep the server's order, and filterSchedules drops events already underway or past.
     */
    public static ArrayList<PortalEvent> getMyTeamSchedules()
    {
        FilteredResults sc = new FilteredResults();
        ArrayList<PortalEvent> scores = PortalEvent.getMyTeamEvents(PortalSettings.getSchedulesStart(),
                                                                    PortalSettings.getSchedulesEnd(),
                                                                    false);
        if (scores == null)
            return null;
        sc.Results = scores;
        sc.UnfilteredSize = scores.size();
        sc = PortalEvent.filterSchedules(sc);
        return sc.Results;
    }

    //from and to specify which page is to be retrieved,
    //  from = 1, to = 50: first 50 results
    //  from = 51, to = 100: the second 50 results
    public static FilteredResults getPortalSchedules(int from, int to, long sportId, int gender)
    {
        // Requests ascending date order without the score flag, then records the page's size
        // before past events are removed so that count survives in the returned result.
        FilteredResults sc = new FilteredResults();

        ArrayList<PortalEvent> scores = PortalEvent.getPortalEvents(PortalSettings.getSchedulesStart(),
                                                        PortalSettings.getSchedulesEnd(),
                                                        from, to,
                                                        sportId, gender, false, false);
        if (scores == null)
            return null;
        sc.Results = scores;
        sc.UnfilteredSize = scores.size();
        sc = PortalEvent.filterSchedules(sc);
        return sc;
    }

    //REMOVE past events from a list
    private static FilteredResults filterSchedules(FilteredResults before)
    {
        ArrayList<PortalEvent> after = new ArrayList<PortalEvent>();
        ArrayList<PortalEvent> scores = before.Results;
        // now is read once so every event is compared against the same instant, and today is that
        // instant with its time stripped.
        Calendar now = Calendar.getInstance();
        Calendar today = MtsDate.getCalendarDate(now);
        Calendar eventTime, eventDate;

        for (int i=0; i<scores.size(); ++i) {
            eventTime = scores.get(i).getStartDate().getCalendar();
            eventDate = MtsDate.getCalendarDate(eventTime);
            //not in the past
            if (eventDate.compareTo(today) >= 0) {
                //a game whose time is still to be announced is kept
                if (scores.get(i).timeIsTba()) {
                    after.add(scores.get(i));
                    continue;
                }
                //events that already started earlier today are filtered out
                if (eventTime.compareTo(now) >= 0)
                    after.add(scores.get(i));
            }
        }
        before.Results = after;
        return before;
    }

    //from and to specify which page is to be retrieved,
    //  from = 1, to = 50: first 50 results
    //  from = 51, to = 100: the second 50 results
    public static FilteredResults getPortalScores(int from, int to, long sportId, int gender)
    {
        // Asks for descending date order and score parsing, then keeps the downloaded count before
        // filterScores removes not-yet-played games.
        FilteredResults sc = new FilteredResults();
        ArrayList<PortalEvent> scores = PortalEvent.getPortalEvents(PortalSettings.getScoresStart(),
                                                                    PortalSettings.getScoresEnd(),
                                                                    from, to,
                                                                    sportId, gender, true, true);
        if (scores == null)
            return null;
        sc.Results = scores;
        sc.UnfilteredSize = scores.size();
        sc = PortalEvent.filterScores(sc);
        return sc;
    }

    //REMOVE future event results from list
    //unless there is a score (e.g. home = 31)
    private static FilteredResults filterScores(FilteredResults before)
    {
        ArrayList<PortalEvent> after = new ArrayList<PortalEvent>();
        ArrayList<PortalEvent> scores = before.Results;
        Calendar now = Calendar.getInstance();

        for (int i=0; i<scores.size(); ++i) {
            //event start time is now or in the past
            if (scores.get(i).getStartDate().getCalendar().compareTo(now) <= 0) {
                after.add(scores.get(i));
            }
            //event has started
            else if (scores.get(i).hasStarted()) {
                after.add(scores.get(i));
            }
            // or still have period
            else if (scores.get(i).getPeriod().length() > 0) {
                after.add(scores.get(i));
            }
            //otherwise keep it only if any points were scored
            else {
                int max = 0;
                //use home score list to check if this event has gots any points
                for (int s=0; s<scores.get(i).getHomeScores().size(); ++s) {
                    if (scores.get(i).getHomeScores().get(s) > max)
                        max = scores.get(i).getHomeScores().get(s);
                }
                if (max != 0) {
                    after.add(scores.get(i));
                }
                else {
                    //use away score list to check if this event has gots any points
                    for (int s=0; s<scores.get(i).getAwayScores().size(); ++s) {
                        if (scores.get(i).getAwayScores().get(s) > max)
                            max = scores.get(i).getAwayScores().get(s);
                    }
                    if (max != 0) {
                        after.add(scores.get(i));
                    }
                }
            }
        }
        before.Results = after;
        return before;
    }

    public static ArrayList<PortalEvent> getPortalEvents(Calendar start, Calendar end,
                                                         int fromPage, int toPage, long sportId, int gender, boolean descending, boolean isScore)
    {
        Api server = new ApiMts("portal/events/page/?", false);
        // The level filter comes from the default TeamLevel, falling back to 1 when there is none.
        long levelId;
        TeamLevel tl = TeamLevel.getDefault();
        if (tl != null)
            levelId = tl.getId();
        else
            levelId = 1;
        // Page bounds are normalized before sending: a from below 1 becomes 1, a to below from
        // becomes 50, and equal bounds widen by one. Examples: 0 and 0 become 1 and 50; 5 and 5
        // become 5 and 6; 1 and 50 pass unchanged.
        if (fromPage < 1)
            fromPage = 1;
        if (toPage < fromPage)
            toPage = 50;
        if (toPage == fromPage)
            ++toPage;

        server.addParam("portal_id", AppMts.getPortalId());
        server.addParam("start_date", Utils.formatDate(start, "MM-dd-yy"));
         server.addParam("end_date", Utils.formatDate(end, "MM-dd-yy"));
        server.addParam("sport_id", sportId);
        server.addParam("school_id", -1);
        server.addParam("league_id", -1);
        server.addParam("level_id", levelId);
        server.addParam("from", fromPage);
        server.addParam("to", toPage);
        //blank strings for no home or away team filters
        server.addParam("home_team", "");
        server.addParam("away_team", "");
        //sort by date in descending order
        if (descending)
            server.addParam("desc", "True");
        else
            server.addParam("desc", "False");
        //makes list include matches without coverage too
        server.addParam("show_uncovered", "True");
        server.addParam("search_type", "All");
        server.addParam("gender", gender);
        JsonArray jAry = server.downloadAsJsonArray();
        if (jAry == null)
            return null;

        return parseFromJson(jAry, true, isScore);
    }

    /**
     * Compares the other event's day with this one's, reversing natural order so sorting puts
     * later days first; times are ignored, so same-day events compare equal and the stable
     * Collections.sort keeps their incoming order.
     */
    @Override
    public int compareTo(PortalEvent o) 
    {
        Calendar cal1 = o.getStartDate().getCalendarDate();
        Calendar cal2 = getStartDate().getCalendarDate();
        return cal1.compareTo(cal2);
    }

    @Override
    public EventType getType()
    {
        return EventType.PORTAL;
    }

    /**
     * Looks the sport up from the base sport id together with this event's gender.
     */
    public Sport getSport()
    {
        return Sport.getSportById(getSportId(), getGender());
    }

    /**
     * Copies the changing state (scores, period, clock, start date, status flags, win condition,
     * coverage) from a newer copy of the event, leaving names, teams, league and ids as they were;
     * the score lists are shared by reference, not copied.
     */
    public void update(PortalEvent pe)
    {
    	this.mHomeFinal = pe.mHomeFinal;
        this.mAwayFinal = pe.mAwayFinal;
        this.mHomeScores = pe.mHomeScores;
        this.mAwayScores = pe.mAwayScores;
        this.mPeriod = pe.mPeriod;
        this.mStartDate = pe.mStartDate;
        this.mHasLiveCoverage = pe.mHasLiveCoverage;
        this.mTime = pe.mTime;
        this.mStarted = pe.mStarted;
        this.mHalftime = pe.mHalftime;
        this.mFinished = pe.mFinished;
        this.mWinCondition = pe.mWinCondition;
        this.mIsScore = pe.mIsScore;
    }

    public long getAwayEventId()
    {
        return mAwayEventId;
    }

    public String getAwayTeam()
    {
        return mAwayTeam;
    }

    public long getAwayTeamId()
    {
        return mAwayTeamId;
    }

    public FilterGender getGender()
    {
        return mGender;
    }

    public long getHomeEventId()
    {
        return mHomeEventId;
    }

    public String getHomeTeam()
    {
        return mHomeTeam;
    }

    public long getHomeTeamId()
    {
        return mHomeTeamId;
    }

    public long getLeagueId()
    {
        return mLeagueId;
    }

    public int getLevel()
    {
        return mLevelId;
    }

    public String getName()
    {
        return mName;
    }

    public long getPortalId()
    {
        return mPortalId;
    }

    public String getRecap()
    {
        return mRecap;
    }

    public int getTotalRows()
    {
        return mTotalRows;
    }

    public boolean hasLiveCoverage()
    {
        return mHasLiveCoverage;
    }

    public boolean isMasterEvent()
    {
        return mIsMasterEvent;
    }

    /**
     * Pairs a filtered list with UnfilteredSize, the number of events downloaded before filtering,
     * which the filter methods leave untouched while replacing Results.
     */
    public static class FilteredResults
    {
        public ArrayList<PortalEvent> Results;
        public int UnfilteredSize;
    }
}
