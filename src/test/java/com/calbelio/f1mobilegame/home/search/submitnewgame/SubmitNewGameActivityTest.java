/*
 * Checks that the submit-new-game link on the search screen starts SubmitNewGameActivity, and that
 * the page built from that same intent shows the 提交新游戏 heading.
 */
package com.calbelio.f1mobilegame.home.search.submitnewgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.home.search.SearchGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitNewGameActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
    }

    /** 提交新游戏 on the search screen opens the submit-game page. */
    @Test
    public void opensFromSearch() {
        SearchGameActivity search = Robolectric.buildActivity(SearchGameActivity.class).setup().get();
        search.findViewById(R.id.tv_submit_newgame).performClick();
        // The shadow records the launch instead of starting it, so the intent is read back and
        // used to build the page.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SubmitNewGameActivity.class.getName(), intent.getComponent().getClassName());

        SubmitNewGameActivity page = Robolectric.buildActivity(SubmitNewGameActivity.class, intent).setup().get();
        // The heading is reached by position: the second child of the title bar, then the first
        // child of its first child.
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(R.id.titleBar_rl)).getChildAt(1);
        TextView heading = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("提交新游戏", heading.getText().toString());
    }
}
