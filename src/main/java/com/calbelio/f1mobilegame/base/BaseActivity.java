package com.calbelio.f1mobilegame.base;

import com.calbelio.f1mobilegame.base.utils.ToastUtils;

/**
 * MVP Activity 基类
 * The bound is the raw BasePresenter, because a screen may use a presenter whose contract view it
 * does not implement.
 */
public abstract class BaseActivity<T extends BasePresenter> extends SimpleActivity implements BaseView {

    protected T mPresenter;

    protected abstract T createPresenter();

    //初始化数据,在 initView 之后、presenter 绑定之后调用
    protected abstract void initEventAndData();

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // SimpleActivity calls this after initView, so extras read there are ready here.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void stateMain() {
    }

    @Override
    public void stateEmpty() {
    }

    @Override
    public void stateLoading() {
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg);
    }

    @Override
    public void closeLoading() {
        closeLoadingDialog();
    }

    @Override
    public void showErrorMsg(String errMsg) {
        ToastUtils.showToast(errMsg);
    }
}
