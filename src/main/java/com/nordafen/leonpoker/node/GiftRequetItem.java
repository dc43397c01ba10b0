/*
 * Renders one incoming chip request as an 880 by 138 row, built from a JSON record with avatar,
 * id, name, amount and token. A spinner holds the avatar spot until the image download succeeds.
 * It is then replaced by the avatar and a frame that opens the sender's profile when clicked.
 * Accept and reject each post the token to ChipTransfer with a different q value. Success shows a
 * confirmation and removes the row; an error shows a message and leaves the row in place. The
 * striped background is chosen when the row is attached to a parent.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.windows.ErrorMessage;
import com.nordafen.leonpoker.windows.ProfileDetail;
import com.nordafen.leonpoker.windows.SuccessMessage;

import java.util.HashMap;
import java.util.Map;

public class GiftRequetItem extends Group {
    /**
     * Both stripe variants are built once, so setParent can swap between them without creating new
     * patches.
     */
    NineSlice background, background_odd;

    public GiftRequetItem(final JsonValue data){
        setSize(880, 138);
        background = new NineSlice(Res.getInstance().getNinePatch("table_list_odd"));
        background_odd = new NineSlice(Res.getInstance().getNinePatch("table_list_even"));
        addActor(background);
        background.setSize(getWidth() , getHeight());
        background_odd.setSize(getWidth() , getHeight());

        // The plain Loading centres its spinner on its origin, so (70, 70) is near the middle of
        // the 110-pixel avatar placed at 14, 14.
        final Loading loading = new Loading();
        loading.setPosition(70, 70);
        addActor(loading);

        // The record id is read as a string for the download here, and as an int when the profile
        // window opens.
        ImageHelper.getInstance().download(data.getString("avatar"), data.getString("id"), new ImageResponse() {
            @Override
            public void success(Texture texture) {
                // The avatar is added first and the frame over it. Only the frame carries the
                // click listener.
                addActor(Sprite.create(texture).position(14, 14).size(110, 110));

                Sprite frame = Sprite.create("buddy_profile_frame").position(13, 12);
                addActor(frame);
                loading.remove();

                frame.addListener(new ClickListener() {
                    @Override
                    public void clicked (InputEvent event, float x, float y) {
                        ProfileDetail detail = new ProfileDetail(data.getInt("id"));
                        App.getInstance().getActiveScene().addWindow(detail);
                        detail.open();
                    }
                });

            }
        });

        // The text comes from the "chip_request" template, filled with the sender's name and the
        // amount formatted by Chips.customFormat. It wraps within the 320-pixel width.
        Label message = new Label(
            L.getInstance().format("chip_request", data.getString("name"), Chips.customFormat(data.getLong("amount"))),
            Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.WHITE
        );
        message.setPosition(152, 49);
        message.setWidth(320);
        addActor(message);
        message.setWrap(true);

        //Accept button
        TextButton accept = new TextButton(L.getInstance().get("accept"), Res.getInstance().getSkin(), "blue_button");
        accept.setPosition(670, 40);
        addActor(accept);
        accept.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Accept sends q=RequestAccept with the request token. Reject below differs only
                // in sending q=RequestReject.
                Map<String, String> params = new HashMap<>();
                params.put("q", "RequestAccept");
                params.put("token", data.getString("token"));

                Api.getIstance().post("ChipTransfer", new ApiResponse() {
                    @Override
                    public void success(JsonValue res) {
                        new SuccessMessage().open();
                        // The row is removed only after the server reports success. On error it
                        // stays, so the button can be pressed again.
                        removeItem();
                    }

                    @Override
                    public void error(JsonValue err) {
                        new ErrorMessage().open();
                    }
                }, params);
            }
        });

        //Reject button
        TextButton reject = new TextButton(L.getInstance().get("reject"), Res.getInstance().getSkin(), "yellow_button");
        reject.setPosition(480, 40);
        addActor(reject);
        reject.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Map<String, String> params = new HashMap<>();
                params.put("q", "RequestReject");
                params.put("token", data.getString("token"));

                Api.getIstance().post("ChipTransfer", new ApiResponse() {
                    @Override
                    public void success(JsonValue res) {
                        new SuccessMessage().open();
                        removeItem();
                    }

                    @Override
                    public void error(JsonValue err) {
                        new ErrorMessage().open();
                    }
                }, params);
            }
        });
    }

    /**
     * Runs whenever the row gets or loses a parent. When the row is added through addActor, it is
     * already in its parent's child list, so the z-index is its position there. An even index uses
     * "table_list_odd" and an odd index uses "table_list_even". addActorAt(0) keeps the chosen
     * stripe behind the other children, and the other variant is detached.
     */
    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);

        if(getZIndex() % 2 == 0){
            addActorAt(0, background);
            background_odd.remove();
        } else {
            background.remove();
            addActorAt(0, background_odd);
        }
    }

    private void removeItem(){
        remove();
    }
}
