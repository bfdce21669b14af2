/*
 * Fetches the home data through the network service on the threads set by RxJavaUtlis.setThread
 * and forwards the result to the attached view. The subscription is registered with addSubscribe
 * from RxPresenter. A response that fails reports its message in a toast instead of updating the
 * view.
 */
package com.calbelio.f1mobilegame.home;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

public class HomePresenter extends RxPresenter<HomeContract.View> implements HomeContract.Presenter {
    @Override
    public void loadHomeData() {

        NetWorkManager.createService().loadHomeData()
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<HomeGameBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<HomeGameBean> response) {
                        // The view may have been detached before the request finishes; in that
                        // case, or when no response was returned, the result is dropped.
                        if (mView == null || response == null) return;

                        if (response.isSuccess()) {
                            HomeGameBean homeGameBean = response.getResult();
                            mView.loadHomeDataSuccess(homeGameBean);
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }


                    // Runs the base subscriber's error handling first, then shows the error
                    // message as a toast.
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                });

    }


}
