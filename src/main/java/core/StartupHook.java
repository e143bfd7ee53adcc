/*
 * Records in private preferences that the first-launch notice was accepted; tests write the same
 * file and key to skip the notice.
 */
package core;

import android.content.Context;

import com.lt.app.WebActivity;

public class StartupHook {
    public static final String PREFS = "app";
    public static final String KEY_STARTED = "started";

    /** The app has started once: the first-launch notice was accepted. */
    public static void onStarted(WebActivity activity) {
        // apply writes to disk in the background, while the in-memory value changes at once.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STARTED, true).apply();
    }
}
