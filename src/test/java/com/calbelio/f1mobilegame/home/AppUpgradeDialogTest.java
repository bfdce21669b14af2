/*
 * Checks the app-upgrade flow. The version reply shows AppUpgradeDialog at launch or from the
 * settings' version check; confirming downloads the new APK, shows a percentage in the dialog,
 * then opens the installer. Other cases cover a reply that arrives after its screen closed, an
 * up-to-date version, the forced style that hides cancel, and a game download running while
 * settings is open. setUp starts the server and calls forgetEarlierTests, and tearDown sets the
 * file rate back to 0.
 */
package com.calbelio.f1mobilegame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.download.core.DownloadEntry;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;
import com.calbelio.f1mobilegame.mine.minesetting.MineSettingActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.GameCenterServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeDialogTest {
    private GameCenterServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    @After
    public void tearDown() {
        server.setFileRate(0);
    }

    /**
     * Polls until the fragment tagged AppUpgradeDialog exists and its dialogView is set, because
     * callers read dialogView right away.
     */
    private static AppUpgradeDialog dialogOf(FragmentActivity activity) {
        AppUpgradeDialog[] dialog = new AppUpgradeDialog[1];
        ServerTestSupport.waitUntil(() -> (dialog[0] = (AppUpgradeDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("AppUpgradeDialog")) != null && dialog[0].dialogView != null);
        return dialog[0];
    }

    /** Confirms, sees the percentage in the dialog, and then the installer opened on the new APK. */
    private void confirmAndInstall(Activity activity, AppUpgradeDialog dialog) {
        // Install permission is granted first so the finished download goes straight to the
        // installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Throttling keeps the download slow enough for a percentage part-way through to be seen.
        server.setFileRate(1024 * 1024);
        dialog.dialogView.findViewById(R.id.tv_upgrade_certain).performClick();
        // Confirming swaps the reminder section for the progress section at once, with no wait for
        // any bytes.
        assertEquals(View.GONE, dialog.dialogView.findViewById(R.id.ll_remind_upgrade).getVisibility());
        assertEquals(View.VISIBLE, dialog.dialogView.findViewById(R.id.ll_upgrade_process).getVisibility());
        TextView process = dialog.dialogView.findViewById(R.id.tv_process);
        // The pattern accepts only 1% to 99%, so it matches a value shown during the download and
        // not 0% or 100%.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> process.getText().toString().matches("[1-9]\\d?%")));
        Intent[] install = new Intent[1];
        ServerTestSupport.waitUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer is pointed at the downloaded juyouapp.apk.
        assertTrue(install[0].getData().getPath().endsWith("/juyouapp.apk"));
    }

    @Test
    public void atLaunchNewerVersionShowsDialogAndConfirmDownloadsAndInstalls() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppUpgradeDialog dialog = dialogOf(controller.get());
        assertEquals("1.2.0 版本更新：\n1. 新增游戏搜索历史\n2. 优化下载速度",
                ((TextView) dialog.dialogView.findViewById(R.id.tv_upgrade_remind)).getText().toString());
        // Cancel is visible, so this reply is not the forced style.
        assertEquals(View.VISIBLE, dialog.dialogView.findViewById(R.id.tv_upgrade_cancel).getVisibility());

        confirmAndInstall(controller.get(), dialog);
    }

    /** Leaving the start or settings before the version reply arrives: the reply is dropped, where its dialog would throw on the closed screen. */
    @Test
    public void leavingBeforeTheReplyDropsIt() {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this handler, so a crash from a dropped reply is
        // collected instead of lost.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // create() then destroy() closes the main screen before its version reply can come back.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        ActivityController<MineSettingActivity> settings = Robolectric.buildActivity(MineSettingActivity.class).setup();
        settings.get().findViewById(R.id.fl_check_version).performClick();
        // The settings screen is torn down right after asking, so its reply also finds the screen
        // gone.
        settings.pause().stop().destroy();
        long until = System.currentTimeMillis() + 1000;
        // One second of wall clock lets both replies come back.
        ServerTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
        // The handler is reset before the assertion, so a failure does not leave it installed for
        // later tests.
        RxJavaPlugins.reset();
        // Comparing with an empty list prints any collected errors when there are some.
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void fromSettingsCurrentVersionSaysSoAndOlderUpgrades() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Setting the installed version name to 1.2.0, the version the reply offers, makes the
        // check report the app as current.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "1.2.0";
        ActivityController<MineSettingActivity> controller = Robolectric.buildActivity(MineSettingActivity.class).setup();
        controller.get().findViewById(R.id.fl_check_version).performClick();
        ServerTestSupport.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog"));

        // Lowering the version to 1.0.0 makes the same check offer the upgrade.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "1.0.0";
        controller.get().findViewById(R.id.fl_check_version).performClick();
        confirmAndInstall(controller.get(), dialogOf(controller.get()));
    }

    @Test
    public void forcedStyleHidesCancelAndCancelOtherwiseCloses() {
        ActivityController<MineSettingActivity> controller = Robolectric.buildActivity(MineSettingActivity.class).setup();
        // Style 2 is checked first, then style 1. Each dialog gets its own tag, so the lookup
        // after cancelling concerns only the style-1 dialog.
        for (String style : new String[]{"2", "1"}) {
            CheckVersionBean.DataBean data = new CheckVersionBean.DataBean();
            data.style = style;
            data.remind = "新版本";
            AppUpgradeDialog dialog = new AppUpgradeDialog();
            // The dialog is shown first and then filled by updateDialog; idling lets the show
            // finish before its view is read.
            dialog.show(controller.get().getSupportFragmentManager(), "AppUpgradeDialog" + style);
            dialog.updateDialog(data);
            shadowOf(Looper.getMainLooper()).idle();
            View cancel = dialog.dialogView.findViewById(R.id.tv_upgrade_cancel);
            // Style 2 hides cancel, and style 1 shows it.
            assertEquals(style.equals("2") ? View.GONE : View.VISIBLE, cancel.getVisibility());
            if (style.equals("1")) {
                // Cancel on the style-1 dialog removes it from the fragment manager.
                cancel.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("AppUpgradeDialog1"));
            }
        }
    }

    /** A game download that progresses while settings is open, with no upgrade dialog shown. */
    @Test
    public void settingsStaysUpWhileAGameDownloads() {
        server.setFileRate(1024 * 1024);
        // A game's APK is queued directly with QuietDownloader while the settings screen is open.
        DownloadEntry game = new DownloadEntry(server.baseUrl() + "files/com.example.games.gemmaze.apk", "com.example.games.gemmaze");
        ActivityController<MineSettingActivity> controller = Robolectric.buildActivity(MineSettingActivity.class).setup();
        QuietDownloader.download(game);
        // Waiting for COMPLETED makes sure the game download's progress and completion have all
        // passed.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> game.status == DownloadEntry.Status.COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Settings must still be open: the game download did not close it.
        assertFalse(controller.get().isFinishing());
    }
}
