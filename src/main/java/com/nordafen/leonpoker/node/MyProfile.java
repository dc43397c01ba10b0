/*
 * A lobby badge for the active user from Storage: avatar, level star and label, and an XP bar,
 * placed just inside the screen's top-left corner. The avatar is downloaded asynchronously and
 * added with its frame when the download succeeds. A change hook registered under
 * Player.MY_PROFILE recomputes the bar width whenever the player changes and animates the bar to
 * that width.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.model.OnChangeHook;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.scene.Scene;

public class MyProfile extends Group {

    public MyProfile(){
        // Sits 20 pixels in from the left edge and 120 pixels below the top.
        setPosition(Scene.SCREEN_TOP_LEFT.x + 20, Scene.SCREEN_TOP_LEFT.y - 120);

        // The avatar is requested at 87 by 87 under a key built from the user id, then drawn at 86
        // by 86 with the frame one pixel lower.
        ImageHelper.getInstance().download(
            ImageHelper.size(Storage.getInstance().getActiveUser().getAvatar(), 87, 87),
            "my_"+ Storage.getInstance().getActiveUser().getId(),
            new ImageResponse() {
            @Override
            public void success(Texture texture) {
                addActor(Sprite.create(texture).size(86, 86));
                addActor(Sprite.create("lobby_image_frame", 0, -1));
            }
        });

        addActor(Sprite.create("level_star", 90, 48));
        addActor(Sprite.create("level_background", 90, 25));

        Label levelLabel = new Label(L.getInstance().format("level_short", Storage.getInstance().getActiveUser().getLevel()),
            Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString()
        );

        levelLabel.setPosition(122, 41);
        addActor(levelLabel);

        final NineSlice levelBar = new NineSlice(Res.getInstance().getNinePatch("level_progres"));
        levelBar.setPosition(91, 26);
        addActor(levelBar);

        JsonValue xpData = Storage.getInstance().getLevel(Storage.getInstance().getActiveUser().getLevel());
        // Bar width out of 160 pixels. The formula treats tXp minus the user's XP as what remains
        // of a level whose span is xp. For xp 1000, tXp 3000 and user XP 2500: (1000 - 500) * 160
        // / 1000 = 80. Widths under 20 are raised to 20.
        int progres = Math.round((
            (xpData.getFloat("xp") - (xpData.getFloat("tXp") - Storage.getInstance().getActiveUser().getXp()))*160)/
            xpData.getFloat("xp")
        );
        levelBar.setSize(Math.max(progres, 20), 14);

        Storage.getInstance().getActiveUser().addEventListener(Player.MY_PROFILE, new OnChangeHook(){
            @Override
            public void change(Player player) {
                JsonValue xpData = Storage.getInstance().getLevel(player.getLevel());
                int progres = Math.round((
                    (xpData.getFloat("xp") - (xpData.getFloat("tXp") - Storage.getInstance().getActiveUser().getXp()))*160)/
                    xpData.getFloat("xp")
                );

                // Animates to the recomputed width over 0.05 seconds instead of jumping.
                levelBar.addAction(Actions.sizeTo(Math.max(progres, 20), 14, 0.05f));
            }
        });
    }
}
