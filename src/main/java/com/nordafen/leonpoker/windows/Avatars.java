/*
 * A window that lists each texture returned for "avatars/avatar" in a scrolling grid of five per
 * row. A click on an avatar passes that sprite to the abstract select method, which a subclass
 * implements. Each sprite is named with its zero-based position in the list.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

public abstract class Avatars extends Window
{
	public abstract void select(Sprite avatar);
	
	public Avatars()
	{
		super(Sprite.create(Res.BACKGROUND_WINDOW));

		addCloseButton(new Runnable()
		{
			@Override
			public void run()
			{
				Avatars.this.close();
			}
		});
		
		Table avatarList = new Table(Res.getInstance().getSkin());
		
		ScrollPane scroll = new ScrollPane(avatarList, Res.getInstance().getSkin(), "default_opacity");
		scroll.setSize(900, 540);
		scroll.setPosition(185, 40);
		addActor(scroll);
		
		// index is one-based, so index % 5 == 0 holds after the 5th, 10th and later items, ending
		// the row; the name uses index - 1, giving "0", "1", "2" and so on.
		int index = 1;
		
		for (TextureRegion item : Res.getInstance().getTextures("avatars/avatar"))
		{
			final Sprite avatar = Sprite.create(item);
			avatar.setName(String.valueOf(index - 1));
			
			avatarList.add(avatar).pad(10);
			
			if (index % 5 == 0)
			{
				avatarList.row();
			}
			
			index++;
			
			avatar.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					Avatars.this.select(avatar);
					super.clicked(event, x, y);
				}
			});
		}
		
	}
}
