/*
 * Result body of the avatar upload; avatar carries the URL handed on to the view.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

public class MineSettingAvatarBean {
    public String avatar;
}
