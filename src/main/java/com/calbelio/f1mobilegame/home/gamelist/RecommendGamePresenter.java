/*
 * Turns page requests from the game-list screen into network calls and hands successful replies
 * back to the attached view. Both loaders build a string map of paging parameters and compose the
 * call with RxJavaUtlis.setThread(). Each passes its Disposable to addSubscribe, so whatever
 * RxPresenter does with its subscriptions also covers these requests. A category load echoes its
 * category id to the view, while the recommended list reports -1. Replies the server marks as
 * failed and transport errors both end in a toast.
 */
package com.calbelio.f1mobilegame.home.gamelist;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RecommendGamePresenter extends RxPresenter<RecommendGameContract.View> implements RecommendGameContract.Presenter{
    @Override
    public void loadHomeCategoryBean(int categoryId, int currentPage, int rows) {
        // Every value is sent as a string: categoryId 5, page 2 and rows 10 become "5", "2" and
        // "10".
        Map<String,String> map = new HashMap<>();
        map.put("categoryId",categoryId+"");
        map.put("page",currentPage+"");
        map.put("rows",rows+"");
        NetWorkManager.createService().loadCategoryGames(map)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<HomeCategoryBean>>(mView) {
                    @Override
                    public void onSuccess(HttpResult<HomeCategoryBean> result) {
                        // Nothing reaches the view when mView or the reply is null, and a
                        // successful reply whose result is null is dropped without a toast.
                        if(mView!=null&&result!=null){
                            if(result.isSuccess()){
                                HomeCategoryBean categoryBean = result.getResult();
                                if(categoryBean!=null){
                                    // categoryId and currentPage are this request's own arguments,
                                    // so the view can tell which tab and page a reply belongs to
                                    // even when requests overlap.
                                    mView.loadHomeCategoryDataSuccess(categoryBean,categoryId,currentPage);
                                }
                            }else{
                                ToastUtils.showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is not stored here; it goes to addSubscribe together with
                        // the presenter's other subscriptions.
                        addSubscribe(d);
                    }
                });
    }

    @Override
    public void loadHomeRecommendGames(int currentPage, int rows) {
        Map<String,String> map = new HashMap<>();
        map.put("page",currentPage+"");
        map.put("rows",rows+"");
        NetWorkManager.createService().loadRecommendGames(map)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<HomeCategoryBean>>(mView) {
                    @Override
                    public void onSuccess(HttpResult<HomeCategoryBean> result) {
                        if(mView!=null&&result!=null){
                            if(result.isSuccess()){
                                HomeCategoryBean categoryBean = result.getResult();
                                if(categoryBean!=null){
                                    // -1 marks the recommended list. The fragment compares it with
                                    // its own categoryId, and loadGameList uses -1 for that tab
                                    // too.
                                    mView.loadHomeCategoryDataSuccess(categoryBean,-1,currentPage);
                                }
                            }else{
                                ToastUtils.showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }
                });
    }
}
