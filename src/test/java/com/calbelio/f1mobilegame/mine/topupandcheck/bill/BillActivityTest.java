/*
 * Robolectric tests of the bill screen, whose consumption and top-up tabs share one list and one
 * SmartRefreshLayout. The demo login has 12 consumption records, which come as 10 and then 2, and
 * 3 top-ups. The helpers read rows through the adapter and reach into the private mEnableLoadMore
 * and mTabsContainer fields, so renaming those in the refresh or tab library breaks these tests.
 * Later tests cover an empty account, page requests failing while cut off, and top-ups answered
 * after the user has gone back to consumption.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.GameCenterServer;

/** Bills, consumption and top-up tabs, with paging. */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {
    private GameCenterServer server;
    /**
     * Set by each test before any helper below is called.
     */
    private BillActivity activity;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_bill_infos);
    }

    private String row(int position, int id) {
        // Builds a fresh row view on each call, so it reflects the adapter's data at that moment.
        return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
    }

    private boolean loadMoreEnabled() {
        // Load-more state is read from the private mEnableLoadMore field, which the layout does
        // not expose publicly.
        return ReflectionHelpers.getField(activity.findViewById(R.id.bill_refresh), "mEnableLoadMore");
    }

    private void selectTab(int index) {
        // Tabs are reached through the tab layout's private mTabsContainer. Index 0 is consumption
        // and 1 is top-ups.
        ViewGroup tabs = ReflectionHelpers.getField(activity.findViewById(R.id.tablayout_bill), "mTabsContainer");
        tabs.getChildAt(index).performClick();
    }

    @Test
    public void bothTabsPageThroughTheRecords() {
        MineTestSupport.login("demo", "demo123");
        activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 10);
        // The name cell joins game, server and role with no separator.
        assertEquals("青云问剑问剑88服青衫客", row(0, R.id.tv_game_name));
        assertEquals("-12.00", row(0, R.id.tv_goods_paymoney));
        // The pay-way cell shows the time, then the payment type.
        assertEquals("2026-03-12 20:15:00 平台币", row(0, R.id.tv_goods_payway));
        assertTrue(loadMoreEnabled());

        SmartRefreshLayout refresh = activity.findViewById(R.id.bill_refresh);
        // autoLoadMore returns true when a load starts, and that load asks for the second page.
        assertTrue(refresh.autoLoadMore());
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 12);
        assertEquals("星河远征星河1服逐星者", row(11, R.id.tv_game_name));
        // Once all 12 records are in, load-more is turned off.
        assertFalse(loadMoreEnabled());

        selectTab(1);
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 3);
        assertEquals("平台币充值", row(0, R.id.tv_game_name));
        assertEquals("+500", row(0, R.id.tv_goods_paymoney));
        assertEquals("代币充值", row(1, R.id.tv_game_name));
        // Three top-ups fill one page, so load-more stays off on this tab.
        assertFalse(loadMoreEnabled());

        // Back to consumption: the 12 rows loaded come from the cache.
        selectTab(0);
        // Checked without waiting. The 12 rows must be back at once, with no new request.
        assertEquals(12, list().getAdapter().getCount());
        assertEquals("-12.00", row(0, R.id.tv_goods_paymoney));
    }

    @Test
    public void noRecordsShowTheNotice() {
        MineTestSupport.loginNewUser(server);
        activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        // An account with no bills shows the notice and hides the whole refresh layout.
        ServerTestSupport.waitUntil(() -> activity.findViewById(R.id.tv_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.bill_refresh).getVisibility());
    }

    /**
     * While cut off from the server, page 1 and later page 2 fail: each pull finishes, and a pull
     * after reconnecting asks for the page that is missing.
     */
    @Test
    public void failedPagesAreAskedForAgain() {
        MineTestSupport.login("demo", "demo123");
        ServerTestSupport.cutOff();
        activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.bill_refresh);
        // The first load has already failed while cut off, and this pull fails too.
        assertTrue(refresh.autoRefresh());
        // A state of None means the failed pull has ended its indicator rather than hanging.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> refresh.getState() == RefreshState.None));
        ServerTestSupport.reconnect();
        // After reconnecting, a load-more with nothing loaded yet must bring page 1, which the
        // count of 10 confirms.
        assertTrue(refresh.autoLoadMore());
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 10);
        assertEquals("-12.00", row(0, R.id.tv_goods_paymoney));

        ServerTestSupport.cutOff();
        // Retried until a load-more actually starts while cut off, so page 2 is the request that
        // fails.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(refresh::autoLoadMore));
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> refresh.getState() == RefreshState.None));
        ServerTestSupport.reconnect();
        assertTrue(refresh.autoLoadMore());
        // The retry asks for page 2 again and not page 3: rows 10 and 11 arrive and the total is
        // 12.
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 12);
        assertEquals("星河远征星河1服逐星者", row(11, R.id.tv_game_name));
    }

    /** Top-ups are asked for, and consumption is shown again before they arrive: they stay out of it and come on their tab. */
    @Test
    public void lateTopUpsStayOutOfConsumption() {
        MineTestSupport.login("demo", "demo123");
        activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 10);
        // Switching away and straight back sends the top-up request while consumption is showing
        // again.
        selectTab(1);
        selectTab(0);
        long until = System.currentTimeMillis() + 1000;
        // A second of wall-clock time gives any late top-up reply the chance to land.
        ServerTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(10, list().getAdapter().getCount());
        assertEquals("-12.00", row(0, R.id.tv_goods_paymoney));
        // Load-more still reflects consumption, which has a page 2, so late top-ups did not change
        // the state.
        assertTrue(loadMoreEnabled());

        selectTab(1);
        ServerTestSupport.waitUntil(() -> list().getAdapter().getCount() == 3);
        assertEquals("平台币充值", row(0, R.id.tv_game_name));
        assertFalse(loadMoreEnabled());
    }
}
