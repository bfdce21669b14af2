/*
 * Robolectric tests of the sub-account list. The demo login must show exactly two rows with game,
 * server and role-with-level texts. A new user with no sub-accounts gets the 暂无小号 toast instead.
 */
package com.calbelio.f1mobilegame.mine.minesetting.smallaccount;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.mine.MineTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameCenterServer;

/** My game sub-accounts. */
@RunWith(RobolectricTestRunner.class)
public class SmallAccountActivityTest {
    /**
     * Used only to create the user with no sub-accounts.
     */
    private GameCenterServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    @Test
    public void subAccountsAreListed() {
        MineTestSupport.login("demo", "demo123");
        SmallAccountActivity activity = Robolectric.buildActivity(SmallAccountActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_smallaccount);
        // Rows arrive asynchronously, so the test waits for the count of two before reading them.
        ServerTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        // Rows follow list order, and the three columns follow the ids below. For example,
        // expected[1][2], "青衫客 67级", is the level text of the second row.
        String[][] expected = {{"星河远征", "星河1服", "逐星者 42级"}, {"青云问剑", "问剑88服", "青衫客 67级"}};
        int[] ids = {R.id.tv_game_name, R.id.tv_smallaccount_name, R.id.tv_smallaccount_level};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                // Passing null as the recycled view makes the adapter build a fresh row each time.
                TextView text = list.getAdapter().getView(i, null, list).findViewById(ids[j]);
                assertEquals(expected[i][j], text.getText().toString());
            }
        }
    }

    @Test
    public void noSubAccountIsToasted() {
        MineTestSupport.loginNewUser(server);
        Robolectric.buildActivity(SmallAccountActivity.class).setup();
        ServerTestSupport.waitUntil(() -> "暂无小号".equals(ShadowToast.getTextOfLatestToast()));
    }
}
