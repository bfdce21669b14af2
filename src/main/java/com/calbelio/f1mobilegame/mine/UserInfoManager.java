/*
 * Keeps the user's profile as JSON in SharedPreferences under "userInfo" and serves it to callers.
 * getInstance builds a new manager on each call, so the preference entry is the only state shared
 * between callers, and each instance caches its parsed copy in infoBean after its first read.
 * Updates merge field by field into the stored profile and write it back, and logout empties the
 * entry.
 */
package com.calbelio.f1mobilegame.mine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;

import java.io.Serializable;

public class UserInfoManager implements Serializable {
    /**
     * Filled lazily by loadLocalUserInfo; null only before the first read or after userLogout.
     */
    private UserInfoBean infoBean;

    /**
     * Each call returns a fresh instance with an empty cache, so its first use reads the latest
     * stored JSON.
     */
    public static UserInfoManager getInstance() {
        return new UserInfoManager();
    }

    private UserInfoManager() {
    }

    public void setInfoBean(UserInfoBean bean) {
        updateInfoBean(bean);
    }

    /**
     * A field is copied only when it is non-null and non-zero for numbers, or non-empty for text.
     * Example: with a stored token and nickName "A", an incoming bean with no token and nickName
     * "" keeps both, so the user stays logged in. The merged profile is then saved.
     */
    private void updateInfoBean(UserInfoBean bean) {
        loadLocalUserInfo();
        if(bean.id != null && bean.id != 0){
            infoBean.id = bean.id;
        }
        if(bean.gender != null && bean.gender != 0){
            infoBean.gender = bean.gender;
        }
        if (!TextUtils.isEmpty(bean.account)) {
            infoBean.account = bean.account;
        }
        if (!TextUtils.isEmpty(bean.nickName)) {
            infoBean.nickName = bean.nickName;
        }
        if (!TextUtils.isEmpty(bean.email)) {
            infoBean.email = bean.email;
        }
        if (!TextUtils.isEmpty(bean.token)) {
            infoBean.token = bean.token;
        }
        if (!TextUtils.isEmpty(bean.icon)) {
            infoBean.icon = bean.icon;
        }
        if (!TextUtils.isEmpty(bean.realName)) {
            infoBean.realName = bean.realName;
        }
        if (!TextUtils.isEmpty(bean.idCard)) {
            infoBean.idCard = bean.idCard;
        }
        if (!TextUtils.isEmpty(bean.phone)) {
            infoBean.phone = bean.phone;
        }

        if (!TextUtils.isEmpty(bean.maskPhone)) {
            infoBean.maskPhone = bean.maskPhone;
        }
        String result = new Gson().toJson(infoBean);
        SharedPreferencesHelper.getInstance().put("userInfo",result);
    }

    /**
     * Blanks both phone fields and saves; all other fields stay as stored.
     */
    public void clearUserPhone(){
        loadLocalUserInfo();
        if(infoBean == null) return;
        infoBean.maskPhone="";
        infoBean.phone="";
        String result = new Gson().toJson(infoBean);
        SharedPreferencesHelper.getInstance().put("userInfo",result);
    }

    public UserInfoBean getInfoBean() {
        loadLocalUserInfo();
        return infoBean;
    }

    /**
     * Logged in means a stored profile with a non-empty token; an empty entry, for example after
     * userLogout, gives a blank profile and false.
     */
    public boolean isLogin(){
        loadLocalUserInfo();
        return infoBean!=null && !TextUtils.isEmpty(infoBean.token);
    }

    /**
     * Reads at most once per instance; an empty or missing entry gives a blank UserInfoBean rather
     * than null.
     */
    private void loadLocalUserInfo() {
        if(infoBean==null){
            String userInfo = (String)SharedPreferencesHelper.getInstance().getSharedPreference("userInfo","");
            if(!TextUtils.isEmpty(userInfo)){
                infoBean = new Gson().fromJson(userInfo, UserInfoBean.class);
            }else{
                infoBean = new UserInfoBean();
            }
        }
    }

    /**
     * Clears the stored entry and the cache; a later read on this instance finds nothing, gets a
     * blank profile, and isLogin returns false.
     */
    public void userLogout() {
        SharedPreferencesHelper.getInstance().put("userInfo","");
        infoBean = null;
    }

}
