/*
 * Owns the plug-in views laid over a page: adding attaches a view to the host activity's content
 * view and records it, release detaches them all, and each host lifecycle or progress event is
 * sent by name to every recorded plug-in.
 */
package helper;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginView;

import java.util.ArrayList;
import java.util.List;

import web.IWebView;

/** Keeps the plug-in views put over the page and forwards the host's events to them. */
public class LifecycleHelper {
    public final List<PluginView> views = new ArrayList<>();

    public void addPluginView(PluginView plugin, IWebView webView, ViewGroup.LayoutParams layoutParams) {
        // The web view must be a View whose context is an ActivityBase; that activity's content
        // view receives the plug-in.
        ViewGroup container = ((ActivityBase) ((View) webView).getContext()).getContentView();
        container.addView(plugin.getView(), layoutParams);
        views.add(plugin);
    }

    public void release(IWebView webView) {
        for (PluginView plugin : views) {
            View view = plugin.getView();
            // Views already detached elsewhere are skipped.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        views.clear();
    }

    public void dispatch(String event, Object data) {
        // Iterates a copy so a plug-in that adds or removes views while handling the event does
        // not break the loop.
        for (PluginView plugin : new ArrayList<>(views)) {
            plugin.onHostEvent(event, data);
        }
    }

    public void onStart() {
        dispatch("onStart", null);
    }

    public void onResume() {
        dispatch("onResume", null);
    }

    public void onPause() {
        dispatch("onPause", null);
    }

    public void onStop() {
        dispatch("onStop", null);
    }

    public void onConfigurationChanged(Configuration config) {
        dispatch("onConfigurationChanged", config);
    }

    public void onProgressChanged(IWebView webView, int progress) {
        // The progress reaches plug-ins boxed as an Integer.
        dispatch("onProgressChanged", progress);
    }
}
