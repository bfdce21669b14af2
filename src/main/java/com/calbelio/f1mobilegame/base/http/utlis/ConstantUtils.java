/*
 * Shared HTTP configuration: the base URL, the full endpoint URLs built by appending paths to it,
 * a success status value and a few mutable static settings. installSource and promoteId are
 * non-final and are read on every request by AppendHeadParamInterceptor, so changing them affects
 * later requests.
 */
package com.calbelio.f1mobilegame.base.http.utlis;

public class ConstantUtils {

    public static int MAXDOWNLOADNUMBERS = 10;

    /**
     * Each URL constant below concatenates onto this one. Because all of them are compile-time
     * constants, Api can use them inside its annotations. Changing this value moves every endpoint
     * at once.
     */
    public static final String BaseUrl = "https://api.gamecenter.example/"; //正式API


    public static final String URL_HOME = BaseUrl + "app/";/*APP 首页*/
    public static final String URL_LOADGAME = BaseUrl + "app/game";/*分类游戏*/
    public static final String URL_LOAD_RECOMMENDGAME = BaseUrl + "app/game/recommend";/*推荐游戏*/
    /**
     * The trailing slash is required because Api appends "{gameId}" directly, giving paths such as
     * "app/game/42".
     */
    public static final String URL_LOAD_GAMEDETAILS = BaseUrl + "app/game/";/*游戏详情*/
    public static final String URL_GET_GAMEDOWINLOAD = BaseUrl + "app/game/download";/*下载游戏*/

    public static final String URL_PRIVATEPOLICY = BaseUrl + "news/68.html";/*隐私声明*/
    public static final String URL_REGISTPOLICY = BaseUrl + "news/990.html";/*注册协议*/


    public static final String URL_GAME_LOGIN = BaseUrl + "app/login";/*登陆*/
    public static final String URL_LOAD_USERINFO = BaseUrl + "app/user/show";/*用户中心*/
    public static final String URL_LOAD_USERINCOME = BaseUrl + "app/user/incomelist";/*收入明细*/

    public static final String URL_REGIST_ACCOUNT = BaseUrl + "app/register/account";/*普通注册*/
    public static final String URL_REGIST_PHONE = BaseUrl + "app/register/phone";/*手机号注册*/
    public static final String URL_SEND_VERIFY_CODE = BaseUrl + "app/verifycode/phone";/*获取短信验证码-除绑定手机号*/
    public static final String URL_LOAD_PICTURECODE = BaseUrl + "app/verifycode/captcha";/*获取图形验证码*/

    public static final String URL_RESET_PWD = BaseUrl + "app/forgot";/*忘记密码*/

    public static final String URL_REALNAME_CERTITY= BaseUrl + "app/usr/realname";/*实名认证*/


    /**
     * Api reuses this for article details by appending "/{articleId}". This value must therefore
     * keep no trailing slash, or the path would contain a double slash.
     */
    public static final String URL_LOAD_ARTICLESLIST = BaseUrl + "app/article";/*新闻咨询*/
    public static final String URL_USER_SAMLLACCOUNT = BaseUrl + "app/user/gamerole";/*小号管理*/
    public static final String URL_CHECKVERSION = BaseUrl + "app/checkversion";/*检查版本*/
    public static final String URL_MODIFY_PWD = BaseUrl + "app/user/modifypassword";//修改密码  post
    public static final String URL_USER_BINDPHONE = BaseUrl + "app/user/bindphone";//绑定手机号  post
    public static final String URL_MODIFY_USERAVATAR = BaseUrl + "app/usr/modifyavatar";/*修改用户头像*/
    public static final String URL_MODIFY_USERINFO = BaseUrl + "app/user/modifyuserinfo";/*修改用户信息*/


    public static final String URL_LOAD_BILLDETAILS = BaseUrl + "app/user/spendlist";/*账单明细*/



    public static final String URL_SEARCHGAMES = BaseUrl + "app/game/search";/*游戏搜索*/


    public static final int SUCCESS = 200;

    //登录成功的通知action
    public static String USER_LOGIN_SUCCESS = "USER_LOGIN_SUCCESS";



    /*渠道*/
    public static String installSource = "f1";

    //推广ID
    public static String promoteId = "";


    public static String CUSTOMERQQ = "123456789";/*QQ号*/


}
