/*
 * Builds one 400 by 66 row of a casino list that shows the casino's name. When the row is clicked,
 * it flashes a highlight overlay and then asks GameHelper to connect to that casino's server.
 * update gives the row a striped background chosen by its list index.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.model.CasinoModel;

public class CasinoListItem extends Group {
    NineSlice background;

    public CasinoListItem(final CasinoModel casino){
        setSize(400, 66);

        //Casino name
        Table header = new Table(Res.getInstance().getSkin());
        header.setSize(getWidth(), getHeight());
        addActor(header);
        header.add(casino.name, Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.topLeft).padLeft(30).width(400);
        // The connect call sits at the end of the action sequence, so it runs only after the 0.1
        // second flash. The flash is: alpha 0, fade in over 0.05 s, fade out over 0.05 s.
        addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                NineSlice animation = NineSlice.create("table_list_click");
                animation.setSize(getWidth(), getHeight());
                addActor(animation);
                animation.addAction(
                    Actions.sequence(
                        Actions.alpha(0),
                        Actions.alpha(1, 0.05f),
                        Actions.alpha(0, 0.05f),
                        Actions.run(new Runnable(){
                            @Override
                            public void run(){
                                GameHelper.getInstance().connectServer(casino.id);
                            }
                        })
                    )
                );
            }
        });
    }

    /**
     * Any previous background is removed first so that repeated calls don't stack them. Even
     * indexes take the "table_list_odd" patch and odd ones take "table_list_even", so index 0 uses
     * table_list_odd. Inserting at child index 0 keeps the stripe behind the name table.
     */
    public void update(int index){
        if(background != null){
            background.remove();
        }

        if(index % 2 == 0){
            background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
        } else {
            background = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
        }

        addActorAt(0, background);
        background.setSize(getWidth(), getHeight());
    }

}
