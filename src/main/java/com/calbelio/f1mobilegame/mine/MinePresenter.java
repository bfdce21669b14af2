/*
 * Sends the profile and download-address requests and passes each reply to the attached view. Both
 * methods put the query values into a map of strings, call the service, and subscribe with an
 * HttpResultSubscriber whose Disposable goes to addSubscribe. A reply whose isSuccess() is true
 * reaches the view. An unsuccessful reply shows its message as a toast, and an error shows its
 * text as a toast after the base handling.
 */
package com.calbelio.f1mobilegame.mine;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDownloadBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MinePresenter extends RxPresenter<MineContract.View> implements MineContract.Presenter {
    @Override
    public void loadUserInfo(String userId) {
        Map<String,String>map = new HashMap<>();
        map.put("userId",userId);
        NetWorkManager.createService().loadUserInfo(map).compose(RxJavaUtlis.<HttpResult<MineInfoBean>>setThread()).
                subscribe(new HttpResultSubscriber<HttpResult<MineInfoBean>>(mView) {
                    @Override
                    public void onSuccess(HttpResult<MineInfoBean> mineInfoBeanHttpResult) {
                        // The view may have detached while the request ran; in that case, or with
                        // no reply object, the result is dropped.
                        if(mView==null || mineInfoBeanHttpResult==null) return;
                        if(mineInfoBeanHttpResult.isSuccess()){
                            MineInfoBean result = mineInfoBeanHttpResult.getResult();
                            // A successful reply may still carry a null result;
                            // loadUserInfoSuccess returns early in that case.
                            mView.loadUserInfoSuccess(result);
                        }else {
                            ToastUtils.showToast(mineInfoBeanHttpResult.getMsg());
                        }
                    }

                    // The Disposable is kept, so leaving the screen cancels the request.
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    protected void onError(int code, String str) {
                        // Base error handling runs first, then the error text is shown as a toast.
                        super.onError(code, str);
                        ToastUtils.showToast(str);
                    }
                });
    }

    @Override
    public void loadGameDownloadUrl(int gameId,int type,int userId) {
        // All values are sent as text: for example, gameId 12, type 3 and userId 7 become "12",
        // "3" and "7".
        Map<String,String>map = new HashMap<>();
        map.put("userId",userId+"");
        map.put("id",gameId+"");
        map.put("type",type+"");
        NetWorkManager.createService().getGameDownloadAddress(map).
                compose(RxJavaUtlis.<HttpResult<GameDownloadBean>>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<GameDownloadBean>>(mView) {
                    @Override
                    public void onSuccess(HttpResult<GameDownloadBean> gameDownloadBeanHttpResult) {
                        if(mView==null || gameDownloadBeanHttpResult==null) return;
                        if(gameDownloadBeanHttpResult.isSuccess()){
                            GameDownloadBean result = gameDownloadBeanHttpResult.getResult();
                            // type is passed back so the view can tell which platform the address
                            // is for; MineFragment only acts on 3.
                            mView.loadDownloadUrlSuccess(type,result.url);
                        }else {
                            ToastUtils.showToast(gameDownloadBeanHttpResult.getMsg());
                        }
                    }

                    // Tracked the same way as the profile request in loadUserInfo.
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    protected void onError(int code, String str) {
                        super.onError(code, str);
                        ToastUtils.showToast(str);
                    }
                });
    }
}
