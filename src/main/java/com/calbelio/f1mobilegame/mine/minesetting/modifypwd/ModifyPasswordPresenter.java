/*
 * Sends the two requests behind the password screen: one fetches a picture captcha and the other
 * submits the change. Each is composed with RxJavaUtlis.setThread() and consumed by an
 * HttpResultSubscriber built with the view. A reply whose isSuccess() is true goes to the matching
 * View callback. For any other reply, and on onError, the message is shown as a toast instead.
 * Replies that arrive with no view or no result are dropped.
 */
package com.calbelio.f1mobilegame.mine.minesetting.modifypwd;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */

public class ModifyPasswordPresenter extends RxPresenter<ModifyPasswordContract.View> implements ModifyPasswordContract.Presenter {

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
                        // Nothing happens when the view is gone or no result came back.
                        if (mView != null && result != null) {
                            if (result.isSuccess()){
                                mView.loadPictureCodeSuccess(result.getResult());
                            }else {
                                // An unsuccessful reply still arrives through onSuccess. Its
                                // message is shown and no View callback runs, so the activity's
                                // codeBean keeps its previous value.
                                ToastUtils.showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The inherited error handling runs first, then the message is shown as
                        // well.
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    @Override
    public void userModifyPwd(int userId, String password, String newPassword, String verifyCodeKey, String verifyCode) {
        // Every value travels as a string, so the int id is turned into text by concatenation; for
        // example, 42 becomes "42".
        Map<String,String > params = new HashMap<>();
        params.put("userId",""+userId);
        params.put("password",password);
        params.put("newPassword",newPassword);
        params.put("verifyCodeKey",verifyCodeKey);
        params.put("verifyCode",verifyCode);
        NetWorkManager.createService().userModifyPassword(params)
                .compose(RxJavaUtlis.<HttpResult>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (mView != null && result != null) {
                            if (result.isSuccess()){
                                // This is the only place the screen learns the change went
                                // through, and it then closes.
                                mView.userModifyPwdSuccess();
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
}
