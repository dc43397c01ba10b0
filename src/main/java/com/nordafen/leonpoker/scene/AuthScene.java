/*
 * Builds the login screen at fixed design coordinates: a logo, two divider lines, a Facebook login
 * button, an "or" label and a guest login button. When Facebook login succeeds, the token is
 * stored, the scene switches to ConnectingScene and server authentication starts, all on the
 * render thread. The guest button opens the loading overlay and creates a GuestRegister window.
 * Facebook errors and cancellations leave the scene unchanged.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.social.FacebookLoginResult;
import com.nordafen.leonpoker.social.Social;
import com.nordafen.leonpoker.ui.CircleIconTextButton;
import com.nordafen.leonpoker.ui.FacebookLoginButton;
import com.nordafen.leonpoker.windows.GuestRegister;

public class AuthScene extends Scene {

    public AuthScene() {
        setBackground(new Sprite(Res.getInstance().getTexture(Res.BACKGROUND_MAIN)));
        // logo
        Sprite logo = Sprite.create("logo_big", 345, 550);
        addActor(logo);

        // white line
        Sprite line = Sprite.create("auth_screen_white_line", 380, 330);
        addActor(line);

        Sprite line2 = Sprite.create("auth_screen_white_line", 680, 330);
        addActor(line2);

        FacebookLoginButton facebookLoginButton = new FacebookLoginButton();
        facebookLoginButton.setPosition(380, 400);
        addActor(facebookLoginButton);
        facebookLoginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Social.Facebook.login(new FacebookLoginResult() {
                    @Override
                    public void success(final String token) {
                        // postRunnable moves the work onto the libGDX render thread, where scene2d
                        // and scene changes belong.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Order matters here: save the token, show ConnectingScene, then
                                // send the token for server authentication.
                                Storage.getInstance().setFacebookToken(token);
                                App.getInstance().transition(new ConnectingScene());
                                GameHelper.getInstance().facebookAuth(token);
                            }
                        });
                    }

                    @Override
                    public void error() {}

                    @Override
                    public void cancel() {}
                });
            }
        });
        // The "or" text sits between the two white lines at y 330, centered in an 80-wide box that
        // starts at x 600.
        Label orLabel = new Label(L.getInstance().format("or"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Color.WHITE);
        orLabel.setAlignment(Align.center);
        orLabel.setWidth(80);
        orLabel.setPosition(600, 312);
        addActor(orLabel);


        CircleIconTextButton loginAsGuest = new CircleIconTextButton(Sprite.create("guest_icon"), L.getInstance().format("login_as_guest"));
        loginAsGuest.setPosition(520, 180);
        addActor(loginAsGuest);

        loginAsGuest.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The loading overlay is opened here but never closed in this scene.
                Loading.getInstance().open();
                // The instance is discarded at once, so any effect comes from its constructor.
                new GuestRegister();
            }
        });
    }

    @Override
    public String getSceneName() {
        return AUTH;
    }

    @Override
    public void afterTransition() {

    }
}
