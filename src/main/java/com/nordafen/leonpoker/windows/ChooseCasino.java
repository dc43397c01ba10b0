/*
 * Shows a window that lists casinos fetched from the "Casino" API with q=List. A successful reply
 * replaces the casino list in Storage, and the table is then rebuilt from it. A failure shows an
 * ErrorMessage. reloadCasino adds the loading indicator, and either update or the error path
 * removes it.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.Storage;
import com.nordafen.leonpoker.model.CasinoModel;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.node.CasinoListItem;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.NineSlice;
import com.nordafen.leonpoker.node.Sprite;

import java.util.HashMap;
import java.util.Map;

public class ChooseCasino extends Window {

  Table casinoList;
  Loading loading;

  /**
   * Asynchronous: it returns at once, and the table changes only when the response arrives.
   */
  public void reloadCasino() {

    addActor(loading);

    Map<String, String> params = new HashMap<String, String>();
    params.put("q", "List");

    Api.getIstance().get("Casino", new ApiResponse() {

      @Override
      public void success(JsonValue res) {
        // Clearing before adding keeps repeated reloads from duplicating entries.
        Storage.getInstance().clearCasinoList();

        for (JsonValue casino : res) {
          Storage.getInstance().addCasino(new CasinoModel(casino));
        }

        update();
      }

      @Override
      public void error(JsonValue err) {
        loading.remove();
        new ErrorMessage().open();
      }
    }, params);


  }

  /**
   * Rebuilds the table from what Storage holds now, giving each item its position. For example,
   * the third casino gets 2.
   */
  public void update() {
    loading.remove();
    casinoList.clear();

    int i = 0;
    for (CasinoModel casino : Storage.getInstance().getCasinoList()) {
      CasinoListItem item = new CasinoListItem(casino);
      item.update(i);
      casinoList.add(item).row();
      i++;
    }
  }

  public ChooseCasino() {
    super(Sprite.create(Res.BACKGROUND_WINDOW));
    addCloseButton(new Runnable() {
      @Override
      public void run() {
        close();
      }
    });

    NineSlice background = NineSlice.create("table_list_even");
    background.setSize(400, 66);
    background.setPosition(440, 525);
    addActor(background);

    Table head = new Table(Res.getInstance().getSkin());
    head.setSize(400, 66);
    head.setPosition(440, 525);
    addActor(head);


    head.add(L.getInstance().get("choose_casino"), Res.NEWS_GOTH_BOLD_32.toString()).align(Align.topLeft).padLeft(30).width(400);

    casinoList = new Table(Res.getInstance().getSkin());

    ScrollPane scroll = new ScrollPane(casinoList, Res.getInstance().getSkin());
    scroll.setSize(400, 462);
    scroll.setPosition(440, 50);
    addActor(scroll);

    // Built here but added only by reloadCasino, so it is not shown until a load starts.
    this.loading = new Loading();
    loading.setPosition(getWidth() / 2, 320);


  }

}
