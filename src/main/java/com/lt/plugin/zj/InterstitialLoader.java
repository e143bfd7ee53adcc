/*
 * Receives the load result of one interstitial or full-screen ad. A failure becomes an error
 * event; a success reports the ad's validity, ecpm and extra info, attaches an
 * InterstitialInteractionListener and shows the ad at once on the stored activity.
 */
package com.lt.plugin.zj;

import androidx.annotation.NonNull;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.CommonUtils;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;

public class InterstitialLoader implements ZJInterstitialAdLoadListener {
    public final Zj plugin;
    public final String adType;
    public final ActivityBase activity;

    /**
     * adType becomes the event type of every event sent for this ad; Zj.loadInterstitial passes
     * Zj.INTERSTITIAL or Zj.FULL_SCREEN_VIDEO.
     */
    public InterstitialLoader(Zj plugin, String adType, ActivityBase activity) {
        this.plugin = plugin;
        this.adType = adType;
        this.activity = activity;
    }

    @Override
    public void onError(int code, @NonNull String message) {
        plugin.sendEvent(adType, "onZjAdError", code + ":" + message);
    }

    @Override
    public void onAdLoaded(@NonNull ZJInterstitialAd ad) {
        CommonUtils.MapBuilder info = CommonUtils.mapBuilder(3)
                .put("isValid", ad.isValid())
                .put("ecpm", ad.getECPM())
                .put("extraInfo", ad.getExtraInfo());
        plugin.sendEventData(adType, "onZjAdLoaded", info.build());
        ad.setAdInteractionListener(new InterstitialInteractionListener(this));
        ad.show(activity);
    }
}
