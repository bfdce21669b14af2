package com.calbelio.f1mobilegame.mine;

import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.api.Api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.GameCenterServer;

/**
 * Test support for the Mine screens: log in by the program's own Api + UserInfoManager path, or
 * register a new phone account first (the server store is shared by all tests of a run).
 */
public final class MineTestSupport {
    private static final AtomicInteger counter = new AtomicInteger();

    private MineTestSupport() {
    }

    /** Logs in and stores the user as the login dialog does; returns the stored bean. */
    public static UserInfoBean login(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        HttpResult<UserInfoBean> reply = NetWorkManager.createService().gameLogin(params).blockingFirst();
        if (!reply.isSuccess()) {
            throw new AssertionError(reply.getMsg());
        }
        UserInfoManager.getInstance().setInfoBean(reply.getResult());
        return UserInfoManager.getInstance().getInfoBean();
    }

    /** A phone number no other test of this run uses. */
    public static String newPhone() {
        return String.format("1770%03d%04d", (int) (System.nanoTime() % 1000), counter.incrementAndGet());
    }

    /** Registers a new account with a phone number and SMS code, logs it in; password "pass123". */
    public static UserInfoBean loginNewUser(GameCenterServer server) {
        String phone = newPhone();
        Api api = NetWorkManager.createService();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        api.sendVerifyCode(params).blockingFirst();
        params.put("verifyCode", server.smsCode(phone));
        params.put("password", "pass123");
        HttpResult reply = api.registPhone(params).blockingFirst();
        if (!reply.isSuccess()) {
            throw new AssertionError(reply.getMsg());
        }
        return login(phone, "pass123");
    }
}
