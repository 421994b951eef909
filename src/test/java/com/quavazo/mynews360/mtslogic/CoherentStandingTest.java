/*
 * Checks how a PortalStanding parsed from JSON becomes the text the standing screens use. Setup
 * starts a local HTTP server that answers the portal's sports list, points ApiMts at it and loads
 * the sports. The sport part of the description comes from that list by sport id. A standing with
 * no record fields is not parsed at all.
 */
package com.quavazo.mynews360.mtslogic;

import static org.junit.Assert.*;

import com.quavazo.mynews360.logic.ApiMts;
import com.quavazo.mynews360.mtsapi.PortalStanding;
import com.quavazo.mynews360.mtsapi.Sport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A league standing as the MTS screens show it: the records, and the sport's description. */
@RunWith(RobolectricTestRunner.class)
public class CoherentStandingTest {
    private HttpServer server;

    @Before
    public void sportsOfThePortal() throws Exception {
        // the portal's sports list, which the standings' sports are looked up in
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/portal/sports/list/", exchange -> {
            // Both entries share id 2 and differ only in Gender, so Boys or Girls must come from
            // the standing's own Men and Women flags.
            byte[] body = ("[{\"Id\":2,\"Name\":\"Basketball\",\"InternalName\":\"basketball\",\"Gender\":1,\"IsDefault\":true},"
                    + "{\"Id\":2,\"Name\":\"Basketball\",\"InternalName\":\"basketball\",\"Gender\":2,\"IsDefault\":false}]")
                    .getBytes(StandardCharsets.UTF_8);
            // The body length must be sent before the body is written, and closing the stream ends
            // the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ApiMts.initialize("http://localhost:" + server.getAddress().getPort() + "/", "1");
        // initialize reports whether the list loaded. Without it, the sport lookups in the tests
        // have nothing to match.
        assertTrue(Sport.initialize());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Every call builds a league record of 5-2-1 and an overall record of 12-4-0; only the gender
     * flags change.
     */
    private static PortalStanding standing(boolean men, boolean women) throws Exception {
        return PortalStanding.parse(new JSONObject("{\"Name\":\"Central Eagles\",\"LeagueId\":7,\"SportId\":2,\"LevelId\":1,"
                + "\"Men\":" + men + ",\"Women\":" + women + ","
                + "\"LeagueWin\":5,\"LeagueLoss\":2,\"LeagueTie\":1,\"AllWin\":12,\"AllLoss\":4,\"AllTie\":0}"));
    }

    @Test
    public void theStandingShowsItsRecordsAndTheSportsDescription() throws Exception {
        CoherentStanding standing = new CoherentStanding(standing(false, true), "Mountain League");

        // Each record joins win, loss and tie with dashes: 5, 2 and 1 give 5-2-1.
        assertEquals("5-2-1", standing.getLeageScore());
        assertEquals("12-4-0", standing.getOverAllScore());
        // Women true gives Girls before the sport's name; Men true, checked below, gives Boys.
        assertEquals("Girls Basketball", standing.getFilterDesc());
        assertEquals("Mountain League", standing.getLeagueName());
        assertEquals("Central Eagles", standing.getTeamName());
        assertEquals("Boys Basketball", new CoherentStanding(standing(true, false), "Mountain League").getFilterDesc());
    }

    @Test
    public void aStandingMissingItsRecordIsNotParsed() throws Exception {
        // Men and Women are present but every League and All count is missing, so parse returns
        // null instead of a standing with empty records.
        assertNull(PortalStanding.parse(new JSONObject("{\"Name\":\"Central Eagles\",\"LeagueId\":7,\"SportId\":2,\"LevelId\":1,\"Men\":true,\"Women\":false}")));
    }
}
