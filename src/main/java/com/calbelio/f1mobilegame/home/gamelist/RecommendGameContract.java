/*
 * Pairs the game-list view, which receives each loaded page together with its category id and page
 * number, with the presenter that requests those pages.
 */
package com.calbelio.f1mobilegame.home.gamelist;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;

public interface RecommendGameContract {
    interface View extends BaseView{
        //加载更多游戏
        void loadHomeCategoryDataSuccess(HomeCategoryBean result,int categroyId,int currentPage);
    }
    interface Presenter extends BasePresenter<View>{
        void loadHomeCategoryBean(int categoryId, int currentPage, int rows);
       void loadHomeRecommendGames(int currentPage, int rows);
    }
}
