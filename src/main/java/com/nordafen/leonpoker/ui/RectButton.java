/*
 * A press button that swaps between a default sprite and a pushed sprite, both centred on the
 * group's origin. Touch down shows the pushed sprite and plays the push sound, and touch up
 * restores the default. The one-argument constructor passes the same sprite for both states.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.node.Sprite;

public class RectButton extends Group
{
	private Sprite defaultTexture;
	private Sprite pushTexture;
	private boolean selected;
	
	public RectButton(Sprite text)
	{
		initialize(text, text);
	}
	
	public RectButton(Sprite defaultTexture, Sprite pushTexture)
	{
		initialize(defaultTexture, pushTexture);
	}
	
	private void initialize(Sprite defaulTex, Sprite pushTex)
	{
		defaultTexture = defaulTex;
		defaultTexture.setPosition(-defaultTexture.getWidth() / 2, -defaultTexture.getHeight() / 2);
		// The size comes from the default sprite only. Because the sprites sit centred on (0,0),
		// they reach half their size below and left of the group's corner.
		setSize(defaultTexture.getWidth(), defaultTexture.getHeight());

		pushTexture = pushTex;
		pushTexture.setPosition(-pushTexture.getWidth() / 2, -pushTexture.getHeight() / 2);
		selected = false;
		
		addActor(defaultTexture);
		
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				down();
				// down has just set selected to true, so this returns true and the listener goes
				// on to receive touchUp for the same touch.
				return selected;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				up();
			}
		});
	}
	
	public void down()
	{
		defaultTexture.remove();
		// Index 0 keeps the swapped sprite beneath any other children of the group.
		addActorAt(0, pushTexture);
		
		selected = true;
		
		Audio.getInstance().play(Audio.PUSH_SOUND);
	}
	
	public void up()
	{
		pushTexture.remove();
		addActorAt(0, defaultTexture);
	}
}
