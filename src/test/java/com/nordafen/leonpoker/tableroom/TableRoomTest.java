/*
 * Tests of a table scene's controls in a running client, against the harness's server. They cover
 * the table menu (exit, new table, stand up, the back key), reports sent from the table
 * information window, chat and bubbles, gifts, dealer tips, profiles and buddies. The static
 * helpers bring the client to a known state from whatever scene the previous test left. openTable
 * reuses a table that is already open and closes its menu, and sitDown sits only when not yet
 * seated. The rival is created once for the class, and assertions read both the client's actors
 * and the server object's log() and reports.
 */
package com.nordafen.leonpoker.tableroom;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.ChatBubble;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.TablePlayerProfile;
import com.nordafen.leonpoker.node.action.Pot;
import com.nordafen.leonpoker.node.gifts.Gift;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.TableScene;
import com.nordafen.leonpoker.ui.CircleBaseButton;
import com.nordafen.leonpoker.ui.TableButtonSet;
import com.nordafen.leonpoker.windows.Buddies;
import com.nordafen.leonpoker.windows.CashDeck;
import com.nordafen.leonpoker.windows.ChatWindow;
import com.nordafen.leonpoker.windows.GiftStore;
import com.nordafen.leonpoker.windows.ProfileDetail;
import com.nordafen.leonpoker.windows.TableInfo;
import com.nordafen.leonpoker.windows.TableList;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TableRoomTest extends GameHarness {
    /**
     * Kept for the rest of the class once created, so every later test finds the same rival and
     * the same player id.
     */
    private static Peer rival;

    /** A second player on a raw game socket, logged in and seated at seat 8 of Istanbul (table 1) */
    private static void otherSeated() throws Exception {
        // The null check lets openTable call this before each test while only one peer is ever
        // created.
        if (rival == null)
            rival = new Peer("Rival").sit(1, 8, 2000);
    }

    /** The table on screen (on the render thread) */
    private static TableScene table() {
        // The cast assumes a table is the active scene; called anywhere else, it throws
        // ClassCastException.
        return (TableScene) App.getInstance().getActiveScene();
    }

    private static boolean seated() {
        return onRender(() -> Storage.getInstance().getActiveUser().getSeat() != null);
    }

    /** Lobby → Texas Hold'em → the Istanbul row of the table list → the table (masa_kur) */
    private static void openTable() throws Exception {
        otherSeated();
        // An open table is reused as it is: only the menu is closed, and any chat bubble is waited
        // out so that later bubble checks start with none on screen.
        if (Scene.TABLE.equals(sceneName())) {
            closeMenu();
            waitFor("no chat bubble", () -> find(ChatBubble.class) == null);
            return;
        }
        if (!Scene.LOBBY.equals(sceneName()))
            guestToLobby();
        if (onRender(() -> find(TableList.class) == null)) // the list stays open in the lobby after a row is chosen
            clickText(text("texas_holdem"));
        clickText("Istanbul");
        waitForScene(Scene.TABLE);
    }

    /** At Istanbul, seated at seat 0 through the sit button and the buy-in window, with the rival at seat 8 */
    private static void sitDown() throws Exception {
        openTable();
        // An early return keeps an earlier seat at seats[0]. Tests that need the sit itself call
        // toLobby first, which leaves the table and its seat.
        if (seated())
            return;
        // Before sitting, the CircleBaseButton child of seat 0 is its sit button; the buy-in is
        // accepted at whatever amount the window opens with.
        clickWhenReady("the sit button", () -> find(CircleBaseButton.class, b -> b.getParent() == table().seats[0]));
        clickText(text("buy_into_game"));
        waitFor("seated", () -> Storage.getInstance().getActiveUser().getSeat() == table().seats[0] && find(CashDeck.class) == null);
    }

    /** From a table, through its menu, to the lobby */
    private static void toLobby() {
        if (Scene.TABLE.equals(sceneName())) {
            openMenu();
            clickText(text("exit_to_lobby"));
            waitForScene(Scene.LOBBY);
        }
    }

    private static void openMenu() {
        // The menu counts as open when the exit_to_lobby text shows, so calling this twice does
        // not toggle the menu shut.
        if (!shows(text("exit_to_lobby")))
            clickIcon("back_icon");
    }

    /** A tap on the mask around the open table menu closes it */
    private static void closeMenu() {
        if (shows(text("exit_to_lobby"))) {
            // Waiting for the button set's actions to end makes the tap land after the menu's
            // opening actions are done.
            waitFor("the menu settled", () -> find(TableButtonSet.class).getActions().size == 0);
            run(() -> {
                // the mask listens through the layer it is on, so the harness's click would tap that layer's corner
                Actor mask = find(NineSlice.class, n -> n.getParent() == find(TableButtonSet.class).getParent() && n.getWidth() == Res.DESIGN_WIDTH);
                Stage stage = mask.getStage();
                Vector2 point = mask.localToStageCoordinates(new Vector2(mask.getWidth() / 2, mask.getHeight() / 2));
                // The hit test confirms that the mask itself, and nothing above it, is at its
                // centre before the touch is sent.
                assertEquals(mask, stage.hit(point.x, point.y, true));
                // Stage.touchDown takes screen coordinates, so the stage point is converted first;
                // libGDX flips the y axis between the two.
                stage.stageToScreenCoordinates(point);
                // A touchDown and a touchUp at the same point with pointer 0 and button 0 make a
                // single tap.
                stage.touchDown((int) point.x, (int) point.y, 0, 0);
                stage.touchUp((int) point.x, (int) point.y, 0, 0);
            });
            waitFor("the menu closed", () -> find(TableButtonSet.class) == null);
        }
    }

    private static void clickIcon(String region) {
        // Waits until sprite finds the atlas region by that name, then clicks it.
        clickWhenReady(region, () -> sprite(region));
    }

    /** Waits for an actor that passes the test and answers it, to follow it after it leaves the stage */
    private static <T extends Actor> T caught(Class<T> type, Predicate<T> test) {
        // The AtomicReference carries the found actor out of the lambda, which cannot assign a
        // local variable.
        AtomicReference<T> held = new AtomicReference<T>();
        waitFor(type.getSimpleName(), () -> {
            held.set(find(type, test));
            return held.get() != null;
        });
        return held.get();
    }

    /** The chat bubble that shows the text, or null */
    private static ChatBubble bubble(String text) {
        // A bubble is found through its Label child, whose text must equal the given text exactly.
        Label label = find(Label.class, l -> l.getParent() instanceof ChatBubble && l.getText().toString().equals(text));
        return label == null ? null : (ChatBubble) label.getParent();
    }

    private static boolean bubbleOver(String text, int seat) {
        ChatBubble bubble = bubble(text);
        // The expected place is looked up by the seat's drawn position, not its index; the
        // player's own seat is drawn at position 0.
        Vector2 at = ChatBubble.POSITIONS_NINE[table().seats[seat].getPosition()];
        return bubble != null && bubble.getX() == at.x && bubble.getY() == at.y;
    }

    @Test
    public void exitToTheLobbyFromTheTableMenu() throws Exception {
        sitDown();
        openMenu();
        clickText(text("exit_to_lobby"));
        waitForScene(Scene.LOBBY);
        waitForServer(me() + " lobiye_don");
        // After the exit, the server's record of the player is expected to hold table id 0.
        assertEquals(0, server.player(me()).tableId());
    }

    @Test
    public void chooseANewTableFromTheTableMenu() throws Exception {
        sitDown();
        // The scene is kept so the reopened table can be told apart from this one, and so the list
        // can be checked to be on the table's stage.
        TableScene before = onRender(() -> table());
        openMenu();
        // The log size before the tap limits the search to lines sent after it.
        int sent = server.log().size();
        clickText(text("select_new_table"));
        waitFor("the table list over the table", () -> shown("Istanbul") != null && find(TableList.class).getStage() == before.getStage());
        assertTrue(server.log().subList(sent, server.log().size()).contains(me() + " masa_liste==0"));
        clickText("Istanbul");
        // A new TableScene is expected, yet seat 0 must still be the player's own.
        waitFor("the table again", () -> table() != before && table().seats[0].isMySeat());
    }

    /** The table opened with the player watching, then a seat taken */
    @Test
    public void standUpFromTheTableMenu() throws Exception {
        // toLobby first makes sitDown open the table and take the seat afresh rather than reuse an
        // earlier seat.
        toLobby();
        sitDown();
        openMenu();
        // Taken before the tap, so the stand-up line is looked for only among the entries that
        // follow it.
        int sent = server.log().size();
        clickText(text("stand_up"));
        assertTrue("a tap on a control of the menu leaves the menu open", shows(text("exit_to_lobby")));
        waitForServer(sent, me() + " oyundan_kalk");
        waitFor("the seat emptied", () -> table().seats[0].isEmpty() && !Storage.getInstance().getActiveUser().isInTheGame());
        // A seat of -1 in the server's record means the player holds no seat there.
        assertEquals(-1, server.player(me()).seat());
        openMenu();
        assertTrue(shows(text("exit_to_lobby")));
        assertFalse("stand up is offered only while seated", shows(text("stand_up")));
    }

    @Test
    public void backKeyOpensTheMenuWhileSeatedAndLeavesTheTableOtherwise() throws Exception {
        // toLobby then openTable leaves the player watching at Istanbul, not seated, which is the
        // case where back should leave the table.
        toLobby();
        openTable();
        int sent = server.log().size();
        pressBack();
        waitForScene(Scene.LOBBY);
        settle();
        // A line from this client is recognised by its own id and a space at the start; none may
        // follow the back press.
        for (String line : server.log().subList(sent, server.log().size()))
            assertFalse("nothing is sent on the socket: " + line, line.startsWith(me() + " "));
        // Once seated, the same back key must open the menu and keep the table scene.
        sitDown();
        pressBack();
        waitFor("the table menu", () -> shown(text("exit_to_lobby")) != null);
        assertEquals(Scene.TABLE, sceneName());
    }

    @Test
    public void reportAPlayerFromTheTableInformation() throws Exception {
        sitDown();
        // The rival's chat line gives the report a message to carry and Rival a place in the list.
        rival.send("chatGonder==you cheat");
        waitFor("the chat line", () -> table().getChatMessages().contains("you cheat"));
        clickIcon("info_button");
        waitFor("the table information", () -> find(TableInfo.class) != null && shown("Istanbul") != null && shown("Texas Hold'em") != null);
        int before = server.reports.size();
        clickText("Rival");
        clickText(text("send_report"));
        waitFor("the report", () -> server.reports.size() > before);
        String report = server.reports.get(before);
        // The expected report starts with the player's id, the type Other, the rival's id as the
        // only player, table 1 and server 1.
        assertTrue(report, report.startsWith(me() + " Other players=" + rival.player.id + " table=1 server=1 messages="));
        // The messages part must hold the rival's line as "Rival  you cheat  ", with two spaces
        // after the name and after the text.
        assertTrue(report, report.contains("Rival  you cheat  "));
        waitFor("the window closed", () -> find(TableInfo.class) == null);
    }

    @Test
    public void noReportWithoutATickedPlayerAndTeamingAsTheOtherType() throws Exception {
        sitDown();
        int before = server.reports.size();
        clickIcon("info_button");
        // With no player ticked, the send is expected to close the window and add no report.
        clickText(text("send_report"));
        waitFor("the window closed", () -> find(TableInfo.class) == null);
        settle();
        assertEquals(before, server.reports.size());
        clickIcon("info_button");
        clickText("Rival");
        // Choosing the team type changes the report's type word from Other to Team.
        clickText(text("team"));
        clickText(text("send_report"));
        waitFor("the report", () -> server.reports.size() > before);
        assertTrue(server.reports.get(before), server.reports.get(before).startsWith(me() + " Team players=" + rival.player.id + " table=1"));
    }

    @Test
    public void chatSendReceiveTabsAndBubbles() throws Exception {
        sitDown();
        clickIcon("chat_button");
        clickWhenReady("the chat field", () -> find(TextField.class, f -> f.getParent() instanceof ChatWindow));
        run(() -> {
            Stage stage = table().getStage();
            // The click on the field above gives it keyboard focus, so characters typed on the
            // stage reach it, and ENTER is expected to send the line.
            for (char c : "hi all".toCharArray())
                stage.keyTyped(c);
            stage.keyDown(Input.Keys.ENTER);
        });
        waitForServer(me() + " chatGonder==hi all");
        // Each bubble must sit at the place for its sender's seat: 0 for the player and 8 for the
        // rival.
        waitFor("my line and bubble", () -> shown("hi all") != null && bubbleOver("hi all", 0));
        rival.send("chatGonder==gg 100%");
        waitFor("the rival's line and bubble", () -> shown("gg 100%") != null && bubbleOver("gg 100%", 8));
        rival.send("gor==0");
        clickText(text("game_actions"));
        // After this rival line, the dealer tab must show the dealer_chat_check text for Rival
        // while the player chat is hidden.
        waitFor("the dealer tab", () -> shown(text("dealer_chat_check", "Rival")) != null && !find(ChatWindow.class).getPlayerChat().isVisible());
        clickText(text("player_chat"));
        waitFor("the chat tab", () -> find(ChatWindow.class).getPlayerChat().isVisible() && !find(ChatWindow.class).getDealerChat().isVisible());
        run(() -> find(ChatWindow.class).close());
        waitFor("the chat window closed", () -> find(ChatWindow.class) == null);
    }

    @Test
    public void noBubbleWhileBubblesAreOff() throws Exception {
        sitDown();
        // Bubbles are switched off here, and the finally block switches them back on, so later
        // tests still get bubbles even if this one fails.
        run(() -> Storage.getInstance().putBool(Storage.CHAT_BUBBLE, false));
        try {
            rival.send("chatGonder==quiet please");
            waitFor("the line", () -> table().getChatMessages().contains("quiet please"));
            // The chat line arrives, but no bubble may show it.
            assertNull(onRender(() -> bubble("quiet please")));
        } finally {
            run(() -> Storage.getInstance().putBool(Storage.CHAT_BUBBLE, true));
        }
    }

    @Test
    public void sendAGiftToTheRival() throws Exception {
        sitDown();
        // The gift button is the Button on seat 8 whose style is the very send_gift style object
        // from the skin.
        clickWhenReady("the gift button", () -> find(Button.class, b -> b.getParent() == table().seats[8] && b.getStyle() == Res.getInstance().getSkin().get("send_gift", Button.ButtonStyle.class)));
        waitFor("the gift shop", () -> shown(text("gift_shop")) != null);
        // Ten gift labels must show the price 10 as Chips.floatShortFormat writes it.
        assertEquals(10, (int) onRender(() -> all(Label.class, l -> l.getParent() instanceof GiftStore.GiftNode && l.getText().toString().equals(Chips.floatShortFormat(10))).size()));
        // The second gift's button name is expected to be the gift id in the Gift call sent to the
        // server.
        String second = onRender(() -> all(Button.class, b -> b.getParent() instanceof GiftStore.GiftNode).get(1).getName());
        clickWhenReady("the second gift", () -> find(Button.class, b -> second.equals(b.getName())));
        clickText(text("send"));
        // The call is expected to name seats rather than player ids, from seat 0 to seat 8, at
        // table 1 with a blind of 50.
        waitForServer("Gift AnimationGift currency=USD from=0 gift=" + second + " serverId=1 tableBlind=50 tableId=1 to=8 by=" + me());
        // caught keeps the Gift so its position can still be read while it travels to seat 8.
        Gift gift = caught(Gift.class, g -> g.getParent() == table().getGiftLayer());
        Vector2 to = onRender(() -> new Vector2(table().seats[8].getX(), table().seats[8].getY()));
        waitFor("the gift at the rival's seat", () -> gift.getX() == to.x && gift.getY() == to.y);
    }

    @Test
    public void tipTheDealerAfterAHand() throws Exception {
        sitDown();
        // This injected line is expected to make the Tip button appear.
        serverSays("<r sonuc=\"oyun_kazan\" pas=\"e\" yer=\"8\" pot=\"0\" para=\"0\" oyuncupara=\"2000\"/>");
        waitFor("the tip button", () -> tip().isVisible());
        clickText("Tip");
        waitForServer(me() + " bahsis_ver");
        // The chip is caught at its start, 30 to the left of seat 0's x, so the test can follow it
        // to the dealer.
        Pot chip = caught(Pot.class, p -> p.getParent() == table() && p.getX() == table().seats[0].getX() - 30);
        // It must end 60 to the right of the dealer, at the dealer's y.
        waitFor("the chip at the dealer", () -> chip.getX() == table().getDealer().getX() + 60 && chip.getY() == table().getDealer().getY());
        // The server's chip count after the tip is the value seat 0 must come to show.
        long left = server.player(me()).chips();
        waitFor("my chips after the tip", () -> table().seats[0].getPlayer().getChips() == left);
        // This line is expected to hide the Tip button again.
        serverSays("<r sonuc=\"oyun_temizle\"/>");
        waitFor("the tip button hidden", () -> !tip().isVisible());
    }

    private static TextButton tip() {
        // The button is matched by its literal label "Tip", not by a text key.
        return find(TextButton.class, b -> b.getText().toString().equals("Tip"));
    }

    @Test
    public void aPlayersProfileFromTheTable() throws Exception {
        sitDown();
        clickWhenReady("the rival's profile", () -> find(TablePlayerProfile.class, p -> p.getParent() == table().seats[8]));
        // The expected call names the rival's id as playerId and the player as the caller.
        waitForServer("UserData Detail playerId=" + rival.player.id + " by=" + me());
        // The name must show in capitals, and the balance as Chips.customFormat writes it.
        waitFor("the rival's profile", () -> find(ProfileDetail.class) != null && shown("RIVAL") != null && shown(Chips.customFormat(rival.player.balance)) != null);
        run(() -> find(ProfileDetail.class).close());
        waitFor("the profile closed", () -> find(ProfileDetail.class) == null);
    }

    @Test
    public void inviteBuddiesFromAnEmptySeat() throws Exception {
        sitDown();
        int calls = server.log().size();
        // Once the player is seated, the CircleBaseButton on the empty seat 4 is expected to
        // invite buddies; before seating, such a button sits the player.
        clickWhenReady("the invite button", () -> find(CircleBaseButton.class, b -> b.getParent() == table().seats[4]));
        // Buddies is one shared instance; it counts as open over the table when its stage is the
        // table's stage.
        waitFor("the buddies window", () -> Buddies.getInstance().getStage() == table().getStage());
        // The buddy list is expected to be fetched with a Friends call that has no q.
        assertTrue(server.log().subList(calls, server.log().size()).contains("Friends by=" + me()));
        closeBuddies();
    }

    @Test
    public void buddiesFromTheTable() throws Exception {
        openTable();
        // Buddies must have no parent before the icon is clicked; closeBuddies at the end of the
        // other tests keeps it detached.
        assertFalse(onRender(() -> Buddies.getInstance().hasParent()));
        clickIcon("buddies_icon");
        waitFor("the buddies window", () -> Buddies.getInstance().getStage() == table().getStage());
        closeBuddies();
    }

    private static void closeBuddies() {
        run(() -> Buddies.getInstance().close());
        // The wait for detachment lets the next test begin with Buddies off the stage.
        waitFor("buddies closed", () -> !Buddies.getInstance().hasParent());
    }

    private static int me() {
        // The id is read on the render thread at each call and is used to build the expected "<id>
        // <line>" log entries.
        return onRender(() -> Storage.getInstance().getActiveUser().getId());
    }
}
