/*
 * Builds a page's web view inside a pull-to-refresh layout in the container given by the params,
 * and turns the web view's page, progress and title callbacks into calls on one listener. init
 * must run first: it creates the web view and refresh layout every other method uses. Full-screen
 * video is put over the window's decor view and taken down by the page or by handleBack. After
 * destroy, getWebView returns null.
 */
package helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lt.app.UiHelper;
import com.lt.plugin.WebPage;

import bridge.JsBridge;
import core.ShareState;
import model.AppConfig;
import model.WebOptions;
import web.IWebView;
import web.LTWebView;

/** Puts a web view in the page container and reports what it does to the listener. */
public class PageController {
    /**
     * Set through setListener before the first page loads; the web callbacks call it directly.
     */
    public interface Listener {
        void onPageFinished(IWebView view, String url);

        void onProgressChanged(int progress);

        void onPageTitleReceived(IWebView view, String title);

        void onPageLoaded(IWebView view, String url);
    }

    public final WebPage.Params params;
    public Listener listener;
    public LTWebView webView;
    public SwipeRefreshLayout refreshLayout;
    public View customView;
    /**
     * Non-null only while a full-screen view is shown; handleBack decides by customView.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;

    public PageController(WebPage.Params params) {
        this.params = params;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(AppConfig config, boolean mainMode, ShareState shareState) {
        Activity activity = params.activity;
        webView = new LTWebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The last two settings let window.open reach onCreateWindow below.
        settings.setSupportMultipleWindows(true);
        // Exposes the bridge to page scripts under JsBridge.NAME, bound to this activity and web
        // view.
        webView.addJavascriptInterface(new JsBridge(activity, webView), JsBridge.NAME);

        refreshLayout = new SwipeRefreshLayout(activity);
        // Pull-to-refresh stays off until setRefreshEnabled(true).
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(() -> {
            webView.reload();
            // The spinner stops at once rather than on page finish; the reload itself still drives
            // the progress bar.
            refreshLayout.setRefreshing(false);
        });
        refreshLayout.addView(webView, -1, -1);
        // -1 is MATCH_PARENT, so both layers fill the container.
        params.container.addView(refreshLayout, -1, -1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress bar as soon as loading starts, before any progress is
                // reported.
                params.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                params.progressBar.setProgress(progress);
                // Example: 40 shows the bar at 40; 100 hides it and, after onProgressChanged, also
                // reports onPageLoaded with the current address.
                params.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                listener.onProgressChanged(progress);
                if (progress == 100) {
                    listener.onPageLoaded(webView, view.getUrl());
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onPageTitleReceived(webView, title);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The message is parked for the window opened next, which answers it; returning
                // true tells the WebView a window is on its way.
                UiHelper.transportMessage = resultMsg;
                UiHelper.openWindow(activity, null, view.getUrl(), false);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                // The view is added over the whole decor view at full size, covering the bars and
                // the page.
                customViewCallback = callback;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                if (customView != null) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                    customView = null;
                    // The callback is told last, after the view is gone and the field cleared, so
                    // a second hide does nothing.
                    customViewCallback.onCustomViewHidden();
                }
            }
        });
    }

    public IWebView getWebView() {
        return webView;
    }

    /** Leaves a page's full-screen video; false when none is shown. */
    public boolean handleBack() {
        if (customView == null) {
            return false;
        }
        // Runs the same hide path the page would use, so back and the page leaving full screen
        // behave alike.
        webView.getWebChromeClient().onHideCustomView();
        return true;
    }

    public void applyOptions(WebOptions options) {
        if (options == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        // 0 or less keeps the current text zoom; e.g. 150 shows text at 150 percent.
        if (options.textZoom > 0) {
            settings.setTextZoom(options.textZoom);
        }
        settings.setSupportZoom(options.zoom);
        settings.setBuiltInZoomControls(options.zoom);
        // Pinch zoom follows the zoom switch, but the on-screen zoom buttons never show.
        settings.setDisplayZoomControls(false);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void destroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
