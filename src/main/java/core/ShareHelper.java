/*
 * Builds a plain-text send intent from a web view's title and address and starts it, optionally
 * through the system chooser.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import web.IWebView;

public class ShareHelper {
    /** Android's share sheet with the title and address, the page's where null. */
    public static void share(int target, IWebView webView, String title, String url, boolean chooser) {
        // The web view must also be an Android View; its context starts the share activity.
        Context context = ((View) webView).getContext();
        title = title == null ? webView.getTitle() : title;
        url = url == null ? webView.getUrl() : url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: title Hi and address U give the text "Hi U"; when both the argument and the
        // page title are null, the text is the address alone.
        intent.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
        context.startActivity(chooser ? Intent.createChooser(intent, title) : intent);
    }
}
