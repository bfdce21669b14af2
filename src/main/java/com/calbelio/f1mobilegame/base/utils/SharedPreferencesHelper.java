/*
 * Holds one lazily built, process-wide wrapper around a private preferences file. The file is
 * opened with the application context on the first getInstance call. put picks the editor method
 * by the runtime type of the value. getSharedPreference picks the getter by the type of the
 * default. So a key must always be read with a default of the same type it was stored with.
 */
package com.calbelio.f1mobilegame.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbelio.f1mobilegame.application.F1MobileGameApplication;

/**
 * One SharedPreferences file for the app. A value is stored by its own type, and read back by the
 * type of the default passed in.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "f1mobilegame_share_data";
    /**
     * Stays null until the first getInstance call.
     */
    private static SharedPreferencesHelper instance;
    private final SharedPreferences sharedPreferences;

    private SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that threads racing on the first call share one instance;
     * F1MobileGameApplication.context must already be set, since the constructor calls
     * getSharedPreferences on it.
     */
    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper(F1MobileGameApplication.context);
        }
        return instance;
    }

    /**
     * 保存数据; the next read sees the value at once
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Every other type, null included, is stored as String.valueOf text: a Double 1.5
            // comes back as the String "1.5", and null as "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory map at once and writes the file in the background, without
        // reporting failure.
        editor.apply();
    }

    /**
     * 读取数据, typed like defaultObject
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        // Strings, null and other types read as String; a null default yields null for a missing
        // key, any other default its String.valueOf text.
        return sharedPreferences.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
