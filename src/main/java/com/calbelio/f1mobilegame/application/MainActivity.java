/*
 * Hosts the app's four bottom tabs, each backed by a fragment that is created on first selection
 * and afterwards only shown or hidden inside one transaction. On start, initView checks a stored
 * first-run flag: the agreement dialog is shown until accepted, and the analytics SDKs start only
 * after that. initView also opens a game-details page from a deep link, resolves a promotion
 * channel id and sends a version check to the server. If an upgrade is needed, a dialog starts a
 * background download. Progress and completion come back through a watcher that is registered only
 * between onResume and onPause; a completed download triggers install.
 */
package com.calbelio.f1mobilegame.application;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.SimpleActivity;
import com.calbelio.f1mobilegame.base.custom.InstallApkUtil;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.Logger;
import com.calbelio.f1mobilegame.base.utils.StatusBarChangeUtils;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.download.core.DownloadEntry;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;
import com.calbelio.f1mobilegame.download.notify.DataUpdatedWatcher;
import com.calbelio.f1mobilegame.findout.FindoutFragment;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.AppUpgradeDialog;
import com.calbelio.f1mobilegame.home.CheckVersionBean;
import com.calbelio.f1mobilegame.home.HomeFragment;
import com.calbelio.f1mobilegame.mine.MineFragment;
import com.calbelio.f1mobilegame.recover.RecoverFragment;
import com.calbelio.f1mobilegame.vasdolly.ChannelReaderUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends SimpleActivity {
    private HomeFragment homeFragment;
    private AppUpgradeDialog upgradeDialog ;
    private FindoutFragment findoutFragment;
    private RecoverFragment recoverFragment;
    private MineFragment mineFragment;
    /**
     * The four tab arrays are indexed by tab position: 0 game, 1 discover, 2 recover, 3 mine. They
     * must stay the same length, because changeTabSelect loops over tabSelImages.length and
     * indexes the other arrays with the same counter.
     */
    private ImageView[] tabImages;
    private int[] tabNormalImages;//菜单未选择图片
    private int[] tabSelImages;
    private TextView[] tabTitleTvs;
    private TextView tv_home_game;
    private TextView tv_home_discover;
    private TextView tv_home_recover;
    private TextView tv_home_main;

    private ImageView img_home_game;
    private ImageView img_home_discover;
    private ImageView img_home_recover;
    private ImageView img_home_main;

    private LinearLayout ll_home_game;
    private LinearLayout ll_home_discover;
    private LinearLayout ll_home_recover;
    private LinearLayout ll_home_main;
    //首次进入协议
    private final String FIRSTAGREEMENT = "USERFIRSTAGREEMENT";

    /**
     * Built in the constructor and attached to QuietDownloader only while the activity is resumed,
     * so download events that happen while paused are not seen here.
     */
    private DataUpdatedWatcher mDataUpdateReceiver;
    /**
     * Handle of the version-check subscription, set in onSubscribe so that onDestroy can cancel a
     * pending reply before it opens the upgrade dialog.
     */
    private Disposable versionCheck;

    public MainActivity() {
        // The watcher reads upgradeDialog when each event arrives, not when it is built, so
        // progress reaches whichever dialog checkAppVersionSuccess created last.
        mDataUpdateReceiver = new DataUpdatedWatcher() {
            @Override
            public void notifyUpdate(DownloadEntry entry) {
                // 更新升级包下载进度
                if (entry.status == DownloadEntry.Status.DOWNLOADING) {
                    // Only the entry named juyouapp.apk, the name downloadApk uses, moves the
                    // dialog's progress bar.
                    if (upgradeDialog!=null&&entry.name.equals("juyouapp.apk")){
                        // The percentage comes from a float division, e.g. 2,500,000 of 10,000,000
                        // bytes gives 25.0, which is cast to 25. The guard below skips updates
                        // that would show 0.
                        float process = ((float) entry.currentLength / (float) entry.totalLength) * 100;
                        if (process > 0) {
                            upgradeDialog.updateProcess((int) process);
                        }
                    }
                }else if (entry.status==DownloadEntry.Status.COMPLETED){//下载完成后
                    // The completed branch has no name check, so any finished entry reported to
                    // this watcher is handed to the installer using its filePath.
                    InstallApkUtil installApkUtil = new InstallApkUtil(MainActivity.this, new File(entry.filePath));
                    installApkUtil.start();
                }
            }
        };
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void bindSubView() {
        ll_home_game = findViewById(R.id.ll_home_game);
        ll_home_discover = findViewById(R.id.ll_home_discover);
        ll_home_recover = findViewById(R.id.ll_home_recover);
        ll_home_main = findViewById(R.id.ll_home_main);

        img_home_game = findViewById(R.id.img_home_game);
        img_home_discover = findViewById(R.id.img_home_discover);
        img_home_recover = findViewById(R.id.img_home_recover);
        img_home_main = findViewById(R.id.img_home_main);

        tv_home_game = findViewById(R.id.tv_home_game);
        tv_home_discover = findViewById(R.id.tv_home_discover);
        tv_home_recover = findViewById(R.id.tv_home_recover);
        tv_home_main = findViewById(R.id.tv_home_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // An empty default means the key was never written, so this is a first run. The dialog
        // callback later stores "1".
        String agreementCode = (String) sharedPreferencesHelper.getSharedPreference(FIRSTAGREEMENT,"");
        if (TextUtils.isEmpty(agreementCode)){
            showFirstAgreementDialog();
        }else {
            // On later runs the SDKs start here directly; on a first run they start only after the
            // agreement is accepted.
            initSDKs();
        }
        mTitleBar.setVisibility(View.GONE);
        ll_home_game.setOnClickListener(this);
        ll_home_discover.setOnClickListener(this);
        ll_home_recover.setOnClickListener(this);
        ll_home_main.setOnClickListener(this);

        // The array order must match the indices used in onClick and changeTabSelect.
        tabImages = new ImageView[]{img_home_game, img_home_discover, img_home_recover, img_home_main};//底部按钮图标
        tabTitleTvs = new TextView[]{tv_home_game, tv_home_discover, tv_home_recover, tv_home_main};//底部按钮文字
        tabNormalImages = new int[]{R.mipmap.main_game_normal, R.mipmap.main_group_normal, R.mipmap.main_deal_normal, R.mipmap.main_mine_normal};//底部按钮正常
        tabSelImages = new int[]{R.mipmap.main_game_selecter, R.mipmap.main_group_selecter, R.mipmap.main_deal_selecter, R.mipmap.main_mine_selecter};
        // Selects tab 0 on start, which creates and adds the HomeFragment.
        changeTabSelect(0);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        // A deep link whose host is gamedetails, e.g. a query of gameId=42, opens details for game
        // 42. A missing or empty gameId only logs.
        if (uri!=null&&uri.getHost().equals("gamedetails")){//Scheme跳转页面
            String gameId = uri.getQueryParameter("gameId");
            if (!TextUtils.isEmpty(gameId)){
                go2GameDetails(gameId);
            }
            Logger.e("webview参数"+scheme+"gameId:"+gameId);
        }
        // The channel from ChannelReaderUtil takes priority. HumeSDK is asked only when that
        // result is empty, and only a non-empty HumeSDK channel also sets installSource.
        ConstantUtils.promoteId = ChannelReaderUtil.getChannel(getApplicationContext());//推广渠道id
        if (TextUtils.isEmpty(ConstantUtils.promoteId)){
            // 获取渠道参数，失败返回空字符串
            String channel = HumeSDK.getChannel(getApplicationContext());
            if (!TextUtils.isEmpty(channel)){
                ConstantUtils.installSource = "dy";
                ConstantUtils.promoteId = channel;
            }
        }
        // checkAppVersion calls equals on this value, so promoteId must not be null at this point.
        checkAppVersion(ConstantUtils.promoteId);

    }
    private void initSDKs() {
        // All options are set on the config before AppLog.init receives it. BDConvert is given the
        // AppLog instance before AppLog.init runs.
        InitConfig config = new InitConfig("YOUR_APP_ID", "fxyx-bytedance");
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(false);
        config.setLogEnable(false);
        AppLog.setEncryptAndCompress(true);
        config.setEnablePlay(true);
        BDConvert.getInstance().init(this, AppLog.getInstance());
        AppLog.init(this, config);
    }
    private void go2GameDetails(String gameId){
        Intent intent = new Intent(this, GameDetailsActivity.class);
        try {
            // Integer.valueOf throws for non-numeric text such as "abc" and for values outside int
            // range. In both cases the method returns without navigating.
            intent.putExtra("gameId", Integer.valueOf(gameId));
        } catch (NumberFormatException e) {
            return;//gameId不是数字，不跳转
        }
        startActivity(intent);
    }

    //底部切换
    @Override
    public void onClick(View view) {
        // Maps each bottom layout to the tab index that the parallel arrays expect.
        switch (view.getId()){
            case R.id.ll_home_game:
                changeTabSelect(0);
                break;
            case R.id.ll_home_discover:
                changeTabSelect(1);
                break;
            case R.id.ll_home_recover:
                changeTabSelect(2);
                break;
            case R.id.ll_home_main:
                changeTabSelect(3);
                break;
        }
    }

    /**
     * Every created fragment is hidden first, then the chosen one is shown, or it is created and
     * added when it is null or not yet attached. Fragments therefore keep their state across tab
     * switches, and at most one is visible.
     */
    private void changeTabSelect(int index) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        hide(ft);
        // Only tab 3 (mine) gets the colored status bar; all other tabs use white.
        if (index==3){
            changeStatusBar(true);
        }else {
            changeStatusBar(false);
        }
        switch (index){
            case 0://首页
                if (null != homeFragment && homeFragment.isAdded()){//如果之前已经添加过游戏界面，则直接显示即可
                    ft.show(homeFragment);
                }else {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.main_content,homeFragment);
                }
                break;
            case 1://发现
                if (null != findoutFragment && findoutFragment.isAdded()){//如果之前已经添加过，则直接显示即可
                    ft.show(findoutFragment);
                }else {
                    findoutFragment = new FindoutFragment();
                    ft.add(R.id.main_content, findoutFragment);
                }
                break;
            case 2://回收界面
                if (null != recoverFragment && recoverFragment.isAdded()){//如果之前已经添加过，则直接显示即可
                    ft.show(recoverFragment);
                }else {
                    recoverFragment = new RecoverFragment();
                    ft.add(R.id.main_content, recoverFragment);
                }
                break;
            case 3://我的
                if (null != mineFragment && mineFragment.isAdded()){//如果之前已经添加过，则直接显示即可
                    ft.show(mineFragment);
                }else {
                    mineFragment = new MineFragment();
                    ft.add(R.id.main_content, mineFragment);
                }
                break;
        }
        // Committing with state loss allowed means the switch does not throw if it happens after
        // the activity state was saved. In that case it may be lost on restore.
        ft.commitAllowingStateLoss();
        // Recolors every tab: the selected index gets the selected icon and the topic color, and
        // every other tab gets the normal icon and gray.
        for (int i = 0; i < tabSelImages.length; i++) {
            ImageView tabImage = tabImages[i];
            TextView tabTitle = tabTitleTvs[i];
            if (i==index){
                tabImage.setImageResource(tabSelImages[i]);
                tabTitle.setTextColor(getResources().getColor(R.color.color_topic));
            }else {
                tabImage.setImageResource(tabNormalImages[i]);
                tabTitle.setTextColor(getResources().getColor(R.color.color_666666));
            }
        }
    }

    /**
     * true sets the fixed colored status bar; false sets white.
     */
    private void changeStatusBar(boolean isBackgroundColor) {
        if (isBackgroundColor) {
            getWindow().setStatusBarColor(Color.parseColor("#20c4a0"));
        } else {
            getWindow().setStatusBarColor(Color.WHITE);
        }

    }
    /**
     * Clears the title bar, makes the status bar translucent, and pushes the title bar down by the
     * status bar height. The cast requires the title bar's parent to be a RelativeLayout.
     */
    private void setTopView() {
        setTitleBarBgNull();
        titleBar_menu_img.setVisibility(View.GONE);
        titleBar_title_tv.setText("");
        StatusBarChangeUtils.setTranslucentForImageView(this, 0, null);
        int statusBarHeight = StatusBarChangeUtils.getStatusBarHeight(this);
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mTitleBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fragments still null have never been created, so they are skipped.
     */
    public void hide(FragmentTransaction ft){
        if (homeFragment!=null){
            ft.hide(homeFragment);
        }
        if (homeFragment!=null){
            ft.hide(homeFragment);
        }
        if (findoutFragment!=null){
            ft.hide(findoutFragment);
        }
        if (recoverFragment!=null){
            ft.hide(recoverFragment);
        }
        if (mineFragment!=null){
            ft.hide(mineFragment);
        }
    }
    /**
     * Builds the request: promoteId is omitted when it equals "0", and type is always "2". The
     * reply goes to checkAppVersionSuccess on success; a failed result or an error shows a toast
     * with the message.
     */
    public void checkAppVersion(String promoteId) {
        Map<String,String> map = new HashMap<>();
        if (!promoteId.equals("0")){
            map.put("promoteId", promoteId);
        }
        map.put("type", "2");
        NetWorkManager.createService().checkAppVersion(map)
                .compose(RxJavaUtlis.<HttpResult<CheckVersionBean>>setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<CheckVersionBean>>(null) {
                    @Override
                    public void onSuccess(HttpResult<CheckVersionBean> httpResult) {
                        // A null body is ignored silently. A result that is not a success shows
                        // the server's message instead of an upgrade check.
                        if (httpResult == null) {
                            return;
                        }
                        if (httpResult.isSuccess()) {
                            CheckVersionBean checkVersionBean = httpResult.getResult();
                            checkAppVersionSuccess(checkVersionBean);
                        }else {
                            ToastUtils.showToast(httpResult.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the disposable so that leaving the activity can cancel this
                        // request.
                        versionCheck = d;
                    }
                });
    }

    //检查升级处理
    private void checkAppVersionSuccess(CheckVersionBean versionBean) {
        // No dialog is shown unless isNeedUpgrade is set. The dialog is shown first, then filled
        // with versionBean.data, and its confirm listener is attached afterwards.
        if (versionBean.isNeedUpgrade){
            upgradeDialog = new AppUpgradeDialog();
            upgradeDialog.show(getSupportFragmentManager(), "AppUpgradeDialog");
            upgradeDialog.updateDialog(versionBean.data);
            upgradeDialog.setListener(new AppUpgradeDialog.UpgradeDialogListener() {
                @Override
                public void clickCertain() {//立即更新
                    // Confirming starts the download from the server-given URL. From there,
                    // progress and install go through mDataUpdateReceiver.
                    downloadApk(versionBean.data.downloadUrl);
                }
            });

        }
    }

    private void downloadApk(String downUrl){
        // The fixed file name is what the watcher matches when it routes progress to the dialog.
        DownloadEntry entry = new DownloadEntry(downUrl,"juyouapp.apk");
        QuietDownloader.download(entry);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removal in onPause, so the watcher is never registered twice and does not
        // outlive the foreground.
        QuietDownloader.addObserver(mDataUpdateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuietDownloader.removeObserver(mDataUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        // 离开后不再弹出升级框
        if (versionCheck != null) versionCheck.dispose();
        // Disposing before super.onDestroy stops a late version reply from opening the dialog on a
        // destroyed activity.
        super.onDestroy();
    }

    private void showFirstAgreementDialog(){
        F1FirstAgreementDialog firstAgreementDialog = new F1FirstAgreementDialog();
        firstAgreementDialog.show(getSupportFragmentManager(), "F1FirstAgreementDialog");
        firstAgreementDialog.setAgreementListener(new F1FirstAgreementDialog.FirstAgreementListener() {
            @Override
            public void clickCertain() {
                // Storing "1" makes the flag non-empty, so later launches skip the dialog and call
                // initSDKs from initView.
                sharedPreferencesHelper.put(FIRSTAGREEMENT,"1");
                initSDKs();
            }
        });
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Two presses within 2000 ms exit. E.g. presses at t and t+1500 exit; a second
                // press at t+2500 shows the toast again and resets firstTime.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this,"再按一次返回退出程序",Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    finish();
                    // finish alone would close only this activity; System.exit then ends the whole
                    // process.
                    System.exit(0);
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
