/*
 * Loads one page of bills for a user and reports it to the view. loadBillInfo builds the same
 * request fields for both tabs, userId, page and row, then calls loadBillDetails for 消费 or
 * loadUserIncomeList for 充值. Both subscriptions handle the reply alike: success passes the result
 * with the original page and isCost to loadBillInfoSuccess, a failed reply toasts its message, and
 * an error runs the base handling and then toasts the text. The returned page and flag let
 * BillActivity drop replies for the tab no longer shown.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.RxPresenter;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单 Presenter
 */
public class BillPresenter extends RxPresenter<BillContract.View> implements BillContract.Presenter {

    @Override
    public void loadBillInfo(int userId, int page, boolean isCost) {
        Map map = new HashMap();
        map.put("userId", userId+"");
        map.put("page", page+"");
        // Page size is fixed at ten here; the view never sends it.
        map.put("row", "10");
        // The flag only picks the endpoint; the request fields are identical for both tabs.
        if (isCost){
            NetWorkManager.createService().loadBillDetails(map)
            .compose(RxJavaUtlis.setThread())
            .subscribe(new HttpResultSubscriber<HttpResult<BillDetailsBean>>(mView) {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is handed to RxPresenter's addSubscribe as soon as it
                    // starts.
                    addSubscribe(d);
                }

                @Override
                public void onSuccess(HttpResult<BillDetailsBean> result) {
                    // A null view or a null result ends the reply with no callback and no toast.
                    if (mView == null || result == null){return;}
                    if (result.isSuccess()){
                        BillDetailsBean bean = result.getResult();
                        // page and isCost are this method's own arguments, captured by the
                        // callback, not values read from the reply.
                        mView.loadBillInfoSuccess(bean, page, isCost);
                    }else{
                        ToastUtils.showToast(result.getMsg());
                    }
                }

                @Override
                protected void onError(int code, String error) {
                    // The base error handling runs before the error text is toasted.
                    super.onError(code, error);
                    ToastUtils.showToast(error);
                }
            });
        }else {
            // The 充值 endpoint, with the same fields and the same reply handling as the branch
            // above.
            NetWorkManager.createService().loadUserIncomeList(map)
            .compose(RxJavaUtlis.setThread())
            .subscribe(new HttpResultSubscriber<HttpResult<BillDetailsBean>>(mView) {
                @Override
                public void onSubscribe(Disposable d) {
                    addSubscribe(d);
                }

                @Override
                public void onSuccess(HttpResult<BillDetailsBean> result) {
                    if (mView == null || result == null){return;}
                    if (result.isSuccess()){
                        BillDetailsBean bean = result.getResult();
                        // isCost is false here, since this branch runs only when the flag is
                        // false.
                        mView.loadBillInfoSuccess(bean, page, isCost);
                    }else{
                        ToastUtils.showToast(result.getMsg());
                    }
                }

                @Override
                protected void onError(int code, String error) {
                    super.onError(code, error);
                    ToastUtils.showToast(error);
                }
            });
        }
    }
}
