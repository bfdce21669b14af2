/*
 * Runs HTTP downloads on a fixed thread pool. A class-wide lock guards the entry map, the running
 * map and the waiting queue. download and resume register an entry and queue a Task. schedule
 * moves tasks into running up to the task limit and hands them to the executor. When a Task ends,
 * finish frees its slot and schedules again. Every status change goes through post to the main
 * thread. initializeDownloader must run before any other call.
 */
package com.calbelio.f1mobilegame.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calbelio.f1mobilegame.download.DownloadConfig;
import com.calbelio.f1mobilegame.download.notify.DataUpdatedWatcher;
import com.calbelio.f1mobilegame.download.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 静默下载器：后台线程做 HTTP 下载，同时最多 maxDownloadTasks 个，其余排队等待；
 * 暂停后用 Range 请求接着已下载的文件继续；每次状态/进度变化都在主线程通知所有观察者。
 */
public class QuietDownloader {

    private static final String TAG = "QuietDownloader";
    /** 进度通知的最小间隔 */
    private static final long NOTIFY_INTERVAL = 300;

    private static DownloadConfig config;
    private static ExecutorService executor;
    private static Handler mainHandler;
    /** 所有任务，以 url 区分 */
    private static final Map<String, DownloadEntry> entries = new LinkedHashMap<>();
    /**
     * Keyed by url; a paused task stays here until its thread calls finish.
     */
    private static final Map<String, Task> running = new HashMap<>();
    private static final ArrayDeque<Task> waiting = new ArrayDeque<>();
    /**
     * Copy-on-write, so the main thread can iterate while observers are added or removed without
     * the lock.
     */
    private static final CopyOnWriteArrayList<DataUpdatedWatcher> watchers = new CopyOnWriteArrayList<>();

