/*
 * Response wrapper holding a payload, a message and a numeric code. isSuccess decides success only
 * by comparing code with ConstantUtils.SUCCESS.
 */
package com.calbelio.f1mobilegame.base;

import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;

public class HttpResult<T> {
    private T data;
    //失败时的信息
    private String message;
    public int code;

    private boolean isSuccess;
    public void setMsg(String msg) {
        message = msg;
    }

    public String getMsg() {
        return message;
    }

    public T getResult() {
        return data;
    }

    public void setResult(T result) {
        data = result;
    }

    public boolean isSuccess() {
        if (code == ConstantUtils.SUCCESS){
            return true;
        }
        return false;
    }
}
