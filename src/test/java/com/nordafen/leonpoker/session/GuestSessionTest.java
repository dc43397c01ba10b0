package com.nordafen.leonpoker.session;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.node.BonusIcon;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.MaintanceScene;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.stubs.StandInServer;
import com.nordafen.leonpoker.windows.Avatars;
import com.nordafen.leonpoker.windows.ConnectionClose;
import com.nordafen.leonpoker.windows.GuestRegister;
import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Guest log-in, connecting to the game server, lost connection, maintenance */
public class GuestSessionTest extends GameHarness {

    /** This device's guest in the lobby, its answers settled: the guest button registers it the first time, later logs it in */
    private static void toLobby() {
        // Skips the restart when already in the lobby, which keeps the tests in this class fast.
        if (!Scene.LOBBY.equals(sceneName())) {
            restartGame();
            waitForScene(Scene.AUTH);
            clickText(text("login_as_guest"));
            // Either outcome ends the wait: a known device goes straight to the lobby, while a new
            // one shows the register window first.
            waitFor("lobby or register window", () -> App.getInstance().getActiveScene().getSceneName().equals(Scene.LOBBY) || shown(text("join_now")) != null);
            if (shows(text("join_now")))
                clickText(text("join_now"));
            waitForScene(Scene.LOBBY);
        }
        waitFor("the lobby's hourly-bonus answer", () -> find(BonusIcon.class) != null);
    }

    /**
     * The named sprite is the shown avatar, and its name is the avatar's index as text.
     */
    private static Sprite registerAvatar() {
        return find(Sprite.class, s -> s.getParent() instanceof GuestRegister && s.getName() != null);
    }

