package com.zj.zjsdk;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the ad SDK's entry point: init succeeds when the config has an app id. */
public class ZjSdk {
    public interface ZjSdkInitListener {
        void initSuccess();

        void initFail(int code, String message);
    }

    public static void init(Context context, ZJConfig config, ZjSdkInitListener listener) {
        if (TextUtils.isEmpty(config.appId)) {
            listener.initFail(-1, "empty app id");
        } else {
            listener.initSuccess();
        }
    }
}
