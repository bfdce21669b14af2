/*
 * Shows a paged, pull-to-refresh list of articles. The first page loads when injection runs,
 * pull-down reloads page 1, and pull-up asks for the next page, each through the presenter, which
 * answers in loadInfomationListSuccess. That callback stores the page, replaces or extends the
 * shared articles list the adapter reads, and turns load-more off once the list reaches the
 * server's total. Tapping a row opens the detail screen with that article's id.
 */
package com.calbelio.f1mobilegame.recover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseFragment;
import com.calbelio.f1mobilegame.recover.information.InfomationListAdapter;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;
import com.calbelio.f1mobilegame.recover.information.details.InfomationDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RecoverFragment extends BaseFragment<RecoverPresenter> implements
        RecoverContract.View{
    /**
     * The last page that arrived; pages are 1-based. Page 1 clears the list when its result arrives.
     */
    private int page = 1;
    /**
     * Item count reported by the server. It is taken only from page 1 replies and compared with
     * the list size to decide whether more pages exist.
     */
    private int total;
    private ListView lv_aritcles;
    /**
     * The same list object the adapter was given, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<InfomationListBean.ListBean> articles = new ArrayList<>();
    private InfomationListAdapter listAdapter;
    private SmartRefreshLayout infomation_refresh;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_recover;
    }

    @Override
    protected void initView(View mBaseView) {
        lv_aritcles = mBaseView.findViewById(R.id.lv_aritcles);
        infomation_refresh = mBaseView.findViewById(R.id.infomation_refresh);
        listAdapter = new InfomationListAdapter(getActivity() , articles);
        lv_aritcles.setAdapter(listAdapter);
        infomation_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter moves forward when the page arrives, so a failed load-more asks for
                // the same page again.
                loadArticles(page + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadArticles(1);
            }
        });
        lv_aritcles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                go2AriticleDetails(position);
            }
        });
    }

    /**
     * position indexes articles directly, and the id travels as an int extra under "articleId",
     * the key the detail screen reads.
     */
    private void go2AriticleDetails(int position) {
        InfomationListBean.ListBean listBean = articles.get(position);
        Intent intent = new Intent(getActivity(),InfomationDetailsActivity.class);
        intent.putExtra("articleId", listBean.id);
        startActivity(intent);
    }

    @Override
    protected RecoverPresenter createPresenter() {
        return new RecoverPresenter();
    }

    @Override
    protected void initInject() {
        loadArticles(page);
    }

    private void loadArticles(int page) {
        mPresenter.loadInfomationList(page , 10);
    }

    @Override
    public void loadInfomationListSuccess(InfomationListBean bean, int page) {
        infomation_refresh.finishLoadMore();
        infomation_refresh.finishRefresh();
        this.page = page;
        // With 10 rows per page and a total of 25, page 1 brings 10 items and page 2 brings the
        // list to 20. Page 3 adds the last 5, making 25, which switches load-more off.
        if (page == 1) {
            articles.clear();
            total = bean.total;
        }
        articles.addAll(bean.list);
        if(articles.size() >= total){
            infomation_refresh.setEnableLoadMore(false);
        }else{
            infomation_refresh.setEnableLoadMore(true);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Every reply and every failed request ends here, so a failed refresh or load-more stops too.
        infomation_refresh.finishRefresh();
        infomation_refresh.finishLoadMore();
    }
}
