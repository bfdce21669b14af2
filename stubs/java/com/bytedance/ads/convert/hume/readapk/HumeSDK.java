// Stand-in for the ByteDance Hume channel reader (not served by any registry).
// No channel is written into this build, so it gives "" (the caller's "no channel" value), never null.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
