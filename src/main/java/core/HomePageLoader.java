/*
 * Clears the web view's cache and only then runs the caller's load step.
 */
package core;

import web.IWebView;

public class HomePageLoader {
    /** Loads the home page fresh: the web cache is cleared first. */
    public static void load(Runnable load, IWebView webView) {
        webView.clearCache();
        load.run();
    }
}
