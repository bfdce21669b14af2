package com.calbelio.f1mobilegame.home;

import java.io.Serializable;

/**
 * One platform entry of a game, listed in CalbelioGameBean.platform.
 */
public class GamePlatformBean implements Serializable {
    public int type;
    public long size;
    public String package_name;
}
