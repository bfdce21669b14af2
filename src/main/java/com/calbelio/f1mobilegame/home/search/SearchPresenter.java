/*
 * Turns the search screen's requests into network calls. Each method builds a string parameter
 * map, runs the service call through RxJavaUtlis.setThread and registers its Disposable with
 * addSubscribe. Successful responses are unwrapped and handed to the view, while an unsuccessful
 * response or a request error is shown as a toast. Results reach the view only while mView is
 * non-null.
 */
package com.calbelio.f1mobilegame.home.search;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultList;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter extends RxPresenter<SearchContract.View> implements SearchContract.Presenter {
    @Override
    public void loadSearchGame(String keyWord, int currentPage) {
        Map<String, String> params = new HashMap<>();
        params.put("key", keyWord);
        params.put("page", currentPage + "");
        // Search pages always hold ten rows; the page number comes from the activity's counter.
        params.put("rows", "10");

        NetWorkManager.createService().loadSearchGames(params).compose(RxJavaUtlis.setThread()).subscribe(new HttpResultSubscriber<HttpResultList<List<CalbelioGameBean>>>(mView) {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(HttpResultList<List<CalbelioGameBean>> listHttpResultList) {
                if (mView != null && listHttpResultList != null) {
                    if (listHttpResultList.isSuccess()) {
                        // Search results are read through data.getResult(), unlike the recommend
                        // response below, which uses getResult() and then its data field.
                        List<CalbelioGameBean> calbelioGameBeans = listHttpResultList.data.getResult();
                        mView.loadSearchGameSuccess(calbelioGameBeans);
                    } else {
                        ToastUtils.showToast(listHttpResultList.message);
                    }
                }
            }

            @Override
            protected void onError(int code, String msg) {
                // Runs the base subscriber's error handling first, then shows the message as a
                // toast.
                super.onError(code, msg);
                ToastUtils.showToast(msg);
            }
        });

    }

    @Override
    public void loadHomeRecommendGames(int page, int rows) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("page", page + "");
        mapParams.put("rows", rows + "");
        NetWorkManager.createService().loadRecommendGames(mapParams).compose(RxJavaUtlis.setThread()).subscribe(new HttpResultSubscriber<HttpResult<HomeCategoryBean>>(mView) {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscribe(d);
            }

            @Override
            public void onSuccess(HttpResult<HomeCategoryBean> homeCategoryBeanHttpResult) {
                if (mView != null && homeCategoryBeanHttpResult != null) {
                    if (homeCategoryBeanHttpResult.isSuccess()) {
                        HomeCategoryBean homeCategoryBean = homeCategoryBeanHttpResult.getResult();
                        // A successful response with no body is dropped without any message, so
                        // the view callback is never reached.
                        if (homeCategoryBean != null) {
                            mView.loadRecommendGameSuccess(homeCategoryBean.data);
                        }
                    } else ToastUtils.showToast(homeCategoryBeanHttpResult.getMsg());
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
