/*
 * Builds a winner badge from a particle effect, a background and a text label, laid out around the
 * group's origin so the badge is horizontally centred on the group's position.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;

public class WinnerLabel extends Group {
    public WinnerLabel() {
        this.setSize(140, 140);
        Particle particle = new Particle(Res.getInstance().getParticleEffect("winner_particle"));
        this.addActor(particle);

        Sprite background = Sprite.create("winner_background");
        // The background's x is centred on the origin, while its bottom sits at -70, which is half
        // the group's 140 height, not half its own.
        background.setPosition(-background.getWidth() / 2, -getHeight() / 2);
        addActor(background);

        Label handName = new Label(L.getInstance().get("winner"),
                Res.getInstance().getSkin(),
                Res.MYR_PRO_COND_32.toString(),
                Color.valueOf("24071c"));
        handName.setWidth(getWidth());
        handName.setAlignment(Align.center);
        // The label spans -70 to 70 horizontally and sits 2 px below the background's bottom edge.
        handName.setPosition(-getWidth() / 2, -getHeight() / 2 - 2);
        this.addActor(handName);
    }
}
