/*
 * Shows one game's details and drives its download, install or launch. initView reads the game id
 * from the intent and builds the intro list with a header that holds the summary views.
 * initEventAndData asks the presenter for details, which come back through loadGameDetailSuccess
 * and fill the header, the intro image list and the action button label. A button tap resumes,
 * pauses or installs a known download entry, opens an installed Android app, or asks the presenter
 * for a download address. loadDownloadUrlSuccess then opens an H5 link or starts a download, and
 * while the screen is resumed a download observer updates the button with progress and installs on
 * completion.
 */
package com.calbelio.f1mobilegame.gamedetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.applog.game.GameReportHelper;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.custom.InstallApkUtil;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.datastore.DownloadLocalDataBean;
import com.calbelio.f1mobilegame.datastore.ObjectBoxUtils;
import com.calbelio.f1mobilegame.download.core.DownloadEntry;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;
import com.calbelio.f1mobilegame.download.notify.DataUpdatedWatcher;
import com.calbelio.f1mobilegame.home.GamePlatformBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页面
 */
public class GameDetailsActivity extends BaseActivity<GameDetailsPresenter> implements GameDetailsContract.View {
    private ListView lv_game_intro;
    private GameDetailsAdapter adapter;
    /**
     * Backing list shared with the adapter. loadGameDetailSuccess appends to it and notifies the
     * adapter, so it must stay the same instance the adapter was built with.
     */
    private List<GameDetailsBean.GameInfoBean.GameIntroImgBean> introImages = new ArrayList<>();
    private ImageView iv_game_icon;
    private TextView tv_game_title;
    private TextView tv_game_discount;
    private ImageView iv_game_top_image;
    private TextView tv_game_playnumbers;
    private TextView tv_game_theme;
    private TextView tv_game_desc;
    private TextView tv_game_download;
    /**
     * Stays null until details arrive. onClick ignores taps while it is null, and judgeType and
     * startDownload read it without a check.
     */
    private GameDetailsBean detailsBean;
    /**
     * Game id taken from the launching intent, or 0 when the extra is absent. startDownload
     * matches saved local download records against it.
     */
    private int gameId;
    /**
     * Android platform entry, set only as a side effect of judgeType. Its package name ties
     * download entries and observer updates to this game.
     */
    private GamePlatformBean androdBean;
    /**
     * Download entry for this game's package, found by name in startDownload or taken from
     * observer updates. Null means no download is known, so a tap requests an address instead of
     * acting on a download.
     */
    private DownloadEntry downloadEntry;
    private TextView tv_opentime;
    private TextView tv_openservice_name;
    private TextView tv_game_recomment;
    /**
     * Set to true when the observer reports PAUSED and cleared on DOWNLOADING. It decides whether
     * a tap resumes the download.
     */
    private boolean isPause;
    /**
     * Path of the last APK handed to the installer, kept so the install can be started again when
     * the install-permission screen returns OK.
     */
    private String instalFilePath;


    @Override
    protected GameDetailsPresenter createPresenter() {
        return new GameDetailsPresenter();
    }

    @Override
    protected void initEventAndData() {
        // Runs with gameId already read from the intent; a missing extra requests id 0.
        mPresenter.loadGameDetails(gameId);
    }


    @Override
    protected void bindSubView() {

    }


