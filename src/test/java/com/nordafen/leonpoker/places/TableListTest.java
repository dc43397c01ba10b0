/*
 * Tests the Hold'em table list in casino 1 with the tables filled once per class. It also covers
 * the move from a casino of another kind, the Sit and Go list of casino 3, and the casino chooser
 * with its failure path. Each test starts from a fresh lobby through lobbyOf, clicks by localized
 * text, and waits for what the server logged and for the rows the render thread has built.
 */
package com.nordafen.leonpoker.places;

import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.CasinoListItem;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.windows.ChooseCasino;
import com.nordafen.leonpoker.windows.TableList;
import com.nordafen.leonpoker.windows.TableListSitngo;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Texas Hold'em, the table list and its filter, choosing a casino, and the Sit and Go table list */
public class TableListTest extends PlacesHarness {

    /**
     * Runs once before any test of the class, so the row counts below include these six players in
     * every test.
     */
    @BeforeClass
    public static void seatOthers() throws Exception {
        // Ankara (blind 100, pot table) full with five players, Istanbul (blind 50) with one; Private Table and Izmir empty
        for (int seat = 0; seat < 5; seat++)
            seatOther("Ank" + seat, 1, 2, seat, 4000);
        seatOther("Ist", 1, 1, 3, 2000);
    }

    private static void openTableList() {
        clickText(text("texas_holdem"));
        sent("masa_liste==0");
        // Waits until at least one row exists, so the rows read afterwards come from the list
        // answer.
        waitFor("the table rows", () -> !all(TableList.TableListItem.class, r -> true).isEmpty());
    }

    @Test
    public void texasHoldemOpensTheTableListSortedByBlindAndARowOpensItsTable() {
        lobbyOf(1);
        openTableList();
        // empty tables are hidden at first; the rest from the highest blind down
        assertEquals(Arrays.asList(Arrays.asList("Ankara", "100 / 200", "4K / 160K", "5 / 5"), Arrays.asList("Istanbul", "50 / 100", "2K / 80K", "1 / 9")),
                onRender(() -> rows(TableList.TableListItem.class)));
        // Istanbul is table 1, where "Ist" was seated, so the row sends that id.
        clickText("Istanbul");
        sent("masaya_otur==1");
        waitForTable(1);
    }

    @Test
    public void texasHoldemInAnotherKindOfCasinoMovesToAHoldemCasino() {
        // Casino 2 is not of the Hold'em type, so the button asks the API for a Hold'em casino and
        // lands in casino 1.
        lobbyOf(2);
        clickText(text("texas_holdem"));
        waitForServer("Casino type=HOLDEM by=" + me());
        // Also waits for the play-now text, so the lobby is built before the casino id is checked
        // on the server.
        waitFor("the Hold'em lobby", () -> casinoId() == 1 && shown(text("play_now")) != null);
        assertEquals(1, server.player(me()).casinoId);
    }

    /**
     * Trace: hiding full tables drops Ankara, leaving Istanbul; toggling the empty option adds
     * Private Table and Izmir; the 10/20 blind leaves Izmir; pot tables leave nothing, because
     * Ankara, the only pot table, is full; and showing full tables brings Ankara back.
     */
    @Test
    public void theFilterHidesFullAndEmptyTablesAndKeepsTheChosenBlind() {
        lobbyOf(1);
        openTableList();
        clickIcon("filter_icon");
        clickText(text("hide_full"));
        waitFor("full tables hidden", () -> names(TableList.TableListItem.class).equals(Arrays.asList("Istanbul")));
        clickText(text("hide_empty"));
        waitFor("empty tables shown", () -> names(TableList.TableListItem.class).equals(Arrays.asList("Istanbul", "Private Table", "Izmir")));
        // Builds the blind label with the same formatter as the game, so the text matches whatever
        // it renders.
        clickText(Chips.shortFormat(10) + " / " + Chips.shortFormat(20));
        waitFor("the 10 blind only", () -> names(TableList.TableListItem.class).equals(Arrays.asList("Izmir")));
        clickText(text("pot_tables"));
        waitFor("no pot table that is not full", () -> names(TableList.TableListItem.class).isEmpty());
        clickText(text("hide_full"));
        waitFor("the full pot table", () -> names(TableList.TableListItem.class).equals(Arrays.asList("Ankara")));
    }

    @Test
    public void texasHoldemInASitAndGoCasinoOpensItsTableList() {
        lobbyOf(3);
        clickText(text("texas_holdem"));
        // The Sit and Go list request carries no "==0" part, unlike the Hold'em one.
        sent("masa_liste");
        waitFor("the Sit and Go rows", () -> names(TableListSitngo.TableListItem.class).equals(Arrays.asList("Sit and Go 1", "Sit and Go 2")));
        clickText("Sit and Go 2");
        sent("masaya_otur==32");
        waitForTable(32);
        assertEquals(3, casinoId());
    }

    @Test
    public void chooseCasinoListsTheCasinosAndMovesToTheChosenOne() {
        lobbyOf(1);
        clickText(text("choose_casino"));
        waitForServer("Casino List by=" + me());
        waitFor("the casino rows", () -> names(CasinoListItem.class).equals(Arrays.asList("Texas Hold'em", "VIP Salon", "Sit and Go", "Tournament", "Hold'em Express")));
        clickText("Hold'em Express");
        waitForServer("Casino casinoId=5 by=" + me());
        waitFor("the lobby of Hold'em Express", () -> casinoId() == 5 && shown(text("play_now")) != null);
        assertEquals(5, server.player(me()).casinoId);
    }

    @Test
    public void aFailedCasinoListShowsAnErrorAndNoSpinner() {
        lobbyOf(1);
        // Fails only API calls that list casinos; the finally block clears the predicate so later
        // tests reach the server.
        unreachable = c -> c.contains("q=List") && c.contains("m=Casino");
        try {
            clickText(text("choose_casino"));
            waitFor("the error message", () -> shown(text("an_error")) != null);
            // Checks that the chooser drops its spinner once the call has failed.
            assertNull(onRender(() -> find(Loading.class, l -> l.getParent() instanceof ChooseCasino)));
        } finally {
            unreachable = null;
        }
    }
}
