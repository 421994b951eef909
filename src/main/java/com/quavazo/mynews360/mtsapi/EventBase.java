package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.MtsDate;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtslogic.EventType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for a game entry. mIsScore has three states: true shows scores, false hides them,
 * and null decides by whether either final is above zero.
 */
public abstract class EventBase {
	protected Boolean mIsScore;
	protected static final String MTS_PORTAL_SCORES_FEED_PATH = "portal/events/page/?";
	protected static final String MTS_TEAM_SCORES_FEED_PATH = "user/teams/scores/?";
	protected static final String MTS_PORTAL_SCORES_LOGGED_FEED_PATH = "portal/scores/get/?";
	protected static final String MTS_PORTAL_EVENTSCOVERAGELIST = "portal/events/device/?";
	protected static final String MTS_PORTAL_EVENTCOVERAGEPIN = "portal/schools/code";

	protected long mId;
	protected int mSportId;
	protected String mPeriod;
	protected String mTime;
	protected boolean mStarted;
	protected boolean mHalftime;
	protected boolean mFinished;
	protected boolean mExcludeStanding;
	protected int mHomeFinal;
	protected int mAwayFinal;
	protected MtsDate mStartDate;
	protected ArrayList<Integer> mHomeScores;
	protected ArrayList<Integer> mAwayScores;
	protected int mWinCondition;
	private static final String TAG = ":EventBase:";
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h:mm aa");
	public static final SimpleDateFormat DATE_TBA_CHECK_FORMAT = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Lists start empty so parseFromJson can append to them. A false flag hides finals until the
	 * flag is set.
	 */
	protected EventBase() {
		mHomeScores = new ArrayList<Integer>();
		mAwayScores = new ArrayList<Integer>();
		mIsScore = false;
		
	}

	/**
	 * The score lists are stored as given, without copying.
	 */
	protected EventBase(long id, int sportId, String period, String time, boolean started, boolean halftime,
			boolean finished, boolean excludeStanding, int homeFinal, int awayFinal, ArrayList<Integer> homeScores,
			ArrayList<Integer> awayScores, MtsDate startDate, int winCondition, Boolean isScore) {
		mId = id;
		mSportId = sportId;
		mPeriod = period;
		mTime = time;
		mStarted = started;
		mHalftime = halftime;
		mFinished = finished;
		mExcludeStanding = excludeStanding;
		mHomeFinal = homeFinal;
		mAwayFinal = awayFinal;
		mHomeScores = homeScores;
		mAwayScores = awayScores;
		mStartDate = startDate;
		mWinCondition = winCondition;
		mIsScore = isScore;
	}

