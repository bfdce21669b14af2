/*
 * Settings screen for the current user. It shows the avatar and app version and routes taps to
 * profile editing, avatar change, version check, logout, feedback and the privacy policy list. To
 * change the avatar, selectImage checks storage permission and opens the system gallery with
 * ImageFileCropEngine, which starts UCrop. onActivityResult then shows the cropped image and asks
 * MineSettingPresenter to upload it, and the presenter answers through uploadUserAvatarSuccess.
 * For upgrades, checkAppVersion queries the server, checkAppVersionSuccess shows AppUpgradeDialog,
 * and confirming it starts a QuietDownloader download. mDataUpdateReceiver, registered from
 * onResume to onPause, feeds progress to the dialog and installs the APK when the download
 * completes.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.application.F1MobileGameApplication;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.base.HttpResult;
import com.calbelio.f1mobilegame.base.HttpResultSubscriber;
import com.calbelio.f1mobilegame.base.custom.InstallApkUtil;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.base.http.utlis.RxJavaUtlis;
import com.calbelio.f1mobilegame.base.utils.PackageUtils;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.download.core.DownloadEntry;
import com.calbelio.f1mobilegame.download.core.QuietDownloader;
import com.calbelio.f1mobilegame.download.notify.DataUpdatedWatcher;
import com.calbelio.f1mobilegame.home.AppUpgradeDialog;
import com.calbelio.f1mobilegame.home.CheckVersionBean;
import com.calbelio.f1mobilegame.home.privatepolicy.PrivatePolicyActivity;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.mineInfo.MineInfoSettingActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的-设置
 */
public class MineSettingActivity extends BaseActivity<MineSettingPresenter> implements MineSettingContract.View {

    private ImageView iv_user_avatar;
    private TextView tv_mine_info;
    private TextView tv_current_version;
    private FrameLayout fl_check_version;
    private LinearLayout ll_user_logout;
    /**
     * Kept in a field so the download watcher can push progress into it; it stays null until a
     * version check reports that an upgrade is needed.
     */
    private AppUpgradeDialog upgradeDialog;
    /**
     * Holds the subscription of the latest version request so onDestroy can dispose it.
     */
    private Disposable versionCheck;

