/*
 * Tests the lobby's play-now button: within the casino that has room it seats the player at table
 * 1, and when the casino is full it follows the server to table 1 of casino 1.
 */
package com.nordafen.leonpoker.places;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Play now */
public class PlayNowTest extends PlacesHarness {

    @Test
    public void playNowOpensATableOfThisCasino() {
        lobbyOf(1);
        clickText(text("play_now"));
        sent("hemen_oyna");
        waitForTable(1);
        assertEquals(1, server.player(me()).tableId());
        assertEquals(1, casinoId());
    }

    @Test
    public void playNowWithNoRoomHereMovesToTheSuggestedTableOfAnotherCasino() throws Exception {
        // Hold'em Express has one table, for one player, and someone sits there
        seatOther("Bursali", 5, 51, 0, 2000);
        lobbyOf(5);
        clickText(text("play_now"));
        sent("hemen_oyna");
        // After the no-room answer, the client asks the API for casino 1 and then sends the table
        // request on the new casino's socket.
        waitForServer("Casino casinoId=1 by=" + me());
        sent("hemen_oyna_masa==1");
        waitForTable(1);
        assertEquals(1, casinoId());
        assertEquals(1, server.player(me()).tableId());
    }
}
