/*
 * A window for one table that lists its players as checkboxes, at most four of which can be
 * checked, beside a report form with a single-choice reason group. Pressing send always closes the
 * window. If any player is checked, it also posts a "Report" request with the reason, the
 * comma-joined player ids, the table id, the casino id and the table's chat messages. The response
 * callbacks do nothing. ListItem picks an alternating background from its position when it is
 * added to the list.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.TableScene;

import java.util.HashMap;
import java.util.Map;

public class TableInfo extends Window {
    /**
     * Each checkbox in this group is named by a player id, which the send handler reads back.
     */
    ButtonGroup<CheckBox> players;
    Table playerList;

    public TableInfo(final TableScene table) {
        super(Sprite.create(Res.BACKGROUND_WINDOW));
        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        players = new ButtonGroup<CheckBox>();
        players.setMaxCheckCount(4);
        // Zero to four players can be checked.
        players.setMinCheckCount(0);

        Label tableName = new Label(table.tableName, Res.getInstance().getSkin(), "news_goth_bold_58", Color.WHITE);
        tableName.setWidth(Res.DESIGN_WIDTH);
        tableName.setAlignment(Align.center);
        tableName.setPosition(0, 610);
        addActor(tableName);
        // Both title labels ignore touches, so clicks pass through them.
        tableName.setTouchable(Touchable.disabled);

        Label casinoName = new Label(Storage.getInstance().getConnectedCasino().name, Res.getInstance().getSkin(), "news_goth_bold_40", Res.TEXT_GRAY);
        casinoName.setWidth(Res.DESIGN_WIDTH);
        casinoName.setAlignment(Align.center);
        casinoName.setPosition(0, 570);
        addActor(casinoName);
        casinoName.setTouchable(Touchable.disabled);

        playerList = new Table(Res.getInstance().getSkin());
        playerList.top();

        ScrollPane scroll = new ScrollPane(playerList, Res.getInstance().getSkin());
        scroll.setSize(500, 462);
        scroll.setPosition(185, 50);
        addActor(scroll);

        // One row per player, in the map's iteration order; the map keys are not used.
        for (Map.Entry<Integer, Player> player : table.players.entrySet()) {
            playerList.add(new ListItem(player.getValue())).row();
        }

        Table reportForm = new Table(Res.getInstance().getSkin());
        reportForm.setSize(390, 460);
        reportForm.setPosition(710, 50);
        reportForm.top();
        addActor(reportForm);

        final ButtonGroup<CheckBox> buttonGroup = new ButtonGroup<CheckBox>();
        buttonGroup.setMinCheckCount(1);
        // Exactly one report reason can be checked.
        buttonGroup.setMaxCheckCount(1);

        CheckBox abuse = new CheckBox(L.getInstance().get("swearing"), Res.getInstance().getSkin(), "player_list");
        abuse.getImageCell().padRight(20);
        abuse.setWidth(300);
        abuse.left();
        // The "swearing" option sends "Other" as its reason. Because it is the first box added to
        // a group with a minimum of one, it starts checked.
        abuse.setName("Other");
        reportForm.add(abuse).align(Align.left).row();
        buttonGroup.add(abuse);

        // The team reason is offered only at non-team tables whose currency is USD.
        if (!table.isTeam() && table.getCurrency() == Currency.USD) {
            CheckBox makas = new CheckBox(L.getInstance().get("team"), Res.getInstance().getSkin(), "player_list");
            makas.getImageCell().padRight(20);
            makas.setWidth(300);
            makas.left();
            makas.setName("Team");
            reportForm.add(makas).padTop(20).align(Align.left).row();
            buttonGroup.add(makas);
        }

        TextButton send = new TextButton(L.getInstance().get("send_report"), Res.getInstance().getSkin(), "yellow_button");
        send.getBackground().setMinWidth(300);
        reportForm.add(send).padTop(40);

        send.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The window closes first, so pressing send with no player checked simply closes
                // it.
                close();

                if (players.getAllChecked().size > 0) {
                    // Checked ids are joined with commas, in the order getAllChecked returns them.
                    // Ids 12 and 40 give "12,40".
                    com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
                    boolean first = true;
                    for (CheckBox item : players.getAllChecked()) {
                        if (first) {
                            first = false;
                        } else {
                            builder.append(',');
                        }
                        builder.append(item.getName());
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    // The reason group's minimum of one keeps a box checked, so getChecked() has a
                    // button to name here.
                    params.put("q", buttonGroup.getChecked().getName());
                    params.put("players", builder.toString());
                    params.put("table", String.valueOf(table.id));
                    params.put("server", String.valueOf(Storage.getInstance().getConnectedCasino().id));
                    params.put("messages", table.getChatMessages());

                    // Both callbacks are empty, so the outcome of the request does not affect the
                    // UI.
                    Api.getIstance().post("Report", new ApiResponse() {
                        @Override
                        public void success(JsonValue res) {

                        }

                        @Override
                        public void error(JsonValue err) {

                        }
                    }, params);
                }
            }
        });
    }

    public class ListItem extends Group {
        /**
         * background uses the "table_list_odd" patch and is shown at even positions.
         * background_odd uses the "table_list_even" patch and is shown at odd positions.
         */
        NineSlice background;
        NineSlice background_odd;

        public ListItem(Player player) {
            setSize(500, 54);

            background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
            background_odd = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
            addActor(background);

            background.setSize(getWidth(), getHeight());
            background_odd.setSize(getWidth(), getHeight());

            CheckBox checkBox = new CheckBox(player.getName(), Res.getInstance().getSkin(), "player_list");
            checkBox.getImageCell().padRight(20);
            checkBox.setPosition(20, 8);
            checkBox.setWidth(500);
            checkBox.left();
            checkBox.setName(String.valueOf(player.getId()));

            addActor(checkBox);

            players.add(checkBox);
        }

        /**
         * The row's index in its parent decides which background is shown. The first row, at index
         * 0, gets background and the second, at index 1, gets background_odd.
         */
        protected void setParent(Group parent) {
            super.setParent(parent);

            if (getZIndex() % 2 == 0) {
                // Index 0 keeps the background behind the checkbox. The other patch is removed so
                // only one is attached.
                addActorAt(0, background);
                background_odd.remove();
            } else {
                background.remove();
                addActorAt(0, background_odd);
            }
        }
    }
}
