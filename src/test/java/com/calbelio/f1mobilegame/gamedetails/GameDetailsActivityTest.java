/*
 * Checks what GameDetailsActivity shows for a game: its fields and intro images. It also checks
 * the label and action of the download button for an uninstalled, installed, H5-only or
 * unsupported game, and for a game whose details never arrive. open() starts the activity for a
 * gameId and waits until the title is filled, which marks the reply as applied. One case fetches
 * details straight from NetWorkManager's service, alters them and passes them to
 * loadGameDetailSuccess.
 */
package com.calbelio.f1mobilegame.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.utils.UiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
    }

    private GameDetailsActivity open(int gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gameId", gameId);
        GameDetailsActivity activity = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
        // The title stays empty until the reply has been applied, so a filled title means every
        // field can be read.
        ServerTestSupport.waitUntil(() -> !text(activity, R.id.tv_game_title).isEmpty());
        return activity;
    }

    private static String text(GameDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A game's fields and intro images; an Android game not installed offers its download size. */
    @Test
    public void detailsFieldsImagesAndDownloadSize() {
        GameDetailsActivity activity = open(1);
        assertEquals("星河远征", text(activity, R.id.tv_game_title));
        assertEquals("0.5折", text(activity, R.id.tv_game_discount));
        assertEquals("12870人在玩", text(activity, R.id.tv_game_playnumbers));
        assertEquals("角色扮演·科幻", text(activity, R.id.tv_game_theme));
        assertEquals("03-02 10:00开服", text(activity, R.id.tv_opentime));
        assertEquals("星河1服", text(activity, R.id.tv_openservice_name));
        assertEquals("驾驶星舰探索未知星域，与伙伴并肩作战。", text(activity, R.id.tv_game_desc));
        ListView intro = activity.findViewById(R.id.lv_game_intro);
        // The intro list has header views, so they are subtracted to count just the two images.
        assertEquals(2, intro.getAdapter().getCount() - intro.getHeaderViewsCount());
        // The first image row sits right after the headers.
        View shot = intro.getAdapter().getView(intro.getHeaderViewsCount(), null, intro).findViewById(R.id.iv_game_intro);
        // Each image is as wide as the screen less 30dp and keeps a 360:640 shape. For example, a
        // 1080-px screen where 30dp is 90px gives (1080 - 90) * 640 / 360 = 1760 px. Multiplying
        // before dividing keeps the integer result exact here.
        assertEquals((UiUtils.getScreenWidth() - UiUtils.dp2px(30)) * 640 / 360, shot.getLayoutParams().height);
        // An Android game that is not installed offers a download with its size.
        assertEquals("下载（2MB）", text(activity, R.id.tv_game_download));
    }

    /** The download button for an installed Android game (no launch activity: 打开 starts nothing), an H5-only game, and a game with neither. */
    @Test
    public void downloadButtonInstalledH5AndNeither() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.games.swordcloud";
        // Installed with no launcher activity registered, so the package is present but nothing
        // resolves to start it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        GameDetailsActivity installedGame = open(2);
        assertEquals("打开", text(installedGame, R.id.tv_game_download));
        installedGame.findViewById(R.id.tv_game_download).performClick();
        // With no launch activity, 打开 starts nothing.
        assertNull(shadowOf(installedGame).getNextStartedActivity());

        GameDetailsActivity h5 = open(7);
        // The H5-only game has no discount, so that label is hidden.
        assertEquals(View.GONE, h5.findViewById(R.id.tv_game_discount).getVisibility());
        assertEquals("立即打开", text(h5, R.id.tv_game_download));

        // blockingFirst waits on this thread for the first reply, giving a real details object to
        // alter.
        GameDetailsBean bean = NetWorkManager.createService().loadGameDetails("7").blockingFirst().getResult();
        // An empty platform list leaves neither an Android nor an H5 way to play, so the button
        // says the game is not supported.
        bean.gameInfo.platform = new ArrayList<>();
        h5.loadGameDetailSuccess(bean);
        assertEquals("暂不支持", text(h5, R.id.tv_game_download));
    }

    /** The download button of a game whose details did not arrive does nothing. */
    @Test
    public void downloadWithoutDetailsDoesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gameId", 999);
        GameDetailsActivity activity = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();
        // The error toast for game 999 marks the point after which no details will come.
        ServerTestSupport.waitUntil(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Without details, the click starts no activity.
        activity.findViewById(R.id.tv_game_download).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
