/*
 * Tests unbinding and rebinding the user's phone from the profile screen, with each step confirmed
 * by an SMS code read from the stub server. open taps the phone row and builds
 * MineInfoBindPhoneActivity from the intent it started. It keeps that screen in activity, which
 * the helpers and checks use. With a bound phone the screen is an unbind form whose number cannot
 * be edited; with none it is a bind form that requires a number. The send button counts down on
 * the main looper clock, which countDown advances.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import stubserver.GameCenterServer;

/** Unbind and bind my phone with an SMS code, entered from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoBindPhoneActivityTest {
    private GameCenterServer server;
    /**
     * Replaced by each call to open; view and sendCode always act on the latest screen.
     */
    private MineInfoBindPhoneActivity activity;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    private void open(ActivityController<MineInfoSettingActivity> profile) {
        profile.get().findViewById(R.id.fl_user_phone).performClick();
        activity = Robolectric.buildActivity(MineInfoBindPhoneActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void sendCode() {
        view(R.id.tv_sendcode).performClick();
        // The success toast appears once the server has answered. Resetting it afterwards means
        // later toast checks see only toasts raised after this point.
        ServerTestSupport.waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private void countDown(int seconds) {
        // idleFor moves the Robolectric clock forward, running the countdown's delayed ticks
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void phoneIsUnboundThenBoundWithSmsCodes() {
        UserInfoBean user = MineTestSupport.loginNewUser(server);
        // Saved now because the stored bean's phone is cleared by the unbind.
        String phone = user.phone;
        ActivityController<MineInfoSettingActivity> profile = Robolectric.buildActivity(MineInfoSettingActivity.class).setup();
        TextView shown = profile.get().findViewById(R.id.tv_user_phone);
        // The profile shows the masked number, not the raw one.
        assertEquals(user.maskPhone, shown.getText().toString());

        open(profile);
        assertEquals("手机号解绑", view(R.id.titleBar_title_tv).getText().toString());
        assertEquals("解绑", view(R.id.tv_bind_imm).getText().toString());
        // In unbind mode, the number field is disabled.
        assertFalse(view(R.id.et_bind_mobile).isEnabled());
        sendCode();
        ((EditText) view(R.id.et_bind_verifycode)).setText(server.smsCode(phone));
        view(R.id.tv_bind_imm).performClick();
        // The reply arrives asynchronously, so the test polls until the screen finishes.
        ServerTestSupport.waitUntil(activity::isFinishing);
        assertEquals("手机号解绑成功", ShadowToast.getTextOfLatestToast());
        // After unbinding, the stored phone is the empty string, not null.
        assertEquals("", UserInfoManager.getInstance().getInfoBean().phone);
        // Pausing then resuming makes the profile refresh its phone text from the stored user.
        profile.pause().resume();
        assertEquals("未绑定", shown.getText().toString());

        open(profile);
        assertEquals("手机号绑定", view(R.id.titleBar_title_tv).getText().toString());
        view(R.id.tv_bind_imm).performClick();
        // Binding with an empty number is rejected at once with a toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A fresh number, so it does not clash with any account registered in this run.
        String newPhone = MineTestSupport.newPhone();
        ((EditText) view(R.id.et_bind_mobile)).setText(newPhone);
        sendCode();
        countDown(1);
        // One second after sending, the button reads 59s and cannot be clicked.
        assertEquals("59s", view(R.id.tv_sendcode).getText().toString());
        assertFalse(view(R.id.tv_sendcode).isClickable());
        // After 59 more seconds, 60 in all, the send label is back and the button can be clicked.
        countDown(59);
        assertEquals("发送", view(R.id.tv_sendcode).getText().toString());
        assertTrue(view(R.id.tv_sendcode).isClickable());
        // The countdown has ended: a second send counts down from 60 again, one second per second.
        sendCode();
        countDown(1);
        assertEquals("59s", view(R.id.tv_sendcode).getText().toString());

        ((EditText) view(R.id.et_bind_verifycode)).setText(server.smsCode(newPhone));
        view(R.id.tv_bind_imm).performClick();
        ServerTestSupport.waitUntil(activity::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newPhone, UserInfoManager.getInstance().getInfoBean().phone);
        // Also checked on the server through loadUserInfo, not only in the stored bean.
        assertEquals(newPhone, NetWorkManager.createService().loadUserInfo(Collections.singletonMap("userId", "" + user.id))
                .blockingFirst().getResult().user.phone);
        profile.pause().resume();
        // After rebinding, the full number is shown, unlike the masked number shown at first.
        assertEquals(newPhone, shown.getText().toString());
    }
}
