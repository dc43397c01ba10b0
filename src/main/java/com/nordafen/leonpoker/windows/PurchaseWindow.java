package com.nordafen.leonpoker.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.nordafen.leonpoker.App;
import com.nordafen.leonpoker.Res;
import com.nordafen.leonpoker.net.Api;
import com.nordafen.leonpoker.net.ApiResponse;
import com.nordafen.leonpoker.net.Dispatcher;
import com.nordafen.leonpoker.net.ServerEvent;
import com.nordafen.leonpoker.node.Loading;
import com.nordafen.leonpoker.node.Sprite;
import com.nordafen.leonpoker.payment.Product;
import com.nordafen.leonpoker.payment.ProductListResponse;
import com.nordafen.leonpoker.payment.PurchaseResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseWindow extends Window {
    /**
     * Set on the first getInstance call and reused after that, so later calls get the same window
     * with its list already loaded.
     */
    private static PurchaseWindow instance;
    /**
     * Rows alternate between a product item and a separator line, and loadProducts derives the
     * icon index from this row count.
     */
    Table productList;
    Loading loading;
    public PurchaseWindow() {
        super(Sprite.create(Res.BACKGROUND_WINDOW));
        addCloseButton(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });

        productList = new Table();
        ScrollPane scroll = new ScrollPane(productList, Res.getInstance().getSkin(), "default_opacity");
        scroll.setSize(900, 570);
        scroll.setPosition(190, 30);
        addActor(scroll);
        loading = new Loading();
        loading.setPosition(getWidth() / 2, 320);
        addActor(loading);

        Map<String, String> params = new HashMap<>();
        params.put("q", "Products");
        Api.getIstance().get("Mobile", new ApiResponse() {
            @Override
            public void success(final JsonValue res) {
                List<String> skuList = new ArrayList<>();
                // Collects the sku of each server entry, in response order.
                for (JsonValue jsonValue : res) {
                    skuList.add(jsonValue.getString("sku"));
                }

                App.getInstance().getPayment().getProductList(skuList, new ProductListResponse() {
                    @Override
                    public void productList(List<Product> products) {
                        // The spinner is removed only when the product list arrives.
                        loading.remove();
                        // For each server entry, the first product with the same sku takes its
                        // order and currency; a product with no matching entry is left unchanged.
                        for (JsonValue jsonValue : res) {
                            for (Product product : products) {
                                if (product.getSku().equals(jsonValue.getString("sku"))) {
                                    product.setOrder(jsonValue.getInt("sira"));
                                    product.setCurrency(jsonValue.getString("doviz"));
                                    break;
                                }
                            }
                        }

                        Collections.sort(products, new Comparator<Product>() {
                            @Override
                            public int compare(Product o1, Product o2) {
                                // Sorts in ascending order, so orders 3, 1, 2 come out as 1, 2, 3.
                                return o1.getOrder() - o2.getOrder();
                            }
                        });

                        loadProducts(products);
                    }

                    @Override
                    public void error(String message) {

                    }
                });

            }

            @Override
            public void error(JsonValue err) {

            }
        }, params);
    }

    public static PurchaseWindow getInstance() {
        if (instance == null)
            instance = new PurchaseWindow();

        return instance;
    }

    private void loadProducts(List<Product> products) {
        for (final Product product : products) {
            // Only products whose currency is USD get a row; the rest are skipped.
            if (product.getCurrency().equals("USD")) {
                // Each listed product adds two rows, so rows / 2 is the number already listed. The
                // first gets icon 5, the second icon 4, and so on down to 0 for the sixth; the
                // clamp keeps every later one at 0. The buy_chip texture array therefore needs at
                // least six entries.
                int index = 5 - productList.getRows() / 2;
                if (index < 0) {
                    index = 0;
                }
                Sprite icon = Sprite.create(Res.getInstance().getTextures("buy_chip")[index]);
                ProductListItem productItem = new ProductListItem(icon, product) {
                    @Override
                    public void buy(Product product) {
                        App.getInstance().getPayment().purchase(product, new PurchaseResult() {
                            @Override
                            public void success(String sku, String orderId) {
                                // A completed purchase sends FIS_GUNCELLE before the window
                                // closes.
                                Dispatcher.getInstance().send(ServerEvent.FIS_GUNCELLE);
                                close();
                            }

                            @Override
                            public void error(String sku) {

                            }
                        });
                    }
                };
                productList.add(productItem).row();
                productList.add(Sprite.create("purchase_line")).width(900).row();
            }
        }
    }

    /**
     * An inner class, so each item belongs to its PurchaseWindow; the anonymous subclass in
     * loadProducts decides what buy does.
     */
    public abstract class ProductListItem extends Group{

        public ProductListItem(Sprite icon, final Product product) {
            setSize(900, 94);

            // Centers the icon in the 140-wide left column, so a 100-wide icon sits at x = 20.
            icon.setPosition((140 - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2);
            addActor(icon);

            Label amountLabel = new Label(product.getName(), Res.getInstance().getSkin(), Res.NEWS_GOTH_BOLD_40.toString(), Color.WHITE);
            amountLabel.setWidth(580);
            amountLabel.setAlignment(Align.left);
            amountLabel.setPosition(144, 20);
            addActor(amountLabel);

            // The button text is the price string from the payment service. The name label ends at
            // 724 and the button spans 730 to 900, the row's full width.
            TextButton buyButton = new TextButton(product.getPrice(), Res.getInstance().getSkin(), "buy_button");
            buyButton.setPosition(730, 20);
            buyButton.setWidth(170);
            addActor(buyButton);

            buyButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    buy(product);
                }
            });
        }

        public abstract void buy(Product product);
    }
}
