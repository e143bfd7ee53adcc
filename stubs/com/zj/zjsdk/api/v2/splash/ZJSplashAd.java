package com.zj.zjsdk.api.v2.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.Placeholder;

/** Stand-in for the ad SDK's splash ad: a placeholder view in the splash container. */
public class ZJSplashAd {
    private final String posId;
    private ZJSplashAdInteractionListener listener;

    private ZJSplashAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(Activity activity, String posId, ZJSplashAdLoadListener listener) {
        Placeholder.load(posId, () -> listener.onAdLoaded(new ZJSplashAd(posId)), listener::onError);
    }

    public void setAdInteractionListener(ZJSplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        container.addView(Placeholder.view(container.getContext(), posId,
                () -> listener.onSplashAdClick(), () -> listener.onSplashAdClose()));
        listener.onSplashAdShow();
    }
}
