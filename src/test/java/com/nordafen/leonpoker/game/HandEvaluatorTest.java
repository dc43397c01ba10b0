/*
 * Checks that HandEvaluator names the right hand type for five-card hands built from card ids.
 * Each hand is built and evaluated through onRender once the log-in scene is up, and the result is
 * compared with the expected HandValueType.
 */
package com.nordafen.leonpoker.game;

import com.nordafen.leonpoker.GameHarness;
import com.nordafen.leonpoker.scene.Scene;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HandEvaluatorTest extends GameHarness {

    // a card's id is suit * 13 + rank, with ranks from the deuce (0) to the ace (12)
    private static HandValueType type(int... ids) {
        // The cards and the evaluator are made inside onRender, whose result is the type returned
        // here.
        return onRender(() -> {
            Card[] cards = new Card[ids.length];
            for (int i = 0; i < ids.length; i++)
                cards[i] = new Card(ids[i]);
            return new HandEvaluator(new Hand(cards)).getType();
        });
    }

    @Test
    public void classifiesEachHand() {
        waitForScene(Scene.AUTH);
        // Ids 47 to 51 are suit 3 with ranks 8 to 12, the ten up to the ace of one suit.
        assertEquals(HandValueType.ROYAL_FLUSH, type(47, 48, 49, 50, 51));
        assertEquals(HandValueType.STRAIGHT_FLUSH, type(33, 34, 35, 36, 37));
        assertEquals(HandValueType.FOUR_OF_A_KIND, type(5, 18, 31, 44, 0));
        assertEquals(HandValueType.FULL_HOUSE, type(1, 14, 27, 2, 15));
        assertEquals(HandValueType.FLUSH, type(0, 2, 4, 6, 9));
        assertEquals(HandValueType.STRAIGHT, type(3, 17, 31, 45, 7));
        assertEquals(HandValueType.THREE_OF_A_KIND, type(4, 17, 30, 0, 9));
        assertEquals(HandValueType.TWO_PAIRS, type(4, 17, 5, 18, 9));
        assertEquals(HandValueType.ONE_PAIR, type(4, 17, 0, 6, 11));
        assertEquals(HandValueType.HIGH_CARD, type(0, 2, 4, 6, 22));
    }

    @Test
    public void theAceIsLowOnlyInTheWheel() {
        waitForScene(Scene.AUTH);
        // Ids 12, 13, 1, 2 and 29 are the ace, deuce, trey, four and five over three suits, so
        // they form a straight only if the ace counts low.
        assertEquals(HandValueType.STRAIGHT, type(12, 13, 1, 2, 29));
        assertEquals(HandValueType.STRAIGHT_FLUSH, type(12, 0, 1, 2, 3));
        // King (11), ace (25), deuce, trey and four do not wrap round, so this is only a high
        // card.
        assertEquals(HandValueType.HIGH_CARD, type(11, 25, 0, 1, 2));
    }
}
