/*
 * Loads game details and download addresses over the network and hands successful results to the
 * view. Each request goes through the shared thread transformer and registers its disposable with
 * the base presenter. A response is dropped when the view or the result is null, and a response
 * marked unsuccessful only shows its message as a toast.
 */
package com.calbelio.f1mobilegame.gamedetails;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class GameDetailsPresenter extends RxPresenter<GameDetailsContract.View>  implements GameDetailsContract.Presenter{

    @Override
    public void loadGameDetails(int gameId) {
        // The game id is sent as a string, and results reach the view only through
        // loadGameDetailSuccess.
        NetWorkManager.createService().loadGameDetails(gameId+"")
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<GameDetailsBean>>(mView) {
                    @Override
                    public void onSuccess(HttpResult<GameDetailsBean> gameDetailsBeanHttpResult) {
                        if(mView==null||gameDetailsBeanHttpResult==null) {
                            return;
                        }
                        // A failed details response only toasts, so the activity keeps detailsBean
                        // null and its download button ignores taps.
                        if (gameDetailsBeanHttpResult.isSuccess()) {//成功
                            GameDetailsBean result = gameDetailsBeanHttpResult.getResult();
                            mView.loadGameDetailSuccess(result);
                        } else {
                            ToastUtils.showToast(gameDetailsBeanHttpResult.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int status, String msg) {
                        super.onError(status, msg);
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the request with the base presenter's subscriptions.
                        addSubscribe(d);
                    }
                });

    }

    @Override
    public void loadGameDownloadUrl(int id, final int type, int userId) {
        // All three values are sent as strings under the keys userId, id and type.
        Map<String,String> map=new HashMap<>();
        map.put("userId",userId+"");
        map.put("id",id+"");
        map.put("type",type+"");

        NetWorkManager.createService().getGameDownloadAddress(map)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<GameDownloadBean>>(mView) {
                    @Override
                    public void onSuccess(HttpResult<GameDownloadBean> gameDownloadBeanHttpResult) {
                        if(mView==null||gameDownloadBeanHttpResult==null) {
                            return;
                        }
                        if (gameDownloadBeanHttpResult.isSuccess()) {//成功
                            GameDownloadBean result = gameDownloadBeanHttpResult.getResult();
                            mView.loadDownloadUrlSuccess(type,result.url);
                        } else {
                            ToastUtils.showToast(gameDownloadBeanHttpResult.getMsg());
                            // The activity showed a loading dialog before this request, and no
                            // download update will come to close it, so it is closed here.
                            mView.closeLoading();
                        }
                    }

                    @Override
                    protected void onError(int status, String msg) {
                        super.onError(status, msg);
                        // After the base error handling, the message is shown as a toast.
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }
                });
    }
}
