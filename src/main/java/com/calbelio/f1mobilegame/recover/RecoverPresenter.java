/*
 * Fetches one page of articles. page and rows go out as string parameters, and the request runs
 * through the shared thread transformer. The reply reaches the view, along with the page number
 * that was asked for, only when it is marked successful. A reply marked unsuccessful, or a failed
 * request, shows its message as a toast instead.
 */
package com.calbelio.f1mobilegame.recover;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RecoverPresenter extends RxPresenter<RecoverContract.View> implements RecoverContract.Presenter {
    @Override
    public void loadInfomationList(final int page ,int rows) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("rows", "" + rows);
        NetWorkManager.createService().loadArticleList(params)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<InfomationListBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<InfomationListBean> result) {
                        // With no view attached or no reply body, the reply is dropped without a
                        // toast.
                        if (mView != null && result != null) {
                            if (result.isSuccess()) mView.loadInfomationListSuccess(result.getResult() , page);
                            else ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.showToast(message);
                    }
                });
    }
}
