/*
 * Drives the lobby end to end: each test reaches the lobby as the guest, then changes the server's
 * player records or sends messages down the game socket, taps the UI, and waits until labels,
 * windows or server log lines show the result. Balances are checked both on the server's player
 * objects and on the buy-chips button's label, written through dollars. The store's paid flag is
 * set back in a finally block, so later tests meet a store that does not pay. The avatar test
 * alone skips the lobby: it serves an image from a local HTTP server to ImageHelper and checks the
 * file it writes.
 */
package com.nordafen.leonpoker.lobby;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.node.BonusIcon;
import com.nordafen.leonpoker.node.GiftRequetItem;
import com.nordafen.leonpoker.node.MyProfile;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.stubs.DesktopStore;
import com.nordafen.leonpoker.stubs.StandInServer;
import com.nordafen.leonpoker.ui.BuyChipButton;
import com.nordafen.leonpoker.windows.GiftRequest;
import com.nordafen.leonpoker.windows.ProfileDetail;
import com.nordafen.leonpoker.windows.PurchaseWindow;
import com.nordafen.leonpoker.windows.SuccessMessage;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LobbyTest extends LobbyCase {
    @Test
    public void myProfileShowsMyDetail() {
        inLobby();
        StandInServer.Player me = server.player(me());
        // The server's record is changed before the tap, so the detail request below returns xp
        // 150, which the profile must show as "2: Beginner".
        me.xp = 150;
        clickWhenReady("my profile", () -> find(MyProfile.class));
        waitForServer("UserData Detail playerId=" + me.id);
        // The window is tested for more than two labels as well as for being there, so the
        // assertions read the detail once it is filled in.
        waitFor("my profile", () -> find(ProfileDetail.class) != null && texts(find(ProfileDetail.class)).size() > 2);
        List<String> shown = onRender(() -> texts(find(ProfileDetail.class)));
        assertTrue(shown.toString(), shown.contains(me.name.toUpperCase()));
        assertTrue(shown.toString(), shown.contains("2: Beginner"));
        assertTrue(shown.toString(), shown.contains(dollars(me.balance)));
        assertTrue(shown.toString(), shown.contains("Guest"));
        // my own profile offers no buddy button
        assertNull(onRender(() -> find(Button.class, b -> b.isDescendantOf(find(ProfileDetail.class)))));
        // The window's first child is clicked to close it from beside the profile.
        clickWhenReady("beside my profile", () -> find(ProfileDetail.class).getChildren().first());
        waitFor("the profile to close", () -> find(ProfileDetail.class) == null);
    }

    @Test
    public void buyChipsOnlyWhenTheStorePays() {
        inLobby();
        StandInServer.Player me = server.player(me());
        String before = onRender(LobbyCase::balance);
        clickWhenReady("buy chips", () -> find(BuyChipButton.class));
        waitFor("the product list", () -> shown("$19.99") != null);
        // the USD products of Mobile Products, in their order, priced by the store; not the gold one
        assertEquals(3, (int) onRender(() -> all(PurchaseWindow.ProductListItem.class, i -> true).size()));
        assertEquals("[chips 10000, $0.99, chips 50000, $4.99, chips 250000, $19.99]", onRender(() -> texts(PurchaseWindow.getInstance())).toString());
        // Only the log lines after this point are searched, so a balance request from an earlier
        // test is not counted.
        int calls = server.log().size();
        clickText("$0.99");
        // With the store not paying, the window must stay open, no balance request may reach the
        // server and the shown balance must not change.
        settle();
        assertNotNull(onRender(() -> find(PurchaseWindow.class)));
        assertTrue(server.log().subList(calls, server.log().size()).stream().noneMatch(l -> l.contains("para_guncelle")));
        assertEquals(before, onRender(LobbyCase::balance));

        ((DesktopStore) App.getInstance().getPayment()).setPaid(true);
        // The finally block resets the paid flag even when a wait fails, so the other tests still
        // meet a store that refuses.
        try {
            me.balance += 10000; // the store tells the game server of the payment itself, not through the client
            clickText("$0.99");
            waitForServer(me.id + " para_guncelle");
            // The label must catch up with the server's raised balance, which the client learns
            // only through the para_guncelle request.
            waitFor("the new balance", () -> balance().equals(dollars(me.balance)));
            waitFor("the window to close", () -> find(PurchaseWindow.class) == null);
        } finally {
            ((DesktopStore) App.getInstance().getPayment()).setPaid(false);
        }
    }

    @Test
    public void acceptAndRejectChipRequests() throws Exception {
        inLobby();
        tapIcon("gift_icon");
        // The list is first opened while empty, so the two requests below arrive after the empty
        // state has been seen.
        waitFor("the empty list", () -> shown(text("no_panding_request")) != null);
        closeWindow(GiftRequest.class);
        StandInServer.Player me = server.player(me()), ayla = server.createPlayer("Ayla"), baran = server.createPlayer("Baran");
        // The requests go through the HTTP API with the other players' tokens, as their own
        // clients would send them, not through this client.
        post(ayla, "m=ChipTransfer&q=RequestChips&currency=USD&to=" + me.id + "&amount=500");
        post(baran, "m=ChipTransfer&q=RequestChips&currency=USD&to=" + me.id + "&amount=300");
        // The balances are taken after the requests are made, so the asserts below measure only
        // the accept and the reject.
        long mine = me.balance, hers = ayla.balance, his = baran.balance;
        tapIcon("gift_icon");
        waitFor("the requests", () -> all(GiftRequetItem.class, i -> true).size() == 2);
        clickWhenReady("accept", () -> button(request("Ayla asks you for $500"), text("accept")));
        waitForServer("ChipTransfer RequestAccept");
        waitFor("the success message", () -> shown(text("succesfuly")) != null && request("Ayla asks you for $500") == null);
        // Accepting Ayla's request for 500 moves the chips from me to her: mine - 500 and hers +
        // 500.
        assertEquals(mine - 500, me.balance);
        assertEquals(hers + 500, ayla.balance);
        waitFor("my new balance", () -> balance().equals(dollars(mine - 500)));

        // The message shown for the accept is kept, so the wait after the reject can tell a new
        // message from this one.
        SuccessMessage accepted = onRender(() -> find(SuccessMessage.class));
        clickWhenReady("reject", () -> button(request("Baran asks you for $300"), text("reject")));
        waitForServer("ChipTransfer RequestReject");
        waitFor("the request to go", () -> find(SuccessMessage.class) != accepted && request("Baran asks you for $300") == null);
        // A rejected request moves no chips: Baran keeps his balance and mine stays at mine - 500.
        assertEquals(his, baran.balance);
        assertEquals(mine - 500, me.balance);
        // The notice is closed before the window, since it lies over the window's close button.
        closeNotice();
        closeWindow(GiftRequest.class);
    }

    @Test
    public void hourlyBonusOnlyWhenThePeriodIsOver() {
        inLobby();
        StandInServer.Player me = server.player(me());
        // A zero period makes the bonus due, and a fresh lobby is entered so the icon is looked
        // for in a lobby built after the change.
        server.hourlyPeriodSeconds = 0;
        enterLobbyAgain();
        waitFor("the bonus icon", () -> find(BonusIcon.class) != null);
        long before = me.balance;
        tapIcon("bonus_icon");
        waitForServer("Bonus HourlyGet currency=USD by=" + me.id);
        // The message names $1,000, and the icon must be gone once the bonus is taken.
        waitFor("the bonus message", () -> shown(text("you_win_bonus", "$1,000")) != null && find(BonusIcon.class) == null);
        waitForServer(me.id + " para_guncelle");
        waitFor("the new balance", () -> balance().equals(dollars(before + 1000)));

        closeNotice();
        // With a period of an hour the bonus is not due, so after a fresh lobby and a settle no
        // icon may appear.
        server.hourlyPeriodSeconds = 3600;
        enterLobbyAgain();
        settle();
        assertNull(onRender(() -> find(BonusIcon.class)));
    }

    @Test
    public void serverErrorsInTheLobby() {
        inLobby();
        // Each pair is an error id sent in the hata reply and the text key of the notice it must
        // show.
        for (String[] error : new String[][]{{"1", "table_full"}, {"2", "must_vip"}, {"20", "table_close"}}) {
            server.sendTo(me(), "<r sonuc=\"hata\" id=\"" + error[0] + "\"/>");
            waitFor(error[1], () -> shown(text(error[1])) != null);
        }
        closeNotice();
        // Error id 3 must open the purchase window rather than a text notice.
        server.sendTo(me(), "<r sonuc=\"hata\" id=\"3\"/>");
        waitFor("the purchase window", () -> find(PurchaseWindow.class) != null);
        closeWindow(PurchaseWindow.class);
    }

    @Test
    public void serverNoticesInTheLobby() {
        inLobby();
        for (String[] notice : new String[][]{{"1", "server_restart"}, {"98", "server_stand"}, {"99", "server_keep_going"}}) {
            server.sendTo(me(), "<r sonuc=\"mesaj\" tip=\"" + notice[0] + "\"/>");
            waitFor(notice[1], () -> shown(text(notice[1])) != null);
        }
        closeNotice();
    }

    @Test
    public void serverBalanceInTheLobby() {
        inLobby();
        server.sendTo(me(), "<r sonuc=\"para\"><b birim=\"USD\" gorunen=\"123456\"/></r>");
        // The visible amount 123456 is shown with thousands grouping as "$123,456".
        waitFor("the balance", () -> balance().equals("$123,456"));
    }

    /** The circle is cut about the middle of a wide avatar, not shifted down */
    @Test
    public void avatarCircleOfAWideImage() throws Exception {
        // A 40 by 20 image filled with an opaque colour, so every pixel inside the cut circle has
        // alpha 0xff.
        BufferedImage wide = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
                wide.setRGB(x, y, 0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(wide, "png", png);
        // Port 0 lets the system choose a free port, which is read back for the URL below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/wide.png", ex -> {
            // The length is given up front, so the whole PNG is sent as one fixed-size body.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        http.start();
        try {
            CompletableFuture<Texture> loaded = new CompletableFuture<Texture>();
            // The download is started through run, and its success callback completes the future.
            run(() -> ImageHelper.getInstance().download("http://127.0.0.1:" + http.getAddress().getPort() + "/wide.png", "wide", new ImageResponse() {
                public void success(Texture texture) {
                    loaded.complete(texture);
                }
            }));
            // Waits at most 15 seconds; a download that never succeeds ends the test with a
            // TimeoutException.
            loaded.get(15, TimeUnit.SECONDS);
            // The checked image is the file the helper wrote under its temporary folder, not the
            // texture passed to the callback.
            BufferedImage cut = ImageIO.read(Gdx.files.local(Res.LOCAL_TMP + "wide.png").file());
            for (int y = 0; y < 20; y++)
                assertEquals("row " + y, 0xff, cut.getRGB(20, y) >>> 24);
        } finally {
            // The server is stopped at once, with no grace period, even when an assertion fails.
            http.stop(0);
        }
    }

    /** Chooses a casino, so that the lobby is shown anew */
    private static void enterLobbyAgain() {
        // The current scene is kept, so the wait below accepts only a different lobby object, not
        // the one already shown.
        Scene old = onRender(() -> App.getInstance().getActiveScene());
        clickText(text("choose_casino"));
        clickText("Hold'em Express");
        waitFor("the lobby again", () -> App.getInstance().getActiveScene() != old && Scene.LOBBY.equals(App.getInstance().getActiveScene().getSceneName()));
    }

    /**
     * Returns null once no item shows the message, which the waits use to see a request leave the
     * list.
     */
    private static GiftRequetItem request(String message) {
        return find(GiftRequetItem.class, i -> texts(i).contains(message));
    }

    /** A call to the API as that player, as another client would make it */
    private static void post(StandInServer.Player as, String form) throws Exception {
        // The API address comes from the leonpoker.api system property, as the harness sets it for
        // the server.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("leonpoker.api")).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The player's access token is added to the form, so the server treats the call as
            // made by that player.
            out.write((form + "&accessToken=" + as.accessToken).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // The response body is closed so the exchange is finished before the test goes on.
        http.getInputStream().close();
    }
}
