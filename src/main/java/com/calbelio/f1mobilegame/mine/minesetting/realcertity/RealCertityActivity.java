/*
 * Shows real-name verification, made up of the user's real name and ID number plus a picture
 * captcha. If the stored user info already has a real name, the screen is read-only: both fields
 * are filled from it and disabled, submit and the captcha row are hidden, and no captcha is
 * fetched. Otherwise a captcha loads at start and whenever its image is tapped. A logged-in user's
 * submit then sends the trimmed name, ID number, captcha key and typed code to the presenter. On
 * success, the name and ID are stored in UserInfoManager and the screen closes.
 */
package com.calbelio.f1mobilegame.mine.minesetting.realcertity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

/**
 * 实名认证
 */

public class RealCertityActivity extends BaseActivity<RealCertityPresenter> implements RealCertityContract.View {

    private ImageView iv_picture_verifycode;
    private EditText et_realname;
    private EditText et_idcard;
    private LinearLayout ll_verifycode;
    private EditText et_verifycode;
    private TextView tv_submit;
    /**
     * Latest captcha received; it stays null until a load succeeds.
     */
    private PictureVerifyCodeBean codeBean;

    @Override
    protected RealCertityPresenter createPresenter() {
        return new RealCertityPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_real_certity;
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initEventAndData() {
        // A captcha is only useful while verification can still be submitted, so an already
        // verified user triggers no request.
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getInfoBean().realName)) {
            mPresenter.loadPictureVerifyCode();
        }
    }

    @Override
    protected void initView() {
        titleBar_title_tv.setText("实名认证");
        iv_picture_verifycode = findViewById(R.id.iv_picture_verifycode);
        et_realname = findViewById(R.id.et_realname);
        et_idcard = findViewById(R.id.et_idcard);
        ll_verifycode = findViewById(R.id.ll_verifycode);
        et_verifycode = findViewById(R.id.et_verifycode);
        tv_submit = findViewById(R.id.tv_submit);
        iv_picture_verifycode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        UserInfoBean infoBean = UserInfoManager.getInstance().getInfoBean();
        // The same realName test as in initEventAndData picks the read-only mode. An empty or null
        // name leaves the form editable.
        if (!TextUtils.isEmpty(infoBean.realName)) {
            // With submit and the captcha row hidden and both fields disabled, the shown data
            // cannot be sent again from this screen.
            tv_submit.setVisibility(View.GONE);
            ll_verifycode.setVisibility(View.GONE);
            et_idcard.setEnabled(false);
            et_realname.setEnabled(false);
            et_realname.setText(infoBean.realName);
            et_idcard.setText(infoBean.idCard);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_picture_verifycode:
                mPresenter.loadPictureVerifyCode();
                break;

            case R.id.tv_submit:
                submitRealNameInfo();
                break;

        }
    }

    @Override
    public void loadPictureCodeSuccess(PictureVerifyCodeBean codeBean) {
        this.codeBean = codeBean;
        // Kept so the next submit sends this captcha's key. Its data is drawn through
        // UiUtils.stringToBitmap.
        iv_picture_verifycode.setImageBitmap(UiUtils.stringToBitmap(codeBean.data));
    }

    @Override
    public void realnameCertitySuccess(String realName, String idCard) {
        // Only the verified name and ID number are set: setInfoBean merges the non-empty fields of
        // this bean, so the rest of the stored user stays.
        UserInfoBean bean = new UserInfoBean();
        // These are the values the presenter sent, handed back unchanged, not values read from the
        // reply.
        bean.realName = realName;
        bean.idCard = idCard;
        UserInfoManager.getInstance().setInfoBean(bean);
        finish();
    }

    private void submitRealNameInfo() {
        // Login is checked before any field is read, so a logged-out user gets only the toast
        // below.
        if (UserInfoManager.getInstance().isLogin()) {
            String realName = et_realname.getText().toString().trim();
            String idCard = et_idcard.getText().toString().trim();
            String verifyCode = et_verifycode.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.showToast("请输入真实姓名");
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.showToast("请输入身份证号");
            } else if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast("请输入验证码");
            } else if (codeBean == null) {
                // The captcha has not arrived yet, or its request failed: a new one is asked for.
                ToastUtils.showToast("请先获取图片验证码");
                mPresenter.loadPictureVerifyCode();
            } else {
                // The user id comes from the stored info bean. The presenter sends the form's ID
                // number under the idNumber parameter.
                mPresenter.realnameCertity(UserInfoManager.getInstance().getInfoBean().id, realName, idCard, codeBean.key, verifyCode);
            }
        } else {
            ToastUtils.showToast("未登录，请登录后重试");
        }
    }


}
