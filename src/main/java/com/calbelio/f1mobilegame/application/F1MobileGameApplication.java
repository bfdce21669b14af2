/*
 * Sets up process-wide services when the app starts: the static context and instance, an activity
 * start/stop counter, network listening, shared preferences, the ObjectBox store, the download
 * engine, and the crash and toast libraries. It also pins the font scale to 1 by overriding
 * getResources. Two activity lists, one static and one per instance, have helpers that finish and
 * drop their entries. Other code reaches the shared state through getInstance, the static fields
 * and getBoxStore; these are set in onCreate, so reads made before it runs see null.
 */
package com.calbelio.f1mobilegame.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.hjq.toast.Toaster;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.base.netlistener.NetworkListener;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.datastore.MyObjectBox;
import com.calbelio.f1mobilegame.download.DownloadConfig;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import io.objectbox.BoxStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * f1手游Application
 */

public class F1MobileGameApplication extends MultiDexApplication {
    public static boolean isShowUpdateDialog;//是否显示更新弹窗
    public static Context context;
    /**
     * Static list emptied by finshActivity and pruned by removeActivity; nothing in this class
     * adds to it.
     */
    public static ArrayList<Activity> activities = new ArrayList<>();
    private int maxImgCount = 8;

    /**
     * Assigned in onCreate; the synchronized getter returns null until then.
     */
    private static F1MobileGameApplication instance;
    /**
     * Created in onCreate, so addActivity, finshAllActivity and removeActivity must not run before
     * it.
     */
    private List<Activity> mAllActivitys;
    private SharedPreferencesHelper sharedPreferencesHelper;

    private BoxStore boxStore; // objectBox对象


    public static synchronized F1MobileGameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        super.onCreate();
        instance = this;
        mAllActivitys = new ArrayList<>();
        //监听Activity的变化
        registerActivityLifecycleCallbacks(new F1MobileGameApplication.ActivityLifecyclecallbackimp());

        NetworkListener.getInstance().init(this);

        sharedPreferencesHelper = SharedPreferencesHelper.getInstance();

        //初始化ObjectBox数据库
        boxStore = MyObjectBox.builder().androidContext(this).build();

        // 文件下载
        DownloadConfig downloadConfig = new DownloadConfig(this);
        // Both limits take the same constant, and the config has to be complete before
        // initializeDownloader receives it on the next line.
        downloadConfig.setMaxDownloadTasks(ConstantUtils.MAXDOWNLOADNUMBERS); // 最大同时运行任务数
        downloadConfig.setMaxDownloadThreads(ConstantUtils.MAXDOWNLOADNUMBERS); // 最大同时下载线程数
        QuietDownloader.initializeDownloader(downloadConfig);

        initSDK();
    }

    private void initSDK() {
        //初始化 Bugly 相关参数
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        //初始化防抖动的toast框架
        Toaster.init(this);
    }

    /**
     * 返回ObjectBox数据库
     */
    public BoxStore getBoxStore() {
        return boxStore;
    }

    /**
     * 设置数据库的
     */
    public void setBoxStore(BoxStore boxStore) {
        this.boxStore = boxStore;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
        // secondary dex files can be loaded by the time onCreate initialises everything.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default fontScale back to 1 on the app's
        // resources before the superclass handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // For example, a system font scale of 1.3 is rewritten to 1 and applied with
        // updateConfiguration, so sp-sized text renders as it would at the default scale; when the
        // scale is already 1, nothing is updated.
        if (res != null && res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;  //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 监听Activity的整个生命周期
     * 统计已启动的Activity数量
     */
    public static class ActivityLifecyclecallbackimp implements Application.ActivityLifecycleCallbacks {

        /**
         * Rises on each start and falls on each stop, so it counts the activities currently
         * started; 0 means none is started. It is static and unsynchronized.
         */
        public static int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * 关闭 activities 中所有的activity
     */
    public static void finshActivity() {
        // When an entry is finished and removed, i is decremented so the next element, now shifted
        // into slot i, is not skipped; entries that are null or already finishing stay in the
        // list.
        for (int i = 0; i < activities.size(); i++) {

            Activity activity = activities.get(i);
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.finish();
                    activities.remove(activity);
                    i--;
                }
            }
        }
    }

    /**
     * 添加一个activity 到栈中
     */
    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once.
        if (!mAllActivitys.contains(activity)) {
            mAllActivitys.add(activity);
        }
    }

    /**
     * 关闭activity 栈中所有的activity
     */
    public void finshAllActivity() {
        // Same removal pattern as finshActivity: with the list [A, B], A is finished and removed
        // at i=0, i drops to -1 and then returns to 0, and B, now at index 0, is handled next.
        for (int i = 0; i < mAllActivitys.size(); i++) {
            Activity activity = mAllActivitys.get(i);
            if (activity != null) {
                if (!activity.isFinishing()) {
                    activity.finish();
                    mAllActivitys.remove(activity);
                    i--;
                }
            }
        }
    }


    /**
     * 移除 finish 掉栈中的 activity
     */
    public void removeActivity(Activity activity) {
        if (mAllActivitys.contains(activity)) {
            mAllActivitys.remove(activity);
        }
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        // Removes the activity from both lists first, then finishes it if it is not already
        // finishing; a null argument only goes through the list checks.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 从 f1yx.properties 文件读取 promote_id，缺失时返回 "0"
     */
    private String getProperty() {
        // Returns "0" when the properties file is absent, when loading fails with IOException and
        // the properties stay empty, or when promote_id is empty or missing; otherwise it returns
        // the raw value.
        URL resource = this.getClass().getResource("/META-INF/f1yx.properties");
        if (resource == null) return "0";
        Properties properties = new Properties();
        if (resource != null) {
            try (InputStream in = getClass().getResourceAsStream("/META-INF/f1yx.properties")) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("23333", String.valueOf(properties.getProperty("promote_id")));
        if (TextUtils.isEmpty(properties.getProperty("promote_id"))) {
            return "0";
        }
        Log.d("2333344", properties.getProperty("promote_id"));
        return properties.getProperty("promote_id");
    }
}
