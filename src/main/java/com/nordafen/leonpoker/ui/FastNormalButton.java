/*
 * A two-state speed toggle drawn as a 160 by 50 field holding a label and an icon. Each click
 * flips a private flag, slides the icon to the other end, swaps the label's alignment and its
 * localized text between "normal" and "fast", then reports the new state through the abstract
 * change method that a subclass supplies. The control starts as normal, and change is only called
 * from the click handler.
 */
package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;

public abstract class FastNormalButton extends Group
{
	public abstract void change(boolean isFast);
	
	/**
	 * False means normal; it is flipped before change runs, so change receives the state just
	 * entered.
	 */
	private boolean selected = false;
	
	public FastNormalButton()
	{
		setSize(160, 50);
		
		final NineSlice background = NineSlice.create("search_field");
		background.setSize(getWidth(), getHeight());
		addActor(background);
		
		final Label fastLabel = new Label(L.getInstance().get("normal"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString(), Color.WHITE);
		fastLabel.setSize(getWidth() - 40, background.getHeight());
		fastLabel.setPosition(20, 0);
		fastLabel.setAlignment(Align.right);
		addActor(fastLabel);
		
		final Sprite icon = Sprite.create("fast_icon");
		// Starts 20 units left of the group's edge, overhanging it, and is centred vertically:
		// with a 30-high icon, y = (50 - 30) / 2 = 10.
		icon.setPosition(-20, (getHeight() - icon.getHeight()) / 2);
		addActor(icon);
		
		addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				selected = !selected;
				
				if (selected == false)
				{
					icon.setX(-20);
					fastLabel.setAlignment(Align.right);
					fastLabel.setText(L.getInstance().get("normal"));
				}
				else
				{
					// Mirrors the -20 start, so the icon's right edge ends 20 units past the
					// group's right edge: for a 30-wide icon, x = 160 - 30 + 20 = 150.
					icon.setX(getWidth() - icon.getWidth() + 20);
					fastLabel.setAlignment(Align.left);
					fastLabel.setText(L.getInstance().get("fast"));
					
				}
				
				change(selected);
			}
		});
	}
}
