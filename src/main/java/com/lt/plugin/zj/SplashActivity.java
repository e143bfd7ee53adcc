/*
 * Shows a splash ad for the splash activity base: the ad is loaded into the given container,
 * onSplashResult reports whether it was shown, and a click or a close finishes the activity.
 */
package com.lt.plugin.zj;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lt.plugin.SplashActivityBase;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

public class SplashActivity extends SplashActivityBase {
    @Override
    public void showSplashAd(final ViewGroup container, String posId, int fetchDelay) {
        // A load error and a show error both report false, so the base class sees a single failure
        // outcome whichever stage failed; only a successful show reports true.
        ZJSplashAd.loadAd(this, posId, new ZJSplashAdLoadListener() {
            @Override
            public void onError(int code, @NonNull String message) {
                SplashActivity.this.onSplashResult(false);
            }

            @Override
            public void onAdLoaded(@NonNull ZJSplashAd ad) {
                ad.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                    @Override
                    public void onSplashAdShow() {
                        SplashActivity.this.onSplashResult(true);
                    }

                    @Override
                    public void onSplashAdShowError(int code, @NonNull String message) {
                        SplashActivity.this.onSplashResult(false);
                    }

                    @Override
                    public void onSplashAdClick() {
                        finish();
                    }

                    @Override
                    public void onSplashAdClose() {
                        finish();
                    }
                });
                ad.show(container);
            }
        });
    }
}
