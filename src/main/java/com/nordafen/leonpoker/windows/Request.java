package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public abstract class Request extends Group {
    public Request(String text) {
        NineSlice background = NineSlice.create("notification_background");
        background.setSize(Scene.SIZE.x, 120);
        addActor(background);
        setSize(background.getWidth(), background.getHeight());
        // Starts with its bottom at the design height, just above the visible area, so open can
        // slide it down.
        setPosition(Scene.SCREEN_TOP_LEFT.x, Res.DESIGN_HEIGHT);

        Label message = new Label(text, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        // Leaves 150 px free on each side: the left side holds the avatar and the right side the
        // two buttons.
        message.setWidth(Scene.SIZE.x - 300f);
        message.setWrap(true);
        message.setPosition(150, 45);
        addActor(message);

        CircleIconTextButton accept = new CircleIconTextButton(Sprite.create("accept_icon"), null);
        // Both buttons sit 20 px above the bottom (120 - 100), and their x positions are 90 px
        // apart near the right edge.
        accept.setPosition(getWidth() - 190, getHeight() - 100);
        addActor(accept);
        accept.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button only calls accept; the banner stays until close is called.
                accept();
            }
        });

        CircleIconTextButton reject = new CircleIconTextButton(Sprite.create("close_icon"), null);
        reject.setPosition(getWidth() - 100, getHeight() - 100);
        addActor(reject);
        reject.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reject();
            }
        });
    }

    public abstract void reject();

    public abstract void accept();

    /**
     * Returns this so the call can be chained after construction; the spinner is removed only when
     * the download succeeds.
     */
    public Request addProfile(String id, String avatar) {
        final Loading loading = new Loading();
        loading.setPosition(70, 65);
        addActor(loading);
        ImageHelper.getInstance().download(avatar, id, new ImageResponse() {
            @Override
            public void success(Texture texture) {
                addActor(Sprite.create(texture).position(6, 6).size(110, 110));
                Sprite frame = Sprite.create("buddy_profile_frame").position(5,4);
                addActor(frame);
                loading.remove();
            }
        });

        return this;
    }

    public void close() {
        addAction(Actions.sequence(Actions.moveTo(getX(), Res.DESIGN_HEIGHT, 0.2f, Interpolation.pow2), Actions.removeActor()));
    }

    public void open() {
        // Clearing the layer first means only one banner shows at a time, and an earlier one
        // disappears at once without its close animation.
        App.getInstance().getActiveScene().getNotificationLayer().clearChildren();
        App.getInstance().getActiveScene().getNotificationLayer().addActor(this);
        addAction(Actions.sequence(Actions.moveTo(getX(), Res.DESIGN_HEIGHT - getHeight(), 0.2f, Interpolation.pow2)));
    }
}
