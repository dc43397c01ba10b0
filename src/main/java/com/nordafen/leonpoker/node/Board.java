/*
 * Lays out and reveals the five community cards as children of this group at fixed x offsets.
 * initialize shows cards face up with no animation or sound. flop, turn and river instead schedule
 * delayed actions; each action gives a card its 1-based slot and hands it to openCard, which
 * places it, animates the open and plays a sound. The cards array records which card sits in each
 * slot. restart strips listeners from every child and removes them all.
 */
package com.nordafen.leonpoker.node;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.nordafen.leonpoker.Audio;
import com.nordafen.leonpoker.game.Card;

public class Board extends Group {
    /**
     * X offset for each of the five slots, indexed 0 to 4. A card's 1-based position index maps to
     * entry index minus one, so position 3 sits at x 148.
     */
    private static int [] cardPositions = new int []{0, 74, 148, 224, 300};
    /**
     * These are zero-based slot indexes into cardPositions and cards. init receives each one plus
     * one, which gives the card's 1-based position.
     */
    private int FLOP_1 = 0;
    private int FLOP_2 = 1;
    private int FLOP_3 = 2;
    private int TURN      = 3;
    private int RIVER     = 4;
    private Card [] cards = new Card[5];

    /**
     * Skips any card that is null or has a position index of 0 or below. Every other card is
     * placed by its index, so a card with index 5 lands at x 300 and in cards[4].
     */
    public void initialize(Card [] cards){
        for(Card card: cards){
            if(card != null && card.getPositionIndex() > 0){
                card.setX(cardPositions[card.getPositionIndex() - 1]);
                card.setShadow(true);
                addActor(card);
                card.openWithoutAnimation();

                this.cards[card.getPositionIndex() - 1] = card;
            }
        }
    }

    /**
     * Copies the given cards from slot 0 upward, so the array must hold at most five entries. The
     * reveal is staggered: the first card opens at once, the second after 0.3 seconds and the
     * third after 0.6 seconds.
     */
    public void flop(final Card [] cards){
        for (int i = 0; i < cards.length; i++) {
            this.cards[i] = cards[i];
        }

        if(cards[FLOP_1] != null){
            cards[FLOP_1].init(FLOP_1 + 1);
            openCard(cards[FLOP_1], FLOP_1);
        }

        if(cards[FLOP_2] != null){
            addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(new Runnable(){
                    @Override
                    public void run(){
                        cards[FLOP_2].init(FLOP_2 + 1);
                        openCard(cards[FLOP_2], FLOP_2);
                    }
                })
            ));
        }

        if(cards[1] != null){
            addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.run(new Runnable(){
                    @Override
                    public void run(){
                        cards[FLOP_3].init(FLOP_3 + 1);
                        openCard(cards[FLOP_3], FLOP_3);
                    }
                })
            ));
        }
    }

    /**
     * Stores the card in slot 3 at once, but initializes and opens it at x 224 only after a 0.02
     * second action delay.
     */
    public void turn(final Card card){
        cards[TURN] = card;

        addAction(Actions.sequence(
            Actions.delay(0.02f),
            Actions.run(new Runnable(){
                @Override
                public void run(){
                    card.init(TURN + 1);
                    openCard(card, TURN);
                }
            })
        ));
    }

    public void river(final Card card){
        cards[RIVER] = card;

        addAction(Actions.sequence(
            Actions.delay(0.02f),
            Actions.run(new Runnable(){
                @Override
                public void run(){
                    card.init(RIVER + 1);
                    openCard(card, RIVER);
                }
            })
        ));
    }

    /**
     * The reveal step shared by flop, turn and river. It moves the card to its slot's x, adds it
     * as a child, starts the open animation and plays the card-open sound. The card's y is left as
     * it is.
     */
    private void openCard(Card card, int position){
        card.setX(cardPositions[position]);
        card.setShadow(true);
        addActor(card);
        card.open();
        Audio.getInstance().play(Audio.CARD_OPEN);
    }

    /**
     * Each child's listeners are cleared before the children are removed, so cards leave the board
     * with no handlers attached.
     */
    public void restart(){
        for(Actor item: getChildren()){
            item.clearListeners();
        }

        clearChildren();
    }
}
