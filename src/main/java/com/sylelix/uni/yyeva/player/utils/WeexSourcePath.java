package com.sylelix.uni.yyeva.player.utils;

import android.os.Environment;

public class WeexSourcePath {
    /**
     * Folder on external storage that downloads go into; it ends with a separator.
     */
    public static String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yyevaPlayer/";
}
