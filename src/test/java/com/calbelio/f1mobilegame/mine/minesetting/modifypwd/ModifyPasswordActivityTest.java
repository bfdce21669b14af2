/*
 * Tests the change-password screen. The main test opens it from the profile row and waits for the
 * picture captcha. It then submits with one more field filled each time, to see every check's
 * toast in order. The captcha answer comes from the stub server, looked up by the key the screen
 * holds. Finally it submits matching passwords and logs in with the new one. The second test cuts
 * off the server before building the screen, so no captcha arrives and a filled form is refused.
 */
package com.calbelio.f1mobilegame.mine.minesetting.modifypwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.minesetting.mineInfo.MineInfoSettingActivity;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.GameCenterServer;

/** Change the password with the picture code, entered from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    private GameCenterServer server;
    private ModifyPasswordActivity activity;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    /**
     * Expects the toast right after the click, so this only suits checks that toast without
     * waiting for the server.
     */
    private void submit(String expectedToast) {
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordChangesAfterTheChecksAndTheNewOneLogsIn() {
        UserInfoBean user = MineTestSupport.loginNewUser(server);
        MineInfoSettingActivity profile = Robolectric.buildActivity(MineInfoSettingActivity.class).setup().get();
        profile.findViewById(R.id.fl_modify_pwd).performClick();
        activity = Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ImageView picture = activity.findViewById(R.id.iv_picture_verifycode);
        // The captcha loads asynchronously. Once the image has a drawable, the test reads codeBean
        // below.
        ServerTestSupport.waitUntil(() -> picture.getDrawable() != null);

        // The checks run in a fixed order: old password, new password, repeat, captcha code, then
        // whether the two new passwords match.
        submit("请输入旧密码");
        type(R.id.et_oldpwd, "pass123");
        submit("请输入新密码");
        type(R.id.et_newpwd_1, "newpass456");
        submit("请再次输入新密码");
        type(R.id.et_newpwd_2, "newpass457");
        submit("请输入验证码");
        // codeBean is a private field read by reflection. Its key lets the stub server return the
        // text shown in the image.
        PictureVerifyCodeBean shown = ReflectionHelpers.getField(activity, "codeBean");
        type(R.id.et_verifycode, server.captchaText(shown.key));
        // The mismatch between newpass456 and newpass457 is reported only after the captcha check
        // passes.
        submit("两次新密码输入不一致");

        type(R.id.et_newpwd_2, "newpass456");
        activity.findViewById(R.id.tv_submit).performClick();
        ServerTestSupport.waitUntil(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password returns the same user id, so the server stored the
        // change.
        assertEquals(user.id, MineTestSupport.login(user.account, "newpass456").id);
    }

    /** Cut off from the server, the captcha never arrives: a full form asks for one and stays open. */
    @Test
    public void submitWithoutACaptchaAsksForOne() {
        MineTestSupport.loginNewUser(server);
        ServerTestSupport.cutOff();
        activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(R.id.et_oldpwd, "pass123");
        type(R.id.et_newpwd_1, "newpass456");
        type(R.id.et_newpwd_2, "newpass456");
        // Every field is filled, so the only thing missing is a fetched captcha, and submit
        // refuses for that reason.
        type(R.id.et_verifycode, "1234");
        submit("请先获取图片验证码");
        assertFalse(activity.isFinishing());
    }
}
