package com.zj.zjsdk;

/** Stand-in for the ad SDK's configuration. */
public class ZJConfig {
    public final String appId;

    private ZJConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private final String appId;

        public Builder(String appId) {
            this.appId = appId;
        }

        public ZJConfig build() {
            return new ZJConfig(appId);
        }
    }
}
