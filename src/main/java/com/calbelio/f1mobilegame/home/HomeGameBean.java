/*
 * Home screen response: banners, categories, the featured game and its game list; the nested beans
 * describe one category tab and one banner.
 */
package com.calbelio.f1mobilegame.home;

import java.io.Serializable;
import java.util.List;

public class HomeGameBean implements Serializable {

    public List<BannersBean> banners;


    public List<CategorysBean> categorys;

    public List<CalbelioGameBean> gameList;

    public CalbelioGameBean todayGame;

    public static class CategorysBean implements Serializable {
        /**
         * Not read or written by HomeFragment, which uses only name and id.
         */
        public boolean isSelected;
        public String name;
        public Integer id;

    }

    public static class BannersBean implements Serializable {
        public String url;
        public Integer type;
        public String imgurl;
        public Integer gameId;
    }
}
