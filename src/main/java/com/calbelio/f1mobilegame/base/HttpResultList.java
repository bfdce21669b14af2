/*
 * List response wrapper whose data is a ListBean holding the payload. Success is code equal to
 * ConstantUtils.SUCCESS.
 */
package com.calbelio.f1mobilegame.base;

import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;

public class HttpResultList<T> {
    public ListBean<T> data;
    //失败时的信息
    public String message;
    public int code;

    private boolean isSuccess;
    public void setMsg(String msg) {
        message = msg;
    }


    public boolean isSuccess() {
        if (code == ConstantUtils.SUCCESS){
            return true;
        }
        return false;
    }
}
