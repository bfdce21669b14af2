/*
 * Receives each entry QuietDownloader posts; it is the live object the worker keeps updating.
 */
package com.calbelio.f1mobilegame.download.notify;

import com.calbelio.f1mobilegame.download.core.DownloadEntry;

/**
 * 下载数据更新的观察者，QuietDownloader 在主线程回调
 */
public abstract class DataUpdatedWatcher {

    public abstract void notifyUpdate(DownloadEntry entry);
}
