/*
 * Callback for a purchase: the bought SKU with its receipt, or an error message.
 */
package com.nordafen.leonpoker.payment;

public interface PurchaseResult {
    void success(String sku, String receipt);

    void error(String message);
}
