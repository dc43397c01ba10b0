/*
 * Classifies a hand into a HandValueType once, in the constructor. It counts cards per rank and
 * per suit, then derives a flush flag, the number of ranks held exactly twice, the largest
 * same-rank group and the top of any five-rank run. The if-chain tests these from the strongest
 * category down, so the first match wins.
 */
package com.nordafen.leonpoker.game;

public class HandEvaluator {
    private HandValueType type;

    public HandEvaluator(Hand hand) {
        int[] rankCount = new int[Card.NO_OF_RANKS];
        int[] suitCount = new int[Card.NO_OF_SUITS];
        for (Card card : hand.getCards()) {
            rankCount[card.getRank()]++;
            suitCount[card.getSuit()]++;
        }

        boolean flush = false;
        for (int count : suitCount) {
            // Only a suit count of exactly 5 sets the flush flag.
            flush |= count == 5;
        }

        int pairs = 0;
        int highest = 0;
        for (int count : rankCount) {
            pairs += count == 2 ? 1 : 0;
            highest = Math.max(highest, count);
        }

        // The ace also counts below the deuce, for the A-2-3-4-5 wheel
        int run = 0;
        int straightHigh = -1;
        for (int rank = -1; rank < Card.NO_OF_RANKS; rank++) {
            // Starting at -1 wraps to the last rank index, so the top rank is counted just before
            // the lowest. A rank held zero times, or more than once, resets run to 0. straightHigh
            // keeps the loop rank at which run reached exactly 5.
            run = rankCount[(rank + Card.NO_OF_RANKS) % Card.NO_OF_RANKS] == 1 ? run + 1 : 0;
            if (run == 5) {
                straightHigh = rank;
            }
        }

        // A royal flush needs a straight topped by Card.ACE together with a flush. For a full
        // house, the largest group must be 3 and exactly one rank must be held twice.
        if (straightHigh == Card.ACE && flush) {
            type = HandValueType.ROYAL_FLUSH;
        } else if (straightHigh >= 0 && flush) {
            type = HandValueType.STRAIGHT_FLUSH;
        } else if (highest == 4) {
            type = HandValueType.FOUR_OF_A_KIND;
        } else if (highest == 3 && pairs == 1) {
            type = HandValueType.FULL_HOUSE;
        } else if (flush) {
            type = HandValueType.FLUSH;
        } else if (straightHigh >= 0) {
            type = HandValueType.STRAIGHT;
        } else if (highest == 3) {
            type = HandValueType.THREE_OF_A_KIND;
        } else {
            // With no group of three or four, the pair count indexes this array: 0 gives
            // HIGH_CARD, 1 gives ONE_PAIR and 2 gives TWO_PAIRS.
            type = new HandValueType[] { HandValueType.HIGH_CARD, HandValueType.ONE_PAIR, HandValueType.TWO_PAIRS }[pairs];
        }
    }

    public HandValueType getType() {
        return type;
    }
}
