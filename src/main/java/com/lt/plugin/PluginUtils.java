/*
 * Helpers for plug-ins: null-tolerant callback calls, view ids, mapping bare paths to assets, and
 * receiver registration.
 */
package com.lt.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public class PluginUtils {
    public static void invokeCallback(int code, String msg, PluginCallback callback) {
        // A null callback is ignored, so plug-ins can pass on whatever they were given.
        if (callback != null) {
            callback.invoke(code, msg, null);
        }
    }

    public static void invokeCallbackData(Object data, PluginCallback callback) {
        if (callback != null) {
            // Success code 0 with an empty message carries the data.
            callback.invoke(0, "", data);
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** An address without a scheme names a page in the app's assets. */
    public static String processUrl(Context context, String url) {
        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return "file:///android_asset/" + (url.startsWith("/") ? url.substring(1) : url);
        }
        return url;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Not exported, so broadcasts from other apps do not reach the receiver; App's
        // package-limited state broadcast does.
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }
}
