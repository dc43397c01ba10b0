/*
 * A round button whose listener sits on the group itself. On touch down it swaps in the pressed
 * sprite, shows an optional push icon and shrinks to 0.85 around its centre; on touch up it
 * restores the released sprite and full size. While the button is disabled, these visual changes
 * are skipped, but touch down still returns true, so the touch is still consumed.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.node.Sprite;

public class CircleBaseButton extends Group {

	private Sprite iconPush;
	private boolean disable;

	public CircleBaseButton(final Sprite defaultTexture, final Sprite pushTexture) {

		setSize(defaultTexture.getWidth(), defaultTexture.getHeight());
		setOrigin(Align.center);
		addActor(defaultTexture);

		InputListener listener = new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!isDisable()) {
					defaultTexture.remove();
					// Index 0 keeps the pressed sprite behind any icons added with addIcon.
					addActorAt(0, pushTexture);
					// The push icon is attached only while the button is pressed and is removed
					// again on release.
					if (iconPush != null)
						addActor(iconPush);
					addAction(Actions.scaleTo(0.85f, 0.85f, 0.1f));
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!isDisable()) {
					pushTexture.remove();
					if (iconPush != null)
						iconPush.remove();
					addActorAt(0, defaultTexture);
					addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
				}
			}

		};

		addListener(listener);
	}

	/**
	 * Offsets the icon by minus half its size, so the icon's centre lands on the group's local
	 * 0,0.
	 */
	public void addIcon(Sprite icon) {
		icon.setPosition(-icon.getWidth() / 2, -icon.getHeight() / 2);
		addActor(icon);
	}

	/**
	 * Only stores and positions the icon; the touch listener adds and removes it.
	 */
	public void addPushIcon(Sprite icon) {
		iconPush = icon;
		iconPush.setPosition(-iconPush.getWidth() / 2, -iconPush.getHeight() / 2);

	}

	public boolean isDisable() {
		return disable;
	}

	/**
	 * Actions.alpha with no duration takes effect on the next act: 0.7 while disabled, 1.0 when
	 * enabled.
	 */
	public void setDisable(boolean disable) {
		this.disable = disable;
		if (disable)
			addAction(Actions.alpha(0.7f));
		else
			addAction(Actions.alpha(1.0f));

	}
}
