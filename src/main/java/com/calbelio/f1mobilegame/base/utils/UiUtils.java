/*
 * Static helpers with no shared state: dp to px, time text to and from millisecond timestamps, a
 * package check, a collection check, base64 image decoding, the clipboard and opening a chat
 * through a URI scheme. Failures end as 0, false, null or a toast rather than an exception.
 */
package com.calbelio.f1mobilegame.base.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * UI 工具
 */
public class UiUtils {

    /**
     * Adds 0.5 before truncating, so positive values round to nearest: at density 2.75, 10 dp is
     * 27.5 + 0.5 = 28 px; system metrics need no context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度 in px
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 时间字符串转毫秒时间戳, 0 when the text does not fit the pattern
     */
    public static long getTimestamp(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // A new SimpleDateFormat per call, since one instance is not safe across threads;
            // parse uses the default time zone and may stop before the end of the text.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒时间戳转时间字符串, in the same time zone as getTimestamp
     */
    public static String getStrTime(long time, String pattern) {
        // Default locale and time zone, so a value from getTimestamp with the same pattern formats
        // back to the parsed fields.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether the package is found matters; flags 0 asks for no extra info, and
            // NameNotFoundException means not found.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        // null counts as empty.
        return collection == null || collection.isEmpty();
    }

    /**
     * base64 图片数据转 Bitmap; a "data:image/...;base64," head is skipped. null when it is no image.
     */
    public static Bitmap stringToBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // With no comma indexOf gives -1, so substring(0) keeps the whole text; for
            // "data:image/png;base64,AAAA" only "AAAA" is decoded. Bad base64 throws
            // IllegalArgumentException, and bytes that are no image make decodeByteArray return
            // null.
            byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void clipboardString(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and replaces whatever was on the clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 打开与客服QQ的聊天
     */
    public static void contactQQ(Context context, String qq) {
        // The number is appended to the URI as given; if no installed app handles the scheme,
        // startActivity throws and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("请先安装QQ");
        }
    }
}
