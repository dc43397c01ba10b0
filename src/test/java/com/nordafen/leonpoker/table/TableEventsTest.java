/*
 * Checks how the table scene renders lines that the harness sends as if from the game server, with
 * Bob at seat 3 and this client at seat 5. Helpers build those lines: `card` turns names such as
 * "Ah" into ids, `deal` and `street` build hands and streets, and `cards` and `label` read the
 * scene back. Each test then waits on the render thread until the scene matches. Sound recording
 * is installed before seating, so the shared `sounds` list sees every sound played.
 */
package com.nordafen.leonpoker.table;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.game.Card;
import com.nordafen.leonpoker.game.HandValueType;
import com.nordafen.leonpoker.node.Board;
import com.nordafen.leonpoker.node.WinnerHand;
import com.nordafen.leonpoker.node.action.Pot;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** What the table shows from the server: Bob at seat 3, this client at seat 5 */
public class TableEventsTest extends TableHarness {
    static Peer bob;

    @BeforeClass
    public static void seated() throws Exception {
        recordSounds();
        bob = besideBob();
    }

    /** The id of a card such as "Ah" */
    static int card(String name) {
        // The id is the rank index plus 13 times the suit index, suits in the order d, c, h, s.
        // For example, "Ad" is 12 + 0 = 12, "Ac" is 12 + 13 = 25, and "Kd" is 11.
        return "23456789TJQKA".indexOf(name.charAt(0)) + 13 * "dchs".indexOf(name.charAt(1));
    }

    /** Deals this client the two cards: Bob dealer and small blind, this client big blind */
    static void deal(String first, String second) {
        // Seat 3 is to act, so after the deal Bob acts first. The two cards of this client go in
        // k1 and k2.
        flow("<r sonuc=\"kart_dagit\" sira=\"3\" dealer=\"3\" bahis=\"100\" gor=\"100\" rest=\"2450\"><p id=\"" + bob.player.id + "\" yer=\"3\" para=\"2450\" bahis=\"50\"/>"
                + "<p id=\"ME\" yer=\"5\" para=\"1900\" bahis=\"100\" k1=\"" + card(first) + "\" k2=\"" + card(second) + "\"/></r>");
    }

    /** Bob checks, and the next street: the flop (3: three cards), the turn (4) or the river (5) */
    static void street(int n, String... cards) {
        // The pot total sent is always 200, and the street number picks the "n_dagit" pot value.
        StringBuilder line = new StringBuilder("<r sonuc=\"gor_dedi\" yer=\"3\" bahis=\"0\" para=\"2400\" tip=\"1\" sira=\"3\" gor=\"0\" rest=\"2400\" pot=\"" + n + "_dagit\" pottutar1=\"200\"");
        // Flop cards fill pot1 to pot3, and a turn or river card fills pot4 or pot5. For example,
        // `street(4, "Kd")` appends pot4="11".
        int first = n == 3 ? 1 : n;
        for (String each : cards)
            line.append(" pot").append(first++).append("=\"").append(card(each)).append('"');
        flow(line + "/>");
    }

