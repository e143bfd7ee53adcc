/*
 * Builds the side panel from the config's drawer items and keeps the last one built in a static,
 * so other code reaches the current panel through getInstance. setup must run with the screen's
 * drawer layout before toggle or closeDrawer are used; the panel is only shown and hidden, never
 * removed.
 */
package helper;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lt.app.App;
import com.lt.app.WebActivity;
import com.lt.app.views.LTTabView;
import com.lt.plugin.CommonUtils;

import web.IWebView;

/** The side panel of the config's drawer items; a tap loads the item in the page. */
public class DrawerHelper {
    private static DrawerHelper instance;
    public final LTTabView panel;

    public DrawerHelper(LTTabView panel) {
        this.panel = panel;
    }

    public static DrawerHelper getInstance() {
        return instance;
    }

    public static void setup(View drawerLayout, IWebView webView) {
        // Cleared first so a screen whose config has no drawer leaves getInstance null rather than
        // an earlier screen's panel.
        instance = null;
        String drawer = App.getConfig() == null ? null : App.getConfig().drawer;
        if (drawer == null || drawer.isEmpty()) {
            return;
        }
        // The drawer layout must belong to a WebActivity and, for the addView cast below, be a
        // FrameLayout.
        WebActivity activity = (WebActivity) drawerLayout.getContext();
        LTTabView panel = new LTTabView(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        // Starts hidden; toggle and closeDrawer only switch between VISIBLE and GONE.
        panel.setVisibility(View.GONE);
        panel.setContent(drawer);
        DrawerHelper helper = new DrawerHelper(panel);
        // A tapped item loads in this same page, not a new screen, and the panel then hides.
        panel.setLTTabViewListener(url -> {
            activity.loadPage(url, false);
            helper.closeDrawer();
        });
        ((FrameLayout) drawerLayout).addView(panel, new FrameLayout.LayoutParams(
                CommonUtils.dpToPx(activity, 280), -1, Gravity.START));
        // The panel was just added 280 dp wide, full height (-1) and at the start edge; only now
        // is it published.
        instance = helper;
    }

    /** False when the drawer was not open. */
    public boolean closeDrawer() {
        if (panel.getVisibility() != View.VISIBLE) {
            return false;
        }
        panel.setVisibility(View.GONE);
        return true;
    }

    public void toggle() {
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
