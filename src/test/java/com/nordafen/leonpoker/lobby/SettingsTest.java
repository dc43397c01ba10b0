/*
 * Drives the lobby's settings window: opening and closing it, its toggles and where they are kept,
 * copying the player's id, the game card and logging out. To count sounds or lend a clipboard, the
 * tests put proxies in place of the libGDX Gdx.audio and Gdx.app objects and restore the real ones
 * in finally blocks. The push sound is loaded again after each swap of the audio device, so it is
 * created by whichever device is in place. Logging out is checked through the stored user, the
 * API's authorisation and the game socket.
 */
package com.nordafen.leonpoker.lobby;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Clipboard;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.social.Social;
import com.nordafen.leonpoker.windows.GameCard;
import com.nordafen.leonpoker.windows.Settings;
import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends LobbyCase {
    @Test
    public void openAndCloseSettings() {
        inLobby();
        tapIcon("settings_icon");
        waitFor("the settings", () -> find(Settings.class) != null);
        // A second tap on the same icon closes the settings, as does a click beside them below.
        tapIcon("settings_icon");
        waitFor("the settings to close", () -> find(Settings.class) == null);
        tapIcon("settings_icon");
        waitFor("the settings", () -> find(Settings.class) != null);
        clickWhenReady("beside the settings", () -> find(Settings.class).getChildren().first());
        waitFor("the settings to close on a click beside them", () -> find(Settings.class) == null);
    }

    @Test
    public void togglesAreKeptAndSoundIsObeyed() throws Exception {
        inLobby();
        // the sound device counts what the game plays on it
        int[] plays = {0};
        // Returns 0L for methods returning a primitive long, since a proxy returning null there
        // would throw a NullPointerException on unboxing.
        Sound counted = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{Sound.class}, (p, m, args) -> {
            if (m.getName().equals("play"))
                plays[0]++;
            return m.getReturnType() == long.class ? 0L : null;
        });
        // The real device is kept to pass other calls on to and to put back in the finally block.
        com.badlogic.gdx.Audio device = Gdx.audio;
        Gdx.audio = (com.badlogic.gdx.Audio) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{com.badlogic.gdx.Audio.class},
                (p, m, args) -> m.getName().equals("newSound") ? counted : m.invoke(device, args));
        // The push sound is loaded again, so it is made by the proxy's newSound and its plays are
        // counted.
        run(SettingsTest::reloadPushSound);
        try {
            // a tap on the round settings button sounds while the sound is on
            tapIcon("settings_icon");
            waitFor("the settings", () -> find(Settings.class) != null);
            // Opening the settings plays the push sound exactly once.
            assertEquals(1, plays[0]);
            // Each toggle is clicked once, turning it off; the music toggle is the one kept under
            // Storage.SOUND.
            for (String toggle : new String[]{"vibrate", "music", "chat_bubble"})
                clickText(text(toggle));
            Properties kept = new Properties();
            // The preferences are read back from the XML file in the home folder, so the test
            // checks what was written to disk, not what is held in memory.
            try (InputStream in = new FileInputStream(System.getProperty("user.home") + "/.prefs/LocalDbLeon")) {
                kept.loadFromXML(in);
            }
            assertEquals("false", kept.getProperty(Storage.VIBRATE));
            assertEquals("false", kept.getProperty(Storage.SOUND));
            assertEquals("false", kept.getProperty(Storage.CHAT_BUBBLE));
            tapIcon("settings_icon");
            waitFor("the settings to close", () -> find(Settings.class) == null);
            // The count stays at 1, so the closing tap made no sound once it was turned off.
            assertEquals(1, plays[0]);
        } finally {
            Gdx.audio = device;
            // The sound is loaded again from the real device, so later tests do not play into the
            // counting proxy.
            run(SettingsTest::reloadPushSound);
        }
    }

    @Test
    public void copyMyId() {
        inLobby();
        int me = me();
        tapIcon("settings_icon");
        // An empty action list means the window's opening actions have ended, so the click lands
        // where the label finally stands.
        waitFor("my id", () -> shown("ID: " + me) != null && find(Settings.class).getActions().size == 0);
        // the headless application has no clipboard: lend it one for the tap
        String[] copied = {null};
        // The clipboard's contents live in the copied array, which the lambda can change and the
        // assert can read.
        Clipboard clipboard = new Clipboard() {
            public boolean hasContents() {
                return copied[0] != null;
            }

            public String getContents() {
                return copied[0];
            }

            public void setContents(String content) {
                copied[0] = content;
            }
        };
        // The proxy is in place only during the click and is put back in the finally block; each
        // other Application call goes to the real one.
        run(() -> {
            Application headless = Gdx.app;
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                    (p, m, args) -> m.getName().equals("getClipboard") ? clipboard : m.invoke(headless, args));
            try {
                click(shown("ID: " + me));
            } finally {
                Gdx.app = headless;
            }
        });
        // The clipboard must hold the bare id, without the "ID: " of the label.
        assertEquals(String.valueOf(me), copied[0]);
        tapIcon("settings_icon");
        waitFor("the settings to close", () -> find(Settings.class) == null);
    }

    @Test
    public void gameCardIsRefused() {
        inLobby();
        // the settings offer the game card on Android only: open it as their button does
        run(() -> new GameCard().open());
        // The PIN field is looked up inside the game card window, and clicking it gives it the
        // keyboard focus that the typed keys go to.
        TextField pin = onRender(() -> find(TextField.class, f -> f.isDescendantOf(find(GameCard.class))));
        clickWhenReady("the PIN field", () -> pin);
        run(() -> {
            // Each character goes through the stage's keyTyped, as a keyboard would type it into
            // the focused field.
            for (char c : "1234-5678".toCharArray())
                pin.getStage().keyTyped(c);
        });
        clickText(text("confirm"));
        // The server must receive the key as typed, dash included, along with my id.
        waitForServer("GameCard Use key=1234-5678 by=" + me());
        waitFor("the PIN error", () -> shown(text("pin_code_error")) != null);
        // A refused PIN leaves the window open, so it is closed through its button.
        assertNotNull(onRender(() -> find(GameCard.class)));
        closeWindow(GameCard.class);
    }

    @Test
    public void logOut() {
        inLobby();
        logOutThroughSettings();
        // a Facebook player is logged out of Facebook too, and the token is forgotten
        clickText(text("login_with_facebook"));
        waitForScene(Scene.LOBBY);
        assertTrue(Social.Facebook.isLogedIn());
        logOutThroughSettings();
        assertFalse(Social.Facebook.isLogedIn());
        assertEquals("", onRender(() -> Storage.getInstance().getFacebookToken()));
    }

    private static void reloadPushSound() {
        // Unloading first makes the asset manager load the sound again instead of keeping the
        // loaded one, and finishLoading blocks until it is ready.
        Res.getInstance().getResources().unload(Audio.PUSH_SOUND);
        Res.getInstance().getResources().load(Audio.PUSH_SOUND, Sound.class);
        Res.getInstance().getResources().finishLoading();
    }

    private static void logOutThroughSettings() {
        tapIcon("settings_icon");
        clickText(text("logout"));
        waitForScene(Scene.AUTH);
        // Logging out must clear the stored user and the API's authorisation.
        assertNull(onRender(() -> Storage.getInstance().getActiveUser()));
        assertFalse(onRender(() -> Api.getIstance().authorized()));
        // This is waited for rather than asserted, since the socket may close after the log-in
        // scene is shown.
        waitFor("the game socket to close", () -> !Dispatcher.getInstance().connected());
    }
}
