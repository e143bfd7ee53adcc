package com.zj.zjsdk.api.v2.splash;

/** Stand-in for the ad SDK's splash ad load listener. */
public interface ZJSplashAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(ZJSplashAd ad);
}
