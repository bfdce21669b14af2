/*
 * Pairs the user-info presenter and view. modifyUserInfo sends a change, and modifySuccess gets
 * the same type and value back: type 1 is nickname, type 2 is gender.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import com.calbelio.f1mobilegame.base.BasePresenter;
import com.calbelio.f1mobilegame.base.BaseView;

public interface MineInfoContract {

    interface Presenter extends BasePresenter<MineInfoContract.View>{
        void modifyUserInfo(int type,String changeStr);
    }

    interface View extends BaseView{
        void modifySuccess(int type,String changeStr);

    }

}
