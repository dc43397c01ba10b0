/*
 * Builds a guest sign-up window. On creation it shows a spinner and posts a PreGuest request to
 * "Auth" with the device id and platform name. If the API already reports an authorized session,
 * the game starts at once. Otherwise the reply fills the window with an avatar, an editable name
 * and a join button, and the window opens. Joining switches to a connecting scene and posts a
 * Guest request with the token from the first reply, the typed name and the avatar index.
 * userAvatar is a field so the avatar picker can swap the sprite later.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.AuthScene;
import com.nordafen.leonpoker.scene.ConnectingScene;

import java.util.HashMap;
import java.util.Map;

public class GuestRegister extends Window {

    /**
     * Holds the displayed avatar; its actor name carries the avatar index as text, and that name
     * is what the join request sends as "avatar".
     */
    Sprite userAvatar;
    Sprite changeAvatar;
    Loading loading;

    public GuestRegister() {
        super(Sprite.create(Res.BACKGROUND_WINDOW));
        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        loading = new Loading();
        loading.setPosition((Res.DESIGN_WIDTH - loading.getWidth()) / 2f, 360f);
        addActor(loading);
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", "PreGuest");
        params.put("deviceId", App.getInstance().getDevice().getDeviceId());
        params.put("platform", Gdx.app.getType().name());
        Api.getIstance().post("Auth", new ApiResponse() {
            @Override
            public void success(final JsonValue res) {
                // An already authorized session skips registration entirely; the window is then
                // never filled or opened.
                if (Api.getIstance().authorized()) {
                    GameHelper.getInstance().start();
                } else {
                    // initialize must run before open so the window appears with its content; the
                    // reply is also kept for the later join request.
                    initialize(res);
                    open();
                }
            }

            @Override
            public void error(JsonValue err) {
                App.getInstance().getActiveScene().removeWindows();
                new ErrorMessage().open();
            }
        }, params);
    }

    /**
     * Swaps in a sprite chosen in the picker, copying the old sprite's position and scale so it
     * lands in the same place; the join request later reads this new sprite's name.
     */
    private void changeAvatar(Sprite avatar) {
        userAvatar.remove();
        avatar.setPosition(userAvatar.getX(), userAvatar.getY());
        avatar.setScale(userAvatar.getScaleX());
        userAvatar = avatar;
        addActor(userAvatar);
        // Re-adding moves the existing button to the end of the child list, so it draws above the
        // new avatar.
        addActor(changeAvatar);
    }

    private void initialize(final JsonValue res) {
        // The reply's avatar number indexes the avatar texture array, so it must lie within that
        // array's bounds.
        userAvatar = new Sprite(Res.getInstance().getTextures("avatars/avatar")[res.getInt("avatar")]);
        userAvatar.setPosition((Res.DESIGN_WIDTH - userAvatar.getWidth()) / 2f, 350f);
        userAvatar.setScale(1.5f);
        userAvatar.setName(String.valueOf(res.getInt("avatar")));
        addActor(userAvatar);

        changeAvatar = Sprite.create("change_avatar_button");
        // The offset uses the unscaled avatar width, placing the button 35 units left of the
        // avatar's computed left edge.
        changeAvatar.setPosition((Res.DESIGN_WIDTH - userAvatar.getWidth()) / 2f - 35f, 315f);
        addActor(changeAvatar);
        changeAvatar.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Avatars avatars = new Avatars() {
                    @Override
                    public void select(Sprite avatar) {
                        // Inside the picker subclass, close() resolves to the picker's own close,
                        // so the picker shuts and this window stays.
                        GuestRegister.this.changeAvatar(avatar);
                        close();
                    }
                };
                App.getInstance().getActiveScene().addWindow(avatars);
                avatars.open();
            }
        });

        final Sprite changeName = Sprite.create("change_name_button");
        final TextField playerName = new TextField(res.getString("name"), Res.getInstance().getSkin(), "player_name");
        playerName.setSize(540f, 50f);
        playerName.setAlignment(Align.center);
        playerName.setPosition((Res.DESIGN_WIDTH - playerName.getWidth()) / 2f, 600f);
        addActor(playerName);
        playerName.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
            @Override
            public void show(boolean visible) {
                if (visible) {
                    Gdx.input.setOnscreenKeyboardVisible(visible);
                } else {
                    Gdx.input.setOnscreenKeyboardVisible(visible);
                }
            }
        });
        // Caps the name at 12 characters: keyDown snapshots the text, and keyUp restores the
        // snapshot if the edit made it longer, so typing a 13th character leaves the previous 12.
        playerName.addListener(new InputListener() {

            private String prevText;

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                prevText = playerName.getText();
                return true;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (playerName.getText().length() > 12) {
                    playerName.setText(prevText);
                }
                // The changeName icon follows the text, 14 units per character right of centre; a
                // 5-character name puts it at DESIGN_WIDTH/2 + 70.
                changeName.setPosition(Res.DESIGN_WIDTH / 2f + playerName.getText().length() * 14f, 598f);
                return super.keyUp(event, keycode);
            }
        });

        changeName.setPosition(Res.DESIGN_WIDTH / 2f + playerName.getText().length() * 14f, 598f);
        // Not touchable, so taps on the icon go to whatever lies beneath it.
        changeName.setTouchable(Touchable.disabled);
        addActor(changeName);

        TextButton loginButton = new TextButton(L.getInstance().get("join_now"), Res.getInstance().getSkin(), "blue_button");
        loginButton.setWidth(280f);
        loginButton.setPosition(500f, 160f);
        addActor(loginButton);
        loginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The scene changes before the request is sent; on failure the code moves on to
                // the auth scene instead.
                App.getInstance().transition(new ConnectingScene());
                Map<String, String> params = new HashMap<String, String>();
                params.put("q", "Guest");
                // The token comes from the PreGuest reply captured by initialize, not from the
                // Guest reply.
                params.put("token", res.getString("token"));
                params.put("name", playerName.getText());
                params.put("avatar", userAvatar.getName());
                Api.getIstance().post("Auth", new ApiResponse() {
                    @Override
                    public void success(JsonValue res) {
                        GameHelper.getInstance().start();
                    }

                    @Override
                    public void error(JsonValue err) {
                        GuestRegister.this.close();
                        App.getInstance().transition(new AuthScene());
                        new ErrorMessage().open();
                    }
                }, params);
            }
        });

    }

    /**
     * Opening first removes all windows from the active scene, so this window is shown alone.
     */
    @Override
    public void open() {
        App.getInstance().getActiveScene().removeWindows();
        super.open();
    }
}
