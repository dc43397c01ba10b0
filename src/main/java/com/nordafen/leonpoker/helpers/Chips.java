/*
 * Formats chip counts as text: full amounts with thousands grouping, with or without a dollar
 * prefix, and abbreviated amounts whose T, B, M or K suffix is chosen by the largest power of ten
 * the count reaches.
 */
package com.nordafen.leonpoker.helpers;

import java.text.DecimalFormat;

public class Chips {
    static DecimalFormat myFormatter = new DecimalFormat("$###,###.#");
    static DecimalFormat myFormatterNotCurrency = new DecimalFormat("###,###.#");

    public static String customFormat(long chips) {
        return myFormatter.format(chips);
    }

    public static String customFormatWithOutCurrency(long chips) {
        return myFormatterNotCurrency.format(chips);
    }

    /**
     * Integer division truncates: 1,500,000 becomes 1 and then "1M", and 999,999 gives "999K".
     * Below 1,000 nothing is divided, so the count prints in full.
     */
    public static String shortFormat(long chips) {
        long newChips = chips;
        char pow = 0;
        if (chips >= Math.pow(10, 12)) {
            newChips = (long) (chips / Math.pow(10, 12));
            pow = 'T';
        } else if (chips >= Math.pow(10, 9)) {
            newChips = (long) (chips / Math.pow(10, 9));
            pow = 'B';
        } else if (chips >= Math.pow(10, 6)) {
            newChips = (long) (chips / Math.pow(10, 6));
            pow = 'M';
        } else if (chips >= Math.pow(10, 3)) {
            newChips = (long) (chips / Math.pow(10, 3));
            pow = 'K';
        }

        // newChips equals chips only when no branch ran, so the zero char is never appended.
        return (newChips == chips) ? myFormatterNotCurrency.format(chips) : myFormatterNotCurrency.format(newChips) + pow;
    }

    public static String floatShortFormat(long chips) {
        float newChips = chips;
        char pow = 0;
        if (chips >= Math.pow(10, 12)) {
            newChips = (float) (chips / Math.pow(10, 12));
            pow = 'T';
        } else if (chips >= Math.pow(10, 9)) {
            newChips = (float) (chips / Math.pow(10, 9));
            pow = 'B';
        } else if (chips >= Math.pow(10, 6)) {
            newChips = (float) (chips / Math.pow(10, 6));
            pow = 'M';
        } else if (chips >= Math.pow(10, 3)) {
            newChips = (float) (chips / Math.pow(10, 3));
            pow = 'K';
        }

        return (newChips == chips) ? myFormatterNotCurrency.format(chips) : myFormatterNotCurrency.format(newChips) + pow;
    }
}
