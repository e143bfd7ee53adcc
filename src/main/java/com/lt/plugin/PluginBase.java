/*
 * Base class for plug-ins: sends events to the host page, answers callbacks with fixed codes, and
 * gives each plug-in class its own preferences file.
 */
package com.lt.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import core.IWebHost;
import web.IWebView;

public class PluginBase {
    public void sendEvent(String type, String name, String data) {
        // Takes the same path as sendEventData, with a string payload that toJsonValue keeps as a
        // string.
        sendEventData(type, name, data);
    }

    /** The event reaches the host's page as a call of its global function name({type, data}). */
    public void sendEventData(String type, String name, Object data) {
        // With no host yet, or a host that is not an IWebHost, the event is dropped silently.
        if (!(Plugins.host instanceof IWebHost)) {
            return;
        }
        WebView webView = ((IWebHost) Plugins.host).getWebView();
        if (webView instanceof IWebView) {
            try {
                JSONObject event = new JSONObject().put("type", type).put("data", CommonUtils.toJsonValue(data));
                ((IWebView) webView).dispatchEvent(name, event, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void callbackSuccess(PluginCallback callback) {
        // Code 0 with an empty message means success; no data goes along.
        PluginUtils.invokeCallback(0, "", callback);
    }

    public void callbackError(String msg, PluginCallback callback) {
        // Code 1 marks an error, the same code Plugins.invoke uses.
        PluginUtils.invokeCallback(1, msg, callback);
    }

    public SharedPreferences getPrefs(Context context) {
        // Named by the class's simple name, so two plug-in classes with equal simple names share
        // one file.
        return context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }
}
