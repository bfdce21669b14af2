/*
 * Runs the game search screen. Before any search, a header of saved keyword chips sits above
 * recommended games fetched at start. A search can come from the keyboard action, the search
 * button or a chip, and asks the presenter for a page of results. Pull-to-refresh and load-more
 * then repeat the last keyword. Results arrive in loadSearchGameSuccess, which replaces or extends
 * the shared gameBeans list, removes the header and enables paging. The currentpage and keywords
 * fields are shared state that each path sets before calling startSearch.
 */
package com.calbelio.f1mobilegame.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.custom.SKUViewGroup;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.datastore.ObjectBoxUtils;
import com.calbelio.f1mobilegame.datastore.SearchKeywordsDataBean;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.calbelio.f1mobilegame.home.gamelist.RecommentGameAdapter;
import com.calbelio.f1mobilegame.home.search.submitnewgame.SubmitNewGameActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchGameActivity extends BaseActivity<SearchPresenter> implements SearchContract.View {

    private ListView lv_search_game;
    private SearchRecommendAdapter searchRecommendAdapter;

    private SmartRefreshLayout search_refresh;
    private TextView tv_submit_newgame;

    private RecommentGameAdapter resultAdapter;
    private List<CalbelioGameBean> gameBeans = new ArrayList<>();
    private int currentpage = 1;
    private String keywords;
    private View headerView;
    private SKUViewGroup ll_searchrecords;


    @Override
    protected int bindLayout() {
        return R.layout.activity_search_game;
    }

    @Override
    protected void bindSubView() {
    }

    @Override
    protected void initView() {
        setTitleBar2SearchMode();
        lv_search_game = findViewById(R.id.lv_search_game);
        search_refresh = findViewById(R.id.search_refresh);
        tv_submit_newgame = findViewById(R.id.tv_submit_newgame);

        initSearchRecommendView();

        titlebar_tv_search.setOnClickListener(this);
        tv_submit_newgame.setOnClickListener(this);

        // This adapter is set after initSearchRecommendView, so it is the one the list shows. It
        // is backed by the same gameBeans list, so notifyDataSetChanged reflects every change to
        // that list.
        resultAdapter = new RecommentGameAdapter(this, gameBeans);
        lv_search_game.setAdapter(resultAdapter);
        lv_search_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header views, so the header count is subtracted.
                // While the history header is shown, a tap at position 0 gives p = -1 and is
                // ignored. Once a search removes the header, position 0 maps to gameBeans index 0.
                int p = position - lv_search_game.getHeaderViewsCount();
                if (p < 0) {
                    return;
                } else go2GameDetails(p);
            }
        });


        /**
         * 键盘监听
         */
        titlebar_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the search and the done IME actions. Returning false in every case
                // leaves the event unconsumed, so the framework still runs its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    String keyword = titlebar_et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast("请输入搜索关键字");
                        return false;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        //隐藏键盘
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);// 隐藏软键盘
                    }
                    // Resetting to page 1 before startSearch makes loadSearchGameSuccess clear the
                    // previous results instead of appending to them.
                    currentpage = 1;
                    //保存关键字
                    storeSearchKey(keyword);
                    startSearch(keyword);
                }
                return false;
            }
        });

        // Paging repeats the search with the keywords field from the last startSearch call. Both
        // actions stay disabled until a result arrives, so keywords is already set by the time
        // either one runs.
        search_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currentpage++;
                startSearch(keywords);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentpage = 1;
                startSearch(keywords);
            }
        });
    }

    /**
     * 搜索历史记录
     */
    private void initSearchRecommendView() {
        // Refresh and load-more stay off until loadSearchGameSuccess enables them, because no
        // keyword has been searched yet.
        search_refresh.setEnableRefresh(false);
        search_refresh.setEnableLoadMore(false);
        List<String> listdata = Arrays.asList("1", "2", "3");
        if (searchRecommendAdapter == null) {
            searchRecommendAdapter = new SearchRecommendAdapter(this, listdata);
        }
        //获取所有数据
        List<SearchKeywordsDataBean> allkeywords = ObjectBoxUtils.getAllData(SearchKeywordsDataBean.class);
        lv_search_game.setAdapter(searchRecommendAdapter);

        //添加头布局
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_game, null);
        lv_search_game.addHeaderView(headerView);
        //列表布局
        ll_searchrecords = headerView.findViewById(R.id.ll_searchrecords);
        ll_searchrecords.setMaxLines(2);

        //添加
        int padding = UiUtils.dp2px(5);
        for (int i = 0; i < allkeywords.size(); i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.shape_topic_corner_5);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(12);
            textView.setTag(i);
            textView.setText(allkeywords.get(i).keywords);
            textView.setPadding(padding, padding, padding, padding);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 5, 5, 5);
            ll_searchrecords.addView(textView, layoutParams);


            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip search resets to page 1 and copies the chip text into the search box.
                    // Unlike the other two paths it does not call storeSearchKey, because the
                    // keyword came from the store.
                    currentpage = 1;
                    String key = ((TextView) v).getText().toString().trim();
                    startSearch(key);
                    titlebar_et_search.setText(key);
                }
            });
        }
    }

    /**
     * 去游戏详情页面
     */
    private void go2GameDetails(int p) {
        Intent intent = new Intent(this, GameDetailsActivity.class);
        // p indexes gameBeans directly because the result adapter is backed by that same list.
        intent.putExtra("gameId", gameBeans.get(p).gameId);
        startActivity(intent);
    }

    @Override
    protected void initEventAndData() {
        // Only recommended games load at start; they fill gameBeans below the history header until
        // a search's first page replaces them.
        loadRecommendGame();
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_tv_search:
                String content = titlebar_et_search.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入关键词");
                    return;
                }
                // Same steps as the keyboard path, but the search starts before the keyword is
                // stored. The order doesn't matter because startSearch never reads the store.
                currentpage = 1;
                titlebar_tv_search.setFocusable(false);
                hidderKeyboard();
                startSearch(content);
                //保存关键字
                storeSearchKey(content);
                break;
            case R.id.tv_submit_newgame:
                //提交新游戏
                go2SubmitGameActivity();
                break;
        }
    }

    /**
     * 去提交新游戏页面
     */

    private void go2SubmitGameActivity() {
        Intent intent = new Intent(this, SubmitNewGameActivity.class);
        startActivity(intent);
    }

    /**
     * 保存关键字
     */

    private void storeSearchKey(String key) {
        // Scans every stored keyword for an exact, case-sensitive match, so each keyword is stored
        // at most once. Callers pass trimmed text, so surrounding spaces don't create duplicates.
        List<SearchKeywordsDataBean> allkeywords = ObjectBoxUtils.getAllData(SearchKeywordsDataBean.class);
        for (SearchKeywordsDataBean item : allkeywords) {
            if (item.keywords.equals(key)) return;
        }
        SearchKeywordsDataBean searchKeywordsDataBean = new SearchKeywordsDataBean();
        searchKeywordsDataBean.keywords = key;
        ObjectBoxUtils.addData(searchKeywordsDataBean, SearchKeywordsDataBean.class);
    }

    private void startSearch(String key) {
        // Remembers the keyword so refresh and load-more can repeat the search with a different
        // page number.
        keywords = key;
        mPresenter.loadSearchGame(keywords, currentpage);
    }

    /**
     * 加载推荐游戏
     */
    private void loadRecommendGame() {
        // Always asks for the first page of ten recommended games.
        mPresenter.loadHomeRecommendGames(1, 10);
    }

    @Override
    public void loadSearchGameSuccess(List<CalbelioGameBean> gameBeans) {
        search_refresh.finishLoadMore();
        search_refresh.finishRefresh();
        // Page 1 replaces the list and later pages append. For example, a first page of 10 gives
        // 10 items, load-more adds page 2 for 20, and a refresh goes back to just page 1's games.
        // The first search also clears the recommended games loaded at start.
        if (currentpage == 1) {
            this.gameBeans.clear();
        }
        this.gameBeans.addAll(gameBeans);
        search_refresh.setEnableRefresh(true);
        search_refresh.setEnableLoadMore(true);

        //移除搜索历史头布局
        if (lv_search_game.getHeaderViewsCount() > 0 && headerView != null)
            lv_search_game.removeHeaderView(headerView);

        resultAdapter.notifyDataSetChanged();
    }


    @Override
    public void loadRecommendGameSuccess(List<CalbelioGameBean> gameBeans) {
        // Appends without clearing; it is requested once, from initEventAndData.
        this.gameBeans.addAll(gameBeans);
        resultAdapter.notifyDataSetChanged();
    }

}
