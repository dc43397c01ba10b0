/*
 * Tests run against a table the harness opens, with Bob and Ann seated once for the class before
 * any test runs. They check three things: that the client lays out a nine-seat table with Bob's
 * seat filled; that a sit button opens the buy-in window, where the slider and the window's round
 * buttons change the amount before the player is seated; and that closing that window gives the
 * seat back. Each test checks both the screen and the line the client is expected to send.
 */
package com.nordafen.leonpoker.table;

import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.node.Seat;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.windows.CashDeck;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TableSitTest extends TableHarness {
    static Peer bob, ann;

    @BeforeClass
    public static void players() throws Exception {
        bob = new Peer("Bob").sit(1, 3, 2500);
        ann = new Peer("Ann").sit(2, 1, 4000);
    }

    @Test
    public void openTableFromTheList() {
        openTable("Istanbul");
        // Istanbul is expected to go out as table 1, the same table number Bob and Ann were seated
        // at.
        waitForServer(me() + " masaya_otur==1");
        assertTrue(onRender(() -> {
            Seat bobs = table().seats[3];
            // Seat 3 is Bob's, so it must show no sit button, while the free seat 0 must still
            // offer one.
            return table().seats.length == 9 && bobs.getPlayer().getName().equals("Bob") && bobs.getPlayer().getChips() == 2500
                    && shown("Bob") != null && table().getDealer().hasParent() && sitButton(0) != null && sitButton(3) == null;
        }));
    }

    @Test
    public void sitDownWithABuyIn() {
        openTable("Istanbul");
        run(() -> click(sitButton(5)));
        waitForServer(me() + " masa_vezne==5");
        waitFor("the buy-in window", () -> find(CashDeck.class) != null);
        assertTrue(shows(text("your_account_balance", "$10,000")));
        assertTrue(shows("2K") && shows("10K") && shows("$2,000"));
        run(() -> touch(find(Slider.class)));
        // The buy-in window is expected to open at $2,000 with a 2K to 10K range, and one touch on
        // the slider is expected to move it to $6,000.
        assertTrue(shows("$6,000"));
        List<CircleIconTextButton> closeDownUp = onRender(() -> all(CircleIconTextButton.class, b -> b.getParent() instanceof CashDeck));
        run(() -> click(closeDownUp.get(2)));
        run(() -> click(closeDownUp.get(2)));
        run(() -> click(closeDownUp.get(1)));
        // After two taps on the third round button and one on the second, the amount must read
        // $6,100, a net change of +100 from the $6,000 set by the slider.
        assertTrue(shows("$6,100"));
        clickText(text("buy_into_game"));
        // The expected line carries the chosen seat, 5, and the buy-in, 6100.
        waitForServer(me() + " oyuna_otur==5==6100==false==false");
        waitFor("seated at the bottom", () -> {
            Seat mine = Storage.getInstance().getActiveUser().getSeat();
            // Whichever table index the player took, their own seat is expected to be drawn at
            // position 0, at (640, 220).
            return mine == table().seats[5] && mine.getPosition() == 0 && mine.getX() == 640 && mine.getY() == 220
                    && mine.getPlayer().getChips() == 6100 && find(CashDeck.class) == null;
        });
    }

    @Test
    public void closeTheBuyInWindow() {
        openTable("Ankara");
        run(() -> click(sitButton(2)));
        waitFor("the buy-in window", () -> find(CashDeck.class) != null);
        // The window's first CircleIconTextButton child is tapped. The client is then expected to
        // send oyundan_kalk and leave the active user with no seat.
        run(() -> click(find(CashDeck.class).getChildren().select(a -> a instanceof CircleIconTextButton).iterator().next()));
        waitForServer(me() + " oyundan_kalk");
        waitFor("the window closed", () -> find(CashDeck.class) == null);
        assertNull(onRender(() -> Storage.getInstance().getActiveUser().getSeat()));
    }
}
