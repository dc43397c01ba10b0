/*
 * Shows a full-screen chat panel with two tabs: player chat, with nickname and message rows, and a
 * one-column game-action log. A text field sends chat to the server on Enter. The two panels are
 * shared through getters so other code can append lines, and the tab listeners keep exactly one
 * panel visible. While the on-screen keyboard is shown, the field slides up to y 645. Enter and
 * close send it back to y 10. open slides the panel in from the left. close slides it out and
 * removes it. A click on the dimmed background also closes it.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.scene.Scene;
import com.nordafen.leonpoker.ui.ChatTabButton;

public class ChatWindow extends Group {

  /**
   * A two-column message list: nickname on the left, wrapped text on the right.
   */
  public class PlayerChat extends Group {

    private Table messages;
    private ScrollPane scroll;

    public PlayerChat() {
      setPosition(5, 0);
      messages = new Table(Res.getInstance().getSkin());
      messages.top().left();
      scroll = new ScrollPane(messages, Res.getInstance().getSkin(), "default_opacity");
      scroll.setSize(600, 530);
      scroll.setPosition(0, 80);
      addActor(scroll);
    }

    /**
     * Adds one row per message, with the nickname right-aligned in at least 100 pixels and the
     * text wrapped in exactly 470. It then scrolls so the new row shows.
     */
    public void addMessage(String _nick, String _message) {

      Label nick = new Label(_nick, Res.getInstance().getSkin(), Res.MYR_PRO_COND_32.toString());
      nick.setColor(Color.valueOf("d95c31"));
      nick.setAlignment(Align.topRight);
      messages.add(nick).minWidth(100).pad(5).fill();

      Label nickMessage = new Label(_message, Res.getInstance().getSkin(), Res.MYR_PRO_COND_32.toString());
      nickMessage.setColor(Color.WHITE);
      nickMessage.setAlignment(Align.topLeft);
      nickMessage.setWrap(true);
      messages.add(nickMessage).minWidth(470).maxWidth(470).pad(5).fill();

      messages.row();
      // Scrolling by the whole table height aims at the bottom; layout then applies the new scroll
      // position.
      scroll.setScrollY(messages.getHeight());
      scroll.layout();
    }

    /**
     * Joins the text of every Label in table order, so nicknames and messages alternate, each
     * followed by two spaces. An empty list gives an empty string.
     */
    public String getAllMessages() {
      StringBuilder allMessages = new StringBuilder();

      for (Actor item : messages.getChildren()) {
        if (item instanceof Label) {
          allMessages.append(((Label) item).getText()).append("  ");
        }
      }

      return allMessages.toString();
    }

  }

  /**
   * A one-column log of wrapped lines, each 590 pixels wide.
   */
  public class DealerChat extends Group {

    private Table messages;
    private ScrollPane scroll;

    public DealerChat() {
      setPosition(5, 0);
      messages = new Table(Res.getInstance().getSkin());
      messages.top().left();
      scroll = new ScrollPane(messages, Res.getInstance().getSkin(), "default_opacity");
      scroll.setSize(600, 530);
      scroll.setPosition(0, 80);
      addActor(scroll);
    }

    public void addMessage(String text) {
      Label nickMessage = new Label(text, Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString());
      nickMessage.setColor(Color.WHITE);
      nickMessage.setAlignment(Align.topLeft);
      nickMessage.setWrap(true);
      messages.add(nickMessage).minWidth(590).maxWidth(590).padLeft(5).fill();
      messages.row();
      scroll.setScrollY(messages.getHeight());
      scroll.layout();
    }

  }

  private PlayerChat playerChatContainer;
  private DealerChat dealerChatContainer;
  private ChatTabButton playerChat;
  private ChatTabButton dealerChat;

  private TextField chatMessage;

  public PlayerChat getPlayerChat() {
    return playerChatContainer;
  }

  public DealerChat getDealerChat() {
    return dealerChatContainer;
  }

  public ChatWindow() {
    setSize(Scene.SIZE.x, Scene.SIZE.y);
    setPosition(Scene.SCREEN_TOP_LEFT.x, 0);

    NineSlice background = NineSlice.create("table_filter_background");
    background.setSize(getWidth(), getHeight());
    addActor(background);

    // Any click on the full-screen background that reaches it closes the panel.
    background.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        close();
      }
    });

    // Player chat shows first: the dealer panel starts hidden, and its tab starts inactive below.
    dealerChatContainer = new DealerChat();
    addActor(dealerChatContainer);
    dealerChatContainer.setVisible(false);

    playerChatContainer = new PlayerChat();
    addActor(playerChatContainer);

    playerChat = new ChatTabButton(L.getInstance().get("player_chat"));
    playerChat.setPosition(30, 645);
    addActor(playerChat);
    // Each tab marks itself active, marks the other inactive and swaps which panel is visible.
    playerChat.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        playerChat.active(true);
        dealerChat.active(false);
        dealerChatContainer.setVisible(false);
        playerChatContainer.setVisible(true);
      }
    });


    dealerChat = new ChatTabButton(L.getInstance().get("game_actions"));
    dealerChat.setPosition(195, 645);
    dealerChat.active(false);
    addActor(dealerChat);
    dealerChat.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        playerChat.active(false);
        dealerChat.active(true);
        dealerChatContainer.setVisible(true);
        playerChatContainer.setVisible(false);
      }
    });


    this.chatMessage = new TextField("", Res.getInstance().getSkin(), "white_textfield");
    this.chatMessage.setSize(600, 55);
    Res.getInstance().copyStyle(this.chatMessage);
    // These two lines widen the left and right insets of the field's background by 10 each,
    // keeping text away from the edges.
    this.chatMessage.getStyle().background.setLeftWidth(this.chatMessage.getStyle().background.getLeftWidth() + 10);
    this.chatMessage.getStyle().background.setRightWidth(this.chatMessage.getStyle().background.getRightWidth() + 10);
    this.chatMessage.setPosition(5, 10);

    addActor(this.chatMessage);

    // Raises the field to y 645 while the on-screen keyboard is shown, so it stays above the
    // keyboard, and drops it back to y 10 when hidden.
    chatMessage.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
      @Override
      public void show(boolean visible) {
        if (visible) {
          Gdx.input.setOnscreenKeyboardVisible(visible);
          chatMessage.addAction(Actions.moveTo(chatMessage.getX(), 645, .2f));
        } else {
          Gdx.input.setOnscreenKeyboardVisible(visible);
          chatMessage.addAction(Actions.moveTo(chatMessage.getX(), 10, .2f));
        }
      }
    });

    chatMessage.addListener(new InputListener() {
      @Override
      public boolean keyDown(InputEvent event, int keycode) {
        // Returns true for every key, so each keyDown on the field counts as handled, not only
        // Enter.
        if (Input.Keys.ENTER == keycode) {

          String message = chatMessage.getText();

          // Only exactly empty text is held back; text of spaces alone is still sent.
          if (!"".equals(message)) {
            Dispatcher.getInstance().send(ServerEvent.chatIleti(message));
            chatMessage.setText("");
          }

          // The field goes back down after Enter even when nothing was sent.
          chatMessage.addAction(Actions.moveTo(chatMessage.getX(), 10, .2f));
        }
        return true;
      }
    });
  }

  /**
   * Jumps off-screen to minus DESIGN_WIDTH at once, then slides to the screen's left edge over
   * half a second.
   */
  public void open() {
    addAction(Actions.sequence(Actions.moveTo(-Res.DESIGN_WIDTH, 0), Actions.moveTo(Scene.SCREEN_TOP_LEFT.x, 0, .5f)));
  }

  /**
   * Hides the keyboard and returns the field to y 10 before the slide-out, so a later open starts
   * with the field at the bottom.
   */
  public void close() {
    Gdx.input.setOnscreenKeyboardVisible(false);
    addAction(Actions.sequence(Actions.moveTo(-Res.DESIGN_WIDTH, 0, .5f), Actions.removeActor()));
    chatMessage.addAction(Actions.moveTo(chatMessage.getX(), 10, .2f));
  }
}
