/*
 * Static UI helpers: dialogs, status-bar styling and two ways of opening an address. One hands it
 * to the running main screen through AppEvents.pendingUrl; the other starts a secondary
 * WebActivity. transportMessage is static state that lives outside any activity.
 */
package com.lt.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import core.AppEvents;

public class UiHelper {
    /** The WebViewTransport message of a page's window.open, kept for the new window. */
    public static Message transportMessage = null;

    public static void showAlert(Context context, String title, String msg, DialogInterface.OnDismissListener listener) {
        // OK only closes the dialog; listener runs on any dismissal, including back.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }

    /** Hands the address to the running main screen, which loads it on resume. */
    public static void openUrl(Context context, String url) {
        // Set before the start so the address is already waiting when the main screen resumes.
        AppEvents.pendingUrl = url;
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK allows starting from a non-activity context; REORDER_TO_FRONT brings an
        // existing MainActivity forward instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /** Opens the address in a secondary window. */
    public static void openWindow(Context context, String url, String referer, boolean newTask) {
        Intent intent = new Intent(context, WebActivity.class);
        // A null url starts the window with no data.
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        intent.putExtra(WebActivity.KEY_REFERER, referer);
        context.startActivity(intent);
    }

    public static void setStatusBarColor(View view, int color) {
        ((Activity) view.getContext()).getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; other visibility flags survive, e.g. fullscreen
        // flags stay set when dark turns on.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
