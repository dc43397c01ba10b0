/*
 * Builds a full-screen window from the tournament JSON `t` that shows four amounts, the entry
 * price and a join button. Clicking the button posts a "Join" request with the tournament id. On
 * success it opens a SuccessMessage, reloads TournamentList, closes itself and, for a priced
 * entry, sends FIS_GUNCELLE through the Dispatcher. On error it opens an ErrorMessage and stays
 * open. `t` must supply long values "odul1", "odul2", "odul3", "odul9" and "giris_bedeli", and a
 * string "id".
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Sprite;

import java.util.HashMap;
import java.util.Map;

public class TournamentRegister extends Window {
    /**
     * `t` is final because the click listener and the response callback read "id" and
     * "giris_bedeli" from it long after the constructor has returned.
     */
    public TournamentRegister(final JsonValue t) {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        Sprite tournamentRegister = Sprite.create("tournament_register");
        // Subtracting the sprite width from the window width and halving the result centres the
        // sprite horizontally; its y stays fixed at 120.
        tournamentRegister.setPosition((getWidth() - tournamentRegister.getWidth()) / 2, 120);
        addActor(tournamentRegister);

        // Each amount label gets a fixed width with centred text, so a formatted number of any
        // length stays centred over the same spot of the artwork; all positions are absolute
        // design coordinates.
        Label chip1Label = new Label(Chips.customFormat(t.getLong("odul1")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString());
        chip1Label.setWidth(210);
        chip1Label.setAlignment(Align.center);
        chip1Label.setPosition(557, 458);
        addActor(chip1Label);

        Label chip2Label = new Label(Chips.customFormat(t.getLong("odul2")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString());
        chip2Label.setWidth(190);
        chip2Label.setAlignment(Align.center);
        chip2Label.setPosition(400, 328);
        addActor(chip2Label);

        Label chip3Label = new Label(Chips.customFormat(t.getLong("odul3")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString());
        chip3Label.setWidth(180);
        chip3Label.setAlignment(Align.center);
        chip3Label.setPosition(720, 280);
        addActor(chip3Label);

        // This fourth amount reads the "odul9" field.
        Label chip4Label = new Label(Chips.customFormat(t.getLong("odul9")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString());
        chip4Label.setWidth(155);
        chip4Label.setAlignment(Align.center);
        chip4Label.setPosition(640, 155);
        addActor(chip4Label);

        Label priceLabel = new Label(L.getInstance().get("register_fee"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString());
        priceLabel.setWidth(300);
        priceLabel.setAlignment(Align.center);
        priceLabel.setPosition(250, 630);
        addActor(priceLabel);

        // A value of 0 or less shows the localised "free" text instead, so 0 displays as that text
        // and 5000 displays as Chips.customFormat(5000); the orange colour sets it apart from the
        // caption above.
        Label priceValue = new Label(t.getLong("giris_bedeli") > 0 ? Chips.customFormat(t.getLong("giris_bedeli")) : L.getInstance().get("free"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.valueOf("f87233"));
        priceValue.setWidth(300);
        priceValue.setAlignment(Align.center);
        priceValue.setPosition(250, 560);
        addActor(priceValue);


        TextButton joinButton = new TextButton(L.getInstance().get("join_now"), Res.getInstance().getSkin(), "yellow_button");
        joinButton.setWidth(380);
        joinButton.setPosition(460, 30);
        addActor(joinButton);

        joinButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each click builds a fresh request holding q=Join and the tournament id; nothing
                // here blocks repeated clicks while a request is in flight.
                Map<String, String> params = new HashMap<String, String>();
                params.put("q", "Join");
                params.put("id", t.getString("id"));

                Api.getIstance().post("Tournament", new ApiResponse() {
                    @Override
                    public void success(JsonValue json) {
                        // The list is reloaded before this window closes, so the list behind it
                        // already shows the new registration state.
                        new SuccessMessage().open();
                        TournamentList.getInstance().reload();
                        TournamentRegister.this.close();
                        // This uses the same "greater than zero" test as the price label, so a
                        // free entry sends no FIS_GUNCELLE event.
                        if (t.getLong("giris_bedeli") > 0)
                            Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                    }

                    @Override
                    public void error(JsonValue json) {
                        // The register window is left open on failure so the player can try again.
                        new ErrorMessage().open();
                    }
                }, params);
            }
        });
    }
}
