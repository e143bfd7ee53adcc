/*
 * Holds process-wide state: the Application instance, the loaded AppConfig and the plug-in
 * registry, which onCreate fills before any activity runs. It counts started activities to tell
 * when the whole app goes to the background or comes back, and announces each change with a
 * broadcast limited to this package. loadConfig must run after onCreate, since it reads the assets
 * through the stored instance.
 */
package com.lt.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lt.licence.LicenceService;
import com.lt.plugin.Callback;
import com.lt.plugin.CommonUtils;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginBase;
import com.lt.plugin.Plugins;
import com.lt.plugin.zj.Zj;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import core.StartupHook;
import model.AppConfig;

public class App extends Application {
    /**
     * Set in onCreate and null before it, so the static helpers need onCreate to have run.
     */
    private static App instance;
    /**
     * Shared by getConfig and getCachedConfig, and replaced on every loadConfig.
     */
    private static AppConfig config;
    /**
     * Activities between onStart and onStop; 0 means no screen of the app is visible.
     */
    private int startedActivities = 0;
    /**
     * Set only by sendAppState, so the first launch, which starts from false, sends no foreground
     * broadcast.
     */
    private boolean inBackground = false;

    public static App getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return config;
    }

    /** The config this process holds from an earlier load; null on a cold start. */
    public static AppConfig getCachedConfig() {
        return config;
    }

    /** Reads assets/app.json; calls back with null when it is missing or unreadable. */
    public static void loadConfig(Callback<AppConfig> callback) {
        try {
            // fromJson also yields null for malformed JSON, so callers get null both for a missing
            // file and for a bad one.
            config = CommonUtils.fromJson(instance.readConfig(), AppConfig.class);
        } catch (IOException e) {
            config = null;
        }
        // Runs synchronously on the caller's thread, after config has already been replaced.
        callback.invoke(config);
    }

    protected String readConfig() throws IOException {
        try (InputStream in = getAssets().open("app.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The app builder's paid-plan check, answered by its licence service. */
    public static boolean hasPermission(int code, boolean def) {
        return LicenceService.isGranted(instance.getPackageName(), code);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the plug-ins are built so their onApplicationInit can use getInstance.
        instance = this;
        // Each plug-in is registered before its init hook runs, so the hook already finds it in
        // Plugins.plugins.
        for (PluginBase plugin : new PluginBase[]{new Zj()}) {
            Plugins.add(plugin);
            if (plugin instanceof IPluginApplicationInit) {
                ((IPluginApplicationInit) plugin).onApplicationInit(this);
            }
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old count, so only going from 0 to 1 after a
                // background broadcast reports the return. Switching screens starts the new
                // activity (count 2) before stopping the old one (count 1), so no false background
                // event fires.
                if (startedActivities++ == 0 && inBackground) {
                    sendAppState(false);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement: the last visible activity stopping brings the count to 0 and
                // reports the background.
                if (--startedActivities == 0) {
                    sendAppState(true);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void sendAppState(boolean enterBackground) {
        inBackground = enterBackground;
        // setPackage keeps the broadcast inside this app; receivers read the ym_app_enter_bg
        // extra.
        sendBroadcast(new Intent("ym_app_state_changed").setPackage(getPackageName())
                .putExtra("ym_app_enter_bg", enterBackground));
    }

    /** True until the user has accepted the first-launch notice. */
    public boolean needsCheck() {
        return !getSharedPreferences(StartupHook.PREFS, Context.MODE_PRIVATE).getBoolean(StartupHook.KEY_STARTED, false);
    }

    public Map<String, String> getHeaders(String referer) {
        Map<String, String> headers = new HashMap<>();
        // A null or empty referer gives an empty map, so the result is never null.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    public void onExit() {
        // Kills this process at once; no further lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
