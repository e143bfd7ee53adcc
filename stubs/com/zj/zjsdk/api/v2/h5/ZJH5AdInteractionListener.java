package com.zj.zjsdk.api.v2.h5;

import java.util.Map;

/** Stand-in for the ad SDK's H5 ad interaction listener. */
public interface ZJH5AdInteractionListener {
    void onH5AdShow();

    void onH5AdClose();

    void onAdEvent(String userID, String event, Map<String, Object> extra);
}
