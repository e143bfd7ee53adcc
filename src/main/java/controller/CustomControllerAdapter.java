/*
 * Extends the ad SDK's controller so its three permission checks (location, phone state, Wi-Fi
 * state) are answered on each call from one config held for the adapter's life.
 */
package controller;

import com.zj.zjsdk.ZjCustomController;

import model.CustomControllerConfig;

/** Answers the SDK's privacy questions from the config; without one, the SDK's defaults. */
public class CustomControllerAdapter extends ZjCustomController {
    /**
     * Final, but may be null; its switches are read on every call, so changing them on the object
     * shows in the next answer.
     */
    public final CustomControllerConfig config;

    public CustomControllerAdapter(CustomControllerConfig config) {
        this.config = config;
    }

    @Override
    public boolean canUseLocation() {
        return config == null ? super.canUseLocation() : config.canUseLocation;
    }

    @Override
    public boolean canUsePhoneState() {
        return config == null ? super.canUsePhoneState() : config.canUsePhoneState;
    }

    @Override
    public boolean canUseWifiState() {
        return config == null ? super.canUseWifiState() : config.canUseWifiState;
    }
}
