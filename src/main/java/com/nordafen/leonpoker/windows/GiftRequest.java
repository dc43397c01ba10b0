/*
 * A window that lists pending chip-transfer requests. One shared instance comes from getInstance.
 * load shows a spinner and fetches "ChipTransfer". It adds one GiftRequetItem row per entry to a
 * scrolling table. It shows a "no pending request" label when the result is empty, or an
 * ErrorMessage on failure. load runs on construction and again whenever scene2d changes the
 * window's parent.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.GiftRequetItem;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;

public class GiftRequest extends Window {
    Table requestList;
    /**
     * Lazily created once and then reused, so the list is refetched rather than rebuilt on each
     * opening.
     */
    static GiftRequest instance;
    Label noRequest;
    Loading loading;

    public GiftRequest() {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        // The spinner and the empty label are built once here, then added and removed by load as
        // the state changes.
        loading = new Loading();
        loading.setPosition(getWidth() / 2, 320);

        noRequest = new Label(L.getInstance().get("no_panding_request"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE);
        noRequest.setAlignment(Align.center);
        noRequest.setWidth(Res.DESIGN_WIDTH);
        noRequest.setY(320);

        requestList = new Table(Res.getInstance().getSkin());
        requestList.top();

        ScrollPane scroll = new ScrollPane(requestList, Res.getInstance().getSkin());
        scroll.setSize(880, 530);
        scroll.setPosition(205, 50);
        addActor(scroll);

        load();
    }

    public static GiftRequest getInstance() {
        if (null == instance) {
            instance = new GiftRequest();
        }

        return instance;
    }

    private void initialize(JsonValue res) {
        // reset drops the old rows and also the table's alignment, which is why top() is applied
        // again.
        requestList.reset();
        requestList.top();

        for (JsonValue item : res) {
            requestList.add(new GiftRequetItem(item)).row();
        }
    }

    private void load() {
        addActor(loading);
        noRequest.remove();
        Api.getIstance().get("ChipTransfer", new ApiResponse() {
            @Override
            public void success(JsonValue res) {
                initialize(res);
                loading.remove();
                // An empty array shows the "no pending request" label in place of rows.
                if (res.size == 0) {
                    addActor(noRequest);
                } else {
                    noRequest.remove();
                }
            }

            @Override
            public void error(JsonValue err) {
                loading.remove();
                new ErrorMessage().open();
            }
        });
    }

    /**
     * scene2d calls setParent when the window is added to a group, and with null when it is
     * removed. Either change triggers a fresh fetch.
     */
    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        load();
    }
}
