/*
 * Backs the real-name screen with two requests: a captcha fetch and the verification itself. Both
 * are composed with RxJavaUtlis.setThread() and handled by an HttpResultSubscriber built with the
 * view. A successful reply reaches the View, while an unsuccessful reply or an error shows its
 * message as a toast. Replies with no view or no result are ignored. On success, verification
 * passes the submitted name and ID number back to the view.
 */
package com.calbelio.f1mobilegame.mine.minesetting.realcertity;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */

public class RealCertityPresenter extends RxPresenter<RealCertityContract.View> implements RealCertityContract.Presenter {

    @Override
    public void loadPictureVerifyCode() {
        NetWorkManager.createService().loadPictureVerifyCode()
                .compose(RxJavaUtlis.<HttpResult<PictureVerifyCodeBean>>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<PictureVerifyCodeBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<PictureVerifyCodeBean> result) {
                        if (mView != null && result != null) {
                            if (result.isSuccess()){
                                mView.loadPictureCodeSuccess(result.getResult());
                            }else {
                                ToastUtils.showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    @Override
    public void realnameCertity(int userId, final String realName, final String idNumber, String verifyCodeKey, String verifyCode) {
        Map<String,String> params = new HashMap<>();
        // Every value is sent as a string; for example, an id of 7 goes as "7". The captcha
        // entries use the lower-case names verifycodekey and verifycode.
        params.put("userId",""+userId);
        params.put("realName",realName);
        params.put("idNumber",idNumber);
        params.put("verifycodekey",verifyCodeKey);
        params.put("verifycode",verifyCode);
        NetWorkManager.createService().realNameCertity(params)
                .compose(RxJavaUtlis.<HttpResult>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (mView != null && result != null) {
                            if (result.isSuccess()){
                                // The values passed on are this call's own arguments, not data
                                // taken from result.
                                mView.realnameCertitySuccess(realName,idNumber);
                            }else {
                                ToastUtils.showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The inherited error handling runs before the toast.
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }
}
