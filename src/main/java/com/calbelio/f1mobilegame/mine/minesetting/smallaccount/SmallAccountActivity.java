/*
 * Shows the logged-in user's small accounts in a list. initEventAndData asks SmallAccountPresenter
 * for them by user id. The presenter then calls loadUserSmallAccountSuccess, which adds the rows
 * to accountBeans and tells SmallAccountAdapter to redraw.
 */
package com.calbelio.f1mobilegame.mine.minesetting.smallaccount;

import android.view.View;
import android.widget.ListView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面-游戏小号
 */
public class SmallAccountActivity extends BaseActivity<SmallAccountPresenter> implements SmallAccountContract.View {

    private ListView lv_smallaccount;
    /**
     * Backing list given to SmallAccountAdapter in bindSubView; rows are appended here and then
     * announced with notifyDataSetChanged.
     */
    private List<SmallAccountBean> accountBeans = new ArrayList<>();
    private SmallAccountAdapter adapter;

    @Override
    protected SmallAccountPresenter createPresenter() {
        return new SmallAccountPresenter();
    }

    @Override
    protected void initEventAndData() {
        // With no logged-in user there is no id to send, so no request is made and the list stays
        // empty.
        if (UserInfoManager.getInstance().isLogin()){
            mPresenter.loadUserSmallAccount(UserInfoManager.getInstance().getInfoBean().id);
        }
    }

    @Override
    protected void bindSubView() {
        lv_smallaccount = (ListView) findViewById(R.id.lv_smallaccount);

        adapter = new SmallAccountAdapter(this, accountBeans);
        lv_smallaccount.setAdapter(adapter);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_my_smallaccount;
    }

    @Override
    protected void initView() {
        titleBar_title_tv.setText("我的小号");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadUserSmallAccountSuccess(List<SmallAccountBean> list) {
        // An empty reply only shows a toast and leaves the rows already shown in place.
        if (UiUtils.isEmpty(list)){
            ToastUtils.showToast("暂无小号");
            return;
        }
        // Rows are appended after any already present rather than replacing them.
        accountBeans.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
