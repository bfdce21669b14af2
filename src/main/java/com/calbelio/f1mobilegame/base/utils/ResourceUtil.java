package com.calbelio.f1mobilegame.base.utils;

import androidx.core.content.ContextCompat;

import com.calbelio.f1mobilegame.application.F1MobileGameApplication;

public class ResourceUtil {

    /**
     * 颜色资源 id 转颜色值, resolved with the application context
     */
    public static int getColor(int colorId) {
        return ContextCompat.getColor(F1MobileGameApplication.context, colorId);
    }
}