    @Test
    public void guestChoosesAvatarAndNameAndJoins() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("newdevice").toString()); // a device the server has not seen
        restartGame();
        waitForScene(Scene.AUTH);
        clickText(text("login_as_guest"));
        waitFor("register window", () -> shown(text("join_now")) != null);
        TextField name = onRender(() -> find(TextField.class, f -> f.getParent() instanceof GuestRegister));
        assertTrue(onRender(name::getText).matches("Guest\\d+"));
        // Picks the next avatar index, wrapping around: with 10 avatars, index 9 becomes 0.
        String chosen = String.valueOf((Integer.parseInt(onRender(() -> registerAvatar().getName())) + 1) % server.avatarCount);

        // The register sprite with a listener is the one that opens the avatar window.
        clickWhenReady("change avatar", () -> find(Sprite.class, s -> s.getParent() instanceof GuestRegister && s.getListeners().size > 0));
        // Only a sprite inside the open avatar window counts, so the register window's own avatar
        // of the same name is never clicked.
        clickWhenReady("avatar " + chosen, () -> find(Sprite.class, s -> chosen.equals(s.getName()) && find(Avatars.class) != null && s.isDescendantOf(find(Avatars.class))));
        assertEquals(chosen, onRender(() -> registerAvatar().getName()));

        clickWhenReady("the name field", () -> name);
        run(() -> {
            // With the cursor at the end, the ten backspaces clear a default name of up to ten
            // characters before the new name is typed.
            name.setCursorPosition(name.getText().length());
            type(name.getStage(), "\b\b\b\b\b\b\b\b\b\bLucky Player7");
        });
        // "Lucky Player" is twelve characters, and the typed 7 is not kept in the field.
        assertEquals("Lucky Player", onRender(name::getText));

        clickText(text("join_now"));
        waitForScene(Scene.LOBBY);
        waitForServer("Auth Guest avatar=" + chosen + " name=Lucky Player token=");
        StandInServer.Player me = server.player(onRender(() -> Storage.getInstance().getActiveUser().getId()));
        assertEquals("Lucky Player", me.name);
        assertEquals(Integer.parseInt(chosen), me.avatarIndex);
        assertEquals("Lucky Player", onRender(() -> Storage.getInstance().getActiveUser().getName()));
    }

    @Test
    public void connectingShowsPlayerInLobby() {
        toLobby();
        StandInServer.Player me = server.player(onRender(() -> Storage.getInstance().getActiveUser().getId()));
        // XP of 500 must show as level 3 and the balance as "$12,345" after the next log-in reads
        // them.
        me.xp = 500;
        me.balance = 12345;
        restartGame();
        waitForScene(Scene.AUTH);
        int from = server.log().size();
        clickText(text("login_as_guest")); // a known device logs in at once
        waitForScene(Scene.LOBBY);
        assertTrue(shows(text("level_short", 3)));
        assertTrue(shows("$12,345"));
        assertEquals(me.name, onRender(() -> Storage.getInstance().getActiveUser().getName()));
        List<String> calls = server.log().subList(from, server.log().size());
        // The first four calls in order: the guest pre-check, game data, the casino, then the
        // socket log-in, logged under 0 because the socket is not yet tied to a player.
        assertEquals(Arrays.asList("Auth PreGuest", "Mobile GameData by=" + me.id, "Casino by=" + me.id, "0 oyuna_giris==" + me.id + "==" + me.accessToken + "==1"), calls.subList(0, 4));
        waitFor("the client version", () -> server.log().subList(from, server.log().size()).contains(me.id + " versiyon_tanimla==1.1"));
    }

    @Test
    public void lostConnectionReconnectsToLobby() {
        toLobby();
        int id = onRender(() -> Storage.getInstance().getActiveUser().getId());
        // The server drops the socket, so the client sees a lost connection rather than closing it
        // itself.
        server.closeSocket(id);
        waitFor("connection-lost notice", () -> find(ConnectionClose.class) != null && shown(text("connection_lose")) != null);
        int from = server.log().size();
        clickText(text("reconnect"));
        // Reconnect first shows the connecting scene, before the lobby.
        assertEquals(Scene.CONNECTING, sceneName());
        waitForScene(Scene.LOBBY);
        assertTrue(server.log().subList(from, server.log().size()).stream().anyMatch(l -> l.contains("oyuna_giris==" + id)));
    }

    @Test
    public void maintenanceScreenTriesAgainIntoLobby() {
        toLobby();
        // The flag is cleared before try-again, so the second attempt gets past the maintenance
        // answer.
        server.maintenance = true;
        try {
            server.closeSocket(onRender(() -> Storage.getInstance().getActiveUser().getId()));
            clickText(text("reconnect"));
            waitFor("maintenance screen", () -> App.getInstance().getActiveScene() instanceof MaintanceScene);
            assertTrue(shows(text("maintance")));
        } finally {
            server.maintenance = false;
        }
        clickText(text("try_again"));
        waitForScene(Scene.LOBBY);
    }

    /** A session the server no longer knows (401, as after its restart) goes to the log-in screen, where a guest registers anew */
    @Test
    public void rejectedSessionLogsInAgainAsANewGuest() {
        toLobby();
        StandInServer.Player me = server.player(onRender(() -> Storage.getInstance().getActiveUser().getId()));
        // A changed token makes the next API call rejected, and the cleared device means the guest
        // button must register a new player.
        me.accessToken = "forgotten";
        me.deviceId = null;
        // Any API call would do; the chooser's call is the one whose rejection sends the game back
        // to the log-in screen.
        clickText(text("choose_casino"));
        waitForScene(Scene.AUTH);
        clickText(text("login_as_guest"));
        clickText(text("join_now"));
        waitForScene(Scene.LOBBY);
    }

    @Test
    public void aFailedGuestJoinGoesBackToTheLogInWithAnError() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("newdevice").toString());
        restartGame();
        waitForScene(Scene.AUTH);
        clickText(text("login_as_guest"));
        // Fails only the guest register call, so the window opens but the join fails.
        unreachable = c -> c.contains("q=Guest") && c.contains("m=Auth");
        try {
            clickText(text("join_now"));
            waitFor("the log-in screen with an error", () -> Scene.AUTH.equals(App.getInstance().getActiveScene().getSceneName()) && shown(text("an_error")) != null);
        } finally {
            unreachable = null;
        }
        // After the predicate is cleared, the same steps register the guest and reach the lobby.
        clickText(text("login_as_guest"));
        clickText(text("join_now"));
        waitForScene(Scene.LOBBY);
    }
}
