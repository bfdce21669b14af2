/*
 * Tests the game list page that sits inside the home pager. On the recommended page (categoryId
 * -1) it checks the header, row text, load-more up to the total, refresh back to page 1, and a row
 * tap opening game details. It also checks a category page, which has no header. The page helper
 * finds the fragment by its "gameBean" argument and waits until the list holds enough game rows,
 * and rows subtracts header views from the adapter count. next pops started activities from the
 * Robolectric shadow in the order they were started.
 */
package com.calbelio.f1mobilegame.home.gamelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.calbelio.f1mobilegame.home.HomeCategoryPageBean;
import com.calbelio.f1mobilegame.home.search.SearchGameActivity;
import com.calbelio.f1mobilegame.home.usestudy.GameUseStudyActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecommentGameFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
        // A fresh activity is built after the server starts and the preference is stored, so each
        // test begins on the home tab.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home page of the category, once it shows at least min rows. */
    private View page(int categoryId, int min) {
        // A one-element array lets the lambda hand back the view it finds, because a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        ServerTestSupport.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecommentGameFragment && f.getView() != null
                        && ((HomeCategoryPageBean) f.getArguments().getSerializable("gameBean")).categoryId == categoryId
                        && rows(f.getView()) >= min) {
                    found[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int rows(View page) {
        ListView lv = page.findViewById(R.id.lv_gamelist);
        // The adapter count includes header views, so they are subtracted. An adapter that is not
        // set yet counts as 0 rows, so polling does not throw before the first reply.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent next() {
        // Each call takes the next intent off the shadow's queue, so two calls return two
        // different launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The recommended list, load more to the total, refresh back to page 1, a tap opens the row's game; a category list. */
    @Test
    public void recommendedAndCategoryListsPageAndOpenGames() {
        // -1 is the categoryId the recommended page carries; the wait holds until its first 10
        // rows are in.
        View page = page(-1, 10);
        ListView lv = page.findViewById(R.id.lv_gamelist);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_home_game);
        ListAdapter adapter = lv.getAdapter();
        // On the recommended list, adapter position 0 is the header view, so position 1 is the
        // first game row.
        View first = adapter.getView(1, null, lv);
        assertEquals("星河远征", text(first, R.id.tv_game_title));
        assertEquals("12870 人在玩｜角色扮演·科幻", text(first, R.id.tv_playnumbers));
        assertEquals("03-02 10:00开服", text(first, R.id.tv_opentime));
        assertEquals("0.5折", text(first, R.id.tv_game_discount));
        View third = adapter.getView(3, null, lv);
        assertEquals("龙脊王座", text(third, R.id.tv_game_title));
        // The third game shows no discount label, so its discount view is hidden entirely.
        assertEquals(View.GONE, third.findViewById(R.id.tv_game_discount).getVisibility());

        // autoLoadMore returns true when it starts a load; the second page brings the list from 10
        // rows to 12.
        assertTrue(refresh.autoLoadMore());
        page(-1, 12);
        // Moves the main looper's clock forward two seconds so that tasks posted with a delay run
        // before the next checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, rows(page));
        // With all 12 rows loaded, autoLoadMore no longer starts a load and returns false.
        assertFalse("load-more off at the total", refresh.autoLoadMore());

        assertTrue(refresh.autoRefresh());
        // A refresh reloads page 1 and replaces the rows, so the count drops from 12 back to 10.
        ServerTestSupport.waitUntil(() -> rows(page) == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Item positions count the header, so header count plus 2 is the third game (龙脊王座, adapter
        // position 3), whose gameId is 3.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0);
        Intent details = next();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3, details.getIntExtra("gameId", 0));

        // The tab views sit in the first child of the tab layout; child 1 is the first category
        // tab after 推荐.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tablayout_home)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        View category = page(1, 5);
        ListView clv = category.findViewById(R.id.lv_gamelist);
        // Category pages add no header, so adapter positions 0 to 4 are the five games.
        assertEquals(0, clv.getHeaderViewsCount());
        String[] names = {"星河远征", "青云问剑", "幻境物语", "剑侠风云", "魔法学院"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(clv.getAdapter().getView(i, null, clv), R.id.tv_game_title));
        }
        // The category page does not start a load-more once its five rows are shown.
        assertFalse(((SmartRefreshLayout) category.findViewById(R.id.refresh_home_game)).autoLoadMore());
    }

    /** A failed load-more ends its indicator, and the next one asks for the same page. */
    @Test
    public void failedLoadMoreEndsAndAsksForTheSamePageAgain() {
        // Waits for a full first page, so the load-more below asks for page 2.
        View page = page(-1, 10);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_home_game);
        // Cuts the server off before the load-more, so that request fails.
        ServerTestSupport.cutOff();
        assertTrue(refresh.autoLoadMore());
        // The indicator has to return to RefreshState.None even though the load failed.
        ServerTestSupport.waitUntil(ServerTestSupport.ticking(() -> refresh.getState() == RefreshState.None));
        // The failed load adds no rows and keeps the first 10.
        assertEquals(10, rows(page));
        ServerTestSupport.reconnect();
        assertTrue(refresh.autoLoadMore());
        // After reconnecting, the list still reaches 12. That shows the failure did not move the
        // next request past page 2.
        page(-1, 12);
    }

    /** A row reused for a game with no open time shows none. */
    @Test
    public void reusedRowDropsTheOpenTimeOfItsLastGame() {
        CalbelioGameBean timed = new CalbelioGameBean();
        timed.discount = 1f;
        timed.recentOpenTime = "2026-03-02 10:00:00";
        CalbelioGameBean untimed = new CalbelioGameBean();
        untimed.discount = 1f;
        // The adapter is built directly on two beans, without going through the server.
        RecommentGameAdapter adapter = new RecommentGameAdapter(activity, Arrays.asList(timed, untimed));
        ListView parent = new ListView(activity);
        // Passing null as convertView makes the adapter inflate a new row. The timed bean's
        // "2026-03-02 10:00:00" is shown as "03-02 10:00开服".
        View row = adapter.getView(0, null, parent);
        assertEquals("03-02 10:00开服", text(row, R.id.tv_opentime));
        // The same row is passed back as convertView for the bean with no open time. Its text must
        // be cleared to "" rather than keep the earlier game's time.
        assertEquals("", text(adapter.getView(1, row, parent), R.id.tv_opentime));
    }

    /** The first page's header shows today's game and banners; its links open search, games and the tutorial. */
    @Test
    public void headerShowsTodayGameAndBannersAndOpensLinks() {
        View page = page(-1, 10);
        assertEquals("青云问剑", text(page, R.id.tv_today_game_name));
        assertEquals("35210人在玩", text(page, R.id.tv_today_game_playcount));
        assertEquals("仙侠", text(page, R.id.tv_recomment_remind));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_home_banner).getVisibility());
        Banner banner = page.findViewById(R.id.banner_recomment);
        // getRealCount is the number of banner items in the data, here 3.
        assertEquals(3, banner.getRealCount());

        page.findViewById(R.id.fl_game_search).performClick();
        assertEquals(SearchGameActivity.class.getName(), next().getComponent().getClassName());
        page.findViewById(R.id.fl_today_game).performClick();
        assertEquals(2, next().getIntExtra("gameId", 0));
        // The banner's ViewPager2 holds its pages in its first child. Clicking that child's first
        // page opens the game with gameId 3.
        ViewGroup pager = (ViewGroup) banner.getViewPager2().getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent bannerGame = next();
        assertEquals(GameDetailsActivity.class.getName(), bannerGame.getComponent().getClassName());
        assertEquals(3, bannerGame.getIntExtra("gameId", 0));

        page.findViewById(R.id.tv_use_study).performClick();
        Intent study = next();
        assertEquals(GameUseStudyActivity.class.getName(), study.getComponent().getClassName());
        // The captured intent is used to build the tutorial activity, so the test can check the
        // title it shows.
        GameUseStudyActivity studyActivity = Robolectric.buildActivity(GameUseStudyActivity.class, study).setup().get();
        assertEquals("使用教程", ((TextView) studyActivity.findViewById(R.id.titleBar_title_tv)).getText().toString());
    }
}
