/*
 * Asked by Plugins.showSplash in registration order; the first one returning true ends the search.
 */
package com.lt.plugin;

public interface SplashProvider {
    boolean showSplash(ActivityBase activity);
}
