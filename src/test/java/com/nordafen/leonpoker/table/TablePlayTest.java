package com.nordafen.leonpoker.table;

import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.action.ActionGroup;
import com.nordafen.leonpoker.ui.CircleBaseButton;
import com.nordafen.leonpoker.windows.ChatWindow;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * This client at seat 5 beside Bob at seat 3, with sounds recorded from the start.
 */
public class TablePlayTest extends TableHarness {
    static Peer bob;

    @BeforeClass
    public static void seated() throws Exception {
        recordSounds();
        bob = besideBob();
    }

    /** A new hand: this client is dealer and small blind at seat 5, Bob big blind at seat 3, this client to act */
    static void deal() {
        // Clears whatever hand an earlier test left before dealing.
        flow("<r sonuc=\"oyun_temizle\"/>");
        // Blinds from 2000 and 2500: this client's 50 leaves 1950, Bob's 100 leaves 2400.
        flow("<r sonuc=\"kart_dagit\" sira=\"5\" dealer=\"5\" bahis=\"100\" gor=\"100\" rest=\"1950\"><p id=\"ME\" yer=\"5\" para=\"1950\" bahis=\"50\" k1=\"12\" k2=\"25\"/>"
                + "<p id=\"" + bob.player.id + "\" yer=\"3\" para=\"2400\" bahis=\"100\"/></r>");
        myTurn();
    }

    /** The action is sent, and shown with its chip label, its sound and its dealer-chat line */
    static void acted(int from, String sent, String chip, String sound, String chat) throws Exception {
        waitForServer(from, me() + " " + sent);
        waitFor(chip + " by my seat", () -> chip.equals(chip(5)));
        // Exactly one line from this client since from: an action sent twice fails here.
        assertEquals(1, server.log().subList(from, server.log().size()).stream().filter(l -> l.startsWith(me() + " ")).count());
        assertTrue(sounds.contains(sound));
        String name = onRender(() -> table().seats[5].getPlayer().getName());
        assertTrue(onRender(() -> dealerChat().contains(name + " " + chat)));
    }

    @Test
    public void playATurn() throws Exception {
        deal();
        int from = server.log().size();
        sounds.clear();
        tap(text("action_fold"));
        // The blind of 50 stays in as the folded bet.
        acted(from, "pas==", "FOLD 50", Audio.FOLD, "folds.");

        deal();
        from = server.log().size();
        tap(text("action_call"));
        // 50 more is sent; the chip shows the 100 in all.
        acted(from, "gor==50", "CALL 100", Audio.CALL, "calls $100.");

        // Bob checks and the flop is dealt; this client is first to act
        flow("<r sonuc=\"gor_dedi\" yer=\"3\" bahis=\"0\" para=\"2400\" tip=\"1\" sira=\"5\" gor=\"0\" rest=\"1900\" pot=\"3_dagit\" pot1=\"0\" pot2=\"14\" pot3=\"30\" pottutar1=\"200\"/>");
        from = server.log().size();
        tap(text("action_check"));
        acted(from, "gor==0", "CHECK", Audio.CHECK, "checks.");

        // Bob bets 200 on the flop.
        bob.act("gor==200");
        tap(text("action_raise"));
        assertTrue(shows(text("action_confirm")) && shows("300") && shows("700") && shows("1.2K") && shows("1.5K"));
        run(() -> touch(find(NineSlice.class, n -> n.getParent() instanceof ActionGroup.RaiseAction && n.getListeners().size > 0)));
        assertTrue(shows("730"));
        List<CircleBaseButton> upDown = raiseUpDown();
        // One step up and two down take 730 to 630.
        run(() -> touch(upDown.get(0)));
        run(() -> touch(upDown.get(1)));
        run(() -> touch(upDown.get(1)));
        assertTrue(shows("630"));
        from = server.log().size();
        tap(text("action_confirm"));
        // Nothing is in yet on this street, so the raise to 630 sends all 630.
        acted(from, "gor==630", "RAISE 630", Audio.RAISE, "raises to $630.");

        bob.act("gor==1000");
        from = server.log().size();
        tap(text("action_all"));
        // Of 1950, the 50 called and the 630 raised leave 1270, all sent; the chip shows 630+1270
        // = 1.9K.
        acted(from, "gor==1270", "ALLIN 1.9K", Audio.ALLIN, "goes all in.");
    }

