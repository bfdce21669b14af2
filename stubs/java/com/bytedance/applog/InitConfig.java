// Stand-in for the ByteDance AppLog analytics SDK's InitConfig (the SDK is not served by any registry).
// It takes the settings MainActivity makes and keeps nothing: the stand-in sends no data.
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setEnablePlay(boolean enable) {
    }
}
