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

        Label updateRequired = new Label(L.getInstance().get("no_internet_connection"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString());
        updateRequired.setAlignment(Align.center);
        updateRequired.setWidth(Res.DESIGN_WIDTH);
        updateRequired.setY(350);
        addActor(updateRequired);

        TextButton loginButton = new TextButton(L.getInstance().get("close"), Res.getInstance().getSkin(), "blue_button");
        loginButton.setPosition(502f, 160f);
        addActor(loginButton);
        loginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
    }
}
