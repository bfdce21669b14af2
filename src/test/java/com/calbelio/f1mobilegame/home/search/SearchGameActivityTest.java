/*
 * Drives the search screen. Before any search, the list shows the recommended first page under one
 * header view. Empty input gives a different toast from the keyboard than from the button. A
 * keyword replaces the list with header-less results that page by 10. Each searched keyword is
 * stored once and shows as a history chip on the next opening, most recent first. Tapping a chip
 * fills the input and searches again.
 */
package com.calbelio.f1mobilegame.home.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.custom.SKUViewGroup;
import com.calbelio.f1mobilegame.datastore.ObjectBoxUtils;
import com.calbelio.f1mobilegame.datastore.SearchKeywordsDataBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchGameActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
    }

    private static int rows(ListView list) {
        // Header views are part of the adapter count, so they are subtracted to count only games.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String title(ListView list, int row) {
        // row is a game index, so it is shifted by the header count before the adapter is asked
        // for the view.
        return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.tv_game_title)).getText().toString();
    }

    @Test
    public void searchesFromKeyboardAndButtonPagesAndKeepsHistoryChips() {
        SearchGameActivity activity = Robolectric.buildActivity(SearchGameActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_search_game);
        EditText input = activity.findViewById(R.id.titlebar_et_search);
        TextView button = activity.findViewById(R.id.titlebar_tv_search);
        ServerTestSupport.waitUntil(() -> rows(list) == 10);// 推荐游戏第一页
        assertEquals(1, list.getHeaderViewsCount());

        // An empty search from the keyboard and one from the button show different prompts.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        input.setText("卡牌");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A result list drops the header view, so 4 rows means exactly the four 卡牌 matches.
        ServerTestSupport.waitUntil(() -> list.getHeaderViewsCount() == 0 && rows(list) == 4);
        assertEquals("卡牌大师", title(list, 0));
        assertEquals("神域召唤", title(list, 1));

        // 标签以逗号连接，"," 命中全部 25 个游戏，多于一页
        input.setText(",");
        button.performClick();
        ServerTestSupport.waitUntil(() -> rows(list) == 10);
        ((SmartRefreshLayout) activity.findViewById(R.id.search_refresh)).autoLoadMore();
        // Load-more on the "," search adds a second page, taking the list from 10 rows to 20.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> rows(list) == 20));
        assertEquals("星河远征", title(list, 0));
        // Game index 14 falls on the second page, so this checks the appended rows, not only the
        // first ten.
        assertEquals("剑侠风云", title(list, 14));

        input.setText("卡牌");
        // IME_ACTION_DONE also starts a search, not only IME_ACTION_SEARCH.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ServerTestSupport.waitUntil(() -> rows(list) == 4);
        // "卡牌" was searched twice but is stored once, so the two keywords give two stored entries.
        assertEquals(2, ObjectBoxUtils.getAllData(SearchKeywordsDataBean.class).size());

        SearchGameActivity again = Robolectric.buildActivity(SearchGameActivity.class).setup().get();
        SKUViewGroup chips = again.findViewById(R.id.ll_searchrecords);
        assertEquals(2, chips.getChildCount());
        // The chip searched most recently comes first.
        assertEquals("卡牌", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(",", ((TextView) chips.getChildAt(1)).getText().toString());
        ListView againList = again.findViewById(R.id.lv_search_game);
        ServerTestSupport.waitUntil(() -> rows(againList) == 10);
        chips.getChildAt(0).performClick();
        ServerTestSupport.waitUntil(() -> rows(againList) == 4);
        assertEquals("卡牌", ((EditText) again.findViewById(R.id.titlebar_et_search)).getText().toString());
        // The result list has no header, so position 1 is the second result.
        againList.performItemClick(null, 1, 1);
        assertEquals(12, shadowOf(again).getNextStartedActivity().getIntExtra("gameId", 0));// 神域召唤
    }
}
