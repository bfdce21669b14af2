package com.calbelio.f1mobilegame.home;

public class HomeGameRefreshMessage {


    /**
     * Matched against HomeCategoryPageBean.categoryId to choose the page to update.
     */
    public int categoryId;

    public boolean isRefresh;  // true -- refresh   false -- loadmore
}
