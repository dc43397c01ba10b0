/*
 * Reports that there is no internet connection; the close icon and the Close button both quit the
 * application through Gdx.app.exit(), so the window offers no path back into the game.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public class NoInternetConnection extends Window {

    public NoInternetConnection() {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        addCloseButton(new Runnable() {
            @Override
            public void run() {
                Gdx.app.exit();
            }
        });

        Label message = new Label(L.getInstance().get("no_internet_connection"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString());
        message.setAlignment(Align.center);
        // Full design width lets the centre alignment centre the message across the screen.
        message.setWidth(Res.DESIGN_WIDTH);
        message.setY(350);
        addActor(message);

        // Only the position is set here; the button's size comes from its text and the skin's
        // blue_button style.
        TextButton closeButton = new TextButton(L.getInstance().get("close"), Res.getInstance().getSkin(), "blue_button");
        closeButton.setPosition(502f, 160f);
        addActor(closeButton);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
    }
}
