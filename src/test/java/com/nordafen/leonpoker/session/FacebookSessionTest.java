package com.nordafen.leonpoker.session;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.node.BonusIcon;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.stubs.StandInServer;
import com.nordafen.leonpoker.windows.ConnectionClose;
import com.nordafen.leonpoker.windows.PinCode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Facebook log-in, automatic log-in, the PIN window, banned */
public class FacebookSessionTest extends GameHarness {

    /** A new start with no saved Facebook token: the log-in screen */
    private static void toLogIn() {
        run(() -> Storage.getInstance().setFacebookToken(""));
        restartGame();
        waitForScene(Scene.AUTH);
    }

    private static StandInServer.Player facebookPlayer() {
        return server.playerByFacebookToken(onRender(() -> Storage.getInstance().getFacebookToken()));
    }

    @Test
    public void facebookLogInThenNextStartLogsInWithSavedToken() {
        toLogIn();
        clickText(text("login_with_facebook"));
        waitForScene(Scene.LOBBY);
        StandInServer.Player me = facebookPlayer();
        assertNotNull(me);
        waitForServer("Auth Facebook deviceToken= token=" + me.facebookToken);
        assertEquals(me.id, (int) onRender(() -> Storage.getInstance().getActiveUser().getId()));

        // Marks the log size, so only the calls after the restart are searched.
        int from = server.log().size();
        restartGame(); // the saved token goes to Auth Facebook at once; the log-in screen would stay
        waitForScene(Scene.LOBBY);
        assertTrue(server.log().subList(from, server.log().size()).contains("Auth Facebook deviceToken= token=" + me.facebookToken));
    }

    /** A failed game data or casino call while connecting offers Reconnect, which starts again */
    @Test
    public void failedCallWhileConnectingOffersReconnect() {
        toLogIn();
        // Fails the game-data call, so the connect never gets past that step.
        unreachable = c -> c.contains("q=GameData");
        try {
            clickText(text("login_with_facebook"));
            waitFor("lost connection message", () -> find(ConnectionClose.class) != null);
            // Kept so the wait below can tell a new window from this one.
            ConnectionClose first = onRender(() -> find(ConnectionClose.class));
            // Game data now succeeds but plain casino calls fail; the reconnect must then ask for
            // game data again and stop at the casino call with a new window.
            unreachable = c -> c.contains("m=Casino") && !c.contains("q=");
            int from = server.log().size();
            clickText(text("reconnect"));
            // Counts only log entries after the mark, so the earlier game-data attempt does not
            // satisfy it.
            waitForServer(from, "Mobile GameData");
            waitFor("a new lost connection message", () -> find(ConnectionClose.class) != first && find(ConnectionClose.class) != null);
            assertEquals(Scene.CONNECTING, sceneName());
        } finally {
            unreachable = null;
        }
        // With the predicate cleared, the same button completes the connect.
        clickText(text("reconnect"));
        waitForScene(Scene.LOBBY);
    }

    /** Opens the PIN window through the Facebook button, with the stand-in asking for a PIN */
    private static PinCode pinWindow() {
        server.pin = "4321";
        toLogIn();
        clickText(text("login_with_facebook"));
        waitFor("PIN window", () -> find(PinCode.class) != null);
        return onRender(() -> find(PinCode.class));
    }

    @Test
    public void pinWindowShowsPlayerAndChecksPin() {
        try {
            PinCode window = pinWindow();
            StandInServer.Player me = facebookPlayer();
            assertTrue(shows(me.name));
            // The avatar is the window's sprite 110 wide; it loads after the window opens, so the
            // test waits for it.
            waitFor("avatar", () -> find(Sprite.class, s -> s.getParent() == window && s.getWidth() == 110) != null);
            TextField pin = onRender(() -> find(TextField.class, f -> f.getParent() == window));
            // Clicked first so the field has keyboard focus when Enter is sent below.
            clickWhenReady("the PIN field", () -> pin);
            run(() -> pin.setText("0000"));
            clickText(text("confirm"));
            waitFor("PIN error", () -> shown(text("pin_code_error")) != null);
            assertEquals(Scene.CONNECTING, sceneName());
            // Enter on the stage submits the PIN just as the confirm button does; this runs on the
            // render thread, like every change made to actors.
            run(() -> {
                pin.setText("4321");
                pin.getStage().keyDown(Keys.ENTER);
            });
            waitForScene(Scene.LOBBY);
            // The log-in retried with the PIN carries the PIN instead of the device token.
            waitForServer("Auth Facebook pin=4321 token=" + me.facebookToken);
        } finally {
            server.pin = null;
        }
    }

    @Test
    public void logOutFromPinWindow() {
        try {
            pinWindow();
        } finally {
            // The PIN is cleared right after the window opens, since log-out does not use it.
            server.pin = null;
        }
        clickText(text("logout"));
        waitForScene(Scene.AUTH);
        assertEquals("", onRender(() -> Storage.getInstance().getFacebookToken()));
    }

    @Test
    public void bannedPlayerSeesBannedScreenAndLogsOut() {
        toLogIn();
        clickText(text("login_with_facebook"));
        waitForScene(Scene.LOBBY);
        // Waits for the lobby's calls to answer before the restart, so none of them are still open
        // when the game restarts.
        waitFor("the lobby's hourly-bonus answer", () -> find(BonusIcon.class) != null);
        StandInServer.Player me = facebookPlayer();
        me.banned = true;
        try {
            restartGame();
            waitForScene(Scene.BANNED);
            assertTrue(shows(text("account_banned")));
            clickText(text("logout"));
            waitForScene(Scene.AUTH);
            assertEquals("", onRender(() -> Storage.getInstance().getFacebookToken()));
        } finally {
            me.banned = false;
        }
    }
}
