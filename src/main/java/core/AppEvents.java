/*
 * Delivers native results to page-side JavaScript functions and holds an address for the main
 * screen. dispatch moves onto the UI thread before touching the web view, so it may be called from
 * any thread.
 */
package core;

import com.lt.app.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

import bridge.JsFunction;

public class AppEvents {
    /** An address handed to the running main screen, loaded on its next resume. */
    public static String pendingUrl = null;

    /** Calls the page function with {code, data}; a one-shot function (keep false) is deleted after the call. */
    public static void dispatch(WebActivity activity, int code, Object data, JsFunction function, boolean keep) {
        // A null function returns quietly, so callers can pass an optional callback straight
        // through.
        if (function == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                function.webView.dispatchEvent(function.name, new JSONObject().put("code", code).put("data", data), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!keep) {
                // The name is quoted as a JavaScript string, e.g. cb becomes window["cb"], and
                // runJavaScript expects the javascript: prefix.
                function.webView.runJavaScript("javascript:delete window[" + JSONObject.quote(function.name) + "]");
            }
        });
    }
}
