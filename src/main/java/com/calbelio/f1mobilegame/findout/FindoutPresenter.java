/*
 * Runs the discovery screen's three network requests and passes their results to the view. Each
 * request is run through RxJavaUtlis.setThread() and subscribed with an HttpResultSubscriber; its
 * Disposable goes to addSubscribe, a successful reply reaches one view callback, and a refused
 * reply or an error shows a toast instead. Both game requests report through
 * loadHomeCategoryDataSuccess, with the recommended request using category id -1.
 */
package com.calbelio.f1mobilegame.findout;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;
import com.calbelio.f1mobilegame.home.HomeGameBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class FindoutPresenter extends RxPresenter<FindoutContract.View> implements FindoutContract.Presenter {

    @Override
    public void loadHomeCategoryBean(int categoryId, int pageNo, int pageSize) {
        // Every value is sent as a string; "rows" carries the page size and "page" the page
        // number, which starts at 1.
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId + "");
        params.put("page", pageNo + "");
        params.put("rows", pageSize + "");
        NetWorkManager.createService().loadCategoryGames(params)
                .compose(RxJavaUtlis.<HttpResult<HomeCategoryBean>>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<HomeCategoryBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the request's Disposable to the base presenter through
                        // addSubscribe.
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<HomeCategoryBean> result) {
                        // The view may be gone by the time the reply arrives; then the result is
                        // dropped.
                        if (mView == null || result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            HomeCategoryBean categoryBean = result.getResult();
                            if (categoryBean != null) {
                                // The categoryId and pageNo the request was made with go back with
                                // the data, so the fragment files the page under the category it
                                // was for even if another is shown by then.
                                mView.loadHomeCategoryDataSuccess(categoryBean, categoryId, pageNo);
                            }
                        } else {
                            // A reply the server marks as failed shows its message and calls no
                            // view method.
                            ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // The base handling runs before the toast with the error text.
                        super.onError(code, errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                });
    }

    @Override
    public void loadHomeRecommendGames(int pageNo, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // No category id is sent; the recommended list has its own endpoint.
        params.put("page", pageNo + "");
        params.put("rows", pageSize + "");
        NetWorkManager.createService().loadRecommendGames(params)
                .compose(RxJavaUtlis.<HttpResult<HomeCategoryBean>>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<HomeCategoryBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<HomeCategoryBean> result) {
                        if (mView == null || result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            HomeCategoryBean categoryBean = result.getResult();
                            if (categoryBean != null) {
                                // -1 matches the id the fragment gives its recommended entry.
                                mView.loadHomeCategoryDataSuccess(categoryBean, -1, pageNo);
                            }
                        } else {
                            ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        super.onError(code, errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                });
    }

    @Override
    public void loadHomeData() {
        NetWorkManager.createService().loadHomeData()
                .compose(RxJavaUtlis.<HttpResult<HomeGameBean>>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<HomeGameBean>>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(HttpResult<HomeGameBean> result) {
                        if (mView == null || result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            HomeGameBean gameBean = result.getResult();
                            // The view builds its category list and page cache from this reply.
                            mView.loadHomeDataSuccess(gameBean);
                        } else {
                            ToastUtils.showToast(result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        super.onError(code, errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }
                });
    }
}
