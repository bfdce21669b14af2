/*
 * Shows the user's bill in two tabs, 消费 and 充值, one page per request. The flag isCost marks the
 * shown tab. loadBillData passes it to BillPresenter, and the reply comes back through
 * loadBillInfoSuccess with the same page and flag. Each tab has its own cache, costBean or
 * incomeBean, whose list grows page by page and whose page field tracks the last page held;
 * itemBeans holds only the rows on screen. Switching tabs refills itemBeans from that tab's cache
 * or requests page 1.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.home.CustomEntity;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 - 账单
 */
public class BillActivity extends BaseActivity<BillPresenter> implements BillContract.View{

    private SmartRefreshLayout bill_refresh;
    private CommonTabLayout tablayout_bill;
    private ListView lv_bill_infos;
    private TextView tv_no_record;
    private BillDetailsAdapter detailsAdapter;
    private boolean isCost = true; //消费状态 -- 否则为充值
    /**
     * Rows currently shown; the adapter was built over this list, so it is cleared and refilled in
     * place.
     */
    private List<BillDetailsBean.BillDetailsItemBean> itemBeans = new ArrayList<>();

    /**
     * Cache of every 消费 page received so far, with page set to the last page appended; null until
     * page 1 for this tab arrives.
     */
    private BillDetailsBean costBean;
    /**
     * The same kind of cache for the 充值 tab.
     */
    private BillDetailsBean incomeBean;

    @Override
    protected BillPresenter createPresenter() {
        return new BillPresenter();
    }

    @Override
    protected void initEventAndData() {
        // The screen opens on the 消费 tab, so its page 1 is requested.
        loadBillData(1,isCost);
    }

    private void loadBillData(int page, boolean isCost){
        // The user id is read from UserInfoManager with no login check here, so a logged-in user
        // is a precondition of this screen.
        mPresenter.loadBillInfo(UserInfoManager.getInstance().getInfoBean().id, page, isCost);
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initView() {
        bill_refresh = (SmartRefreshLayout) findViewById(R.id.bill_refresh);
        tablayout_bill = (CommonTabLayout) findViewById(R.id.tablayout_bill);
        lv_bill_infos = (ListView) findViewById(R.id.lv_bill_infos);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);

        String[] titles = {"消费","充值"};
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            CustomEntity tabEntity = new CustomEntity(titles[i]);
            tabEntities.add(tabEntity);
        }
        // Tab positions follow titles: 0 is 消费 and 1 is 充值, the two values changeTab tests.
        tablayout_bill.setTabData(tabEntities);

        detailsAdapter = new BillDetailsAdapter(this, itemBeans);
        lv_bill_infos.setAdapter(detailsAdapter);

        titleBar_title_tv.setText("账单");
        tablayout_bill.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                changeTab(position);
            }
            @Override
            public void onTabReselect(int position) {

            }
        });

        bill_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isCost){
                    // The next page is asked for, or page 1 while none has arrived. The counter and
                    // the list move on when loadBillInfoSuccess appends the response.
                    loadBillData(costBean == null ? 1 : costBean.page + 1,isCost);
                }else {
                    // For example, with incomeBean.page at 2, page 3 is requested.
                    loadBillData(incomeBean == null ? 1 : incomeBean.page + 1,isCost);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts the current tab at page 1, and loadBillInfoSuccess then
                // replaces that tab's cache and the shown rows.
                loadBillData(1,isCost);
            }
        });
    }

    private void changeTab(int position){
        // Load-more is turned on first and turned off below only when a cache already holds every
        // row.
        bill_refresh.setEnableLoadMore(true);
        // The previous tab's rows are dropped before the cache or a new load fills the list, which
        // is shown again if the previous tab came back empty and hid it.
        itemBeans.clear();
        tv_no_record.setVisibility(View.GONE);
        bill_refresh.setVisibility(View.VISIBLE);
        if (position == 0){
            isCost = true;
            // A missing or empty cache leaves nothing to show, so page 1 is requested and
            // loadBillInfoSuccess fills the list when it arrives.
            if (costBean == null || UiUtils.isEmpty(costBean.list)){
                loadBillData(1,isCost);
            }else {
                itemBeans.addAll(costBean.list);
                detailsAdapter.notifyDataSetChanged();
                // For example, 10 cached rows against a total of 10 means all are present, so
                // pulling for more is turned off.
                if (costBean.list.size() >= costBean.total){
                    bill_refresh.setEnableLoadMore(false);
                }
            }
        }else if (position == 1){
            isCost = false;
            if (incomeBean == null || UiUtils.isEmpty(incomeBean.list)){
                // Passes false directly; isCost was just set to the same value.
                loadBillData(1,false);
            }else {
                itemBeans.addAll(incomeBean.list);
                detailsAdapter.notifyDataSetChanged();
                if (incomeBean.list.size() >= incomeBean.total){
                    bill_refresh.setEnableLoadMore(false);
                }
            }
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_bill;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    //获取到账单之后
    @Override
    public void loadBillInfoSuccess(BillDetailsBean billBean,int page, boolean isCost) {
        // Both pull indicators stop first, so even a reply for the other tab ends the spinner.
        bill_refresh.finishRefresh();
        bill_refresh.finishLoadMore();

        // A reply for the tab no longer shown is dropped; that tab asks again once it is shown
        // with no rows cached, or goes on from the pages it holds.
        if (isCost != this.isCost){
            return;
        }

        //set Is Cost 消费 or 充值
        if (billBean != null && !UiUtils.isEmpty(billBean.list)) {
            for (BillDetailsBean.BillDetailsItemBean item : billBean.list) {
                item.isCost = isCost;
            }
        }

        //分页
        if (isCost){ //消费
            // Page 1, from the first load or a refresh, replaces the cache and clears the shown
            // rows, so the new page does not land after old ones.
            if (page == 1){
                costBean = billBean;
                // Setting page to 1 makes the next load-more ask for page 2.
                costBean.page = 1;

                itemBeans.clear();
            }else {
                // Later pages are appended to the cache, and the counter moves to them.
                costBean.list.addAll(billBean.list);
                costBean.page = page;
            }

            // Load-more follows the cache size: for example, 20 rows held of a total of 25 keeps
            // it on, and 25 of 25 turns it off.
            if (costBean.list.size() >= costBean.total){
                bill_refresh.setEnableLoadMore(false);
            }else {
                bill_refresh.setEnableLoadMore(true);
            }
        }else { //充值
            // The 充值 branch keeps incomeBean under the same page rules as the 消费 branch above.
            if (page == 1){
                incomeBean = billBean;
                incomeBean.page = 1;

                itemBeans.clear();
            }else {
                incomeBean.list.addAll(billBean.list);
                incomeBean.page = page;
            }

            if (incomeBean.list.size() >= incomeBean.total){
                bill_refresh.setEnableLoadMore(false);
            }else {
                bill_refresh.setEnableLoadMore(true);
            }
        }

        // Only the newly received page is appended to the shown rows, since earlier pages are
        // already there or were cleared above for page 1.
        itemBeans.addAll(billBean.list);
        detailsAdapter.notifyDataSetChanged();

        // With no rows, the no-record text replaces the whole refresh layout; changeTab makes the
        // layout visible again.
        if (UiUtils.isEmpty(itemBeans)){
            tv_no_record.setVisibility(View.VISIBLE);
            bill_refresh.setVisibility(View.GONE);
        }else {
            tv_no_record.setVisibility(View.GONE);
            bill_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Every reply and every failed request ends here, so a failed refresh or load-more stops too.
        bill_refresh.finishRefresh();
        bill_refresh.finishLoadMore();
    }
}
