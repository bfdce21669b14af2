/*
 * Starts the system installer for a downloaded APK. start first asks installProcess; on Android O
 * and later without the install-unknown-apps permission, that opens the settings page for a result
 * and start returns without installing. Nothing is installed until start is called again.
 */
package com.calbelio.f1mobilegame.base.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的 APK：没有“安装未知应用”权限时先去设置页申请（请求码 110）
 */
public class InstallApkUtil {

    public static final int REQUEST_INSTALL_PERMISSION = 110;

    private final Activity activity;
    private final File file;

    public InstallApkUtil(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void start() {
        if (!installProcess(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // 游戏包以包名保存、没有 .apk 后缀，所以显式给出类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Makes the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 是否允许应用内安装；不允许时打开授权页，结果回到 onActivityResult(110)
     */
    public static boolean installProcess(Activity activity) {
        // Before Android O there is no per-app install permission to check, so installing is
        // allowed straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
        return false;
    }
}
