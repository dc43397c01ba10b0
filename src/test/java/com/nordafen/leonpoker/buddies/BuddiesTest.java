package com.nordafen.leonpoker.buddies;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.node.TablePlayerProfile;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.TableScene;
import com.nordafen.leonpoker.stubs.StandInServer;
import com.nordafen.leonpoker.windows.Buddies;
import com.nordafen.leonpoker.windows.ProfileDetail;
import com.nordafen.leonpoker.windows.Request;
import com.nordafen.leonpoker.windows.SendChip;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The buddies window and its paths, with other players of the stand-in as the buddies */
public class BuddiesTest extends GameHarness {
    private static StandInServer.Player me;

    @Test
    public void buddyListShowsWhoIsOnline() throws IOException {
        home();
        // A Peer holds a game socket, so Ann counts as online. Ben is created without a socket.
        Peer ann = new Peer("Ann", 1);
        befriend(ann.player);
        befriend(server.createPlayer("Ben"));
        // The mark is taken before the window opens, so the Friends line checked below must come
        // from this opening.
        int mark = server.log().size();
        openBuddies();
        // active_buddies formatted with 1 expects exactly one buddy online, which is Ann.
        waitFor("Ann and Ben listed, one of them online", () -> item("Ann") != null && item("Ben") != null && shown(text("active_buddies", 1)) != null);
        waitForServer(mark, "Friends by=" + me.id);
    }

    @Test
    public void searchShowsOnlyMatchingNames() {
        home();
        befriend(server.createPlayer("Bob"));
        befriend(server.createPlayer("Carl"));
        openBuddies();
        waitFor("Bob and Carl listed", () -> item("Bob") != null && item("Carl") != null);
        try {
            // The search field is a direct child of the Buddies window. Carl's name holds no "b",
            // so his row must disappear.
            type(() -> find(TextField.class, f -> f.getParent() instanceof Buddies), "b");
            assertTrue("only Bob left", onRender(() -> item("Bob") != null && item("Carl") == null));
        } finally {
            // Buddies is one shared instance, so a filter left in its field could hide rows in
            // later tests. The finally clears it even when the assertion fails.
            type(() -> find(TextField.class, f -> f.getParent() instanceof Buddies), "\b"); // the player clears the search again
        }
    }

    @Test
    public void sendChipsToABuddy() {
        home();
        StandInServer.Player dan = befriend(server.createPlayer("Dan"));
        openSendChip("Dan");
        // Read before sending, so the balance checked afterwards must be exactly 500 lower.
        long balance = me.balance;
        type(BuddiesTest::amountField, "500");
        int mark = server.log().size();
        clickWhenReady("send", () -> button(find(SendChip.class), "send_gift"));
        waitFor("the success message", () -> shown(text("succesfuly")) != null);
        waitForServer(mark, "ChipTransfer SendChips amount=500 currency=USD to=" + dan.id + " by=" + me.id);
        // Besides the API transfer, the game must log para_guncelle over its socket with the
        // guest's id.
        waitForServer(mark, me.id + " para_guncelle");
        assertEquals(10500, dan.balance);
        assertEquals(balance - 500, me.balance);
    }

    @Test
    public void askABuddyForChips() {
        home();
        StandInServer.Player eve = befriend(server.createPlayer("Eve"));
        openSendChip("Eve");
        type(BuddiesTest::amountField, "300");
        int mark = server.log().size();
        // Asking uses the need_help button and does not move chips, so no balance is checked.
        clickWhenReady("ask", () -> button(find(SendChip.class), "need_help"));
        waitFor("the success message", () -> shown(text("succesfuly")) != null);
        waitForServer(mark, "ChipTransfer RequestChips amount=300 currency=USD to=" + eve.id + " by=" + me.id);
        waitForServer(mark, me.id + " para_guncelle");
    }

