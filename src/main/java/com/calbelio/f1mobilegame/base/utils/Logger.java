package com.calbelio.f1mobilegame.base.utils;

import android.util.Log;

/**
 * App log helper: every message goes under one tag.
 */
public class Logger {

    private static final String TAG = "f1mobilegame";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
