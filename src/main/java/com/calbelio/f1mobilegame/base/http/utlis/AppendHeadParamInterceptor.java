/*
 * OkHttp interceptor that rewrites the headers of each request it sees before passing the request
 * on down the chain. It appends a User-Agent carrying the app's version name and sets
 * Content-Type, Accept, a Bearer Authorization header and a Referer built from ConstantUtils
 * settings and the logged-in user.
 */
package com.calbelio.f1mobilegame.base.http.utlis;

import android.text.TextUtils;

import com.calbelio.f1mobilegame.application.F1MobileGameApplication;
import com.calbelio.f1mobilegame.base.utils.PackageUtils;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppendHeadParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers.Builder builder = request.headers().newBuilder();
        // Referer trace: with promoteId "", installSource "f1" and a logged-in user whose id is 5,
        // the result is BaseUrl + "Android/f1/5". Logged out, it ends with "Android/f1/".
        String url = ConstantUtils.BaseUrl + "Android/";
        if (!TextUtils.isEmpty(ConstantUtils.promoteId)) {
            url = url + ConstantUtils.promoteId + "/";
        }
        if (!TextUtils.isEmpty(ConstantUtils.installSource)) {
            url = url + ConstantUtils.installSource + "/";
        }
        // When no user is logged in the token stays empty, so the header is sent as "Bearer " with
        // nothing after it.
        String token = "";
        if (UserInfoManager.getInstance().isLogin()) {
            token = UserInfoManager.getInstance().getInfoBean().token;
            url = url + UserInfoManager.getInstance().getInfoBean().id;
        }
        //基础头部
        Headers headers = builder.add("User-Agent", "Version/" + PackageUtils.getVersionName(F1MobileGameApplication.context) + " Platform/'android'")
                .set("Content-Type", "application/octet-stream")
                .set("Authorization", "Bearer " + token)
                .set("Accept", "application/json")
                .set("Referer", url)

                .build();

        // The headers call replaces the request's whole header set. The set was built from the
        // original headers, so those are kept. The User-Agent was appended with add rather than
        // set, so any existing User-Agent value remains beside it.
        return chain.proceed(request.newBuilder()
                .headers(headers)
                .build());
    }
}
