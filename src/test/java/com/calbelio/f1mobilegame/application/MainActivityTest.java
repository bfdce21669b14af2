/*
 * Checks MainActivity when the agreement is already stored: switching between bottom tabs, the
 * warning on the first back press, and deep links to game details. The tab case clicks each tab
 * and idles the main looper. It then compares the label colours, which fragment in main_content is
 * visible, and the status bar colour.
 */
package com.calbelio.f1mobilegame.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.findout.FindoutFragment;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.HomeFragment;
import com.calbelio.f1mobilegame.mine.MineFragment;
import com.calbelio.f1mobilegame.recover.RecoverFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        // Storing "1" here keeps the first-agreement dialog from opening over the screen at
        // launch.
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    /** Each bottom tab shows its page alone and colours its label; the first back press only warns. */
    @Test
    public void tabsSwitchPagesAndFirstBackOnlyWarns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The three arrays are parallel: index t pairs a tab, its label and the fragment class
        // that tab should reveal.
        int[] tabs = {R.id.ll_home_game, R.id.ll_home_discover, R.id.ll_home_recover, R.id.ll_home_main};
        int[] labels = {R.id.tv_home_game, R.id.tv_home_discover, R.id.tv_home_recover, R.id.tv_home_main};
        Class<?>[] pages = {HomeFragment.class, FindoutFragment.class, RecoverFragment.class, MineFragment.class};
        int topic = activity.getResources().getColor(R.color.color_topic);
        int grey = activity.getResources().getColor(R.color.color_666666);
        // Walking from tab 3 down to 0 makes the first click a real switch away from the home page
        // shown at launch, and ends back on home.
        for (int t = 3; t >= 0; t--) {
            activity.findViewById(tabs[t]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                // Only the label of the clicked tab takes the topic colour; the other three stay
                // grey.
                assertEquals(i == t ? topic : grey, ((TextView) activity.findViewById(labels[i])).getCurrentTextColor());
            }
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only fragments hosted in main_content are checked. The one that is an instance
                // of tab t's page must be shown, and every other one must be hidden.
                if (f.getId() == R.id.main_content) {
                    assertEquals(f.getClass() + " on tab " + t, pages[t].isInstance(f), !f.isHidden());
                }
            }
            // Tab 3 gives the status bar its own green; every other tab leaves it white.
            assertEquals(t == 3 ? Color.parseColor("#20c4a0") : Color.WHITE, activity.getWindow().getStatusBarColor());
        }

        // A true return means the key was handled. The activity stays alive and only the exit
        // warning toast appears.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** f1mobilegame://gamedetails?gameId=N opens that game's details. */
    @Test
    public void deepLinkOpensGameDetails() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("f1mobilegame://gamedetails?gameId=8"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // getNextStartedActivity removes the intent it returns, so this reads the launch caused by
        // the link just built.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("gameId", 0));

        // A gameId that is not a number starts no activity at all, instead of opening details with
        // a default id.
        Intent notANumber = new Intent(Intent.ACTION_VIEW, Uri.parse("f1mobilegame://gamedetails?gameId=abc"));
        MainActivity other = Robolectric.buildActivity(MainActivity.class, notANumber).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
