/*
 * Declares the game center's HTTP endpoints as a Retrofit interface, where each method returns an
 * RxJava Observable that sends its request when subscribed. Form-encoded posts send a String map
 * through @FieldMap, and reads send one through @QueryMap. Fixed endpoints take full absolute URLs
 * from ConstantUtils constants, which Retrofit uses as given instead of joining them to its base
 * URL. Typed replies come wrapped in HttpResult or HttpResultList, while httpGet, httpPost and
 * downLoad return the raw ResponseBody. Path endpoints fill a placeholder, so gameId "42" gives
 * BaseUrl + "app/game/42" and articleId "7" gives BaseUrl + "app/article/7".
 */
package com.calbelio.f1mobilegame.base.http.api;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultList;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsBean;
import com.calbelio.f1mobilegame.gamedetails.GameDownloadBean;
import com.calbelio.f1mobilegame.home.CheckVersionBean;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;
import com.calbelio.f1mobilegame.home.HomeGameBean;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.calbelio.f1mobilegame.mine.MineInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.minesetting.MineSettingAvatarBean;
import com.calbelio.f1mobilegame.mine.minesetting.realcertity.PictureVerifyCodeBean;
import com.calbelio.f1mobilegame.mine.minesetting.smallaccount.SmallAccountBean;
import com.calbelio.f1mobilegame.mine.topupandcheck.bill.BillDetailsBean;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 请求接口
 */

public interface Api {
    //登录
    @FormUrlEncoded
    @POST(ConstantUtils.URL_GAME_LOGIN)
    Observable<HttpResult<UserInfoBean>> gameLogin(@FieldMap Map<String, String> params);

    //注册
    @FormUrlEncoded
    @POST(ConstantUtils.URL_REGIST_ACCOUNT)
    Observable<HttpResult> registByAccount(@FieldMap Map<String, String> params);

    //手机号注册
    @FormUrlEncoded
    @POST(ConstantUtils.URL_REGIST_PHONE)
    Observable<HttpResult> registPhone(@FieldMap Map<String, String> params);

    //验证码请求
    @FormUrlEncoded
    @POST(ConstantUtils.URL_SEND_VERIFY_CODE)
    Observable<HttpResult> sendVerifyCode(@FieldMap Map<String, String> params);

    //获取图形验证码
    @POST(ConstantUtils.URL_LOAD_PICTURECODE)
    Observable<HttpResult<PictureVerifyCodeBean>> loadPictureVerifyCode();

    @DELETE
    Observable<HttpResult> httpDelete(@Url String url);

    /**
     * Generic GET to a URL chosen at call time, where each map entry becomes a query parameter.
     * Retrofit rejects a null key or value with an exception, and the body is left unparsed for
     * the caller to read.
     */
    @GET
    Observable<ResponseBody> httpGet(@Url String url,
                                     @QueryMap Map<String, String> parmas);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> httpPost(@Url String url, @FieldMap Map<String, String> params);

    //下载
    @Streaming
    @GET
    Observable<ResponseBody> downLoad(@Url String url);


    //忘记密码
    @FormUrlEncoded
    @POST(ConstantUtils.URL_RESET_PWD)
    Observable<HttpResult> resetPassword(@FieldMap Map<String, String> params);

    //APP 首页
    @GET(ConstantUtils.URL_HOME)
    Observable<HttpResult<HomeGameBean>> loadHomeData();

    //分类游戏
    @GET(ConstantUtils.URL_LOADGAME)
    Observable<HttpResult<HomeCategoryBean>> loadCategoryGames(@QueryMap Map<String, String> params);

    //推荐游戏
    @GET(ConstantUtils.URL_LOAD_RECOMMENDGAME)
    Observable<HttpResult<HomeCategoryBean>> loadRecommendGames(@QueryMap Map<String, String> params);

    //游戏详情
    @GET(ConstantUtils.URL_LOAD_GAMEDETAILS +"{gameId}")
    Observable<HttpResult<GameDetailsBean>> loadGameDetails(@Path("gameId") String gameId);

    //获取游戏下载地址
    @GET(ConstantUtils.URL_GET_GAMEDOWINLOAD)
    Observable<HttpResult<GameDownloadBean>> getGameDownloadAddress(@QueryMap Map<String, String> params);



    //用户中心
    @GET(ConstantUtils.URL_LOAD_USERINFO)
    Observable<HttpResult<MineInfoBean>> loadUserInfo(@QueryMap Map<String, String> params);

    //收入明细
    @GET(ConstantUtils.URL_LOAD_USERINCOME)
    Observable<HttpResult<BillDetailsBean>> loadUserIncomeList(@QueryMap Map<String, String> params);



    //实名认证
    @FormUrlEncoded
    @POST(ConstantUtils.URL_REALNAME_CERTITY)
    Observable<HttpResult> realNameCertity(@FieldMap Map<String, String> params);




    //新闻资讯
    @GET(ConstantUtils.URL_LOAD_ARTICLESLIST)
    Observable<HttpResult<InfomationListBean>> loadArticleList(@QueryMap Map<String, String> params);



    //检查更新
    @FormUrlEncoded
    @POST(ConstantUtils.URL_CHECKVERSION)
    Observable<HttpResult<CheckVersionBean>> checkAppVersion(@FieldMap Map<String, String> params);

    //修改密码
    @FormUrlEncoded
    @POST(ConstantUtils.URL_MODIFY_PWD)
    Observable<HttpResult> userModifyPassword(@FieldMap Map<String, String> params);

    //绑定手机号
    @FormUrlEncoded
    @POST(ConstantUtils.URL_USER_BINDPHONE)
    Observable<HttpResult> userBindPhone(@FieldMap Map<String, String> params);

    //修改用户信息
    @FormUrlEncoded
    @POST(ConstantUtils.URL_MODIFY_USERINFO)
    Observable<HttpResult> modifyUserInfo(@FieldMap Map<String, String> params);

    //修改头像
    @Multipart
    @POST(ConstantUtils.URL_MODIFY_USERAVATAR)
    Observable<HttpResult<MineSettingAvatarBean>> modifyUserAvatar(@PartMap Map<String, String> userModifyAvatarHashMap, @Part MultipartBody.Part file);

    //账户明细
    @GET(ConstantUtils.URL_LOAD_BILLDETAILS)
    Observable<HttpResult<BillDetailsBean>> loadBillDetails(@QueryMap Map<String, String> params);

    //获取小号
    @GET(ConstantUtils.URL_USER_SAMLLACCOUNT)
    Observable<HttpResultList<List<SmallAccountBean>>> loadUserSmallAccount(@QueryMap Map<String, String> params);



    //游戏搜索
    @GET(ConstantUtils.URL_SEARCHGAMES)
    Observable<HttpResultList<List<CalbelioGameBean>>> loadSearchGames(@QueryMap Map<String, String> params);



    //获取文章详情
    @GET(ConstantUtils.URL_LOAD_ARTICLESLIST + "/{articleId}")
    Observable<HttpResult<InfomationListBean.ListBean>> loadArticleDetails(@Path("articleId") String articleId);
}
