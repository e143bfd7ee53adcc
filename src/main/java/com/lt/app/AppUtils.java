/*
 * Two helpers: a color parser with a fallback, and a barcode scan whose result is loaded in a web
 * view.
 */
package com.lt.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.lt.plugin.ActivityBase;

import web.IWebView;

public class AppUtils {
    public static int parseColor(String color, int fallback) {
        try {
            // Any text Color.parseColor rejects, such as "#12", returns fallback instead of
            // throwing.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Asks a barcode scanner app for a scan and loads the scanned address in the page. */
    public static void scanQrCode(Activity activity, IWebView webView) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        ((ActivityBase) activity).startActivityForResult(intent, data -> {
            String url = data == null ? null : data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(url)) {
                // Loaded with the app's default headers, which hold no Referer because null is
                // passed.
                webView.loadUrl(url, App.getInstance().getHeaders(null));
            }
        });
    }
}
