/*
 * Fetches a user's small accounts over the network and hands them to the view.
 * loadUserSmallAccount sends the user id as the text field userId and applies
 * RxJavaUtlis.setThread to the call. A successful reply passes data.list to
 * loadUserSmallAccountSuccess. A failed reply or a request error shows its message as a toast
 * instead.
 */
package com.calbelio.f1mobilegame.mine.minesetting.smallaccount;

import com.calbelio.f1mobilegame.base.HttpResultList;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小号Presenter
 */
public class SmallAccountPresenter extends RxPresenter<SmallAccountContract.View> implements SmallAccountContract.Presenter {

    @Override
    public void loadUserSmallAccount(int id) {
        // Every request value is sent as a string, so the id is turned into text; for example, 42
        // becomes "42".
        Map map = new HashMap();
        map.put("userId", id+"");
        NetWorkManager.createService().loadUserSmallAccount(map)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResultList<List<SmallAccountBean>>>(mView) {
                    @Override
                    public void onSuccess(HttpResultList<List<SmallAccountBean>> result) {
                        // A null view or a null result ends the reply with no callback and no
                        // toast.
                        if (mView == null || result == null){return;}
                        if (result.isSuccess()){
                            // The accounts sit under data.list.
                            List<SmallAccountBean> list = result.data.list;
                            mView.loadUserSmallAccountSuccess(list);
                        }else{
                            ToastUtils.showToast(result.message);
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // The base error handling runs first, then the error text is shown as a
                        // toast.
                        super.onError(code, error);
                        ToastUtils.showToast(error);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to RxPresenter's addSubscribe as soon as it
                        // starts.
                        addSubscribe(d);
                    }
                });
    }
}