    @Test
    public void refusedTransferShowsAnErrorAndBringsTheButtonsBack() {
        home();
        StandInServer.Player fay = befriend(server.createPlayer("Fay"));
        openSendChip("Fay");
        // Clicking with nothing typed must show the enter_value message.
        clickWhenReady("send", () -> button(find(SendChip.class), "send_gift")); // no amount typed
        waitFor("enter a value", () -> shown(text("enter_value")) != null);
        type(BuddiesTest::amountField, "99999");
        int mark = server.log().size();
        clickWhenReady("send", () -> button(find(SendChip.class), "send_gift"));
        waitForServer(mark, "ChipTransfer SendChips amount=99999 currency=USD to=" + fay.id);
        waitFor("the error and both buttons again", () -> shown(text("an_error")) != null && button(find(SendChip.class), "send_gift") != null
                && button(find(SendChip.class), "need_help") != null);
        assertEquals(10000, fay.balance);
    }

    @Test
    public void theChipWindowOpenedAgainKeepsItsFieldPadding() {
        home();
        befriend(server.createPlayer("Gil"));
        openSendChip("Gil");
        // The left padding of the amount field's background on the first opening.
        float padding = onRender(() -> amountField().getStyle().background.getLeftWidth());
        clickWhenReady("close", () -> inside(find(SendChip.class), Sprite.class, s -> region(s).equals("close_icon")));
        waitFor("the send chips window closed", () -> find(SendChip.class) == null);
        tapInItem("Gil", "send_gift");
        waitFor("the send chips window again", () -> amountField() != null);
        // Reopening must give the same padding, not a larger one.
        assertEquals(padding, onRender(() -> amountField().getStyle().background.getLeftWidth()), 0);
        // The skin's shared TextField style stays 10 narrower, so the window's extra padding never
        // lands in the shared style.
        assertEquals("the skin's own padding", padding - 10, onRender(() -> Res.getInstance().getSkin().get(TextField.TextFieldStyle.class).background.getLeftWidth()), 0);
    }

    @Test
    public void joinABuddysTable() throws IOException {
        home();
        Peer gus = new Peer("Gus", 1);
        befriend(gus.player);
        // The guest goes to table 2 directly through the dispatcher, without the lobby's controls,
        // while Gus sits at no table.
        run(() -> Dispatcher.getInstance().send(ServerEvent.masayaOtur(2)));
        waitForScene(Scene.TABLE);
        openBuddies();
        // A guest at a table sees an invite button for a buddy who is not at one.
        waitFor("Gus with an invite button", () -> item("Gus") != null && button(item("Gus"), "invite") != null);
        // home() brings the guest back to the lobby and clears the guest's buddies, so the
        // friendship is made again.
        home();
        befriend(gus.player);
        gus.send("masaya_otur==1");
        // masa_kur tells Gus's peer that the table was entered, so Gus is at table 1 before the
        // list opens.
        gus.expect("masa_kur");
        openBuddies();
        // With the roles swapped (the guest in the lobby, Gus at a table), the row offers join and
        // no invite.
        waitFor("Gus with only a join button", () -> item("Gus") != null && button(item("Gus"), "join") != null && button(item("Gus"), "invite") == null);
        int mark = server.log().size();
        tapInItem("Gus", "join");
        waitForScene(Scene.TABLE);
        waitForServer(mark, me.id + " masaya_otur==1");
        // Joining lands the guest at Gus's table 1.
        assertEquals(1, (int) onRender(() -> ((TableScene) App.getInstance().getActiveScene()).id));
    }

    @Test
    public void joinABuddysTableInAnotherCasino() throws IOException {
        home();
        // Hal is logged in to casino 5 and enters table 51 there.
        Peer hal = new Peer("Hal", 5);
        hal.send("masaya_otur==51");
        hal.expect("masa_kur");
        befriend(hal.player);
        openBuddies();
        waitFor("Hal with a join button", () -> item("Hal") != null && button(item("Hal"), "join") != null);
        int mark = server.log().size();
        tapInItem("Hal", "join");
        // Joining a table of another casino takes an API Casino call for casino 5 as well as the
        // socket line masaya_otur==51.
        waitForServer(mark, "Casino casinoId=5 by=" + me.id);
        waitForServer(mark, me.id + " masaya_otur==51");
        waitForScene(Scene.TABLE);
        assertEquals(51, (int) onRender(() -> ((TableScene) App.getInstance().getActiveScene()).id));
        // The connected casino is now 5. The next home() switches back to casino 1.
        assertEquals(5, (int) onRender(() -> Storage.getInstance().getConnectedCasino().id));
    }

