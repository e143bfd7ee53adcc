/*
 * Forwards the render, show, show-error, click and close callbacks of a banner ad as Banner
 * events, using the plugin held by the NativeExpressLoader that created it.
 */
package com.lt.plugin.zj;

import android.view.View;

import com.zj.zjsdk.api.v2.express.ZJNativeExpressAdInteractionListener;

public class NativeExpressInteractionListener implements ZJNativeExpressAdInteractionListener {
    public final NativeExpressLoader loader;

    public NativeExpressInteractionListener(NativeExpressLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onNativeExpressAdRenderSuccess(View view) {
        loader.plugin.sendEvent(Zj.BANNER, "onZjAdRenderSuccess", "");
    }

    @Override
    public void onNativeExpressAdShow() {
        loader.plugin.sendEvent(Zj.BANNER, "onZjAdShow", "");
    }

    @Override
    public void onNativeExpressAdShowError(int code, String message) {
        loader.plugin.sendEvent(Zj.BANNER, "onZjAdShowError", "");
    }

    @Override
    public void onNativeExpressAdClick() {
        loader.plugin.sendEvent(Zj.BANNER, "onZjAdClicked", "");
    }

    @Override
    public void onNativeExpressAdClose() {
        // On close, the banner holder is taken out of the content view before the closed event is
        // sent, which is the same order Zj.banner uses when removal is requested.
        loader.container.removeView(loader.bannerView);
        loader.plugin.sendEvent(Zj.BANNER, "onZjAdClosed", "");
    }
}