    @Override
    protected MineSettingPresenter createPresenter() {
        return new MineSettingPresenter();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initView() {
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_mine_info = (TextView) findViewById(R.id.tv_mine_info);
        tv_current_version = (TextView) findViewById(R.id.tv_current_version);
        fl_check_version = (FrameLayout) findViewById(R.id.fl_check_version);
        ll_user_logout = (LinearLayout) findViewById(R.id.ll_user_logout);
        iv_user_avatar.setOnClickListener(this);
        tv_mine_info.setOnClickListener(this);
        fl_check_version.setOnClickListener(this);
        ll_user_logout.setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_privatepolicy_list).setOnClickListener(this);
        UserInfoBean infoBean = UserInfoManager.getInstance().getInfoBean();
        // isLogin() is tested first, so infoBean.icon is read only for a logged-in user. Without a
        // login or an icon, the layout's default avatar image stays.
        if (UserInfoManager.getInstance().isLogin()&&!TextUtils.isEmpty(infoBean.icon)){
            Glide.with(this).load(infoBean.icon).apply(RequestOptions.circleCropTransform()).into(iv_user_avatar);
        }
        tv_current_version.setText("当前版本："+ PackageUtils.getVersionName(F1MobileGameApplication.context));
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mine_info) {
            go2MineInfoSetActivity();
        } else if (id == R.id.iv_user_avatar) {
            selectImage();
        } else if (id == R.id.fl_check_version) {
            checkAppVersion(ConstantUtils.promoteId);
        } else if (id == R.id.ll_user_logout) {
            showLogoutDialog();
        } else if (id == R.id.tv_feedback) {
            UiUtils.contactQQ(this,ConstantUtils.CUSTOMERQQ);
        } else if (id == R.id.tv_privatepolicy_list) {
            go2PrivatePolicyListActivity();
        }
    }

    /**
     * 显示注销提示弹窗
     */
    private void showLogoutDialog() {
        // The listener is attached right after show(), which is enough because DialogLogout reads
        // it only on click. Cancel does nothing extra because the dialog dismisses itself.
        DialogLogout dialogLogout = new DialogLogout();
        dialogLogout.show(getSupportFragmentManager(),"DialogLogout");
        dialogLogout.setListener(new DialogLogout.DialogListener() {
            @Override
            public void clickCancel() {

            }

            @Override
            public void clickCertain() {
                userLogout();
            }
        });
    }

    /**
     * 注销逻辑
     */
    private void userLogout() {
        // The stored user state is logged out through UserInfoManager, and then finish() closes
        // the settings screen.
        UserInfoManager.getInstance().userLogout();
        finish();
    }

    public void checkAppVersion(String promoteId) {
        Map<String, String> params = new HashMap<>();
        // promoteId is sent unless it equals "0", and type is always "2"; for example, promoteId
        // "0" yields only {type=2}.
        if (!promoteId.equals("0")) {
            params.put("promoteId", promoteId);
        }
        params.put("type", "2");

        NetWorkManager.createService()
                .checkAppVersion(params)
                .compose(RxJavaUtlis.setThread())
                .subscribe(new HttpResultSubscriber<HttpResult<CheckVersionBean>>(null) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is stored so a request still pending when the activity is
                        // destroyed can be cancelled in onDestroy.
                        versionCheck = disposable;
                    }

                    @Override
                    public void onSuccess(HttpResult<CheckVersionBean> checkVersionBeanHttpResult) {
                        // A null response is ignored silently, while a response the server marks
                        // unsuccessful shows its message as a toast.
                        if (checkVersionBeanHttpResult == null) return;
                        if (checkVersionBeanHttpResult.isSuccess()) {
                            CheckVersionBean bean = checkVersionBeanHttpResult.getResult();
                            checkAppVersionSuccess(bean);
                        } else {

                            ToastUtils.showToast(checkVersionBeanHttpResult.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    private void checkAppVersionSuccess(CheckVersionBean versionBean) {
        // If no upgrade is needed, the user only sees a toast. Otherwise the upgrade dialog is
        // shown, filled with versionBean.data, and given a confirm handler.
        if (versionBean.isNeedUpgrade){
            upgradeDialog = new AppUpgradeDialog();
            upgradeDialog.show(getSupportFragmentManager(),"AppUpgradeDialog");
            upgradeDialog.updateDialog(versionBean.data);
            upgradeDialog.setListener(new AppUpgradeDialog.UpgradeDialogListener() {
                @Override
                public void clickCertain() {
                    // Confirming only starts the download; progress and installation arrive later
                    // through mDataUpdateReceiver.
                    downloadApk(versionBean.data.downloadUrl);

                }
            });

        }else {
            ToastUtils.showToast("当前已是最新版本");

        }
    }

    private void go2PrivatePolicyListActivity() {
        Intent intent = new Intent(this, PrivatePolicyActivity.class);
        startActivity(intent);
    }

    /**
     * 下载并安装新版本
     */
    private void downloadApk(String downloadUrl) {
        // Every upgrade download uses the same fixed file name, "juyouapp.apk".
        QuietDownloader.download(new DownloadEntry(downloadUrl, "juyouapp.apk"));

    }

    /**
     * Receives download status changes from QuietDownloader and forwards progress to the upgrade
     * dialog or starts installation.
     */
    private DataUpdatedWatcher mDataUpdateReceiver = new DataUpdatedWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            if (entry.status == DownloadEntry.Status.DOWNLOADING){
                // Progress is a float percentage; for example, 2,500,000 of 10,000,000 bytes gives
                // 25.0, which is sent as 25. The rate>0 check skips zero progress, and nothing is
                // sent while no dialog exists.
                float rate = (float) entry.currentLength/(float) entry.totalLength*100;
                if (rate>0 && upgradeDialog!=null){
                    upgradeDialog.updateProcess((int) rate);
                }
            }else if (entry.status == DownloadEntry.Status.COMPLETED){
                //安装APK
                InstallApkUtil installApkUtil = new InstallApkUtil(MineSettingActivity.this,new File(entry.filePath));
                // Installs the file at the path the downloader reports for the completed entry,
                // using this activity as the context.
                installApkUtil.start();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is registered only while the screen is in the foreground. Progress and
        // completion events that arrive while it is paused never reach the dialog or the installer
        // here.
        QuietDownloader.addObserver(mDataUpdateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QuietDownloader.removeObserver(mDataUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops any later callbacks of the version request from running against a
        // destroyed activity.
        if (versionCheck != null) versionCheck.dispose();
    }

    private void selectImage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With storage permission, the system gallery opens for a single image with the crop
        // engine attached. The result callbacks stay empty because the cropped image comes back
        // through onActivityResult with UCrop.REQUEST_CROP.
        if (EasyPermissions.hasPermissions(this, perms)) {
            PictureSelector.create(this)
                    .openSystemGallery(SelectMimeType.ofImage())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setCropEngine(new ImageFileCropEngine())
                    .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            // Without the permission, the user is asked for it with request code 12, and the
            // gallery is not opened on this tap.
            EasyPermissions.requestPermissions(this, "相册功能需要本地存储权限",
                    12, perms);
        }

    }

    private void go2MineInfoSetActivity() {
        Intent intent = new Intent(this, MineInfoSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void uploadUserAvatarSuccess(String url) {
        // Builds a bean that carries only the new icon URL and hands it to UserInfoManager as the
        // user info.
        UserInfoBean bean = new UserInfoBean();
        bean.icon = url;
        UserInfoManager.getInstance().setInfoBean(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result is handled. The cropped image appears as a circle at once,
        // before the upload, so the preview shows even if the upload later fails.
        if (resultCode==RESULT_OK&&requestCode==UCrop.REQUEST_CROP){
            Glide.with(this).load(UCrop.getOutput(data))
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_user_avatar);
            // The cropped file's local path and the current user's id, turned into a string, go to
            // the presenter, which uploads them as multipart data.
            mPresenter.uploadUserAvatar(UCrop.getOutput(data).getPath(), UserInfoManager.getInstance().getInfoBean().id+"");

        }
    }

    /**
     * 图片裁剪实现
     */
    private class ImageFileCropEngine implements CropFileEngine {
        /**
         * Called by PictureSelector once an image is picked; it configures UCrop and starts it
         * with this activity as the receiver of the result.
         */
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                                ArrayList<String> dataSource, int requestCode) {
            // The crop screen hides its bottom controls and grid, dims the area outside a circle,
            // and writes a JPEG at quality 40.
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(true);
            options.setCircleDimmedLayer(true);//圆形裁切
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setShowCropGrid(false);
            options.setCompressionQuality(40);
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Images shown inside the crop UI are loaded at 180 by 180 pixels.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    // Loads a bitmap no larger than UCrop's requested size and passes it to
                    // UCrop's callback. onLoadCleared passes null, so the callback still gets an
                    // answer when the request is cleared.
                    Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }
                    });
                }
            });
            // Starting UCrop from this activity makes its result arrive in onActivityResult with
            // UCrop.REQUEST_CROP.
            uCrop.start(MineSettingActivity.this);
        }
    }

}
