package com.zj.zjsdk.api.v2.contentad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.Placeholder;

/** Stand-in for the ad SDK's content ad: a placeholder view in the activity's container. */
public class ZJContentAd {
    private final String posId;
    private ZJContentAdInteractionListener listener;

    private ZJContentAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(String posId, ZJContentAdLoadListener listener) {
        Placeholder.load(posId, () -> listener.onAdLoaded(new ZJContentAd(posId)), listener::onError);
    }

    public void setInteractionListener(ZJContentAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            listener.onContentAdShowError(-2, "no container");
            return;
        }
        container.addView(Placeholder.view(activity, posId, () -> { }, null));
        listener.onContentAdShow();
    }
}
