/*
 * Builds the active user's level badge for the table screen: a star, a backdrop, a level label and
 * a progress bar. The bar's width is recomputed from stored level data whenever the user's
 * TABLE_LEVEL hook fires. The label text is set only once, here, while the bar follows later
 * changes through a short resize action.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.model.OnChangeHook;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.scene.Scene;

public class TableLevel extends Group {
    public TableLevel() {
        this.setPosition(Scene.SCREEN_TOP_LEFT.x + 95, Scene.SCREEN_TOP_LEFT.y - 85);
        addActor(Sprite.create("level_star", 0, 48));
        addActor(Sprite.create("level_background", 0, 25));
        Label levelLabel = new Label(L.getInstance().format("level_short", Storage.getInstance().getActiveUser().getLevel()),
                Res.getInstance().getSkin(), "news_goth_bold_26");
        levelLabel.setPosition(122, 41);
        this.addActor(levelLabel);

        NineSlice levelBar = new NineSlice(Res.getInstance().getNinePatch("level_progres"));
        levelBar.setPosition(1, 26);
        this.addActor(levelBar);
        JsonValue xpData = Storage.getInstance().getLevel(Storage.getInstance().getActiveUser().getLevel());
        // The bar width, out of 160 px, is the share of this level's xp span already earned: with
        // xp 1000, tXp 3000 and user xp 2500, 160 * (1000 - 500) / 1000 = 80.
        int progres = Math.round(160 * (xpData.getFloat("xp") -
                (xpData.getFloat("tXp") - Storage.getInstance().getActiveUser().getXp())) / xpData.getFloat("xp"));

        levelBar.setSize(progres, 14);

        Storage.getInstance().getActiveUser().addEventListener(Player.TABLE_LEVEL, new OnChangeHook() {
            @Override
            public void change(Player player) {
                int progres;
                JsonValue xpData = Storage.getInstance().getLevel(player.getLevel());
                progres = Math.round(160 * (xpData.getFloat("xp") -
                        (xpData.getFloat("tXp") - Storage.getInstance().getActiveUser().getXp())) / xpData.getFloat("xp"));
                // Resizes over 0.05 s instead of jumping, and keeps the height at 14.
                levelBar.addAction(Actions.sizeTo(progres, 14, 0.05f));
            }
        });
        // Scaling comes after every child is placed, so all the offsets above are in unscaled
        // units.
        this.setScale(0.75f);
    }
}
