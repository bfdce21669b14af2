/*
 * Drives log-out end to end, starting from the demo account logged in through MineTestSupport.
 * MainActivity is built, the Mine view is shown, and the test waits until its list holds at least
 * two games below the header views. The intent from the settings tap is then used to open
 * MineSettingActivity, where confirming the logout dialog must finish the screen and clear the
 * login. MainActivity is paused while settings is in front and resumed afterwards. It must then
 * show the logged-out header and an empty game list.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Log out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

    @Before
    public void freshStart() {
        ServerTestSupport.startServer();
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    @Test
    public void logOutShowsLoggedOutHeader() {
        MineTestSupport.login("demo", "demo123");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_home_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView games = main.get().findViewById(R.id.lv_mine);
        // The list loads over the network. Waiting for two real rows proves the logged-in list had
        // arrived before logging out, so the final count of 0 shows a real change.
        ServerTestSupport.waitUntil(() -> games.getAdapter().getCount() - games.getHeaderViewsCount() >= 2);
        main.get().findViewById(R.id.tv_mine_setting).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // Pausing now and resuming later replays the return from settings, when MainActivity
        // refreshes its header and list.
        main.pause();

        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.ll_user_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is a dialog fragment found by its tag, and its dialogView field is read
        // directly to reach the confirm button.
        DialogLogout confirm = (DialogLogout) settings.getSupportFragmentManager().findFragmentByTag("DialogLogout");
        confirm.dialogView.findViewById(R.id.tv_logout_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming both finishes the settings screen and clears the login state in
        // UserInfoManager.
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoManager.getInstance().isLogin());

        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_user_name).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_user_login).getVisibility());
        // Rows minus header views: once logged out, no games remain in the list.
        assertEquals(0, games.getAdapter().getCount() - games.getHeaderViewsCount());
    }
}
