/*
 * Plug-in hook; Plugins.getExitPlugin returns the first registered plug-in that implements it.
 */
package com.lt.plugin;

import android.app.Activity;

public interface ExitPlugin {
    void start(Activity activity);
}
