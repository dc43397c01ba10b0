/*
 * Builds a 240 by 240 lobby tile from the given sprite, with a centred, wrapping caption placed
 * above it and a star particle effect at its centre; no input handling is added here.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Particle;
import com.nordafen.leonpoker.node.Sprite;

public class LobbyBigButton extends Group
{
	public LobbyBigButton(Sprite sprite, String name)
	{
		sprite.setX(-10);
		addActor(sprite);
		
		Label label = new Label(name, Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString(), Color.WHITE);
		label.setAlignment(Align.center);
		label.setWrap(true);
		label.setPosition(-10, 240);
		label.setWidth(260);
		addActor(label);
		
		Particle particle = new Particle(Res.getInstance().getParticleEffect("star"));
		particle.setPosition(120, 120);
		addActor(particle);
		
		// The origin is the tile's centre, the same point as the particle, so any scaling or
		// rotation of the tile pivots there.
		setOrigin(120, 120);
		setSize(240, 240);
	}
}
