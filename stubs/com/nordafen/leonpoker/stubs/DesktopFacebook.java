// Stand-in for the Facebook SDK log-in behind social.IFacebook: it logs in the desktop user
// with a token made from the user's name, answering off the render thread as the SDK does.
package com.nordafen.leonpoker.stubs;

import com.nordafen.leonpoker.social.FacebookLoginResult;
import com.nordafen.leonpoker.social.IFacebook;

public class DesktopFacebook implements IFacebook {
    private volatile boolean logedIn;

    @Override
    public void login(final FacebookLoginResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logedIn = true;
                result.success("fb-" + System.getProperty("user.name"));
            }
        }).start();
    }

    @Override
    public void logout() {
        logedIn = false;
    }

    @Override
    public boolean isLogedIn() {
        return logedIn;
    }
}
