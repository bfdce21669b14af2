/*
 * Lets the user change their password, guarded by a picture captcha. A captcha is fetched when the
 * screen sets up its data and again whenever its image is tapped, and each arrival is stored in
 * codeBean and drawn. Submitting checks the four text fields on the device first. It then hands
 * the stored user id, the old and new passwords, the captcha key and the typed code to the
 * presenter, whose success callback shows a toast and closes the screen.
 */
package com.calbelio.f1mobilegame.mine.minesetting.modifypwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity<ModifyPasswordPresenter> implements ModifyPasswordContract.View {

    private EditText et_oldpwd;
    private EditText et_newpwd_1;
    private EditText et_newpwd_2;
    private EditText et_verifycode;
    private ImageView iv_picture_verifycode;
    private TextView tv_submit;
    /**
     * Latest captcha received, whose key must go with the typed code. It stays null until a load
     * succeeds, and each later load replaces it.
     */
    private PictureVerifyCodeBean codeBean;

    @Override
    protected ModifyPasswordPresenter createPresenter() {
        return new ModifyPasswordPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initEventAndData() {
        // Fetches the first captcha up front, so the image can be ready before the user reaches
        // the submit button.
        mPresenter.loadPictureVerifyCode();
    }

    @Override
    protected void initView() {
        et_oldpwd = findViewById(R.id.et_oldpwd);
        et_newpwd_1 = findViewById(R.id.et_newpwd_1);
        et_newpwd_2 = findViewById(R.id.et_newpwd_2);
        et_verifycode = findViewById(R.id.et_verifycode);
        iv_picture_verifycode = findViewById(R.id.iv_picture_verifycode);
        tv_submit = findViewById(R.id.tv_submit);
        iv_picture_verifycode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        titleBar_title_tv.setText("修改密码");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_picture_verifycode:
                // A fresh captcha replaces codeBean when it arrives, so after that the older key
                // is no longer sent.
                mPresenter.loadPictureVerifyCode();
                break;

            case R.id.tv_submit:
                submitModifyPwd();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown. The request is sent only when all
     * four fields are non-empty, both new passwords match and a captcha has arrived. Input is
     * trimmed, so leading or trailing spaces never become part of a password.
     */
    private void submitModifyPwd() {
        String oldPwd = et_oldpwd.getText().toString().trim();
        String newPwd1 = et_newpwd_1.getText().toString().trim();
        String newPwd2 = et_newpwd_2.getText().toString().trim();
        String verifyCode = et_verifycode.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)){
            ToastUtils.showToast("请输入旧密码");
        }else if (TextUtils.isEmpty(newPwd1)){
            ToastUtils.showToast("请输入新密码");
        }else if (TextUtils.isEmpty(newPwd2)){
            ToastUtils.showToast("请再次输入新密码");
        }else if (TextUtils.isEmpty(verifyCode)){
            ToastUtils.showToast("请输入验证码");
        }else if (!TextUtils.equals(newPwd1,newPwd2)){
            // This check sees only two non-empty values, since emptiness is tested first. The
            // values are compared after trimming, so "abc1 " and "abc1" both become "abc1" and
            // match.
            ToastUtils.showToast("两次新密码输入不一致");
        }else if (codeBean == null){
            // The captcha has not arrived yet, or its request failed: a new one is asked for.
            ToastUtils.showToast("请先获取图片验证码");
            mPresenter.loadPictureVerifyCode();
        }else {
            // The user id comes from UserInfoManager's stored info bean, not from input. Only the
            // first new-password field is sent, and the check above has shown it equals the
            // second.
            mPresenter.userModifyPwd(UserInfoManager.getInstance().getInfoBean().id,oldPwd,newPwd1,codeBean.key,verifyCode);
        }
    }

    @Override
    public void loadPictureCodeSuccess(PictureVerifyCodeBean codeBean) {
        // Kept so the next submit sends this captcha's key. The image is built from its data by
        // UiUtils.stringToBitmap.
        this.codeBean = codeBean;
        iv_picture_verifycode.setImageBitmap(UiUtils.stringToBitmap(codeBean.data));
    }

    @Override
    public void userModifyPwdSuccess() {
        ToastUtils.showToast("修改密码成功");
        // Only a server-confirmed change closes the screen. On failure the presenter shows a toast
        // and the typed fields stay.
        finish();
    }
}
