/*
 * Downloads OpenWeatherMap readings for a zip code and turns each into a Weather. download builds
 * the query URL and fetches the JSON, and parse maps one reading object. getCurrentConditions
 * parses the whole reply, while getForcast parses each entry of its "list". Forecast slots in the
 * shown format carry no "sys" or "coord", so they keep null sunrise and sunset and zero
 * coordinates.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.Download;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.QueryBuilder;
import com.quavazo.mynews360.logic.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

//////////////////////////////////////////////////////////////////////////////////
//
// The weather at a zip code, from OpenWeatherMap (MyNewsApp.getWeatherURLFormatted()),
// in degrees Fahrenheit. Times are seconds since 1970 (UTC).
//
// weather?zip=<zip>&units=imperial : the current conditions
//   { "coord": { "lat": 40.21, "lon": -75.08 },
//     "weather": [ { "description": "clear sky", "icon": "01d" } ],
//     "main": { "temp": 71.6, "temp_min": 68.0, "temp_max": 75.2 },
//     "dt": 1690000000,
//     "sys": { "sunrise": 1689976800, "sunset": 1690029600 },
//     "name": "Springfield" }
//
// forecast?zip=<zip>&units=imperial : the forecast in 3-hour slots
//   { "list": [ { "dt": 1690009200,
//                 "main": { "temp": 70.3, "temp_min": 69.1, "temp_max": 70.3 },
//                 "weather": [ { "description": "few clouds", "icon": "02d" } ] }, ... ],
//     "city": { "name": "Springfield", "sunrise": 1689976800, "sunset": 1690029600 } }
//
//////////////////////////////////////////////////////////////////////////////////
public class Weather
{
	private static final String TAG = ":Weather:";
	private static final String CURRENT_URL = "weather";
	private static final String FORECAST_URL = "forecast";

	// OpenWeatherMap's icon codes -> the app's weather drawables
	public static final HashMap<String, String> hmWeatherIcons = new HashMap<>();
	/**
	 * Only codes 01, 02 and 10 have separate night drawables; the other pairs share one. A code
	 * missing from the map gives null from get.
	 */
	static
	{
		hmWeatherIcons.put("01d", "weather_clear");
		hmWeatherIcons.put("01n", "weather_moon");
		hmWeatherIcons.put("02d", "weather_few");
		hmWeatherIcons.put("02n", "weather_few_night");
		hmWeatherIcons.put("03d", "weather_scattered");
		hmWeatherIcons.put("03n", "weather_scattered");
		hmWeatherIcons.put("04d", "weather_broken");
		hmWeatherIcons.put("04n", "weather_broken");
		hmWeatherIcons.put("09d", "weather_shower");
		hmWeatherIcons.put("09n", "weather_shower");
		hmWeatherIcons.put("10d", "weather_rain");
		hmWeatherIcons.put("10n", "weather_rain_night");
		hmWeatherIcons.put("11d", "weather_tstorm");
		hmWeatherIcons.put("11n", "weather_tstorm");
		hmWeatherIcons.put("13d", "weather_snow");
		hmWeatherIcons.put("13n", "weather_snow");
		hmWeatherIcons.put("50d", "weather_mist");
		hmWeatherIcons.put("50n", "weather_mist");
	}

	/**
	 * Construction time by default; parse replaces it with "dt".
	 */
	private Date _date = new Date();
	private float _temp = 0;
	private float _minTemp = 0;
	private float _maxTemp = 0;
	private String _description = "";
	private String _icon = "";
	/**
	 * Both stay null unless the reading has a "sys" member with "sunrise".
	 */
	private Date _sunrise = null;
	private Date _sunset = null;
	private String _cityName = "";
	/**
	 * Zero unless "coord" is present. WeatherAlert.getAlertByZip queries alerts at these values,
	 * so a reply without coord asks about 0, 0.
	 */
	private double _latitude = 0;
	private double _longitude = 0;

	///////////////////////////////////////////////////////////////////////////////
	// parsing
	///////////////////////////////////////////////////////////////////////////////

	private static Date parseTime(JsonObject json, String name) throws Exception
	{
		// Converts seconds to milliseconds: a dt of 1690000000 becomes 1690000000000.
		return new Date(json.getLong(name) * 1000L);
	}

	// one reading: the current conditions or a forecast slot
	private static Weather parse(JsonObject json)
	{
		if (json == null)
			return null;

		Weather weather = new Weather();

		try
		{
			// "dt" and "main" are required. If either fails, the catch below nulls the whole
			// reading.
			weather._date = parseTime(json, "dt");

			JsonObject main = json.getJsonObject("main");
			weather._temp = main.getFloat("temp");
			weather._minTemp = main.getFloat("temp_min");
			weather._maxTemp = main.getFloat("temp_max");

			JsonArray conditions = json.getJsonArray("weather");
			// Only the first condition is used. An empty array leaves the description and icon as
			// empty strings.
			if (conditions.length() > 0)
			{
				JsonObject condition = conditions.getJsonObject(0);
				weather._description = condition.getString("description");
				weather._icon = condition.getString("icon");
			}

			JsonObject sys = json.optJsonObject("sys");
			// Sunset is read only when sunrise is present, and is then read with no default.
			if (sys != null && sys.has("sunrise"))
			{
				weather._sunrise = parseTime(sys, "sunrise");
				weather._sunset = parseTime(sys, "sunset");
			}

			JsonObject coord = json.optJsonObject("coord");
			if (coord != null)
			{
				weather._latitude = coord.getDouble("lat");
				weather._longitude = coord.getDouble("lon");
			}

			// The name defaults to empty, since forecast slots keep their city name under "city"
			// instead.
			weather._cityName = json.getString("name", "");
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse the weather: " + e.getMessage(), false);
			weather = null;
		}

		return weather;
	}

	private static JsonObject download(String path, String zip)
	{
		// Imperial units make the temperatures Fahrenheit. The request goes out with null download
		// options.
		QueryBuilder query = new QueryBuilder();
		query.addParam("zip", zip);
		query.addParam("units", "imperial");
		// The URL is the weather base plus "weather" or "forecast", with zip and units appended.
		return Download.streamAsJsonObject(query.appendTo(MyNewsApp.getWeatherURLFormatted() + path), null);
	}

	///////////////////////////////////////////////////////////////////////////////
	// api calls (blocking)
	///////////////////////////////////////////////////////////////////////////////

	public static Weather getCurrentConditions(String zip)
	{
		// A zip that Utils.isNEW rejects returns null without any request.
		if (Utils.isNEW(zip))
			return null;

		// A failed download is null, and parse turns that into null.
		return parse(download(CURRENT_URL, zip));
	}

	// the forecast's 3-hour slots, from the next one on
	public ArrayList<Weather> getForcast(String zip)
	{
		// Slots that fail to parse are skipped. A missing "list", or an entry that is not an
		// object, discards the whole forecast as null.
		if (Utils.isNEW(zip))
			return null;

		JsonObject json = download(FORECAST_URL, zip);
		if (json == null)
			return null;

		ArrayList<Weather> forecast = new ArrayList<>();

		try
		{
			JsonArray list = json.getJsonArray("list");
			for (int i = 0; i < list.length(); ++i)
			{
				Weather slot = parse(list.getJsonObject(i));
				if (slot != null)
					forecast.add(slot);
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse the forecast: " + e.getMessage(), false);
			return null;
		}

		return forecast;
	}

	///////////////////////////////////////////////////////////////////////////////
	// sunrise and sunset of the current conditions
	///////////////////////////////////////////////////////////////////////////////

	public boolean isBeforeSunrise(Date date)
	{
		// False when the reading has no sunrise. A forecast slot is therefore never before
		// sunrise, nor before sunset.
		return _sunrise != null && date.before(_sunrise);
	}

	public boolean isBeforeSunset(Date date)
	{
		return _sunset != null && date.before(_sunset);
	}

	public String getSunriseString()
	{
		// A new formatter is made on each call, so none is shared between threads. It uses the
		// device's time zone and gives, for example, "6:40 AM".
		return _sunrise == null ? "" : new SimpleDateFormat("h:mm a", Locale.US).format(_sunrise);
	}

	public String getSunsetString()
	{
		return _sunset == null ? "" : new SimpleDateFormat("h:mm a", Locale.US).format(_sunset);
	}

	///////////////////////////////////////////////////////////////////////////////
	// getters
	///////////////////////////////////////////////////////////////////////////////

	// the reading's hour, e.g. "3 PM"
	public String getTimeString() { return new SimpleDateFormat("h a", Locale.US).format(_date); }

	public String getCityName() { return _cityName; }
	public Date getDate() { return _date; }
	public String getDescription() { return _description; }
	public String getIcon() { return _icon; }
	public double getLatitude() { return _latitude; }
	public double getLongitude() { return _longitude; }
	public float getMaxTemp() { return _maxTemp; }
	public float getMinTemp() { return _minTemp; }
	public float getTemp() { return _temp; }
}
