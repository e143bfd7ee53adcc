/*
 * Wraps AlertDialog for a simple confirmation that reports which button was pressed.
 */
package com.lt.app.views;

import android.app.AlertDialog;
import android.content.Context;

public class LTDialogsHelper {
    /**
     * confirm always passes null as value; ok tells which button was pressed.
     */
    public interface ConfirmListener {
        void onResult(boolean ok, String value);
    }

    private final Context context;

    public LTDialogsHelper(Context context) {
        this.context = context;
    }

    /** An OK/Cancel dialog. */
    public void confirm(String msg, ConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onResult(true, null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onResult(false, null))
                .show();
    }
}
