/*
 * Implements the app's web view interface on the platform WebView, adding only cache clearing,
 * script running, window transport and page function calls.
 */
package web;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTWebView extends WebView implements IWebView {
    public LTWebView(Context context) {
        super(context);
    }

    @Override
    public void clearCache() {
        // true also removes the cache files on disk.
        clearCache(true);
    }

    @Override
    public void runJavaScript(String url) {
        // The argument must start with javascript:, e.g. "javascript:f()" runs "f()".
        evaluateJavascript(url.substring("javascript:".length()), null);
    }

    @Override
    public void setTransportWebView(Message message) {
        ((WebViewTransport) message.obj).setWebView(this);
        // The message's obj must be a WebViewTransport; it now holds this view and goes back to
        // its target.
        message.sendToTarget();
    }

    @Override
    public void dispatchEvent(String name, JSONObject data, EventCallback callback) {
        String function = "window[" + JSONObject.quote(name) + "]";
        // The result comes back as JSON: null when there is no such function, else [result]
        String script = "typeof " + function + " === 'function' ? [" + function + "(" + data + ")] : null";
        // Example: name f and data {"a":1} run typeof window["f"] === 'function' ?
        // [window["f"]({"a":1})] : null; a function returning 5 gives [5], so ok is true and
        // result 5, and a function returning nothing gives [null], which still counts as ok.
        evaluateJavascript(script, value -> {
            if (callback == null) {
                return;
            }
            try {
                if (value == null || "null".equals(value)) {
                    callback.onResult(false, null);
                } else {
                    callback.onResult(true, new JSONArray(value).opt(0));
                }
            } catch (JSONException e) {
                // An unparsable reply counts as no such function.
                callback.onResult(false, null);
            }
        });
    }
}