    @Override
    protected void initView() {
        gameId = getIntent().getIntExtra("gameId", 0);
        lv_game_intro = (ListView) findViewById(R.id.lv_game_intro);
        tv_game_download = (TextView) findViewById(R.id.tv_game_download);
        adapter = new GameDetailsAdapter(this, introImages);
        lv_game_intro.setAdapter(adapter);
        int headerViewsCount = lv_game_intro.getHeaderViewsCount();
        // The header is added only when the list has none, so a second initView call won't stack
        // headers. The header view fields are bound only in this branch.
        if (headerViewsCount < 1) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.header_game_details, null);
            lv_game_intro.addHeaderView(headerView);
            iv_game_icon = (ImageView) headerView.findViewById(R.id.iv_game_icon);
            tv_game_title = (TextView) headerView.findViewById(R.id.tv_game_title);
            tv_game_discount = (TextView) headerView.findViewById(R.id.tv_game_discount);
            tv_game_theme = (TextView) headerView.findViewById(R.id.tv_game_theme);
            iv_game_top_image = (ImageView) headerView.findViewById(R.id.iv_game_top_image);
            tv_opentime = (TextView) headerView.findViewById(R.id.tv_opentime);
            tv_openservice_name = (TextView) headerView.findViewById(R.id.tv_openservice_name);
            tv_game_recomment = (TextView) headerView.findViewById(R.id.tv_game_recomment);
            tv_game_playnumbers = (TextView) headerView.findViewById(R.id.tv_game_playnumbers);
            tv_game_desc = (TextView) headerView.findViewById(R.id.tv_game_desc);
        }
        // The activity itself is the listener, and onClick dispatches on the view id.
        tv_game_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_game_download:
                if (detailsBean == null) {//详情未加载完成
                    break;
                }
                // With a known entry the tap acts on that download: resume if paused, install if
                // finished, otherwise pause.
                if (downloadEntry != null) {
                    if (isPause) {
                        QuietDownloader.resume(downloadEntry);
                    } else {
                        // A download counts as finished either by its status or when the current
                        // length has reached the total length.
                        if ((downloadEntry.status == DownloadEntry.Status.COMPLETED
                            || downloadEntry.currentLength == downloadEntry.totalLength)) {
                            File file = new File(downloadEntry.filePath);
                            // If the finished file is gone from disk, a fresh address is requested
                            // with the same platform type and user id as a first download.
                            if (!file.exists()) {
                                //如果该文件不存在  重新下载
                                int platformType = judgeType();
                                mPresenter.loadGameDownloadUrl(detailsBean.gameInfo.gameId, platformType, UserInfoManager.getInstance().getInfoBean().id);
                            } else {
                                tv_game_download.setText("安装");
                                InstallApkUtil installApkUtil = new InstallApkUtil(this, new File(downloadEntry.filePath));
                                installApkUtil.start();
                                // Remembered so onActivityResult can start the install again after
                                // the permission is granted.
                                instalFilePath=downloadEntry.filePath;
                            }
                        } else {
                            // Any other state of a known entry is taken as running, so the tap
                            // pauses it.
                            QuietDownloader.pause(downloadEntry);
                        }
                    }
                } else {
                    // judgeType sets androdBean, so its package name is read only after type 2 has
                    // been confirmed by the same call.
                    if (judgeType() == 2 && UiUtils.isAppInstalled(this, androdBean.package_name)) {
                        openGame(androdBean.package_name);
                        return;
                    }
                    // The address request carries the user id, so a user who is not logged in is
                    // sent to login first.
                    if (!UserInfoManager.getInstance().isLogin()) {
                        login();
                        return;
                    }
                    int platformType = judgeType();
                    mPresenter.loadGameDownloadUrl(detailsBean.gameInfo.gameId, platformType, UserInfoManager.getInstance().getInfoBean().id);
                    // The loading dialog is closed by the observer's first update for this
                    // package, or by the presenter when the address response is unsuccessful.
                    showLoading("请稍后...");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void loadGameDetailSuccess(GameDetailsBean infoBean) {
        detailsBean = infoBean;
        // Values below 1 are shown as a discount label, so 0.8 displays as 0.8折; 1 or more hides
        // the label.
        if (infoBean.gameInfo.discount < 1) {
            tv_game_discount.setVisibility(View.VISIBLE);
            tv_game_discount.setText(infoBean.gameInfo.discount + "折");
        } else {
            tv_game_discount.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(infoBean.gameInfo.gameDesc)) {
            tv_game_desc.setVisibility(View.GONE);
        } else {
            tv_game_desc.setVisibility(View.VISIBLE);
            tv_game_desc.setText(infoBean.gameInfo.gameDesc);
        }
        tv_game_playnumbers.setText(infoBean.gameInfo.playNumber + "人在玩");
        tv_game_theme.setText(infoBean.gameInfo.gameCategory + "·" + infoBean.gameInfo.theme);
        tv_game_title.setText(infoBean.gameInfo.name);
        // The opening time is parsed as yyyy-MM-dd HH:mm:ss and shown as MM-dd HH:mm. Without an
        // open time the two labels keep their layout text.
        if(infoBean.gameInfo.recentOpenTime!=null&&!TextUtils.isEmpty(infoBean.gameInfo.recentOpenTime.open_time)) {
            long timestamp = UiUtils.getTimestamp(infoBean.gameInfo.recentOpenTime.open_time,"yyyy-MM-dd HH:mm:ss");
            String strTime = UiUtils.getStrTime(timestamp, "MM-dd HH:mm");
            tv_opentime.setText(strTime + "开服");
            tv_openservice_name.setText(infoBean.gameInfo.recentOpenTime.name);
        }
        // Theme is preferred for the recommend label and tags are the fallback; if both are empty
        // the label is left unchanged.
        if (!TextUtils.isEmpty(infoBean.gameInfo.theme)) {
            tv_game_recomment.setText(infoBean.gameInfo.theme);
        } else if (!TextUtils.isEmpty(infoBean.gameInfo.tags)) {
            tv_game_recomment.setText(infoBean.gameInfo.tags);
        }
        Glide.with(this).load(infoBean.gameInfo.icon).into(iv_game_icon);
        Glide.with(this).load(infoBean.gameInfo.imgUrl).into(iv_game_top_image);
        // Images are appended to the shared list rather than replacing it.
        if (!UiUtils.isEmpty(infoBean.gameInfo.gameImg)) {
            introImages.addAll(infoBean.gameInfo.gameImg);
            adapter.notifyDataSetChanged();
        }
        // Button label by platform. An installed Android app shows 打开, otherwise the size in whole
        // MB, so 52428800 gives 52428800 / 1024 / 1024 = 50 by integer division. H5 shows 立即打开 and
        // any other type shows 暂不支持.
        if (judgeType() == 2) {//安卓
            if (UiUtils.isAppInstalled(this, androdBean.package_name)) {
                tv_game_download.setText("打开");
            } else {
                tv_game_download.setText("下载（" + androdBean.size / 1024 / 1024 + "MB）");
            }
        } else if (judgeType() == 3) {
            tv_game_download.setText("立即打开");
        } else {
            tv_game_download.setText("暂不支持");
        }
    }

    @Override
    public void loadDownloadUrlSuccess(int type, String url) {
        // type echoes the platform type sent with the request. For 3 the URL is opened by
        // whichever app handles ACTION_VIEW.
        if (type == 3) {//H5
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } else if (type == 2) {
            // Without permission to install from inside the app, no download is started and the
            // user is asked to grant it.
            if (!InstallApkUtil.installProcess(this)) {
                ToastUtils.showToast("未授权应用内安装权限，请授权后重试");
                return;
            }
            startDownload(url, androdBean.package_name);
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(String url, String packageName) {
        // One pass counts entries that are DOWNLOADING and picks up any existing entry whose name
        // equals this game's package name.
        List<DownloadEntry> downloadEntries = QuietDownloader.queryAll();
        int downloadNumbers = 0;
        for (DownloadEntry entry : downloadEntries) {
            if (entry.status == DownloadEntry.Status.DOWNLOADING) {
                downloadNumbers += 1;
            }
            if (androdBean != null && entry.name.equals(androdBean.package_name)) {
                downloadEntry = entry;
            }
        }
        // The limit is checked before anything is created or resumed, so at the limit no download
        // starts for this game either.
        if (downloadNumbers >= ConstantUtils.MAXDOWNLOADNUMBERS) {//同时下载的个数达到上限
            ToastUtils.showToast("当前游戏同时下载数量已达到" + ConstantUtils.MAXDOWNLOADNUMBERS + "个。请稍后再试");
            return;
        }
        // Entries are keyed by package name, so a match resumes the earlier download instead of
        // starting over.
        if (downloadEntry == null) {//不存在 就开始下载
            downloadEntry = new DownloadEntry(url, packageName);
            QuietDownloader.download(downloadEntry);
        } else {
            QuietDownloader.resume(downloadEntry);
        }
        // A local record holding icon, name, package and total size is added only when none exists
        // for this game id, so repeated downloads add no duplicates.
        List<DownloadLocalDataBean> allData = ObjectBoxUtils.getAllData(DownloadLocalDataBean.class);
        boolean hasdata = false;
        for (DownloadLocalDataBean localDataBean : allData) {
            if (localDataBean.gameId == gameId) {
                hasdata = true;
                break;
            }
        }
        if (!hasdata) {
            DownloadLocalDataBean dataBean = new DownloadLocalDataBean();
            dataBean.icon = detailsBean.gameInfo.icon;
            dataBean.name = detailsBean.gameInfo.name;
            dataBean.packageName = androdBean.package_name;
            dataBean.gameId = detailsBean.gameInfo.gameId;
            dataBean.totalSize = androdBean.size;
            ObjectBoxUtils.addData(dataBean, DownloadLocalDataBean.class);
            GameReportHelper.onEventPurchase("gift","flower","008",1,"wechat","¥",true,1);
        }
    }

    /**
     * 判断平台类型
     */
    private int judgeType() {
        // Scans every platform entry, and Android (type 2) wins over H5 (type 3) when both exist.
        // It returns 0 when the list is empty or has neither type, and keeps the last type-2 entry
        // in androdBean. detailsBean must be non-null before the call.
        boolean androidType = false;
        boolean h5type = false;
        int type = 0;
        if (detailsBean.gameInfo != null) {
            if (!UiUtils.isEmpty(detailsBean.gameInfo.platform)) {
                for (GamePlatformBean bean : detailsBean.gameInfo.platform) {
                    if (bean.type == 2) {//2是安卓3是H5
                        androidType = true;
                        androdBean = bean;
                    }
                    if (bean.type == 3) {
                        h5type = true;
                    }
                }
                if (androidType) {
                    type = 2;
                } else if (h5type) {
                    type = 3;
                }
            }
        }
        return type;
    }

    /**
     * 下载数据更新的观察者
     */
    private DataUpdatedWatcher mDataUpdateReceiver = new DataUpdatedWatcher() {
        /**
         * 数据更新时回调，使用Status判断执行那种操作
         * @param entry 数据更新的实体对象
         */
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            // Updates for other packages are ignored, and nothing is shown until judgeType has set
            // androdBean.
            if (androdBean != null && entry.name.equals(androdBean.package_name)) {
                closeLoading();
                downloadEntry = entry;
                if (entry.status == DownloadEntry.Status.DOWNLOADING) {//正在下载

                    isPause = false;
                    // Percent with two decimals, so 3 of 8 gives 37.50%. At 0 the button keeps its
                    // previous text.
                    float nowProgress = ((float) entry.currentLength / (float) entry.totalLength) * 100;
                    String nowProgressS = String.format("%.2f", nowProgress);
                    if(nowProgress>0) {
                        tv_game_download.setText(nowProgressS + "%");
                    }
                } else if (entry.status == DownloadEntry.Status.PAUSED) {//暂停
                    tv_game_download.setText("继续下载");
                    isPause = true;
                } else if (entry.status == DownloadEntry.Status.COMPLETED) {//完成
                    // On completion the installer is started at once, and the path is kept so the
                    // install can be started again after the permission is granted.
                    tv_game_download.setText("安装");
                    InstallApkUtil installApkUtil = new InstallApkUtil(GameDetailsActivity.this, new File(entry.filePath));
                    installApkUtil.start();
                    instalFilePath=entry.filePath;
                } else if (entry.status == DownloadEntry.Status.ERROR) {
                    ToastUtils.showToast("游戏下载失败，请稍后重试");
                }
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is attached only while the screen is resumed, so progress made while paused
        // shows up with the next update after returning.
        QuietDownloader.addObserver(mDataUpdateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuietDownloader.removeObserver(mDataUpdateReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the install-permission request starts the install again, and only
        // when a file path was remembered.
        if(requestCode==InstallApkUtil.REQUEST_INSTALL_PERMISSION){
            if(resultCode== Activity.RESULT_OK){
                //授权打开了 安装未知来源软件管理权限 安装
                if(!TextUtils.isEmpty(instalFilePath)) {
                    InstallApkUtil installApkUtil=new InstallApkUtil(this,new File(instalFilePath));
                    installApkUtil.start();
                }
            }
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_game_detail;
    }

}
