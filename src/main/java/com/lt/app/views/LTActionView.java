/*
 * Adds a long-press menu to a web view. When the press hits a link, a dialog titled with its
 * address lists the actions the flags allow and runs the one chosen.
 */
package com.lt.app.views;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.lt.app.UiHelper;

import java.util.ArrayList;
import java.util.List;

import web.IWebView;

/** Long-press actions on the page's links: flag 1 opens in a new window, flag 2 copies; -1 enables all. */
public class LTActionView {
    public static final int OPEN_WINDOW = 1;
    public static final int COPY_LINK = 2;

    public static void attach(IWebView webView, int flags) {
        // The IWebView must be a WebView subclass, or this cast throws.
        WebView view = (WebView) webView;
        view.setOnLongClickListener(v -> {
            WebView.HitTestResult hit = view.getHitTestResult();
            // Anything but a link or a linked image returns false, so the web view's default
            // long-press handling still runs.
            if (hit == null || (hit.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE
                    && hit.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                return false;
            }
            String url = hit.getExtra();
            Context context = view.getContext();
            // labels and actions are filled in step, so the dialog's index which picks the
            // matching action; flags 3 or -1 give both entries in this order.
            List<String> labels = new ArrayList<>();
            List<Runnable> actions = new ArrayList<>();
            if ((flags & OPEN_WINDOW) != 0) {
                labels.add("Open in new window");
                // Passes the current page's address as the referer.
                actions.add(() -> UiHelper.openWindow(context, url, webView.getUrl(), false));
            }
            if ((flags & COPY_LINK) != 0) {
                labels.add("Copy link");
                actions.add(() -> ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(url, url)));
            }
            new AlertDialog.Builder(context)
                    .setTitle(url)
                    .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                    .show();
            // Returning true consumes the press, so no other long-press handling runs.
            return true;
        });
    }
}
