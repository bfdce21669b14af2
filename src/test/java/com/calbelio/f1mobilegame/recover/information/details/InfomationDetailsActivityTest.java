/*
 * Robolectric tests of the article details screen, opened with an articleId extra. A known article
 * fills the title bar, loads its HTML body into the WebView and links its button to the article's
 * game. An unknown id gives the server's message as a toast and leaves the button doing nothing.
 */
package com.calbelio.f1mobilegame.recover.information.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InfomationDetailsActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
    }

    private InfomationDetailsActivity open(int articleId) {
        // The screen takes its article only from the articleId int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfomationDetailsActivity.class).putExtra("articleId", articleId);
        return Robolectric.buildActivity(InfomationDetailsActivity.class, intent).setup().get();
    }

    /** The article's title and body are shown, and its button opens the article's game. */
    @Test
    public void articleShownAndOpensItsGame() {
        InfomationDetailsActivity activity = open(3);
        TextView title = activity.findViewById(R.id.titleBar_title_tv);
        // The title arrives asynchronously, so the test waits on the title bar text.
        ServerTestSupport.waitUntil(() -> "三国烽烟赛季活动开启".contentEquals(title.getText()));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_article_details));
        // The body is loaded through loadDataWithBaseURL, and the check only needs its HTML to
        // contain a body with a paragraph.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<body><p>"));

        activity.findViewById(R.id.tv_game_details).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), game.getComponent().getClassName());
        // Article 3 belongs to game 8, and that id is passed on as gameId.
        assertEquals(8, game.getIntExtra("gameId", 0));
    }

    /** An article the server does not have: its message is shown and the game button stays inert. */
    @Test
    public void missingArticleToastsAndButtonDoesNothing() {
        InfomationDetailsActivity activity = open(999);
        // The server's own message for a missing article is shown as a toast.
        ServerTestSupport.waitUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tv_game_details).performClick();
        // With no article loaded, the button starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
