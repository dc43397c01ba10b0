/*
 * A pressable poker action button that swaps a released sprite for a pressed sprite, shrinks
 * slightly while held, plays the push sound and calls the subclass's onClick when the touch ends.
 * An optional caption label and a lazily created amount label sit above the sprites. Both sprites
 * share one listener, so touches are caught on whichever sprite is currently showing.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.node.Sprite;

public abstract class ActionButton extends ButtonAnimation {

	public long value;
	private Label valueLabel;
	private Label buttonLabel;

	public ActionButton(final Sprite defaultTexture, final Sprite pushTexture) {
		// Sprites are offset by minus half their size, so the group's local origin is the button's
		// centre; labels below use the same centred coordinates.
		defaultTexture.setPosition(-defaultTexture.getWidth() / 2, -defaultTexture.getHeight() / 2);

		this.setSize(defaultTexture.getWidth(), defaultTexture.getHeight());

		pushTexture.setPosition(-pushTexture.getWidth() / 2, -pushTexture.getHeight() / 2);

		addActor(defaultTexture);

		InputListener listener = new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The pressed sprite goes in at child index 0 so it stays behind the caption and
				// amount labels.
				defaultTexture.remove();
				addActorAt(0, pushTexture);
				addAction(Actions.scaleTo(0.95f, 0.95f, 0.1f));
				// addActor on a label that is already a child moves it to the end of the child
				// list, which keeps the amount drawn on top.
				if (valueLabel != null)
					addActor(valueLabel);
				Audio.getInstance().play(Audio.PUSH_SOUND);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				pushTexture.remove();
				addActorAt(0, defaultTexture);
				addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
				if (valueLabel != null)
					addActor(valueLabel);
				// touchUp reaches a listener whose touchDown returned true even if the finger
				// leaves the button, so onClick runs on every release, including one outside the
				// button.
				onClick();
			}

		};

		defaultTexture.addListener(listener);
		pushTexture.addListener(listener);
	}

	/**
	 * The label spans the full button width, starts at -width/2 and sits 36 units above the
	 * centre; setButtonText needs this to have been called first.
	 */
	public void addButtonLabel(Label label) {
		label.setWidth(getWidth());
		label.setAlignment(Align.center);
		label.setY(36);
		label.setX(-getWidth() / 2);
		addActor(label);
		buttonLabel = label;
	}

	public void setValue(long value) {
		// The amount label is created on the first call only; later calls just update the value
		// and its text.
		if (valueLabel == null) {
			valueLabel = new Label("0", Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_32.toString(),
					Res.CALL_VALUE_COLOR);
			valueLabel.setWidth(getWidth());
			valueLabel.setAlignment(Align.center);
			valueLabel.setY(-14);
			valueLabel.setX(-getWidth() / 2);
			addActor(valueLabel);
		}
		this.value = value;
		valueLabel.setText(Chips.floatShortFormat(value));
		// With touches disabled on the label, presses over the amount fall through to the sprite
		// and its listener.
		valueLabel.setTouchable(Touchable.disabled);
	}

	public void setButtonText(String text) {
		buttonLabel.setText(text);
	}

	public abstract void onClick();
}
