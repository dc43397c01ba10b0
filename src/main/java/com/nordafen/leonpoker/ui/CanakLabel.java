/*
 * A table pot display: a background sprite with a left-aligned amount label that shows the
 * currency symbol followed by the short chip format of the value.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.Sprite;

public class CanakLabel extends Group {

	Currency currency;
	Label label;

	public CanakLabel(Currency currency) {
		this.currency = currency;
		addActor(Sprite.create("table_canak_background"));
		// Starts out showing 11000 until setValue is first called.
		label = new Label(currency.symbol + Chips.floatShortFormat(11000), Res.getInstance().getSkin(),
				Res.MYR_PRO_REGULAR_24.toString());
		label.setPosition(92, 25);
		label.setAlignment(Align.left);
		addActor(label);
	}

	public void setValue(long value) {
		// Rebuilds the whole text each time, so the symbol always comes from the currency given at
		// construction.
		label.setText(currency.symbol + Chips.floatShortFormat(value));
	}

}
