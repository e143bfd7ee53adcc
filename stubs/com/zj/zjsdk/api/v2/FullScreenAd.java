package com.zj.zjsdk.api.v2;

import java.util.Collections;
import java.util.Map;

/** Stand-in for what the ad SDK's full-screen ads share: each is shown once. */
public class FullScreenAd {
    protected final String posId;
    protected boolean shown = false;

    protected FullScreenAd(String posId) {
        this.posId = posId;
    }

    public boolean isValid() {
        return !shown;
    }

    public int getECPM() {
        return 0;
    }

    public Map<String, Object> getExtraInfo() {
        return Collections.singletonMap("posId", posId);
    }
}
