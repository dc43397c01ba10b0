/*
 * A toggle button: each release flips the selected flag, shows the pressed or released sprite to
 * match, recolours the caption and reports the new state through onSelected. While it is held, it
 * shrinks and plays the push sound. setSelected applies the same visuals from code without calling
 * onSelected. addButtonLabel must come before the first toggle or setSelected call, because both
 * recolour buttonLabel.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public abstract class ActionButtonCheck extends ButtonAnimation {

	public long value;

	/**
	 * Starts unselected with the released sprite, but the caption keeps its own colour until the
	 * first change.
	 */
	private boolean selected = false;

	private Label buttonLabel;
	private Sprite defaultTexture, pushTexture;
	private Color labelColor;

	public ActionButtonCheck(Sprite _defaultTexture, Sprite _pushTexture) {
		defaultTexture = _defaultTexture;
		defaultTexture.setPosition(-defaultTexture.getWidth() / 2, -defaultTexture.getHeight() / 2);

		setSize(defaultTexture.getWidth(), defaultTexture.getHeight());

		pushTexture = _pushTexture;
		pushTexture.setPosition(-pushTexture.getWidth() / 2, -pushTexture.getHeight() / 2);

		addActor(defaultTexture);

		InputListener listener = new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				addAction(Actions.scaleTo(0.95f, 0.95f, 0.1f));
				Audio.getInstance().play(Audio.PUSH_SOUND);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The flag flips before the visuals, so the branch below shows the new state:
				// unselected uses Res.CHECK_BUTTON_COLOR, selected uses the colour given to
				// addButtonLabel.
				selected = !selected;
				addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
				if (!selected) {
					buttonLabel.setColor(Res.CHECK_BUTTON_COLOR);
					pushTexture.remove();
					addActorAt(0, defaultTexture);
				} else {
					buttonLabel.setColor(labelColor);
					defaultTexture.remove();
					addActorAt(0, pushTexture);
				}
				onSelected(selected);
			}

		};

		defaultTexture.addListener(listener);
		pushTexture.addListener(listener);
	}

	/**
	 * Centres the label across the button width, 26 units above the middle at 0.7 scale, and
	 * stores the colour used while the button is selected.
	 */
	public void addButtonLabel(Label label, Color color) {
		label.setWidth(getWidth());
		label.setAlignment(Align.center);
		label.setY(26);
		label.setX(-getWidth() / 2);
		label.setScale(0.7f);
		addActor(label);
		buttonLabel = label;
		labelColor = color;
	}

	public void setButtonText(String text) {
		buttonLabel.setText(text);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Updates the state and visuals without firing onSelected, so code can sync the button without
	 * triggering the click handler.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (!selected) {
			pushTexture.remove();
			addActorAt(0, defaultTexture);
			buttonLabel.setColor(Res.CHECK_BUTTON_COLOR);
		} else {
			defaultTexture.remove();
			addActorAt(0, pushTexture);
			buttonLabel.setColor(labelColor);
		}

	}

	public abstract void onSelected(boolean selected);
}
