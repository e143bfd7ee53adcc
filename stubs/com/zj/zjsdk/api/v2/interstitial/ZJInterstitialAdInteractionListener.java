package com.zj.zjsdk.api.v2.interstitial;

/** Stand-in for the ad SDK's interstitial ad interaction listener. */
public interface ZJInterstitialAdInteractionListener {
    void onInterstitialAdShow();

    void onInterstitialAdShowError(int code, String message);

    void onInterstitialAdClick();

    void onInterstitialAdClose();
}
