package com.calbelio.f1mobilegame.base;

public class HttpResultList<T> {
    public ListBean<T> data;
    //失败时的信息
    public String message;
    public int code;

    private boolean isSuccess;
    public void setMsg(String msg) {
        message = msg;
    }


    /**
     * Same rule as HttpResult: only code 200 is success.
     */
    public boolean isSuccess() {
        if (code == 200){
            return true;
        }
        return false;
    }
}
