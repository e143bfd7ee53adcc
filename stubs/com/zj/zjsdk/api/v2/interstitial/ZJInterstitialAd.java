package com.zj.zjsdk.api.v2.interstitial;

import android.app.Activity;

import com.zj.zjsdk.api.v2.Placeholder;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the ad SDK's interstitial and full-screen video ad: a placeholder dialog, shown once. */
public class ZJInterstitialAd {
    private final String posId;
    private boolean shown = false;
    private ZJInterstitialAdInteractionListener listener;

    private ZJInterstitialAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(Activity activity, String posId, String userId, boolean volumeOn, ZJInterstitialAdLoadListener listener) {
        Placeholder.load(posId, () -> listener.onAdLoaded(new ZJInterstitialAd(posId)), listener::onError);
    }

    public boolean isValid() {
        return !shown;
    }

    public int getECPM() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return Collections.singletonMap("posId", posId);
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
