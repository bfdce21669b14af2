/*
 * Serializable game record used for list entries, the day's featured game and banners' targets;
 * numeric fields are boxed, so each may be null.
 */
package com.calbelio.f1mobilegame.home;

import java.io.Serializable;
import java.util.List;

public class CalbelioGameBean implements Serializable {

    public String name;
    public String gameCategory;
    public String tags;
    public String icon;
    public Float discount;

    public String gameDesc;

    public Integer gameId;

    public Integer playNumber;
    public String header_img;
    public String imgUrl;
    public String theme;
    public String recentOpenTime;  //最近开测时间

    /**
     * Per-platform details (type, size, package name), one GamePlatformBean each.
     */
    public List<GamePlatformBean> platform;
}
