/*
 * Lists the supported currencies, each with a request parameter name, a display symbol and a
 * formatter built from that symbol; fromString matches names case-insensitively and returns null
 * for null or unknown text.
 */
package com.nordafen.leonpoker.game;

import java.text.DecimalFormat;

public enum Currency {
    USD("USD", "$"), XAU("XAU", "G"), XAG("XAG", "S");
    public String parameterName;
    public String symbol;
    public DecimalFormat decimalFormat;

    private Currency(String parameterName, String symbol) {
        this.parameterName = parameterName;
        this.symbol = symbol;
        // The symbol becomes a literal prefix; e.g. 1234567 under XAU formats as G1,234,567.
        decimalFormat = new DecimalFormat(String.format("%s###,###.#", symbol));
    }

    public String getParameterName() {
        return parameterName;
    }

    public static Currency fromString(String text) {
        if (text != null) {
            for (Currency currency : Currency.values()) {
                if (text.equalsIgnoreCase(currency.parameterName)) {
                    return currency;
                }
            }
        }
        return null;
    }
}
