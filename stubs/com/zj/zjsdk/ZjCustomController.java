package com.zj.zjsdk;

/** Stand-in for the ad SDK's privacy controller: what the SDK may use, and the one installed. */
public class ZjCustomController {
    private static final ZjCustomController INSTANCE = new ZjCustomController();
    private ZjCustomController controller;

    public static ZjCustomController getInstance() {
        return INSTANCE;
    }

    public void setCustomController(ZjCustomController controller) {
        this.controller = controller;
    }

    public ZjCustomController getCustomController() {
        return controller;
    }

    public boolean canUseLocation() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public boolean canUseWifiState() {
        return true;
    }
}
