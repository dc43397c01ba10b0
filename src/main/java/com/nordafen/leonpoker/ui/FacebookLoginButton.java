package com.nordafen.leonpoker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.Sprite;

/**
 * Facebook icon with a title line and, below it, a play-with-friends line.
 */
public class FacebookLoginButton extends Group {

	CircleButton circleIconButton;

	public FacebookLoginButton() {
		this.circleIconButton = new CircleButton(Sprite.create("facebook_icon"),
				Sprite.create("facebook_icon_push"));
		addActor(circleIconButton);

		Label label = new Label(L.getInstance().format("login_with_facebook"), Res.getInstance()
				.getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.WHITE);

		// Both labels start at x 110 so they sit to the right of the icon.
		label.setPosition(110, 26);
		addActor(label);

		Label labelFriend = new Label(L.getInstance().format("play_with_friends"), Res.getInstance()
				.getSkin(), Res.NEWS_GOTH_BOLD_32.toString(), Color.WHITE);

		labelFriend.setPosition(110, -8);
		addActor(labelFriend);

	}

}
