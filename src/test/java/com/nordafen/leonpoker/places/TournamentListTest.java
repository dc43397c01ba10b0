package com.nordafen.leonpoker.places;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.node.TournamentListItem;
import com.nordafen.leonpoker.windows.TournamentList;
import com.nordafen.leonpoker.windows.TournamentRegister;
import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tournaments, reached through the lobby's tournament button */
public class TournamentListTest extends PlacesHarness {

    /** Opens the tournament list and waits for the rows of its fresh answer (the list is kept between lobbies) */
    private static void openTournaments() {
        // Collects every actor under the list window before it is opened; the deque is popped from
        // the front and filled at the back, so the walk goes level by level.
        Set<Actor> old = onRender(() -> {
            Set<Actor> rows = new HashSet<Actor>();
            Deque<Actor> todo = new ArrayDeque<Actor>(Collections.singleton(TournamentList.getInstance()));
            while (!todo.isEmpty()) {
                Actor actor = todo.pop();
                rows.add(actor);
                if (actor instanceof Group)
                    for (Actor child : ((Group) actor).getChildren())
                        todo.add(child);
            }
            return rows;
        });
        clickText(text("tournament"));
        waitForServer("Tournament by=" + me());
        // Exactly three rows absent from the snapshot means the fresh answer has been drawn, not
        // the rows left from an earlier lobby.
        waitFor("the tournament rows", () -> all(TournamentListItem.class, r -> !old.contains(r)).size() == 3);
    }

    /**
     * Formats with the game's USD format, so the text matches the balance the lobby shows.
     */
    private static String chips(long amount) {
        return Currency.USD.decimalFormat.format(amount);
    }

    @Test
    public void registerTakesTheFeeAndLeaveGivesItBack() {
        lobbyOf(1);
        // Read before opening the list, so the fee is checked against it; for example, a balance
        // of 5000 must become 4000.
        long balance = server.player(me()).balance;
        openTournaments();
        // Index 4 is the fifth label of the first row, which holds its status button.
        assertEquals(text("tournamnet_status_ready"), onRender(() -> rows(TournamentListItem.class)).get(0).get(4));
        clickText(text("tournamnet_status_ready"));
        waitFor("the register window", () -> find(TournamentRegister.class) != null);
        clickText(text("join_now"));
        waitForServer("Tournament Join id=1 by=" + me());
        waitFor("the success message", () -> shown(text("succesfuly")) != null);
        // After a join the client asks for its balance again, which is how the lower amount
        // reaches the screen.
        sent("para_guncelle");
        waitFor("the balance less the fee", () -> shown(chips(balance - 1000)) != null);
        assertEquals(balance - 1000, server.player(me()).balance);

        clickText(text("tournamnet_status_cancel"));
        waitFor("the leave question", () -> shown(text("leave_torurnamnet")) != null);
        clickIcon("accept_icon");
        waitForServer("Tournament Leave id=1 by=" + me());
        // Waits for both the refunded balance and the ready status, so the leave is fully applied
        // before the server balance is checked.
        waitFor("the balance with the fee back", () -> shown(chips(balance)) != null && shown(text("tournamnet_status_ready")) != null);
        assertEquals(balance, server.player(me()).balance);
    }

    @Test
    public void aRefusedRegistrationShowsAnErrorAndTakesNothing() {
        lobbyOf(1);
        long balance = server.player(me()).balance;
        // Counts balance requests so far; a refused join must add none.
        long asked = count("para_guncelle");
        // 500 is below the fee of 1000, so the server refuses the join; the finally block restores
        // the real balance for later tests.
        server.player(me()).balance = 500;
        try {
            openTournaments();
            clickText(text("tournamnet_status_ready"));
            clickText(text("join_now"));
            waitForServer("Tournament Join id=1 by=" + me());
            waitFor("the error message", () -> shown(text("an_error")) != null);
            // Lets any late request arrive before counting, so a stray balance refresh would be
            // caught.
            settle();
            assertEquals(asked, count("para_guncelle"));
            assertEquals(500, server.player(me()).balance);
        } finally {
            server.player(me()).balance = balance;
        }
    }

    @Test
    public void aRunningTournamentOpensItsCasinoLobby() {
        lobbyOf(1);
        openTournaments();
        clickText(text("tournamnet_status_playing"));
        waitForServer("Casino casinoId=4 by=" + me());
        sent("turnuva_online");
        // The player-name header shows that the tournament lobby has replaced the Hold'em one.
        waitFor("the tournament lobby", () -> casinoId() == 4 && shown("PLAYER NAME") != null);
        assertTrue(onRender(() -> Storage.getInstance().getConnectedCasino().type.equals(CasinoModel.TOURNAMENT)));
    }
}