    @Test
    public void inviteABuddyToMyTable() throws IOException {
        home();
        Peer ivy = new Peer("Ivy", 1);
        befriend(ivy.player);
        ivy.send("masaya_otur==1");
        ivy.expect("masa_kur");
        openBuddies();
        waitFor("Ivy with a join button", () -> item("Ivy") != null && button(item("Ivy"), "join") != null);
        // In the lobby, even a buddy at a table gets no invite button.
        assertNull("no invite in the lobby", onRender(() -> button(item("Ivy"), "invite")));
        // act waits until the server logged Ivy's lobiye_don, so Ivy has left her table before the
        // guest looks again.
        ivy.act("lobiye_don");
        run(() -> Dispatcher.getInstance().send(ServerEvent.masayaOtur(2)));
        waitForScene(Scene.TABLE);
        openBuddies();
        waitFor("Ivy with only an invite button", () -> item("Ivy") != null && button(item("Ivy"), "invite") != null && button(item("Ivy"), "join") == null);
        int mark = server.log().size();
        tapInItem("Ivy", "invite");
        // The invite is logged with casino 1, Ivy's id and table 2.
        waitForServer(mark, "Friends Invite casino=1 playerId=" + ivy.player.id + " table=2 by=" + me.id);
        // Ivy's socket must then receive a line with konu="Invite". Once URL-decoded, it must name
        // sender, receiver, casino 1 and table 2 in that order.
        String invitation = URLDecoder.decode(ivy.expect("konu=\"Invite\""), "UTF-8");
        assertTrue(invitation, invitation.contains("\"from\":" + me.id + ",\"to\":" + ivy.player.id + ",\"casino\":1,\"table\":2"));
    }

    @Test
    public void openABuddysProfile() {
        home();
        StandInServer.Player jo = befriend(server.createPlayer("Jo"));
        openBuddies();
        int mark = server.log().size();
        // Tapping the avatar frame of a buddy's row opens the profile window.
        clickProfileFrame("Jo");
        // The profile shows the name in upper case. Because Jo is already a buddy, it offers the
        // remove_buddy button.
        waitFor("Jo's profile with the remove button", () -> shown("JO") != null && styled("remove_buddy") != null);
        // Opening the profile must ask the API for Jo's details.
        waitForServer(mark, "UserData Detail playerId=" + jo.id + " by=" + me.id);
    }

    @Test
    public void addAPlayerAtMyTableAsBuddy() throws IOException {
        home();
        Peer leo = new Peer("Leo", 1);
        leo.send("masaya_otur==3");
        leo.expect("masa_kur");
        // oyuna_oturdu confirms that Leo sat at seat 0 of table 3.
        leo.send("oyuna_otur==0==500");
        leo.expect("oyuna_oturdu");
        // The guest enters table 3 without sitting, where Leo's seat shows his name.
        run(() -> Dispatcher.getInstance().send(ServerEvent.masayaOtur(3)));
        waitForScene(Scene.TABLE);
        // A seat is found by the name label inside its TablePlayerProfile.
        waitFor("Leo at the table", () -> find(TablePlayerProfile.class, p -> inside(p, Label.class, l -> l.getText().toString().equals("Leo")) != null) != null);
        clickWhenReady("Leo", () -> find(TablePlayerProfile.class, p -> inside(p, Label.class, l -> l.getText().toString().equals("Leo")) != null));
        waitFor("the add buddy button", () -> styled("add_buddy") != null);
        int mark = server.log().size();
        clickWhenReady("add buddy", () -> styled("add_buddy"));
        // A request made at a table carries serverId 1 and tableId 3.
        waitForServer(mark, "Friends BuddyRequest playerId=" + leo.player.id + " serverId=1 tableId=3 by=" + me.id);
        // The regex keeps only the quoted mesaj value of Leo's BuddyRequest line. Once decoded,
        // that value is JSON holding the sender and the request's _id.
        JsonValue request = new JsonReader().parse(URLDecoder.decode(leo.expect("konu=\"BuddyRequest\"").replaceAll(".*mesaj=\"([^\"]*)\".*", "$1"), "UTF-8"));
        assertEquals(me.id, request.getInt("from"));
        // Leo accepts through the API, as his own client would.
        api(leo.player, "m", "Friends", "q", "BuddyRequestAccept", "requestId", request.getString("_id"));
        // The first child of the profile window serves as its background, and tapping it closes
        // the window.
        clickWhenReady("the profile's background", () -> find(ProfileDetail.class).getChildren().first());
        waitFor("the profile closed", () -> find(ProfileDetail.class) == null);
        openBuddies();
        waitFor("Leo among the buddies", () -> item("Leo") != null);
    }

