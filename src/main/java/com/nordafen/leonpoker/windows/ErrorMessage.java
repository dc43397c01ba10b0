/*
 * A notification that shows an error icon next to white text. The text is either the localized
 * generic error or a message supplied by the caller.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;

public class ErrorMessage extends Notification {
    /**
     * The generic text is short and fixed, so this label gets no width or wrapping.
     */
    public ErrorMessage() {
        Sprite icon = Sprite.create("error_icon", 40, 28);
        addActor(icon);

        Label message = new Label(L.getInstance().get("an_error"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        message.setPosition(130, 45);
        addActor(message);
    }

    public ErrorMessage(String messageContent) {
        Sprite icon = Sprite.create("error_icon", 40, 28);
        addActor(icon);

        Label message = new Label(messageContent, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        // Long caller text wraps inside the scene width minus 280, instead of running past the
        // edge of the notification.
        message.setWidth(Scene.SIZE.x - 280);
        message.setWrap(true);
        message.setPosition(130, 45);
        addActor(message);
    }
}
