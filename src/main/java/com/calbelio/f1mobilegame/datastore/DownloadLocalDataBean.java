/*
 * Stored record of one downloaded game; totalSize is a boxed Long and may be null.
 */
package com.calbelio.f1mobilegame.datastore;

public class DownloadLocalDataBean {

    public long id=0;
    public String icon;//游戏icon
    public String packageName;//包名
    public String name;//游戏名

    public int gameId;//游戏id
    public Long totalSize;//下载的总大小

    public DownloadLocalDataBean(){

    }

}
