/*
 * Covers the Mine tab in two states. Logged out, every header action opens the login dialog and
 * starts no screen. Logged in, the header shows the user, each action starts its screen, the
 * account is copied, and service opens a QQ link. A played-game tap opens details, launches the
 * app or opens an H5 address, depending on the game and on what is installed. Games come from the
 * stub server, so list checks poll until at least two rows appear.
 */
package com.calbelio.f1mobilegame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.mine.download.MineDownloadActivity;
import com.calbelio.f1mobilegame.mine.messagenoti.MessageNotiActivity;
import com.calbelio.f1mobilegame.mine.minesetting.MineSettingActivity;
import com.calbelio.f1mobilegame.mine.minesetting.smallaccount.SmallAccountActivity;
import com.calbelio.f1mobilegame.mine.topupandcheck.TopupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab header, the games I played, copying my account, contacting service. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    private void openMineTab() {
        // Builds a fresh activity, switches to the Mine tab, and idles so the tab's fragment work
        // has run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_home_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutHeaderAndEachActionOpensLogin() {
        openMineTab();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user_name).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_user_login).getVisibility());
        // Each id is tapped in turn. The dialog is dismissed and the looper idled before the next
        // tap, so only one login dialog exists at a time.
        for (int id : new int[]{R.id.tv_mine_download, R.id.tv_mine_setting, R.id.tv_mine_message, R.id.fl_topup_ptb,
                R.id.fl_connect_sever, R.id.fl_user_samllaccount, R.id.ll_user_infos, R.id.tv_user_account}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
            assertTrue(login.getDialog().isShowing());
            login.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No tap in the loop started a screen while logged out.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loggedInHeaderListsPlayedGamesAndItsActionsWork() {
        // Logs in before the activity is built, so the Mine tab opens already logged in.
        MineTestSupport.login("demo", "demo123");
        openMineTab();
        ListView list = activity.findViewById(R.id.lv_mine);
        ServerTestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_user_login).getVisibility());
        assertEquals("昵称：小F", ((TextView) activity.findViewById(R.id.tv_user_nickname)).getText().toString());
        List<String> names = new ArrayList<>();
        // Starting at the header count skips the header views, so names holds game titles in
        // adapter order.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_game_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("星河远征") && names.contains("方块消消乐"));

        // The header's screens.
        ShadowActivity shadow = shadowOf(activity);
        // Pairs of a view id and the screen its tap must start; both the settings entry and the
        // user info area lead to MineSettingActivity.
        Object[][] links = {{R.id.tv_mine_download, MineDownloadActivity.class}, {R.id.tv_mine_setting, MineSettingActivity.class},
                {R.id.ll_user_infos, MineSettingActivity.class}, {R.id.tv_mine_message, MessageNotiActivity.class},
                {R.id.fl_topup_ptb, TopupActivity.class}, {R.id.fl_user_samllaccount, SmallAccountActivity.class}};
        for (Object[] link : links) {
            activity.findViewById((Integer) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // The account, without the text's "账号：" prefix, goes to the clipboard.
        activity.findViewById(R.id.tv_user_account).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only "demo" is copied, without the "账号：" prefix the text view shows.
        assertEquals("demo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("账号复制成功", ShadowToast.getTextOfLatestToast());

        // Customer service over QQ.
        activity.findViewById(R.id.fl_connect_sever).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadow.getNextStartedActivity().getDataString());

        // An Android game not installed opens its details; installed, it is launched; an H5 game opens its address.
        int android = list.getHeaderViewsCount() + names.indexOf("星河远征");
        list.performItemClick(null, android, 0);
        assertEquals("本机未安装", ShadowToast.getTextOfLatestToast());
        Intent details = shadow.getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The uninstalled Android game shows a toast and then opens details for gameId 1.
        assertEquals(1, details.getIntExtra("gameId", 0));

        String pkg = "com.example.games.starvoyage";
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package and a launcher activity with an ACTION_MAIN and CATEGORY_LAUNCHER
        // filter, so the package manager can resolve a launch intent for it.
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        list.performItemClick(null, android, 0);
        // Once installed, the same tap starts the game's launcher component instead of details.
        assertEquals(launcher, shadow.getNextStartedActivity().getComponent());

        list.performItemClick(null, list.getHeaderViewsCount() + names.indexOf("方块消消乐"), 0);
        // The H5 launch happens after a server reply, so the test waits. peek leaves the intent
        // queued for the following get.
        ServerTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent h5 = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, h5.getAction());
        assertTrue(h5.getDataString(), h5.getDataString().endsWith("/h5/g7/index.html"));
    }
}
