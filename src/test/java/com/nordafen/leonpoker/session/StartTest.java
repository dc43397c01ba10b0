/*
 * Checks what starting the app shows before any log-in, driving `App.create()` on the harness's
 * render thread against the harness's server. The tests cover a normal start, a deprecated
 * version, no connection and a failing first request. These tests change shared server fields
 * (versions, the deprecated list) and the `unreachable` predicate, and each restores the defaults
 * in `finally` so later tests start from the same state.
 */
package com.nordafen.leonpoker.session;

import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.desktop.DesktopDevice;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.windows.ErrorMessage;
import com.nordafen.leonpoker.windows.UpdateRequired;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What a start shows before anyone logs in */
public class StartTest extends GameHarness {

    @Test
    public void startLoadsAssetsAndShowsLogIn() {
        // The log size before the start is kept so that only the requests this start makes are
        // checked below.
        int calls = server.log().size();
        run(() -> App.getInstance().create());
        waitForScene(Scene.AUTH);
        assertTrue(onRender(() -> Res.getInstance().getResources().isFinished()));
        assertTrue(server.log().subList(calls, server.log().size()).contains("Mobile PlatformData"));
        assertTrue(shows(text("login_with_facebook")));
        assertTrue(shows(text("login_as_guest")));
    }

    @Test
    public void deprecatedVersionShowsUpdateWindow() {
        // The current version becomes 2.0, the next becomes 2.1 and the app's own version is
        // deprecated, so the app's version is neither current nor next.
        server.currentVersion = "2.0";
        server.nextVersion = "2.1";
        server.deprecatedVersions.add(DesktopDevice.APP_VERSION);
        try {
            run(() -> App.getInstance().create());
            clickText(text("update_now"));
            assertTrue(shows(text("update_availible")));
            // Clicking "update now" must have opened the server's store URL, the last URI the
            // harness recorded.
            assertEquals(server.storeUrl, openedUris.get(openedUris.size() - 1));
            // The update window keeps the start on the splash scene; it never reaches log-in.
            assertEquals(Scene.SPLASH, sceneName());
            int before = exits;
            // The close button is found by its parent being the `UpdateRequired` window; closing
            // it must count exactly one exit.
            clickWhenReady("the close button", () -> find(CircleIconTextButton.class, b -> b.getParent() instanceof UpdateRequired));
            assertEquals(before + 1, exits);
        } finally {
            server.deprecatedVersions.clear();
            server.currentVersion = "1.0";
            server.nextVersion = "1.1";
        }
    }

    @Test
    public void noInternetShowsMessageAndClosingQuits() {
        int before = exits;
        run(() -> {
            // The device must report no connection before `create()` runs, so both calls share one
            // `run` block.
            App.getInstance().setDevice(new DesktopDevice() {
                @Override
                public boolean isConnected() {
                    return false;
                }
            });
            App.getInstance().create();
        });
        try {
            waitFor("no-internet message", () -> shown(text("no_internet_connection")) != null);
            clickWhenReady("the close button", () -> find(CircleIconTextButton.class, b -> b.getParent() instanceof ErrorMessage));
            assertEquals(before + 1, exits);
            assertEquals(Scene.SPLASH, sceneName());
        } finally {
            // The plain device is put back even if an assertion fails, so later starts see a
            // connection.
            run(() -> App.getInstance().setDevice(new DesktopDevice()));
        }
    }

    @Test
    public void unreachableServerAtStartShowsErrorAndClosingItTriesAgain() {
        // Requests whose text contains "q=PlatformData" are made to fail, so the start's first
        // platform-data request errors.
        unreachable = c -> c.contains("q=PlatformData");
        try {
            run(() -> App.getInstance().create());
            waitFor("error message", () -> shown(text("an_error")) != null);
            assertEquals(Scene.SPLASH, sceneName());
        } finally {
            // The failure is lifted before the close click, so the retry that closing the error
            // starts can succeed and reach the log-in scene.
            unreachable = null;
        }
        clickWhenReady("the close button", () -> find(CircleIconTextButton.class, b -> b.getParent() instanceof ErrorMessage));
        waitForScene(Scene.AUTH);
    }

    @Test
    public void deprecatedListCountsOnlyForVersionsThatAreNeitherCurrentNorNext() {
        server.deprecatedVersions.add(DesktopDevice.APP_VERSION);
        try {
            server.currentVersion = "2.0";
            // The next version equals the app's version, so even though the app's version is on
            // the deprecated list, the start must still reach log-in.
            server.nextVersion = DesktopDevice.APP_VERSION;
            run(() -> App.getInstance().create());
            waitForScene(Scene.AUTH);
            // Second case: the list is emptied and the next version is 2.1, so the app's version
            // is neither current nor next but not deprecated, and log-in is reached again.
            server.deprecatedVersions.clear();
            server.nextVersion = "2.1";
            run(() -> App.getInstance().create());
            waitForScene(Scene.AUTH);
        } finally {
            server.deprecatedVersions.clear();
            server.currentVersion = "1.0";
            server.nextVersion = "1.1";
        }
    }
}
