/*
 * Base group for buttons that can show the "circle_button" particle effect as a press animation.
 * initialize() must run after the subclass has set its size: it centres the particle at width/2,
 * height/2 and adds a listener that starts the effect and plays the push sound on each touch down.
 * A subclass that never calls initialize() keeps the particle at 0,0 with nothing starting it.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Particle;

public class ButtonAnimation extends Group {

	/**
	 * Package-visible, so CircleButton can detach it and re-attach it.
	 */
	Particle pushAnimation;

	public ButtonAnimation() {
		pushAnimation = new Particle(Res.getInstance().getParticleEffect("circle_button"));
		addActor(pushAnimation);
	}

	protected void initialize() {
		pushAnimation.setPosition(getWidth() / 2, getHeight() / 2);
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pushAnimation.start();
				Audio.getInstance().play(Audio.PUSH_SOUND);
				return true;
			}
		});

	}
}
