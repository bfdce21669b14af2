/*
 * Lists the games stored in the local ObjectBox download records and reacts to a tap by launching
 * the game or opening its details page. initView loads every DownloadLocalDataBean row once and
 * copies it into games. It then binds MineDownloadAdapter over that same list. The click listener
 * resolves a tapped position back into games, so the adapter and selectGame must keep sharing one
 * list.
 */
package com.calbelio.f1mobilegame.mine.download;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.SimpleActivity;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.datastore.DownloadLocalDataBean;
import com.calbelio.f1mobilegame.datastore.ObjectBoxUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理列表入口页面
 */
public class MineDownloadActivity extends SimpleActivity {

    private ListView lv_download;
    private MineDownloadAdapter adapter;
    private List<DownloadLocalDataBean> games=new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.activity_download_mine;
    }

    @Override
    protected void initView() {
        titleBar_title_tv.setText("我的下载");
        lv_download = (ListView) findViewById(R.id.lv_download);
        List<DownloadLocalDataBean> data = ObjectBoxUtils.getAllData(DownloadLocalDataBean.class);
        // When the store has no rows, a toast shows and initView returns before the adapter and
        // click listener are set, so the list stays blank and cannot be tapped.
        if (UiUtils.isEmpty(data)){
            ToastUtils.showToast("暂无下载记录");
            return;
        }
        games.addAll(data);
        adapter = new MineDownloadAdapter(this,games);
        lv_download.setAdapter(adapter);
        lv_download.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGame(position);
            }
        });
    }

    /**
     * item的点击操作
     */
    private void selectGame(int position) {
        // position indexes games directly, which matches the visible rows because the adapter was
        // built over this same list.
        DownloadLocalDataBean bean = games.get(position);
        // A game that is not installed gets a toast and its details page, looked up by gameId; an
        // installed one is launched by its package name.
        if (!UiUtils.isAppInstalled(this,bean.packageName)){
            ToastUtils.showToast("本机未安装");
            go2GameDetails(bean.gameId);
            return;
        }
        openGame(bean.packageName);

    }

    private void go2GameDetails(int gameId) {
        Intent intent = new Intent(this, GameDetailsActivity.class);
        intent.putExtra("gameId",gameId);
        startActivity(intent);
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    public void onClick(View v) {

    }

}
