/*
 * Pairs View callbacks with the Presenter requests that feed them: user info arrives in
 * loadUserInfoSuccess, and a download address arrives with its type in loadDownloadUrlSuccess.
 */
package com.calbelio.f1mobilegame.mine;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

public interface MineContract {
    interface View extends BaseView{
        void loadUserInfoSuccess(MineInfoBean mineInfoBean);
        void loadDownloadUrlSuccess(int type,String url);
    }
    interface Presenter extends BasePresenter<MineContract.View>{
        void loadUserInfo(String userId);
        void loadGameDownloadUrl(int gameId,int type,int userId);
    }
}
