/*
 * Shows the winning hand's name in a 960 x 120 banner at (160, 270). Hands whose value is above 3
 * get a particle burst, the large background and dark text; the rest get the small background and
 * white text.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.game.HandValueType;

public class WinnerHand extends Group {

    public WinnerHand(HandValueType type) {
        this.setSize(960, 120);
        this.setPosition(160, 270);
        if (type.getValue() > 3) {
            Particle particle = new Particle(Res.getInstance().getParticleEffect("big_hand"));
            // Placed at the banner's centre and added before the background, so it draws beneath
            // it.
            particle.setPosition(480, 60);
            this.addActor(particle);

            Sprite background = Sprite.create("winner_hand_background");
            // Centres the background in the banner whatever the sprite's size.
            background.setPosition((getWidth() - background.getWidth()) / 2, (getHeight() - background.getHeight()) / 2);
            addActor(background);
        } else {
            Sprite background = Sprite.create("winner_hand_background_small");
            background.setPosition((getWidth() - background.getWidth()) / 2, (getHeight() - background.getHeight()) / 2);
            addActor(background);
        }

        Label handName = new Label(L.getInstance().get(type.getDescription()), Res.getInstance().getSkin(),
                Res.NEWS_GOTH_BOLD_58.toString(), type.getValue() > 3 ? Color.valueOf("24071c") : Color.WHITE);
        handName.setWidth(getWidth());
        handName.setAlignment(Align.center);
        // The label spans the whole banner with centred text, so only y needs setting.
        handName.setY(24);
        this.addActor(handName);
    }
}
