package com.zj.zjsdk.api.v2.express;

import android.view.View;

/** Stand-in for the ad SDK's express (banner) ad interaction listener. */
public interface ZJNativeExpressAdInteractionListener {
    void onNativeExpressAdRenderSuccess(View view);

    void onNativeExpressAdShow();

    void onNativeExpressAdShowError(int code, String message);

    void onNativeExpressAdClick();

    void onNativeExpressAdClose();
}
