package com.zj.zjsdk.api.v2.rewarded;

/** Stand-in for the ad SDK's rewarded video ad interaction listener. */
public interface ZJRewardedAdInteractionListener {
    void onRewardedAdShow();

    void onRewardedAdShowError(int code, String message);

    void onRewardedAdClick();

    void onRewardedAdClose();

    void onRewardVerify(String jsonString);
}
