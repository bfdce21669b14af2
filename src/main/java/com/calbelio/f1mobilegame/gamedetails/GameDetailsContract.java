/*
 * Pairs the details screen with its presenter. The presenter loads details by game id and
 * addresses by id, type and user; the view receives both results.
 */
package com.calbelio.f1mobilegame.gamedetails;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

public interface GameDetailsContract {
    interface View extends BaseView {
        void loadGameDetailSuccess(GameDetailsBean infoBean);
        void loadDownloadUrlSuccess(int type, String url);
    }

    interface Presenter extends BasePresenter<View> {
        void loadGameDetails(int gameId);
        void loadGameDownloadUrl(int id,int type,int userId);
    }
}
