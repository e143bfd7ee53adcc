/*
 * Exposes the host's platform web view and lets callers apply web options, switch pull-to-refresh
 * and lay a plug-in view over the page with given layout parameters.
 */
package core;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lt.plugin.PluginView;

import model.WebOptions;

/** What a host offers about its web view. */
public interface IWebHost {
    WebView getWebView();

    void applyWebConfig(WebOptions config);

    void setRefreshable(boolean refreshable);

    void addPluginView(PluginView plugin, ViewGroup.LayoutParams layoutParameters);
}
