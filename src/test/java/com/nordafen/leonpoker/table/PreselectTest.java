package com.nordafen.leonpoker.table;

import com.nordafen.leonpoker.ui.ActionButtonCheck;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Three at the table: Bob at seat 3, Cem at seat 4, this client at seat 5; each acts after the one before */
public class PreselectTest extends TableHarness {
    /**
     * Seated once for the whole class, so each test finds the hand the one before left and deals a
     * fresh one.
     */
    static Peer bob, cem;

    @BeforeClass
    public static void seated() throws Exception {
        bob = new Peer("Bob").sit(1, 3, 2500);
        cem = new Peer("Cem").sit(1, 4, 2500);
        openTable("Istanbul");
        sitDown(5);
    }

    /** The last hand won by Bob, then a new hand: Bob small blind, Cem big blind, the one at seat sira to act */
    static void deal(int sira) {
        // Closes whatever hand the last test left: Bob wins, the table clears, then the deal.
        flow("<r sonuc=\"oyun_kazan\" pas=\"e\" yer=\"3\" pot=\"0\" para=\"0\" oyuncupara=\"2450\"/>");
        flow("<r sonuc=\"oyun_temizle\"/>");
        // Blinds from 2500 each: Bob's 50 leaves 2450, Cem's 100 leaves 2400. flow puts this
        // client's id in place of ME.
        flow("<r sonuc=\"kart_dagit\" sira=\"" + sira + "\" dealer=\"5\" bahis=\"100\" gor=\"100\" rest=\"2000\"><p id=\"ME\" yer=\"5\" para=\"2000\" bahis=\"0\" k1=\"12\" k2=\"25\"/>"
                + "<p id=\"" + bob.player.id + "\" yer=\"3\" para=\"2450\" bahis=\"50\"/><p id=\"" + cem.player.id + "\" yer=\"4\" para=\"2400\" bahis=\"100\"/></r>");
    }

    @Test
    public void preselectWhileOthersAct() {
        deal(3);
        tap(text("action_call_any"));
        // Fold replaces call any: only one pre-selection holds at a time.
        tap(text("action_fold"));
        assertFalse(onRender(() -> ((ActionButtonCheck) shown(text("action_call_any")).getParent()).isSelected()));
        bob.act("gor==50");
        // Counted after Bob, so only what this client sends once Cem has acted is matched; the
        // fold goes out without a tap.
        int from = server.log().size();
        cem.act("gor==0");
        waitForServer(from, me() + " pas==");
        waitFor("my fold shown", () -> String.valueOf(chip(5)).startsWith("FOLD"));
        assertNull(onRender(() -> shown(text("action_fold"))));
    }

    /** A call amount pre-selected in an earlier betting round is not the one of a later round */
    @Test
    public void preselectedCallAfterALargerOneEarlier() {
        deal(5);
        myTurn();
        tap(text("action_call"));
        waitForServer(me() + " gor==100");
        // Bob 50+950 and Cem 100+900 both reach 1000; this client, 100 in, calls the 900 missing.
        bob.act("gor==950");
        cem.act("gor==900");
        myTurn();
        tap(text("action_call"));
        waitForServer(me() + " gor==900");
        // The flop, pot 3 × 1000 = 3000, Bob first to act.
        flow("<r sonuc=\"gor_dedi\" sira=\"3\" gor=\"0\" rest=\"1450\" pot=\"3_dagit\" pot1=\"0\" pot2=\"14\" pot3=\"30\" pottutar1=\"3000\"/>");
        waitFor("the flop", () -> shown(text("action_check")) != null);
        bob.act("gor==100");
        waitFor("Bob's bet", () -> "RAISE 100".equals(chip(3)));
        tap(text("action_call"));
        int from = server.log().size();
        cem.act("gor==100");
        waitForServer(from, me() + " gor==100");
        assertTrue(onRender(() -> "CALL 100".equals(chip(5))));
    }

    /** A pre-selected call, or call any, after a call of this client's own sends only what is missing, hand after hand */
    @Test
    public void preselectedCallWithMyBetInThePot() {
        // Each row: the pre-select, then Bob's and Cem's added amounts. Bob 50+450=500, Cem
        // 100+400=500, so this client, 100 in, sends 400.
        for (String[] each : new String[][]{{"action_call_any", "450", "400"}, {"action_call", "250", "200"}}) {
            deal(5);
            myTurn();
            int from = server.log().size();
            tap(text("action_call"));
            waitForServer(from, me() + " gor==100");
            bob.act("gor==" + each[1]);
            tap(text(each[0]));
            from = server.log().size();
            cem.act("gor==" + each[2]);
            waitForServer(from, me() + " gor==" + each[2]);
        }
    }

    /** A pre-selected call is dropped when a raise makes the amount to call larger */
    @Test
    public void preselectedCallDroppedOnARaise() {
        deal(3);
        tap(text("action_call"));
        // Bob's 50+250=300 turns the pre-selected call of 100 into one of 300.
        bob.act("gor==250");
        waitFor("Bob's raise", () -> "RAISE 300".equals(chip(3)));
        assertFalse(onRender(() -> ((ActionButtonCheck) shown(text("action_call")).getParent()).isSelected()));
        int from = server.log().size();
        cem.act("gor==200");
        myTurn();
        // The dropped call is not sent when the turn comes.
        assertFalse(server.log().subList(from, server.log().size()).contains(me() + " gor==300"));
    }
}
