/*
 * Profile response payload: the user's details plus the games they have played, both read by
 * MineFragment.
 */
package com.calbelio.f1mobilegame.mine;

import com.calbelio.f1mobilegame.home.CalbelioGameBean;

import java.io.Serializable;
import java.util.List;

public class MineInfoBean implements Serializable {
    public UserInfoBean user;
    public List<CalbelioGameBean> playgames;
}
