/*
 * Checks that a request sent with a token the server does not know makes the app open its login
 * dialog. A stale user with id 10001 and an unknown token is set in UserInfoManager before
 * MainActivity starts. Clicking the tab on ll_home_main then leads to a request made with that
 * user.
 */
package com.calbelio.f1mobilegame.base.http;

import static org.junit.Assert.assertTrue;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home data request through NetWorkManager is in HomeFragmentTest; here the 10005 path. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkManagerTest {

    @Before
    public void setUp() {
        ServerTestSupport.startServer();
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
    }

    @Test
    public void unknownTokenAnswers10005AndOpensLogin() {
        // The user is set before the activity is built, so the screen starts out treating this
        // user as logged in.
        UserInfoBean stale = new UserInfoBean();
        stale.id = 10001;
        stale.token = "expired-token";
        UserInfoManager.getInstance().setInfoBean(stale);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_home_main).performClick();

        // The reply comes back over the network, so the check polls until the dialog's fragment is
        // found rather than idling once.
        ServerTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment").isAdded());
    }
}
