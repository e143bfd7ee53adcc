package com.zj.zjsdk.api.v2.h5;

import android.app.Activity;

import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.v2.Placeholder;

import java.util.Collections;

/** Stand-in for the ad SDK's H5 ad: a placeholder dialog; a tap reports a "click" event for the user. */
public class ZJH5Ad {
    private final String posId;
    private final ZjUser user;
    private ZJH5AdInteractionListener listener;

    private ZJH5Ad(String posId, ZjUser user) {
        this.posId = posId;
        this.user = user;
    }

    public static void loadAd(String posId, ZjUser user, ZJH5AdLoadListener listener) {
        Placeholder.load(posId, () -> listener.onAdLoaded(new ZJH5Ad(posId, user)), listener::onError);
    }

    public void setInteractionListener(ZJH5AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Placeholder.dialog(activity, posId,
                () -> listener.onAdEvent(user.userID, "click", Collections.singletonMap("ext", user.ext)),
                () -> listener.onH5AdClose());
        listener.onH5AdShow();
    }
}
