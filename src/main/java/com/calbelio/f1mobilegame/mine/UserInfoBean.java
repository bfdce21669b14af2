package com.calbelio.f1mobilegame.mine;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    public Integer id; // 用户id

    public String account; // 账号

    public String nickName; // 昵称

    public String icon; // 头像

    public String email; // 邮箱

    public String phone; // 手机号

    public String maskPhone; // 掩码手机号

    public String idCard; // 身份证号

    public String realName; // 真实姓名

    public String token; // 登录成功后的token值

    /**
     * The merge in UserInfoManager copies this only when it is non-null and non-zero, so a 0 never
     * overwrites a stored gender.
     */
    public Integer gender;
}
