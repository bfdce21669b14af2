/*
 * Settings read by QuietDownloader.initializeDownloader. The thread count sizes the pool once at
 * that call, so it must be set before. The task limit is read again on every scheduling pass. The
 * directory is fixed when the config is built.
 */
package com.calbelio.f1mobilegame.download;

import android.content.Context;

import java.io.File;

/**
 * 下载器配置：同时运行的任务数、下载线程数和下载目录
 */
public class DownloadConfig {

    /** download/utils/Logger 只在为 true 时输出日志 */
    public static boolean isDebug = false;

    private int maxDownloadTasks = 3;
    private int maxDownloadThreads = 3;
    private final File downloadDir;

    public DownloadConfig(Context context) {
        // 应用自己的缓存目录（外部优先），FileProvider 的 provider_paths 覆盖它
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            // Used when external storage is unavailable and getExternalCacheDir returns null.
            cache = context.getCacheDir();
        }
        downloadDir = new File(cache, "quietDownloader");
    }

    public void setMaxDownloadTasks(int maxDownloadTasks) {
        this.maxDownloadTasks = maxDownloadTasks;
    }

    public void setMaxDownloadThreads(int maxDownloadThreads) {
        this.maxDownloadThreads = maxDownloadThreads;
    }

    public int getMaxDownloadTasks() {
        return maxDownloadTasks;
    }

    public int getMaxDownloadThreads() {
        return maxDownloadThreads;
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
