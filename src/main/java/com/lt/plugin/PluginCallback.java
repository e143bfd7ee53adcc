/*
 * Answer of a plug-in action: code 0 for success and 1 for errors in the shown helpers, plus a
 * message and optional data.
 */
package com.lt.plugin;

public interface PluginCallback {
    void invoke(int code, String msg, Object data);
}
