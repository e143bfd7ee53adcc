/*
 * Holds the app's plug-ins in a shared static list filled by App.onCreate, and the host activity
 * set by init. Lookups walk the list in registration order: the first ExitPlugin, the first
 * SplashProvider that accepts, and the first plug-in whose simple class name matches a bridge
 * call. That plug-in's method is then found and run by reflection, and every failure of invoke is
 * reported through the callback with code 1 rather than thrown.
 */
package com.lt.plugin;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The registry of the app's plug-ins, and the activity whose page gets their events. */
public class Plugins {
    /**
     * Static and mutable; the order of add decides which plug-in wins each lookup.
     */
    public static final List<PluginBase> plugins = new ArrayList<>();
    /**
     * Read by PluginBase.sendEventData; null until init runs, so events sent before then are
     * dropped.
     */
    public static ActivityBase host;

    public static void add(PluginBase plugin) {
        plugins.add(plugin);
    }

    public static void init(ActivityBase activity, boolean rtl, Func<Integer, Boolean> ok, Callback<Boolean> callback) {
        // host is set before the callback, so code run from the callback already sees it.
        host = activity;
        if (callback != null) {
            callback.invoke(true);
        }
    }

    public static ExitPlugin getExitPlugin() {
        for (PluginBase plugin : plugins) {
            if (plugin instanceof ExitPlugin) {
                return (ExitPlugin) plugin;
            }
        }
        return null;
    }

    public static boolean showSplash(ActivityBase activity) {
        for (PluginBase plugin : plugins) {
            // A provider that returns false lets the next one try.
            if (plugin instanceof SplashProvider && ((SplashProvider) plugin).showSplash(activity)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the plug-in's public method action(JSONObject, ActivityBase, PluginCallback). */
    public static void invoke(ActivityBase activity, String name, String action, JSONObject data, PluginCallback callback) {
        for (PluginBase plugin : plugins) {
            if (plugin.getClass().getSimpleName().equals(name)) {
                try {
                    // getMethod finds only public methods with exactly this signature; overloads
                    // with other parameters don't match.
                    Method method = plugin.getClass().getMethod(action, JSONObject.class, ActivityBase.class, PluginCallback.class);
                    method.invoke(plugin, data, activity, callback);
                } catch (NoSuchMethodException e) {
                    PluginUtils.invokeCallback(1, "unknown action: " + name + "." + action, callback);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // When the action throws, the cause is that exception, and its text goes to
                    // the page as msg.
                    PluginUtils.invokeCallback(1, String.valueOf(e.getCause()), callback);
                }
                // Stops after the first plug-in with the name, even when its action is missing.
                return;
            }
        }
        PluginUtils.invokeCallback(1, "unknown plugin: " + name, callback);
    }
}
