/*
 * Shows an abstract notification bar with a message and two round buttons that call accept and
 * reject, which subclasses define. The bar starts just above the top edge at DESIGN_HEIGHT. open
 * clears the notification layer, adds the bar and slides it down over 0.2 seconds until its bottom
 * sits at DESIGN_HEIGHT minus its height: 120 pixels lower. close slides it back up and removes
 * it.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public abstract class Confirm extends Notification {

  public Confirm(String _message) {

    NineSlice header = NineSlice.create("notification_background");
    header.setSize(Scene.SIZE.x, 120);
    addActor(header);
    // The size comes from the header, so the buttons below, placed from getWidth and getHeight,
    // land at y 20, 190 and 100 pixels from the right edge.
    setSize(header.getWidth(), header.getHeight());
    setPosition(Scene.SCREEN_TOP_LEFT.x, Res.DESIGN_HEIGHT);

    Label text = new Label(_message, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.WHITE);
    text.setWidth(Scene.SIZE.x - 300);
    text.setWrap(true);
    text.setPosition(50, 45);
    addActor(text);

    CircleIconTextButton acceptButton = new CircleIconTextButton(Sprite.create("accept_icon"), null);
    acceptButton.setPosition(getWidth() - 190, getHeight() - 100);
    addActor(acceptButton);

    acceptButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        accept();
      }
    });

    CircleIconTextButton rejectButton = new CircleIconTextButton(Sprite.create("close_icon"), null);
    rejectButton.setPosition(getWidth() - 100, getHeight() - 100);
    addActor(rejectButton);

    rejectButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        reject();
      }
    });

  }

  /**
   * The buttons only call accept and reject; neither one closes the bar by itself.
   */
  public abstract void accept();

  public abstract void reject();

  @Override
  public void close() {
    addAction(Actions.sequence(Actions.moveTo(getX(), Res.DESIGN_HEIGHT, 0.2f, Interpolation.pow2), Actions.removeActor()));
  }

  @Override
  public Notification open() {
    // Clearing the layer first leaves this bar as the only notification shown.
    App.getInstance().getActiveScene().getNotificationLayer().clearChildren();
    App.getInstance().getActiveScene().getNotificationLayer().addActor(this);
    addAction(Actions.sequence(Actions.moveTo(getX(), Res.DESIGN_HEIGHT - getHeight(), 0.2f, Interpolation.pow2)));
    return this;
  }
}
