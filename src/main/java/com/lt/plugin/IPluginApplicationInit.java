/*
 * App.onCreate calls onApplicationInit once for each registered plug-in that implements this.
 */
package com.lt.plugin;

import android.app.Application;

public interface IPluginApplicationInit {
    void onApplicationInit(Application app);
}
