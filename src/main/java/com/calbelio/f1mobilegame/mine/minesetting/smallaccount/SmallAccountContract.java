/*
 * Pairs the small-account screen with its presenter: the view calls loadUserSmallAccount with a
 * user id, and the presenter answers through loadUserSmallAccountSuccess.
 */
package com.calbelio.f1mobilegame.mine.minesetting.smallaccount;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

import java.util.List;

/**
 * 小号Contract
 */
public interface SmallAccountContract {

    interface View extends BaseView {

        void loadUserSmallAccountSuccess(List<SmallAccountBean> list);
    }

    interface Presenter extends BasePresenter<View> {

        void loadUserSmallAccount(int id);
    }
}
