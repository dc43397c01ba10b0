/*
 * A CircleButton with an optional wrapped grey label to its right. The group starts at the
 * button's size and grows by the label's preferred width. setAnimation passes through to the inner
 * button's particle flag.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public class CircleIconTextButton extends Group {

	CircleButton circleIconButton;

	public CircleIconTextButton(Sprite icon, String text) {

		initialize(icon, icon, text);
	}

	public CircleIconTextButton(Sprite icon, Sprite iconPush, String text) {
		initialize(icon, iconPush, text);
	}

	public void initialize(Sprite icon, Sprite iconPush, String text) {

		this.circleIconButton = new CircleButton(icon, iconPush);
		addActor(this.circleIconButton);
		this.setSize(this.circleIconButton.getWidth(), this.circleIconButton.getHeight());
		// With null text no label is made, and the width stays the button's width.
		if (text != null) {
			Label label = new Label(text, Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Res.TEXT_GRAY);
			label.setAlignment(Align.left, Align.center);
			label.setWrap(true);
			// The label starts at x 90 in a 150 by 60 box, with its text left-aligned and centred
			// vertically.
			label.setPosition(90, 10);
			label.setSize(150, 60);
			addActor(label);
			this.setWidth(this.getWidth() + label.getPrefWidth());
		}

	}

	public void addLabel(Label label) {
		addActor(label);
	}

	public void setAnimation(boolean animation) {
		circleIconButton.animation = animation;
	}
}
