/*
 * Base class for full-screen popups. It adds a background sprite, sizes itself to the design
 * resolution, and can add corner close and back buttons that run caller-supplied actions.
 * Subclasses build their actors in the constructor and then call open(). open() adds the window to
 * the active scene and slides it up from below. close() hides the on-screen keyboard, slides the
 * window down, removes it and resets its position.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public class Window extends Group {
    protected Sprite background;

    public Window(Sprite background) {
        this.background = background;
        // The background is added first, so scene2d draws it beneath every actor a subclass adds
        // later.
        addActor(background);
        setSize(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);
    }

    public void addCloseButton(final Runnable onClick) {
        CircleIconTextButton closeButton = new CircleIconTextButton(
                Sprite.create("close_icon"),
                null
        );
        // The position comes from the screen's top-right corner rather than from the window size,
        // leaving a 100-unit inset on both axes; the back button uses a 30-unit inset from the
        // left instead.
        closeButton.setPosition(
                Scene.SCREEN_TOP_RIGHT.x - 100,
                Scene.SCREEN_TOP_RIGHT.y - 100
        );

        addActor(closeButton);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick.run();
            }
        });
    }

    public void addBackButton(final Runnable onClick) {
        CircleIconTextButton backButton = new CircleIconTextButton(
                Sprite.create("back_icon"),
                null
        );
        backButton.setPosition(
                Scene.SCREEN_TOP_LEFT.x + 30,
                Scene.SCREEN_TOP_LEFT.y - 100
        );

        addActor(backButton);

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick.run();
            }
        });
    }

    public void close() {
        Gdx.input.setOnscreenKeyboardVisible(false);
        // Clearing pending actions stops a half-finished open slide from fighting the close slide.
        clearActions();
        // The final moveTo runs after the window has been detached, so a closed window sits back
        // at the origin; open() then moves it below the screen anyway.
        addAction(Actions.sequence(
                Actions.moveTo(0, -Res.DESIGN_HEIGHT, 0.2f, Interpolation.pow2),
                Actions.removeActor(),
                Actions.moveTo(0, 0)
        ));
    }

    public void open() {
        App.getInstance().getActiveScene().addWindow(this);
        // Calling open() a second time restarts the slide from the bottom instead of stacking
        // animations.
        clearActions();
        setPosition(0, -Res.DESIGN_HEIGHT);
        addAction(Actions.moveTo(0, 0, 0.2f, Interpolation.pow2));
    }
}
