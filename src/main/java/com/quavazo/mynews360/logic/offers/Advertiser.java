/*
 * Turns advertiser records from the service's JSON into serializable Advertiser objects.
 * downloadAdvertiser sends the advertiser_id parameter through Api360, gets back one JSON object
 * and hands it to parse(JsonObject). Location lists inside each record are built by
 * Location.parse. The array overload delegates each element to the single-object parser.
 */
package com.quavazo.mynews360.logic.offers;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.Api360;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Advertiser implements Serializable
{
	private final static String TAG = ":Offer:Adver:";
	private static final String ADVERTISER_INFO_URL = "advertiser/get/info/";
	
	protected long _id;
	protected String _name;
	protected String _facebook;
	protected String _twitter;
	protected String _website;
	protected String _logo;
	protected ArrayList<String> _photos;
	protected ArrayList<Location> _locations;

	
	
	/**
	 * Returns null for null input or when any field read throws, logging the exception message
	 * under TAG; a partly filled object is discarded.
	 */
	public static Advertiser parse(JsonObject jo)
	{
		if (jo == null)
			return null;
		
		Advertiser a = new Advertiser();
		try
		{
			a._id = jo.getLong("Id");
			a._name = jo.getString("Name");
			a._facebook = jo.getString("Facebook");
			a._twitter = jo.getString("Twitter");
			a._website = jo.getString("Website");
			a._logo = jo.getString("Logo");
			a._photos = jo.getJsonArray("Photos").toList();
			// If Location.parse returns null for the array, _locations is left null while the
			// advertiser itself still parses.
			a._locations = Location.parse(jo.getJsonArray("Locations"));
		}
		catch(Exception ex)
		{
			Utils.log_e(TAG, "parseError: " + ex.getMessage(), false);
			return null;
		}
		
		return a;
	}
	
	/**
	 * A null element aborts with null for the whole list, but elements that fail to parse are just
	 * skipped; three objects where the second fails give a list of two.
	 */
	public static ArrayList<Advertiser> parse(JsonArray ja)
	{
		if (ja == null)
			return null;
		ArrayList<Advertiser> advertisers = new ArrayList<Advertiser>();
		try
		{
			for(int i=0; i < ja.length(); i++)
			{
				JsonObject jo = ja.getJsonObject(i);
				if (jo == null)
					return null;
				Advertiser vo = Advertiser.parse(jo);
				if (vo != null)
					advertisers.add(vo);
			}
		}
		catch(Exception e)
		{
			return null;
		}
		return advertisers;
	}
	
	public static Advertiser downloadAdvertiser(long advertiserId)
	{
		Api api = new Api360(ADVERTISER_INFO_URL, true);
		api.addParam("advertiser_id", advertiserId);
		JsonObject jo = api.downloadAsJsonObject();
		// A failed or empty download gives null without attempting to parse.
		if (jo == null)
			return null;
		return Advertiser.parse(jo);
	}
	
	public String getFacebook() { return _facebook; }

	public long getId() { return _id; }

	public ArrayList<Location> getLocations() { return _locations; }

	public String getLogo() { return _logo; }

	public String getName() { return _name; }

	public ArrayList<String> getPhotos() { return _photos; }

	public String getTwitter() { return _twitter; }

	public String getWebsite() { return _website; }
}
