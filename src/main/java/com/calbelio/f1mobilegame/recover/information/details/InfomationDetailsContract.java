/*
 * Pairs the article detail screen with its presenter: the view asks by article id, given as a
 * string, and gets back a single article bean.
 */
package com.calbelio.f1mobilegame.recover.information.details;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;

public interface InfomationDetailsContract {
    interface  Presenter extends BasePresenter<View> {
        void loadArticleDetails(String articleId);
    }
    interface View extends BaseView {
        void loadArticleDetailSuccess(InfomationListBean.ListBean detailBean);
    }
}
