/*
 * Serializable data carried by the details response: the game info with its intro images, latest
 * server opening and platform entries, plus banners. The fields are public and boxed, so absent
 * values stay null. Image width and height arrive as strings and are parsed by the adapter.
 */
package com.calbelio.f1mobilegame.gamedetails;

import com.calbelio.f1mobilegame.home.GamePlatformBean;
import com.calbelio.f1mobilegame.home.HomeGameBean;

import java.io.Serializable;
import java.util.List;

public class GameDetailsBean implements Serializable {

    public GameInfoBean gameInfo;
    public List<HomeGameBean.BannersBean> banners;

    public static class GameInfoBean implements Serializable{

        public Integer gameId;
        public String name;
        public String icon;
        public String header_img;
        public String imgUrl;
        public String gameCategory;
        public String tags;
        public String recommendReason;
        public Integer suitAge;
        public Object bundleId;
        public Integer playNumber;
        public Boolean hasCoupon;
        public Boolean hasGift;
        /**
         * The activity shows a discount label only for values below 1.
         */
        public Double discount;
        public String gameDesc;
        public RecentOpenTimeBean recentOpenTime;
        public String theme;
        public List<GameIntroImgBean> gameImg;
        public List<GamePlatformBean> platform;

        public static class GameIntroImgBean  implements Serializable {

            public String height;
            public String width;
            public String url;
        }
        public static class RecentOpenTimeBean  implements Serializable {
            public String open_time;
            public String name;
        }
    }
}
