/*
 * Holds the error code -1 that BaseComponents uses when none is given.
 */
package com.sylelix.uni.yyeva.player.utils;

public class ErrorEnum {
    public static int DEFAULT_ERROR = -1;
}
