package com.zj.zjsdk.api.v2.interstitial;

import android.app.Activity;

import com.zj.zjsdk.api.v2.FullScreenAd;
import com.zj.zjsdk.api.v2.Placeholder;

/** Stand-in for the ad SDK's interstitial and full-screen video ad: a placeholder dialog, shown once. */
public class ZJInterstitialAd extends FullScreenAd {
    private ZJInterstitialAdInteractionListener listener;

    private ZJInterstitialAd(String posId) {
        super(posId);
    }

    public static void loadAd(Activity activity, String posId, String userId, boolean volumeOn, ZJInterstitialAdLoadListener listener) {
        Placeholder.load(posId, () -> listener.onAdLoaded(new ZJInterstitialAd(posId)), listener::onError);
    }

    public void setAdInteractionListener(ZJInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            listener.onInterstitialAdShowError(-2, "already shown");
            return;
        }
        shown = true;
        Placeholder.dialog(activity, posId, () -> listener.onInterstitialAdClick(), () -> listener.onInterstitialAdClose());
        listener.onInterstitialAdShow();
    }
}
