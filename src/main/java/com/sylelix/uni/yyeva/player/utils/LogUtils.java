package com.sylelix.uni.yyeva.player.utils;

public class LogUtils {
    private static String LogTag = "LogUtils";

    public static void d(String msg) {
        d(LogTag, msg);
    }

    /**
     * The body is empty, so nothing is logged.
     */
    public static void d(String tag, String msg) {
    }
}
