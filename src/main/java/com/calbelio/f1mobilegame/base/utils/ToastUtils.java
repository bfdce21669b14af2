package com.calbelio.f1mobilegame.base.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.application.F1MobileGameApplication;
import com.hjq.toast.Toaster;

/**
 * Toast 工具. Empty text (e.g. a reply without a message) shows nothing.
 */
public class ToastUtils {

    private static Toast centerToast;

    /**
     * Shown through Toaster, which F1MobileGameApplication sets up; a repeat of the text still on
     * screen replaces it instead of queueing behind it.
     */
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toaster.show(msg);
    }

    /**
     * 屏幕中间显示, in the toast_layout box; a new one replaces the one still showing
     */
    public static void showToastInCenter(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (centerToast != null) {
            centerToast.cancel();
        }
        View view = LayoutInflater.from(F1MobileGameApplication.context).inflate(R.layout.toast_layout, null);
        ((TextView) view.findViewById(R.id.textToast)).setText(msg);
        centerToast = new Toast(F1MobileGameApplication.context);
        centerToast.setView(view);
        centerToast.setDuration(Toast.LENGTH_SHORT);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }
}
