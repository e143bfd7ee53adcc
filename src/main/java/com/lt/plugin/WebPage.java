/*
 * Bundles what a web page takes from its host: a fixed activity, plus a container and progress bar
 * that can be set later.
 */
package com.lt.plugin;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class WebPage {
    public static class Params {
        public final Activity activity;
        public ViewGroup container;
        public ProgressBar progressBar;

        public Params(Activity activity) {
            this.activity = activity;
        }
    }
}
