/*
 * Describes a purchasable product. sku, display name and price (kept as text) are fixed at
 * construction, while display order and currency are set afterwards. Until they are set, order is
 * 0 and currency is null.
 */
package com.nordafen.leonpoker.payment;

public class Product {
    private String sku;
    private String name;
    private String price;
    /**
     * Order and currency have only setters, not constructor arguments.
     */
    private int order;
    private String currency;

    public Product(String sku, String name, String price) {
        this.sku = sku;
        this.name = name;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
