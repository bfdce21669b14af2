/*
 * Robolectric tests of the articles tab inside MainActivity. The articles() helper opens the tab
 * and waits for its seven articles. The tests then check order, row texts, load-more being off at
 * the total, the articleId passed on a tap, and that a failed refresh keeps the list.
 */
package com.calbelio.f1mobilegame.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.recover.information.details.InfomationDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecoverFragmentTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        // Written before any MainActivity is built. AppLauncher, which does not write it, has to
        // tap through the first-run agreement dialog.
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    /** MainActivity on the articles tab, once the articles are listed. */
    private static MainActivity articles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the articles tab.
        activity.findViewById(R.id.ll_home_recover).performClick();
        // Idling the main looper lets the tab switch finish before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_aritcles);
        // Seven is the full article count these tests expect from the server.
        ServerTestSupport.waitUntil(() -> list.getAdapter().getCount() == 7);
        return activity;
    }

    /** The articles tab lists the articles newest first, load-more is off at the total, a tap opens the article. */
    @Test
    public void articlesListedAndOpen() {
        MainActivity activity = articles();
        ListView list = activity.findViewById(R.id.lv_aritcles);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("星河远征新版本「深空回响」今日上线", ((TextView) first.findViewById(R.id.tv_infomation_title)).getText().toString());
        assertEquals("新闻", ((TextView) first.findViewById(R.id.tv_infomation_type)).getText().toString());
        assertEquals("2026-03-09 10:00:00", ((TextView) first.findViewById(R.id.tv_infomation_time)).getText().toString());
        View last = list.getAdapter().getView(6, null, list);
        assertEquals("萌宠小镇周末庆典", ((TextView) last.findViewById(R.id.tv_infomation_title)).getText().toString());
        // Lets delayed main-looper work run for a second before load-more is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // autoLoadMore returns false because load-more was switched off once all 7 articles were
        // listed.
        assertFalse("load-more off at the total", ((SmartRefreshLayout) activity.findViewById(R.id.infomation_refresh)).autoLoadMore());

        // Taps the third row.
        list.performItemClick(null, 2, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfomationDetailsActivity.class.getName(), article.getComponent().getClassName());
        // In this data, position 2 carries article id 3, so the extra is read from the row's data,
        // not its position.
        assertEquals(3, article.getIntExtra("articleId", 0));
    }

    /** A failed refresh ends its indicator and keeps the articles. */
    @Test
    public void failedRefreshEndsAndKeepsArticles() {
        MainActivity activity = articles();
        ListView list = activity.findViewById(R.id.lv_aritcles);
        SmartRefreshLayout refresh = activity.findViewById(R.id.infomation_refresh);
        // Cut off only after the list is filled, so the refresh below is the request that fails.
        ServerTestSupport.cutOff();
        assertTrue(refresh.autoRefresh());
        // None means the failed refresh ended its indicator.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> refresh.getState() == RefreshState.None));
        // The seven articles from the earlier load stay in the list.
        assertEquals(7, list.getAdapter().getCount());
    }
}
