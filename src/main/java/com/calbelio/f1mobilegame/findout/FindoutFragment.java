/*
 * Shows the discovery screen: a category list beside a grid of games, with pull-to-refresh and
 * load-more. The category list is fetched first; its reply builds one page entry per category,
 * with a recommended entry of id -1 at the top, and then asks for the first recommended page. Each
 * page of games is cached in its category's entry, so switching back to a category redraws from
 * the cache instead of fetching again. Tapping a game opens its detail screen with the game's id.
 */
package com.calbelio.f1mobilegame.findout;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseFragment;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;
import com.calbelio.f1mobilegame.home.HomeCategoryPageBean;
import com.calbelio.f1mobilegame.home.HomeGameBean;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class FindoutFragment extends BaseFragment<FindoutPresenter> implements FindoutContract.View {
    private ListView lv_game_categorys;
    private GridView gv_game_list;
    /**
     * Shared with nameAdapter and refilled in place, so the adapter sees new rows after
     * notifyDataSetChanged.
     */
    private List<HomeGameBean.CategorysBean> categorysBeanList = new ArrayList<>();
    private FindoutCatrgoryNameAdapter nameAdapter;
    private SmartRefreshLayout findout_refresh;
    private FindoutGameIconAdapter gameIconAdapter;
    /**
     * One entry per row of categorysBeanList in the same order, so a list position indexes both;
     * each entry keeps its category's loaded games, server total and last loaded page.
     */
    private List<HomeCategoryPageBean> pageBeans = new ArrayList<>();
    /**
     * Holds only the shown category's games; shared with gameIconAdapter, so it is cleared and
     * refilled rather than replaced.
     */
    private List<CalbelioGameBean> gameBeans = new ArrayList<>();
    /**
     * Position of the shown category in both lists; starts at 0, the recommended entry.
     */
    private int currentCategoryIndex = 0;
    @Override
    protected void initInject() {
        // The recommended page is asked for once the categories are in (loadHomeDataSuccess), since
        // a page is only shown if its entry is already in pageBeans.
        mPresenter.loadHomeData();
    }

    @Override
    protected void initView(View mRootView) {
        lv_game_categorys = (ListView) mRootView.findViewById(R.id.lv_game_categorys);
        gv_game_list = (GridView) mRootView.findViewById(R.id.gv_game_list);
        findout_refresh = (SmartRefreshLayout) mRootView.findViewById(R.id.findout_refresh);

        nameAdapter = new FindoutCatrgoryNameAdapter(getActivity(), categorysBeanList);
        lv_game_categorys.setAdapter(nameAdapter);

        gameIconAdapter = new FindoutGameIconAdapter(getActivity(), gameBeans);
        gv_game_list.setAdapter(gameIconAdapter);

        lv_game_categorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGameCategory(position);
            }
        });

        gv_game_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGame(position);
            }
        });

        findout_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down reloads page 1, which replaces the shown category's cached games.
                loadData(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one that arrived for the shown category.
                loadData(pageBeans.isEmpty() ? 1 : pageBeans.get(currentCategoryIndex).currentPage + 1);
            }
        });
    }

    private void loadData(int pageNo) {
        if (pageBeans.isEmpty()) {
            // The categories have not arrived, or failed: they are asked for again, and the
            // recommended page follows them.
            mPresenter.loadHomeData();
            return;
        }
        HomeCategoryPageBean pageBean = pageBeans.get(currentCategoryIndex);
        // An id of -1 marks the recommended entry, which has its own request without a category
        // id.
        if (pageBean.categoryId == -1) {
            mPresenter.loadHomeRecommendGames(pageNo, 20);
        } else {
            mPresenter.loadHomeCategoryBean(pageBean.categoryId, pageNo, 20);
        }
    }

    private void selectGame(int position) {
        // position indexes gameBeans, which holds the same rows the grid shows.
        CalbelioGameBean gameBean = gameBeans.get(position);
        Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
        intent.putExtra("gameId", gameBean.gameId);
        startActivity(intent);
    }

    private void selectGameCategory(int position) {
        currentCategoryIndex = position;
        // Emptied first so the new category's games replace, not join, the previous ones.
        gameBeans.clear();
        HomeCategoryPageBean pageBean = pageBeans.get(position);
        if (pageBean.categoryId == -1) {
            if (UiUtils.isEmpty(pageBean.gameList)) {
                mPresenter.loadHomeRecommendGames(1, 20);
            } else {
                gameBeans.addAll(pageBean.gameList);
                gameIconAdapter.notifyDataSetChanged();
            }
        } else {
            if (UiUtils.isEmpty(pageBean.gameList)) {
                mPresenter.loadHomeCategoryBean(pageBean.categoryId, 1, 20);
            } else {
                gameBeans.addAll(pageBean.gameList);
                gameIconAdapter.notifyDataSetChanged();
            }
        }
        // A cached category brings its own load-more state; an empty one gets it with its first page.
        findout_refresh.setEnableLoadMore(UiUtils.isEmpty(pageBean.gameList) || pageBean.gameList.size() < pageBean.total);
        // Marks only the tapped row as selected, so nameAdapter draws one highlighted row.
        int index = 0;
        for (HomeGameBean.CategorysBean bean : categorysBeanList) {
            if (index == position) {
                bean.isSelected = true;
            } else {
                bean.isSelected = false;
            }
            index++;
        }
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_findout;
    }


    @Override
    protected FindoutPresenter createPresenter() {
        return new FindoutPresenter();
    }

    @Override
    public void loadHomeCategoryDataSuccess(HomeCategoryBean data, int categoryId, int pageNo) {
        // Only pages whose categoryId already has an entry in pageBeans are stored, and only the
        // shown category's pages reach the grid and its load-more state.
        for (HomeCategoryPageBean pageBean : pageBeans) {
            if (categoryId == pageBean.categoryId) {
                boolean shown = pageBean == pageBeans.get(currentCategoryIndex);
                // Creates the cache list on the first reply for this category; an existing empty
                // list is simply replaced.
                if (UiUtils.isEmpty(pageBean.gameList)) {
                    pageBean.gameList = new ArrayList<>();
                }
                // Page 1 replaces the cache, and the grid if shown, and takes the server's total;
                // later pages only append.
                if (pageNo == 1) {
                    pageBean.gameList.clear();
                    if (shown) gameBeans.clear();
                    pageBean.total = data.total;
                }
                // Recorded once the page is in, so a failed load-more asks for the same page again.
                pageBean.currentPage = pageNo;
                pageBean.gameList.addAll(data.data);
                if (!shown) continue;
                gameBeans.addAll(data.data);
                // With total 45 and 20 rows a page, pages 1 and 2 leave 40 < 45 and keep load-more
                // on, and page 3 brings 45 and turns it off.
                if (pageBean.gameList.size() >= pageBean.total) {
                    findout_refresh.setEnableLoadMore(false);
                } else {
                    findout_refresh.setEnableLoadMore(true);
                }
                gameIconAdapter.notifyDataSetChanged();
            }
        }
        // Ends any refresh or load-more animation, whether or not a matching entry was found.
        findout_refresh.finishRefresh();
        findout_refresh.finishLoadMore();
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Every reply and every failed request ends here, so a failed refresh or load-more stops too.
        findout_refresh.finishRefresh();
        findout_refresh.finishLoadMore();
    }

    @Override
    public void loadHomeDataSuccess(HomeGameBean data) {
        pageBeans.clear();
        categorysBeanList.clear();
        // A local entry with id -1 heads the list, so pageBeans.get(0) is the recommended entry
        // that loadHomeRecommendGames replies are filed under.
        HomeGameBean.CategorysBean recommend = new HomeGameBean.CategorysBean();
        recommend.name = "推荐";
        recommend.id = -1;
        recommend.isSelected = true;
        // Inserts into the reply's own list before copying it.
        data.categorys.add(0, recommend);
        categorysBeanList.addAll(data.categorys);
        nameAdapter.notifyDataSetChanged();
        for (int i = 0; i < categorysBeanList.size(); i++) {
            HomeCategoryPageBean pageBean = new HomeCategoryPageBean();
            pageBean.categoryId = categorysBeanList.get(i).id;
            pageBeans.add(pageBean);
        }
        // Only the recommended entry's first page is fetched now; other categories wait until they
        // are tapped.
        mPresenter.loadHomeRecommendGames(1, 20);

    }
}
