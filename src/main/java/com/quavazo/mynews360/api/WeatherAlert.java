package com.quavazo.mynews360.api;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.Download;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.QueryBuilder;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// The weather alerts in force at a zip code, from OpenWeatherMap
// (MyNewsApp.getWeatherURLFormatted()). The zip code's place comes from its
// current conditions (Weather), the alerts from the place:
//
// onecall?lat=<lat>&lon=<lon>&exclude=current,minutely,hourly,daily
//   { "alerts": [ { "sender_name": "NWS Philadelphia", "event": "Heat Advisory",
//                   "start": 1690000000, "end": 1690050000,
//                   "description": "...HEAT ADVISORY REMAINS IN EFFECT..." } ] }
//   (no "alerts" member when there are none)
//
//////////////////////////////////////////////////////////////////////////////////
public class WeatherAlert
{
	private static final String TAG = ":WeatherAlert:";
	private static final String ALERTS_URL = "onecall";

	private String _title = "";
	private String _description = "";

	private static WeatherAlert parse(JsonObject json)
	{
		if (json == null)
			return null;

		WeatherAlert alert = new WeatherAlert();

		try
		{
			alert._title = json.getString("event");
			alert._description = json.getString("description", "");
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse an alert: " + e.getMessage(), false);
			alert = null;
		}

		return alert;
	}

	// blocking; null when the weather can't be had
	public static ArrayList<WeatherAlert> getAlertByZip(String zip)
	{
		Weather place = Weather.getCurrentConditions(zip);
		if (place == null)
			return null;

		QueryBuilder query = new QueryBuilder();
		query.addParam("lat", String.valueOf(place.getLatitude()));
		query.addParam("lon", String.valueOf(place.getLongitude()));
		query.addParam("exclude", "current,minutely,hourly,daily");
		JsonObject json = Download.streamAsJsonObject(query.appendTo(MyNewsApp.getWeatherURLFormatted() + ALERTS_URL), null);
		if (json == null)
			return null;

		ArrayList<WeatherAlert> alerts = new ArrayList<>();

		try
		{
			JsonArray list = json.optJsonArray("alerts");
			for (int i = 0; list != null && i < list.length(); ++i)
			{
				WeatherAlert alert = parse(list.getJsonObject(i));
				if (alert != null)
					alerts.add(alert);
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse the alerts: " + e.getMessage(), false);
			return null;
		}

		return alerts;
	}

	public String getDescription() { return _description; }
	public String getTitle() { return _title; }
}
