/*
 * Base activity that wraps each subclass layout inside a shared title bar layout and exposes
 * setters for the title, menu text and image, back image, background and search mode. onCreate
 * runs in a fixed order: inflate both layouts, attach the content under the bar, set the content
 * view, call bindSubView, find the bar views, lock phones to portrait, color the status bar, call
 * both initView overloads and onViewCreated, then register with NetworkListener. onResume and
 * onPause track whether this screen is in front, so the network-loss toast appears only there.
 * getResources pins the font scale to 1, and a single loading dialog is created lazily and reused.
 */
package com.calbelio.f1mobilegame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.application.F1MobileGameApplication;
import com.calbelio.f1mobilegame.base.custom.CommProgressDialog;
import com.calbelio.f1mobilegame.base.custom.CommonProgressDialogUtils;
import com.calbelio.f1mobilegame.base.netlistener.NetworkListener;
import com.calbelio.f1mobilegame.base.netlistener.core.NetType;
import com.calbelio.f1mobilegame.base.netlistener.core.Network;
import com.calbelio.f1mobilegame.base.utils.ResourceUtil;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.base.utils.StatusBarChangeUtils;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.download.core.DownloadEntry;
import com.calbelio.f1mobilegame.download.notify.DataUpdatedWatcher;
import com.calbelio.f1mobilegame.login.LoginDialogFragment;

/**
 * Activity 基类
 *
 */

public abstract class SimpleActivity extends AppCompatActivity implements View.OnClickListener {
    protected RelativeLayout titleBar_rl;
    protected TextView titleBar_title_tv;
    protected TextView titleBar_menu_tv;
    protected ImageView titleBar_back_img;
    protected ImageView titleBar_menu_img;
    protected ImageView iv_titlebar_bg;
    public View mTitleBar;
    protected LinearLayout ll_titlebar_search;
    protected EditText titlebar_et_search;
    protected TextView titlebar_tv_search;
    /**
     * Static, so it is shared by all instances, and it is reassigned from
     * SharedPreferencesHelper.getInstance on every onCreate.
     */
    public static SharedPreferencesHelper sharedPreferencesHelper;

    /**
     * Created by the first showLoadingDialog call and reused by later shows and by
     * closeLoadingDialog.
     */
    private CommonProgressDialogUtils commonProgressDialogUtils;
    private CommProgressDialog progressDialog;
    /**
     * Set to this in onCreate after bindSubView, so bindSubView must not use it. startActivity and
     * showToastMsg rely on it.
     */
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before any layout is inflated, so every view below uses AppTheme.
        setTheme(R.style.AppTheme);

        // The shared title bar layout; the subclass content is added into its titleBar_rl
        // container.
        View parentView = LayoutInflater.from(this).inflate(R.layout.titlebar, null);

        RelativeLayout.LayoutParams layoutParams;
        // bindLayout must return a valid layout id. The layout is inflated with no parent and gets
        // its params below.
        View view = getLayoutInflater().inflate(bindLayout(), null);

        // Hook that receives the content view before it is attached; the default does nothing.
        initshopView(view);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Places the content below the view with id titleBar, filling the rest of titleBar_rl.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
        titleBar_rl = (RelativeLayout) parentView.findViewById(R.id.titleBar_rl);
        // If the bar layout has no titleBar_rl, the content is never attached and only the bar is
        // shown.
        if (titleBar_rl != null) {
            titleBar_rl.addView(view, layoutParams);
        }

        // setContentView runs before bindSubView, so subclasses can find their own views with
        // findViewById there.
        setContentView(parentView);
        //绑定子视图
        bindSubView();
        // Looked up again from the activity's view tree, which now contains parentView.
        titleBar_rl = (RelativeLayout) findViewById(R.id.titleBar_rl);
        titleBar_title_tv = (TextView) findViewById(R.id.titleBar_title_tv);
        titleBar_menu_tv = (TextView) findViewById(R.id.titleBar_menu_tv);
        titleBar_back_img = (ImageView) findViewById(R.id.titleBar_back_img);
        titleBar_menu_img = (ImageView) findViewById(R.id.titleBar_menu_img);
        iv_titlebar_bg = (ImageView) findViewById(R.id.iv_titlebar_bg);
        mTitleBar = findViewById(R.id.titleBar) ;
        ll_titlebar_search = (LinearLayout) findViewById(R.id.ll_titlebar_search);
        titlebar_et_search = (EditText) findViewById(R.id.titlebar_et_search);
        titlebar_tv_search = (TextView) findViewById(R.id.titlebar_tv_search);

