/*
 * Fetches bonus data with a GET request to "Mobile" (q=Bonus), then builds three selectable
 * currency buttons (chip, gold, silver) with a label under each. A spinner shows until the reply
 * arrives. The buttons share one ButtonGroup, so checking one unchecks the others. A shared
 * ChangeListener recolours the Label stored as each button's user object: white when checked,
 * light gray otherwise. Each button's name is set to its currency's parameterName.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;

import java.util.HashMap;
import java.util.Map;

public class HourlyBonus extends Window {
    public HourlyBonus() {
        super(Sprite.create(Res.BACKGROUND_WINDOW));
        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        // The spinner is removed on both success and error, so it does not stay once a reply
        // arrives.
        final Loading loading = new Loading();
        loading.setPosition(640f, 565f);
        addActor(loading);

        Map<String, String> params = new HashMap<String, String>();
        params.put("q", "Bonus");

        Api.getIstance().get("Mobile", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                loading.remove();
                HourlyBonus.this.init(res);
            }

            @Override
            public void error(JsonValue err) {
                loading.remove();
                new ErrorMessage().open();
            }
        }, params);

    }

    private void init(JsonValue data) {

        ButtonGroup<Button> buttonGroup = new ButtonGroup<Button>();

        // Shared by all three buttons; it assumes the changed actor is a Button whose user object
        // is its Label, so each button needs that Label set before its checked state changes.
        ChangeListener listener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (((Button) actor).isChecked()) {
                    ((Label) actor.getUserObject()).setColor(Color.WHITE);
                } else {
                    ((Label) actor.getUserObject()).setColor(Color.LIGHT_GRAY);
                }
            }
        };

        Button chipButton = new Button(Res.getInstance().getSkin(), "button_chip");
        chipButton.setName(Currency.USD.parameterName);
        chipButton.addListener(listener);

        Button goldButton = new Button(Res.getInstance().getSkin(), "button_gold");
        goldButton.addListener(listener);
        goldButton.setName(Currency.XAU.parameterName);

        Button silverButton = new Button(Res.getInstance().getSkin(), "button_silver");
        silverButton.addListener(listener);
        silverButton.setName(Currency.XAG.parameterName);


        // Only the chip label shows an amount: the USD entry of data's values, shortened by
        // Chips.shortFormat and followed on a second line by the localized word.
        Label chipLabel = new Label(String.format("%s\n%s", Chips.shortFormat(data.get("values").getInt("USD")), L.getInstance().get("chip")), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        chipLabel.setWidth(128f);
        chipLabel.setAlignment(Align.center);
        chipLabel.setColor(Color.LIGHT_GRAY);

        Label goldLabel = new Label(L.getInstance().get("gold"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        goldLabel.setWidth(128f);
        goldLabel.setAlignment(Align.center);
        goldLabel.setColor(Color.LIGHT_GRAY);

        Label silverLabel = new Label(L.getInstance().get("silver"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString());
        silverLabel.setWidth(128f);
        silverLabel.setAlignment(Align.center);
        silverLabel.setColor(Color.LIGHT_GRAY);

        chipButton.setUserObject(chipLabel);
        goldButton.setUserObject(goldLabel);
        silverButton.setUserObject(silverLabel);

        Table table = new Table(Res.getInstance().getSkin());
        // The table gets no size, so its cells are laid out centred on this point, horizontally at
        // the window's middle.
        table.setPosition(getWidth() / 2f, 300f);
        addActor(table);

        table.add(chipButton).padLeft(25f).padRight(25f).padBottom(10f);
        table.add(goldButton).padLeft(25f).padRight(25f).padBottom(10f);
        table.add(silverButton).padLeft(25f).padRight(25f).padBottom(10f);

        table.row();

        table.add(chipLabel).width(128f).align(Align.center);
        table.add(goldLabel).width(128f).align(Align.center);
        table.add(silverLabel).width(128f).align(Align.center);

        // Buttons join the group last. With the group's default minimum of one checked button,
        // adding chipButton checks it, which fires the listener and turns its label white.
        buttonGroup.add(chipButton);
        buttonGroup.add(goldButton);
        buttonGroup.add(silverButton);
    }
}
