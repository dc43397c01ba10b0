/*
 * Shows a table pot as a chip sprite with an animated value label, keeping up to eight separate
 * amounts in one array. The constructor seeds slot 0, addChip overwrites a slot, and getPot takes
 * an amount out of a slot. Each change recomputes the label from the sum of the positive slots.
 */
package com.nordafen.leonpoker.node.action;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.Sprite;

public class Pot extends Group {

    /**
     * Slot 0 alone decides isEmpty and removal from the stage; indexes outside 0 to 7 throw
     * ArrayIndexOutOfBoundsException in addChip and getPot.
     */
    private long[] chipAmounts = new long[8];
    private ValueLabel labelNode;

    public Pot(long amount) {
        chipAmounts[0] = amount;
        Sprite s = Sprite.create("pot_chip");

        labelNode = new ValueLabel();
        addActor(labelNode);
        // The label starts at zero horizontal scale and widens to full size over 0.3 seconds,
        // pivoting on the origin set in ValueLabel.
        labelNode.addAction(Actions.sequence(
                Actions.scaleTo(0, 1),
                Actions.scaleTo(1, 1, 0.3f)
        ));

        // Added after the label, so scene2d draws the chip sprite over it.
        addActor(s);
        updateValue();
    }

    protected void updateValue() {
        long total = 0;
        for (long amount : chipAmounts) {
            // Zero and negative slots are skipped, so slots of 500, -20 and 300 show 800.
            if (amount > 0) {
                total += amount;
            }
        }
        labelNode.setlabel(total);
    }

    public void addChip(int pot, long amount) {
        // Replaces the slot's amount rather than adding to it.
        chipAmounts[pot] = amount;
        updateValue();
    }

    public boolean isEmpty() {
        return chipAmounts[0] == 0;
    }

    /**
     * Deducts the amount from the given pot and returns a new pot holding that amount.
     *
     * @param p - pot index
     * @return new pot with the deducted amount
     */
    public Pot getPot(int p, long amountToPay) {
        // Clamped at zero: a slot holding 100 with 150 to pay ends at 0.
        chipAmounts[p] -= amountToPay;
        if (chipAmounts[p] < 0) {
            chipAmounts[p] = 0;
        }

        // Paying from slot 0 clears every slot.
        if (p == 0) {
            for (int i = 0; i < chipAmounts.length; i++) {
                chipAmounts[i] = 0;
            }
        }

        // Once slot 0 is empty the pot detaches from its parent, but its label is still refreshed
        // below.
        if (chipAmounts[0] == 0) {
            this.remove();
        }

        updateValue();
        return new Pot(amountToPay);
    }

    public class ValueLabel extends Group {
        public Label label;

        public ValueLabel() {
            Sprite bg = Sprite.create("action_label");
            addActor(bg);
            this.setSize(bg.getWidth(), bg.getHeight());

            label = new Label(Chips.floatShortFormat(0), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
            label.setAlignment(Align.center);
            label.setWidth(80);
            this.addActor(label);
            label.setPosition(20, -1);

            // The scale animation pivots at x 14 instead of at the left edge.
            this.setOriginX(14);
        }

        public void setlabel(long value) {
            label.setText(Chips.floatShortFormat(value));
        }
    }
}
