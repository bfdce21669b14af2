package com.calbelio.f1mobilegame.base.netlistener.core;

/**
 * 网络类型
 */
public enum NetType {
    //任意网络变化 (only as a @Network filter)
    AUTO,
    WIFI,
    //移动数据
    MOBILE,
    //无网络
    NONE
}
