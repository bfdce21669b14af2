/*
 * Defines the contract between the search screen and its presenter. The presenter fetches keyword
 * results page by page, plus recommended games, and reports each list through the matching view
 * callback.
 */
package com.calbelio.f1mobilegame.home.search;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;

import java.util.List;

public interface SearchContract {

    interface View extends BaseView {

        void loadSearchGameSuccess(List<CalbelioGameBean> gameBeans);


        void loadRecommendGameSuccess(List<CalbelioGameBean> gameBeans);

    }


    interface Presenter extends BasePresenter<View> {
        void loadSearchGame(String keyWord, int currentPage);

        void loadHomeRecommendGames(int page,int rows);
    }
}
