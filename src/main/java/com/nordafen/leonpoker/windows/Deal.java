/*
 * Shows a purchase offer for one store product. The constructor reads "sku" and "amount" from the
 * given JSON and shows a spinner. It then asks the payment service about that single sku. When the
 * product list arrives, init builds the offer text and a buy button. A successful purchase sends a
 * chip-refresh event to the server and closes the window.
 */
package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.L;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.helpers.Chips;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.payment.Product;
import com.nordafen.leonpoker.payment.ProductListResponse;
import com.nordafen.leonpoker.payment.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

public class Deal extends Window {
    public Deal(JsonValue data) {
        super(Sprite.create(Res.BACKGROUND_WINDOW));

        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        // The spinner sits centred at height 320 while the product lookup runs; the success
        // callback removes it.
        final Loading loading = new Loading();
        loading.setPosition(getWidth() / 2, 320);
        addActor(loading);

        // Only one sku is requested, so the success callback takes element 0 as the offer. An
        // empty product list would make products.get(0) throw.
        List<String> skuList = new ArrayList<>();
        String sku = data.getString("sku");
        skuList.add(sku);

        App.getInstance().getPayment().getProductList(skuList, new ProductListResponse() {
            @Override
            public void productList(final List<Product> products) {
                loading.remove();
                // The amount is read only now, from the same JSON the constructor received. This
                // is why data is captured by the callback.
                init(data.getLong("amount"), products.get(0));
            }

            @Override
            public void error(String message) {
            }
        });
    }

    /**
     * Builds a centred table with three rows: the headline, the promo sprite, and the buy button.
     * The headline is the localized "chips_deal" text, filled with the short-formatted chip amount
     * and the store's price string.
     */
    public void init(long amount, final Product product) {
        Table container = new Table(Res.getInstance().getSkin());
        container.setPosition(getWidth() / 2, getHeight() / 2);

        container.add(L.getInstance().format("chips_deal", Chips.shortFormat(amount), product.getPrice()), "news_goth_bold_58").pad(30).row();

        container.add(Sprite.create("chip_promotion")).pad(30).row();

        TextButton buyButton = new TextButton(L.getInstance().get("buy_now"), Res.getInstance().getSkin(), "yellow_button");
        // Sets the minimum width on the button's background drawable, so the button is at least
        // 320 units wide whatever its label length.
        buyButton.getBackground().setMinWidth(320);
        container.add(buyButton).pad(30);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.getInstance().getPayment().purchase(product, new PurchaseResult() {
                    @Override
                    public void success(String sku, String orderId) {
                        // After payment the server is asked to refresh the chip balance before the
                        // window closes.
                        Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                        close();
                    }

                    @Override
                    public void error(String sku) {
                    }
                });
            }
        });

        addActor(container);
    }
}
