/*
 * Hosts a content-video ad in a full-screen activity: onCreate reads the position id from the
 * intent and starts the load, and the load and interaction callbacks forward their results as
 * ContentVideo events through the shared Zj instance. Zj.contentVideo starts this activity and
 * puts the position id under "k_extra".
 */
package com.lt.plugin.zj;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lt.plugin.GeneralFullscreenActivityBase;
import com.zj.zjsdk.api.v2.contentad.ZJContentAd;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdInteractionListener;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;

public class ContentVideoActivity extends GeneralFullscreenActivityBase implements ZJContentAdLoadListener, ZJContentAdInteractionListener {
    public Zj plugin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zj.instance is set by the Zj constructor and stays null if no Zj was ever built, which
        // is why each callback checks plugin before sending.
        plugin = Zj.instance;
        String posId = getIntent().getStringExtra("k_extra");
        ZJContentAd.loadAd(posId, this);
    }

    @Override
    public void onError(int code, @NonNull String message) {
        if (plugin != null)
            plugin.sendEvent(Zj.CONTENT_VIDEO, "onZjAdLoadError", code + ":" + message);
    }

    @Override
    public void onAdLoaded(@NonNull ZJContentAd ad) {
        if (plugin != null)
            plugin.sendEvent(Zj.CONTENT_VIDEO, "onZjAdLoadSuccess", "");
        ad.setInteractionListener(this);
        ad.showAd(this, R.id.container);
    }

    @Override
    public void onContentAdShow() {
        if (plugin != null)
            plugin.sendEvent(Zj.CONTENT_VIDEO, "onZjAdShowSuccess", "");
    }

    @Override
    public void onContentAdShowError(int code, @NonNull String message) {
        if (plugin != null)
            plugin.sendEvent(Zj.CONTENT_VIDEO, "onZjAdShowError", code + ":" + message);
    }
}
