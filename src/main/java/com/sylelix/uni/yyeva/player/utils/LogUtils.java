/*
 * Thin wrappers over Android debug logging; the one-argument form logs under the tag "LogUtils".
 */
package com.sylelix.uni.yyeva.player.utils;

import android.util.Log;

public class LogUtils {
    private static String LogTag = "LogUtils";

    public static void d(String msg) {
        d(LogTag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
