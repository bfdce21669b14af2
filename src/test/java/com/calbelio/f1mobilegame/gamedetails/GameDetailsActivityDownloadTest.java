/*
 * Covers the download button of GameDetailsActivity from the first click through to install, and
 * the login and install-permission checks in front of it. It also covers the open actions for an
 * installed Android game and for an H5 game. setUp starts the server, calls forgetEarlierTests and
 * logs the user out, so each case begins logged out; tearDown sets the file rate back to 0. open()
 * waits for the details reply to change the button's label, nextStarted() polls for a started
 * activity, and entryOf() looks up a download in QuietDownloader by name.
 */
package com.calbelio.f1mobilegame.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.datastore.DownloadLocalDataBean;
import com.calbelio.f1mobilegame.datastore.ObjectBoxUtils;
import com.calbelio.f1mobilegame.download.core.DownloadEntry;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.GameCenterServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityDownloadTest {
    private GameCenterServer server;
    private ActivityController<GameDetailsActivity> controller;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
        UserInfoManager.getInstance().userLogout();
    }

    @After
    public void tearDown() {
        // Lifts the throttle some cases set, so it does not slow later downloads.
        server.setFileRate(0);
    }

    /** Opens the details of a game and waits until its reply has set the button. */
    private TextView open(int gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gameId", gameId);
        controller = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup();
        TextView button = controller.get().findViewById(R.id.tv_game_download);
        // Any label other than 下载 is taken to mean the details reply has been applied.
        ServerTestSupport.waitUntil(() -> !button.getText().toString().equals("下载"));
        return button;
    }

    private static Intent nextStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // A one-slot array lets the lambda hand back the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        ServerTestSupport.waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Searches every download the downloader knows of and returns null when none has that name,
     * which the permission case relies on.
     */
    private static DownloadEntry entryOf(String name) {
        for (DownloadEntry entry : QuietDownloader.queryAll()) {
            if (entry.name.equals(name)) return entry;
        }
        return null;
    }

    @Test
    public void downloadShowsProgressPausesResumesRecordsAndInstalls() {
        // A logged-in user with install permission is needed before a download may start.
        MineTestSupport.login("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Throttling the file transfer keeps the download slow enough to see a percentage and
        // pause part-way.
        server.setFileRate(1024 * 1024);
        TextView button = open(3);
        // The game's file is 2936012 bytes, and the button shows it as 2MB.
        assertEquals("下载（2MB）", button.getText().toString());

        button.performClick();
        // A label ending in % shows the download is under way.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> button.getText().toString().endsWith("%")));
        // A second click while downloading pauses it, and the label then offers to continue.
        button.performClick();
        ServerTestSupport.waitUntil(() -> button.getText().toString().equals("继续下载"));
        String pkg = "com.example.games.dragonthrone";
        DownloadEntry entry = entryOf(pkg);
        // A paused entry holds part of the file: more than zero bytes and fewer than the 2936012
        // total.
        assertTrue(entry.currentLength > 0 && entry.currentLength < 2936012);

        // Removing the throttle lets the resumed download finish quickly.
        server.setFileRate(0);
        button.performClick();
        ServerTestSupport.waitUntil(() -> button.getText().toString().equals("安装"));
        // The finished file on disk has the full 2936012 bytes.
        assertEquals(2936012, new File(entry.filePath).length());
        // Reaching 安装 starts the installer with no further click: a VIEW intent for an APK served
        // through the app's FileProvider authority.
        Intent install = nextStarted(controller.get());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.calbelio.f1mobilegame.fileprovider", install.getData().getAuthority());

        // Exactly one record is stored for the download, carrying the game's name, package, id 3
        // and total size.
        List<DownloadLocalDataBean> records = ObjectBoxUtils.getAllData(DownloadLocalDataBean.class);
        assertEquals(1, records.size());
        assertEquals("龙脊王座", records.get(0).name);
        assertEquals(pkg, records.get(0).packageName);
        assertEquals(3, records.get(0).gameId);
        assertEquals(2936012L, (long) records.get(0).totalSize);
    }

    @Test
    public void asksForLoginThenForInstallPermissionBeforeAnyDownload() {
        // Logged out by setUp, the first click only brings up the login dialog.
        TextView button = open(4);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));

        MineTestSupport.login("demo", "demo123");
        // Logged in but without install permission, the click must not start a download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        button.performClick();
        ServerTestSupport.waitUntil(() -> "未授权应用内安装权限，请授权后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The app asks for the unknown-sources settings screen with request code 110, and leaves
        // no download entry and no record behind.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, request.intent.getAction());
        assertEquals(110, request.requestCode);
        assertEquals(null, entryOf("com.example.games.petsville"));
        assertTrue(ObjectBoxUtils.getAllData(DownloadLocalDataBean.class).isEmpty());
    }

    @Test
    public void installedGameOpens() {
        String pkg = "com.example.games.swordcloud";
        // The package is installed and given a launcher activity, so an intent to open it can be
        // resolved.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        TextView button = open(2);
        assertEquals("打开", button.getText().toString());

        button.performClick();
        // Clicking 打开 launches the installed package.
        assertEquals(pkg, nextStarted(controller.get()).getComponent().getPackageName());
    }

    @Test
    public void h5GameOpensItsAddress() {
        MineTestSupport.login("demo", "demo123");
        TextView button = open(7);
        assertEquals("立即打开", button.getText().toString());

        button.performClick();
        Intent view = nextStarted(controller.get());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // An H5 game is opened by viewing its page under the server's base address.
        assertEquals(server.baseUrl() + "h5/g7/index.html", view.getDataString());
    }
}
