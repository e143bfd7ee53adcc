/*
 * A one-argument callback with no result, used for activity results, config loading and plug-in
 * init.
 */
package com.lt.plugin;

public interface Callback<T> {
    void invoke(T value);
}
