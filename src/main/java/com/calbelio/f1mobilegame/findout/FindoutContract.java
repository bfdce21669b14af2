/*
 * Pairs the discovery screen's view and presenter: the presenter loads the category list, a page
 * of recommended games or a page of one category's games, and answers through the view's two
 * callbacks.
 */
package com.calbelio.f1mobilegame.findout;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;
import com.calbelio.f1mobilegame.home.HomeGameBean;

public interface FindoutContract {
    interface View extends BaseView {
        void loadHomeCategoryDataSuccess(HomeCategoryBean data, int categoryId, int pageNo);
        void loadHomeDataSuccess(HomeGameBean data);
    }
    interface Presenter extends BasePresenter<View> {
        void loadHomeCategoryBean(int categoryId, int pageNo, int pageSize);
        void loadHomeRecommendGames(int pageNo, int pageSize);
        void loadHomeData();
    }

}
