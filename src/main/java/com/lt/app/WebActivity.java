/*
 * Hosts a web page in an activity with a configurable navigation bar, an optional tab bar and
 * toolbar, and window options such as full screen, orientation and status-bar styling. onCreate
 * takes one of two paths to initWebView. In main mode it loads the app config and then goes
 * through setupPluginsAndLoad, loadStartUrl and initPageWithHook; otherwise it goes straight to
 * initWebView with the intent's URL. initWebView builds the PageController and NavBar once, then
 * applyNavBarConfig and applyWindowConfig style the bars and loadPage loads the address. Back and
 * close requests are sent to the page as "onBackPressed" and "onClose" events, whose callbacks
 * decide whether to go back or exit. Most members assume initWebView has already set navBar,
 * pageConfig and shareState.
 */
package com.lt.app;

import web.IWebView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;

import model.ActionItem;
import model.AppConfig;
import model.PageConfig;
import model.PageRule;
import model.WebOptions;

import helper.DrawerHelper;
import helper.LifecycleHelper;
import helper.PageController;

import com.koushikdutta.ion.Ion;
import com.lt.app.views.LTActionView;
import com.lt.app.views.LTDialogsHelper;
import com.lt.app.views.LTTabView;
import com.lt.plugin.Callback;
import com.lt.plugin.ExitPlugin;
import com.lt.plugin.Func;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.PluginView;
import com.lt.plugin.Plugins;
import com.lt.plugin.WebPage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppEvents;
import core.HomePageLoader;
import core.INavBar;
import core.IPageHost;
import core.IWebHost;
import core.IWindowHost;
import core.ShareHelper;
import core.ShareState;
import core.StartupHook;
import core.WindowOptions;

import bridge.JsFunction;

