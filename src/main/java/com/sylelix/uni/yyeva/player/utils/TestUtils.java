/*
 * Trial expiry check. When isTest is set, any call made more than outTime seconds after the fixed
 * timestamp throws LevenException.
 */
package com.sylelix.uni.yyeva.player.utils;

import java.util.Date;

public class TestUtils {
    /**
     * Defaults to false, and while it is false isTest() never throws.
     */
    public static boolean isTest;
    private static final long timestamp = 1707235200;
    //最大时长 3天 = 24*60*60*3 = 259200秒
    private static final int outTime = 259200;

    public static void isTest() throws LevenException {
        long nowTime = new Date().getTime()/1000;

        if (isTest && (nowTime - timestamp) > outTime) {
            throw new LevenException("当前测试版本已过期，请购买正式版");
        }
    }

    public static int getRemainDay() {
        long nowTime = new Date().getTime()/1000;
        // Whole days left, truncated toward zero; for example, 100000 seconds elapsed gives 159200
        // / 86400 = 1. The result goes negative after expiry, and the isTest flag is not
        // consulted.
        return (int)((outTime - (nowTime - timestamp)) / (24*60*60));
    }
}
