/*
 * Holds app-wide state: persistent settings in a libGDX Preferences store, plus in-memory session
 * data such as the active player, the casino and table lists, the connected casino and game data
 * fetched from the server. The first construction writes default settings once and empties the
 * local "tmp" folder. The game-data readers need loadGameData to have succeeded first, because
 * gameData stays null until then.
 */
package com.nordafen.leonpoker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.model.TableModel;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.windows.ConnectionClose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Storage {
    public static String CHAT_BUBBLE = "chat_bubble";
    public static String SOUND = "sound";
    public static String VIBRATE = "vibrate";
    public static String FACEBOOK_TOKEN = "facebook_token";
    public static String DEVICE_TOKEN = "device_token";

    private List<TableModel> casinoTables = new ArrayList<>();
    private List<CasinoModel> casinoList = new ArrayList<>();
    private JsonValue gameData;
    private Player activeUser;
    private CasinoModel connectedCasino;
    /**
     * Holds 0 until setLastTable is called.
     */
    private int lastTable;

    private Preferences localStorage;

    private Storage() {
        this.localStorage = Gdx.app.getPreferences("LocalDbLeon");
        // The "init" flag records that the defaults were written, so later launches keep the
        // user's choices.
        if (!localStorage.getBoolean("init", false)) {
            this.putBool(Storage.SOUND, true);
            this.putBool(Storage.CHAT_BUBBLE, true);
            this.putBool(Storage.VIBRATE, true);
            this.putBool("init", true);
        }

        if (Gdx.files.local("tmp").exists()) {
            // Runs when the singleton is first created, so leftover files in the local "tmp"
            // directory are removed once per run.
            Gdx.files.local("tmp").emptyDirectory();
        }
    }

    private static Storage instance = null;

    public static Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }

        return instance;
    }

    public void loadGameData(final Runnable complate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", "GameData");
        // Requests the "Mobile" endpoint with q=GameData. complate runs only on success; an error
        // opens the ConnectionClose window and the callback never fires.
        Api.getIstance().get("Mobile", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                gameData = res;
                complate.run();
            }

            @Override
            public void error(JsonValue err) {
                new ConnectionClose().open();
            }
        }, params);
    }

    public void putBool(String key, boolean value) {
        this.localStorage.putBoolean(key, value);
        // Each put flushes straight away, so the value is written to storage before the call
        // returns.
        this.localStorage.flush();
    }

    public String getString(String key) {
        // A missing key reads as "" here, as false in getBool and as 0 in getLong.
        return this.localStorage.getString(key, "");
    }

    public void putString(String key, String value) {
        this.localStorage.putString(key, value);
        this.localStorage.flush();
    }

    public boolean getBool(String key) {
        return this.localStorage.getBoolean(key, false);
    }

    public void putLong(String key, Long value) {
        this.localStorage.putLong(key, value);
        this.localStorage.flush();
    }

    public Long getLong(String key) {
        return this.localStorage.getLong(key, 0);
    }

    public Player getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(Player activeUser) {
        this.activeUser = activeUser;
    }

    public List<TableModel> getCasinoTables() {
        // Returns the live list, so changes made by one caller are seen by all others.
        return casinoTables;
    }

    public void clearCasinoTables() {
        casinoTables.clear();
    }

    public void addCasinoTable(TableModel tableModel) {
        this.casinoTables.add(tableModel);
    }

    public List<CasinoModel> getCasinoList() {
        return casinoList;
    }

    public void addCasino(CasinoModel model) {
        casinoList.add(model);
    }

    public void clearCasinoList() {
        casinoList.clear();
    }

    public JsonValue getLevels() {
        // Throws NullPointerException if gameData has not been loaded yet.
        return this.gameData.get("levels");
    }

    public JsonValue getLevel(Integer lev) {
        // Levels are keyed by their number as a string, so level 3 is looked up as "3"; an unknown
        // level gives null.
        return this.getLevels().get(lev.toString());
    }

    public String getTableName(Integer id) {
        // Returns "" when the id has no entry.
        return this.gameData.get("tableNames").getString(id.toString(), "");
    }

    public CasinoModel getConnectedCasino() {
        return connectedCasino;
    }

    public void setConnectedCasino(CasinoModel connectedCasino) {
        this.connectedCasino = connectedCasino;
    }

    public void setFacebookToken(String token) {
        // Same effect as putString(FACEBOOK_TOKEN, token).
        this.localStorage.putString(FACEBOOK_TOKEN, token);
        this.localStorage.flush();
    }

    public String getFacebookToken() {
        return this.localStorage.getString(FACEBOOK_TOKEN, "");
    }

    /**
     * Stores the expiry time rather than the save time: the current time plus 86,400,000 ms.
     */
    public void addImageCache(String id) {
        //24 hour
        this.localStorage.putLong(String.format("image_cache_%s", id), TimeUtils.millis() + (1000 * 60 * 60 * 24));
        this.localStorage.flush();
    }

    public boolean checkImageCache(String id) {
        // An id that was never cached reads 0 and so counts as expired; an entry written at time t
        // is still valid for queries made before t + 86,400,000 ms.
        return TimeUtils.millis() < this.localStorage.getLong(String.format("image_cache_%s", id), 0);
    }

    public boolean isSitNGoActive(){
        // These server flags read as false when they are absent from the game data.
        return this.gameData.getBoolean("sitngo", false);
    }

    public boolean isGoldActive(){
        return this.gameData.getBoolean("gold", false);
    }

    public int getLastTable() {
        return lastTable;
    }

    public void setLastTable(int lastTable) {
        this.lastTable = lastTable;
    }
}
