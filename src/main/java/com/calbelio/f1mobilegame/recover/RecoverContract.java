/*
 * Pairs the article list screen with its presenter: the view asks for a page of a given size, and
 * the presenter returns the parsed list together with that page number.
 */
package com.calbelio.f1mobilegame.recover;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;

public interface RecoverContract {
    interface Presenter extends BasePresenter<View> {
        void loadInfomationList(int page , int rows);
    }
    interface View extends BaseView {
        void loadInfomationListSuccess(InfomationListBean bean , int page);
    }
}
