/*
 * Exercises the discover tab of MainActivity against the server: the category list, the game grid
 * it fills, switching categories, and opening a game. It also covers dropping a late reply and
 * recovering from a failed request through pull-to-refresh. discover() builds the main screen with
 * the agreement stored and switches to the discover tab. Each case then waits with
 * ServerTestSupport.waitUntil for the adapters to reach given counts, because replies arrive
 * asynchronously.
 */
package com.calbelio.f1mobilegame.findout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FindoutFragmentTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    /**
     * Passing null as convertView makes the adapter build a fresh item view, so the name comes
     * from the adapter's data even for positions not on screen.
     */
    private static String cell(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_game_name)).getText().toString();
    }

    private static MainActivity discover() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_home_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The category column and the recommended grid; another category replaces the grid; a cell opens its game. */
    @Test
    public void categoriesAndGridSwitchAndOpenGame() {
        MainActivity activity = discover();
        ListView categories = activity.findViewById(R.id.lv_game_categorys);
        GridView grid = activity.findViewById(R.id.gv_game_list);
        // The first load counts as done only when both the six categories and the twelve
        // recommended games are in.
        ServerTestSupport.waitUntil(() -> categories.getAdapter().getCount() == 6 && grid.getAdapter().getCount() == 12);
        // Position 0 of the category list is the recommended category.
        assertEquals("推荐", ((TextView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals("星河远征", cell(grid, 0));
        assertEquals("神域召唤", cell(grid, 11));
        SmartRefreshLayout refresh = activity.findViewById(R.id.findout_refresh);
        // Idling one second lets the refresh layout settle. With all twelve games of the total
        // loaded, autoLoadMore must refuse to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("load-more off at the total", refresh.autoLoadMore());

        // Choosing category position 4 replaces the grid's twelve items with that category's four.
        categories.performItemClick(null, 4, 0);
        ServerTestSupport.waitUntil(() -> grid.getAdapter().getCount() == 4);
        String[] cards = {"卡牌大师", "神域召唤", "英雄卡牌传", "仙灵卡册"};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(cards[i], cell(grid, i));
        }
        TextView selected = categories.getAdapter().getView(4, null, categories).findViewById(R.id.tv_category_name);
        TextView other = categories.getAdapter().getView(0, null, categories).findViewById(R.id.tv_category_name);
        // The chosen category's label turns white, while unchosen ones stay #333333.
        assertEquals(Color.WHITE, selected.getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), other.getCurrentTextColor());

        // Position 1 of the new grid is the second card, and clicking it starts game details with
        // gameId 12.
        grid.performItemClick(null, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(12, details.getIntExtra("gameId", 0));
    }

    /** A category's reply that comes after another category was chosen stays out of the grid. */
    @Test
    public void lateReplyOfAnotherCategoryStaysOutOfTheGrid() {
        MainActivity activity = discover();
        ListView categories = activity.findViewById(R.id.lv_game_categorys);
        GridView grid = activity.findViewById(R.id.gv_game_list);
        ServerTestSupport.waitUntil(() -> categories.getAdapter().getCount() == 6 && grid.getAdapter().getCount() == 12);
        // Clicking position 4 and then 0 straight away means the reply for 4 arrives after the
        // list has moved back to the recommended category.
        categories.performItemClick(null, 4, 0);
        categories.performItemClick(null, 0, 0);
        // Here waitUntil only lets time pass: one second of wall clock for the late reply to come
        // back before the grid is checked.
        long until = System.currentTimeMillis() + 1000;
        ServerTestSupport.waitUntil(() -> System.currentTimeMillis() > until);
        // Still twelve items, headed by the first recommended game, means the reply for category 4
        // was discarded.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("星河远征", cell(grid, 0));
    }

    /** A failed request ends the refresh; a refresh with no categories yet asks for them again. */
    @Test
    public void failedRequestEndsRefreshAndRefreshRetriesCategories() {
        // With the server cut off from the start, the first load fails and no categories arrive.
        ServerTestSupport.cutOff();
        MainActivity activity = discover();
        ListView categories = activity.findViewById(R.id.lv_game_categorys);
        GridView grid = activity.findViewById(R.id.gv_game_list);
        SmartRefreshLayout refresh = activity.findViewById(R.id.findout_refresh);
        // autoRefresh returns true when it starts a refresh. The failed request must then bring
        // the state back to None instead of leaving the refresh running.
        assertTrue(refresh.autoRefresh());
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> refresh.getState() == RefreshState.None));
        // The empty category list is what makes the next refresh ask for the categories again.
        assertEquals(0, categories.getAdapter().getCount());

        ServerTestSupport.reconnect();
        // After reconnecting, one refresh loads both the categories and the recommended grid.
        assertTrue(refresh.autoRefresh());
        ServerTestSupport.waitUntil(() -> categories.getAdapter().getCount() == 6 && grid.getAdapter().getCount() == 12);
    }
}