    static List<CircleBaseButton> raiseUpDown() {
        return onRender(() -> all(CircleBaseButton.class, b -> b.getParent() instanceof ActionGroup.RaiseAction.RaiseLabel));
    }

    /** The raise goes no lower than the minimum raise, with this client's small blind in the pot */
    @Test
    public void raiseDownStopsAtTheMinimum() throws Exception {
        deal();
        tap(text("action_raise"));
        // The second button steps down; the first steps up.
        CircleBaseButton down = raiseUpDown().get(1);
        run(() -> touch(down));
        assertTrue(shows("250"));
        int from = server.log().size();
        tap(text("action_confirm"));
        // A raise to 250 with the small blind of 50 already in sends 200.
        acted(from, "gor==200", "RAISE 250", Audio.RAISE, "raises to $250.");
    }

    /** At a table of small blinds (2/4), this client's raise of a few chips */
    @Test
    public void raiseOfAFewChips() throws Exception {
        // Small blind 2, big blind 4.
        setUp(2);
        try {
            flow("<r sonuc=\"kart_dagit\" sira=\"5\" dealer=\"5\" bahis=\"4\" gor=\"4\" rest=\"12\"><p id=\"ME\" yer=\"5\" para=\"12\" bahis=\"2\" k1=\"12\" k2=\"25\"/>"
                    + "<p id=\"" + bob.player.id + "\" yer=\"3\" para=\"2400\" bahis=\"4\"/></r>");
            myTurn();
            tap(text("action_raise"));
            run(() -> touch(find(NineSlice.class, n -> n.getParent() instanceof ActionGroup.RaiseAction && n.getListeners().size > 0)));
            int from = server.log().size();
            tap(text("action_confirm"));
            // This client, with 2 in and 12 behind, sends 9 and stands at 11.
            acted(from, "gor==9", "RAISE 11", Audio.RAISE, "raises to $11.");
        } finally {
            // Puts the small blind of 50 back for the other tests, even when this one fails.
            setUp(50);
        }
    }

    /** The table joined again, its small blind as given, this client at seat 5 and Bob at seat 3 */
    static void setUp(int smallBlind) {
        // Taken first so the wait can tell the rebuilt scene from the old one.
        Object before = onRender(() -> table());
        flow("<r sonuc=\"masa_kur\" id=\"1\" kisi_sayisi=\"9\" hiz=\"false\" doviz=\"USD\" takim=\"false\" limit=\"9\" minimum=\"" + smallBlind + "\" de=\"5\" masa_isim=\"Istanbul\">"
                + "<p id=\"" + bob.player.id + "\" isim=\"Bob\" yer=\"3\" para=\"2400\"/><p id=\"ME\" isim=\"Me\" yer=\"5\" para=\"1950\"/></r>");
        int me = me();
        waitFor("the table again", () -> table() != before && seatOf(me) == table().seats[5]);
    }

    /** With the chat open, the back key opens the table menu, then closes both, and the action buttons stay on the table */
    @Test
    public void backKeyClosesTheMenuAndTheChat() {
        run(() -> touch(sprite("chat_button")));
        waitFor("the chat window", () -> find(ChatWindow.class) != null);
        // The first back opens the menu over the chat; the second closes both.
        pressBack();
        assertTrue(shows(text("exit_to_lobby")));
        pressBack();
        assertTrue(onRender(() -> shown(text("exit_to_lobby")) == null && find(ChatWindow.class) == null));
        // A new hand still reaches this client's action buttons.
        deal();
    }
}
