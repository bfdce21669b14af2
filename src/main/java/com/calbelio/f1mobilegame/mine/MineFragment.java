/*
 * Shows a header with the user's name, account, avatar and shortcuts above a list of games they
 * have played, and turns a tap on a game into a launch, a details page or a web address. The
 * header is inflated once and added to the ListView, so list positions are shifted by the header
 * count. User data comes from MinePresenter through loadUserInfoSuccess, is merged into the stored
 * profile by UserInfoManager, and is drawn by updateUserInfo, which also runs on every resume. A
 * login message on EventBus triggers a fresh load; the fragment registers in initView and
 * unregisters in onDestroy.
 */
package com.calbelio.f1mobilegame.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseFragment;
import com.calbelio.f1mobilegame.base.http.utlis.ConstantUtils;
import com.calbelio.f1mobilegame.base.utils.StatusBarChangeUtils;
import com.calbelio.f1mobilegame.base.utils.ToastUtils;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.home.CustomEntity;
import com.calbelio.f1mobilegame.home.GamePlatformBean;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.calbelio.f1mobilegame.mine.download.MineDownloadActivity;
import com.calbelio.f1mobilegame.mine.messagenoti.MessageNotiActivity;
import com.calbelio.f1mobilegame.mine.minesetting.MineSettingActivity;
import com.calbelio.f1mobilegame.mine.minesetting.smallaccount.SmallAccountActivity;
import com.calbelio.f1mobilegame.mine.topupandcheck.TopupActivity;
import com.calbelio.f1mobilegame.mine.topupandcheck.bill.BillActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment<MinePresenter> implements View.OnClickListener,MineContract.View {

    /**
     * Header views: initHeader looks them all up, so they stay null until it has run.
     */
    private LinearLayout ll_mine_contioner;
    private CommonTabLayout tablayout_mine;
    private ListView lv_mine;
    private View headerView;
    private ImageView iv_user_avatar;
    private TextView tv_user_nickname;
    private TextView tv_user_account;
    private TextView tv_user_coupons;
    private LinearLayout ll_user_name;
    private TextView tv_user_login;
    private TextView tv_balance;
    private MineGameAdapter gameAdapter;
    /**
     * Backing list shared with gameAdapter; it is changed in place with clear and addAll rather
     * than replaced, so the adapter keeps seeing the same list.
     */
    private List<CalbelioGameBean> gameLists = new ArrayList<>();
    private ArrayList<CustomTabEntity> entities=new ArrayList<>();
    /**
     * The Android platform entry found by the last judgeType call; selectGame reads its
     * package_name right after calling judgeType, so those two steps must stay in that order.
     */
    private GamePlatformBean androdBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(android.view.View v) {
        // lv_mine must be found before initHeader runs, because initHeader adds the header view to
        // it.
        lv_mine = v.findViewById(R.id.lv_mine);
        initHeader();
        gameAdapter = new MineGameAdapter(getActivity(),gameLists);
        lv_mine.setAdapter(gameAdapter);
        // ll_mine_contioner lives in the header, so this only works after initHeader; the cast
        // also requires its parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_mine_contioner.getLayoutParams();
        int statusBarHeight = StatusBarChangeUtils.getStatusBarHeight(getActivity());
        // Pushes the header content below the status bar; when the height is 0, the margin from
        // the layout is kept.
        if(statusBarHeight>0){
            layoutParams.topMargin= statusBarHeight;
            ll_mine_contioner.setLayoutParams(layoutParams);
        }
        String[]titles={"我玩过的"};
        CustomEntity customEntity = new CustomEntity(titles[0]);
        entities.add(customEntity);
        tablayout_mine.setTabData(entities);
        // Pairs with the unregister call in onDestroy; onReceiveMsg only hears posts made between
        // the two.
        EventBus.getDefault().register(this);
        lv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int positon, long l) {
                // Positions include the header row. With one header, a tap at position 1 maps to
                // gameLists index 0, and a tap on the header (position 0) gives -1 and is ignored.
                int headerViewsCount = lv_mine.getHeaderViewsCount();
                int mPostion = positon-headerViewsCount;
                if(mPostion<0){
                    return;
                }
                selectGame(mPostion);
            }
        });
    }

    @Override
    protected void initInject() {
    // Fetches the profile and played games only when a token is stored; a logged-out user sees the
    // defaults that updateUserInfo sets.
    if(UserInfoManager.getInstance().isLogin()){
        mPresenter.loadUserInfo(UserInfoManager.getInstance().getInfoBean().id+"");
    }
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    /**
     * Runs on the main thread, so the reload it starts and the UI updates that follow begin there;
     * any string other than the login constant is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(String msg) {
        if(msg.equals(ConstantUtils.USER_LOGIN_SUCCESS)){
            if(UserInfoManager.getInstance().isLogin()){
                mPresenter.loadUserInfo(UserInfoManager.getInstance().getInfoBean().id+"");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus keeps a reference to the fragment and keeps delivering login
        // messages to it after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null check keeps a second call from inflating another header and adding it to the list
     * again. Every shortcut and the account text share this fragment's onClick.
     */
    private void initHeader() {
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_mine, null);
            ll_mine_contioner = headerView.findViewById(R.id.ll_mine_contioner);
            tablayout_mine = headerView.findViewById(R.id.tablayout_mine);
            iv_user_avatar = headerView.findViewById(R.id.iv_user_avatar);
            tv_user_nickname = headerView.findViewById(R.id.tv_user_nickname);
            tv_user_account = headerView.findViewById(R.id.tv_user_account);
            tv_user_coupons = headerView.findViewById(R.id.tv_user_coupons);
            ll_user_name = headerView.findViewById(R.id.ll_user_name);
            tv_user_login = headerView.findViewById(R.id.tv_user_login);
            tv_balance = headerView.findViewById(R.id.tv_balance);
            headerView.findViewById(R.id.tv_mine_download).setOnClickListener(this);
            headerView.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
            headerView.findViewById(R.id.tv_mine_message).setOnClickListener(this);
            headerView.findViewById(R.id.fl_topup_ptb).setOnClickListener(this);
            headerView.findViewById(R.id.fl_connect_sever).setOnClickListener(this);
            headerView.findViewById(R.id.fl_user_samllaccount).setOnClickListener(this);
            headerView.findViewById(R.id.ll_user_infos).setOnClickListener(this);
            tv_user_account.setOnClickListener(this);
            lv_mine.addHeaderView(headerView);
        }
    }

    private void go2DownloadActivity() {
        Intent intent = new Intent(getActivity(), MineDownloadActivity.class);
        startActivity(intent);
    }

    private void go2MineSettingActivity() {
        Intent intent = new Intent(getActivity(), MineSettingActivity.class);
        startActivity(intent);
    }

    private void go2MineMessageNotiActivity() {
        Intent intent = new Intent(getActivity(), MessageNotiActivity.class);
        startActivity(intent);
    }

    private void go2MineBillActivity() {
        Intent intent = new Intent(getActivity(), BillActivity.class);
        startActivity(intent);
    }

    private void go2TopupActivity() {
        Intent intent = new Intent(getActivity(), TopupActivity.class);
        startActivity(intent);
    }

    private void go2SmallAccountActivity() {
        Intent intent = new Intent(getActivity(), SmallAccountActivity.class);
        startActivity(intent);
    }

    private void selectGame(int mPostion) {
        CalbelioGameBean calbelioGameBean = gameLists.get(mPostion);
        // judgeType also sets androdBean as a side effect, and the Android branch relies on it.
        // Example: platforms with types [3, 2] give 2, so the app path wins even though an H5
        // entry exists.
        int platformType = judgeType(calbelioGameBean.platform);
        if(platformType == 2){//安卓
            boolean appInstalled = UiUtils.isAppInstalled(getActivity(), androdBean.package_name);
            // Not installed: shows a toast and opens the game's details page instead of launching.
            if(!appInstalled){
                ToastUtils.showToast("本机未安装");
                go2GameDetails(calbelioGameBean.gameId);
                return;
            }
            openGame(androdBean.package_name);
        }else if(platformType == 3){
            // H5 games need an address from the server, which comes back in loadDownloadUrlSuccess
            // with type 3. A result of 0 does nothing on tap.
            mPresenter.loadGameDownloadUrl(calbelioGameBean.gameId,3,UserInfoManager.getInstance().getInfoBean().id);
        }
    }

    /**
     * Launches the package's launcher activity; FLAG_ACTIVITY_NEW_TASK puts it in its own task,
     * apart from this app's task.
     */
    public void openGame(String pkgName) {
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent == null) return; // uninstalled meanwhile, or no launch activity
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void go2GameDetails(int gameId) {
        Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
        intent.putExtra("gameId",gameId);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Every header action needs a login. When logged out, a tap on any of them, including the
        // account text, calls login() instead.
        if(!UserInfoManager.getInstance().isLogin()){
            login();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_mine_download:
                this.go2DownloadActivity();
                break;
            case R.id.tv_mine_setting:
                this.go2MineSettingActivity();
                break;
            case R.id.tv_mine_message:
                this.go2MineMessageNotiActivity();
                break;
            case R.id.fl_topup_ptb:
                this.go2TopupActivity();
                break;
            case R.id.fl_user_samllaccount:
                this.go2SmallAccountActivity();
                break;
            // The user info block opens the same settings screen as the settings shortcut.
            case R.id.ll_user_infos:
                this.go2MineSettingActivity();
                break;
            case R.id.fl_connect_sever:
                UiUtils.contactQQ(getActivity(),ConstantUtils.CUSTOMERQQ);
                break;
            case R.id.tv_user_account:
                // Copies the bare account, without the "账号：" prefix set in updateUserInfo.
                UiUtils.clipboardString(getActivity(),UserInfoManager.getInstance().getInfoBean().account);
                ToastUtils.showToast("账号复制成功");
                break;
        }
    }

    @Override
    public void loadUserInfoSuccess(MineInfoBean mineInfoBean) {
        if(mineInfoBean==null){
            return;
        }
        if(mineInfoBean.user!=null){
            // The response is merged into the stored profile rather than replacing it, so empty
            // fields in the response keep their stored values; updateUserInfo then redraws from
            // the merged copy.
            UserInfoManager.getInstance().setInfoBean(mineInfoBean.user);
            updateUserInfo();
        }
        // The list is replaced only when the response has games; an empty or missing list leaves
        // the games already shown in place.
        if(!UiUtils.isEmpty(mineInfoBean.playgames)){
            gameLists.clear();
            gameLists.addAll(mineInfoBean.playgames);
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadDownloadUrlSuccess(int type, String downloadAddress) {
        // Only type 3 is handled: the address is handed to whichever app resolves ACTION_VIEW for
        // that URI.
        if(type==3){
            Uri uri = Uri.parse(downloadAddress);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Redraws the header from the stored profile. When logged in, it shows the name and account
     * rows, keeping their labels even for empty values, and loads a circle-cropped avatar only
     * when an icon URL exists, so otherwise the previous image stays. When logged out, it shows
     * the login prompt, resets the avatar and empties the game list.
     */
    private void updateUserInfo() {
        if(UserInfoManager.getInstance().isLogin()){
            ll_user_name.setVisibility(android.view.View.VISIBLE);
            tv_user_login.setVisibility(android.view.View.GONE);
            UserInfoBean infoBean = UserInfoManager.getInstance().getInfoBean();
            if(!TextUtils.isEmpty(infoBean.nickName)){
                tv_user_nickname.setText("昵称："+infoBean.nickName);
            }else{
                tv_user_nickname.setText("昵称：");
            }
            if(!TextUtils.isEmpty(infoBean.account)){
                tv_user_account.setText("账号："+infoBean.account);
            }else{
                tv_user_account.setText("账号：");
            }
            if(!TextUtils.isEmpty(infoBean.icon)){
                Glide.with(getActivity()).load(infoBean.icon).apply(RequestOptions.circleCropTransform()).into(iv_user_avatar);
            }
        }else{
            ll_user_name.setVisibility(android.view.View.GONE);
            tv_user_login.setVisibility(android.view.View.VISIBLE);
            iv_user_avatar.setImageResource(R.mipmap.user_default_avatar);
            gameLists.clear();
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns, so a login or logout done on another screen shows
        // without a reload.
        updateUserInfo();
    }

    /**
     * Maps a platform list to a launch mode: 2 if any entry has type 2, else 3 if any has type 3,
     * else 0, which is also returned for null or empty lists. With several type-2 entries,
     * androdBean keeps the last one.
     */
    private int judgeType(List<GamePlatformBean> gamePlatforms) {
        if(UiUtils.isEmpty(gamePlatforms)){
            return 0;
        }
        boolean isAndroid = false;
        boolean isH5 = false;
        for(GamePlatformBean gamePlatformBean : gamePlatforms){
            if(gamePlatformBean.type==2){
                androdBean = gamePlatformBean;
                isAndroid = true;
            }
            if(gamePlatformBean.type==3){
                isH5 = true;
            }
        }
        if(isAndroid){
            return 2;
        }
        if(isH5){
            return 3;
        }
        return 0;
    }
}
