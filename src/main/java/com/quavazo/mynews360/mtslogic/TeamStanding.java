package com.quavazo.mynews360.mtslogic;

import com.quavazo.mynews360.mtsapi.Standing;

/**
 *	a followed team's standing
 */
public class TeamStanding extends Standing {
}
