/*
 * Shows a buy-in window where the player picks an amount with a slider or with step buttons, then
 * confirms it, and the amount goes to a CashSit callback. The constructor builds every widget with
 * a slider range of 210 to 4000 in steps of 20. initialize then sets the real range, step,
 * callback, labels and balance. The amount shown and the amount sent both use the slider value cut
 * to a long and capped at maxAmount. Closing the window also sends ServerEvent.OYUNDAN_KALK to the
 * server.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.game.Currency;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.ui.CircleIconTextButton;

public class CashDeck extends Window {

  /**
   * Receives the chosen buy-in amount when the enter button is clicked.
   */
  public  interface CashSit {
    void sit(long amount);
  }

  private Slider slider;
  private Label minLabel;
  private Label maxLabel;
  private Label yourBalance;
  /**
   * Stays null until initialize runs, and the change listener and the enter button both unbox it
   * in Math.min. So initialize must come before any slider change or enter click.
   */
  private Long maxAmount;

  private CashSit clickAction;

  private Currency currency;


  /**
   * Replaces the constructor's slider range, step, labels and balance text, and stores the
   * callback used by the enter button.
   */
  public void initialize(long min, long max, long step, CashSit onClick) {
    clickAction = onClick;
    // Must be set before setValue below, because setValue can fire the change listener, which
    // reads maxAmount.
    maxAmount = max;
    // Setting the range before the value lets the new value be checked against the new bounds, not
    // the constructor's 210 to 4000.
    slider.setRange(min, max);
    slider.setStepSize(step);
    slider.setValue(min);
    minLabel.setText(Chips.shortFormat(min));
    maxLabel.setText(Chips.shortFormat(max));

    // Reads the balance again here, because it may have changed since the constructor first set
    // this label.
    yourBalance.setText(L.getInstance().format("your_account_balance", currency.decimalFormat.format(Storage.getInstance().getActiveUser().getUserBalance(currency))));


  }

  public CashDeck(final Currency currency) {
    super(Sprite.create(Res.BACKGROUND_WINDOW));
    this.currency = currency;
    background.addAction(Actions.alpha(0.95F));

    // Closing is also a leave: besides hiding the window, it tells the server the player is
    // getting up.
    addCloseButton(new Runnable() {
      @Override
      public void run() {
        close();
        Dispatcher.getInstance().send(ServerEvent.OYUNDAN_KALK);

      }
    });

    Label buyintogame = new Label(L.getInstance().get("buy_into_game"), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.WHITE);
    buyintogame.setWidth(380);
    buyintogame.setAlignment(Align.center);
    buyintogame.setPosition(450, 580);
    addActor(buyintogame);

    // Starts with Chips.customFormat, but each slider change rewrites it with the currency's
    // decimalFormat.
    final Label cashValue = new Label(Chips.customFormat(200L), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_58.toString(), Color.WHITE);
    cashValue.setWidth(280);
    cashValue.setAlignment(Align.center);
    cashValue.setPosition(500, 505);
    addActor(cashValue);

    this.minLabel = new Label("$200", Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_36.toString());
    minLabel.setWidth(200);
    minLabel.setAlignment(Align.center);
    minLabel.setPosition(260, 505);
    addActor(minLabel);

    Label minCaption = new Label("Min", Res.getInstance().getSkin(), Res.MYR_PRO_SEMIBOLD_26.toString(), Color.valueOf("856476"));
    minCaption.setWidth(200);
    minCaption.setAlignment(Align.center);
    minCaption.setPosition(260, 485);
    addActor(minCaption);

    this.maxLabel = new Label("$400", Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_36.toString());
    maxLabel.setWidth(200);
    maxLabel.setAlignment(Align.center);
    maxLabel.setPosition(810, 505);
    addActor(maxLabel);


    Label maxCaption = new Label("Max", Res.getInstance().getSkin(), Res.MYR_PRO_SEMIBOLD_26.toString(), Color.valueOf("856476"));
    maxCaption.setWidth(200);
    maxCaption.setAlignment(Align.center);
    maxCaption.setPosition(810, 485);
    addActor(maxCaption);


    addActor(Sprite.create("cash_line", 204, 460));

    // Knob sprite drawn over the line; the change listener moves it to follow the slider.
    final Sprite line = Sprite.create("cash_line_konb", 308, 449);
    addActor(line);

    slider = new Slider(210, 4000, 20, false, Res.getInstance().getSkin());
    slider.setPosition(270, 350);
    slider.setWidth(740);
    slider.addListener(new ChangeListener() {

      @Override
      public void changed(ChangeEvent event, Actor actor) {
        cashValue.setText(currency.decimalFormat.format(Math.min((long) slider.getValue(), maxAmount)));
        // Maps the slider's visual percent onto a 646-pixel track from x 308: 0 gives 308, 0.5
        // gives 631, 1 gives 954.
        line.setX(308 + 646 * slider.getVisualPercent());
        // Changes made while the window has no parent play no sound.
        if (hasParent()) Audio.getInstance().play(Audio.SCROOL);
      }
    });


    final CircleIconTextButton downButton = new CircleIconTextButton(Sprite.create("cash_down_button"), null);
    downButton.setPosition(185, 363);
    downButton.setAnimation(false);
    addActor(downButton);

    downButton.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The slider keeps the result inside its range, so pressing down at the minimum leaves the
        // value at the minimum.
        slider.setValue(slider.getValue() - slider.getStepSize());
      }
    });

    final CircleIconTextButton upButton = new CircleIconTextButton(Sprite.create("cash_up_button"), null);
    upButton.setPosition(1015, 363);
    upButton.setAnimation(false);
    addActor(upButton);
    upButton.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {
        slider.setValue(slider.getValue() + slider.getStepSize());
      }
    });

    addActor(slider);

    yourBalance = new Label(L.getInstance().format("your_account_balance", currency.decimalFormat.format(Storage.getInstance().getActiveUser().getUserBalance(currency))), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_30.toString(), Color.valueOf("856476"));
    yourBalance.setWidth(960);
    yourBalance.setAlignment(Align.center);
    yourBalance.setPosition(160, 230);
    addActor(yourBalance);

    TextButton buttonEnter = new TextButton(L.getInstance().get("buy_into_game"), Res.getInstance().getSkin(), "blue_button");
    buttonEnter.setPosition(495, 120);
    buttonEnter.setWidth(290);
    addActor(buttonEnter);

    buttonEnter.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Sends the same capped value the label shows. With a value of 4000 and maxAmount 3500, it
        // sits with 3500. Nothing is sent if no callback was given.
        if (clickAction != null) clickAction.sit(Math.min((long) slider.getValue(), maxAmount));

      }
    });

    Label text = new Label(L.getInstance().get("blind_collect"), Res.getInstance().getSkin(), Res.MYR_PRO_REGULAR_24.toString(), Color.valueOf("856476"));
    text.setWidth(960);
    text.setAlignment(Align.center);
    text.setPosition(160, 50);
    addActor(text);
  }

}
