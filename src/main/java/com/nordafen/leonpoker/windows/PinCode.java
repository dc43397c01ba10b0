/*
 * Lets a returning Facebook user enter a PIN: it shows the downloaded profile picture, the name, a
 * PIN field and Confirm and Logout buttons. Pressing Enter in the field or tapping Confirm calls
 * login(), which posts a Facebook request to "Auth" with the access token and PIN. On success the
 * window closes and the game starts. On error the PIN error code keeps the player here to retry;
 * other errors go back to the auth scene.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.AuthScene;
import com.nordafen.leonpoker.social.Social;

import java.util.HashMap;
import java.util.Map;

public class PinCode extends Window {

    /**
     * Cleared at the start of every login attempt and set only for the PIN error, so it shows just
     * the latest result.
     */
    Label errorMessage;

    public PinCode(final String facebookAccessToken, String name, String avatar) {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        final Loading loading = new Loading();
        loading.setPosition(505f, 585f);
        addActor(loading);
        // Picture, frame and spinner removal all happen inside the success callback; the frame is
        // added second so it draws over the picture.
        ImageHelper.getInstance().download(avatar, facebookAccessToken, new ImageResponse() {
            @Override
            public void success(Texture texture) {
                PinCode.this.addActor(Sprite.create(texture).position(450, 530).size(110, 110));
                Sprite frame = Sprite.create("buddy_profile_frame").position(449, 528);
                PinCode.this.addActor(frame);
                loading.remove();
            }
        });

        Label playerName = new Label(name, Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.valueOf("f87233"));
        playerName.setPosition(590f, 550f);
        addActor(playerName);

        errorMessage = new Label("", Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        errorMessage.setAlignment(Align.center);
        errorMessage.setWidth(Res.DESIGN_WIDTH);
        errorMessage.setY(416f);
        addActor(errorMessage);

        // The prompt is real field text, not a hint; the click listener below wipes it.
        final TextField pinCode = new TextField("Enter Pin Code", Res.getInstance().getSkin());
        pinCode.setSize(380f, 60f);
        Res.getInstance().copyStyle(pinCode);
        // Widens the background's left and right insets by 10 units each, moving the text inward
        // from both sides.
        pinCode.getStyle().background.setLeftWidth(pinCode.getStyle().background.getLeftWidth() + 10f);
        pinCode.getStyle().background.setRightWidth(pinCode.getStyle().background.getRightWidth() + 10f);
        pinCode.setPosition((getWidth() - pinCode.getWidth()) / 2f, 440f);
        addActor(pinCode);

        // Every click clears the field and switches to masked input, so tapping it again also
        // erases a PIN already typed.
        pinCode.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pinCode.setText("");
                pinCode.setPasswordCharacter('*');
                pinCode.setPasswordMode(true);
            }
        });

        // Enter submits like the Confirm button; every key reports the event as handled.
        pinCode.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (Keys.ENTER == keycode) {
                    PinCode.this.login(facebookAccessToken, pinCode.getText());
                }
                return true;
            }
        });

        TextButton loginButton = new TextButton(L.getInstance().get("confirm"), Res.getInstance().getSkin(), "blue_button");
        loginButton.setPosition(500f, 320f);
        loginButton.setWidth(280f);
        addActor(loginButton);
        loginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                login(facebookAccessToken, pinCode.getText());
            }
        });

        TextButton logoutButton = new TextButton(L.getInstance().get("logout"), Res.getInstance().getSkin(), "logout_button");
        logoutButton.setPosition(500f, 240f);
        logoutButton.setWidth(280f);
        addActor(logoutButton);
        logoutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Logout clears the stored token and ends the Facebook session if one is open
                // before returning to the auth scene.
                Storage.getInstance().setFacebookToken("");
                if (Social.Facebook.isLogedIn()) {
                    Social.Facebook.logout();
                }
                App.getInstance().transition(new AuthScene());
            }
        });
    }

    private void login(String facebookAccessToken, String pinCode) {
        errorMessage.setText("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", "Facebook");
        params.put("token", facebookAccessToken);
        params.put("pin", pinCode);
        Api.getIstance().post("Auth", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                PinCode.this.close();
                GameHelper.getInstance().start();
            }

            @Override
            public void error(JsonValue err) {
                // Code 490 keeps the window open with the PIN error so the player can retry; a
                // null error or any other code closes it and returns to the auth scene.
                if (err != null && err.getInt("code") == 490) {
                    errorMessage.setText(L.getInstance().get("pin_code_error"));
                } else {
                    PinCode.this.close();
                    App.getInstance().transition(new AuthScene());
                }
            }
        }, params);
    }
}
