/*
 * Holds a date string and zone id as found in JSON, with a Calendar parsed from the string using
 * MyNewsApp.DATE_FORMAT. Instances come from an org.json object, a Jackson streaming parser or
 * plain strings, and are written back with the same Date and ZoneId keys. The zone id is only
 * stored and returned; it does not affect the Calendar.
 */
package com.quavazo.mynews360.logic;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.quavazo.mynews360.MyNewsApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MtsDate {
	/*
	 * private member
	 */
	private String MtsDate;
	private String MtsZoneId;
	private Calendar MtsCal;

	/*
	 * constructor
	 */
	public MtsDate(String MtsDate, String MtsZoneId, Calendar MtsCal) {
		this.MtsDate = MtsDate;
		this.MtsZoneId = MtsZoneId;
		this.MtsCal = MtsCal;
	}

	public MtsDate(String MtsDate, String MtsZoneId) {
		this.MtsDate = MtsDate;
		this.MtsZoneId = MtsZoneId;
		
		// If parsing fails, the error is printed and the calendar keeps the current time.
		MtsCal = Calendar.getInstance();
		
		try {
			MtsCal.setTime(MyNewsApp.DATE_FORMAT.parse(MtsDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * static methods
	 */
	public static MtsDate fromJson(final JSONObject jobj) {
		String date = "";
		String zoneId = "";
		Calendar cal = Calendar.getInstance();

		// Without a Date key, the result has empty strings and the current time. ZoneId is read
		// only after Date parses, so a bad date also leaves the zone empty.
		if (jobj.has("Date")) {
			try {
				date = jobj.getString("Date");
				cal.setTime(MyNewsApp.DATE_FORMAT.parse(date));
				if (jobj.has("ZoneId")) {
					zoneId = jobj.getString("ZoneId");

				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return new MtsDate(date, zoneId, cal);
	}

	/**
	 * Expects the parser to be inside an object already: level counts nested objects, and an
	 * END_OBJECT at level 0 ends the loop. Date or ZoneId scalars are taken at any depth, a later
	 * one overwriting an earlier. Any failure returns null.
	 */
	public static MtsDate fromJson(final JsonParser jp) {

		Calendar cal = Calendar.getInstance();
		String date = "";
		String token = "";
		String zoneId = "";
		int level = 0;
		if (jp == null) {
			return null;
		}

		try {
			while (!jp.isClosed()) {

				JsonToken jsonToken = jp.nextToken();

				if (JsonToken.START_OBJECT.equals(jsonToken)) {
					level++;
				} else if (JsonToken.END_OBJECT.equals(jsonToken)) {
					if (level == 0) {
						break;
					}

					level--;
				}
				else if (jsonToken.isScalarValue()) {

					token = jp.getCurrentName();

					if (token == null) {
						continue;
					} else if ("Date".equals(token)) {
						date = jp.getValueAsString();
						cal.setTime(MyNewsApp.DATE_FORMAT.parse(date));
					} else if ("ZoneId".equals(token)) {
						zoneId = jp.getValueAsString();

					}

				}


			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return new MtsDate(date, zoneId, cal);
	}

	public static MtsDate MtsDateFromString(String date, String zoneId) {
		// A null or empty date gives null.
		if (date != null && !date.isEmpty()) {
			return new MtsDate(date, zoneId);
		}
		return null;

	}

	/*
	 * methods
	 */

	public JSONObject toJsonObj() {
		JSONObject obj = null;

		try {

			obj = new JSONObject();
			obj.put("Date", this.MtsDate);
			obj.put("ZoneId", this.MtsZoneId);
		} catch (Exception e) {
			/* do nothing */

		}

		return obj;

	}

	public String toJsonString() {

		// Values go between quotes as they are, so Date d and ZoneId z give {"Date": "d","ZoneId":
		// "z"}.
		final String jsonStr = "\"Date\": " + "\"" + this.MtsDate + "\"," +
								"\"ZoneId\": " + "\"" + this.MtsZoneId + "\""  ;
		
		return "{"+jsonStr+"}";
	}

	public Calendar getCalendar() {
		// A copy is returned so callers cannot change this object's calendar.
		return (Calendar) this.MtsCal.clone();
	}
	public Calendar getCalendarDate() {
		return getCalendarDate(MtsCal);
	}

	public String getDateStr(String format) {
		final SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		Calendar cal = (Calendar)  this.MtsCal.clone();;
		return sdf.format( cal.getTime() );

	}
	
	/**
	 * Keeps the day but sets the time to exactly noon, so 00:05 and 23:50 on the same day give
	 * equal results.
	 */
	public static Calendar getCalendarDate(Calendar date){
		final Calendar result = (Calendar) date.clone();
		result.set(Calendar.HOUR_OF_DAY, 12);
		result.set(Calendar.MINUTE, 0);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result;
		
	}
	
	// getter methods:
	public String getDateStr() { return this.MtsDate; }
	public String getZoneId() { return this.MtsZoneId; }
}
