/*
 * The kinds of betting action that a GameAction can carry.
 */
package com.nordafen.leonpoker.game;

public enum GameActions {
    FOLD, CHECK, CALL, RAISE, ALLIN, BLIND
}
