/*
 * Store billing contract: product lookup by id list and purchase, both answered through callbacks.
 */
package com.nordafen.leonpoker.payment;

import java.util.List;

public interface Pay {

    void getProductList(List<String> productList, ProductListResponse callback);

    void purchase(Product product, PurchaseResult callback);
}
