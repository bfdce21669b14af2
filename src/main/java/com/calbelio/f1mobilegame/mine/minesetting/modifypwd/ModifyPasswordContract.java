/*
 * Pairs the password screen with its presenter: the presenter makes the captcha and change
 * requests and reports each success back through View.
 */
package com.calbelio.f1mobilegame.mine.minesetting.modifypwd;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;

/**
 * 修改密码
 */

public interface ModifyPasswordContract {

    interface View extends BaseView {

        void loadPictureCodeSuccess(PictureVerifyCodeBean codeBean);

        void userModifyPwdSuccess();
    }

    interface Presenter extends BasePresenter<View> {

        void loadPictureVerifyCode();

        /**
         * password is the current one and newPassword the replacement. verifyCodeKey is the key of
         * the captcha whose code was typed.
         */
        void userModifyPwd(int userId,String password,String newPassword,String verifyCodeKey,String verifyCode);
    }
}
