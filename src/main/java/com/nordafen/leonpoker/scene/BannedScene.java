/*
 * Tells a banned user that the account is blocked and offers a logout button that clears the
 * stored Facebook token and returns to AuthScene.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.social.Social;

public class BannedScene extends Scene {

    public BannedScene() {
        this.setBackground(new Sprite(Res.getInstance().getTexture(Res.BACKGROUND_WINDOW)));
        Label message = new Label(L.getInstance().get("account_banned"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        message.setAlignment(Align.center);
        // The text wraps and is centered in a 960-wide box from x 180, so it spans x 180 to 1140.
        message.setWrap(true);
        message.setWidth(960);
        message.setPosition(180, 350);
        addActor(message);
        TextButton logoutButton = new TextButton(L.getInstance().get("logout"), Res.getInstance().getSkin(), "logout_button");
        logoutButton.setSize(320, 60);
        // logout click listener
        logoutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The token is cleared and the auth screen is shown whether or not a Facebook
                // session is active.
                Storage.getInstance().setFacebookToken("");
                App.getInstance().transition(new AuthScene());

                // Only with a live Facebook session does it also log out, call Api restart and
                // clear the active user.
                if (Social.Facebook.isLogedIn()) {
                    Social.Facebook.logout();
                    Api.getIstance().restart();
                    Storage.getInstance().setActiveUser(null);
                }
            }
        });

        // Centered horizontally from the scene width, so the size must be set first; a 1280-wide
        // scene gives x 480.
        logoutButton.setPosition((getWidth() - logoutButton.getWidth()) / 2, 180);
        addActor(logoutButton);

    }

    @Override
    public String getSceneName() {
        return BANNED;
    }

    @Override
    public void afterTransition() {}
}
