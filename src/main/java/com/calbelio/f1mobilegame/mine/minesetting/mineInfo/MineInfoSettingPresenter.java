/*
 * Sends one profile change to the server, with the current user's id: type 1 as nickname, type 2
 * as gender. On a successful result it hands the same type and value back to the view, which
 * stores them. A failed result or a request error shows the server's message as a toast.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MineInfoSettingPresenter extends RxPresenter<MineInfoContract.View> implements MineInfoContract.Presenter {
    @Override
    public void modifyUserInfo(final int type, final String changeStr) {
        Map<String, String> params = new HashMap<>();
        // Any other type sends only userId, with no field to change.
        if (type ==1 ){
            params.put("nickname", changeStr);
        }
        if (type == 2){
            params.put("gender", changeStr);
        }
        // The id is read from UserInfoManager at call time and sent as a string.
        params.put("userId",""+ UserInfoManager.getInstance().getInfoBean().id);
        NetWorkManager.createService().modifyUserInfo(params).compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult>(mView) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // Without an attached view there is nothing to update, so the result is
                        // dropped.
                        if (mView == null){
                            return;
                        }
                        if (result == null){
                            return;
                        }
                        if (result.isSuccess()){
                            // The original arguments are passed back, not values from the
                            // response, so the view stores exactly what was sent.
                            mView.modifySuccess(type,changeStr);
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
}
