/*
 * Tests the downloads screen of the Mine section under Robolectric. Records are written straight
 * into the ObjectBox store with record, then the activity is built and its ListView, toasts and
 * started intents are checked. One test stores two games, checks each row's title and size text,
 * then taps the second row: it expects a not-installed toast and a game details screen opened with
 * that row's gameId. The other test writes no records and expects a toast and no adapter at all.
 */
package com.calbelio.f1mobilegame.mine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.datastore.DownloadLocalDataBean;
import com.calbelio.f1mobilegame.datastore.ObjectBoxUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineDownloadActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
    }

    /**
     * Fills only the id, name, package and total size of a download record before adding it to the
     * store; both tests call this before building the activity.
     */
    private static void record(int gameId, String name, String packageName, long size) {
        DownloadLocalDataBean bean = new DownloadLocalDataBean();
        bean.gameId = gameId;
        bean.name = name;
        bean.packageName = packageName;
        bean.totalSize = size;
        ObjectBoxUtils.addData(bean, DownloadLocalDataBean.class);
    }

    @Test
    public void listsRecordedGamesAndOpensDetailsOfOneNotInstalled() {
        // Sizes are in bytes. 2621440 is exactly 2.5 × 1048576 and 3355443 is about 3.2 × 1048576,
        // and the rows show 2MB and 3MB, so only whole megabytes are displayed.
        record(1, "星河远征", "com.example.games.starvoyage", 2621440);
        record(2, "青云问剑", "com.example.games.swordcloud", 3355443);
        MineDownloadActivity activity = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_download);
        assertEquals(2, list.getAdapter().getCount());
        // Expected title and size text for rows 0 and 1, in the order the records were added.
        String[][] rows = {{"星河远征", "2MB"}, {"青云问剑", "3MB"}};
        for (int i = 0; i < 2; i++) {
            // Passing a null convertView makes the adapter inflate a fresh row for index i.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_game_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_game_size)).getText().toString());
        }

        // Clicks position 1, the second record (gameId 2), whose package is not installed on the
        // test device.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Runs the main looper's posted work, so the toast and the started intent exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本机未安装", ShadowToast.getTextOfLatestToast());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The intent carries the clicked row's gameId; 0 is only the default if the extra were
        // missing.
        assertEquals(2, details.getIntExtra("gameId", 0));
    }

    @Test
    public void noRecordsSaysSo() {
        MineDownloadActivity activity = Robolectric.buildActivity(MineDownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无下载记录", ShadowToast.getTextOfLatestToast());
        // With nothing stored, the adapter is never set, so getAdapter returns null rather than an
        // empty adapter.
        assertNull(((ListView) activity.findViewById(R.id.lv_download)).getAdapter());
    }
}
