/*
 * Builds the player's betting controls as a scene2d group anchored to the right screen edge, and
 * sends each chosen move to the server through Dispatcher. Fold goes out as ServerEvent.pas;
 * check, call, raise and all-in go out as ServerEvent.gor with a chip amount. initForTurn attaches
 * the turn buttons, prepares the nested RaiseAction slider panel and fires any preselected auto
 * action. initForSpeed attaches only the auto-action toggles. disableAll detaches everything
 * before each new layout and after each sent move. Amounts held on the buttons and the raise panel
 * are treated as totals that include betAmount, which is subtracted before sending.
 */
package com.nordafen.leonpoker.node.action;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.ActionButton;
import com.nordafen.leonpoker.ui.ActionButtonCheck;
import com.nordafen.leonpoker.ui.CircleBaseButton;

import java.util.ArrayList;
import java.util.List;

public class ActionGroup extends Group {

    /**
     * Check and call share position (118, 55), and raise and all-in share (236, 55). initForTurn
     * attaches only one button of each pair, so they never overlap on screen.
     */
    private ActionButton foldButton;
    private ActionButton callButton;
    private ActionButton checkButton;
    private ActionButton raiseButton;
    private ActionButton allInButton;

    /**
     * Preselection toggles; all five are also kept in buttonGroup. autoCallButton and
     * autoCheckButton share a position, and initForSpeed attaches only one of them depending on
     * whether a call is owed.
     */
    private ActionButtonCheck autoFoldButton;
    private ActionButtonCheck autoCheckFoldButton;
    private ActionButtonCheck autoCallButton;
    private ActionButtonCheck autoCheckButton;
    private ActionButtonCheck autoCallAnyButton;

    /**
     * Used as the minimum raise increment when lastRaise is 0, and as the step of the raise
     * panel's up and down buttons.
     */
    private long bigBlind;

    /**
     * Size of the last raise as given to initForTurn; 0 makes the minimum raise fall back to
     * bigBlind.
     */
    private long lastRaise;

    /**
     * The five toggles in construction order; unselect walks this list to keep at most one of them
     * selected.
     */
    List<ActionButtonCheck> buttonGroup = new ArrayList<ActionButtonCheck>();

    /**
     * Chips the player has already committed, as passed to initForTurn. Call, all-in and raise
     * values are reduced by it before sending, and RaiseAction.getValue adds it back for display.
     */
    private long betAmount;

