/*
 * A Notification that adds a success icon and the localized "succesfuly" text in white, using the
 * MYR_PRO_REGULAR_24 style.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public class SuccessMessage extends Notification {
    public SuccessMessage(){
        addActor(Sprite.create("success_icon", 36, 28));

        Label message = new Label(
                L.getInstance().get("succesfuly"),
                Res.getInstance().getSkin(),
                Res.MYR_PRO_REGULAR_24.toString(),
                Color.WHITE
        );
        // The text starts at x 130, to the right of the icon placed at 36, 28.
        message.setPosition(130, 45);
        addActor(message);
    }
}
