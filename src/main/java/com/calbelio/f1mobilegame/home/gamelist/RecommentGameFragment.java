/*
 * Shows one tab of the home game list: a ListView of games backed by the gameList of a
 * HomeCategoryPageBean, with an optional header for today's game and banners. The bean arrives
 * through the fragment arguments or through updateFragment. initView reads the bean, builds the
 * list and wires up pull-to-refresh and load-more. initInject fetches a page only when the list is
 * still empty. Every load goes through loadGameList, which asks the presenter for ten rows per
 * page. Replies land in loadHomeCategoryDataSuccess, which updates the bean in place and then
 * redraws the list.
 */
package com.calbelio.f1mobilegame.home.gamelist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseFragment;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.HomeCategoryBean;
import com.calbelio.f1mobilegame.home.HomeCategoryPageBean;
import com.calbelio.f1mobilegame.home.HomeGameBean;
import com.calbelio.f1mobilegame.home.HomeGameRefreshMessage;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.calbelio.f1mobilegame.home.search.SearchGameActivity;
import com.calbelio.f1mobilegame.home.usestudy.GameUseStudyActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class RecommentGameFragment extends BaseFragment<RecommendGamePresenter> implements RecommendGameContract.View {
    /**
     * This bean's gameList, currentPage and total hold the tab's paging state, and they are
     * updated in place as pages arrive.
     */
    private HomeCategoryPageBean gameBean;
    private ListView lv_gamelist;
    private SmartRefreshLayout refresh_home_game;
    private RecommentGameAdapter adapter;

    /**
     * Callers pass the tab's bean. Its categoryId picks the endpoint, with -1 meaning the
     * recommended list.
     */
    public static RecommentGameFragment newInstance(HomeCategoryPageBean bean) {
        RecommentGameFragment fragment = new RecommentGameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameBean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the bean, then rebuilds the adapter and, if none exists yet, the header. It uses
     * lv_gamelist, so initView must have run first.
     */
    public void updateFragment(HomeCategoryPageBean bean) {
        this.gameBean = bean;
        updateGameList();
    }

    @Override
    protected void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Restores the bean set by newInstance. When there are no arguments, gameBean keeps
            // any value set earlier through updateFragment.
            gameBean = (HomeCategoryPageBean) arguments.getSerializable("gameBean");
        }
        lv_gamelist = (ListView) rootView.findViewById(R.id.lv_gamelist);
        refresh_home_game = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_home_game);


        // Runs with whatever gameList the bean already carries, so a tab that arrives pre-filled
        // shows its games without a request.
        updateGameList();

        lv_gamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views too. With one header, position 1 is the
                // first game at index 0, and a tap on the header gives -1, which is ignored.
                int currentPosition = position - lv_gamelist.getHeaderViewsCount();
                if (currentPosition < 0) {
                    return;
                }
                CalbelioGameBean bean = gameBean.gameList.get(currentPosition);
                go2GameDetailActivity(bean.gameId);
            }
        });

        refresh_home_game.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is counted on once it arrives, so a failed load-more asks for it again.
                // The page echoed in the reply decides whether to append or replace.
                loadGameList(gameBean.currentPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always asks for page 1. Its reply clears the list and rebuilds the
                // adapter.
                loadGameList(1);
            }
        });
    }

    //更新界面
    private void updateGameList() {
        // A new adapter is created over the current gameList each time. This happens in initView,
        // on updateFragment and for every page-1 reply.
        adapter = new RecommentGameAdapter(getContext(), gameBean.gameList);
        lv_gamelist.setAdapter(adapter);
        // The header is added at most once per ListView, so a refresh rebuilds the rows but keeps
        // the first header and its banners. No header is added while the bean has no todayGame.
        if (lv_gamelist.getHeaderViewsCount() < 1) {
            if (gameBean.todayGame != null) {
                RecommentGameHeaderView headerView = new RecommentGameHeaderView(getContext(), gameBean.todayGame, gameBean.banners);
                lv_gamelist.addHeaderView(headerView);
                headerView.setListener(new RecommentGameHeaderView.RecommentHeaderListener() {
                    @Override
                    public void clickSearch() {
                        go2SearchGameActivity();
                    }

                    @Override
                    public void clickTodayGame(int gameId) {
                        go2GameDetailActivity(gameId);
                    }

                    @Override
                    public void selectBanner(HomeGameBean.BannersBean bean) {
                        userSelectBanner(bean);
                    }

                    @Override
                    public void clickGo2UseStudy() {
                        go2UseStudy();
                    }
                });
            }
        }
    }

    private void go2UseStudy() {
        Intent intent = new Intent(getActivity(), GameUseStudyActivity.class);
        startActivity(intent);
    }

    private void userSelectBanner(HomeGameBean.BannersBean bean) {
        // Type 1 opens the game's detail screen, and type 2 opens the banner url in whatever app
        // handles ACTION_VIEW. Any other type does nothing.
        if (bean.type == 1) {
            go2GameDetailActivity(bean.gameId);
        } else if (bean.type == 2) {
            Uri uri = Uri.parse(bean.url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void postRefreshMessage(boolean isRefresh) {
        HomeGameRefreshMessage message = new HomeGameRefreshMessage();
        message.categoryId = gameBean.categoryId;
        message.isRefresh = isRefresh;

    }

    /**
     * Detail screens receive the game as the int extra "gameId".
     */
    private void go2GameDetailActivity(int gameId) {
        Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
        intent.putExtra("gameId", gameId);
        startActivity(intent);
    }

    private void go2SearchGameActivity() {
        Intent intent = new Intent(getActivity(), SearchGameActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recomment_gamelist;
    }


    @Override
    protected RecommendGamePresenter createPresenter() {
        return new RecommendGamePresenter();
    }

    @Override
    protected void initInject() {
        // A fetch happens only when UiUtils.isEmpty reports the list empty, and it uses the bean's
        // stored currentPage. A tab that already carries games is therefore not reloaded here.
        if (UiUtils.isEmpty(gameBean.gameList)) {
            loadGameList(gameBean.currentPage);
        }
    }

    //加载数据
    private void loadGameList(int page) {
        // -1 marks the recommended tab, which has its own endpoint and no category parameter. Both
        // endpoints use a fixed page size of 10.
        if (gameBean.categoryId == -1) {
            mPresenter.loadHomeRecommendGames(page, 10);
        } else {
            mPresenter.loadHomeCategoryBean(gameBean.categoryId, page, 10);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void loadHomeCategoryDataSuccess(HomeCategoryBean result, int categroyId, int currentPage) {
        // Both indicators are stopped first, whichever one started the request, even when the
        // reply belongs to a different tab.
        refresh_home_game.finishRefresh();
        refresh_home_game.finishLoadMore();
        // A reply for a category this tab no longer shows is ignored. That happens, for example,
        // after updateFragment has swapped in a bean with another categoryId.
        if (categroyId == gameBean.categoryId) {
            if (gameBean.gameList == null) {
                gameBean.gameList = new ArrayList<>();
            }
            // Page 1 replaces the list, and any other page appends to it.
            if (currentPage == 1) {
                gameBean.gameList.clear();
            }
            gameBean.total = result.total;
            gameBean.currentPage = currentPage;
            gameBean.gameList.addAll(result.data);
            if(currentPage==1){
                // Page 1 rebuilds the adapter over the refilled list. Later pages only notify the
                // adapter that already exists.
                updateGameList();
            }else{
                adapter.notifyDataSetChanged();
            }
            // Load-more turns off once the list holds at least total games. For example, with
            // total 25 it turns off at 25 loaded games, and a later page-1 reply with more
            // remaining turns it back on.
            if(gameBean.total<=gameBean.gameList.size()){
                refresh_home_game.setEnableLoadMore(false);
            }else{
                refresh_home_game.setEnableLoadMore(true);
            }
        }
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Every reply and every failed request ends here, so a failed refresh or load-more stops too.
        refresh_home_game.finishRefresh();
        refresh_home_game.finishLoadMore();
    }
}
