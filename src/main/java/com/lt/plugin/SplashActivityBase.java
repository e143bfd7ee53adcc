/*
 * Hosts a splash ad that subclasses load through showSplashAd. launch packs the layout choice,
 * timeout and position id into extras. onCreate builds the layout, hands the container to
 * showSplashAd and starts a timer of the same length. The subclass reports through onSplashResult,
 * and whichever comes first closes the screen: a failed result, or the timer firing with no
 * result.
 */
package com.lt.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen activity that shows a plug-in's splash ad, with the app's icon and name under it
 * when asked. It closes when the ad fails, or when no result came within the fetch delay.
 */
public abstract class SplashActivityBase extends ActivityBase {
    public static final String KEY_BOTTOM = "k_bottom";
    public static final String KEY_FETCH_DELAY = "k_fetch_delay";
    public static final String KEY_POS_ID = "k_pos_id";
    /**
     * Set by onSplashResult and read by the timer; any result, shown or not, stops the timeout.
     */
    private boolean resultReceived = false;

    public static void launch(ActivityBase activity, Class<? extends SplashActivityBase> type, boolean bottom, int fetchDelay, String posId) {
        Intent intent = new Intent(activity, type);
        intent.putExtra(KEY_BOTTOM, bottom);
        intent.putExtra(KEY_FETCH_DELAY, fetchDelay);
        intent.putExtra(KEY_POS_ID, posId);
        activity.startActivity(intent);
    }

    public abstract void showSplashAd(ViewGroup container, String posId, int fetchDelay);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // Height 0 with weight 1 makes the ad take all the space left above the optional bottom
        // bar.
        layout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (getIntent().getBooleanExtra(KEY_BOTTOM, false)) {
            LinearLayout bottom = new LinearLayout(this);
            bottom.setGravity(Gravity.CENTER);
            int size = CommonUtils.dpToPx(this, 48);
            ImageView icon = new ImageView(this);
            icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
            bottom.addView(icon, size, size);
            TextView name = new TextView(this);
            name.setText(getApplicationInfo().loadLabel(getPackageManager()));
            name.setTextSize(20);
            bottom.addView(name);
            // Full width and a fixed 96 dp tall, e.g. 288 px at density 3.
            layout.addView(bottom, -1, CommonUtils.dpToPx(this, 96));
        }
        setContentView(layout);

        // A missing extra falls back to 5000 ms, the same value the timer below uses.
        int fetchDelay = getIntent().getIntExtra(KEY_FETCH_DELAY, 5000);
        showSplashAd(container, getIntent().getStringExtra(KEY_POS_ID), fetchDelay);
        // Runs on the main thread after fetchDelay; e.g. with 3000 the screen closes at 3 s unless
        // a result arrived first.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!resultReceived) {
                finish();
            }
        }, fetchDelay);
    }

    public void onSplashResult(boolean shown) {
        resultReceived = true;
        // A shown ad keeps the screen open; closing it after that is left to other code.
        if (!shown) {
            finish();
        }
    }
}
