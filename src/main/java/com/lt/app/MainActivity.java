/*
 * A WebActivity that only changes isMainMode to true; all other behavior is inherited.
 */
package com.lt.app;

/** The launcher: the main screen, which runs on the app's configuration. */
public class MainActivity extends WebActivity {
    @Override
    public boolean isMainMode() {
        return true;
    }
}
