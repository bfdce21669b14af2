/*
 * MVP contract for the home screen: the presenter loads home data and hands the parsed
 * HomeGameBean to the view.
 */
package com.calbelio.f1mobilegame.home;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

public interface HomeContract {

    interface Presenter extends BasePresenter<View> {

        void loadHomeData();
    }

    interface View extends BaseView {
        void loadHomeDataSuccess(HomeGameBean homeGameBean);
    }
}
