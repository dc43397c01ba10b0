/*
 * A round button built on ButtonAnimation. It draws the shared circle textures with an icon on
 * top, swaps in the pressed texture and an optional push icon while held, and shrinks to 0.85
 * around its centre. The private initialize builds the children and size first, then calls the
 * inherited initialize(), so the particle is centred on the final size.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public class CircleButton extends ButtonAnimation {

	private Sprite icon, iconPush, defaultTexture, pushTexture;

	/**
	 * When false, each press detaches the particle, so the effect that ButtonAnimation starts on
	 * touch down is not drawn.
	 */
	public boolean animation = true;

	public CircleButton(Sprite icon) {
		// Passing the same sprite twice means the icon is removed on press and re-added as the
		// push icon, so it stays visible.
		initialize(icon, icon);
	}

	public CircleButton(Sprite icon, Sprite iconPush) {
		initialize(icon, iconPush);
	}

	private void initialize(Sprite icon, Sprite iconPush) {

		defaultTexture = new Sprite(Res.getInstance().getTexture("circle_button"));
		pushTexture = new Sprite(Res.getInstance().getTexture("circle_button_push"));

		this.icon = icon;
		this.iconPush = iconPush;

		addActor(defaultTexture);
		addActor(this.icon);

		this.setSize(defaultTexture.getWidth(), defaultTexture.getHeight());
		this.setOrigin(Align.center);

		// This listener is added before ButtonAnimation's, so it attaches or detaches the particle
		// before the base listener starts it.
		InputListener listener = new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				defaultTexture.remove();
				CircleButton.this.icon.remove();

				// Re-adding the particle also moves it to the top of the drawing order.
				if (animation)
					addActor(pushAnimation);
				else
					pushAnimation.remove();

				addActorAt(0, pushTexture);
				if (CircleButton.this.iconPush != null)
					addActor(CircleButton.this.iconPush);

				addAction(Actions.scaleTo(0.85f, 0.85f, 0.1f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				pushTexture.remove();
				if (CircleButton.this.iconPush != null)
					CircleButton.this.iconPush.remove();
				addActorAt(0, defaultTexture);
				// The icon is added after the released texture, so it is drawn above it.
				addActor(CircleButton.this.icon);
				addAction(Actions.scaleTo(1.0f, 1.0f, 0.1f));
			}

		};

		addListener(listener);

		initialize();
	}

}
