/*
 * Reusable transformer that runs upstream work on RxJava's io scheduler and delivers results to
 * observers on the Android main thread.
 */
package com.calbelio.f1mobilegame.base.http.utlis;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtlis {

    public static <T> ObservableTransformer<T, T> setThread() {
        return observable ->observable.subscribeOn(Schedulers.io())
                .observeOn (AndroidSchedulers.mainThread());
    }

}
