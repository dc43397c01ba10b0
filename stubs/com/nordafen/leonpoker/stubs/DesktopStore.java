// Stand-in for the platform store (Google Play / App Store billing) behind payment.Pay.
// It lists a product for each SKU asked for and never takes a payment: purchase() answers
// error unless a test's own call to setPaid(true) says the store is paid.
package com.nordafen.leonpoker.stubs;

import com.badlogic.gdx.Gdx;
import com.nordafen.leonpoker.payment.Pay;
import com.nordafen.leonpoker.payment.Product;
import com.nordafen.leonpoker.payment.ProductListResponse;
import com.nordafen.leonpoker.payment.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

public class DesktopStore implements Pay {
    private boolean paid;
    private int orders;

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void getProductList(final List<String> skus, final ProductListResponse callback) {
        final List<Product> products = new ArrayList<Product>();
        for (String sku : skus) {
            // a SKU such as "chips_100000_4.99" names its product and its price in dollars
            int price = sku.lastIndexOf('_');
            products.add(new Product(sku, sku.substring(0, price).replace('_', ' '), "$" + sku.substring(price + 1)));
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.productList(products);
            }
        });
    }

    @Override
    public void purchase(final Product product, final PurchaseResult callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.success(product.getSku(), "order-" + (++orders));
                } else {
                    callback.error("not paid");
                }
            }
        });
    }
}
