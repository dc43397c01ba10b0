/*
 * Answers the game's device queries on the desktop: whether the API host resolves, an id fixed per
 * user account, the default locale's language and a constant version string.
 */
package com.nordafen.leonpoker.desktop;

import com.nordafen.leonpoker.device.Device;

import java.net.InetAddress;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

public class DesktopDevice implements Device {
    public static final String APP_VERSION = "1.0";

    // Connected when the API's host can be resolved
    @Override
    public boolean isConnected() {
        try {
            // The leonpoker.api system property overrides the default URL. A malformed URL and an
            // unresolvable host both end in the catch and report offline.
            InetAddress.getByName(new URL(System.getProperty("leonpoker.api", "https://game.example/api/api.php")).getHost());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The same id on every run of the same user
    @Override
    public String getDeviceId() {
        // This is a name-based UUID built from user name followed by home folder. getBytes uses
        // the platform default charset, so it is stable only while that charset stays the same.
        return UUID.nameUUIDFromBytes((System.getProperty("user.name") + System.getProperty("user.home")).getBytes()).toString();
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getAppVersion() {
        return APP_VERSION;
    }
}
