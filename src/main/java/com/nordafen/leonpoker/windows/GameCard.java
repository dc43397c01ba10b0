/*
 * A window for redeeming a game card by pin. Pressing Enter in the text field, or clicking the
 * confirm button, calls send. send posts the key to the "GameCard" endpoint with q=Use. On success
 * the window closes and the game helper starts. On an error that carries an "error" key, a
 * localized pin message appears in the label. Any other error closes the window and asks the
 * server to refresh chips.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Sprite;

import java.util.HashMap;
import java.util.Map;

public class GameCard extends Window {
    /**
     * Created in the constructor and written by the callbacks in send, so a failed attempt can
     * show its message inside this window.
     */
    Label errorMessage;

    public GameCard() {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        errorMessage = new Label("", Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        // Alignment 1 is the libGDX centre flag. With the full design width, this centres the
        // message across the window.
        errorMessage.setAlignment(1);
        errorMessage.setWidth(Res.DESIGN_WIDTH);
        errorMessage.setY(416);
        addActor(errorMessage);

        // The hint is real text, not a placeholder, so the click listener below clears it before
        // the user types.
        final TextField pinCode = new TextField("Enter a pin", Res.getInstance().getSkin());
        pinCode.setSize(380, 60);
        // Widens the field's left and right background padding by 10 each, to keep typed text off
        // the border.
        pinCode.getStyle().background.setLeftWidth(pinCode.getStyle().background.getLeftWidth() + 10);
        pinCode.getStyle().background.setRightWidth(pinCode.getStyle().background.getRightWidth() + 10);
        pinCode.setPosition((getWidth() - pinCode.getWidth()) / 2, 440);
        addActor(pinCode);
        pinCode.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pinCode.setText("");
            }
        });
        pinCode.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Enter submits the same way the confirm button does.
                if (Keys.ENTER == keycode) {
                    send(pinCode.getText());
                }

                // Returns true for every key, so each key-down event is marked handled.
                return true;
            }
        });

        TextButton loginButton = new TextButton(L.getInstance().get("confirm"), Res.getInstance().getSkin(), "blue_button");
        loginButton.setPosition(500, 320);
        loginButton.setWidth(280);
        addActor(loginButton);
        loginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                send(pinCode.getText());
            }
        });
    }

    private void send(String key) {
        // Clears any message from an earlier attempt before the new request goes out.
        errorMessage.setText("");
        Map<String, String> params = new HashMap<>();
        params.put("q", "Use");
        params.put("key", key);

        Api.getIstance().post("GameCard", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                close();
                GameHelper.getInstance().start();
            }

            @Override
            public void error(JsonValue err) {
                // Only a response with an "error" field counts as a bad pin and keeps the window
                // open.
                if (err.has("error")) {
                    errorMessage.setText(L.getInstance().get("pin_code_error"));
                } else {
                    close();
                    Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                }
            }
        }, params);
    }
}
