package com.calbelio.f1mobilegame.mine.topupandcheck;

import com.calbelio.f1mobilegame.base.RxPresenter;

/**
 * 平台币充值 Presenter
 */
public class TopupPresenter extends RxPresenter<TopupContract.View> implements TopupContract.Presenter {

}
