/*
 * Lets tests set App's config text through a static field, read in place of the shipped file
 * whenever it is not null.
 */
package com.lt.app;

import java.io.IOException;

/** The app, with the config text a test gives in place of the shipped app.json (when not null). */
public class ConfigApp extends App {
    public static String config;

    @Override
    protected String readConfig() throws IOException {
        return config != null ? config : super.readConfig();
    }
}
