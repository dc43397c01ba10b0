/*
 * Pairs a betting action kind with its chip amount and has no setters. toString gives the
 * lower-case kind name, for example "allin".
 */
package com.nordafen.leonpoker.game;

public class GameAction {
    private GameActions type;
    private long amount;

    public GameAction(GameActions type, long amount) {
        this.type = type;
        this.amount = amount;
    }

    public GameActions getType() {
        return type;
    }

    public long getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return type.name().toLowerCase();
    }
}
