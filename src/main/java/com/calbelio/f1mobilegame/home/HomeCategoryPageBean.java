/*
 * State for one home category page: its category id, paging position and, for the leading page
 * only, the featured game, banners and games.
 */
package com.calbelio.f1mobilegame.home;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryPageBean implements Serializable {
    /**
     * Starts at 1; HomeFragment resets it to 1 on refresh and increments it on load-more.
     */
    public int currentPage = 1;
    public int total;
    public int categoryId;

    public CalbelioGameBean todayGame;

    public List<HomeGameBean.BannersBean> banners;

    public List<CalbelioGameBean> gameList;
}
