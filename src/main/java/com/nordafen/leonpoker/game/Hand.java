/*
 * Holds the card array it is given and returns that same array.
 */
package com.nordafen.leonpoker.game;

public class Hand {
    private Card[] cards;

    public Hand(Card[] cards) {
        this.cards = cards;
    }

    public Card[] getCards() {
        return cards;
    }
}
