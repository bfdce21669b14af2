package com.calbelio.f1mobilegame.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.calbelio.f1mobilegame.R;

/**
 * 状态栏工具
 */
public class StatusBarChangeUtils {

    /**
     * 设置状态栏颜色
     *
     * @param colorId    color resource of the bar
     * @param isLightBar true for a light bar, so its icons and text are drawn dark
     */
    public static void changeStatusBarBg(int colorId, boolean isLightBar, Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(isLightBar);
    }

    /**
     * 状态栏高度 in px, 0 when unknown
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 图片延伸到状态栏: the content is drawn under a transparent status bar, covered by a black
     * view of the given alpha (0-255). needOffsetView, if any, is moved down by the bar's height.
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup decorView = (ViewGroup) decor;
        View translucentView = decorView.findViewById(R.id.statusbarutil_translucent_view);
        if (translucentView == null) {
            translucentView = new View(activity);
            translucentView.setId(R.id.statusbarutil_translucent_view);
            decorView.addView(translucentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }
        translucentView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        translucentView.setVisibility(View.VISIBLE);

        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            needOffsetView.setLayoutParams(layoutParams);
        }
    }
}
