/*
 * Notification banner showing a success icon and a white message; the label wraps within the
 * banner width minus 280 units, starting 130 units from the left, right of the icon.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;

public class InfoMessage extends Notification {

    public InfoMessage(String text) {
        addActor(Sprite.create("success_icon", 40, 28));

        Label message = new Label(text, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        message.setWidth(Scene.SIZE.x - 280);
        message.setWrap(true);
        message.setPosition(130f, 45f);
        addActor(message);
    }
}
