package com.zj.zjsdk.api.v2.splash;

/** Stand-in for the ad SDK's splash ad interaction listener. */
public interface ZJSplashAdInteractionListener {
    void onSplashAdShow();

    void onSplashAdShowError(int code, String message);

    void onSplashAdClick();

    void onSplashAdClose();
}
