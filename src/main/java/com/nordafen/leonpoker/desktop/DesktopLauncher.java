package com.nordafen.leonpoker.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.social.Social;
import com.nordafen.leonpoker.stubs.DesktopFacebook;
import com.nordafen.leonpoker.stubs.DesktopStore;

public class DesktopLauncher {

    // What a platform launcher hands the game before it starts
    public static App setup() {
        // The test harness calls this too, at start and again on each restart, so each call must
        // leave the game ready to be handed to an application.
        App.getInstance().setDevice(new DesktopDevice());
        App.getInstance().setPayment(new DesktopStore());
        Social.Facebook = new DesktopFacebook();
        return App.getInstance();
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("LeonPoker");
        config.setWindowedMode(1280, 720);
        try {
            // Any failure while starting, errors included, prints its trace and ends the process
            // with status 1.
            new Lwjgl3Application(setup(), config);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
        // the standard input reader and the game socket's thread would keep the program running
        System.exit(0);
    }
}
