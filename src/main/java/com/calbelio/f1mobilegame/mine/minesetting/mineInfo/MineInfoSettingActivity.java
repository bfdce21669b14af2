/*
 * Shows and edits the user's profile: nickname, gender, real-name status and bound phone, all read
 * from UserInfoManager. Nickname edits, confirmed with done or enter, and gender picks from
 * MineInfoChangeGenderDialog go through MineInfoSettingPresenter. The presenter calls
 * modifySuccess once the server accepts the change. The other rows open the certification,
 * password and phone-binding screens. onResume re-reads certification and phone, so changes made
 * on those screens show when the user returns.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.modifypwd.ModifyPasswordActivity;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.RealCertityActivity;

public class MineInfoSettingActivity extends BaseActivity<MineInfoSettingPresenter> implements MineInfoContract.View{

    private EditText et_user_nickname;
    private TextView tv_change_gender;
    private TextView tv_real_certify;
    private TextView tv_user_phone;
    @Override
    protected int bindLayout() {
        return R.layout.activity_mineinfo_setting;
    }

    @Override
    protected void bindSubView() {
    }

    @Override
    protected void initView() {
        et_user_nickname = (EditText) findViewById(R.id.et_user_nickname);
        tv_change_gender = (TextView) findViewById(R.id.tv_change_gender);
        tv_real_certify = (TextView) findViewById(R.id.tv_real_certify);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        UserInfoBean infoBean = UserInfoManager.getInstance().getInfoBean();
        if (!TextUtils.isEmpty(infoBean.nickName)){
            et_user_nickname.setText(infoBean.nickName);
        }
        // An empty masked phone is shown as not bound.
        tv_user_phone.setText(TextUtils.isEmpty(infoBean.maskPhone)?"未绑定":infoBean.maskPhone);
        et_user_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key and IME_ACTION_DONE the soft keyboard's done
                // action. Returning false in every case leaves the event unconsumed.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE){
                    String nichenng = v.getText().toString().trim();
                    if (TextUtils.isEmpty(nichenng)){
                        ToastUtils.showToast("昵称不能为空");
                        return false;
                    }
                    // Type 1 sends the trimmed nickname; the stored bean changes only later, in
                    // modifySuccess.
                    mPresenter.modifyUserInfo(1,nichenng);
                }
                return false;
            }
        });

        tv_change_gender.setOnClickListener(this);
        tv_real_certify.setOnClickListener(this);
        findViewById(R.id.fl_modify_pwd).setOnClickListener(this);
        findViewById(R.id.fl_user_phone).setOnClickListener(this);

        // Sets the gender label from the stored bean at startup. After that it is refreshed only
        // when a gender change succeeds.
        updateGenderStr();
        titleBar_title_tv.setText("个人信息");
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_change_gender) {
            showSelectGenderDialog();
        } else if (id == R.id.tv_real_certify) {
            go2RealCertityActivity();
        } else if (id == R.id.fl_modify_pwd) {
            go2ModifyPwdActivity();
        } else if (id == R.id.fl_user_phone) {
            go2BindPhoneActivity();
        }
    }

    @Override
    protected MineInfoSettingPresenter createPresenter() {
        return new MineInfoSettingPresenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        UserInfoBean bean = UserInfoManager.getInstance().getInfoBean();
        // A non-empty realName counts as certified. This runs on each return, so a finished
        // certification shows without restarting the screen.
        if (!TextUtils.isEmpty(bean.realName)){
            tv_real_certify.setText("已认证");
        }else {
            tv_real_certify.setText("未认证");
        }
        tv_user_phone.setText(TextUtils.isEmpty(bean.maskPhone)?"未绑定":bean.maskPhone);
    }

    @Override
    public void modifySuccess(int type, String changeStr) {
        // A new bean carrying only the changed field is passed to setInfoBean, not the bean read
        // at startup.
        UserInfoBean bean = new UserInfoBean();
        if (type == 1){ //昵称修改
            bean.nickName = changeStr;
            UserInfoManager.getInstance().setInfoBean(bean);
        }else if (type ==2){
            // changeStr comes from the dialog's int, for example "2" for woman, so it parses back
            // to 2.
            bean.gender = Integer.valueOf(changeStr);
            UserInfoManager.getInstance().setInfoBean(bean);
            // Called after setInfoBean because updateGenderStr reads the gender from
            // UserInfoManager, not from this bean.
            updateGenderStr();
        }
    }

    /**
     * 选择性别对话框
     */
    private void showSelectGenderDialog(){
        MineInfoChangeGenderDialog dialog = new MineInfoChangeGenderDialog();
        dialog.show(getSupportFragmentManager(),"MineInfoChangeGenderDialog");
        // A pick sends type 2 with the gender code as a string; the label updates only after the
        // server accepts it.
        dialog.setListener(new MineInfoChangeGenderDialog.ChangeGenderDialigListener() {
            @Override
            public void selectGender(int gender) {
                mPresenter.modifyUserInfo(2,""+gender);
            }
        });
    }

    // 根据当前信息更新性别显示
    private void updateGenderStr(){
        UserInfoBean infoBean = UserInfoManager.getInstance().getInfoBean();
        // A null or 0 gender shows as not set. A value other than 1 or 2 leaves the label as it
        // was.
        if (infoBean.gender!=null && infoBean.gender!=0){
            if (infoBean.gender ==1){
                tv_change_gender.setText("男");
            }else if (infoBean.gender ==2){
                tv_change_gender.setText("女");
            }
        }else {
            tv_change_gender.setText("未设置");
        }
    }
    /**
     * 实名认证
     */

    private void go2RealCertityActivity(){
        startActivity(new Intent(this, RealCertityActivity.class));
    }

    private void go2ModifyPwdActivity(){
        startActivity(new Intent(this, ModifyPasswordActivity.class));
    }

    private void go2BindPhoneActivity(){
        startActivity(new Intent(this, MineInfoBindPhoneActivity.class));
    }
}
