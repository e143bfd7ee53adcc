/*
 * Receives a batch of loaded banner ads and shows the first one inside the banner holder view. It
 * adds the holder to the content view with the margins Zj.showBanner computed, and turns failed or
 * empty loads into Banner error events.
 */
package com.lt.plugin.zj;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lt.plugin.ActivityBase;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdLoadListener;

import java.util.List;

public class NativeExpressLoader implements ZJNativeExpressAdLoadListener {
    public final Zj plugin;
    public final ViewGroup container;
    public final ViewGroup bannerView;
    public final FrameLayout.LayoutParams layoutParams;
    public final ActivityBase activity;

    public NativeExpressLoader(Zj plugin, ViewGroup container, ViewGroup bannerView,
                               FrameLayout.LayoutParams layoutParams, ActivityBase activity) {
        this.plugin = plugin;
        this.container = container;
        this.bannerView = bannerView;
        this.layoutParams = layoutParams;
        this.activity = activity;
    }

    @Override
    public void onError(int code, @NonNull String message) {
        plugin.sendEvent(Zj.BANNER, "onZjAdError", code + ":" + message);
    }

    @Override
    public void onAdLoaded(@NonNull List<ZJNativeExpressAd> ads) {
        // Only the first ad is used, even when more were requested. An empty list is treated as a
        // failure, so ads.get(0) below is never reached.
        if (ads == null || ads.size() == 0) {
            plugin.sendEvent(Zj.BANNER, "onZjAdError", "no ad");
            return;
        }
        plugin.sendEvent(Zj.BANNER, "onZjAdLoaded", "");

        ZJNativeExpressAd ad = ads.get(0);
        ad.setInteractionListener(new NativeExpressInteractionListener(this));

        // The holder is added and the ad shown only while no view with the banner id is in the
        // container; if one is already present, the ad is left unshown.
        if (container.findViewById(Zj.getBannerViewId(plugin)) == null) {
            container.addView(bannerView, layoutParams);
            ad.showAd(activity, bannerView, layoutParams);
        }
    }
}
