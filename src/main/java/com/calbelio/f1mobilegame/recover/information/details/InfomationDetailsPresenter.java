/*
 * Fetches one article by id through the shared network service and thread transformer, and passes
 * the result to the view only when the reply is marked successful. A reply marked unsuccessful, or
 * a failed request, shows its message as a toast and leaves the screen as it was, so on a first
 * load the game button stays inactive.
 */
package com.calbelio.f1mobilegame.recover.information.details;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;

import io.reactivex.disposables.Disposable;

public class InfomationDetailsPresenter extends RxPresenter<InfomationDetailsContract.View> implements
        InfomationDetailsContract.Presenter{
    @Override
    public void loadArticleDetails(String articleId) {
        NetWorkManager.createService().loadArticleDetails("" + articleId)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<InfomationListBean.ListBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<InfomationListBean.ListBean> result) {
                        // With no view attached or no reply body, the reply is dropped without a
                        // toast.
                        if (mView != null && result != null) {
                            if (result.isSuccess()) mView.loadArticleDetailSuccess(result.getResult());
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
