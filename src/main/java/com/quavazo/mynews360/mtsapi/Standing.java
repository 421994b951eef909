/*
 * Fills a Standing, or an instance of a subclass passed in, from a JSON object holding six counts:
 * league and overall wins, losses and ties. Each count is stored in a byte field.
 */
package com.quavazo.mynews360.mtsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	a team's wins, losses and ties in its league and over all
 */
public class Standing
{
	protected byte mLeagueWin = 0;
	protected byte mLeagueLoss = 0;
	protected byte mLeagueTie = 0;
	protected byte mAllWin = 0;
	protected byte mAllLoss = 0;
	protected byte mAllTie = 0;

	/**
	 * Being generic, it returns the caller's own subclass instance. On a missing or non-int key it
	 * returns null, but the fields set before the failure stay changed in the object passed in.
	 */
	public static <T extends Standing> T parse(JSONObject obj, T standing)
	{
		try {
			// The cast to byte holds counts up to 127. A value of 130 would read as -126.
			standing.mLeagueWin = (byte)obj.getInt("LeagueWin");
			standing.mLeagueLoss = (byte)obj.getInt("LeagueLoss");
			standing.mLeagueTie = (byte)obj.getInt("LeagueTie");
			standing.mAllWin = (byte)obj.getInt("AllWin");
			standing.mAllLoss = (byte)obj.getInt("AllLoss");
			standing.mAllTie = (byte)obj.getInt("AllTie");
		} catch (JSONException e) { return null; }

		return standing;
	}

	/**** Getters ****/
	public byte getLeagueWin() { return mLeagueWin; }
	public byte getLeagueLoss() { return mLeagueLoss; }
	public byte getLeagueTie() { return mLeagueTie; }
	public byte getAllWin() { return mAllWin; }
	public byte getAllLoss() { return mAllLoss; }
	public byte getAllTie() { return mAllTie; }
}
