/*
 * Pairs the bill screen with its presenter: a request for one page of one tab is answered with
 * that same page number and tab flag.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

/**
 * 账单 Contract
 */
public interface BillContract {

    interface View extends BaseView {

        void loadBillInfoSuccess(BillDetailsBean billBean, int page,boolean isCost);
    }

    interface Presenter extends BasePresenter<View> {

        void loadBillInfo(int userId, int page, boolean isCost);
    }
}