public class WebActivity
        extends BaseActivity
        implements View.OnClickListener,
        PageController.Listener,
        IWebHost,
        IPageHost,
        IWindowHost {

    /**
     * Static entry used by the state broadcast receiver; it forwards the entered-background flag
     * to dispatchBackgroundState on the given activity.
     */
    public static void notifyBackgroundState(WebActivity activity, boolean entered) {
        activity.dispatchBackgroundState(entered);
    }

    /**
     * Does nothing unless a config exists and feature 27 is enabled, and also does nothing before
     * initWebView has created the web view.
     */
    public void clearCacheIfEnabled() {
        if (App.getConfig() != null
                && App.getConfig().hasFeature(
                27)) {
            if (webView != null) {
                webView.clearCache();
            }
        }
    }

    /**
     * Runs only when feature 3 is enabled and Plugins supplies an exit plugin. It is called after
     * the activity has finished or been moved to the back.
     */
    public void startPlugin() {
        if (App.getConfig() != null
                && App.getConfig().hasFeature(
                3)) {
            ExitPlugin plugin = Plugins.getExitPlugin();
            if (plugin != null) {
                plugin.start(this);
            }
        }
    }

    /**
     * Intent extra holding a JSON string; onCreate parses it into windowConfig, which overrides
     * the options initWebView would otherwise derive from the start URL.
     */
    public static final String KEY_OPTIONS = "com.lt.app.k_options";
    /**
     * Intent extra read by loadPage and passed to App.getInstance().getHeaders to build the extra
     * request headers.
     */
    public static final String KEY_REFERER = "com.lt.app.k_referer";
    /**
     * Boolean extra that makes handleIntent load the configured home URL instead of any URL
     * carried by the intent; it takes effect only in main mode.
     */
    public static final String KEY_LOAD_HOMEPAGE = "com.lt.app.k_loadhomepage";
    /**
     * Wraps the navigation-bar layout. It looks up the fixed buttons by id and adds a title
     * TextView inflated at runtime; callers tint the bar, colour it and show or hide it as a
     * whole.
     */
    public static class NavBar implements INavBar {


        public final ViewGroup layout;
        public final ImageButton qrButton;
        public final ImageView logoView;
        public final ImageButton backButton;
        public final ImageButton homeButton;
        public final ImageButton shareButton;
        public final ImageButton moreButton;
        public final ImageButton drawerButton;
        public final ImageButton leftButton;
        public final ImageButton rightButton;
        public final TextView titleView;


        /**
         * setTintColor dereferences every button found here, so the given layout must contain all
         * of these nav_* ids.
         */
        public NavBar(RelativeLayout layout, boolean mainMode) {


            this.layout = layout;
            qrButton = layout.findViewById(R.id.nav_qr);
            logoView = layout.findViewById(R.id.nav_logo);


            backButton = layout.findViewById(R.id.nav_back);
            homeButton = layout.findViewById(R.id.nav_home);
            shareButton = layout.findViewById(R.id.nav_share);
            moreButton = layout.findViewById(R.id.nav_more);
            drawerButton = layout.findViewById(R.id.nav_drawer);

            leftButton = layout.findViewById(R.id.nav_leftbtn);//left button
            rightButton = layout.findViewById(R.id.nav_rightbtn);//right button

            // In main mode the title uses nav_title_root and fills the whole bar. Otherwise it is
            // placed between the nav_left and nav_right groups so that it doesn't run under the
            // buttons.
            titleView = (TextView) View.inflate(layout.getContext(), mainMode ? R.layout.nav_title_root : R.layout.nav_title, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            if (!mainMode) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.nav_right);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.nav_left);
            }
            titleView.setLayoutParams(params);
            // The title is appended after the existing children, so it sits last in the
            // RelativeLayout's child order.
            layout.addView(titleView);
        }


        @Override
        public void setBackgroundColor(int color) {
            layout.setBackgroundColor(color);
        }

        /**
         * Applies one colour to the title text and, through a colour filter, to every button icon,
         * so text and icons always match.
         */
        @Override
        public void setTintColor(int color) {
            this.titleView.setTextColor(color);
            this.backButton.setColorFilter(color);
            this.qrButton.setColorFilter(color);
            this.homeButton.setColorFilter(color);
            this.leftButton.setColorFilter(color);
            this.rightButton.setColorFilter(color);
            this.moreButton.setColorFilter(color);
            this.shareButton.setColorFilter(color);
            this.drawerButton.setColorFilter(color);
        }

        /**
         * Acts only on a left button that setupActionButton has tagged with a non-null tag.
         * Visibility changes only when it disagrees with canGoBack: for example, a visible button
         * with canGoBack false becomes GONE, and a hidden one with canGoBack true becomes VISIBLE.
         */
        public void updateLeftButton(boolean canGoBack) {
            if (leftButton != null && leftButton.getTag() != null) {
                if (leftButton.getVisibility() == View.VISIBLE) {
                    if (!canGoBack) {
                        leftButton.setVisibility(View.GONE);
                    }
                } else {
                    if (canGoBack) {
                        leftButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void setVisible(boolean visible) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Result of the exit confirmation dialog. On OK, closeConfirmed is set so that the
     * exitActivity call reached through finish() skips the dialog and actually exits; on cancel
     * nothing changes.
     */
    private void onExitConfirmed(boolean ok, String value) {
        if (ok) {
            closeConfirmed = true;
            finish();
        }
    }

    /**
     * Target of the 800 ms delayed post in handleIntent; it loads through the normal header path.
     */
    private void loadDeferredUrl(String url) {
        loadPage(url, false);
    }



    /**
     * Permission check handed to Plugins.init as a Func; it delegates each code to
     * App.hasPermission with true.
     */
    public static Boolean checkPermissionFlag(Integer code) {
        return App.hasPermission(code, true);
    }

    /**
     * Completion callback for Plugins.init. The completed flag is not consulted, so the config's
     * start URL is loaded either way.
     */
    private void loadAppUrl(AppConfig appConfig, Boolean ok) {
        loadStartUrl(appConfig.url);
    }

    /**
     * Tab bar listener; runOnUiThread makes the load happen on the UI thread whatever thread the
     * listener is invoked on.
     */
    private void loadTabUrl(String url) {
        runOnUiThread(() -> loadUrl(url));
    }

    private void loadUrlNow(String url) { loadPage(url, false); }

    /**
     * Toolbar listener, posted to the UI thread in the same way as loadTabUrl.
     */
    private void loadToolbarUrl(String url) {
        runOnUiThread(() -> loadUrlNow(url));
    }

    private void loadUrl(String url) {
        loadPage(url, false);
    }

    private void initPage(String url) {
        initPageWithHook(url);
    }

    /**
     * Alert dismiss handler. In main mode finish() is routed to exitActivity rather than closing
     * directly.
     */
    private void finishOnDialogOk(DialogInterface dialog) {
        finish();
    }

    private void finishOnDialogCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * Handles the result of App.loadConfig. A null result means the request failed and a non-OK
     * result carries the server's message; both show an alert that closes the activity. Only a
     * successful config continues to plugin setup and page loading.
     */
    private void onAppConfigLoaded(AppConfig result) {
        if (result == null) {
            UiHelper.showAlert(this, null, getString(R.string.network_error), (dialog) -> finishOnDialogOk(dialog));
        } else if (!result.isOk) {
            UiHelper.showAlert(this, null, result.msg, (dialog) -> finishOnDialogCancel(dialog));
        } else {
            setupPluginsAndLoad(result);
        }
    }

    /**
     * Scales the logo to a 44 dp content height while keeping its aspect ratio, then adds the
     * view's padding. Example: at density 2 the height is 88 px, so a 200×100 bitmap becomes
     * 176×88 px before padding. A null bitmap returns early and leaves the logo view unchanged;
     * the exception argument is ignored.
     */
    private void sizeLogoToBitmap(ImageView logoImage, Exception e, Bitmap bitmap) {
        if (bitmap == null) return;
        float kContentHeight = 44 * getResources().getDisplayMetrics().density;

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float logoWidth = kContentHeight / height * width;
        float logoHeight = kContentHeight;
        logoHeight += logoImage.getPaddingTop() + logoImage.getPaddingBottom();
        logoWidth += logoImage.getPaddingLeft() + logoImage.getPaddingRight();
        ViewGroup.LayoutParams params = logoImage.getLayoutParams();
        params.width = (int) logoWidth;
        params.height = (int) logoHeight;
        logoImage.setLayoutParams(params);
        logoImage.setImageBitmap(bitmap);
        logoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Deferred loader that HomePageLoader calls for the home page. It reloads when the URL is
     * already displayed and otherwise loads it with the given headers.
     */
    private void loadUrlWithHeaders(String url, Map<String, String> headers) {
        if (url.equals(webView.getUrl())) {
            webView.reload();
        } else {
            webView.loadUrl(url, headers);
        }
    }

    /**
     * Handles the page's answer to "onClose". The activity exits unless the event succeeded and
     * the page returned Boolean false; a failed event or a non-Boolean result also exits. A page
     * can therefore veto closing only by returning false explicitly.
     */
    private void onFinishConfirmed(boolean ok, Object result) {
        if (!ok || (!(result instanceof Boolean)) || ((Boolean) result)) {
            exitActivity();
        }
    }

    /**
     * Handles the page's answer to "onBackPressed" with the same rule: history goes back unless
     * the page explicitly returned false.
     */
    private void onBackConfirmed(boolean ok, Object result) {
        if (!ok || (!(result instanceof Boolean)) || ((Boolean) result)) {
            webView.goBack();
        }
    }

    /**
     * showActionMenu sets each item's order to its index in pageConfig.actions, so the order maps
     * straight back to the action.
     */
    private boolean onActionMenuItem(MenuItem item) {
        int index = item.getOrder();
        ActionItem action = pageConfig.actions.get(index);
        loadActionUrl(action);
        return true;
    }

    /**
     * Set in initWebView from pageController.getWebView(); null until then, and many methods check
     * it before use.
     */
    public IWebView webView = null;
    public View drawerLayout;
    public NavBar navBar;
    /**
     * Set once the user confirms the exit dialog. The move-to-back branch of exitActivity resets
     * it, so the next exit asks again.
     */
    public boolean closeConfirmed = false;
    /**
     * Chosen for the start URL by selectPageConfig; setTitle, onClick and applyNavBarConfig read
     * it without a null check.
     */
    public PageConfig pageConfig = null;
    public ShareState shareState = null;
    public LTTabView toolbarView = null;
    public LTTabView tabBarView = null;
    public WindowOptions windowConfig = null;
    public BroadcastReceiver stateReceiver = null;
    /**
     * JavaScript callbacks for entering and leaving the background; unregisterStateReceiver clears
     * both of them.
     */
    public JsFunction enterCallback = null;
    public JsFunction leaveCallback = null;
    /**
     * Kept as fields so that every dispatched back or close event uses the same handler instances.
     */
    public IWebView.EventCallback closeCallback = this::onFinishConfirmed;
    public IWebView.EventCallback backCallback = this::onBackConfirmed;
    /**
     * Records whether the nav bar was visible when toggleFullScreen entered full screen, so that
     * leaving full screen restores it only in that case.
     */
    public boolean titleWasShown = false;
    /**
     * Time of the last counted back press, used for the 800 ms double-press window in
     * onBackPressed.
     */
    public long lastBackPressTime = 0;
    /**
     * The previous exit toast is kept so it can be cancelled before a new one is shown, which
     * stops toasts from queuing up.
     */
    public Toast exitToast = null;

    /**
     * Built lazily on the first showActionMenu call and reused after that.
     */
    public PopupMenu actionMenu = null;
    public LifecycleHelper lifecycleHelper;
    public PageController pageHelper;

    /**
     * In this class the method always returns false, so the main-mode branches apply only where a
     * subclass overrides it.
     */
    public boolean isMainMode() {
        return false;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // A main-mode instance that isn't the task root hands its intent URL to UiHelper.openUrl
        // and closes through super.finish. That bypasses the finish override, which would
        // otherwise run exitActivity.
        if (this.isMainMode() && !this.isTaskRoot()) {
            Uri uri = this.getIntent().getData();
            if (uri != null) {
                UiHelper.openUrl(this, uri.toString());
            }
            super.finish();
            return;
        }

        setContentView(R.layout.activity_web);


        drawerLayout = findViewById(R.id.drawer_layout);

        String txt = this.getIntent().getStringExtra(KEY_OPTIONS);
        if (!TextUtils.isEmpty(txt)) {
            this.windowConfig = WindowOptions.fromJson(txt);
        }

        // Must be created before onStart runs, because the lifecycle callbacks use lifecycleHelper
        // without a null check.
        this.lifecycleHelper = new LifecycleHelper();

        // Main mode waits for the app config before building the page. Other windows start at once
        // with the intent's data URI, or with an empty string when there is none.
        if (this.isMainMode()) {
            loadAppConfig();
        } else {
            Uri uri = this.getIntent().getData();
            String url = uri != null ? uri.toString() : "";
            initWebView(url);
        }

    }

    @Override
    public void onStart() {
        // The helper is notified before super in onStart, onPause and onStop, but after super in
        // onResume and onConfigurationChanged.
        this.lifecycleHelper.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleHelper.onResume();
        // AppEvents.pendingUrl is a shared static that is consumed once: it is loaded and then
        // cleared, so later resumes don't reload it. loadPage ignores the URL if no web view
        // exists yet, but the value is still cleared.
        if (!TextUtils.isEmpty(AppEvents.pendingUrl)) {
            this.loadPage(AppEvents.pendingUrl, false);
            AppEvents.pendingUrl = null;
        }
    }

    @Override
    public void onPause() {
        this.lifecycleHelper.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        this.lifecycleHelper.onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.lifecycleHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the web view, drops the state receiver and destroys the page controller before
        // super.onDestroy.
        this.releaseWebView();
        this.unregisterStateReceiver();
        if (this.pageHelper != null) {
            this.pageHelper.destroy();
        }

        super.onDestroy();
    }

    /**
     * Has three outcomes. In main mode with flag 20, a confirmation dialog appears until
     * closeConfirmed is set. In main mode with flag 55, the task goes to the back instead of
     * finishing. Otherwise the page is blanked and the activity finishes; main mode then also runs
     * cache clearing, the exit plugin and App.onExit.
     */
    public final void exitActivity() {
        AppConfig cfg = App.getConfig();
        if (this.isMainMode() && !this.closeConfirmed && cfg != null && cfg.hasFlag(20)) {
            new LTDialogsHelper(this).confirm(this.getString(R.string.exit_confirm), this::onExitConfirmed);
            return;
        }

        if (this.isMainMode() && cfg != null && cfg.hasFlag(55)) {
            this.moveTaskToBack(true);
            this.closeConfirmed = false;
            this.startPlugin();
        } else {
            if (this.webView != null) {
                // Stopping the load and replacing the document with empty HTML halts page activity
                // before the activity finishes.
                this.webView.stopLoading();
                this.webView.loadData("", "text/html", "UTF-8");
            }
            this.unregisterStateReceiver();
            super.finish();
            if (this.isMainMode()) {
                this.clearCacheIfEnabled();
                this.startPlugin();
                App.getInstance().onExit();
            }
        }
    }

    /**
     * Passes mergeHeaders true, so loadPage opens the action URL in a new window with the current
     * URL as referer. A javascript: URL is run in the current page instead.
     */
    public final void loadActionUrl(ActionItem action) {
        if (action != null && !TextUtils.isEmpty(action.url)) {
            this.loadPage(action.url, true);
        }
    }

    /**
     * In main mode, or before a web view exists, the call goes straight to exitActivity. Otherwise
     * the page receives "onClose" and closeCallback decides whether to exit. Paths that must end
     * the activity unconditionally call super.finish instead.
     */
    @Override
    public void finish() {
        boolean intercept = this.isMainMode() || this.webView == null;
        if (intercept) {
            this.exitActivity();
        } else {
            this.dispatchCloseEvent();
        }
    }

    /**
     * In main mode, a configured nav logo suppresses title text entirely, and a configured app
     * title wins over page titles. Elsewhere, titles are shown only when pageConfig.showTitle is
     * set. navBar and pageConfig must already exist, so this must not run before initWebView.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (this.isMainMode()) {
            AppConfig cfg = App.getConfig();
            if (cfg != null) {
                if (!TextUtils.isEmpty(cfg.navLogo)) {
                    return;
                }
                if (!TextUtils.isEmpty(cfg.title)) {
                    this.navBar.titleView.setText(cfg.title);
                    return;
                }
            }
        }
        if (this.pageConfig.showTitle) {
            // A null title becomes an empty string. An empty text passes endsWith for any URL, so
            // it is skipped unless the web view has no URL. Likewise "index.html" is skipped on
            // ".../index.html".
            String text = title == null ? "" : title.toString();
            // Skip titles that are just the page address
            if (!text.startsWith("http:") && !text.startsWith("https:") && !text.startsWith("file:")
                    && (this.webView.getUrl() == null || !this.webView.getUrl().endsWith(text))) {
                this.navBar.titleView.setText(text);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.isMainMode()
                && DrawerHelper.getInstance() != null) {
            boolean success = DrawerHelper.getInstance().closeDrawer();
            if (success) {
                return;
            }
        }
        if (this.pageHelper != null) {
            boolean handled = this.pageHelper.handleBack();
            if (handled) {
                return;
            }
        }


        AppConfig cfg = App.getConfig();

        if (cfg != null) {
            if (cfg.hasFlag(
                    57)) {
                return;
            }
        }

        // The do/while(false) lets each failed precondition break out to the shared history
        // fallback below.
        do {
            if (!this.isMainMode()) {
                break;
            }

            if (cfg == null) {
                break;
            }

            if (this.webView == null) {
                break;
            }

            // A second press within 800 ms exits
            boolean shouldConfirm = cfg.hasFlag(21) && !this.webView.canGoBack();
            // Example: a press at t=1000 ms shows the toast and records the time. A press at 1500
            // ms (500 ≤ 800) finishes the activity; a press at 2000 ms would instead restart the
            // window. This applies only at the root of the history.
            if (shouldConfirm) {
                if (System.currentTimeMillis() - this.lastBackPressTime > 800) {
                    this.lastBackPressTime = System.currentTimeMillis();
                    if (this.exitToast != null) {
                        this.exitToast.cancel();
                    }
                    this.exitToast = Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT);
                    this.exitToast.show();
                } else {
                    this.finish();
                }
                return;
            }
            // With flag 22, a press at the root of the history finishes the activity without any
            // prompt.
            boolean mayClose = cfg.hasFlag(22) && !this.webView.canGoBack();
            if (mayClose) {
                this.finish();
                return;
            }

            // In popup mode, each press more than 800 ms after the last one goes back through the
            // page event, or shows the toast at the root. Two presses within 800 ms finish the
            // activity even when history remains.
            boolean popupMode = cfg.hasFlag(23);
            if (popupMode) {
                if (System.currentTimeMillis() - this.lastBackPressTime > 800) {
                    this.lastBackPressTime = System.currentTimeMillis();
                    boolean canGoBack = this.webView.canGoBack();
                    if (canGoBack) {
                        this.dispatchBackEvent();
                    } else {
                        if (this.exitToast != null) {
                            this.exitToast.cancel();
                        }
                        this.exitToast = Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT);
                        this.exitToast.show();
                    }
                } else {
                    this.finish();
                }
                return;
            }

            // With flag 24, any back press finishes the activity whatever the history.
            if (cfg.hasFlag(24)) {
                this.finish();
                return;
            }

        } while (false);
        // History back is sent to the page as an event so that it can veto; at the root, the
        // default activity back behaviour runs.
        if (this.webView != null) {
            boolean canGoBack = this.webView.canGoBack();
            if (canGoBack) {
                this.dispatchBackEvent();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Sends the current URL to the page; backCallback then calls goBack unless the page answers
     * false. A JSONException is only logged, and the event is still sent.
     */
    public final void dispatchBackEvent() {
        JSONObject data = new JSONObject();
        try {
            data.put("url", this.webView.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.webView.dispatchEvent("onBackPressed", data, this.backCallback);
    }

    /**
     * Same as dispatchBackEvent, but for "onClose", with closeCallback deciding whether the
     * activity exits.
     */
    public final void dispatchCloseEvent() {
        JSONObject data = new JSONObject();
        try {
            data.put("url", this.webView.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.webView.dispatchEvent("onClose", data, this.closeCallback);
    }

    /**
     * Passes enterCallback when entering the background and leaveCallback otherwise; the chosen
     * one is null if it was never set.
     */
    public final void dispatchBackgroundState(boolean isBg) {
        AppEvents.dispatch(
                this,
                0,
                null,
                isBg ? this.enterCallback : this.leaveCallback,
                true
        );
    }

    @Override
    public ViewGroup getContentView() {
        return findViewById(R.id.content);
    }

    /**
     * nav_back goes through finish so that the page's "onClose" veto applies. nav_home loads the
     * configured app URL. The left and right buttons run the current pageConfig actions, read at
     * click time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back: {
                this.finish();
            }
            break;

            case R.id.nav_more: {
                this.showActionMenu();
            }
            break;

            case R.id.nav_drawer: {
                if (DrawerHelper.getInstance() != null) {
                    DrawerHelper.getInstance().toggle();
                }
            }
            break;

            case R.id.nav_home: {
                AppConfig cfg = App.getConfig();
                if (cfg != null && !TextUtils.isEmpty(cfg.url)) {
                    this.loadPage(cfg.url, false);
                }
            }
            break;

            case R.id.nav_qr: {
                AppUtils.scanQrCode(this, this.webView);
            }
            break;

            case R.id.nav_share: {
                ShareHelper.share(
                        -1,
                        this.webView,
                        null,
                        null,
                        true
                );
            }
            break;

            case R.id.nav_leftbtn:
                this.loadActionUrl(this.pageConfig.left);
                break;

            case R.id.nav_rightbtn:
                this.loadActionUrl(this.pageConfig.right);
                break;
        }
    }

    /**
     * Only main mode tracks history for the left button after each page finishes.
     */
    @Override
    public void onPageFinished(IWebView view, String url) {
        if (this.isMainMode()) {
            NavBar bar = this.navBar;
            if (bar != null && view != null) {
                bar.updateLeftButton(view.canGoBack());
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (this.lifecycleHelper != null && this.webView != null) {
            this.lifecycleHelper.onProgressChanged(this.webView, progress);
        }
    }

    /**
     * Page titles are ignored while the window options fix a title text.
     */
    @Override
    public void onPageTitleReceived(IWebView view, String title) {
        if (this.windowConfig == null || TextUtils.isEmpty(windowConfig.titleText)) {
            this.setTitle(title);
        }
    }

    @Override
    public void onPageLoaded(IWebView view, String url) {
    }

    @Override
    public void applyWebConfig(WebOptions config) {
        if (this.pageHelper != null) {
            this.pageHelper.applyOptions(config);
        }
    }

    /**
     * Without permission 3, refreshing is forced off and a toast is shown on every call.
     */
    @Override
    public void setRefreshable(boolean refreshable) {
        if (!App.hasPermission(3, true)) {
            refreshable = false;
            Toast.makeText(this, R.string.m_n, Toast.LENGTH_LONG).show();
        }

        if (this.pageHelper != null) {
            this.pageHelper.setRefreshEnabled(refreshable);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent, false);
    }

    /**
     * The home-page flag wins in main mode. Otherwise the URL comes from the intent's data when
     * acceptsIntentData is set, and from the "url" extra if not. Only http, https and file URLs
     * are accepted, and the load is posted to the main looper 800 ms later.
     */
    public void handleIntent(Intent intent, boolean isStart) {
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra(KEY_LOAD_HOMEPAGE, false) && this.isMainMode()) {
            this.loadPage(App.getConfig().url, false);
            return;
        }

        String url;
        if (acceptsIntentData
                && intent.getData() != null) {
            url = intent.getData().toString();
        } else {
            url = intent.getStringExtra("url");
        }
        boolean valid = !TextUtils.isEmpty(url) &&
                (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url) || URLUtil.isFileUrl(url));

        if (valid) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                loadDeferredUrl(url);
            }, 800);
        }
    }

    /**
     * Without permission 1, every view passed here is hidden whatever was asked. The toast appears
     * only when windowConfig.showTitle is 1, so windowConfig must be non-null at this point.
     */
    public void setViewVisible(boolean visible, View view) {
        boolean v1 = true && App.hasPermission(1, true);
        if (!v1) {
            visible = false;
            if (windowConfig.showTitle == 1) {
                Toast.makeText(this, R.string.m_n_nav, Toast.LENGTH_LONG).show();
            }
        }

        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * With exit true the activity ends at once, with no confirmation and no page event, and runs
     * the same cleanup as exitActivity's final branch except blanking the page. With false it goes
     * through finish.
     */
    public void finishOrExit(boolean exit) {
        if (exit) {
            this.unregisterStateReceiver();
            super.finish();
            if (this.isMainMode()) {
                this.clearCacheIfEnabled();
                this.startPlugin();
                App.getInstance().onExit();
            }
        } else {
            this.finish();
        }
    }


    /**
     * Clears any listeners left by an earlier full-screen call first, so they can't re-hide the
     * bars after leaving. In full screen, the UI flags are re-applied whenever the decor view
     * regains focus or system UI visibility changes, so bars the user reveals are hidden again.
     */
    public void setFullScreen(boolean fullScreen) {
        final Window window = this.getWindow();
        final View decorView = window.getDecorView();
        decorView.setOnFocusChangeListener(null);
        decorView.setOnSystemUiVisibilityChangeListener(null);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fullScreen) {
                        beforeFullScreen();
                        final int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

                        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        decorView.setSystemUiVisibility(uiOptions);

                        decorView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    decorView.setSystemUiVisibility(uiOptions);
                                }
                            }
                        });

                        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                decorView.setSystemUiVisibility(uiOptions);
                            }
                        });
                    } else {
                        // Also clears FLAG_TRANSLUCENT_NAVIGATION, which applyNavigationBarColor
                        // sets when no navigation colour is configured.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        decorView.setOnSystemUiVisibilityChangeListener(null);
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only when the window has FLAG_FULLSCREEN and every existing bar is GONE; bars that were
     * never created are ignored. toggleFullScreen uses this to decide which way to switch.
     */
    public boolean areBarsHidden() {
        boolean hide = (this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
                WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (hide && this.toolbarView != null) {
            hide = this.toolbarView.getVisibility() == View.GONE;
        }

        if (hide && this.tabBarView != null) {
            hide = this.tabBarView.getVisibility() == View.GONE;
        }

        if (hide && this.navBar != null) {
            hide = this.navBar.layout.getVisibility() == View.GONE;
        }

        return hide;
    }

    public boolean isPortrait() {
        int orientation = this.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Plugin views are handed to lifecycleHelper together with the current web view.
     */
    @Override
    public void addPluginView(PluginView plugin, ViewGroup.LayoutParams layoutParameters) {
        this.lifecycleHelper.addPluginView(plugin, this.webView, layoutParameters);
    }

    @Override
    public void setNavBarVisible(boolean visible) {
        this.setViewVisible(visible, this.navBar.layout);
    }

    /**
     * Returns null when the IWebView implementation isn't a platform WebView.
     */
    @Override
    public WebView getWebView() {
        return this.webView instanceof WebView ? (WebView) this.webView : null;
    }

    @Override
    public View getDrawerLayout() {
        return this.drawerLayout;
    }

    public boolean isMainActive() {
        return this.isMainMode();
    }

    @Override
    public NavBar getNavBar() {
        return this.navBar;
    }

    /**
     * Exactly one path loads the start URL. With plugins, loading waits for the Plugins.init
     * callback; without them, the callback is null and the URL loads right after
     * LaunchHelper.onConfigReady.
     */
    public final void setupPluginsAndLoad(AppConfig config) {
        boolean hasPlugins = LaunchHelper.hasPlugins();
        boolean supportsRtl = LaunchHelper.supportsRtl();

        Func<Integer, Boolean> ok = WebActivity::checkPermissionFlag;
        Callback<Boolean> callback = hasPlugins
                ? (Boolean completed) -> {
            loadAppUrl(config, completed);
        } : null;


        Plugins.init(this, supportsRtl, ok, callback);

        LaunchHelper.onConfigReady(this, config);

        if (!hasPlugins) {
            this.loadStartUrl(config.url);
        }
    }

    /**
     * Defers building the page until LaunchHelper's check completes.
     */
    public final void loadAfterCheck(String startUrl) {
        LaunchHelper.runAfterCheck(this, App.getConfig(), () -> {
            initPage(startUrl);
        });
    }

    /**
     * StartupHook runs only after the web view has been set up and its first load started.
     */
    public final void initPageWithHook(String startUrl) {
        this.initWebView(startUrl);
        StartupHook.onStarted(this);
    }

    /**
     * Registers at most once: the first callback setter registers and later calls return early. An
     * intent without the extra counts as entering the background (default true).
     */
    public final void registerStateReceiver() {
        if (this.stateReceiver != null) {
            return;
        }

        this.stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean entered = intent.getBooleanExtra("ym_app_enter_bg", true);
                notifyBackgroundState(WebActivity.this, entered);
            }
        };

        PluginUtils.registerReceiver(this, this.stateReceiver, "ym_app_state_changed");
    }

    /**
     * The empty tag marks the button as configured, which updateLeftButton relies on. The action
     * object itself isn't stored; onClick reads pageConfig again.
     */
    public final void setupActionButton(ActionItem action, ImageButton button, boolean visible) {
        if (action != null && button != null) {
            button.setTag("");
            button.setOnClickListener(this);
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing when no receiver is registered, so onDestroy and exitActivity can both call it.
     * Both callbacks are cleared, and a later setter must register again.
     */
    public final void unregisterStateReceiver() {
        if (this.stateReceiver != null) {
            this.unregisterReceiver(this.stateReceiver);
            this.stateReceiver = null;
            this.enterCallback = null;
            this.leaveCallback = null;
        }
    }

    /**
     * windowConfig is derived from the URL only when the intent didn't supply one. Without an app
     * config the method returns before touching any views. The page controller, bars and NavBar
     * are built only on the first call; later calls only reselect the page config, reapply the nav
     * bar and load.
     */
    public final synchronized void initWebView(String startUrl) {
        if (this.windowConfig == null) {
            this.windowConfig = WindowOptions.fromUrl(startUrl);
        }
        this.shareState = ShareState.fromUrl(startUrl);
        AppConfig cfg = App.getConfig();
        if (cfg == null) {
            return;
        }

        if (cfg.hasFlag(14)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        this.selectPageConfig(startUrl);


        if (this.pageHelper == null) {
            WebPage.Params setup = new WebPage.Params(this);
            setup.container = findViewById(R.id.content);
            setup.progressBar = findViewById(R.id.progressBar);

            this.pageHelper = new PageController(setup);
            this.pageHelper.setListener(this);
            this.pageHelper.init(
                    cfg,
                    this.isMainMode(),
                    this.shareState
            );
            // FLAG_SECURE is added only when both feature checks pass.
            if (isFeatureEnabled(54, true) &&
                    cfg.hasFeature(24)) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            applyNavigationBarColor(cfg.bg);
            ViewGroup root = findViewById(R.id.root);
            root.setVisibility(View.VISIBLE);

            if (this.isMainMode()
                    && isFeatureEnabled(29, true)
                    && cfg.hasFeature(0)
                    && !TextUtils.isEmpty(cfg.tb)) {
                this.toolbarView = (LTTabView) View.inflate(this, R.layout.toolbar, null);
                // The toolbar is 36 dp tall (108 px at density 3), inserted at index 0 and aligned
                // to the bottom of the root.
                int toolbarHeight = (int) (36 * this.getResources().getDisplayMetrics().density);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                root.addView(this.toolbarView, 0, params);
                this.toolbarView.setLTTabViewListener(this::loadToolbarUrl);
                this.toolbarView.setContent(cfg.tb);
            }

            if (this.isMainMode()
                    && !TextUtils.isEmpty(cfg.tab)) {
                // The tab bar height is cfg.tabh dp, or 49 when that is 0 or less; at density 2
                // the default becomes 98 px. It sits below the nav bar with flag 63, otherwise
                // above the toolbar, otherwise at the bottom.
                boolean topPosition = cfg.hasFlag(63);
                int tabHeight = cfg.tabh;
                if (tabHeight <= 0) {
                    tabHeight = 49;
                }
                this.tabBarView = (LTTabView) View.inflate(this, R.layout.tabbar, null);
                tabHeight = (int) (tabHeight * this.getResources().getDisplayMetrics().density);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
                if (topPosition) {
                    params.addRule(RelativeLayout.BELOW, R.id.navigationBar);
                } else if (this.toolbarView != null) {
                    params.addRule(RelativeLayout.ABOVE, R.id.toolbar);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                root.addView(this.tabBarView, 0, params);
                this.tabBarView.setLTTabViewListener(this::loadTabUrl);
                this.tabBarView.setContent(cfg.tab);

                // The content container is constrained to the side opposite the tab bar, and also
                // above the toolbar when the tabs are on top, so the content never overlaps either
                // bar.
                params = (RelativeLayout.LayoutParams) setup.container.getLayoutParams();
                params.addRule(!topPosition ? RelativeLayout.ABOVE : RelativeLayout.BELOW, R.id.tab);

                if (topPosition && this.toolbarView != null) {
                    params.addRule(RelativeLayout.ABOVE, R.id.toolbar);
                }
                setup.container.setLayoutParams(params);
            } else if (this.toolbarView != null) {
                // Toolbar but not TabBar
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) setup.container.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.toolbar);
                setup.container.setLayoutParams(params);

            }

            this.webView = this.pageHelper.getWebView();
            // UiHelper.transportMessage is a static handoff; the first activity to initialize
            // consumes it and clears it.
            Message message = UiHelper.transportMessage;
            if (message != null) {
                this.webView.setTransportWebView(message);
                UiHelper.transportMessage = null;
            }

            LTActionView.attach(this.webView, -1);
            // NavBar is created only here, so applyNavBarConfig and setTitle require this block to
            // have run.
            this.navBar = new NavBar(findViewById(R.id.navigationBar), this.isMainMode());
            if (this.isMainMode()) {
                DrawerHelper.setup(this.drawerLayout, this.webView);
                if (DrawerHelper.getInstance() != null) {
                    this.navBar.drawerButton.setVisibility(View.VISIBLE);
                    this.navBar.drawerButton.setOnClickListener(this);
                }
                // Any URL in the launch intent is posted 800 ms later, so it loads after the start
                // URL loaded below.
                this.handleIntent(getIntent(), true);
            }
        }

        this.applyNavBarConfig();

        getPageTracker().onPageStart(startUrl);
        this.loadPage(startUrl, false);
    }

    /**
     * The first PageRule matching the start URL is merged into cfg.page.clone(). With no match,
     * cfg.page itself is used, and with no default a new PageConfig is created. prepare() runs in
     * every case.
     */
    public void selectPageConfig(String startUrl) {
        AppConfig cfg = App.getConfig();
        if (cfg == null) {
            return;
        }

        if (cfg.page != null) {
            if (cfg.pages != null && !cfg.pages.isEmpty()) {
                for (PageRule pc : cfg.pages) {
                    if (pc.matches(startUrl)) {
                        this.pageConfig = cfg.page.clone();
                        this.pageConfig.merge(pc);
                        break;
                    }
                }
            }
            if (this.pageConfig == null) {
                this.pageConfig = cfg.page;
            }
        }
        if (this.pageConfig == null) {
            this.pageConfig = new PageConfig();
        }
        this.pageConfig.prepare();
    }

    /**
     * A cached config is applied at once so the UI can use it while the fresh config is fetched;
     * onAppConfigLoaded continues once the fetch completes.
     */
    public final void loadAppConfig() {
        AppConfig config = App.getCachedConfig();
        if (config != null) {
            LaunchHelper.applyCachedConfig(this, config);
        }


        App.loadConfig(this::onAppConfigLoaded);
    }

    /**
     * When the app needs a check, the page is built only after LaunchHelper's check; otherwise it
     * is built directly.
     */
    public final void loadStartUrl(String startUrl) {
        if (App.getInstance().needsCheck()) {
            this.loadAfterCheck(startUrl);
        } else {
            this.initPageWithHook(startUrl);
        }
    }

    /**
     * Downloads the logo with Ion; sizeLogoToBitmap sizes and shows it when the bitmap arrives.
     */
    public final void loadLogoImage(String url, ImageView logoView) {
        if (!TextUtils.isEmpty(url) && logoView != null) {
            Ion.with(this).load(url).asBitmap().setCallback((e, bitmap) -> sizeLogoToBitmap(logoView, e, bitmap));
        }
    }

    /**
     * Does nothing without a web view or with an empty URL. There are three routes: javascript:
     * URLs run in the page, mergeHeaders opens a new window, and anything else loads here with the
     * referer-based headers. The main-mode home URL with flag 6 goes through HomePageLoader, which
     * later calls loadUrlWithHeaders.
     */
    public final void loadPage(String url, boolean mergeHeaders) {
        if (this.webView != null && !TextUtils.isEmpty(url)) {
            if (URLUtil.isJavaScriptUrl(url)) {
                this.webView.runJavaScript(url);
            } else if (mergeHeaders) {
                UiHelper.openWindow(this, url, this.webView.getUrl(), false);
            } else {
                String referer = this.getIntent().getStringExtra(KEY_REFERER);
                Map<String, String> extra = App.getInstance().getHeaders(referer);
                String loadUrl = PluginUtils.processUrl(this, url);

                if (this.isMainMode()
                        && App.getConfig() != null
                        && App.getConfig().hasFlag(
                        6)
                        && url.equals(App.getConfig().url)) {
                    HomePageLoader.load(() -> loadUrlWithHeaders(loadUrl, extra), this.webView);
                } else {
                    // The processed URL is compared with the current one, and a match reloads
                    // instead of loading again.
                    if (loadUrl.equals(webView.getUrl())) {
                        webView.reload();
                    } else {
                        webView.loadUrl(loadUrl, extra);
                    }
                }
            }
        }
    }

    /**
     * With no colour, the navigation bar is made translucent; otherwise the colour is parsed with
     * black as the fallback.
     */
    public final void applyNavigationBarColor(String color) {
        if (TextUtils.isEmpty(color)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            this.getWindow().setNavigationBarColor(AppUtils.parseColor(color, Color.BLACK));
        }
    }


    /**
     * Sets a 1 dp elevation on the bar. In main mode it clears the title and keeps the left button
     * hidden until onPageFinished reports history; the QR button, logo and home button depend on
     * config flags. Other windows show the back button. Listeners are set even on hidden buttons
     * so that later visibility changes work. applyWindowConfig runs last and may still hide the
     * bar.
     */
    public final void applyNavBarConfig() {
        AppConfig cfg = App.getConfig();
        if (cfg == null) {
            return;
        }

        ViewCompat.setElevation(this.navBar.layout, 1f * getResources().getDisplayMetrics().density);


        if (this.isMainMode()) {
            this.setTitle(null);


            //left button
            this.setupActionButton(this.pageConfig.left, this.navBar.leftButton, false);

            if (cfg.hasFlag(1)) {
                this.navBar.qrButton.setOnClickListener(this);
                this.navBar.qrButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(cfg.navLogo)) {
                this.loadLogoImage(cfg.navLogo, this.navBar.logoView);
            }
            if (cfg.hasFlag(7)) {
                this.navBar.homeButton.setOnClickListener(this);
                this.navBar.homeButton.setVisibility(View.VISIBLE);
            }

        } else {
            this.navBar.backButton.setVisibility(View.VISIBLE);
            this.navBar.backButton.setOnClickListener(this);
        }

        this.navBar.shareButton.setOnClickListener(this);
        // An explicit share setting from the URL wins; otherwise pageConfig.share decides.
        if (this.shareState.specified ? this.shareState.visible : this.pageConfig.share) {
            this.navBar.shareButton.setVisibility(View.VISIBLE);
        }

        this.navBar.moreButton.setOnClickListener(this);
        if (this.pageConfig.actions != null && !this.pageConfig.actions.isEmpty()) {
            this.navBar.moreButton.setVisibility(View.VISIBLE);
        }


        // The right button is always shown when an action is configured for it.
        this.setupActionButton(this.pageConfig.right,
                this.navBar.rightButton,
                true);

        this.applyWindowConfig(this.windowConfig);
    }


    /**
     * Releasing goes through lifecycleHelper, which already holds the plugin views added for this
     * web view.
     */
    public final void releaseWebView() {
        if (this.lifecycleHelper != null && this.webView != null) {
            this.lifecycleHelper.release(this.webView);
        }
    }

    /**
     * The receiver is registered before the callback is stored, because unregisterStateReceiver
     * clears both callbacks together.
     */
    @Override
    public void setLeaveCallback(JsFunction callback) {
        this.registerStateReceiver();
        this.leaveCallback = callback;
    }

    @Override
    public void setEnterCallback(JsFunction callback) {
        this.registerStateReceiver();
        this.enterCallback = callback;
    }

    /**
     * The numeric fields act as tri-states: 1 and 0 apply or clear a setting, and any other value
     * leaves the current state alone, while showTitle counts any value of 1 or more as shown. The
     * options become the current windowConfig. Their URL loads once and is then cleared, so
     * re-applying from toggleFullScreen or toggleOrientation doesn't reload it.
     */
    public void applyWindowConfig(WindowOptions windowConfig) {
        if (windowConfig == null) {
            return;
        }

        this.windowConfig = windowConfig;
        if (windowConfig.showTitle >= 1) {
            this.setNavBarVisible(true);
        } else if (windowConfig.showTitle == 0) {
            this.setNavBarVisible(false);
        }

        if (!TextUtils.isEmpty(windowConfig.titleColor)) {
            this.navBar.setBackgroundColor(AppUtils.parseColor(windowConfig.titleColor, Color.BLACK));
        }

        if (!TextUtils.isEmpty(windowConfig.titleTextColor)) {
            this.navBar.setTintColor(AppUtils.parseColor(windowConfig.titleTextColor, Color.WHITE));
        }

        if (!TextUtils.isEmpty(windowConfig.titleText)) {
            this.setTitle(windowConfig.titleText);
        } else if (this.webView != null) {
            this.setTitle(this.webView.getTitle());
        }

        if (windowConfig.fullScreen == 1) {
            this.setFullScreen(true);
        } else if (windowConfig.fullScreen == 0) {
            this.setFullScreen(false);
        }

        if (!TextUtils.isEmpty(windowConfig.statusBarColor)) {
            UiHelper.setStatusBarColor(this.drawerLayout, AppUtils.parseColor(windowConfig.statusBarColor, Color.BLACK));
        }

        if (windowConfig.statusBarBlackText == 1) {
            UiHelper.setStatusBarTextDark(this, true);
        } else if (windowConfig.statusBarBlackText == 0) {
            UiHelper.setStatusBarTextDark(this, false);
        }

        // 1 selects landscape, 2 portrait, and anything else user rotation. The orientation is
        // requested only when it changes, and the drawer layout's height is then reset to
        // MATCH_PARENT.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
        if (windowConfig.screenOrientation == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (windowConfig.screenOrientation == 2) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (this.getRequestedOrientation() != orientation) {
            this.setRequestedOrientation(orientation);

            if (this.drawerLayout != null) {
                ViewGroup.LayoutParams params = this.drawerLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                this.drawerLayout.setLayoutParams(params);
            }
        }



        if (windowConfig.refresh == 1) {
            this.setRefreshable(true);
        } else if (windowConfig.refresh == 0) {
            this.setRefreshable(false);
        }

        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ URL ~~~~~~~~~~~~~~~~~~~
        if (!TextUtils.isEmpty(windowConfig.url)) {
            this.loadPage(windowConfig.url, false);
            windowConfig.url = null;
        }
    }

    /**
     * The menu is built once from the actions present at the first call, with each item's id and
     * order equal to its index; later edits to pageConfig.actions don't reach it.
     */
    public final void showActionMenu() {
        if (pageConfig.actions == null
                || pageConfig.actions.size() == 0) {
            Toast.makeText(this,
                    "No Action Defined",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (this.actionMenu == null) {
            this.actionMenu = new PopupMenu(this, this.navBar.moreButton);
            for (int i = 0; i < pageConfig.actions.size(); i += 1) {
                ActionItem action = pageConfig.actions.get(i);
                this.actionMenu.getMenu().add(0, i, i, action.title);
            }
            this.actionMenu.setOnMenuItemClickListener(this::onActionMenuItem);
        }
        this.actionMenu.show();
    }


    /**
     * Visibility goes through setViewVisible, so without permission 1 the button stays hidden.
     */
    @Override
    public void setShareVisible(boolean visible) {
        setViewVisible(visible, this.navBar.shareButton);
    }

    @Override
    public void setMoreVisible(boolean visible) {
        setViewVisible(visible, this.navBar.moreButton);
    }

    /**
     * Selects the toolbar tab by its title; this does nothing when no toolbar was created.
     */
    @Override
    public void setToolbarTitle(String title) {
        if (this.toolbarView != null) {
            this.toolbarView.select(title);
        }
    }

    @Override
    public void setTabBarTitle(String title) {
        if (this.tabBarView != null) {
            this.tabBarView.select(title);
        }
    }


    /**
     * Example: with the bars visible, areBarsHidden is false, so fs is true. With permission 1,
     * the nav bar's visibility is remembered and showTitle becomes 0; leaving full screen sets
     * showTitle back to 1 only if the bar was shown. The toolbar and tab bar are toggled here
     * directly because applyWindowConfig doesn't handle them.
     */
    public void toggleFullScreen() {
        boolean fs = !this.areBarsHidden();
        if (this.windowConfig == null) {
            this.windowConfig = new WindowOptions();
        }
        this.windowConfig.fullScreen = fs ? 1 : 0;
        if (App.hasPermission(1, true)) {
            if (fs) {
                this.titleWasShown = this.navBar != null && this.navBar.layout.getVisibility() == View.VISIBLE;
                this.windowConfig.showTitle = 0;
            } else if (this.titleWasShown) {
                this.windowConfig.showTitle = 1;
            }
        }

        if (this.toolbarView != null) {
            this.toolbarView.setVisibility(fs ? View.GONE : View.VISIBLE);
        }

        if (this.tabBarView != null) {
            this.tabBarView.setVisibility(fs ? View.GONE : View.VISIBLE);
        }

        this.applyWindowConfig(this.windowConfig);
    }

    /**
     * Portrait switches to 1 (landscape) and landscape to 2 (portrait); applyWindowConfig then
     * requests the new orientation.
     */
    public void toggleOrientation() {
        if (this.windowConfig == null) {
            this.windowConfig = new WindowOptions();
        }
        boolean portrait = this.isPortrait();
        this.windowConfig.screenOrientation = portrait ? 1 : 2;
        this.applyWindowConfig(this.windowConfig);
    }

}
