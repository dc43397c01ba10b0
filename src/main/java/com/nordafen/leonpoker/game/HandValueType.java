/*
 * Hand categories from weakest to strongest. Each carries a text key returned as its description
 * and a strength value from 0 to 9.
 */
package com.nordafen.leonpoker.game;

public enum HandValueType {
    /**
     * Each value equals the constant's position in declaration order, so comparing getValue() and
     * comparing ordinal() give the same ranking.
     */
    HIGH_CARD("hand_high_card", 0),
    ONE_PAIR("hand_one_pair", 1),
    TWO_PAIRS("hand_two_pairs", 2),
    THREE_OF_A_KIND("hand_three_of_a_kind", 3),
    STRAIGHT("hand_straight", 4),
    FLUSH("hand_flush", 5),
    FULL_HOUSE("hand_full_house", 6),
    FOUR_OF_A_KIND("hand_four_of_a_kind", 7),
    STRAIGHT_FLUSH("hand_straight_flush", 8),
    ROYAL_FLUSH("hand_royal_flush", 9);

    private String description;
    private int value;

    HandValueType(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }
}
