/*
 * Callback receiving either the looked-up products or an error message.
 */
package com.nordafen.leonpoker.payment;

import java.util.List;

public interface ProductListResponse {
    void productList(List<Product> products);

    void error(String message);
}
