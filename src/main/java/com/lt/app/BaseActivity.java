/*
 * Base of the app's screens: adds a Logcat page tracker, feature checks driven by the config, and
 * the display-cutout setting applied before going full screen.
 */
package com.lt.app;

import android.util.Log;
import android.view.WindowManager;

import com.lt.plugin.ActivityBase;

import model.AppConfig;

public class BaseActivity extends ActivityBase {
    public boolean acceptsIntentData = true;
    /**
     * One tracker per activity, returned by getPageTracker.
     */
    private final PageTracker pageTracker = new PageTracker();

    /** Page statistics, written to Logcat. */
    public static class PageTracker {
        public void onPageStart(String url) {
            Log.i("PageTracker", "page view: " + url);
        }
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    public boolean isFeatureEnabled(int code, boolean def) {
        AppConfig config = App.getConfig();
        // def counts only while no config is loaded; once one is, the config's answer wins even
        // when def is true.
        return config == null ? def : config.hasFeature(code);
    }

    /** Full screen takes the display cutout's edge too. */
    public void beforeFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // SHORT_EDGES lets content draw into the cutout on the short screen edges, so full-screen
        // content is not letterboxed there.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(attributes);
    }
}