    @Test
    public void answerBuddyRequests() throws IOException {
        home();
        StandInServer.Player mia = server.createPlayer("Mia"), ned = server.createPlayer("Ned");
        // Mia sends her request through the API, with tableId 0 and serverId 1. The guest must see
        // it as a Request notification naming her.
        api(mia, "m", "Friends", "q", "BuddyRequest", "playerId", String.valueOf(me.id), "tableId", "0", "serverId", "1");
        waitFor("Mia's request", () -> shown(text("friend_request", "Mia")) != null);
        int mark = server.log().size();
        // The close_icon on a request rejects it.
        clickWhenReady("reject", () -> inside(find(Request.class), Sprite.class, s -> region(s).equals("close_icon")));
        waitForServer(mark, "Friends BuddyRequestReject requestId=");
        api(ned, "m", "Friends", "q", "BuddyRequest", "playerId", String.valueOf(me.id), "tableId", "0", "serverId", "1");
        waitFor("Ned's request", () -> shown(text("friend_request", "Ned")) != null);
        mark = server.log().size();
        // The accept_icon on a request accepts it.
        clickWhenReady("accept", () -> inside(find(Request.class), Sprite.class, s -> region(s).equals("accept_icon")));
        waitForServer(mark, "Friends BuddyRequestAccept requestId=");
        openBuddies();
        waitFor("Ned among the buddies", () -> item("Ned") != null);
        // Only the accepted request becomes a buddy.
        assertNull(onRender(() -> item("Mia")));
    }

    @Test
    public void removeABuddy() throws IOException {
        home();
        Peer kim = new Peer("Kim", 1);
        befriend(kim.player);
        openBuddies();
        // Kim has a socket, so the count shows one buddy online.
        waitFor("Kim online", () -> item("Kim") != null && shown(text("active_buddies", 1)) != null);
        clickProfileFrame("Kim");
        waitFor("the remove button", () -> styled("remove_buddy") != null);
        int mark = server.log().size();
        clickWhenReady("remove buddy", () -> styled("remove_buddy"));
        waitForServer(mark, "Friends Remove id=" + kim.player.id + " by=" + me.id);
        waitFor("no buddy online any more", () -> shown(text("active_buddies", 0)) != null);
        assertNull("Kim's row is gone", onRender(() -> item("Kim")));
        assertFalse(me.buddies.contains(kim.player.id));
    }

    // ---- setup and finding ----

    /** In the lobby of the first casino, no window open, and no buddies on the stand-in */
    private static void home() {
        // Only the first test of the JVM finds no user and logs in as a guest. Later tests reuse
        // that session.
        if (onRender(() -> Storage.getInstance().getActiveUser() == null))
            guestToLobby();
        // A test that ended at a table leaves it over the socket first.
        if (Scene.TABLE.equals(sceneName())) {
            run(() -> Dispatcher.getInstance().send(ServerEvent.LOBIYE_DON));
            waitForScene(Scene.LOBBY);
        }
        // A test that switched casino is taken back to casino 1.
        if (onRender(() -> Storage.getInstance().getConnectedCasino().id) != 1) {
            run(() -> GameHelper.getInstance().connectServer(1));
            waitForScene(Scene.LOBBY);
        }
        me = server.player(onRender(() -> Storage.getInstance().getActiveUser().getId()));
        // Only the guest's own list is cleared, which removes every earlier buddy from what the
        // game is shown.
        me.buddies.clear();
        // Since each pass removes every other window, eight passes clear any stack below 256. Five
        // windows, for example, drop to 2, then 1, then 0. The notification layer is cleared too,
        // so old requests do not cover the screen.
        run(() -> {
            for (int i = 0; i < 8; i++) // each call removes every other window only
                App.getInstance().getActiveScene().removeWindows();
            App.getInstance().getActiveScene().getNotificationLayer().clearChildren();
        });
    }

