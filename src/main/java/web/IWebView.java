/*
 * Describes a web view as the app drives it: loading, navigation, cache, running scripts,
 * answering a new-window request and calling page functions with a result callback.
 */
package web;

import android.os.Message;

import org.json.JSONObject;

import java.util.Map;

public interface IWebView {
    String getUrl();

    String getTitle();

    void loadUrl(String url, Map<String, String> headers);

    void loadData(String data, String mimeType, String encoding);

    void reload();

    void goBack();

    boolean canGoBack();

    void stopLoading();

    void clearCache();

    /**
     * Takes the script with its javascript: prefix, as AppEvents builds it.
     */
    void runJavaScript(String url);

    /**
     * Gives this view to a pending new-window request message.
     */
    void setTransportWebView(Message message);

    /** Calls the page's global function name(data); the callback may be null. */
    void dispatchEvent(String name, JSONObject data, EventCallback callback);

    interface EventCallback {
        /** ok is false when the page has no such function; result is what the function returned. */
        void onResult(boolean ok, Object result);
    }
}