        //非平板强制竖屏
        if (!isTabletDevice(this)) {
            // Screens that isTabletDevice reports as large or bigger keep free rotation; every
            // other screen is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
//       设置状态栏的颜色
        StatusBarChangeUtils.changeStatusBarBg(R.color.white, true, this);
        mContext = this;
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        initView();
        // The abstract initView runs first, then the optional Bundle overload, then onViewCreated,
        // all after the bar views are found.
        initView(savedInstanceState);
        // NetworkListener registration comes after this hook, so subclass setup finishes before
        // this activity is registered.
        onViewCreated();
        //注册网络监听
        NetworkListener.getInstance().registerObserver(this);
        // The title is drawn with fake bold paint. By default the back image finishes the
        // activity.
        titleBar_title_tv.getPaint().setFakeBoldText(true);
        titleBar_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取绑定的布局文件,必须复写,不然会空指针
    protected abstract int bindLayout();

    //绑定子视图
    protected abstract void bindSubView();

    protected void initshopView(View contentView) {

    }
    //必须复写,如设置标题内容和图标
    protected abstract void initView();

    //子类复写不强制,可以在这里setContent和一些其他操作
    protected void initView(Bundle savedInstanceState) {
    }

    /*注解方式监听网络*/
    @Network(netType = NetType.NONE)
    public void onNetChanged(NetType netType) {
        // Invoked through NetworkListener for NetType.NONE as the annotation declares.
        // isTopActivity limits the toast to the resumed activity, so activities below it stay
        // silent.
        if (isTopActivity) {
            ToastUtils.showToastInCenter("无法连接网络\n请检查移动或无线网络");
        }
    }

    /**
     * true from onResume until onPause.
     */
    private boolean isTopActivity;

    @Override
    protected void onResume() {
        super.onResume();
        isTopActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTopActivity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate and asks the application object to remove
        // this activity.
        NetworkListener.getInstance().unRegisterObserver(this);
        F1MobileGameApplication.getInstance().removeActivity(this);
    }

    //解决应用内字体不随系统字体设置变化
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            // Any font scale other than 1 is reset before the resources are returned; for example,
            // a system scale of 1.3 becomes 1, so text ignores the system font size.
            // updateConfiguration runs only when the scale differs, even though this method runs
            // on every getResources call.
            if (res.getConfiguration().fontScale != 1) {//非默认值
                Configuration newConfig = res.getConfiguration();
                newConfig.fontScale = 1;  //设置默认
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * 设置Layout的背景
     */
    public void setLayoutBackground(int resource) {
        // Unlike the title setters, this does not check titleBar_rl for null.
        titleBar_rl.setBackgroundResource(resource);
    }
    public void setTitleBarTopBg(int resource) {
        // The background image is made visible, then given its resource.
        iv_titlebar_bg.setVisibility(View.VISIBLE);
        iv_titlebar_bg.setImageResource(resource);
    }

    public void setTitleBar2SearchMode() {
        // Shows the search row in the title's place.
        ll_titlebar_search.setVisibility(View.VISIBLE);
        titleBar_title_tv.setVisibility(View.GONE);
    }
    /**
     * 设置顶部标题的内容
     */
    public void setTitleText(CharSequence titleText) {
        if (titleBar_title_tv != null) {
            titleBar_title_tv.setText(titleText);
        }
    }
    /**
     * 设置顶部标题的颜色
     */
    public void setTitleTextColor(int color) {
        if (titleBar_title_tv != null) {
            titleBar_title_tv.setTextColor(color);
        }
    }
    /**
     * 设置顶部标题的内容
     */
    public void setTitleText(int textId) {
        if (titleBar_title_tv != null) {
            titleBar_title_tv.setText(textId);
        }
    }

    public void setTitleTextSize(int size) {
        if (titleBar_title_tv != null) {
            titleBar_title_tv.setTextSize(size);
        }
    }

    public void startActivity(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(mContext, activity);
        // The extras are copied from bundle, and the start goes through mContext.
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 隐藏顶部标题栏
     */

    public void goneBarView(){
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 设置顶部menu 的内容
     */
    public void setMenuText(CharSequence titleText) {
        if (titleBar_menu_tv != null) {
            titleBar_menu_tv.setText(titleText);
        }
    }

    /**
     * 设置 menutext 的 size
     *
     */

    public void setMenuTextSize(float dp) {
        if (titleBar_menu_tv != null) {
            titleBar_menu_tv.setTextSize(dp);
        }
    }

    /**
     * 设置 menutext 的 textColor
     *
     */

    public void setMenuTextColor(int color) {
        if (titleBar_menu_tv != null) {
            titleBar_menu_tv.setTextColor(color);
        }
    }

    /**
     * 在menu_tv 控件的左边添加图片
     *
     * @param picResourceId
     * @param padding       图片与文字的间隙
     */

    public void setMenuTextLeftBackground(int picResourceId, int padding) {
        if (titleBar_menu_tv != null) {
            // A resource id of 0 is treated as no image, and the current drawable is left as it
            // is.
            if (picResourceId == 0) {
                return;
            }
            Drawable drawable = getResources().getDrawable(picResourceId);
            // Bounds come from the drawable's minimum size because setCompoundDrawables draws with
            // the bounds it is given.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleBar_menu_tv.setCompoundDrawables(drawable, null, null, null);
            // padding is given in dp and converted with dp2px.
            titleBar_menu_tv.setCompoundDrawablePadding(UiUtils.dp2px(padding));
        }
    }

    /**
     * A hidden view is set to GONE, so it also gives up its layout space. A null view is ignored.
     */
    public void setVisibity(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置顶部menu 文字的显示
     */
    public void setMenuTvVisibity(boolean visible) {
        if (titleBar_menu_tv != null) {
            if (visible) {
                titleBar_menu_tv.setVisibility(View.VISIBLE);
            } else {
                titleBar_menu_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置顶部menu 图片的背景
     *
     * @param resId
     */
    public void setMenuImgbackground(int resId) {
        if (titleBar_menu_img != null) {
            titleBar_menu_img.setImageDrawable(getDrawable(resId));
        }
    }

    public void setTitleBarBg(){
        if (mTitleBar != null){
            // Fills the bar with the color resource juse, read through ResourceUtil.
            mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.juse));
        }
    }
    public void setTitleBarBgNull(){
        if (mTitleBar != null){
            mTitleBar.setBackground(null);
        }
    }

    /**
     * 设置顶部menu 图片的显示
     */
    public void setMenuImgVisibity(boolean visible) {
        if (titleBar_menu_img != null) {
            if (visible) {
                titleBar_menu_img.setVisibility(View.VISIBLE);
            } else {
                titleBar_menu_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置 titlebackimg 图片的背景
     *
     * @param resId
     */

    public void setTitleBarBackImg(int resId) {
        if (titleBar_back_img != null) {
            titleBar_back_img.setImageDrawable(getDrawable(resId));
        }
    }

    /**
     * 设置顶部bar 的隐藏
     * @param visible  false 为隐藏
     */

    public void setTopVisibility(boolean visible){
        if (mTitleBar != null) {
            if (visible == true){
                mTitleBar.setVisibility(View.VISIBLE);
            }else {
                mTitleBar.setVisibility(View.GONE);
            }

        }
    }

    public void showToastMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载等待
     */
    public void showLoadingDialog() {
        // The dialog and its helper are built on the first call only. The isFinishing check skips
        // showing a dialog on an activity that is closing.
        if (progressDialog == null) {
            progressDialog = CommProgressDialog.createDialog(this, R.drawable.default_anim);//dialog的动画
        }
        if (commonProgressDialogUtils == null) {
            commonProgressDialogUtils = new CommonProgressDialogUtils();
        }
        if (!isFinishing()) {
            commonProgressDialogUtils.showDialog(progressDialog);
        }
    }

    public void showLoadingDialog(String msg) {
        // Same lazy creation as the no-argument version, but msg is passed to the helper along
        // with the dialog.
        if (progressDialog == null) {
            progressDialog = CommProgressDialog.createDialog(this, R.drawable.default_anim);//dialog的动画
        }
        if (commonProgressDialogUtils == null) {
            commonProgressDialogUtils = new CommonProgressDialogUtils();
        }
        if (!isFinishing()) {
            commonProgressDialogUtils.showDialog(progressDialog, msg);
        }
    }

    /**
     * 隐藏加载Dialog
     */
    public void closeLoadingDialog() {
        // Does nothing if no loading dialog was ever requested.
        if (commonProgressDialogUtils != null) {
            commonProgressDialogUtils.closeProgressDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private boolean isTabletDevice(Context activityContext) {
        // Keeps only the size bits of screenLayout. Since SMALL=1, NORMAL=2, LARGE=3 and XLARGE=4,
        // the check >= LARGE counts LARGE and XLARGE as tablets.
        return (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Uses the decor view's window token, so it works whichever view in the window has focus.
     */
    public void hidderKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Empty hook called after both initView overloads.
     */
    protected void onViewCreated() {
    }

    public void openGame(String pkgName){
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) return; // uninstalled meanwhile, or no launch activity
        // These flags start the game in its own task rather than on top of this activity's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    private DataUpdatedWatcher updatedWatcher = new DataUpdatedWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry downloadEntry) {
            if (downloadEntry.status == DownloadEntry.Status.COMPLETED) {
            }
        }
    };

    public void login() {
        // A new LoginDialogFragment is created on every call and shown under the tag
        // "LoginDialogFragment". HttpResultSubscriber calls this for code 10005.
        LoginDialogFragment loginDialog = new LoginDialogFragment();
        loginDialog.show(getSupportFragmentManager(), "LoginDialogFragment");

    }

}
