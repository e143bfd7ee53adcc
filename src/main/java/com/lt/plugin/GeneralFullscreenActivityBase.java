/*
 * Builds a full-screen layout in code: a frame with id R.id.container fills the window, and a
 * close button at the top end finishes the activity. The k_hidebackbutton extra hides the button.
 */
package com.lt.plugin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/** A full-screen activity: a container for a plug-in's content and a close button. */
public class GeneralFullscreenActivityBase extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        // Given a known id so it can be found with findViewById.
        container.setId(R.id.container);
        root.addView(container, -1, -1);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("k_hidebackbutton", false)) {
            close.setVisibility(View.GONE);
        }
        // Added after the container so it draws on top of it.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }
}
