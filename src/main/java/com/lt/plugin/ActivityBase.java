/*
 * Base activity that turns startActivityForResult into a callback and exposes the content root.
 * One callback slot is shared, so only the latest request's callback can run.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class ActivityBase extends Activity {
    /**
     * Fixed request code for every callback-style launch.
     */
    private static final int REQUEST_RESULT = 0x4c54;
    private Callback<Intent> resultCallback;

    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    public void startActivityForResult(Intent intent, Callback<Intent> callback) {
        // Replaces any earlier callback that is still waiting.
        resultCallback = callback;
        startActivityForResult(intent, REQUEST_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on; a cancelled result is dropped silently and the callback
        // stays stored.
        if (requestCode == REQUEST_RESULT && resultCode == RESULT_OK && resultCallback != null) {
            resultCallback.invoke(data);
        }
    }
}
