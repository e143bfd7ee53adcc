/*
 * A LinearLayout that builds its items from JSON on each setContent call and tracks the selection
 * by title. A tap marks the item, then reports its url to the listener. select can also be called
 * directly, which marks an item without notifying.
 */
package com.lt.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A bar of text items from a JSON array of {"title", "url"}; a tap selects one and passes its url on. */
public class LTTabView extends LinearLayout {
    public interface LTTabViewListener {
        void onSelect(String url);
    }

    /**
     * Optional; while null, taps only change the selection.
     */
    private LTTabViewListener listener;

    public LTTabView(Context context) {
        super(context);
    }

    public LTTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLTTabViewListener(LTTabViewListener listener) {
        this.listener = listener;
    }

    public void setContent(String json) {
        // Old items are removed first, so each call replaces the bar rather than appending to it.
        removeAllViews();
        try {
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // optString gives "" for a missing key, so an item without a url still gets a view
                // and reports an empty url.
                String title = item.optString("title");
                String url = item.optString("url");
                TextView view = new TextView(getContext());
                view.setText(title);
                view.setGravity(Gravity.CENTER);
                view.setPadding(24, 24, 24, 24);
                view.setOnClickListener(v -> {
                    select(title);
                    if (listener != null) {
                        listener.onSelect(url);
                    }
                });
                // Orientation is read for each item, so it must be set before setContent.
                // Horizontal items share the width equally (weight 1, e.g. four items in 400 px
                // get 100 each); vertical ones fill the width and wrap their height.
                boolean horizontal = getOrientation() == HORIZONTAL;
                addView(view, new LayoutParams(horizontal ? 0 : -1, horizontal ? -1 : -2, horizontal ? 1 : 0));
            }
        } catch (JSONException e) {
            // Malformed JSON stops the loop; items built before the bad entry stay shown.
            e.printStackTrace();
        }
    }

    /** Marks the item with this title. */
    public void select(String title) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            // Matches by text, so items sharing a title are marked together and an unknown title
            // clears every mark.
            boolean selected = view.getText().toString().equals(title);
            view.setSelected(selected);
            view.setTextColor(selected ? 0xFF1565C0 : 0xFF757575);
        }
    }
}
