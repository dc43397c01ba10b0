/*
 * Platform hooks reporting connectivity, a device id, language and app version.
 */
package com.nordafen.leonpoker.device;

public interface Device {
    boolean isConnected();
    String getDeviceId();
    String getLang();
    String getAppVersion();
}
