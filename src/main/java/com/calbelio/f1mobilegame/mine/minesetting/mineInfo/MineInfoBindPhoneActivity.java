/*
 * Lets the signed-in user bind a phone number or, if the stored user info already has one, unbind
 * it, using a code the server sends by SMS. The send button requests a code for the typed or
 * stored number. On success it starts a 60-second countdown on that button, driven by a Runnable
 * posted to the Handler. The confirm button posts userId, phone, bindType and the code; on success
 * bindSuccess updates UserInfoManager and closes the screen. infoBean, read once in initView,
 * decides whether each method works in bind or unbind mode.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.SimpleActivity;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MineInfoBindPhoneActivity extends SimpleActivity {

    private EditText et_bind_mobile,et_bind_verifycode;
    private TextView tv_sendcode,tv_bind_imm;

    /**
     * Seconds left on the send-code countdown. It is reset to 60 on each successful send and
     * lowered by one on each runnable run.
     */
    private int totalTime = 60;

    /**
     * Created with the activity. The runnable is posted here and removed from it when the
     * countdown reaches zero and in onDestroy.
     */
    Handler handler = new Handler();

    /**
     * A successful send posts this. Each run schedules the next run one second later, then updates
     * the countdown, which removes that run at 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before the countdown update so that removeCallbacks at
            // zero also cancels the run just posted, which stops the loop.
            handler.postDelayed(this, 1000);
            timerCountDown();
        }
    };

    private UserInfoBean infoBean;

    @Override
    protected int bindLayout() {
        return R.layout.activity_mine_bindphone;
    }

    @Override
    protected void bindSubView() {
    }

    @Override
    protected void initView() {
        et_bind_mobile = (EditText) findViewById(R.id.et_bind_mobile);
        et_bind_verifycode = (EditText) findViewById(R.id.et_bind_verifycode);
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_bind_imm = (TextView) findViewById(R.id.tv_bind_imm);
        tv_sendcode.setOnClickListener(this);
        tv_bind_imm.setOnClickListener(this);
        titleBar_title_tv.setText("手机号绑定");
        // Read once here; the send, bind and success steps all test its phone field to choose
        // between bind and unbind.
        infoBean = UserInfoManager.getInstance().getInfoBean();
        // When a phone is already stored, the field is locked and shows only the masked number,
        // because the full stored number is what gets sent.
        if (!TextUtils.isEmpty(infoBean.phone)){
            et_bind_mobile.setEnabled(false);
            et_bind_mobile.setText(infoBean.maskPhone);
            tv_bind_imm.setText("解绑");
            titleBar_title_tv.setText("手机号解绑");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sendcode) {
            clickSendVerifyBtn();
        } else if (id == R.id.tv_bind_imm) {
            bindUserPhone();
        }
    }

    /**
     * Decrements before checking, so a countdown started at 60 first shows "59s". At 0 it stops
     * the runnable, makes the button clickable again and restores its label. A value below zero
     * returns without touching the views, so an extra run changes nothing.
     */
    private void timerCountDown(){
        totalTime--;
        if (totalTime <0){
            return;
        }
        if (totalTime <=0){
            if (handler!=null && runnable !=null){
                handler.removeCallbacks(runnable);
            }
            tv_sendcode.setClickable(true);
            tv_sendcode.setText("发送");
        }else {
            tv_sendcode.setText(totalTime+"s");
        }
    }

    /**
     * 点击发送验证码
     */
    private void clickSendVerifyBtn(){
        String phoneNum = "";
        // In unbind mode the full stored number is sent, not the masked text shown in the field.
        if (TextUtils.isEmpty(infoBean.phone)){
            phoneNum = et_bind_mobile.getText().toString().trim();
        }else {
            phoneNum = infoBean.phone;
        }
        if (TextUtils.isEmpty(phoneNum)){
            ToastUtils.showToast("请输入手机号");
            return;
        }
        //发送验证码
        Map<String, String> params = new HashMap<>();
        params.put("phone",phoneNum);
        NetWorkManager.createService().sendVerifyCode(params).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(null) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null){
                            return;
                        }
                        if (result.isSuccess()){
                            ToastUtils.showToast("验证码发送成功");
                            totalTime = 60;
                            // The first tick shows one second later. The button is made
                            // unclickable so a second send cannot start another countdown on top
                            // of this one.
                            handler.postDelayed(runnable,1000);
                            tv_sendcode.setClickable(false);
                        }else {
                            ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int errCode, String msg) {
                        super.onError(errCode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 绑定用户手机号
     */
    private void bindUserPhone(){
        String phoneNum = "";
        if (TextUtils.isEmpty(infoBean.phone)){
            phoneNum = et_bind_mobile.getText().toString().trim();
        }else {
            phoneNum = infoBean.phone;
        }
        if (TextUtils.isEmpty(phoneNum)){
            ToastUtils.showToast("请输入手机号");
            return;
        }
        String verify = et_bind_verifycode.getText().toString().trim();
        if (TextUtils.isEmpty(verify)){
            ToastUtils.showToast("请输入验证码");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // The user id is turned into a string by concatenation because every value in the map is a
        // String.
        params.put("userId",""+infoBean.id);
        params.put("phone",phoneNum);
        // "0" binds the typed number and "1" unbinds the stored one. It uses the same
        // infoBean.phone test that chose phoneNum.
        params.put("bindType", TextUtils.isEmpty(infoBean.phone)?"0":"1");
        params.put("verifyCode",verify);
        // A final copy of the number so the anonymous subscriber can pass it to bindSuccess.
        final String finalPhoneNum = phoneNum;
        NetWorkManager.createService().userBindPhone(params).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(null) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null){
                            return;
                        }
                        if (result.isSuccess()){
                            bindSuccess(finalPhoneNum);
                        }else {
                            ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int errCode, String msg) {
                        super.onError(errCode, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * In bind mode, stores the new number as both phone and maskPhone. In unbind mode, clears the
     * phone through UserInfoManager. Either way it closes the screen, so the settings screen's
     * onResume re-reads maskPhone.
     */
    private void bindSuccess(String phoneNumber){
        if (TextUtils.isEmpty(infoBean.phone)){
            infoBean.phone = phoneNumber;
            infoBean.maskPhone = phoneNumber;
            UserInfoManager.getInstance().setInfoBean(infoBean);
            ToastUtils.showToast("手机号绑定成功");
        }else {
            UserInfoManager.getInstance().clearUserPhone();
            ToastUtils.showToast("手机号解绑成功");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating this closed screen.
        handler.removeCallbacks(runnable);
    }

}
