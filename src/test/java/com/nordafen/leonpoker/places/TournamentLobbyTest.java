/*
 * Tests the lobby of the tournament casino, casino 4, with players seated once per class at tables
 * 41 and 42. The tests cover the chip ranking and its reload, watching a player's table, the back
 * button, and a tournament result pushed by the server, which is read back from the labels drawn
 * on the render thread.
 */
package com.nordafen.leonpoker.places;

import com.nordafen.leonpoker.node.PlayerListItem;
import com.nordafen.leonpoker.stubs.StandInServer;
import com.nordafen.leonpoker.windows.TournamentResult;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The tournament casino's lobby, the tournament result and the tournament wait */
public class TournamentLobbyTest extends PlacesHarness {
    /**
     * Kept for their avatars, which the result line below passes on.
     */
    private static StandInServer.Player ayla, berk, cem;

    @BeforeClass
    public static void seatPlayers() throws Exception {
        ayla = seatOther("Ayla", 4, 41, 0, 4000);
        berk = seatOther("Berk", 4, 41, 1, 6000);
        cem = seatOther("Cem", 4, 42, 0, 5000);
    }

    @Test
    public void theRankingListsThePlayersByChipsAndReloads() throws Exception {
        lobbyOf(4);
        // The ranking is by chips, descending: Berk 6000, Cem 5000, Ayla 4000.
        waitFor("the ranking", () -> rows(PlayerListItem.class).equals(Arrays.asList(
                Arrays.asList("1", "Berk", "$6,000"), Arrays.asList("2", "Cem", "$5,000"), Arrays.asList("3", "Ayla", "$4,000"))));
        long asked = count("turnuva_online");
        // Dora's 8000 puts her first after the reload, and the ranking grows to four rows.
        seatOther("Dora", 4, 42, 1, 8000);
        clickIcon("reload_icon");
        waitFor("the reloaded ranking", () -> names(PlayerListItem.class).equals(Arrays.asList("1", "2", "3", "4"))
                && rows(PlayerListItem.class).get(0).equals(Arrays.asList("1", "Dora", "$8,000")));
        // The reload must send exactly one more ranking request.
        assertEquals(asked + 1, count("turnuva_online"));
    }

    @Test
    public void tappingAPlayerWatchesItsTable() {
        lobbyOf(4);
        clickText("Cem");
        // Cem sits at table 42, so tapping the name sends that table id.
        sent("masaya_otur==42");
        waitForTable(42);
        assertEquals(42, server.player(me()).tableId());
    }

    @Test
    public void backGoesToTheDefaultCasino() {
        lobbyOf(4);
        clickIcon("back_icon");
        // The casino request carries no casino id, and the lobby reached is casino 1.
        waitForServer("Casino by=" + me());
        waitFor("the Hold'em lobby", () -> casinoId() == 1 && shown(text("play_now")) != null);
    }

    @Test
    public void theTournamentResultShowsTheTopThreeAndClosesToTheDefaultCasino() {
        lobbyOf(4);
        serverSays("<r sonuc=\"t_bitti\" tr1r=\"" + berk.avatar + "\" tr1i=\"Berk\" tr1p=\"12000\" tr2r=\"" + cem.avatar + "\" tr2i=\"Cem\" tr2p=\"3000\" tr3r=\""
                + ayla.avatar + "\" tr3i=\"Ayla\" tr3p=\"1000\"/>");
        waitFor("the result", () -> find(TournamentResult.class) != null);
        // All six labels come out as one row, because the result window is a single group: name
        // and prize for first, second and third place in turn.
        assertEquals(Arrays.asList(Arrays.asList("Berk", "$12,000", "Cem", "$3,000", "Ayla", "$1,000")), onRender(() -> rows(TournamentResult.class)));
        // Counted before closing, so the close must cause exactly one more default-casino request.
        long calls = server.log().stream().filter(("Casino by=" + me())::equals).count();
        clickIcon("close_icon");
        waitFor("the Hold'em lobby", () -> casinoId() == 1 && shown(text("play_now")) != null);
        assertEquals(calls + 1, server.log().stream().filter(("Casino by=" + me())::equals).count());
    }

    @Test
    public void theTournamentWaitIsShown() {
        lobbyOf(4);
        serverSays("<r sonuc=\"turnuva_bekle\"/>");
        waitFor("the wait notification", () -> shown(text("tournament_wait")) != null);
    }
}
