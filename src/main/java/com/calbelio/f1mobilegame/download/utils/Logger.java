/*
 * Sends debug, error and warning messages to the Android log under one fixed tag, with the
 * caller's tag in square brackets before the message, and drops each message unless
 * DownloadConfig.isDebug is true when it is called.
 */
package com.calbelio.f1mobilegame.download.utils;

import android.util.Log;

import com.calbelio.f1mobilegame.download.DownloadConfig;

public class Logger {

    private static final String TAG = "xwdz_downloader";

    public static void d(String msg) {
        if (DownloadConfig.isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DownloadConfig.isDebug) {
            Log.d(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DownloadConfig.isDebug) {
            Log.e(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DownloadConfig.isDebug) {
            Log.w(TAG, "[" + tag + "] " + msg);
        }
    }

}
