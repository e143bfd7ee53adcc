package com.zj.zjsdk.api.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's ad service: loads on the main thread (an empty position id fails)
 * and shows a plain placeholder ad with a close control.
 */
public class Placeholder {
    public interface Failure {
        void onError(int code, String message);
    }

    public static void load(String posId, Runnable loaded, Failure failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                failure.onError(-1, "empty position id");
            } else {
                loaded.run();
            }
        });
    }

    /** A placeholder ad: a tap reports a click, the close control (if close is not null) a close. */
    public static View view(Context context, String label, Runnable click, Runnable close) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView text = new TextView(context);
        text.setText("Ad: " + label);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(150);
        text.setOnClickListener(v -> click.run());
        ad.addView(text, -1, -2);
        if (close != null) {
            Button button = new Button(context);
            button.setText("Close");
            button.setOnClickListener(v -> close.run());
            ad.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return ad;
    }

    /** A full-screen placeholder ad in a dialog; closing it reports a close. */
    public static Dialog dialog(Activity activity, String label, Runnable click, Runnable close) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, label, click, dialog::dismiss));
        dialog.setOnDismissListener(d -> close.run());
        dialog.show();
        return dialog;
    }
}
