/*
 * A shared bonus badge, created once through getInstance, made of an icon sprite with a count
 * button on top. update sets the shown count and replaces the click handler. It clears the group's
 * listeners first, so only the listener passed in remains.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.nordafen.leonpoker.Res;

public class BonusIcon extends Group {
    private static BonusIcon instance;
    TextButton countLabel;

    public BonusIcon(){
        addActor(Sprite.create("bonus_icon"));

        countLabel = new TextButton("0", Res.getInstance().getSkin(), "bonus_count");
        addActor(countLabel);
    }

    public void update(int count, EventListener listener){
        countLabel.setText(String.valueOf(count));

        clearListeners();
        addListener(listener);
    }

    public static BonusIcon getInstance() {
        if(instance == null) {
            instance = new BonusIcon();
        }

        return instance;
    }
}