    private static StandInServer.Player befriend(StandInServer.Player other) {
        me.buddies.add(other.id);
        other.buddies.add(me.id);
        return other;
    }

    /**
     * The Buddies window is one shared instance. Its stage turns non-null once it has been added
     * to the scene.
     */
    private static void openBuddies() {
        clickWhenReady("the buddies icon", () -> sprite("buddies_icon"));
        waitFor("the buddies window", () -> Buddies.getInstance().getStage() != null);
    }

    /**
     * Opens the chip window from a buddy's row and waits for its amount field.
     */
    private static void openSendChip(String name) {
        openBuddies();
        waitFor(name + " listed", () -> item(name) != null);
        tapInItem(name, "send_gift");
        waitFor("the send chips window", () -> amountField() != null);
    }

    /** Scrolls the list to the buddy, as a player would (only what shows is drawn, and drawing loads the avatar) */
    private static void scrollTo(String name) {
        waitFor(name + " listed", () -> item(name) != null);
        run(() -> {
            Buddies.BuddyItem item = item(name);
            ScrollPane list = find(ScrollPane.class, item::isDescendantOf);
            // layout() makes the pane measure its content before scrolling. updateVisualScroll
            // then moves straight to the target instead of easing toward it over later frames.
            list.layout();
            list.scrollTo(item.getX(), item.getY(), item.getWidth(), item.getHeight());
            list.updateVisualScroll();
        });
    }

    /**
     * The button is matched by the localized text of the key, inside the buddy's row.
     */
    private static void tapInItem(String name, String key) {
        scrollTo(name);
        clickWhenReady(name + "'s " + key, () -> button(item(name), key));
    }

    private static void clickProfileFrame(String name) {
        scrollTo(name);
        clickWhenReady(name + "'s avatar", () -> inside(item(name), Sprite.class, s -> region(s).equals("buddy_profile_frame")));
    }

    /**
     * The amount field sits directly inside the SendChip window.
     */
    private static TextField amountField() {
        return find(TextField.class, f -> f.getParent() instanceof SendChip);
    }

    /** A player's typing: a tap on the field (which clears its hint), then each key; '\b' is backspace */
    private static void type(Callable<Actor> field, String chars) {
        // The click gives the field keyboard focus. The keys then go to the active scene's stage
        // through the harness's own type.
        clickWhenReady("the text field", field);
        run(() -> type(App.getInstance().getActiveScene().getStage(), chars));
    }

    /**
     * The topmost actor of the type that lies inside the group and passes the test.
     */
    private static <T extends Actor> T inside(Actor group, Class<T> type, Predicate<T> test) {
        return find(type, a -> a.isDescendantOf(group) && test.test(a));
    }

    /** The listed buddy that shows the name */
    private static Buddies.BuddyItem item(String name) {
        // A row matches only when a label inside it shows exactly this name.
        return find(Buddies.BuddyItem.class, i -> inside(i, Label.class, l -> l.getText().toString().equals(name)) != null);
    }

    private static TextButton button(Actor group, String key) {
        // text() formats the key on the render thread when called from another thread.
        return inside(group, TextButton.class, b -> b.getText().toString().equals(text(key)));
    }

    private static Button styled(String style) {
        // Compared by identity: a button matches only when it holds the very style object the skin
        // keeps under that name.
        return find(Button.class, b -> b.getStyle() == Res.getInstance().getSkin().get(style, Button.ButtonStyle.class));
    }

    /** An API call of another player, as its client would make it */
    private static String api(StandInServer.Player player, String... keyValues) throws IOException {
        // The access token goes first. Only the values are URL-encoded, and keyValues must hold
        // pairs, since an odd count reads past the end.
        StringBuilder form = new StringBuilder("accessToken=" + player.accessToken);
        for (int i = 0; i < keyValues.length; i += 2)
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("leonpoker.api")).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() return the whole body as one token. An empty body makes
        // next() throw.
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return URLDecoder.decode(all.next(), "UTF-8");
        }
    }
}
