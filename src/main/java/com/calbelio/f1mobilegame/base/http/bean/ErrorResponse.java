/*
 * Plain holder for an error reply: a code and message, plus version, log and download details.
 */
package com.calbelio.f1mobilegame.base.http.bean;

public class ErrorResponse {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String version;
        public String log;
        public String download;
    }
}
