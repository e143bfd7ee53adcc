package com.zj.zjsdk.api.v2.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.api.v2.Placeholder;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's express (banner) ad: a placeholder view in the given container. */
public class ZJNativeExpressAd {
    private final String posId;
    private ZJNativeExpressAdInteractionListener listener;

    private ZJNativeExpressAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(Activity activity, String posId, int num, int width, int height, ZJNativeExpressAdLoadListener listener) {
        Placeholder.load(posId, () -> {
            List<ZJNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                ads.add(new ZJNativeExpressAd(posId));
            }
            listener.onAdLoaded(ads);
        }, listener::onError);
    }

    public void setInteractionListener(ZJNativeExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, ViewGroup container, FrameLayout.LayoutParams params) {
        View view = Placeholder.view(activity, posId, () -> listener.onNativeExpressAdClick(), () -> listener.onNativeExpressAdClose());
        container.addView(view);
        listener.onNativeExpressAdRenderSuccess(view);
        listener.onNativeExpressAdShow();
    }
}
