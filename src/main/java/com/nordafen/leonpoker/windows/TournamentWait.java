/*
 * Shows a Notification holding one white label, placed at (130, 45), with the localised
 * "tournament_wait" text.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;

public class TournamentWait extends Notification {
    public TournamentWait() {
        Label waitNotification = new Label(L.getInstance().get("tournament_wait"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
        waitNotification.setPosition(130, 45);
        addActor(waitNotification);
    }
}
