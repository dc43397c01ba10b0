package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.helpers.ImageHelper;
import com.nordafen.leonpoker.helpers.ImageResponse;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SendChip extends Window {
    DecimalFormat numberFormat = new DecimalFormat("###,###.#");
    TextButton sendGiftButton;
    TextButton requestButton;
    /**
     * Created in the constructor, but added to the window only by complate.
     */
    Loading waiting;
    /**
     * Holds the two buttons; complate's error path refills it with both.
     */
    Table buttonContainer;
    public SendChip(final Integer playerId, String avatar) {
        super(Sprite.create(Res.BACKGROUND_WINDOW));
        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });


        final Loading loading = new Loading();
        loading.setPosition(640,565);
        addActor(loading);
        // Uses the same key, "detail_" plus the id, as ProfileDetail's avatar download.
        ImageHelper.getInstance().download(avatar, "detail_" + playerId, new ImageResponse() {
            @Override
            public void success(Texture texture) {
                addActor(Sprite.create(texture).position(562,490).size(156,156));
                final Sprite frame = Sprite.create("send_chip_frame").position(561,486);
                addActor(frame);
                loading.remove();
                // Only the frame, which lies on top of the avatar, carries the click that opens
                // the profile panel.
                frame.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ProfileDetail detail = new ProfileDetail(playerId);
                        App.getInstance().getActiveScene().addWindow(detail);
                        detail.open();
                    }
                });
            }
        });

        // The field starts with the localized amount text as its content, so a click clears it;
        // sending before that fails to parse and shows the enter_value message.
        final TextField amount = new TextField(L.getInstance().get("amount"), Res.getInstance().getSkin());
        amount.setSize(384,60);
        Res.getInstance().copyStyle(amount);
        amount.setPosition(448,390);
        // Adds 10 px to the left and right inner widths of the field's background.
        amount.getStyle().background.setLeftWidth(amount.getStyle().background.getLeftWidth() + 10);
        amount.getStyle().background.setRightWidth(amount.getStyle().background.getRightWidth() + 10);
        addActor(amount);
        amount.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                amount.setText("");
            }
        });
        // Only digits can be typed, so parsing can fail only on empty text, the initial text or a
        // number beyond the Long range.
        amount.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        amount.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Moves the cursor to the end after each typed character.
                textField.setCursorPosition(textField.getText().length());
            }
        });

        buttonContainer = new Table(Res.getInstance().getSkin());
        buttonContainer.setSize(Res.DESIGN_WIDTH, 100);
        buttonContainer.setPosition(0, 130);
        addActor(buttonContainer);
        sendGiftButton = new TextButton(L.getInstance().get("send_gift"), Res.getInstance().getSkin(), "blue_button");
        sendGiftButton.getBackground().setMinWidth(250);
        buttonContainer.add(sendGiftButton).pad(10);
        sendGiftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // Long.valueOf throws on empty or overlong input, and the catch turns that
                    // into the enter_value message; zero parses but does nothing.
                    Long value = Long.valueOf(amount.getText());
                    if (value > 0) {
                        complate(playerId, "USD", value, "SendChips");
                        // Removing both buttons prevents a second request while this one runs.
                        sendGiftButton.remove();
                        requestButton.remove();
                    }
                } catch (Exception e) {
                    new ErrorMessage(L.getInstance().get("enter_value")).open();
                }
            }
        });

        requestButton = new TextButton(L.getInstance().get("need_help"), Res.getInstance().getSkin(), "yellow_button");
        requestButton.getBackground().setMinWidth(250);
        buttonContainer.add(requestButton).pad(10);
        requestButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    Long value = Long.valueOf(amount.getText());
                    if (value > 0) {
                        complate(playerId, "USD", value, "RequestChips");
                        requestButton.remove();
                        sendGiftButton.remove();
                    }
                } catch (Exception e) {
                    new ErrorMessage(L.getInstance().get("enter_value")).open();
                }
            }
        });

        waiting = new Loading();
        // Centered horizontally at y = 180, inside the band of the button row (130 to 230) where
        // the removed buttons were.
        waiting.setPosition(getWidth() / 2, 180);

        // The warning text gets 100000, formatted by Chips.customFormat, as its argument.
        Label warning = new Label(L.getInstance().format("chip_trasfer_warning", Chips.customFormat(100000L)), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.GRAY);
        warning.setAlignment(Align.center);
        warning.setSize(760, 80);
        warning.setPosition(260, 50);
        warning.setWrap(true);
        addActor(warning);
    }

    /**
     * Both buttons pass USD as the currency; process is SendChips or RequestChips and is sent as
     * the q parameter.
     */
    private void complate(Integer playerId, String currency, Long amount, String process) {
        addActor(waiting);
        Map<String, String> params = new HashMap<>();
        params.put("to", playerId.toString());
        params.put("currency", currency);
        params.put("amount", amount.toString());
        params.put("q", process);
        Api.getIstance().post("ChipTransfer", new ApiResponse() {

            @Override
            public void success(JsonValue res) {
                close();
                Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                new SuccessMessage().open();
            }

            @Override
            public void error(JsonValue err) {
                new ErrorMessage().open();
                waiting.remove();
                // Clears the container and re-adds both buttons in their original order, because
                // the click handlers removed them.
                buttonContainer.clearChildren();
                buttonContainer.add(sendGiftButton).pad(10);
                buttonContainer.add(requestButton).pad(10);
            }
        }, params);
    }
}