    /**
     * Ids of every card actor under the holder, in the order `all` finds them.
     */
    static List<Integer> cards(Actor holder) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Card each : all(Card.class, c -> c.isDescendantOf(holder)))
            ids.add(each.id);
        return ids;
    }

    /**
     * Text of the first label under the holder, or null when there is none.
     */
    static String label(Actor holder) {
        Label label = find(Label.class, l -> l.isDescendantOf(holder));
        return label == null ? null : label.getText().toString();
    }

    @Test
    public void tableShowsTheHand() {
        sounds.clear();
        deal("Ad", "Ac");
        // [12, 25] is Ad and Ac from the deal above.
        waitFor("my cards", () -> cards(table().seats[5]).toString().equals("[12, 25]") && table().dealerButtonIndex == 3);
        assertTrue(sounds.contains(Audio.DEAL_CARD));
        street(3, "As", "7c", "2h");
        waitFor("the flop", () -> cards(find(Board.class)).size() == 3);
        waitFor("the pot", () -> find(Pot.class) != null && "200".equals(label(find(Pot.class))));
        street(4, "Kd");
        street(5, "9s");
        waitFor("the turn and river", () -> cards(find(Board.class)).size() == 5);
        assertTrue(sounds.contains(Audio.CARD_OPEN));
        // The winning five given in kk1 to kk5 are Ad, Ac, As, Kd and 9s, three aces, so the
        // three-of-a-kind name must show. The $2,100 comes from oyuncupara, and the wait also
        // expects two cards shown at Bob's seat.
        flow("<r sonuc=\"oyun_kazan\" pot=\"0\" para=\"200\" o4k1=\"" + card("Kc") + "\" o4k2=\"" + card("Qh") + "\"><p yer=\"5\" oyuncupara=\"2100\" kk1=\""
                + card("Ad") + "\" kk2=\"" + card("Ac") + "\" kk3=\"" + card("As") + "\" kk4=\"" + card("Kd") + "\" kk5=\"" + card("9s") + "\"/></r>");
        waitFor("the winner", () -> shown(text("hand_three_of_a_kind")) != null && shown(text("winner")) != null && shown("$2,100") != null
                && cards(table().seats[3]).size() == 2);
        // The table-cleared wait expects this client's balance to become the 8100 given in pYer5.
        flow("<r sonuc=\"oyun_temizle\" sXp5=\"20\" pYer5=\"8100\"/>");
        waitFor("the table cleared", () -> cards(find(Board.class)).isEmpty() && cards(table().seats[5]).isEmpty() && find(WinnerHand.class) == null
                && table().seats[5].getPlayer().getUserBalance(table().getCurrency()) == 8100);
    }

    /** Each hand type, by its name, as the winning five of a hand dealt to this client and the board */
    @Test
    public void winnerShowsTheNameOfEachHand() {
        // Indexed by `HandValueType.getValue()`. Each entry is two hole cards, three flop cards,
        // the turn and the river. For example, index 1 pairs the aces in Ah Ac.
        String[] hands = {"2d 5c 9h Jd Ks 3c 7h", "Ah Ac 4d 8s Tc 2c 3d", "Kh Kd 7c 7s 2h 4c 9d", "9c 9d 9s 3h Qd 2c 5h", "5h 6d 7s 8c 9h 2c Kd",
                "2h 7h 9h Jh Kh 3c 4d", "Qc Qs Qh 4c 4d 2s 8h", "8d 8h 8c 8s 2c 5d Th", "5s 6s 7s 8s 9s 2d 3c", "Th Jh Qh Kh Ah 2d 3c"};
        for (HandValueType type : HandValueType.values()) {
            String[] c = hands[type.getValue()].split(" ");
            deal(c[0], c[1]);
            street(3, c[2], c[3], c[4]);
            street(4, c[5]);
            street(5, c[6]);
            waitFor("the river", () -> cards(find(Board.class)).size() == 5);
            StringBuilder win = new StringBuilder("<r sonuc=\"oyun_kazan\" pas=\"e\" yer=\"5\" pot=\"0\" para=\"200\" oyuncupara=\"2100\"");
            // Only the first five cards (hole cards and flop) are sent as the winning five, so
            // each entry's hand type must be made from those five.
            for (int i = 0; i < 5; i++)
                win.append(" kk").append(i + 1).append("=\"").append(card(c[i])).append('"');
            flow(win + "/>");
            waitFor(type.getDescription(), () -> shown(text(type.getDescription())) != null);
            // The table is cleared and awaited before the next type's deal, so the waits of the
            // next round cannot match the previous winner.
            flow("<r sonuc=\"oyun_temizle\"/>");
            waitFor("the table cleared", () -> find(WinnerHand.class) == null && cards(find(Board.class)).isEmpty());
        }
    }

    /** The jackpot goes to its winner's seat; a chip update shows by the seat */
    @Test
    public void jackpotAndChipUpdate() {
        // A 5000 jackpot must show as a pot labelled "5K".
        flow("<r sonuc=\"canak\" id=\"" + bob.player.id + "\" tutar=\"5000\"/>");
        waitFor("the jackpot on its way", () -> find(Pot.class, p -> "5K".equals(label(p))) != null);
        flow("<r sonuc=\"yeni_para\" yer=\"3\" oyun_para=\"3000\"/>");
        waitFor("Bob's chips", () -> find(Label.class, l -> l.isDescendantOf(table().seats[3]) && l.getText().toString().equals("$3,000")) != null);
    }

    /** Another player enters, sits down, stands up and leaves */
    @Test
    public void anotherPlayerComesAndGoes() throws Exception {
        // Dan joins, sits at seat 7 with 2000, stands, then returns to the lobby; each step waits
        // for the scene before the next command.
        Peer dan = new Peer("Dan");
        dan.act("masaya_otur==1");
        waitFor("Dan at the table", () -> table().players.containsKey(dan.player.id));
        dan.act("oyuna_otur==7==2000==false==false");
        waitFor("Dan seated", () -> seatOf(dan.player.id) == table().seats[7] && shown("Dan") != null);
        dan.act("oyundan_kalk");
        waitFor("the seat empty", () -> table().seats[7].isEmpty() && shown("Dan") == null);
        dan.act("lobiye_don");
        waitFor("Dan gone", () -> !table().players.containsKey(dan.player.id));
    }

    /** A table joined with nine pot amounts opens, with the pots it can hold */
    @Test
    public void tableWithNinePots() {
        // Nine pot amounts are appended, pottutar1 to pottutar9 = 100 to 900.
        StringBuilder setup = new StringBuilder("<r sonuc=\"masa_kur\" id=\"1\" kisi_sayisi=\"9\" hiz=\"false\" doviz=\"USD\" takim=\"false\" limit=\"9\" minimum=\"50\" de=\"3\" masa_isim=\"Istanbul\"");
        for (int i = 1; i <= 9; i++)
            setup.append(" pottutar").append(i).append("=\"").append(i * 100).append('"');
        // The current scene is captured so the wait can tell that a new table scene replaced it.
        Object before = onRender(() -> table());
        flow(setup + "><p id=\"" + bob.player.id + "\" isim=\"Bob\" yer=\"3\" para=\"2400\"/><p id=\"ME\" isim=\"Me\" yer=\"5\" para=\"1900\"/></r>");
        int me = me();
        // The pot label "3.6K" is 3600, the sum of the first eight amounts (100 to 800); all nine
        // would make 4500.
        waitFor("the table again", () -> table() != before && "3.6K".equals(label(find(Pot.class))) && seatOf(me) == table().seats[5]);
        flow("<r sonuc=\"oyun_kazan\" pas=\"e\" yer=\"5\" pot=\"0\" para=\"3600\" oyuncupara=\"5500\"/>");
        // After the win, no pot actor may remain directly on the table.
        waitFor("the pots won", () -> find(Pot.class, p -> p.getParent() == table()) == null);
    }
}
