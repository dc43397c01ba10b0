/*
 * A chat tab that shows its active or passive look by toggling the visibility of two stacked
 * sprites. Both sprites stay attached. The label is black while active and white while passive,
 * and the tab starts active.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public class ChatTabButton extends Group {

	Sprite active = Sprite.create("chat_tab_active");
	Sprite pasive = Sprite.create("chat_tab");

	Label label;

	public ChatTabButton(String label) {
		addActor(active);
		addActor(pasive);

		this.label = new Label(label, Res.getInstance().getSkin(), Res.MYR_PRO_COND_32.toString(), Color.WHITE);
		// The label box is 165 by 48, with the text left-aligned and vertically centred inside it.
		this.label.setAlignment(Align.left, Align.center);
		this.label.setSize(165, 48);
		addActor(this.label);

		active(true);
	}

	public void active(boolean active) {
		this.active.setVisible(active);
		this.pasive.setVisible(!active);
		if (!active)
			this.label.setColor(Color.WHITE);
		else
			this.label.setColor(Color.BLACK);
	}
}
