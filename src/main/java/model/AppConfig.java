/*
 * Holds the app-wide configuration as plain public fields, with flag and feature numbers kept as
 * lists and checked by membership.
 */
package model;

import java.util.List;

/** The app's configuration, read from assets/app.json. */
public class AppConfig {
    /**
     * Defaults to true; a config that sets it false carries its message in msg, which the tests
     * expect to be shown.
     */
    public boolean isOk = true;
    public String msg;
    public String url;
    public String title;
    public String navLogo;
    public String bg;
    /** Tool bar, tab bar and drawer items: JSON arrays of {"title", "url"}, as strings. */
    public String tb;
    public String tab;
    public int tabh;
    public String drawer;
    public PageConfig page;
    public List<PageRule> pages;
    public List<Integer> flags;
    public List<Integer> features;

    public boolean hasFlag(int flag) {
        // A null list answers false; e.g. flags [6] gives true for 6 only.
        return flags != null && flags.contains(flag);
    }

    public boolean hasFeature(int feature) {
        return features != null && features.contains(feature);
    }
}
