package com.nordafen.leonpoker.places;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.scene.TableScene;
import com.nordafen.leonpoker.stubs.StandInServer;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the lobby-place tests: the game in a given casino's lobby, other players seated by the stand-in */
abstract class PlacesHarness extends GameHarness {
    /**
     * Static, so all subclasses share it. The guest log-in happens once per run, and later lobbies
     * only reconnect.
     */
    private static boolean loggedIn;

    /** The id of the game's player */
    static long me() {
        // Read on the render thread.
        return onRender(() -> Storage.getInstance().getActiveUser().getId());
    }

    /** A fresh lobby of that casino: a guest log-in first, then a reconnect unless it is the casino just logged into */
    static void lobbyOf(int casinoId) {
        if (!loggedIn) {
            guestToLobby();
            loggedIn = true;
            // The guest log-in already ends in casino 1's lobby, so a reconnect there is not
            // needed.
            if (casinoId == 1)
                return;
        }
        run(() -> GameHelper.getInstance().connectServer(casinoId));
        // Both conditions are needed, because the lobby scene of the previous casino would satisfy
        // the scene check alone.
        waitFor("the lobby of casino " + casinoId, () -> Scene.LOBBY.equals(App.getInstance().getActiveScene().getSceneName())
                && Storage.getInstance().getConnectedCasino().id == casinoId);
        settle();
    }

    static int casinoId() {
        return Storage.getInstance().getConnectedCasino().id;
    }

    /** Waits until the game's player sent exactly this line on the game socket */
    static void sent(String line) {
        // Log entries are the sender's id, a space and the line, e.g. "7 hemen_oyna".
        String entry = me() + " " + line;
        waitFor("\"" + line + "\" at the server", () -> server.log().contains(entry));
    }

    static long count(String line) {
        String entry = me() + " " + line;
        // Whole-entry matches, so a test can compare counts before and after an action to see
        // whether a new request went out.
        return server.log().stream().filter(entry::equals).count();
    }

    /** Waits for the table scene of that table */
    static void waitForTable(int tableId) {
        waitFor("table " + tableId, () -> App.getInstance().getActiveScene() instanceof TableScene && ((TableScene) App.getInstance().getActiveScene()).id == tableId);
    }

    /** The label texts of each actor of the type, in drawing order (on the render thread) */
    static <T extends Group> List<List<String>> rows(Class<T> type) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (T row : all(type, r -> true)) {
            List<String> texts = new ArrayList<String>();
            // Labels nested at any depth under the row count, not only direct children.
            for (Label label : all(Label.class, l -> l.isDescendantOf(row)))
                texts.add(label.getText().toString());
            rows.add(texts);
        }
        return rows;
    }

    /** The first label text of each row of the type (on the render thread) */
    static <T extends Group> List<String> names(Class<T> type) {
        List<String> names = new ArrayList<String>();
        for (List<String> row : rows(type))
            names.add(row.get(0));
        return names;
    }

    /** Taps the topmost icon drawn from that atlas region */
    static void clickIcon(String region) {
        clickWhenReady(region, () -> sprite(region));
    }

    /** Another player of the stand-in, who picks the casino through the API and takes the seat over a game socket of its own */
    static StandInServer.Player seatOther(String name, int casinoId, int table, int seat, long buyIn) throws Exception {
        return new Peer(name, casinoId).sit(table, seat, buyIn).player;
    }
}
