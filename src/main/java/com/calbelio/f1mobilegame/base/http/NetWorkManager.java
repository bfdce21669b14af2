package com.calbelio.f1mobilegame.base.http;

import com.calbelio.f1mobilegame.base.http.api.Api;
import com.calbelio.f1mobilegame.base.http.bean.ErrorResponse;
import com.calbelio.f1mobilegame.base.http.exception.ResultException;
import com.calbelio.f1mobilegame.base.http.utlis.AppendHeadParamInterceptor;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理: one Retrofit Api on ConstantUtils.BaseUrl, shared by every presenter.
 */
public class NetWorkManager {

    /**
     * When this system property holds a base URL (e.g. "http://127.0.0.1:8080/"), requests to
     * BaseUrl's host go to that scheme/host/port instead. Read on every request.
     */
    public static final String BASE_URL_PROPERTY = "f1mobilegame.baseUrl";

    private static Api api;

    public static synchronized Api createService() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AppendHeadParamInterceptor())
                    .addInterceptor(NetWorkManager::redirect)
                    .addInterceptor(NetWorkManager::mapError)
                    .build();
            // The synchronous RxJava2 adapter runs the call on the subscribing thread, so an
            // exception thrown by an interceptor arrives in the subscriber's onError.
            api = new Retrofit.Builder()
                    .baseUrl(ConstantUtils.BaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    private static Response redirect(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String base = System.getProperty(BASE_URL_PROPERTY);
        HttpUrl target = base == null ? null : HttpUrl.parse(base);
        if (target != null && request.url().host().equals(HttpUrl.get(ConstantUtils.BaseUrl).host())) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    /**
     * A non-2xx reply becomes a ResultException with the server's code and message, so that
     * HttpResultSubscriber can act on it (10005 → login). A 2xx reply goes on unchanged.
     */
    private static Response mapError(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.isSuccessful()) {
            return response;
        }
        String body = response.body() == null ? "" : response.body().string();
        ErrorResponse error = null;
        try {
            error = new Gson().fromJson(body, ErrorResponse.class);
        } catch (RuntimeException ignored) {
        }
        if (error == null) {
            throw new ResultException(-1, response.message());
        }
        int code = -1;
        try {
            code = Integer.parseInt(error.code);
        } catch (NumberFormatException ignored) {
        }
        throw new ResultException(code, error.message != null ? error.message : response.message(), error);
    }
}
