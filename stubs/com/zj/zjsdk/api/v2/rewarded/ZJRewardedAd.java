package com.zj.zjsdk.api.v2.rewarded;

import android.app.Activity;

import com.zj.zjsdk.api.v2.FullScreenAd;
import com.zj.zjsdk.api.v2.Placeholder;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the ad SDK's rewarded video ad: a placeholder dialog whose close after showing earns the reward. */
public class ZJRewardedAd extends FullScreenAd {
    private final String userId;
    private final String extra;
    private ZJRewardedAdInteractionListener listener;

    private ZJRewardedAd(String posId, String userId, String extra) {
        super(posId);
        this.userId = userId;
        this.extra = extra;
    }

    public static void loadAd(Activity activity, String posId, String userId, String extra, boolean volumeOn, ZJRewardedAdLoadListener listener) {
        Placeholder.load(posId, () -> listener.onAdLoaded(new ZJRewardedAd(posId, userId, extra)), listener::onError);
    }

    public void setAdInteractionListener(ZJRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            listener.onRewardedAdShowError(-2, "already shown");
            return;
        }
        shown = true;
        Placeholder.dialog(activity, posId, () -> listener.onRewardedAdClick(), () -> {
            try {
                listener.onRewardVerify(new JSONObject().put("posId", posId).put("userId", userId).put("extra", extra).toString());
            } catch (JSONException e) {
                listener.onRewardedAdShowError(-3, e.getMessage());
            }
            listener.onRewardedAdClose();
        });
        listener.onRewardedAdShow();
    }
}
