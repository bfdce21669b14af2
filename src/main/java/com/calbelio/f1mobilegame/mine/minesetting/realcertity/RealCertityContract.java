/*
 * Pairs the real-name screen with its presenter: the presenter loads captchas and submits
 * verification, reporting each success through View.
 */
package com.calbelio.f1mobilegame.mine.minesetting.realcertity;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

/**
 * 实名认证
 */

public interface RealCertityContract {
    interface View extends BaseView {

        void loadPictureCodeSuccess(PictureVerifyCodeBean codeBean);

        /**
         * Receives the submitted name and ID number, so they can be stored without another
         * request.
         */
        void realnameCertitySuccess(String realName,String idCard);
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * 获取图片验证码
         */
        void loadPictureVerifyCode();

        void realnameCertity(int userId, String realName, String idNumber, String verifyCodeKey, String verifyCode);
    }
}