    public static void initializeDownloader(DownloadConfig downloadConfig) {
        config = downloadConfig;
        // The pool size is fixed here; if the task limit is higher, the extra running tasks wait
        // inside the executor.
        executor = Executors.newFixedThreadPool(downloadConfig.getMaxDownloadThreads());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static File downloadDir() {
        return config.getDownloadDir();
    }

    /** 从头下载（删掉同名旧文件） */
    public static synchronized void download(DownloadEntry entry) {
        // Running unpaused or waiting means a duplicate, which is ignored; a paused task whose
        // thread has not exited is not active, so a new Task is queued behind it.
        if (isActive(entry.url)) {
            return;
        }
        entries.put(entry.url, entry);
        enqueue(entry, true);
    }

    /** 接着已下载的部分继续 */
    public static synchronized void resume(DownloadEntry entry) {
        if (isActive(entry.url)) {
            return;
        }
        entries.put(entry.url, entry);
        // Only when the file on disk still has totalLength bytes: with totalLength 1000 and a
        // 1000-byte file it is reported again; a deleted file (length 0) is downloaded again from
        // byte 0.
        if (entry.status == DownloadEntry.Status.COMPLETED && new File(entry.filePath).length() == entry.totalLength) {
            post(entry);// 文件还在且完整，再告诉一次已完成
            return;
        }
        enqueue(entry, false);
    }

    public static synchronized void pause(DownloadEntry entry) {
        Task task = running.get(entry.url);
        if (task != null) {
            // Only a flag: the worker stops after its current read, and setStatus ignores it from
            // then on.
            task.cancelled = true;
        }
        for (Iterator<Task> it = waiting.iterator(); it.hasNext(); ) {
            if (it.next().entry.url.equals(entry.url)) {
                it.remove();
            }
        }
        // A completed entry keeps its status; any other becomes PAUSED, even one that was never
        // queued.
        if (entry.status != DownloadEntry.Status.COMPLETED) {
            entry.status = DownloadEntry.Status.PAUSED;
            post(entry);
        }
    }

    public static synchronized List<DownloadEntry> queryAll() {
        return new ArrayList<>(entries.values());
    }

    public static void addObserver(DataUpdatedWatcher watcher) {
        watchers.addIfAbsent(watcher);
    }

    public static void removeObserver(DataUpdatedWatcher watcher) {
        watchers.remove(watcher);
    }

    /**
     * Callers hold the class lock.
     */
    private static boolean isActive(String url) {
        Task task = running.get(url);
        if (task != null && !task.cancelled) {
            return true;
        }
        for (Task t : waiting) {
            if (t.entry.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private static void enqueue(DownloadEntry entry, boolean fresh) {
        entry.status = DownloadEntry.Status.WAITING;
        waiting.add(new Task(entry, fresh));
        post(entry);
        schedule();
    }

    /** 有空位就开始排队的任务；暂停后旧线程还没退出的任务继续等 */
    private static void schedule() {
        Iterator<Task> it = waiting.iterator();
        while (running.size() < config.getMaxDownloadTasks() && it.hasNext()) {
            Task task = it.next();
            // The old thread of a paused task still holds this url; skipping leaves the new task
            // queued until finish removes the old one and schedules again.
            if (running.containsKey(task.entry.url)) {
                continue;
            }
            it.remove();
            running.put(task.entry.url, task);
            executor.execute(task);
        }
    }

    /** 后台线程改状态并通知；已暂停的任务不再改写 */
    private static synchronized void setStatus(Task task, DownloadEntry.Status status) {
        // After pause, a late DOWNLOADING, COMPLETED or ERROR from the worker cannot overwrite
        // PAUSED.
        if (!task.cancelled) {
            task.entry.status = status;
            post(task.entry);
        }
    }

    private static synchronized void finish(Task task) {
        // Holding the lock makes freeing the slot and rescheduling one step relative to download,
        // resume and pause.
        running.remove(task.entry.url);
        schedule();
    }

    /** 在主线程通知；到时状态已变的旧通知跳过（新状态另有通知），同一状态不会重复回调 */
    private static void post(DownloadEntry entry) {
        // Captured now and compared on the main thread; repeated DOWNLOADING posts all pass while
        // the status stays DOWNLOADING, which is how progress reaches watchers.
        DownloadEntry.Status status = entry.status;
        mainHandler.post(() -> {
            if (entry.status != status) {
                return;
            }
            for (DataUpdatedWatcher watcher : watchers) {
                watcher.notifyUpdate(entry);
            }
        });
    }

    private static class Task implements Runnable {
        final DownloadEntry entry;
        final boolean fresh;
        volatile boolean cancelled;

        Task(DownloadEntry entry, boolean fresh) {
            this.entry = entry;
            this.fresh = fresh;
        }

        @Override
        public void run() {
            try {
                transfer(this);
            } catch (IOException | RuntimeException e) {
                Logger.e(TAG, entry.url + " " + e);
                setStatus(this, DownloadEntry.Status.ERROR);
            } finally {
                // Frees the slot on every path: success, error and pause.
                finish(this);
            }
        }
    }

    private static void transfer(Task task) throws IOException {
        DownloadEntry entry = task.entry;
        File file = new File(entry.filePath);
        if (task.fresh) {
            // A fresh start drops any partial file; a resume keeps it, and its length becomes the
            // Range start.
            file.delete();
        }
        long start = file.length();// 文件不存在时为 0
        HttpURLConnection conn = (HttpURLConnection) new URL(entry.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept-Encoding", "identity");// 保证 Content-Length 与文件字节一致
            if (start > 0) {
                // With 4096 bytes on disk the header is "bytes=4096-".
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 200 carries the whole body; start 0 also makes the stream below overwrite
                // instead of append.
                start = 0;// 服务器不支持断点续传，从头写
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other code, such as 416 for a start past the end, ends as ERROR.
                throw new IOException("HTTP " + code);
            }
            String contentLength = conn.getHeaderField("Content-Length");
            long length = contentLength == null ? -1 : Long.parseLong(contentLength.trim());
            entry.currentLength = start;
            // A 206 length counts only the rest: 4096 on disk plus 6000 gives 10096; a missing
            // header leaves -1.
            entry.totalLength = length < 0 ? -1 : start + length;
            Logger.d(TAG, entry.name + " from " + start + " total " + entry.totalLength);
            // Creates the download directory on first use.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                // Reported once the stream is open; later posts of the same status every
                // NOTIFY_INTERVAL carry the new currentLength.
                setStatus(task, DownloadEntry.Status.DOWNLOADING);
                byte[] buffer = new byte[8192];
                long lastNotify = SystemClock.uptimeMillis();
                int n;
                // The flag is checked before each read, so a read that blocks delays stopping by
                // up to the read timeout.
                while (!task.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    entry.currentLength += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastNotify >= NOTIFY_INTERVAL) {
                        lastNotify = now;
                        setStatus(task, DownloadEntry.Status.DOWNLOADING);
                    }
                }
            }
            // Paused: the partial file stays for resume, and no status is set.
            if (task.cancelled) {
                return;
            }
            // With no known length, whatever arrived counts as the full file.
            if (entry.totalLength < 0) {
                entry.totalLength = entry.currentLength;
            } else if (entry.currentLength != entry.totalLength) {
                // The stream ended early; this becomes ERROR, and the partial file is kept for a
                // resume.
                throw new IOException("incomplete " + entry.currentLength + "/" + entry.totalLength);
            }
            setStatus(task, DownloadEntry.Status.COMPLETED);
        } finally {
            conn.disconnect();
        }
    }
}
