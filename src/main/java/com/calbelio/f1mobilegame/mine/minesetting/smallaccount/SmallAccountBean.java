/*
 * One small account from the server reply; SmallAccountAdapter shows its icon, game, server, role
 * name and level.
 */
package com.calbelio.f1mobilegame.mine.minesetting.smallaccount;

import java.io.Serializable;

/**
 * 小号
 */
public class SmallAccountBean implements Serializable {

    public String gameIcon;
    public String gameName;
    public Integer gameId;
    public Integer gameUserId;
    public String gameUserName;
    public String roleName;
    public String roleLevel;
    public String osType;
    public String serverName;
}
