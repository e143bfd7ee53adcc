/*
 * A plug-in's visible part: the view to place, plus a receiver for host events.
 */
package com.lt.plugin;

import android.view.View;

public interface PluginView {
    View getView();

    /** The host's lifecycle and progress, by name ("onStart", "onProgressChanged", ...). */
    void onHostEvent(String event, Object data);
}
