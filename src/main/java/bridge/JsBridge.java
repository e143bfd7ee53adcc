/*
 * Exposes native calls to page JavaScript: each bridge method moves to the activity's UI thread
 * and then hands off to one of three places, the hosting WebActivity, the plug-in registry or a
 * new WebActivity. Answers go back to the page through webView.dispatchEvent, which calls a page
 * function by name. The activity is cast on use, to WebActivity for the host calls and to
 * ActivityBase for plug-in calls, so it must be both.
 */
package bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lt.app.WebActivity;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.CommonUtils;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.Plugins;

import org.json.JSONException;
import org.json.JSONObject;

import core.WindowOptions;
import model.WebOptions;
import web.IWebView;

/** The JavaScript interface through which pages drive the app; each call runs on the UI thread. */
public class JsBridge {
    public static final String NAME = "ltapp";
    public final Activity activity;
    public final IWebView webView;

    public JsBridge(Activity activity, IWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Cast on every call, so any bridge method that uses it throws ClassCastException when the
     * activity is not a WebActivity.
     */
    private WebActivity host() {
        return (WebActivity) activity;
    }

    /** Runs a plug-in's action; its answer calls the page's function callback({code, msg, data}). */
    @JavascriptInterface
    public void invoke(String plugin, String action, String json, String callback) {
        // Built once per call and shared by the plug-in and the parse-error path, so both answer
        // the same callback name; an empty callback name turns every answer into a no-op.
        PluginCallback answer = (code, msg, data) -> {
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            try {
                // data goes through toJsonValue so a map or bean reaches the page as a nested
                // object rather than as text.
                JSONObject result = new JSONObject().put("code", code).put("msg", msg).put("data", CommonUtils.toJsonValue(data));
                webView.dispatchEvent(callback, result, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
        // JavascriptInterface methods are called off the main thread, and the plug-in and host
        // work touches views, so every call is posted to the UI thread.
        activity.runOnUiThread(() -> {
            try {
                // A null or empty json becomes an empty object, e.g. invoke("X", "y", "", "cb")
                // still reaches the action with {}; malformed text answers code 1 with the
                // parser's message instead.
                JSONObject data = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
                Plugins.invoke((ActivityBase) activity, plugin, action, data, answer);
            } catch (JSONException e) {
                answer.invoke(1, e.getMessage(), null);
            }
        });
    }

    @JavascriptInterface
    public void applyWindowConfig(String json) {
        activity.runOnUiThread(() -> host().applyWindowConfig(WindowOptions.fromJson(json)));
    }

    @JavascriptInterface
    public void applyWebConfig(String json) {
        // CommonUtils.fromJson returns null on malformed JSON, so applyWebConfig can receive null
        // here.
        activity.runOnUiThread(() -> host().applyWebConfig(CommonUtils.fromJson(json, WebOptions.class)));
    }

    @JavascriptInterface
    public void setNavBarVisible(boolean visible) {
        activity.runOnUiThread(() -> host().setNavBarVisible(visible));
    }

    @JavascriptInterface
    public void setShareVisible(boolean visible) {
        activity.runOnUiThread(() -> host().setShareVisible(visible));
    }

    @JavascriptInterface
    public void setMoreVisible(boolean visible) {
        activity.runOnUiThread(() -> host().setMoreVisible(visible));
    }

    @JavascriptInterface
    public void setToolbarTitle(String title) {
        activity.runOnUiThread(() -> host().setToolbarTitle(title));
    }

    @JavascriptInterface
    public void setTabBarTitle(String title) {
        activity.runOnUiThread(() -> host().setTabBarTitle(title));
    }

    @JavascriptInterface
    public void setRefreshable(boolean refreshable) {
        activity.runOnUiThread(() -> host().setRefreshable(refreshable));
    }

    @JavascriptInterface
    public void setEnterCallback(String function) {
        // The JsFunction only pairs this web view with the function name; nothing in the page is
        // called here.
        activity.runOnUiThread(() -> host().setEnterCallback(new JsFunction(webView, function)));
    }

    @JavascriptInterface
    public void setLeaveCallback(String function) {
        activity.runOnUiThread(() -> host().setLeaveCallback(new JsFunction(webView, function)));
    }

    @JavascriptInterface
    public void toggleFullScreen() {
        activity.runOnUiThread(() -> host().toggleFullScreen());
    }

    @JavascriptInterface
    public void toggleOrientation() {
        activity.runOnUiThread(() -> host().toggleOrientation());
    }

    @JavascriptInterface
    public void finishOrExit(boolean exit) {
        activity.runOnUiThread(() -> host().finishOrExit(exit));
    }

    /** Opens the address in a new window, with window options as JSON. */
    @JavascriptInterface
    public void openWindow(String url, String options) {
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.setData(Uri.parse(url));
            // The options go along unparsed, as the page sent them.
            intent.putExtra(WebActivity.KEY_OPTIONS, options);
            // The current page's address becomes the referer of the new window.
            intent.putExtra(WebActivity.KEY_REFERER, webView.getUrl());
            activity.startActivity(intent);
        });
    }
}
