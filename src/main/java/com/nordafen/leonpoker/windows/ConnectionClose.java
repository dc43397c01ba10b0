/*
 * Shows a notification that reports a lost connection and offers a reconnect button. Clicking it
 * closes the notification and calls GameHelper's start. The inherited close button is removed at
 * the end, so reconnect is the only control this class leaves on the bar.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.GameHelper;
import com.nordafen.leonpoker.node.Sprite;

public class ConnectionClose extends Notification {

  public ConnectionClose() {

    Sprite icon = Sprite.create("error_icon", 40, 28);

    addActor(icon);

    Label text = new Label(L.getInstance().get("connection_lose"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
    text.setPosition(130, 45);
    addActor(text);

    TextButton reconnect = new TextButton(L.getInstance().get("reconnect"), Res.getInstance().getSkin(), "blue_button");
    reconnect.setWidth(180);
    // Placed 200 pixels left of the right edge, using the width the notification has at this
    // point.
    reconnect.setPosition(getWidth()-200, 30);
    addActor(reconnect);
    reconnect.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        close();
        GameHelper.getInstance().start();
      }
    });

    closeButton.remove();
  }
}
