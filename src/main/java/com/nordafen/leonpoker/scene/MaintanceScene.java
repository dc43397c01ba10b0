/*
 * Shows a maintenance screen with a localized, wrapped and centred message and a try-again button
 * that runs GameHelper's start flow again. It reports BANNED as its scene name and does nothing
 * after its transition.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.node.Sprite;

public class MaintanceScene extends Scene {
    public MaintanceScene() {
        setBackground(new Sprite(Res.getInstance().getTexture(Res.BACKGROUND_WINDOW)));

        // The label is 960 units wide with wrapping on, so long maintenance text breaks into
        // centred lines.
        Label message = new Label(L.getInstance().get("maintance"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        message.setAlignment(Align.center);
        message.setWrap(true);
        message.setWidth(960);
        message.setPosition(180, 350);
        addActor(message);

        TextButton tryAgainButton = new TextButton(L.getInstance().get("try_again"), Res.getInstance().getSkin(), "logout_button");
        tryAgainButton.setSize(320, 60);
        tryAgainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameHelper.getInstance().start();
            }
        });
        // Position is set after the size is fixed at 320x60, so (getWidth() - 320) / 2 centres the
        // button on the design width.
        tryAgainButton.setPosition((getWidth() - tryAgainButton.getWidth()) / 2, 180);
        addActor(tryAgainButton);
    }

    @Override
    public String getSceneName() {
        // Reports BANNED rather than a scene name of its own.
        return BANNED;
    }

    @Override
    public void afterTransition() {

    }
}
