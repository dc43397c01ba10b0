/*
 * Shows a static "connecting" message on the window background. AuthScene switches to it before
 * starting authentication, and it has no input handling of its own.
 */
package com.nordafen.leonpoker.scene;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public class ConnectingScene extends Scene {

    public ConnectingScene() {
        this.setBackground(new Sprite(Res.getInstance().getTexture(Res.BACKGROUND_WINDOW)));
        Label connectingTo = new Label(L.getInstance().get("connecting"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString());
        connectingTo.setAlignment(Align.center);
        // Spanning the full design width with centered alignment keeps the message horizontally
        // centered at y 350.
        connectingTo.setWidth(Res.DESIGN_WIDTH);
        connectingTo.setY(350);
        addActor(connectingTo);
    }

    @Override
    public String getSceneName() {
        return CONNECTING;
    }

    @Override
    public void afterTransition() {}
}
