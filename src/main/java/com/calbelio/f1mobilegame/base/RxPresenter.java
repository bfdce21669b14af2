package com.calbelio.f1mobilegame.base;

/**
 * Presenter 基类
 * mView is null before attachView and after detachView, so a late reply can check it and drop
 * itself.
 */
public class RxPresenter<T extends BaseView> implements BasePresenter<T> {

    protected T mView;

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
