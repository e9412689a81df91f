/*
 * Callback contract for DownloadTools: startDownload comes first, then per-chunk progress, then
 * either complete or error.
 */
package com.sylelix.uni.yyeva.player.tools;

public interface DownloadListener {

    //开始下载
    void startDownload();
    //下载中
    void downloading(int nowSize, int size, double percent);
    //下载成功
    void complete(String filePath);
    //下载失败
    void error(String errMsg);
}
