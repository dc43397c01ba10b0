/*
 * Draws a marker for a player's move: an icon chosen from the GameActions value and, when the
 * amount is positive, a chip-amount label that opens with a horizontal scale animation. The left
 * flag mirrors the layout to one side. close() collapses the label, and the amount and action are
 * kept for getters.
 */
package com.nordafen.leonpoker.node.action;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.game.GameActions;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.Sprite;

public class Bet extends Group {

    ValueLabel label;

    private long chipAmount;

    private GameActions betAction;

    public Bet(GameActions action, long amount, boolean left) {
        // Must be set before the ValueLabel is built, because ValueLabel reads chipAmount for its
        // text.
        this.chipAmount = amount;
        setBetAction(action);

        Sprite actionIcon = null;
        switch (action) {
            case FOLD:
                actionIcon = Sprite.create("action_label_fold");
                break;
            case CHECK:
                actionIcon = Sprite.create("action_label_check");
                break;
            case CALL:
                actionIcon = Sprite.create("action_label_call");
                break;
            case RAISE:
            case ALLIN:
                actionIcon = Sprite.create("action_label_raise");
                break;
            case BLIND:
                actionIcon = Sprite.create("action_label_blind");
                break;
        }
        // Always built, even when it is not attached, so close() always has a label to act on.
        label = new ValueLabel(left);
        if (amount > 0) {
            addActor(label);
            if (left) {
                // On the left side, the label's right edge lines up with the icon's right edge.
                label.setX(actionIcon.getWidth() - label.getWidth());
            }
            // The label snaps to zero width, then grows to full width over 0.3 s with swing
            // easing, opening from the origin set in ValueLabel.
            label.addAction(Actions.sequence(
                    Actions.scaleTo(0, 1),
                    Actions.scaleTo(1, 1, 0.3f, Interpolation.swing)
            ));
        } else if (left) {
            // With no amount, only the icon is shown, shifted 40 units toward its own side.
            actionIcon.setX(-40);
        } else {
            actionIcon.setX(40);
        }
        addActor(actionIcon);
    }

    public void close() {
        // Only shrinks the label's width to zero over 0.3 s; the marker itself stays attached.
        label.addAction(Actions.scaleTo(0, 1, 0.3f));
    }

    public long getAmount() {
        return chipAmount;
    }

    public GameActions getBetAction() {
        return betAction;
    }

    public void setBetAction(GameActions betAction) {
        this.betAction = betAction;
    }

    public class ValueLabel extends Group {

        /**
         * The group takes the background sprite's size so origin alignment uses real bounds. The
         * origin sits 14 units inward from the edge that faces away from the text, which sets
         * where the scale animation starts.
         */
        public ValueLabel(boolean left) {
            Sprite background = Sprite.create("action_label");
            addActor(background);
            setSize(background.getWidth(), background.getHeight());

            Label label = new Label(Chips.floatShortFormat(chipAmount), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
            label.setAlignment(Align.center);

            label.setWidth(80);
            addActor(label);
            if (left) {
                label.setPosition(2, -1);
                setOrigin(Align.right);
                setOriginX(getOriginX() - 14);
            } else {
                label.setPosition(20, -1);
                setOrigin(Align.left);
                setOriginX(getOriginX() + 14);
            }
        }
    }
}
