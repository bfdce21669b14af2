/*
 * Robolectric tests of the real-name verification screen against the local game-centre server. The
 * first test walks a new user from the profile's unverified status, through local form checks, a
 * rejected picture code and an accepted one, to the stored name and the locked form. It gets the
 * accepted code by reading the activity's codeBean and asking the server for that key's answer.
 * The second test cuts the server off before opening the screen, so no picture code exists when
 * the filled form is submitted.
 */
package com.calbelio.f1mobilegame.mine.minesetting.realcertity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.mineInfo.MineInfoSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.GameCenterServer;

/** Real-name verification with the picture code, entered from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class RealCertityActivityTest {
    /**
     * Kept so each test can create its user and look up the answer to a shown picture code.
     */
    private GameCenterServer server;

    @Before
    public void setUp() {
        // Runs before each test. The started server is kept for the new-user login and the captcha
        // lookup.
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    @Test
    public void verifiedNameIsStoredShownAndLocked() {
        MineTestSupport.loginNewUser(server);
        // setup() drives the profile through create, start and resume, so its status text is
        // filled before it is read.
        ActivityController<MineInfoSettingActivity> profile = Robolectric.buildActivity(MineInfoSettingActivity.class).setup();
        TextView status = profile.get().findViewById(R.id.tv_real_certify);
        assertEquals("未认证", status.getText().toString());
        status.performClick();
        // Built from the intent the profile's click started, so the screen gets whatever extras
        // the real navigation passes.
        RealCertityActivity activity = Robolectric.buildActivity(RealCertityActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        ImageView picture = activity.findViewById(R.id.iv_picture_verifycode);
        // The picture loads asynchronously. Waiting for a drawable means codeBean is set before
        // the lookup below reads it.
        ServerTestSupport.waitUntil(() -> picture.getDrawable() != null);

        activity.findViewById(R.id.tv_submit).performClick();
        // An empty form is stopped on the device, and the name is checked first.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_realname)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        EditText code = activity.findViewById(R.id.et_verifycode);
        code.setText("wrong");
        activity.findViewById(R.id.tv_submit).performClick();
        // The wrong code goes to the server, and the rejection comes back later as a toast, so the
        // test waits for it instead of asserting at once.
        ServerTestSupport.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the form open for another try.
        assertFalse(activity.isFinishing());

        // The user reads the code from the picture on screen.
        PictureVerifyCodeBean shown = ReflectionHelpers.getField(activity, "codeBean");
        // captchaText returns the server's answer for the key of the picture on screen, so this
        // submission must pass.
        code.setText(server.captchaText(shown.key));
        activity.findViewById(R.id.tv_submit).performClick();
        // Success is signalled only by the activity finishing.
        ServerTestSupport.waitUntil(activity::isFinishing);

        UserInfoBean stored = UserInfoManager.getInstance().getInfoBean();
        assertEquals("张三", stored.realName);
        assertEquals("11010519491231002X", stored.idCard);
        // The profile is paused and resumed so it re-reads the user info and shows 已认证.
        profile.pause().resume();
        assertEquals("已认证", status.getText().toString());

        // Built with no intent, so the verified state here can only come from the stored user
        // info.
        RealCertityActivity again = Robolectric.buildActivity(RealCertityActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_verifycode).getVisibility());
        EditText name = again.findViewById(R.id.et_realname);
        assertEquals("张三", name.getText().toString());
        // Both inputs are disabled, so a verified identity cannot be edited.
        assertTrue(!name.isEnabled() && !again.findViewById(R.id.et_idcard).isEnabled());
    }

    /** Cut off from the server, the captcha never arrives: a full form asks for one and stays open. */
    @Test
    public void submitWithoutACaptchaAsksForOne() {
        MineTestSupport.loginNewUser(server);
        // Cut off before the screen opens, so the picture request fails and codeBean is never
        // filled.
        ServerTestSupport.cutOff();
        RealCertityActivity activity = Robolectric.buildActivity(RealCertityActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_realname)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        ((EditText) activity.findViewById(R.id.et_verifycode)).setText("1234");
        activity.findViewById(R.id.tv_submit).performClick();
        // The missing picture code is caught on the device, even though a code was typed.
        assertEquals("请先获取图片验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
