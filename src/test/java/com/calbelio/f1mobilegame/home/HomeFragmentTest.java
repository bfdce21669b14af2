/*
 * Launches the main activity against the stub server and checks the home tab strip: a 推荐 tab comes
 * first, then one tab per server category in the server's order. It then checks that tapping a tab
 * moves the home pager and shows that category's page. Tabs and pages fill in from server replies,
 * so every check after launch polls through ServerTestSupport.waitUntil rather than asserting at
 * once.
 */
package com.calbelio.f1mobilegame.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.home.gamelist.RecommentGameFragment;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        // Written in setUp so the value is already stored before the test builds MainActivity.
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    /** 推荐 then one tab per server category; a tab tap shows that category's page. */
    @Test
    public void oneTabPerCategoryAndTapShowsItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = activity.findViewById(R.id.tablayout_home);
        // The tabs only exist once the category reply arrives, so the test waits for the first one
        // before counting.
        ServerTestSupport.waitUntil(() -> tabs.getTabCount() > 0);
        String[] titles = {"推荐", "角色扮演", "策略", "休闲", "卡牌", "动作"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
        }

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        ViewPager2 pager = activity.findViewById(R.id.vp_home);
        // Tab index and pager index line up: the tab at index 3 must select page 3.
        assertEquals(3, pager.getCurrentItem());
        // The pager can hold several RecommentGameFragment pages at once, so isShown keeps only
        // the visible one. Its "gameBean" argument must then carry categoryId 3, the id the seeded
        // data gives the tab at index 3.
        ServerTestSupport.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (f instanceof RecommentGameFragment && v != null && v.isShown()
                        && ((HomeCategoryPageBean) f.getArguments().getSerializable("gameBean")).categoryId == 3) {
                    return true;
                }
            }
            return false;
        });
    }
}
