/*
 * Base for screen tests: runs each under Robolectric with ConfigApp, resets static state before
 * each test, and offers helpers to start the main screen, run posted main-thread work, press
 * dialog buttons and answer scripts sent to the page. Helpers that change state call idle
 * afterwards, so assertions see the results of posted tasks.
 */
package com.lt.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.lt.plugin.Plugins;
import com.lt.plugin.zj.Zj;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import core.AppEvents;
import core.StartupHook;

/** Starts the app as Android does; statics of an earlier test's app are dropped first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigApp.class)
public abstract class AppTestBase {
    @Before
    public void resetStatics() {
        ConfigApp.config = null;
        Plugins.plugins.removeIf(plugin -> plugin != Zj.instance);
        AppEvents.pendingUrl = null;
        UiHelper.transportMessage = null;
    }

    /** The main screen on the given config (null: the shipped one), the first-launch notice already accepted. */
    public static MainActivity startMain(String config) {
        ConfigApp.config = config;
        // commit writes synchronously, so the flag is stored before the activity reads it and no
        // first-launch notice appears.
        App.getInstance().getSharedPreferences(StartupHook.PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(StartupHook.KEY_STARTED, true).commit();
        // setup runs create, start and resume; idle then runs what those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static void click(AlertDialog dialog, int button) {
        // 0 means the positive button; any other value is used as a DialogInterface button
        // constant, e.g. -2 for the negative one.
        dialog.getButton(button == 0 ? DialogInterface.BUTTON_POSITIVE : button).performClick();
        idle();
    }

    public static ShadowWebView web(WebActivity activity) {
        return shadowOf((WebView) activity.webView);
    }

    /** Answers the last script run in the page, as the page would: JSON text, "null" for no such function. */
    public static void answerPage(WebActivity activity, String json) {
        // Example: "null" tells the waiting script there is no such page function, "[false]" that
        // it returned false.
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue(json);
        idle();
    }
}
