/*
 * Startup steps for WebActivity: plug-in and RTL checks, the splash hook once the config arrives,
 * the first-launch consent dialog, and applying a held config before a reload.
 */
package com.lt.app;

import com.lt.app.views.LTDialogsHelper;
import com.lt.plugin.Plugins;

import model.AppConfig;

public class LaunchHelper {
    public static boolean hasPlugins() {
        // True when App.onCreate registered at least one plug-in.
        return !Plugins.plugins.isEmpty();
    }

    public static boolean supportsRtl() {
        // Reads this app's supportsRtl flag from its manifest.
        return App.getInstance().getApplicationInfo().hasRtlSupport();
    }

    /** The config is in: a plug-in may show its splash. */
    public static void onConfigReady(WebActivity activity, AppConfig config) {
        // The first plug-in that is a SplashProvider and agrees shows the splash.
        Plugins.showSplash(activity);
    }

    /** The first-launch notice: OK runs the runnable, cancel closes the activity. */
    public static void runAfterCheck(WebActivity activity, AppConfig config, Runnable runnable) {
        // The confirm dialog cannot be dismissed by back or an outside tap, so exactly one of the
        // two branches runs.
        new LTDialogsHelper(activity).confirm(activity.getString(R.string.agreement), (ok, value) -> {
            if (ok) {
                runnable.run();
            } else {
                activity.finish();
            }
        });
    }

    /** Applies the held config's look before the new load. */
    public static void applyCachedConfig(WebActivity activity, AppConfig config) {
        // config must not be null; its bg value becomes the navigation bar color.
        activity.applyNavigationBarColor(config.bg);
    }
}
