/*
 * A side panel that slides in for picking a gift and sending it to a seat. A fixed map of gift
 * models keyed by sku fills a two-column grid of GiftNode tiles. Every tile's background joins one
 * ButtonGroup that keeps exactly one tile checked. init(seat) rebinds the send button to post the
 * checked sku, plus seat, table, casino and currency data, to the "Gift" endpoint. It also prices
 * each tile at one percent of the target table's big blind. open slides the shared instance in
 * from the left; close slides it out and removes it.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Seat;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GiftStore extends Group {
    Table giftList;
    /**
     * Min and max check counts are both 1. When the first tile is added, the group checks it, so
     * send always finds a checked button.
     */
    ButtonGroup<Button> buttonGroup;
    static GiftStore instance;
    /**
     * Unmodifiable and backed by a HashMap. The grid therefore follows hash iteration order, not
     * the order of the puts below.
     */
    public static final Map<String, GiftModel> gifts;
    TextButton send;

    static {
        Map<String, GiftModel> giftsList = new HashMap<>();
        // Each key equals its model's sku. The second argument is an icon name that
        // Res.getGiftIcon resolves.
        giftsList.put("IfadeBalon", new GiftModel("IfadeBalon", "balon"));
        giftsList.put("IfadeBira", new GiftModel("IfadeBira", "bira"));
        giftsList.put("IfadeBomba", new GiftModel("IfadeBomba", "bomba"));
        giftsList.put("IfadeCicek", new GiftModel("IfadeCicek", "cicek"));
        giftsList.put("IfadeDomates", new GiftModel("IfadeDomates", "domates"));
        giftsList.put("IfadeKopek", new GiftModel("IfadeKopek", "kopek"));
        giftsList.put("IfadeOpucuk", new GiftModel("IfadeOpucuk", "opucuk"));
        giftsList.put("IfadeTavuk", new GiftModel("IfadeTavuk", "tavuk"));
        giftsList.put("IfadeTokalasmak", new GiftModel("IfadeTokalasmak", "tokalasmak"));
        giftsList.put("IfadeTokat", new GiftModel("IfadeTokat", "el"));
        gifts = Collections.unmodifiableMap(giftsList);
    }

    /**
     * Private, so getInstance is the only way to build it. The panel covers the whole scene and
     * its x is pinned to the screen's top-left.
     */
    private GiftStore() {
        setSize(Scene.SIZE.x, Scene.SIZE.y);
        setPosition(Scene.SCREEN_TOP_LEFT.x, 0);

        NineSlice background = NineSlice.create("table_filter_background");
        background.setSize(getWidth(), getHeight());
        addActor(background);
        // A click on any part of the full-size backdrop not covered by another actor dismisses the
        // panel.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });

        Label header = new Label(L.getInstance().get("gift_shop"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.WHITE);
        header.setWidth(360);
        header.setAlignment(Align.center);
        header.setPosition(40, 630);
        addActor(header);

        CircleIconTextButton closeButton = new CircleIconTextButton(Sprite.create("close_icon"), null);
        closeButton.setPosition(400, 625);
        addActor(closeButton);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });

        buttonGroup = new ButtonGroup<>();
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(1);
        giftList = new Table(Res.getInstance().getSkin());
        giftList.top();

        ScrollPane scroll = new ScrollPane(giftList, Res.getInstance().getSkin(), "default_opacity");
        scroll.setSize(360, 500);
        scroll.setPosition(40, 90);
        addActor(scroll);

        // A new row starts after each odd index, giving two tiles per row: indices 0 and 1, then 2
        // and 3. The ten gifts fill five rows.
        int i = 0;
        for (Map.Entry<String, GiftModel> item : gifts.entrySet()) {
            giftList.add(new GiftNode(item.getValue())).pad(4);
            if (i % 2 == 1) {
                giftList.row();
            }

            i++;
        }

        send = new TextButton(L.getInstance().get("send"), Res.getInstance().getSkin(), "black_button");
        send.setWidth(350);
        send.setPosition(45, 20);
        addActor(send);
    }

    public void init(final Seat seat) {
        // clearListeners drops the previous seat's handler. It also drops the button's own
        // ClickListener, which is re-added so pressed and hover states keep working.
        send.clearListeners();
        send.addListener(send.getClickListener());
        send.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The panel closes at once. A successful response needs no handling, and only a
                // failure shows an ErrorMessage.
                close();
                Map<String, String> parameters = new HashMap<>();
                parameters.put("from", String.valueOf(Storage.getInstance().getActiveUser().getSeat().getServerPosition()));
                parameters.put("to", String.valueOf(seat.getServerPosition()));
                parameters.put("serverId", String.valueOf(Storage.getInstance().getConnectedCasino().id));
                parameters.put("tableId", String.valueOf(Storage.getInstance().getActiveUser().getSeat().getTable().id));
                // The sender's side comes from the active user's seat and table, while "to" comes
                // from the seat passed to init. The blind sent is half that table's big blind.
                parameters.put("tableBlind", String.valueOf(Storage.getInstance().getActiveUser().getSeat().getTable().bigBlind / 2));
                parameters.put("currency", Storage.getInstance().getActiveUser().getCurrency().parameterName);
                // Button names are set to gift skus in GiftNode, so the single checked background
                // yields the gift's sku.
                parameters.put("gift", buttonGroup.getAllChecked().get(0).getName());
                parameters.put("q", "AnimationGift");
                Api.getIstance().post("Gift", new ApiResponse() {
                    @Override
                    public void success(JsonValue res) {
                    }

                    @Override
                    public void error(JsonValue err) {
                        new ErrorMessage().open();
                    }
                }, parameters);
            }
        });

        // The price is one percent of the target table's big blind, truncated to a long. For
        // example, 2000 gives 20. A blind of 500 gives 5, which updatePrice raises to 10.
        for (Actor item : giftList.getChildren()) {
            if (item instanceof GiftNode) {
                ((GiftNode) item).updatePrice((long) (seat.getTable().bigBlind * 0.01));
            }
        }
    }

    public static GiftStore getInstance() {
        if (null == instance) {
            instance = new GiftStore();
        }

        return instance;
    }

    public void open() {
        App.getInstance().getActiveScene().addWindow(this);
        // Jumps off-screen to the left at once, then slides back into place over half a second.
        addAction(Actions.sequence(
            Actions.moveTo(-Res.DESIGN_WIDTH, 0),
            Actions.moveTo(Scene.SCREEN_TOP_LEFT.x, 0, 0.5f)
        ));
    }

    public void close() {
        // Hides any on-screen keyboard before the slide-out.
        Gdx.input.setOnscreenKeyboardVisible(false);
        // removeActor detaches the panel after the animation. The static instance stays and is
        // reused by the next open.
        addAction(Actions.sequence(
            Actions.moveTo(-Res.DESIGN_WIDTH, 0, 0.5f),
            Actions.removeActor()
        ));
    }

    /**
     * Returns null for an unknown sku.
     */
    public GiftModel getGift(String sku) {
        return gifts.containsKey(sku) ? gifts.get(sku) : null;
    }

    public static class GiftModel {
        public String sku;
        public String icon;
        public String helper;

        public GiftModel(String sku, String icon) {
            this.sku = sku;
            this.icon = icon;
        }

        public GiftModel(String sku, String icon, String helper) {
            this.sku = sku;
            this.icon = icon;
            this.helper = helper;
        }
    }

    /**
     * Non-static, so each tile can register its background in the enclosing panel's buttonGroup.
     */
    public class GiftNode extends Group {
        Button background;
        Label price;

        public GiftNode(GiftModel model) {
            setSize(170, 160);

            background = new Button(Res.getInstance().getSkin(), "gift_background");
            background.setSize(getWidth(), getHeight());
            addActor(background);
            // The sku stored as the button name is what the send handler reads back.
            background.setName(model.sku);
            buttonGroup.add(background);

            Sprite icon = Sprite.create(Res.getInstance().getGiftIcon(model.icon));
            icon.setPosition((getWidth() - icon.getWidth()) / 2, 42);
            addActor(icon);
            // The icon and price labels ignore touches, so taps fall through to the background
            // button and toggle the selection.
            icon.setTouchable(Touchable.disabled);

            // Starts by showing a formatted 1000 until init calls updatePrice for the current
            // table.
            price = new Label(Chips.floatShortFormat(1000), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE);
            price.setWidth(getWidth());
            price.setAlignment(Align.center);
            price.setY(5);
            price.setTouchable(Touchable.disabled);
            addActor(price);
        }

        public void updatePrice(long amount) {
            // Never shows less than 10. Any smaller computed price is raised to that value.
            price.setText(Chips.floatShortFormat(Math.max(amount, 10)));
        }
    }
}
