/*
 * Shows a full-screen panel with another player's profile: it asks the UserData API for that
 * player's detail, then fills in the avatar, name, level, a scrolling list of stats and, for
 * anyone but the active user, an add or remove buddy button. Both constructors lead into profile,
 * which builds the background and a spinner and starts the request. initialize runs only from the
 * success callback. The Player constructor keeps the model, so the chip and gold lines show its
 * local balances instead of the response values. open slides the panel in from the right, and
 * close slides it back out and removes it.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.model.Player;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ProfileDetail extends Group {
    private ScrollPane scroll;
    /**
     * Two-column property table that addProperty fills; it is created in initialize, so it stays
     * null until the detail request succeeds.
     */
    private Table playerDetail;
    /**
     * Null when the panel is built from a player id only; initialize then reads chips and gold
     * from the response.
     */
    private Player player;
    private Loading loading;

    public ProfileDetail(Player player) {
        this.player = player;
        profile(player.getId());
    }

    public ProfileDetail(Integer playerId) {
        profile(playerId);
    }

    /**
     * playerId must be non-null, because its toString feeds the request parameters.
     */
    private void profile(Integer playerId) {
        setSize(Res.DESIGN_WIDTH, Res.DESIGN_HEIGHT);
        // Centers the design-width panel on the scene; open uses the same x as the end point of
        // its slide.
        setPosition((Scene.SIZE.x - Res.DESIGN_WIDTH) / 2f, 0);
        NineSlice background = NineSlice.create("profile_detail_background");
        background.setSize(getWidth(), getHeight());
        addActor(background);

        loading = new Loading();
        loading.setPosition(1024,360);
        addActor(loading);
        // The background fills the whole panel, so a click on any spot not covered by another
        // actor closes it.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("q", "Detail");
        params.put("playerId", playerId.toString());
        Api.getIstance().get("UserData", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                // The content is built first, and only then is the spinner dropped.
                initialize(res, playerId);
                loading.remove();
            }

            @Override
            public void error(JsonValue err) {
                loading.remove();
                // On failure only the spinner goes away; the panel stays open, and a click on its
                // background still closes it.
                new ErrorMessage().open();
            }
        }, params);
    }

    private void initialize(JsonValue value, int playerId) {
        // The download is skipped when the avatar field is null. The image key, "detail_" plus the
        // id, is the same one SendChip uses for this player.
        if (value.getString("avatar") != null) {
            ImageHelper.getInstance().download(value.getString("avatar"), "detail_" + playerId, new ImageResponse() {
                @Override
                public void success(Texture texture) {
                    // The avatar is 200x200 at (910, 500); the frame is added after it at (905,
                    // 495), so it draws on top, starting 5 px further left and down.
                    addActor(Sprite.create(texture).size(200, 200).position(910, 500));
                    addActor(Sprite.create("profile_detail_frame", 905, 495));
                }
            });
        }
        Label playerName = new Label(value.getString("name").toUpperCase(), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.valueOf("f87233"));
        playerName.setAlignment(Align.center);
        playerName.setWidth(540);
        playerName.setPosition(740, 425);
        addActor(playerName);

        // The level is derived from xp and used twice: as the number and as the key for the level
        // name in Storage, so level 7 shows as "7: " followed by that level's name.
        Label playerLevel = new Label(String.format("%d: %s", Player.xpToLevel(value.getLong("xp")), Storage.getInstance().getLevel(Player.xpToLevel(value.getLong("xp"))).getString("name")), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Res.TEXT_GRAY);
        playerLevel.setAlignment(Align.center);
        playerLevel.setWidth(540);
        playerLevel.setPosition(740, 392);
        addActor(playerLevel);

        playerDetail = new Table(Res.getInstance().getSkin());
        scroll = new ScrollPane(playerDetail, Res.getInstance().getSkin(), "default_opacity");
        // The 540 width fits one addProperty row exactly: 265 + 5 + 5 + 265.
        scroll.setSize(540, 275);
        scroll.setPosition(740, 110);
        addActor(scroll);


        // Chips and gold come from the local Player balances when a Player was given, and
        // otherwise from the response's chips and gold fields.
        addProperty(L.getInstance().get("player_chips"), Chips.customFormat(player != null ? player.getUserBalance(Currency.USD) : value.getLong("chips")));
        addProperty(L.getInstance().get("player_golds"), Chips.customFormat(player != null ? player.getUserBalance(Currency.XAU) : value.getLong("gold")));
        addProperty(L.getInstance().get("player_record_chips"), Chips.customFormat(value.getLong("recordChip")));
        addProperty(L.getInstance().get("buddies_count"), value.getString("buddiesCount"));
        addProperty(L.getInstance().get("tournament_join"), value.getString("tournamen"));
        addProperty(L.getInstance().get("network"), value.getString("network"));
        // registerAt is in seconds; multiplying by 1000 gives the milliseconds SimpleDateFormat
        // expects, so 86400 becomes 86400000, one day after the epoch, formatted in the device's
        // default time zone.
        addProperty(L.getInstance().get("register_at"), new SimpleDateFormat("MM/dd/yyyy").format(value.getLong("registerAt") * 1000L));

        // No buddy button is shown on the active user's own profile.
        if (Storage.getInstance().getActiveUser().getId() != playerId) {
            if (value.getBoolean("isFriends")) {
                Button removeBuddy = new Button(Res.getInstance().getSkin(), "remove_buddy");
                removeBuddy.setPosition(960, 20);
                addActor(removeBuddy);
                removeBuddy.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Keeps a reference to this listener so it can be attached again if the
                        // request fails.
                        final ClickListener retry = this;
                        // Clearing the listeners blocks repeat clicks while the remove request is
                        // pending.
                        removeBuddy.clearListeners();
                        Map<String, String> params = new HashMap<>();
                        params.put("q", "Remove");
                        params.put("id", String.valueOf(playerId));
                        System.out.println(params);
                        Api.getIstance().post("Friends", new ApiResponse() {
                            @Override
                            public void success(JsonValue res) {
                                // On success the button stays without a listener, and the buddy
                                // list is reloaded.
                                Buddies.getInstance().load();
                            }

                            @Override
                            public void error(JsonValue err) {
                                new ErrorMessage().open();
                                // Re-arms the button so the user can try again.
                                removeBuddy.addListener(retry);
                            }
                        }, params);
                    }
                });

            } else {
                Button addBuddy = new Button(Res.getInstance().getSkin(), "add_buddy");
                addBuddy.setPosition(960, 20);
                addActor(addBuddy);
                addBuddy.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // These listeners are never restored, because both callbacks of the add
                        // request are empty, so the button stays inert whatever the result.
                        addBuddy.clearListeners();
                        Map<String, String> params = new HashMap<>();
                        params.put("q", "BuddyRequest");
                        params.put("playerId", String.valueOf(playerId));
                        // Besides the player id, the request carries the last table id and the id
                        // of the connected casino.
                        params.put("tableId", String.valueOf(Storage.getInstance().getLastTable()));
                        params.put("serverId", String.valueOf(Storage.getInstance().getConnectedCasino().id));
                        Api.getIstance().post("Friends", new ApiResponse() {

                            @Override
                            public void success(JsonValue res) {

                            }

                            @Override
                            public void error(JsonValue err) {

                            }
                        }, params);
                    }
                });

            }
        }
    }

    public void open() {
        // Jumps to x = DESIGN_WIDTH, right of the centered spot, then slides to the centered x
        // over 0.5 s.
        addAction(Actions.sequence(Actions.moveTo(Res.DESIGN_WIDTH, 0), Actions.moveTo((Scene.SIZE.x - Res.DESIGN_WIDTH) / 2f, 0, 0.5f)));
    }

    public void close() {
        // Slides to x = DESIGN_WIDTH over 0.5 s, then removes the panel from its parent.
        addAction(Actions.sequence(Actions.moveTo(Res.DESIGN_WIDTH, 0, 0.5f), Actions.removeActor()));
    }

    /**
     * Adds one row: the name goes in a 265-wide left cell aligned top right, and the value goes in
     * a 265-wide right cell aligned top left and wrapped, so a long value makes the row taller.
     * playerDetail must already exist, so this runs only from initialize.
     */
    private void addProperty(String name, String value) {
        Label nameLabel = new Label(name, Res.getInstance().getSkin(), Res.MYR_PRO_COND_32.toString());
        nameLabel.setColor(Color.valueOf("f87233"));
        nameLabel.setAlignment(Align.topRight);
        playerDetail.add(nameLabel).minWidth(265).maxWidth(265).padRight(5).fill();

        Label valueLabel = new Label(value, Res.getInstance().getSkin(), Res.MYR_PRO_COND_32.toString());
        valueLabel.setColor(Color.WHITE);
        valueLabel.setAlignment(Align.topLeft);
        valueLabel.setWrap(true);
        playerDetail.add(valueLabel).minWidth(265).maxWidth(265).padLeft(5).fill();
        playerDetail.row();
    }
}
