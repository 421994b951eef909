/*
 * Turns venue location records from JSON into serializable Location objects. Each object holds
 * portal, school, entity and sport ids, an address split into street, city/state and postal code,
 * coordinates, and a deleted flag. parse(JsonObject) reads every field. The array overload builds
 * a list from it and is what Advertiser uses for its locations. toString and getAddress2 assemble
 * display text from the stored parts.
 */
package com.quavazo.mynews360.logic.offers;

import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Location implements Serializable
{
	private final static String TAG = ":Offer:Loc:";
	/**
	 * These defaults apply only to objects not filled by parse, since a failed parse returns null
	 * instead of the object.
	 */
	protected long _id = 0;
	protected long _portalId = 0;
	protected long _schoolId = 0;
	protected long _entityId = 0;
	protected long _sportId = 0;
	protected String _venueName = "";
	protected String _address = "";
	protected String _cityState = "";
	protected String _postalCode = "";
	protected double _latitude = 0;
	protected double _longitude = 0;
	protected boolean _deleted = false;
	
	
	
	/**
	 * All twelve fields must read without an exception; the first failure is logged under TAG and
	 * null is returned.
	 */
	public static Location parse(JsonObject jo)
	{
		if (jo == null)
			return null;
		
		Location l = new Location();
		try
		{
			l._id = jo.getLong("Id");
			l._portalId = jo.getLong("PortalId");
			l._schoolId = jo.getLong("SchoolId");
			l._entityId = jo.getLong("EntityId");
			l._sportId = jo.getLong("SportId");
			l._venueName = jo.getString("VenueName");
			l._address = jo.getString("Address");
			l._cityState = jo.getString("CityState");
			l._postalCode = jo.getString("PostalCode");
			l._latitude = jo.getDouble("Latitude");
			l._longitude = jo.getDouble("Longitude");
			l._deleted = jo.getBoolean("Deleted");
		}
		catch(Exception ex)
		{
			Utils.log_e(TAG, "parseError: " + ex.getMessage(), false);
			return null;
		}
		
		return l;
	}
	
	
	/**
	 * Same rules as the advertiser list parser: a null element makes the whole result null, while
	 * elements whose parse fails are left out.
	 */
	public static ArrayList<Location> parse(JsonArray ja)
	{
		if (ja == null)
			return null;
		ArrayList<Location> locations = new ArrayList<Location>();
		try
		{
			for(int i=0; i < ja.length(); i++)
			{
				JsonObject jo = ja.getJsonObject(i);
				if (jo == null)
					return null;
				Location l = Location.parse(jo);
				if (l != null)
					locations.add(l);
			}
		}
		catch(Exception ex)
		{
			return null;
		}
		return locations;
	}
	
	/**
	 * Gives id, venue name and coordinates, then the street address, a comma, and city/state and
	 * postal code joined by one space.
	 */
	@Override
	public String toString()
	{
		String value = "";
		
		value += "Id: " + _id;
		value += ", Name: " + _venueName;
		value += ", Latitude: " + _latitude;
		value += ", Longitude: " + _longitude;
		value += ", Address: " + _address + ", " + _cityState + " " + _postalCode;
		
		return value;
	}
	
	/**
	 * Joined by a single space, so an empty postal code leaves a trailing space.
	 */
	public String getAddress2() { return _cityState + " " + _postalCode; }
	
	/**
	 * Reports the Deleted flag read from the record.
	 */
	public boolean Deleted() { return _deleted; }
	public String getAddress() { return _address; }
	/**
	 * Returns the same street field as getAddress.
	 */
	public String getAddress1() { return _address; }
	public String getCityState() { return _cityState; }
	public long getEntityId() { return _entityId; }
	public long getId() { return _id; }
	public double getLatitude() { return _latitude; }
	public double getLongitude() { return _longitude; }
	public long getPortalId() { return _portalId; }
	public String getPostalCode() { return _postalCode; }
	public long getSchoolId() { return _schoolId; }
	public long getSportId() { return _sportId; }
	public String getVenueName() { return _venueName; }
	
}
