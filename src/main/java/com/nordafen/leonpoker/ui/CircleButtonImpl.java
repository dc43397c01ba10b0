/*
 * Wraps a CircleButton in a plain group and shifts the button by half its own size within that
 * group; the wrapper itself sets no size.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.nordafen.leonpoker.node.Sprite;

public class CircleButtonImpl extends Group {
	CircleButton circleIconButton;

	public CircleButtonImpl(Sprite icon) {
		initialize(icon, icon);
	}

	public CircleButtonImpl(Sprite icon, Sprite iconPush) {
		initialize(icon, iconPush);
	}

	public void initialize(Sprite icon, Sprite iconPush) {

		this.circleIconButton = new CircleButton(icon, iconPush);
		addActor(this.circleIconButton);
		this.circleIconButton.setPosition(this.circleIconButton.getWidth() / 2,
				this.circleIconButton.getHeight() / 2);
	}
}
