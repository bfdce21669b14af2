/*
 * Base for MVP fragments that ties a presenter to the fragment's view lifetime. The presenter is
 * created and attached in onViewCreated and detached in onDestroyView, so each rebuilt view gets a
 * fresh presenter. The BaseView loading calls are forwarded to the host activity's dialog when
 * that host is a SimpleActivity and are skipped otherwise. The state callbacks do nothing unless a
 * subclass overrides them.
 */
package com.calbelio.f1mobilegame.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.login.LoginDialogFragment;

/**
 * MVP Fragment 基类
 * Order: inflate getLayoutId(), create and attach the presenter, initView(root), then initInject()
 * for the first load.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    protected T mPresenter;

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    //初始化控件
    protected abstract void initView(View root);

    //首次加载数据,此时 presenter 已绑定、控件已初始化
    protected abstract void initInject();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs again whenever the view is recreated, replacing the presenter detached in
        // onDestroyView. createPresenter may return null for a screen without one; initView and
        // initInject still run.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initView(view);
        initInject();
    }

    @Override
    public void onDestroyView() {
        // Replies that arrive later see a null view in the presenter and are dropped.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    public void login() {
        LoginDialogFragment loginDialog = new LoginDialogFragment();
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // only works while attached. The tag names the dialog in the activity's fragment manager.
        loginDialog.show(requireActivity().getSupportFragmentManager(), "LoginDialogFragment");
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
        FragmentActivity activity = getActivity();
        // instanceof is also false for null, so a detached fragment, or a host that is not a
        // SimpleActivity, shows no dialog.
        if (activity instanceof SimpleActivity) {
            ((SimpleActivity) activity).showLoadingDialog();
        }
    }

    @Override
    public void showLoading(String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SimpleActivity) {
            ((SimpleActivity) activity).showLoadingDialog(msg);
        }
    }

    @Override
    public void closeLoading() {
        // Also reached after the fragment has left its activity, so getActivity() may be null.
        FragmentActivity activity = getActivity();
        if (activity instanceof SimpleActivity) {
            ((SimpleActivity) activity).closeLoadingDialog();
        }
    }

    @Override
    public void showErrorMsg(String errMsg) {
        ToastUtils.showToast(errMsg);
    }
}