    public ActionGroup() {
        // The group sits 340 units left of the top-right screen corner. RaiseAction's background
        // is placed so that its right edge is at local x 340, which is this screen edge.
        setPosition(Scene.SCREEN_TOP_RIGHT.x - 340, 0);

        // Created once and reused for every turn; it is attached only by showRaisePanel and
        // detached by hideRaisePanel.
        raiseActionPanel = new RaiseAction();

        foldButton = new ActionButton(Sprite.create("fold_button"), Sprite.create("fold_button_push")) {
            @Override
            public void onClick() {
                sayFold();
            }
        };
        foldButton.setPosition(0, 55);
        foldButton.addButtonLabel(new Label(L.getInstance().get("action_fold"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.FOLD_COLOR));

        callButton = new ActionButton(Sprite.create("call_button"), Sprite.create("call_button_push")) {
            @Override
            public void onClick() {
                // Sends only the increment. For example, a call value of 200 with betAmount 50
                // sends 150.
                sayCall(callButton.value - betAmount);
            }
        };
        callButton.setPosition(118, 55);
        callButton.addButtonLabel(new Label(L.getInstance().get("action_call"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CALL_COLOR));

        checkButton = new ActionButton(Sprite.create("check_button"), Sprite.create("check_button_push")) {
            @Override
            public void onClick() {
                // A check uses the same gor event as a call, with an amount of 0.
                sayCall(0);
            }
        };
        checkButton.setPosition(118, 55);
        checkButton.addButtonLabel(new Label(L.getInstance().get("action_check"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CALL_COLOR));

        raiseButton = new ActionButton(Sprite.create("raise_button"), Sprite.create("raise_button_push")) {
            @Override
            public void onClick() {
                // The first click opens the panel and relabels the button as confirm. The next
                // click closes the panel and sends the slider value minus betAmount. Since
                // getValue adds betAmount, a raiseValue of 300 with betAmount 50 sends 300.
                if (raiseActionPanel.isOpen) {
                    hideRaisePanel();
                    sayCall(raiseActionPanel.getValue() - betAmount);
                } else {
                    showRaisePanel();
                }
            }
        };
        raiseButton.setPosition(236, 55);
        raiseButton.addButtonLabel(new Label(L.getInstance().get("action_raise"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.RAISE_COLOR));

        allInButton = new ActionButton(Sprite.create("allin_button"), Sprite.create("allin_button_push")) {
            @Override
            public void onClick() {
                // allInButton.value is set by initForTurn before this button can be attached.
                sayCall(allInButton.value - betAmount);
            }
        };
        allInButton.setPosition(236, 55);
        allInButton.setValue(1000);
        allInButton.addButtonLabel(new Label(L.getInstance().get("action_all"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.RAISE_COLOR));

        autoFoldButton = new ActionButtonCheck(Sprite.create("small_fold_button"), Sprite.create("small_fold_button_selected")) {
            @Override
            public void onSelected(boolean selected) {
                // The selected flag is ignored here; every other toggle is cleared, so choosing
                // one deselects the rest.
                unselect(autoFoldButton);
            }
        };
        buttonGroup.add(autoFoldButton);
        autoFoldButton.setPosition(-10, 42);
        autoFoldButton.addButtonLabel(new Label(L.getInstance().get("action_fold"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CHECK_BUTTON_COLOR), Res.FOLD_COLOR);

        autoCheckFoldButton = new ActionButtonCheck(Sprite.create("small_check_fold_button"), Sprite.create("small_check_fold_button_selected")) {
            @Override
            public void onSelected(boolean selected) {
                unselect(autoCheckFoldButton);
            }
        };
        buttonGroup.add(autoCheckFoldButton);
        autoCheckFoldButton.setPosition(85, 42);
        autoCheckFoldButton.addButtonLabel(new Label(L.getInstance().get("action_check_fold"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CHECK_BUTTON_COLOR), Res.CHECK_FOLD_COLOR);

        autoCallButton = new ActionButtonCheck(Sprite.create("small_call_button"), Sprite.create("small_call_button_selected")) {
            @Override
            public void onSelected(boolean selected) {
                unselect(autoCallButton);
            }
        };
        buttonGroup.add(autoCallButton);
        autoCallButton.setPosition(185, 42);
        autoCallButton.addButtonLabel(new Label(L.getInstance().get("action_call"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CHECK_BUTTON_COLOR), Res.CALL_COLOR);

        autoCheckButton = new ActionButtonCheck(Sprite.create("small_check_button"), Sprite.create("small_check_button_selected")) {
            @Override
            public void onSelected(boolean selected) {
                unselect(autoCheckButton);
            }
        };
        buttonGroup.add(autoCheckButton);
        autoCheckButton.setPosition(185, 42);
        autoCheckButton.addButtonLabel(new Label(L.getInstance().get("action_check"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CHECK_BUTTON_COLOR), Res.CALL_COLOR);

        autoCallAnyButton = new ActionButtonCheck(Sprite.create("small_call_button"), Sprite.create("small_call_button_selected")) {
            @Override
            public void onSelected(boolean selected) {
                unselect(autoCallAnyButton);
            }
        };
        buttonGroup.add(autoCallAnyButton);
        autoCallAnyButton.setPosition(280, 42);
        autoCallAnyButton.addButtonLabel(new Label(L.getInstance().get("action_call_any"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.CHECK_BUTTON_COLOR), Res.CALL_COLOR);
    }

    /**
     * Clears every toggle that is not equal to the argument. Passing null clears all of them,
     * because no button equals null.
     */
    private void unselect(ActionButtonCheck actionButton) {
        for (ActionButtonCheck button : buttonGroup) {
            if (!button.equals(actionButton)) {
                button.setSelected(false);
            }
        }
    }

    /**
     * callAmount 0 means nothing is owed, so check is offered instead of call. Raise or all-in is
     * offered only when myChip exceeds callAmount and allIn is positive. Any selected auto action
     * is applied before the method returns.
     */
    public void initForTurn(long callAmount, long myBet, long allIn, long myChip, long bBlind, long totalPot, long lRaise) {
        disableAll();
        this.betAmount = myBet;
        this.lastRaise = lRaise;

        this.bigBlind = bBlind;

        // initialize proper button
        if (callAmount == 0) {
            addActor(checkButton);
            // The value is reset to 0 so a call amount from an earlier turn does not carry into
            // this one.
            callButton.setValue(0);
        } else {
            addActor(callButton);
            callButton.setValue(callAmount);
        }
        addActor(foldButton);

        // show raise button if the player has enough money
        if (myChip > callAmount && allIn > 0) {
            // Worked example: with a call value of 200, lastRaise 0 and bigBlind 100, minRaise is
            // 300. If allIn is 250, the all-in button replaces raise with value betAmount + 250.
            // Otherwise the slider range becomes 300 to allIn.
            long minRaise = (callButton.value + (lastRaise == 0 ? bigBlind : this.lastRaise));
            if (minRaise >= allIn) {
                allInButton.setValue(betAmount + allIn);
                addActor(allInButton);
            } else {
                addActor(raiseButton);
                raiseActionPanel.initialize(minRaise, allIn);
                allInButton.value = allIn;
            }
        }

        // apply a preselected auto action
        if (autoFoldButton.isSelected()) {
            sayFold();
        } else if (autoCallAnyButton.isSelected()) {
            sayCall(callAmount == 0 ? 0 : callAmount - betAmount);
        } else if (autoCheckFoldButton.isSelected()) {
            if (callAmount == 0) {
                sayCall(0);
            } else {
                sayFold();
            }
        } else if (autoCheckButton.isSelected()) {
            if (callAmount == 0) {
                // When a call is owed, auto-check sends nothing and the turn buttons stay up for a
                // manual choice.
                sayCall(0);
            }
        } else if (autoCallButton.isSelected()) {
            // Auto-call fires only when the owed increment equals the value stored by
            // initForSpeed, so a call amount that changed after the toggle was picked is not paid
            // automatically.
            if (callAmount - betAmount == autoCallButton.value) {
                sayCall(callAmount - betAmount);
            }
        }

        // Runs whether or not an auto action fired, so preselections last for one turn at most.
        unselect(null);
    }

    /**
     * Shows the toggles only. With callAmount > 0, the call toggle is offered and its stored value
     * is updated; otherwise the check toggle takes its place.
     */
    public void initForSpeed(long callAmount, long myChips) {
        disableAll();
        if (callAmount > 0) {
            // The stored value never falls because of a smaller callAmount; it can fall only
            // through the myChips cap below.
            if (callAmount < autoCallButton.value) {
                callAmount = autoCallButton.value;
            }
            addActor(autoCallButton);
            // A selected auto-call is dropped when the amount it was picked for no longer matches
            // the current amount.
            if (autoCallButton.isSelected() && autoCallButton.value != callAmount) {
                autoCallButton.setSelected(false);
            }
            if (autoCallButton.isSelected() && callAmount > autoCallButton.value && myChips > autoCallButton.value) {
                autoCallButton.setSelected(false);
            }

            // The stored value is capped at the player's chips. For example, callAmount 200 with
            // myChips 150 stores 150; callAmount 200 with myChips 500 stores 200.
            if (callAmount >= myChips) {
                autoCallButton.value = myChips;
            } else {
                autoCallButton.value = callAmount;
            }
        } else {
            addActor(autoCheckButton);
        }
        addActor(autoFoldButton);
        addActor(autoCallAnyButton);
        addActor(autoCheckFoldButton);
    }

    public void disable() {
        disableAll();
    }

    /**
     * Detaches all ten buttons and closes the raise panel. remove() on an actor that has no parent
     * does nothing, so this can run in any state.
     */
    public void disableAll() {
        foldButton.remove();
        callButton.remove();
        checkButton.remove();
        raiseButton.remove();
        allInButton.remove();
        autoCallButton.remove();
        autoCheckButton.remove();
        autoFoldButton.remove();
        autoCheckFoldButton.remove();
        autoCallAnyButton.remove();
        hideRaisePanel();
    }

    /**
     * Clears stored call amounts and every preselection but leaves the attached buttons as they
     * are.
     */
    public void restart() {
        callButton.setValue(0);
        autoCallButton.value = 0;
        autoCallButton.setSelected(false);
        autoCheckButton.setSelected(false);
        autoFoldButton.setSelected(false);
        autoCheckFoldButton.setSelected(false);
        autoCallAnyButton.setSelected(false);
    }

    private void sayFold() {
        // Detaching every button right after sending means no further button can be clicked for
        // this move.
        Dispatcher.getInstance().send(ServerEvent.pas());
        disableAll();
    }

    private void sayCall(long amount) {
        // One event covers check (0), call, raise and all-in; the amount is what is added on top
        // of betAmount.
        Dispatcher.getInstance().send(ServerEvent.gor(amount));
        disableAll();
    }

    private void showRaisePanel() {
        // Index 0 puts the panel first among the children, so it is drawn beneath the buttons and
        // the raise/confirm button stays on top for hits.
        addActorAt(0, raiseActionPanel);
        raiseActionPanel.isOpen = true;
        raiseButton.setButtonText(L.getInstance().get("action_confirm"));
    }

    private void hideRaisePanel() {
        raiseActionPanel.remove();
        raiseActionPanel.isOpen = false;
        raiseButton.setButtonText(L.getInstance().get("action_raise"));
    }

    private RaiseAction raiseActionPanel;

    /**
     * Slider panel for picking a raise. A drag height maps to a value on a squared curve, a column
     * of chip sprites fills up to the track marker, and RaiseLabel shows the total with step
     * buttons.
     */
    public class RaiseAction extends Group {

        private RaiseLabel raiseLabel;

        private NineSlice raiseSlider;

        Label sliderLabel1;
        Label sliderLabel2;
        Label sliderLabel3;

        private List<Sprite> chips;

        private Group trackContainer;

        private Sprite track;

        /**
         * Chosen raise without betAmount; setRaiseValue keeps it within minValue to maxValue.
         */
        private long raiseValue;

        private long maxValue;

        private long minValue;

        /**
         * Read and written by the outer raise button and by showRaisePanel and hideRaisePanel to
         * decide between opening the panel and confirming.
         */
        public boolean isOpen = false;

        public RaiseAction() {
            NineSlice background = NineSlice.create("action_raise_background");
            background.setSize(464, 720);
            // Background right edge at x 340, so the 464-wide panel extends leftward from the
            // screen edge.
            background.setX(340 - background.getWidth());
            addActor(background);

            raiseLabel = new RaiseLabel();
            raiseLabel.setY(175);

            raiseSlider = NineSlice.create("raise_slider_background");
            raiseSlider.setSize(176, 546);
            raiseSlider.setPosition(148, 135);
            addActor(raiseSlider);

            Label allInLabel = new Label(L.getInstance().get("action_allin"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.valueOf("eb9f61"));
            allInLabel.setWidth(184);
            allInLabel.setAlignment(Align.center);
            allInLabel.setPosition(142, 663);
            allInLabel.setTouchable(Touchable.disabled);
            addActor(allInLabel);

            // Placeholder text; initialize overwrites all three labels.
            sliderLabel1 = new Label(Chips.floatShortFormat(1000), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.valueOf("eb9f61"));
            sliderLabel1.setWidth(184);
            sliderLabel1.setAlignment(Align.center);
            sliderLabel1.setPosition(142, 380);
            sliderLabel1.setTouchable(Touchable.disabled);
            addActor(sliderLabel1);

            sliderLabel2 = new Label(Chips.floatShortFormat(1000), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.valueOf("eb9f61"));
            sliderLabel2.setWidth(184);
            sliderLabel2.setAlignment(Align.center);
            sliderLabel2.setPosition(142, 510);
            sliderLabel2.setTouchable(Touchable.disabled);
            addActor(sliderLabel2);

            sliderLabel3 = new Label(Chips.floatShortFormat(1100), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.valueOf("eb9f61"));
            sliderLabel3.setWidth(184);
            sliderLabel3.setAlignment(Align.center);
            sliderLabel3.setPosition(142, 590);
            sliderLabel3.setTouchable(Touchable.disabled);
            addActor(sliderLabel3);

            chips = new ArrayList<Sprite>();
            // 38 chips stacked 14 apart from y 140, with 0 to 10 units of horizontal jitter and a
            // random sprite choice. setRaiseValue shows those below the track marker.
            for (int i = 0; i < 38; i++) {
                Sprite chip;
                if (MathUtils.randomBoolean()) {
                    chip = Sprite.create("raise_chip");
                } else {
                    chip = Sprite.create("raise_chip_l");
                }
                chip.setTouchable(Touchable.disabled);
                chip.setPosition(50 + MathUtils.random(0, 10) + 144, (i * 14) + 140);
                chips.add(chip);
            }

            // Added before the track and raiseLabel, so the visible chips draw underneath both of
            // them.
            trackContainer = new Group();
            addActor(trackContainer);

            track = Sprite.create("raise_chip");
            track.setPosition(148 + 50, 145);
            addActor(track);
            track.setTouchable(Touchable.disabled);

            // Coordinates are local to the slider. Returning true from touchDown makes this
            // listener receive the drag and release of the same touch.
            raiseSlider.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    track.addAction(Actions.scaleTo(1.2f, 1.2f, 0.1f));
                    updateRaise(y);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    track.addAction(Actions.scaleTo(1, 1, 0.1f));

                    updateRaise(y);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    updateRaise(y);
                }
            });

            addActor(raiseLabel);
        }

        public long getValue() {
            // Total shown to the player; sending subtracts betAmount again, leaving raiseValue.
            return raiseValue + betAmount;
        }

        private void updateRaise(float y) {
            // Usable height is the slider height minus 20, which is 526. Positions above it clamp
            // to the top, and anything under 5% snaps to the bottom, including negative y.
            float sValue = y / (raiseSlider.getHeight() - 20);
            if (sValue > 1) {
                sValue = 1;
            }

            if (sValue < 0.05) {
                sValue = 0;
            }
            // The fraction is rounded to two decimals and squared, giving finer steps low on the
            // slider. For example, min 300, max 10300 and y 263 give 0.5, then 0.25, then 2800.
            setRaiseValue((long) (minValue + (maxValue - minValue) * Math.pow(Math.round(sValue * 100) / 100.0, 2)));
        }

        public void setRaiseValue(long value) {
            // Inverse of updateRaise: 2800 in a 300–10300 range gives sqrt(0.25) × 526 = 263. A
            // value below minValue gives a negative ratio whose square root is NaN, which fails
            // every comparison, so value < minValue is tested directly.
            float y = (float) Math.sqrt((float) (value - minValue) / (float) (maxValue - minValue)) * (raiseSlider.getHeight() - 20);
            if (y > raiseSlider.getHeight() - 20) {
                y = raiseSlider.getHeight() - 20;
                raiseValue = maxValue;
            } else if (y < 0 || value < minValue) {
                y = 0;
                raiseValue = minValue;
            } else {
                raiseValue = value;
            }

            track.setY(135 + y);

            // Chips lower than the marker are moved into trackContainer, and the rest are
            // detached, so the stack grows with the value.
            for (Sprite sprite : chips) {
                if (sprite.getY() < track.getY()) {
                    trackContainer.addActor(sprite);
                } else {
                    sprite.remove();
                }
            }

            // Values strictly between the ends keep two leading digits, with a step of at least 1.
            // Long division truncates first, so 2837 uses step 100 and becomes 2800. Ends stay
            // exact so the range limits remain reachable.
            if (raiseValue != maxValue && raiseValue != minValue) {
                long roundingStep = Math.max(1, (long) Math.pow(10, MathUtils.floor(MathUtils.log(10, raiseValue)) - 1));
                raiseValue = Math.round(raiseValue / roundingStep) * roundingStep;
            }

            raiseLabel.setValue(getValue());

        }

        /**
         * minValue and maxValue must be set before setRaiseValue(min), which divides by their
         * difference.
         */
        public void initialize(long min, long max) {
            this.minValue = min;
            this.maxValue = max;

            setRaiseValue(min);

            // Marker texts sit at 25%, 56% and 76% of the range, rounded to a step taken from max,
            // plus betAmount. For example, min 300 and max 10300 use step 1000, so the first
            // marker is round(2.8) × 1000 = 3000 plus betAmount.
            long roundingStep = Math.max(1, (long) Math.pow(10, MathUtils.floor(MathUtils.log(10, max)) - 1));
            sliderLabel1.setText(Chips.floatShortFormat(Math.round(((max - min) * 0.25f + min) / roundingStep) * roundingStep + betAmount));
            sliderLabel2.setText(Chips.floatShortFormat(Math.round(((max - min) * 0.56f + min) / roundingStep) * roundingStep + betAmount));
            sliderLabel3.setText(Chips.floatShortFormat(Math.round(((max - min) * 0.76f + min) / roundingStep) * roundingStep + betAmount));
        }

        /**
         * Value readout with up and down buttons that move the raise by bigBlind through
         * setRaiseValue, which clamps and rounds the result.
         */
        public class RaiseLabel extends Group {
            private long value;

            private CircleBaseButton raiseUp;

            private CircleBaseButton raiseDown;

            private Label raiseLabel;

            public RaiseLabel() {
                raiseUp = new CircleBaseButton(Sprite.create("raise_up_button"), Sprite.create("raise_up_button"));
                raiseUp.setPosition(87, 150);
                addActor(raiseUp);
                raiseUp.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (!raiseUp.isDisable()) {
                            // For example, raiseValue 300 with bigBlind 100 requests 400, and the
                            // value is clamped to maxValue if it goes past it.
                            setRaiseValue(raiseValue + bigBlind);
                        }
                    }
                });

                raiseDown = new CircleBaseButton(Sprite.create("raise_down_button"), Sprite.create("raise_down_button"));
                raiseDown.setPosition(87, 0);
                addActor(raiseDown);
                raiseDown.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (!raiseDown.isDisable()) {
                            setRaiseValue(raiseValue - bigBlind);
                        }
                    }
                });

                raiseLabel = new Label("$0", Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.WHITE);
                raiseLabel.setPosition(55, 61);
                raiseLabel.setWidth(90);
                raiseLabel.setAlignment(Align.center);
                addActor(raiseLabel);
            }

            /**
             * The up button is disabled when the passed value equals maxValue, and the down button
             * when it equals minValue.
             */
            public void setValue(long value) {
                this.value = value;
                this.raiseLabel.setText(Chips.floatShortFormat(value));

                if (value == maxValue) {
                    raiseUp.setDisable(true);
                } else {
                    raiseUp.setDisable(false);
                }

                if (value == minValue) {
                    raiseDown.setDisable(true);
                } else {
                    raiseDown.setDisable(false);
                }
            }

            public long getValue() {
                return value;
            }
        }
    }

}
