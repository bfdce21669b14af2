/*
 * Links the settings view and presenter: the presenter uploads an avatar file for a user id and
 * reports the resulting URL through uploadUserAvatarSuccess.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

public interface MineSettingContract {

    interface View extends BaseView{

        void uploadUserAvatarSuccess(String url);
    }

    interface Presenter extends BasePresenter<View>{

        void uploadUserAvatar(String filePath, String id);

    }

}
