/*
 * A rotating loading spinner in two forms. The plain form is a bare spinner centred on the group's
 * origin. The other form is a full design-size overlay with a mask behind the spinner in the
 * middle. The overlay form is shared through getInstance and shown with open, which adds it to the
 * active scene as a window.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;

public class Loading extends Group {
    private static Loading instance;

    public Loading(){
        init(false);
    }

    public Loading(boolean bg){
        init(bg);
    }

    private void init(boolean bg){
        Sprite loading;

        if(bg){
            setSize(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);

            NineSlice background = NineSlice.create("window_background_mask");
            background.setSize(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);
            addActor(background);

            loading = Sprite.create("loading");
            addActor(loading);
            loading.setPosition(getWidth()/2 - loading.getWidth()/2, getHeight()/2 - loading.getHeight()/2);
            // Rotates by -180 degrees every 0.6 seconds, which is one full turn every 1.2 seconds,
            // repeated until the actor is removed.
            loading.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-180, 0.6f)));
        } else {
            loading = Sprite.create("loading");
            addActor(loading);
            // Offsetting by half the sprite size puts the spinner's centre on the group's
            // position, so callers place it by its middle.
            loading.setPosition(-loading.getWidth()/2, -loading.getHeight()/2);
            loading.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-180, 0.6f)));
        }

    }

    public static Loading getInstance() {
        if(instance == null) {
            instance = new Loading(true);
        }

        return instance;
    }

    public void open(){
        App.getInstance().getActiveScene().addWindow(this, true);
    }
}
