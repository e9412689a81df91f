/*
 * Downloads a URL into the cache directory on a background thread and reports through a
 * DownloadListener. download derives the file name and target path, removes any earlier copy, and
 * calls startDownload on the caller's thread before starting the worker. The worker streams into a
 * temporary ".part" file and checks that the full content length arrived. It then renames the file
 * onto the target and calls complete; any failure on either thread calls error instead.
 * getInstance hands out one shared instance.
 */
package com.sylelix.uni.yyeva.player.tools;

import com.sylelix.uni.yyeva.player.utils.WeexSourcePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTools {
    //单例模式
    private static DownloadTools instance = null;

    /**
     * Lazily creates the shared instance. It holds no per-download state, so every caller gets the
     * same behaviour.
     */
    public static DownloadTools getInstance() {
        if (instance == null) {
            instance = new DownloadTools();
        }
        return instance;
    }

    /**
     * Returns at once while the transfer runs on a new thread. A null listener is allowed, and all
     * callbacks are then skipped.
     */
    public void download(String url, DownloadListener listener) {
        try {
            //获取URL对象
            URL fileUrl = new URL(url);
            //根据url判断文件名
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            int index = fileName.lastIndexOf("?");
            if (index >= 0) {
                fileName = fileName.substring(0, index);
            }
            //检查文件夹是否存在
            String path = WeexSourcePath.cachePath;
            File dir = new File(path);
            //如果文件夹不存在则创建
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is appended with no separator added, so cachePath must already end with
            // one.
            final String filePath = path + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                // An old copy is deleted so the file always holds the newest finished download.
                file.delete();
            }
            // This call happens only after new URL has parsed the URL. A malformed URL goes
            // straight to error without startDownload.
            if (listener != null) {
                //修改状态
                listener.startDownload();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream in = null;
                    FileOutputStream out = null;
                    File part = null;
                    try {
                        //建立链接
                        URLConnection conn = fileUrl.openConnection();
                        //链接
                        conn.connect();
                        //获取输入流
                        in = conn.getInputStream();
                        //获取文件大小
                        int fileSize = conn.getContentLength();
                        // getContentLength returns -1 when the length is unknown, so such
                        // downloads are refused. The check also keeps the progress division from
                        // dividing by zero.
                        if (fileSize <= 0) {
                            throw new RuntimeException("无法获知文件大小 ");
                        }
                        if (in == null) {
                            throw new RuntimeException("stream is null");
                        }
                        //创建文件返回流
                        // Each download writes its own file and moves it into place when done, so two
                        // downloads of one name never write the same file.
                        part = File.createTempFile("download", ".part", dir);
                        out = new FileOutputStream(part);
                        //一次读取的文件大小
                        byte[] buffer = new byte[1024];
                        int readSize;
                        //读取数据
                        int downloadSize = 0;
                        while ((readSize = in.read(buffer)) != -1) {
                            out.write(buffer, 0, readSize);
                            downloadSize += readSize;
                            // Called once per chunk, each up to 1024 bytes, with the running
                            // total.
                            if (listener != null) {
                                //修改状态
                                listener.downloading(downloadSize, fileSize, (double) downloadSize / fileSize);
                            }
                        }
                        // A connection closed early ends the stream too, before the full length.
                        if (downloadSize < fileSize) {
                            throw new IOException("文件下载不完整");
                        }
                        //读取结束,关闭流
                        out.close();
                        in.close();
                        // Only a fully read file reaches the target name, so complete never sees a
                        // partial file.
                        if (!part.renameTo(file)) {
                            throw new IOException("文件保存失败");
                        }
                        if (listener != null) {
                            // Runs on the worker thread and passes the target path, not the
                            // temporary one.
                            listener.complete(filePath);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            // The exception message may be null and is passed on as is.
                            listener.error(e.getMessage());
                        }
                    } finally {
                        // Closing again after a normal end does nothing; after an error it frees the file.
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException ignored) {
                        }
                        // After a successful rename the temporary name no longer exists, so
                        // nothing is deleted. After a failure this removes the partial file.
                        if (part != null) {
                            part.delete();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            // Catches failures raised before the thread starts, such as a malformed URL, and
            // reports them on the caller's thread.
            if (listener != null) {
                listener.error(e.getMessage());
            }
        }
    }
}
