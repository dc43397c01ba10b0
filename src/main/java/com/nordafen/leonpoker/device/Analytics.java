/*
 * Holds one shared Analytics object, created lazily by getInstance, whose start method schedules a
 * libGDX timer task that calls the registered SessionHandler's refresh every five minutes,
 * skipping the call while no handler is set.
 */
package com.nordafen.leonpoker.device;

import com.badlogic.gdx.utils.Timer;

public class Analytics {
    public interface SessionHandler {
        public void refresh();
    }

    public static Analytics instance;
    private Timer.Task task;
    private SessionHandler sessionHandler;

    public static Analytics getInstance() {
        if(instance == null) { instance = new Analytics(); }
        return instance;
    }

    public void start() {
        // First run after 300 seconds, then every 300 seconds.
        this.task = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if(sessionHandler != null) {
                    sessionHandler.refresh();
                    System.out.println("Refresh Analytics");
                }
            }
        }, 5 * 60, 5 * 60, Integer.MAX_VALUE);
    }

    public void setSessionHandler(SessionHandler sessionHandler){
        this.sessionHandler = sessionHandler;
    }


}
