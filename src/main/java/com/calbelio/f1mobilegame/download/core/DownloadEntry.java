/*
 * Mutable record of one download, shared by the caller, a worker thread and the main thread. Its
 * progress fields are volatile, so the main thread sees the worker's writes.
 */
package com.calbelio.f1mobilegame.download.core;

import java.io.File;

/**
 * 一个下载任务：以 url 区分，name 即下载目录里的文件名
 */
public class DownloadEntry {

    public enum Status {
        WAITING, DOWNLOADING, PAUSED, COMPLETED, ERROR
    }

    public final String url;
    public final String name;
    public final String filePath;
    public volatile Status status;
    public volatile long currentLength;
    /** 服务器未给出长度前为 -1 */
    public volatile long totalLength = -1;

    public DownloadEntry(String url, String name) {
        this.url = url;
        this.name = name;
        // Built from the configured directory, so initializeDownloader must run before any entry
        // is created.
        this.filePath = new File(QuietDownloader.downloadDir(), name).getAbsolutePath();
    }
}
