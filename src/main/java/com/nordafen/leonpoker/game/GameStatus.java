/*
 * Maps round keys to game stages; fromString matches keys case-insensitively and falls back to
 * NONE for null or unknown text.
 */
package com.nordafen.leonpoker.game;

public enum GameStatus {
    PREFLOP("preflop"),
    FLOP("3_dagit"),
    TURN("4_dagit"),
    RIVER("5_dagit"),
    NONE("none");

    private String key;

    private GameStatus(String key) {
        setKey(key);
    }

    public String getKey() {
        return key;
    }

    /**
     * Changes the key on the shared constant, which also changes what fromString matches.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public static GameStatus fromString(String text) {
        if (text != null) {
            for (GameStatus status : GameStatus.values()) {
                if (text.equalsIgnoreCase(status.key)) {
                    return status;
                }
            }
        }
        return NONE;
    }
}
