/*
 * Base RxJava observer for network calls: on completion, on each value and on error it closes the
 * view's loading dialog, and it hands each value to onSuccess. Errors are sorted by type.
 * Connection errors, timeouts and unrecognised types go to the no-argument onError, and an unknown
 * host shows a network toast before calling onError(-1, message). A ResultException is first
 * checked for the login and silent codes, then shows its message as a toast and reaches the
 * code-based onError.
 */
package com.calbelio.f1mobilegame.base;

import android.text.TextUtils;

import com.calbelio.f1mobilegame.base.http.exception.ResultException;
import com.calbelio.f1mobilegame.base.utils.Logger;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;

import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 网络请求结果订阅基类
 * 处理加载框关闭和错误提示
 *
 */
public abstract class HttpResultSubscriber<T> implements Observer<T> {
    /**
     * May be null. In that case no loading dialog is closed and the login and silent codes fall
     * through to the toast path.
     */
    private BaseView mView;


    protected void onError(int code, String errorMsg) {
    }

    protected void onError() {
    }
    public HttpResultSubscriber(BaseView view) {
        mView = view;
    }

    @Override
    public void onComplete() {
        if (mView!=null){
            mView.closeLoading();
        }
    }

    @Override
    public void onNext(T result) {
        if (mView!=null){
            mView.closeLoading();
        }
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Logger.i("网络错误"+e.getMessage() + "--" + e.getLocalizedMessage());
        if (mView!=null){
            mView.closeLoading();
        }
        if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof TimeoutException) {
            onError();
        } else if (e instanceof UnknownHostException) {
            ToastUtils.showToast("      无法连接网络\n请检查移动或无线网络");
            onError(-1, e.getMessage());
        } else if (e instanceof ResultException) {
            ResultException ex = (ResultException) e;
            //失败处理
            if (TextUtils.equals(ex.getCode() + "", "10005")){
                if (mView != null) {
                    if (mView instanceof BaseActivity) {
                        ((BaseActivity) mView).login();
                    } else if (mView instanceof BaseFragment) {
                        ((BaseFragment) mView).login();
                    }
                    return;
                }
            }
            // For code 10084 with a non-null view, handling ends with no toast and no callback.
            if (TextUtils.equals(ex.getCode() + "", "10084")){
                if (mView != null) {
                    return;
                }
            }

            String msg = ex.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(msg);
                // When a non-empty message was toasted, code -1 passes an empty message to
                // onError; any other code passes the exception message.
                if (ex.getCode() == -1) {
                    onError(-1, "");
                } else {
                    onError(ex.getCode(), ex.getMessage());
                }
            } else {
                onError(ex.getCode(), ex.getMessage());
            }
        } else {
            onError();
        }
    }

    public abstract void onSuccess(T result);
}
