/*
 * Builds one 900×66 row of a tournament player list with three centered columns: the order number,
 * the player's name and the formatted chip count, drawn over a nine-patch background. Tapping the
 * row flashes an overlay and then sends ServerEvent.masayaOtur for the player's table through the
 * Dispatcher. The background is picked when the row is attached to a parent, from its index there,
 * so consecutive rows alternate.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.model.TournamentPlayer;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;

public class PlayerListItem extends Group {
    /**
     * Only one of the two is attached at a time; both are sized up front so setParent can swap
     * them freely.
     */
    NineSlice background, background_odd;

    public PlayerListItem(final TournamentPlayer player, Integer order){
        setSize(900, 66);

        background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
        background_odd = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
        addActor(background);
        background.setSize(getWidth(), getHeight());
        background_odd.setSize(getWidth(), getHeight());

        Table header = new Table(Res.getInstance().getSkin());
        header.setSize(getWidth(), getHeight());
        addActor(header);
        header.add(order.toString(), Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(150);
        header.add(player.name, Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(400);
        header.add(Chips.customFormat(player.chip), Res.MYR_PRO_SEMIBOLD_26.toString(), Res.TEXT_TABLE_LIST).align(Align.center).width(150);

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {

                NineSlice animation = NineSlice.create("table_list_click");
                animation.setSize(getWidth(), getHeight());
                addActor(animation);

                // The overlay starts transparent, reaches full alpha in 0.05 s and fades out in
                // 0.05 s, so the request goes out about 0.1 s after the tap.
                animation.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.alpha(1, 0.05f),
                        Actions.alpha(0, 0.05f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Dispatcher.getInstance().send(ServerEvent.masayaOtur(player.table));
                            }
                        })
                ));
            }
        });
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        // getZIndex is the row's index among the parent's children: rows 0, 2, 4 get the first
        // background and rows 1, 3, 5 the second; addActorAt(0, …) keeps it beneath the header.
        if (getZIndex() % 2 == 0){
            addActorAt(0, background);
            background_odd.remove();
        } else {
            background.remove();
            addActorAt(0, background_odd);
        }
    }
}
