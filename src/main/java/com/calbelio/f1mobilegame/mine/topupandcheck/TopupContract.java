/*
 * Declares the view and presenter pair for the top-up screen; neither adds methods beyond BaseView
 * and BasePresenter.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

/**
 * 平台币充值 Contract
 */
public interface TopupContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<View> {

    }
}
