/*
 * Runs one dialog that switches between four forms kept in a single field: account login,
 * phone-number registration, password reset, and account-name registration with an image captcha.
 * Every tap goes to onClick, which either changes the form number and calls changeStyle to show
 * the matching views, or checks the visible fields and sends one request through NetWorkManager. A
 * successful registration or reset returns to the login form. A successful login stores the user
 * in UserInfoManager, announces it on the default EventBus and closes the dialog. After an SMS
 * code is sent, a Handler-driven countdown locks the send button for 60 seconds, and onDestroy
 * stops it.
 */
package com.calbelio.f1mobilegame.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.game.GameReportHelper;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;
import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.custom.WebViewActivity;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every tappable view bound in initView, so all taps reach one
 * onClick that dispatches by view id.
 */
public class LoginDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView tv_login_style;
    private TextView tv_close_login;
    private EditText et_login_mobile;
    private ImageView iv_clean_mobile;
    private EditText et_login_password;
    private ImageView iv_clean_password;
    private ImageView iv_saw_password;
    private TextView tv_login;
    private TextView tv_regist;
    private FrameLayout fl_accept_policy;
    private ImageView iv_accept_policy;
    private TextView tv_forget_pasword;
    /**
     * Container of the login form, shown only in form 1; ll_user_regist holds the forms for 2, 3
     * and 4.
     */
    private LinearLayout ll_account_login;
    private TextView tv_protocol;
    private LinearLayout ll_user_regist;
    private EditText et_regist_mobile;
    private EditText et_regist_verifycode;
    private EditText et_regist_pwd1;
    private EditText et_regist_pwd2;
    private TextView tv_regist_imm;
    private TextView tv_sendcode;
    /**
     * Row of the confirm-password field in the phone sub-form, hidden in reset mode because
     * resetPwd reads only the first password.
     */
    private FrameLayout fl_regist_pwd2;
    private TextView tv_regist_style;
    /**
     * The phone sub-form (mobile, SMS code, passwords) is shared by forms 2 and 3;
     * ll_account_regist is used only by form 4.
     */
    private LinearLayout ll_phone_regist;
    private LinearLayout ll_account_regist;
    /**
     * Shows the image captcha, and tapping it fetches a new one through loadPictureVerifyCode.
     */
    private ImageView iv_picture_verifycode;
    private EditText et_regist_account;
    private EditText et_regist_account_pwd1;
    private EditText et_regist_account_pwd2;
    private EditText et_regist_account_verifycode;

    @Override
    protected boolean clickOutsideIsCancel() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    /**
     * Latest image captcha from the server, null until the first load succeeds. Its key is sent
     * with account registration and its data is drawn into iv_picture_verifycode. Each successful
     * reload replaces it, so the key sent matches the image last drawn.
     */
    private PictureVerifyCodeBean pictureVerifyCodeBean;

    @Override
    protected void initView() {
        tv_login_style = (TextView) dialogView.findViewById(R.id.tv_login_style);
        tv_close_login = (TextView) dialogView.findViewById(R.id.tv_close_login);
        et_login_mobile = (EditText) dialogView.findViewById(R.id.et_login_mobile);
        iv_clean_mobile = (ImageView) dialogView.findViewById(R.id.iv_clean_mobile);
        et_login_password = (EditText) dialogView.findViewById(R.id.et_login_password);
        iv_clean_password = (ImageView) dialogView.findViewById(R.id.iv_clean_password);
        iv_saw_password = (ImageView) dialogView.findViewById(R.id.iv_saw_password);
        tv_login = (TextView) dialogView.findViewById(R.id.tv_login);
        tv_regist = (TextView) dialogView.findViewById(R.id.tv_regist);
        fl_accept_policy = (FrameLayout) dialogView.findViewById(R.id.fl_accept_policy);
        iv_accept_policy = (ImageView) dialogView.findViewById(R.id.iv_accept_policy);
        tv_forget_pasword = (TextView) dialogView.findViewById(R.id.tv_forget_pasword);
        ll_account_login = (LinearLayout) dialogView.findViewById(R.id.ll_account_login);
        tv_protocol = (TextView) dialogView.findViewById(R.id.tv_protocol);
        // A ClickableSpan reacts to taps only when the TextView uses LinkMovementMethod, so both
        // protocol links below depend on this line.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        ll_user_regist = (LinearLayout) dialogView.findViewById(R.id.ll_user_regist);
        et_regist_mobile = (EditText) dialogView.findViewById(R.id.et_regist_mobile);
        et_regist_verifycode = (EditText) dialogView.findViewById(R.id.et_regist_verifycode);
        et_regist_pwd1 = (EditText) dialogView.findViewById(R.id.et_regist_pwd1);
        et_regist_pwd2 = (EditText) dialogView.findViewById(R.id.et_regist_pwd2);
        tv_regist_imm = (TextView) dialogView.findViewById(R.id.tv_regist_imm);
        tv_sendcode = (TextView) dialogView.findViewById(R.id.tv_sendcode);
        fl_regist_pwd2 = (FrameLayout) dialogView.findViewById(R.id.fl_regist_pwd2);
        tv_regist_style = (TextView) dialogView.findViewById(R.id.tv_regist_style);
        ll_phone_regist = (LinearLayout) dialogView.findViewById(R.id.ll_phone_regist);
        ll_account_regist = (LinearLayout) dialogView.findViewById(R.id.ll_account_regist);
        iv_picture_verifycode = (ImageView) dialogView.findViewById(R.id.iv_picture_verifycode);

        et_regist_account = (EditText) dialogView.findViewById(R.id.et_regist_account);
        et_regist_account_pwd1 = (EditText) dialogView.findViewById(R.id.et_regist_account_pwd1);
        et_regist_account_pwd2 = (EditText) dialogView.findViewById(R.id.et_regist_account_pwd2);
        et_regist_account_verifycode = (EditText) dialogView.findViewById(R.id.et_regist_account_verifycode);

        tv_close_login.setOnClickListener(this);
        iv_clean_mobile.setOnClickListener(this);
        iv_clean_password.setOnClickListener(this);
        iv_saw_password.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        fl_accept_policy.setOnClickListener(this);
        tv_forget_pasword.setOnClickListener(this);
        tv_sendcode.setOnClickListener(this);
        tv_regist_imm.setOnClickListener(this);
        tv_regist_style.setOnClickListener(this);
        iv_picture_verifycode.setOnClickListener(this);
        // Applies the initial form 1 layout and clears the phone sub-form fields before the dialog
        // is first seen.
        changeStyle();


        SpannableString spannableString = new SpannableString("《注册协议》");

        // The span covers the whole bracketed text, from 0 to its length, so a tap anywhere on it
        // opens the page.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A missing WebViewActivity raises ActivityNotFoundException, which is caught and
                // ignored, so the tap then does nothing.
                try {
                    go2WebviewActivity("注册协议", "https://api.game-portal.example/news/990.html");
                } catch (ActivityNotFoundException e) {
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The base method applies the standard link color and underline; the color is then
                // replaced and the underline kept.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#20c4a0"));

            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps whatever text tv_protocol already has from its layout, with the two
        // links after it.
        tv_protocol.append(spannableString);

        SpannableString privacy = new SpannableString("《隐私政策》");
        // Same setup as the agreement link, but with its own page title and address.
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    go2WebviewActivity("隐私政策", "https://api.game-portal.example/news/68.html");
                } catch (ActivityNotFoundException e) {
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#20c4a0"));

            }
        }, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.append(privacy);
    }

    private void go2WebviewActivity(String title, String url) {
        // Opens WebViewActivity with the page title and address passed as the extras "title" and
        // "url".
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close_login) {
            // In any non-login form the close button acts as "back to login", its label set by
            // changeStyle. Only in form 1 does it close the dialog.
            if (loginStyle == 2 || loginStyle == 3 ||loginStyle==4) {
                loginStyle = 1;
                changeStyle();
            } else {
                dismiss();
            }
        } else if (id == R.id.iv_clean_mobile) {
            et_login_mobile.setText("");
        } else if (id == R.id.iv_clean_password) {
            et_login_password.setText("");
        } else if (id == R.id.iv_saw_password) {
            // Switches the password field to plain-text display. No branch in this class switches
            // it back.
            et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if (id == R.id.tv_login) {
            clickLoginBtn();
        } else if (id == R.id.tv_regist) {
            // The register link opens the phone registration form; tv_regist_style can then switch
            // to account registration.
            loginStyle = 2;
            changeStyle();
        } else if (id == R.id.fl_accept_policy) {
            selectAccetpPolicy();
        } else if (id == R.id.tv_forget_pasword) {
            loginStyle = 3;
            changeStyle();
        } else if (id == R.id.tv_sendcode) {
            clickSendVerifyBtn();
        } else if (id == R.id.tv_regist_imm) {
            // tv_regist_imm is the shared submit button of forms 2, 3 and 4, and the current form
            // picks the action. Form 1 hides its container, so in practice the final branch runs
            // only for the reset form.
            if (loginStyle == 2) {
                registByPhone();
            } else if(loginStyle==4){
                registByAccount();
            }else {
                resetPwd();
            }
        } else if (id == R.id.tv_regist_style) {
            // Flips between the two registration forms. From form 3 the toggle is GONE, so this
            // only runs from 2 or 4.
            if (loginStyle == 2) {
                loginStyle = 4;
            } else {
                loginStyle = 2;
            }
            changeStyle();
        } else if (id == R.id.iv_picture_verifycode) {
            loadPictureVerifyCode();
        }
    }

    /**
     * Flipped on each tap of fl_accept_policy and starts false, so a first login attempt is
     * refused until the box is tapped once. Only clickLoginBtn reads it; the registration and
     * reset methods do not.
     */
    private boolean isAccept = false;

    private void selectAccetpPolicy() {
        isAccept = !isAccept;
        if (isAccept) {
            iv_accept_policy.setImageResource(R.mipmap.icon_protocol_selected);
        } else {
            iv_accept_policy.setImageResource(R.mipmap.h5_small_account_not_select);
        }
    }

    /**
     * Current form: 1 login, 2 phone registration, 3 password reset, 4 account registration. Every
     * assignment in this class is followed by changeStyle, which keeps the views in step with this
     * value.
     */
    private int loginStyle = 1;

    //样式切换：登录，注册，忘记密码
    private void changeStyle() {

        // Runs on every switch, so an SMS code or password typed in one form never carries into
        // another. The mobile number and the account-form fields are kept.
        et_regist_verifycode.setText("");
        et_regist_pwd1.setText("");
        et_regist_pwd2.setText("");

        // Form 1 toggles only the outer containers. The rows inside ll_user_regist keep whatever
        // the last form set, since the container itself is hidden.
        if (loginStyle == 1) {
            ll_account_login.setVisibility(View.VISIBLE);
            ll_user_regist.setVisibility(View.GONE);
            fl_accept_policy.setVisibility(View.VISIBLE);
            // Empty text leaves only the close icon, while the other forms show a back icon and a
            // return-to-login label.
            tv_close_login.setText("");
            tv_login_style.setText("账号登录");

            // mutate gives this drawable its own state, so changes don't leak to other users of
            // the resource. setBounds is required because setCompoundDrawables, unlike the
            // IntrinsicBounds variant, draws nothing with the default empty bounds.
            Drawable d = getActivity().getDrawable(R.mipmap.f1_close_icon_dark_gray).mutate();
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_close_login.setCompoundDrawables(d, null, null, null);
        } else if (loginStyle == 2) {
            ll_account_login.setVisibility(View.GONE);
            ll_user_regist.setVisibility(View.VISIBLE);
            fl_regist_pwd2.setVisibility(View.VISIBLE);
            fl_accept_policy.setVisibility(View.VISIBLE);
            tv_regist_style.setVisibility(View.VISIBLE);
            ll_phone_regist.setVisibility(View.VISIBLE);
            ll_account_regist.setVisibility(View.GONE);

            tv_close_login.setText("去登录");
            tv_login_style.setText("手机号注册");
            tv_regist_style.setText("账号注册");

            Drawable d = getActivity().getDrawable(R.mipmap.back).mutate();
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_close_login.setCompoundDrawables(d, null, null, null);
            tv_regist_imm.setText("注册");
        } else if (loginStyle == 3) {
            ll_account_login.setVisibility(View.GONE);
            ll_user_regist.setVisibility(View.VISIBLE);
            // The reset form reuses the phone sub-form but hides the confirm row, the policy box
            // and the form toggle, matching the three fields resetPwd reads.
            fl_regist_pwd2.setVisibility(View.GONE);
            fl_accept_policy.setVisibility(View.GONE);
            tv_regist_style.setVisibility(View.GONE);
            ll_phone_regist.setVisibility(View.VISIBLE);
            ll_account_regist.setVisibility(View.GONE);

            tv_close_login.setText("去登录");
            tv_login_style.setText("重置密码");
            Drawable d = getActivity().getDrawable(R.mipmap.back).mutate();
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_close_login.setCompoundDrawables(d, null, null, null);
            et_regist_pwd1.setHint("请输入新密码");
            tv_regist_imm.setText("重置");
        } else if (loginStyle == 4) {
            ll_account_login.setVisibility(View.GONE);
            ll_user_regist.setVisibility(View.VISIBLE);
            fl_regist_pwd2.setVisibility(View.VISIBLE);
            fl_accept_policy.setVisibility(View.VISIBLE);
            tv_regist_style.setVisibility(View.VISIBLE);
            ll_phone_regist.setVisibility(View.GONE);
            ll_account_regist.setVisibility(View.VISIBLE);

            tv_close_login.setText("去登录");
            tv_login_style.setText("账号注册");
            tv_regist_style.setText("手机号注册");

            Drawable d = getActivity().getDrawable(R.mipmap.back).mutate();
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_close_login.setCompoundDrawables(d, null, null, null);
            tv_regist_imm.setText("注册");

            // Loads a captcha only on the first visit to form 4. Later visits keep the current one
            // until the user taps the image.
            if (pictureVerifyCodeBean == null) {
                loadPictureVerifyCode();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * Seconds left before the send button unlocks. It is reset to 60 on each successful send,
     * before the first tick is posted.
     */
    private int totalTime = 60;//秒

    private void timerCountDown() {
        // Each tick lowers the count before checking it. For example, the first tick after a send
        // turns 60 into 59 and shows "59s"; the 59th shows "1s"; the 60th reaches 0, stops the
        // loop, re-enables the button and restores its label.
        totalTime--;
        // A tick that arrives after the count has passed zero finds a negative value and returns
        // without touching the view.
        if (totalTime < 0) {
            return;
        }
        if (totalTime <= 0) {
            // Removes the copy that run() posted just before calling this method, which ends the
            // loop.
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            tv_sendcode.setClickable(true);
            tv_sendcode.setText("发送");
        } else {
            tv_sendcode.setText(totalTime + "s");
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * ticks change views, which Android allows only on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Self-reposting one-second loop. It stops when timerCountDown() removes it at zero, or when
     * the dialog is destroyed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // re-post first so that removeCallbacks in timerCountDown can stop the loop
            handler.postDelayed(runnable, 1000);//1秒执行一次
            // Updates the label or stops the loop, after the next tick is already queued.
            timerCountDown();
        }
    };

    //点击发送
    private void clickSendVerifyBtn() {
        // Checks only that the mobile number is non-empty. The button is locked only after the
        // server confirms, so it stays tappable while the request is running.
        String mobile = et_regist_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }

        //发送验证码手机号
        Map<String, String> param = new HashMap<>();
        param.put("phone", mobile);
        NetWorkManager.createService().sendVerifyCode(param)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(null) {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        // A null result is ignored: no toast and no countdown.
                        if (httpResult == null) {
                            return;
                        }
                        if (httpResult.isSuccess()) {
                            ToastUtils.showToast("验证码发送成功");
                            totalTime = 60;
                            handler.postDelayed(runnable, 1000);
                            // Blocks taps on the send button during the countdown; timerCountDown
                            // makes it clickable again at zero.
                            tv_sendcode.setClickable(false);
                        } else {
                            // A reply the server marks as failed shows its message; request errors
                            // arrive in onError instead.
                            ToastUtils.showToast(httpResult.getMsg());
                        }

                    }

                    @Override
                    protected void onError(int errcode, String msg) {
                        super.onError(errcode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    //用户注册
    private void registByPhone() {
        // Fields are trimmed and checked in order, and the first failing check shows its toast and
        // stops, so the user sees one message at a time.
        String mobile = et_regist_mobile.getText().toString().trim();
        String verify = et_regist_verifycode.getText().toString().trim();
        String pwd1 = et_regist_pwd1.getText().toString().trim();
        String pwd2 = et_regist_pwd2.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(pwd1)) {
            ToastUtils.showToast("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast("请输入确认密码");
            return;
        }

        // Compared after trimming, so "abc " and "abc" count as equal, and the trimmed value is
        // what gets sent.
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast("两次密码输入不一致，请确认后执行");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("phone", mobile);
        param.put("verifyCode", verify);
        param.put("password", pwd1);

        // Adds the promotion id only when it differs from "0". Calling equals on
        // ConstantUtils.promoteId requires it to be non-null.
        if (!ConstantUtils.promoteId.equals("0")) {
            param.put("promoteId", ConstantUtils.promoteId);
        }

        NetWorkManager.createService().registPhone(param).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(null) {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        if (httpResult == null) {
                            return;
                        }

                        if (httpResult.isSuccess()) {
                            //成功
                            ToastUtils.showToast("注册成功，请登录");
                            // Reports a successful registration, by phone, to the analytics SDK.
                            GameReportHelper.onEventRegister("phone", true);//SDK上报注册行为
                            // Returns to the login form. changeStyle clears the code and
                            // passwords, and the login fields are not prefilled with the new
                            // account.
                            loginStyle = 1;
                            changeStyle();

                        } else {
                            ToastUtils.showToast(httpResult.getMsg());
                        }

                    }

                    @Override
                    protected void onError(int errcode, String msg) {
                        super.onError(errcode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }


    //账号注册
    private void registByAccount() {
        // Reads the separate account sub-form fields, not the phone ones, and checks the captcha
        // last, after all typed fields.
        String account = et_regist_account.getText().toString().trim();
        String verify = et_regist_account_verifycode.getText().toString().trim();
        String pwd1 = et_regist_account_pwd1.getText().toString().trim();
        String pwd2 = et_regist_account_pwd2.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("请输入账号");
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(pwd1)) {
            ToastUtils.showToast("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast("请输入确认密码");
            return;
        }

        if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast("两次密码输入不一致，请确认后执行");
            return;
        }
        // Without a loaded captcha there is no key to pair with the typed code, so the request is
        // not sent.
        if (pictureVerifyCodeBean == null) {
            ToastUtils.showToast("请先获取图片验证码");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("userName", account);
        param.put("verifyCode", verify);
        param.put("password", pwd1);
        // The key tells the server which captcha image the typed code answers.
        param.put("verifyCodeKey", pictureVerifyCodeBean.key);

        if (!ConstantUtils.promoteId.equals("0")) {
            param.put("promoteId", ConstantUtils.promoteId);
        }

        NetWorkManager.createService().registByAccount(param).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(null) {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        if (httpResult == null) {
                            return;
                        }

                        if (httpResult.isSuccess()) {
                            //成功
                            ToastUtils.showToast("注册成功，请登录");
                            // Reports the registration with type "account", set apart from the
                            // "phone" event of registByPhone.
                            GameReportHelper.onEventRegister("account", true);//SDK上报注册行为
                            loginStyle = 1;
                            changeStyle();

                        } else {
                            ToastUtils.showToast(httpResult.getMsg());
                        }

                    }

                    @Override
                    protected void onError(int errcode, String msg) {
                        super.onError(errcode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    //重置密码
    private void resetPwd() {
        // Needs no confirm password or captcha. It reads the phone sub-form fields, which
        // changeStyle cleared on entering form 3, except the mobile number.
        String mobile = et_regist_mobile.getText().toString().trim();
        String verify = et_regist_verifycode.getText().toString().trim();
        String pwd1 = et_regist_pwd1.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(verify)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(pwd1)) {
            ToastUtils.showToast("请输入密码");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("phone", mobile);
        param.put("verifyCode", verify);
        param.put("password", pwd1);

        NetWorkManager.createService().resetPassword(param).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(null) {
                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        if (httpResult == null) {
                            return;
                        }
                        if (httpResult.isSuccess()) {
                            ToastUtils.showToast("密码重设成功，请登录");
                            loginStyle = 1;
                            changeStyle();
                        } else {
                            ToastUtils.showToast(httpResult.getMsg());
                        }

                    }

                    @Override
                    protected void onError(int errcode, String msg) {
                        super.onError(errcode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    private void clickLoginBtn() {

        // The policy box is checked before any field, so with it unticked empty fields draw no
        // toast.
        if (!isAccept) {
            ToastUtils.showToast("请先勾选隐私政策及注册协议");
            return;
        }

        String account = et_login_mobile.getText().toString().trim();
        String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("请输入登录账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入登录密码");
            return;
        }

        // Both values are already trimmed and non-empty when sent.
        login(account, password);
    }

    //登录
    private void login(String account, String password) {

        // Sends the typed value under "account", whether the user entered a phone number or an
        // account name.
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", password);

        NetWorkManager.createService().gameLogin(param).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<UserInfoBean>>(null) {
                    @Override
                    public void onSuccess(HttpResult<UserInfoBean> userInfoBeanHttpResult) {
                        // A null result is ignored and the dialog stays open.
                        if (userInfoBeanHttpResult != null) {
                            if (userInfoBeanHttpResult.isSuccess()) {
                                UserInfoBean userInfoBean = userInfoBeanHttpResult.getResult();
                                // Stores the user before posting the event, so subscribers that
                                // read UserInfoManager see the new user.
                                UserInfoManager.getInstance().setInfoBean(userInfoBean);
                                ToastUtils.showToast("登录成功");
                                //发送登录成功
                                postLoginSuccess();
                                // Closes the dialog only after the user is stored and the event is
                                // posted. On a failed login it stays open with the server's
                                // message.
                                dismiss();
                            } else {
                                ToastUtils.showToast(userInfoBeanHttpResult.getMsg());
                            }


                        }
                    }

                    @Override
                    protected void onError(int errcode, String msg) {
                        super.onError(errcode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    //    获取图片验证码
    public void loadPictureVerifyCode() {
        // Each call fetches a new captcha. If the call fails, the previous bean and image stay in
        // place.
        NetWorkManager.createService().loadPictureVerifyCode()
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<PictureVerifyCodeBean>>(null) {
                    @Override
                    public void onSuccess(HttpResult<PictureVerifyCodeBean> httpResult) {
                        if (httpResult == null) {
                            return;
                        }
                        if (httpResult.isSuccess()) {
                            pictureVerifyCodeBean = httpResult.getResult();
                            // The bean's data string is turned into a bitmap by
                            // UiUtils.stringToBitmap and replaces the shown image.
                            iv_picture_verifycode.setImageBitmap(UiUtils.stringToBitmap(pictureVerifyCodeBean.data));
                        } else {
                            ToastUtils.showToast(httpResult.getMsg());
                        }

                    }

                    @Override
                    protected void onError(int errcode, String msg) {
                        super.onError(errcode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    private void postLoginSuccess() {
        // Posts the shared USER_LOGIN_SUCCESS constant on the default bus, for subscribers
        // elsewhere in the app to react to.
        EventBus.getDefault().post(ConstantUtils.USER_LOGIN_SUCCESS);
    }
}
