/*
 * Forwards the show, show-error, click and close callbacks of one interstitial or full-screen ad
 * as plugin events. It uses the Zj instance and ad type held by the InterstitialLoader that
 * created it.
 */
package com.lt.plugin.zj;

import androidx.annotation.NonNull;

import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;

public class InterstitialInteractionListener implements ZJInterstitialAdInteractionListener {
    public final InterstitialLoader loader;

    public InterstitialInteractionListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInterstitialAdShow() {
        loader.plugin.sendEvent(loader.adType, "onZjAdShow", "");
    }

    @Override
    public void onInterstitialAdShowError(int code, @NonNull String message) {
        // Errors are sent as "code:message", so code 5 with message "timeout" becomes "5:timeout".
        loader.plugin.sendEvent(loader.adType, "onZjAdError", code + ":" + message);
    }

    @Override
    public void onInterstitialAdClick() {
        loader.plugin.sendEvent(loader.adType, "onZjAdClicked", "");
    }

    @Override
    public void onInterstitialAdClose() {
        loader.plugin.sendEvent(loader.adType, "onZjAdClosed", "");
    }
}
