/*
 * Shows the first three places of a finished tournament, read from an XML element whose "trNr",
 * "trNi" and "trNp" values (N = 1–3) feed each place. Each place gets a Loading placeholder that
 * an asynchronously downloaded avatar replaces, plus a name label and an amount label. Closing the
 * window also calls GameHelper.start. libGDX's Element.get throws when a name is missing, and
 * Long.valueOf throws NumberFormatException on a non-numeric "trNp" value, so every one of the
 * nine values must be present.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.XmlReader;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;

public class TournamentResult extends Window {
    public TournamentResult(final XmlReader.Element t) {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        addCloseButton(new Runnable() {
            @Override
            public void run() {
                // The window starts its slide-out before GameHelper is started.
                close();
                GameHelper.getInstance().start();
            }
        });

        NineSlice resultBackground = NineSlice.create("tournament_result");
        resultBackground.setSize(740, 650);
        resultBackground.setPosition((getWidth() - resultBackground.getWidth()) / 2, 0);
        addActor(resultBackground);

        // The placeholder sits near the centre of where the avatar will appear: the avatar spans x
        // 345–443 and y 236–334, so its centre is about (394, 285), close to (390, 280).
        final Loading firstPlayerLoading = new Loading();
        firstPlayerLoading.setPosition(390, 280);
        addActor(firstPlayerLoading);
        // The second argument is built as "tt-" followed by the "tr1i" value. The anonymous
        // ImageResponse overrides only success, so the placeholder is removed only when a texture
        // arrives.
        ImageHelper.getInstance().downloadRect(t.get("tr1r"), "tt-" + t.get("tr1i"), new ImageResponse() {
            @Override
            public void success(Texture texture) {
                firstPlayerLoading.remove();
                // addActor inside the callback resolves to this window's own addActor, so the
                // avatar joins this window above the background slice.
                Sprite firstPlayerAvatar = Sprite.create(texture).position(345, 236).size(98, 98);
                addActor(firstPlayerAvatar);
            }
        });
        // The name shown is Player.decode applied to "tr1i", the same value used to build the
        // image key.
        Label firstPlayerName = new Label(Player.decode(t.get("tr1i")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        firstPlayerName.setWidth(248);
        firstPlayerName.setAlignment(Align.center);
        firstPlayerName.setPosition(274, 180);
        addActor(firstPlayerName);

        // "tr1p" is parsed to a long before formatting, so it must be a plain integer string.
        Label firstPlayerChip = new Label(Chips.customFormat(Long.valueOf(t.get("tr1p"))), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        firstPlayerChip.setWidth(248);
        firstPlayerChip.setAlignment(Align.center);
        firstPlayerChip.setPosition(274, 130);
        addActor(firstPlayerChip);

        // The second and third places repeat the first-place pattern with their own coordinates;
        // each placeholder again sits near its avatar's centre, here (640, 359) against (636,
        // 354).
        final Loading secondPlayerLoading = new Loading();
        secondPlayerLoading.setPosition(636, 354);
        addActor(secondPlayerLoading);
        ImageHelper.getInstance().downloadRect(t.get("tr2r"), "tt-" + t.get("tr2i"), new ImageResponse() {
            @Override
            public void success(Texture texture) {
                secondPlayerLoading.remove();
                Sprite secondPlayerAvatar = Sprite.create(texture).position(591, 310).size(98, 98);
                addActor(secondPlayerAvatar);
            }
        });
        Label secondPlayerName = new Label(Player.decode(t.get("tr2i")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        secondPlayerName.setWidth(248);
        secondPlayerName.setAlignment(Align.center);
        secondPlayerName.setPosition(516, 250);
        addActor(secondPlayerName);

        Label secondPlayerChip = new Label(Chips.customFormat(Long.valueOf(t.get("tr2p"))), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        secondPlayerChip.setWidth(248);
        secondPlayerChip.setAlignment(Align.center);
        secondPlayerChip.setPosition(516, 200);
        addActor(secondPlayerChip);

        final Loading thirdPlayerLoading = new Loading();
        thirdPlayerLoading.setPosition(881, 193);
        addActor(thirdPlayerLoading);
        // Each download runs independently, so the three avatars can appear in any order.
        ImageHelper.getInstance().downloadRect(t.get("tr3r"), "tt-" + t.get("tr3i"), new ImageResponse() {
            @Override
            public void success(Texture texture) {
                thirdPlayerLoading.remove();
                Sprite thirdPlayerAvatar = Sprite.create(texture).position(836, 149).size(98, 98);
                addActor(thirdPlayerAvatar);
            }
        });
        Label thirdPlayerName = new Label(Player.decode(t.get("tr3i")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        thirdPlayerName.setWidth(248);
        thirdPlayerName.setAlignment(Align.center);
        thirdPlayerName.setPosition(764, 90);
        addActor(thirdPlayerName);

        Label thirdPlayerChip = new Label(Chips.customFormat(Long.valueOf(t.get("tr3p"))), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        thirdPlayerChip.setWidth(248);
        thirdPlayerChip.setAlignment(Align.center);
        thirdPlayerChip.setPosition(764, 40);
        addActor(thirdPlayerChip);
    }
}
