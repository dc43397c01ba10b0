/*
 * Banner that slides in from above the design area and back out. It starts with its bottom edge at
 * DESIGN_HEIGHT, just out of view. open() replaces any banner on the active scene's notification
 * layer and moves it down by its height; close() moves it back up and then removes it. Subclasses
 * add content inside the 120-unit-high group.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public class Notification extends Group {

    CircleIconTextButton closeButton;

    public Notification() {
        NineSlice background = NineSlice.create("notification_background");
        background.setSize(Scene.SIZE.x, 120f);
        addActor(background);

        setSize(background.getWidth(), background.getHeight());
        setPosition(Scene.SCREEN_TOP_LEFT.x, Res.DESIGN_HEIGHT);

        closeButton = new CircleIconTextButton(Sprite.create("close_icon"), null);
        closeButton.setPosition(getWidth() - 100f, getHeight() - 100f);
        addActor(closeButton);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Notification.this.close();
            }
        });

    }

    public void close() {
        // Removal is queued after the 0.2-second move, so the banner leaves the layer only once it
        // is back out of view.
        addAction(Actions.sequence(Actions.moveTo(getX(), Res.DESIGN_HEIGHT, 0.2f, Interpolation.pow2), Actions.removeActor()));
    }

    public Notification open() {
        App.getInstance().getActiveScene().getNotificationLayer().clearChildren();
        App.getInstance().getActiveScene().getNotificationLayer().addActor(this);
        addAction(Actions.sequence(Actions.moveTo(getX(), Res.DESIGN_HEIGHT - getHeight(), 0.2f, Interpolation.pow2)));
        return this;
    }

    /**
     * Adds a listener beside the built-in one, so the banner still closes, and each call adds one
     * more action run per click.
     */
    public void setCloseEvent(final Runnable action) {
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
    }
}
