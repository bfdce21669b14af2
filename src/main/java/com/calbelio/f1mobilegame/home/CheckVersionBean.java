/*
 * Version-check result: whether an upgrade is needed plus the prompt data AppUpgradeDialog
 * displays.
 */
package com.calbelio.f1mobilegame.home;

import java.io.Serializable;

public class CheckVersionBean implements Serializable {
    public Boolean isNeedUpgrade;
    public DataBean data;


    public static class DataBean implements Serializable {

        public String style;
        public String downloadUrl;
        public String remind;
    }
}