	/**
	 * Fills the given instance and returns it. Keys missing from the JSON leave earlier values
	 * untouched. On a null object or any JSONException it returns null, and fields read before the
	 * error stay set.
	 */
	protected static EventBase parseFromJson(EventBase teamScore, JSONObject jsonScore, Boolean isScore) {
		if (jsonScore == null) {
			return null;
		}

		try {
			teamScore.mIsScore = isScore;
			
			if (jsonScore.has("Id")) {
				teamScore.mId = jsonScore.getLong("Id");
			}
			if (jsonScore.has("SportId")) {
				teamScore.mSportId = jsonScore.getInt("SportId");
			}
			if (jsonScore.has("Period")) {
				teamScore.mPeriod = jsonScore.getString("Period");
				
				// Any casing of "final" becomes "F", so display code only sees the short form.
				if(teamScore.mPeriod.equalsIgnoreCase("final")) {
					teamScore.mPeriod = "F";
				}
			}
			if (jsonScore.has("Time")) {
				teamScore.mTime = jsonScore.getString("Time");
			}
			if (jsonScore.has("Started")) {
				teamScore.mStarted = jsonScore.getBoolean("Started");
			}
			if (jsonScore.has("Halftime")) {
				teamScore.mHalftime = jsonScore.getBoolean("Halftime");
			}
			if (jsonScore.has("Finished")) {
				teamScore.mFinished = jsonScore.getBoolean("Finished");
			}
			if (jsonScore.has("ExcludeStanding")) {
				teamScore.mExcludeStanding = jsonScore.getBoolean("ExcludeStanding");
			}
			if (jsonScore.has("HomeFinal")) {
				teamScore.mHomeFinal = jsonScore.getInt("HomeFinal");
			}
			if (jsonScore.has("AwayFinal")) {
				teamScore.mAwayFinal = jsonScore.getInt("AwayFinal");
			}
			// Scores are appended, not replaced, so parsing twice into the same instance doubles
			// the lists.
			if (jsonScore.has("HomeScores")) {
				JSONArray sa = jsonScore.getJSONArray("HomeScores");
				for (int i = 0; i < sa.length(); i++) {
					teamScore.mHomeScores.add(sa.getInt(i));
				}
			}
			if (jsonScore.has("AwayScores")) {
				JSONArray sa = jsonScore.getJSONArray("AwayScores");
				for (int i = 0; i < sa.length(); i++) {
					teamScore.mAwayScores.add(sa.getInt(i));
				}
			}
			if (jsonScore.has("StartDate")) {
				JSONObject sd = jsonScore.getJSONObject("StartDate");
				// If Date is missing or fails to parse, the calendar keeps the current time. The
				// parse error is only printed, and MtsDate still gets the raw string.
				Calendar startDate = Calendar.getInstance();
				String startDateDate = "";
				if (sd.has("Date")) {
					startDateDate = sd.getString("Date");
					try {
						startDate.setTime(MyNewsApp.DATE_FORMAT.parse(startDateDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				String startDateZone = "";
				if (sd.has("ZoneId")) {
					startDateZone = sd.getString("ZoneId");
				}

				teamScore.mStartDate = new MtsDate(startDateDate, startDateZone, startDate);

			} else {
				// With no StartDate the zone and text are empty and the time is now.
				teamScore.mStartDate = new MtsDate("", "", Calendar.getInstance());
			}
			if (jsonScore.has("WinCondition")) {
				teamScore.mWinCondition = jsonScore.getInt("WinCondition");
			}
		} catch (JSONException e) {
			Utils.log_e(TAG, e.getMessage() + "", false);
			return null;
		}
		return teamScore;
	}

	public abstract EventType getType();

	public String getHomeFinal() {
		// Returns blank for a null flag with 0-0, or for a false flag. A true flag shows "0" even
		// at 0-0.
		if (mIsScore == null && (mHomeFinal == 0 && mAwayFinal == 0)) {
			return "";
		}
		else if(mIsScore != null && mIsScore == false) {
			return "";
		}

		return mHomeFinal + "";
	}

	public String getAwayFinal() {
		if (mIsScore == null && (mHomeFinal == 0 && mAwayFinal == 0)) {
			return "";
		}
		else if(mIsScore != null && mIsScore == false) {
			return "";
		}		
		return mAwayFinal + "";
	}

	/**
	 * A start of exactly 00:00:00 is read as an unannounced time, so a real midnight start also
	 * shows "TBA".
	 */
	public boolean timeIsTba() {
		String s = DATE_TBA_CHECK_FORMAT.format(getStartDate().getCalendar().getTime());
		if (s.equals("00:00:00")) {
			return true;
		}
		return false;
	}

	public String getDisplayDateTime() {
		return getDisplayDate() + " " + getDisplayTime();
	}

	public String getDisplayDate() {
		return DATE_FORMAT.format(getStartDate().getCalendar().getTime());
	}

	public String getDisplayTime() {
		
		// With a null flag, 0-0 shows the start time and any points show the period. "Half time"
		// or "halftime", in any case, displays as "Half".
		if (mIsScore == null && (mAwayFinal > 0 || mHomeFinal > 0)) {
			String period = mPeriod;
			if(mPeriod.toLowerCase().equals("half time") || mPeriod.toLowerCase().equals("halftime")) {
				period = "Half";
			}
			return period + Utils.getCardinal(mPeriod);
		}
		else if (mIsScore != null && mIsScore == true) {
			String period = mPeriod;
			if(mPeriod.toLowerCase().equals("half time") || mPeriod.toLowerCase().equals("halftime")) {
				period = "Half";
			}
			return period + Utils.getCardinal(mPeriod);
		}
		else {
			if (timeIsTba()) {
				return "TBA";
			}
			return TIME_FORMAT.format(getStartDate().getCalendar().getTime());
		}
	}
	
	public boolean isScore() {
		// no flag: a score once a team has points, as getDisplayTime() shows it
		return this.mIsScore != null ? this.mIsScore : (mAwayFinal > 0 || mHomeFinal > 0);
	}

	public boolean excludeStanding() {
		return mExcludeStanding;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this event.
	 */
	public ArrayList<Integer> getAwayScores() {
		return mAwayScores;
	}

	public ArrayList<Integer> getHomeScores() {
		return mHomeScores;
	}

	public long getId() {
		return mId;
	}

	public String getPeriod() {
		return mPeriod;
	}

	public int getSportId() {
		return mSportId;
	}

	public MtsDate getStartDate() {
		return mStartDate;
	}

	public String getTime() {
		return mTime;
	}

	public int getWinCondition() {
		return mWinCondition;
	}

	public boolean hasFinished() {
		return mFinished;
	}

	public boolean hasStarted() {
		return mStarted;
	}

	public boolean isHalftime() {
		return mHalftime;
	}

}
