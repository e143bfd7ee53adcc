/*
 * A one-argument function with a result; Plugins.init takes one mapping Integer to Boolean.
 */
package com.lt.plugin;

public interface Func<A, R> {
    R invoke(A value);
}
