/*
 * Plays and stops sound effects by asset path. The constants are the same keys that Res.load
 * queues, so a path works here only after Res has loaded it. Playback follows the sound setting
 * kept in Storage.
 */
package com.nordafen.leonpoker;

public class Audio {
    public static String PUSH_SOUND = "sounds/button_sound.mp3";
    public static String GONG = "sounds/gong.mp3";
    public static String CHECK = "sounds/check.mp3";
    public static String FOLD = "sounds/fold.mp3";
    public static String RAISE = "sounds/raise.mp3";
    public static String CALL = "sounds/call.mp3";
    public static String ALLIN = "sounds/allin.mp3";
    public static String CARD_OPEN = "sounds/card_open.mp3";
    public static String CARD_DIST = "sounds/card_dist.mp3";
    public static String DEAL_CARD = "sounds/deal_card.mp3";
    public static String SLIDER = "sounds/slider.mp3";
    public static String SCROOL = "sounds/scrool.mp3";

    static Audio instance;

    public static Audio getInstance() {
        if (instance == null) {
            instance = new Audio();
        }

        return instance;
    }

    public void play(String file) {
        // A missing SOUND preference reads as false, but Storage sets it to true on first run.
        if (Storage.getInstance().getBool(Storage.SOUND)) {
            Res.getInstance().getMusic(file).play();
        }
    }

    public void stop(String file) {
        // Stops whatever the sound setting is; libGDX Sound.stop() halts every playing instance of
        // that sound.
        Res.getInstance().getMusic(file).stop();
    }

}
