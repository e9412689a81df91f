package com.sylelix.uni.yyeva.player.utils;

/**
 * Checked exception whose message is handed to the JS callback as a failure.
 */
public class LevenException extends Exception {
    public LevenException(String message) {
        super(message);
    }

    public int getCode() {
        return ErrorEnum.DEFAULT_ERROR;
    }
}
