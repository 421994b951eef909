/*
 * Downloads a team's roster and keeps its fields and entries, sorted on creation by a default
 * field. downloadTeamRoster hands the reply to parseFromJson, which needs both a Fields and a
 * Roster array and then sorts by getDefaultSortField. Callers can re-sort later with sort.
 */
package com.quavazo.mynews360.mtsapi;

import com.quavazo.mynews360.logic.Api;
import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.PortalSettings;
import com.quavazo.mynews360.logic.Utils;
import com.quavazo.mynews360.mtslogic.RosterEntry;
import com.quavazo.mynews360.mtslogic.RosterField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import org.cougaar.util.NaturalOrderComparator;

public class TeamRoster
{
	private static final String MTS_GET_TEAM_ROSTER_PATH = "portal/teams/roster/";
	private static final String TAG = ":TeamRoster:";
	private ArrayList<RosterField> _fields;
	private ArrayList<RosterEntry> _entries;

	private TeamRoster()
	{
		_fields = new ArrayList<>();
		_entries = new ArrayList<>();
	}

	public static TeamRoster downloadTeamRoster(long teamId)
	{
		Api mtsApi = new ApiMts(MTS_GET_TEAM_ROSTER_PATH, false);

		mtsApi.addParam("team_id", Long.toString(teamId));

		JsonObject response = mtsApi.downloadAsJsonObject();

		return parseFromJson(response);
	}

	/**
	 * Returns null on a null reply, on a null field or entry list, or on any exception, which is
	 * logged.
	 */
	private static TeamRoster parseFromJson(JsonObject jsonObj)
	{
		if (jsonObj == null)
		{
			return null;
		}
		try
		{
			ArrayList<RosterField> fields = RosterField.fromJson(jsonObj.getJsonArray("Fields"));
			if (fields == null)
			{
				return null;
			}
			ArrayList<RosterEntry> entries = RosterEntry.fromJson(jsonObj.getJsonArray("Roster"));
			if (entries == null)
			{
				return null;
			}
			TeamRoster roster = new TeamRoster();
			roster._fields = fields;
			roster._entries = entries;
			
			
			roster.sort(roster.getDefaultSortField(), true);
			return roster;
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse jsonObj: " + e.getMessage(), e, false);
		}
		return null;
	}

	/**
	 * Picks the field whose label matches the portal setting, ignoring case, with "Number" as the
	 * default passed to the settings lookup. If no label matches it falls back to the first field,
	 * and it returns null when there are no fields.
	 */
	public RosterField getDefaultSortField()
	{
		if(_fields.size() == 0){
			return null;
		}
		RosterField retField = null;
		
		//Sort by:
		String sortBy = PortalSettings.getUnsortedString((PortalSettings.UnsortedPortalSetting.DEFAULT_ROSTER_SORT.value), "Number");
		
		for (RosterField field : _fields)
		{
			if(field.getLabel().equalsIgnoreCase(sortBy)){
				retField = field;
				break;
			}
		}
		if(retField == null){
			//Select the first one by default.
			retField = _fields.get(0);
		}
		
		return retField;
	}

	/**
	 * Sorts the entries in place, ascending by each entry's value for field in natural numeric
	 * order, so "2" comes before "10". A null field leaves the order unchanged.
	 */
	public void sort(final RosterField field, final boolean fromPortalSettings)
	{
		if(field == null){
			return;
		}
		Collections.sort(_entries, new Comparator<RosterEntry>()
		{

			@Override
			public int compare(RosterEntry entry1, RosterEntry entry2)
			{
				return NaturalOrderComparator.NUMERICAL_ORDER.compare(entry1.getValue(field), entry2.getValue(field));
			}
		});
	}

	/**
	 * Returns the live list, so its order reflects the latest sort.
	 */
	public Collection<RosterEntry> getEntries()
	{
		return this._entries;
	}

	public Collection<RosterField> getFields()
	{
		return this._fields;
	}
}
