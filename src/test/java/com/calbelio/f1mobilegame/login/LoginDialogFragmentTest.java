/*
 * Opens the login dialog through the Mine tab while logged out. It then covers four flows: login
 * checks and success, phone registration with an SMS code and its countdown, account registration
 * with a picture captcha, and a password reset by SMS. Most steps tap a view and wait for one
 * exact toast; tap resets ShadowToast first, so a toast left from an earlier step cannot satisfy
 * the wait. The stub server held in server supplies SMS codes and captcha answers. Every view is
 * looked up inside fragment.dialogView.
 */
package com.calbelio.f1mobilegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.application.MainActivity;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.GameCenterServer;

/** The login dialog as the logged-out Mine tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {
    /**
     * Kept so the tests can ask the stub server for the SMS code and captcha text it issued.
     */
    private GameCenterServer server;
    private MainActivity activity;
    private LoginDialogFragment fragment;

    @Before
    public void openLoginFromMineTab() {
        server = ServerTestSupport.startServer();
        SharedPreferencesHelper.getInstance().put("USERFIRSTAGREEMENT", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first click switches to the Mine tab and the second opens the login dialog. Each is
        // followed by an idle so the posted fragment work runs before the dialog is looked up by
        // tag.
        activity.findViewById(R.id.ll_home_main).performClick();
        idle();
        activity.findViewById(R.id.ll_user_infos).performClick();
        idle();
        fragment = (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
    }

    /** Checks in order, the server's message on a wrong password, then the stored user and the Mine tab. */
    @Test
    public void logInChecksThenStoresUserAndMineTabLoadsIt() {
        // The checks come in a fixed order: policy agreement first, then account, then password.
        // Each tap only gets past the check before it.
        tap(R.id.tv_login, "请先勾选隐私政策及注册协议");
        view(R.id.fl_accept_policy).performClick();
        tap(R.id.tv_login, "请输入登录账号");
        type(R.id.et_login_mobile, "demo");
        tap(R.id.tv_login, "请输入登录密码");
        logIn("demo", "wrong-pass", "账号或密码错误");
        assertFalse(UserInfoManager.getInstance().isLogin());
        // A wrong password leaves the user logged out and the dialog still showing.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));

        logIn("demo", "demo123", "登录成功");
        UserInfoBean user = UserInfoManager.getInstance().getInfoBean();
        assertEquals("demo", user.account);
        assertFalse(TextUtils.isEmpty(user.token));
        // A successful login dismisses the dialog, so its tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));
        // USER_LOGIN_SUCCESS makes the Mine tab load the user and the games played (seeded: 2)
        ListView games = activity.findViewById(R.id.lv_mine);
        ServerTestSupport.waitUntil(() -> games.getAdapter().getCount() - games.getHeaderViewsCount() >= 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user_name).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_user_login).getVisibility());
        assertEquals("账号：demo", ((TextView) activity.findViewById(R.id.tv_user_account)).getText().toString());
        // the merged-in profile (no token in it) keeps the login
        assertTrue(UserInfoManager.getInstance().isLogin());
    }

    /** Phone registration with the SMS code, its countdown, then login with the new password. */
    @Test
    public void registerByPhoneWithSmsCodeThenLogIn() {
        // "139" plus eight zero-padded digits from the clock, for example nanoTime ending 12345
        // gives "13900012345". The number varies per run, so registration does not reuse an
        // earlier one.
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        view(R.id.tv_regist).performClick();
        assertEquals("手机号注册", text(R.id.tv_login_style));
        tap(R.id.tv_sendcode, "请输入手机号");
        tap(R.id.tv_regist_imm, "请输入手机号");
        type(R.id.et_regist_mobile, phone);
        tap(R.id.tv_sendcode, "验证码发送成功");
        TextView send = (TextView) view(R.id.tv_sendcode);
        // The send button stays unclickable while its countdown runs.
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second in, the label reads "59s", so the countdown starts at 60.
        assertEquals("59s", send.getText().toString());

        tap(R.id.tv_regist_imm, "请输入验证码");
        type(R.id.et_regist_verifycode, server.smsCode(phone));
        tap(R.id.tv_regist_imm, "请输入密码");
        type(R.id.et_regist_pwd1, "secret1");
        tap(R.id.tv_regist_imm, "请输入确认密码");
        type(R.id.et_regist_pwd2, "secret2");
        // Mismatched passwords are refused before anything is sent.
        tap(R.id.tv_regist_imm, "两次密码输入不一致，请确认后执行");
        type(R.id.et_regist_pwd2, "secret1");
        tap(R.id.tv_regist_imm, "注册成功，请登录");
        // After registering, the dialog switches back to the login form.
        assertEquals(View.VISIBLE, view(R.id.ll_account_login).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_user_regist).getVisibility());

        // Sixty more seconds end the countdown: the label returns to 发送 and the button is
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送", send.getText().toString());
        assertTrue(send.isClickable());

        view(R.id.fl_accept_policy).performClick();
        logIn(phone, "secret1", "登录成功");
        // The phone used to register is stored on the logged-in user.
        assertEquals(phone, UserInfoManager.getInstance().getInfoBean().phone);
    }

    /** Account registration with the picture code (loaded on opening, reloaded on a tap), then login. */
    @Test
    public void registerByAccountWithPictureCodeThenLogIn() {
        String account = "acct" + System.nanoTime() % 1000000000L;
        view(R.id.tv_regist).performClick();
        view(R.id.tv_regist_style).performClick();
        assertEquals("账号注册", text(R.id.tv_login_style));
        assertEquals(View.VISIBLE, view(R.id.ll_account_regist).getVisibility());
        // The picture code loads when account registration opens. Its bean is read from the
        // fragment by reflection.
        ServerTestSupport.waitUntil(() -> captcha() != null);
        String firstKey = captcha().key;
        view(R.id.iv_picture_verifycode).performClick();
        // Tapping the image fetches a new code, so its key changes from the first one.
        ServerTestSupport.waitUntil(() -> !captcha().key.equals(firstKey));
        assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.iv_picture_verifycode)).getDrawable()).getBitmap());

        tap(R.id.tv_regist_imm, "请输入账号");
        type(R.id.et_regist_account, account);
        tap(R.id.tv_regist_imm, "请输入验证码");
        // The answer is fetched for the current key, the one issued after the reload.
        type(R.id.et_regist_account_verifycode, server.captchaText(captcha().key));
        tap(R.id.tv_regist_imm, "请输入密码");
        type(R.id.et_regist_account_pwd1, "secret1");
        tap(R.id.tv_regist_imm, "请输入确认密码");
        type(R.id.et_regist_account_pwd2, "secret1");
        tap(R.id.tv_regist_imm, "注册成功，请登录");
        assertEquals(View.VISIBLE, view(R.id.ll_account_login).getVisibility());

        view(R.id.fl_accept_policy).performClick();
        logIn(account, "secret1", "登录成功");
        assertEquals(account, UserInfoManager.getInstance().getInfoBean().account);
    }

    /** Reset a forgotten password by SMS code; the old password then fails and the new one works. */
    @Test
    public void resetForgottenPasswordBySmsCodeThenLogIn() {
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        // The old password is set up by calling the API directly. blockingFirst waits for each
        // reply, so the account exists before the dialog is used.
        NetWorkManager.createService().sendVerifyCode(params("phone", phone)).blockingFirst();
        NetWorkManager.createService().registPhone(params("phone", phone, "verifyCode", server.smsCode(phone),
                "password", "oldpass1")).blockingFirst();

        view(R.id.tv_forget_pasword).performClick();
        assertEquals("重置密码", text(R.id.tv_login_style));
        // Reset mode hides the confirm-password field and the policy box.
        assertEquals(View.GONE, view(R.id.fl_regist_pwd2).getVisibility());
        assertEquals(View.GONE, view(R.id.fl_accept_policy).getVisibility());
        tap(R.id.tv_regist_imm, "请输入手机号");
        type(R.id.et_regist_mobile, phone);
        tap(R.id.tv_sendcode, "验证码发送成功");
        tap(R.id.tv_regist_imm, "请输入验证码");
        type(R.id.et_regist_verifycode, server.smsCode(phone));
        tap(R.id.tv_regist_imm, "请输入密码");
        type(R.id.et_regist_pwd1, "newpass1");
        tap(R.id.tv_regist_imm, "密码重设成功，请登录");
        assertEquals(View.VISIBLE, view(R.id.ll_account_login).getVisibility());

        // The policy box is ticked again, because login checks it first.
        view(R.id.fl_accept_policy).performClick();
        logIn(phone, "oldpass1", "账号或密码错误");
        logIn(phone, "newpass1", "登录成功");
    }

    private PictureVerifyCodeBean captcha() {
        // Reads the fragment's private pictureVerifyCodeBean field; it is null until the first
        // code arrives.
        return ReflectionHelpers.getField(fragment, "pictureVerifyCodeBean");
    }

    private void logIn(String account, String password, String toast) {
        type(R.id.et_login_mobile, account);
        type(R.id.et_login_password, password);
        tap(R.id.tv_login, toast);
    }

    private void tap(int id, String toast) {
        // Clearing old toasts makes the wait match only a toast raised by this tap.
        ShadowToast.reset();
        view(id).performClick();
        ServerTestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View view(int id) {
        // Every lookup goes through the dialog's own view.
        return fragment.dialogView.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Takes the arguments in key-value pairs. An odd count fails on the last key with an
        // out-of-bounds index.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
