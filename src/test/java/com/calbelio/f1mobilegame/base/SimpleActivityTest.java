/*
 * Checks that losing the network produces one notice toast, shown by the screen in front and not
 * by one sent to the background. A GameDetailsActivity is taken through pause and stop, and a
 * GameUseStudyActivity is left in front. Every network callback registered with the shadow
 * ConnectivityManager is then told the network is lost. setUp clears the NetworkListener observer
 * map by reflection before each case.
 */
package com.calbelio.f1mobilegame.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.netlistener.NetworkListener;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.usestudy.GameUseStudyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        // activities earlier tests left resumed stay registered with the listener (a singleton): drop them
        ((Map<?, ?>) ReflectionHelpers.getField(NetworkListener.getInstance(), "observers")).clear();
    }

    /** Losing the network shows the notice once, on the screen in front only. */
    @Test
    public void networkLossNoticeOnlyOnFrontScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Pausing and stopping puts this screen in the background, so it is the one that must stay
        // silent.
        Robolectric.buildActivity(GameDetailsActivity.class, new Intent(app, GameDetailsActivity.class).putExtra("gameId", 1))
                .setup().pause().stop();
        Robolectric.buildActivity(GameUseStudyActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting from the toasts already shown lets the check require exactly one new toast,
        // whatever came before.
        int before = ShadowToast.shownToastCount();

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing the active network info and firing onLost on each registered callback makes the
        // network drop for every listener at once.
        connectivity.setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // One more toast, not two, shows that the stopped screen displayed nothing.
        assertEquals(before + 1, ShadowToast.shownToastCount());
        // The notice uses a custom toast view, so its text is read from the textToast view.
        TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.textToast);
        assertEquals("无法连接网络\n请检查移动或无线网络", notice.getText().toString());
    }
}
