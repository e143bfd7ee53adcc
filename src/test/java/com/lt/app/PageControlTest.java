/*
 * Drives MainActivity and WebActivity under Robolectric through the JsBridge exposed as "ltapp",
 * and checks what each call does to the nav bar, tab bar, toolbar, window flags, web view and
 * lifecycle. Every test starts from CFG via startMain. Windows opened from there are built by
 * next, from the intent the opener started most recently, so the click or bridge call that opens a
 * window must come right before next. Calls that ask the page are answered with answerPage, and
 * ran sees only the last evaluated script, so each check must follow its call with no other script
 * in between.
 */
package com.lt.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lt.plugin.PluginView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import bridge.JsBridge;

public class PageControlTest extends AppTestBase {
    /**
     * Single-quoted JSON. The tb (toolbar) and tab (tab bar) lists are themselves JSON strings
     * with two entries each, so B and D sit at index 1. The page defaults turn share on and give
     * an action list and a right button whose URL carries share=0 and titleText=T; pages matching
     * /o turn share off.
     */
    private static final String CFG = "{'isOk':true,'url':'https://e.com/','features':[0,29],"
            + "'tb':\"[{'title':'A'},{'title':'B'}]\",'tab':\"[{'title':'C'},{'title':'D'}]\",'pages':[{'match':'/o','share':false}],"
            + "'page':{'share':true,'actions':[{'title':'M'}],'right':{'url':'https://e.com/r?share=0&titleText=T'}}}";

    private static JsBridge bridge(WebActivity a) {
        return (JsBridge) web(a).getJavascriptInterface("ltapp");
    }

    /**
     * Takes the next intent recorded as started by from, creates and resumes that activity, then
     * idles so its first page load and queued work have run before the test reads it.
     */
    private static ActivityController<WebActivity> next(WebActivity from) {
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    /**
     * The window that the main nav bar's right button opens, on the page.right URL from CFG.
     */
    private static ActivityController<WebActivity> opened() {
        MainActivity main = startMain(CFG);
        main.navBar.rightButton.performClick();
        return next(main);
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String title(WebActivity a) {
        return a.navBar.titleView.getText().toString();
    }

    /**
     * Looks only at the most recent evaluateJavascript script, and matches the called name as a
     * prefix, so any later script hides an earlier call.
     */
    private static boolean ran(WebActivity a, String call) {
        return web(a).getLastEvaluatedJavascript().contains("window[\"" + call);
    }

    private static boolean fullScreen(WebActivity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void newWindowsTakeTheirOptions() {
        WebActivity w = opened().get();
        // The query of the right URL sets up the new window: share=0 hides the share button
        // although page.share is true, and titleText=T becomes the title.
        assertEquals("https://e.com/r?share=0&titleText=T", web(w).getLastLoadedUrl());
        assertTrue(shown(w.navBar.backButton));
        assertFalse(shown(w.navBar.shareButton));
        assertEquals("T", title(w));

        MainActivity main = startMain(CFG);
        // The path matches the /o page rule, which turns share off, but the share=1 query wins;
        // the titleText option O wins over the query's Q.
        bridge(main).openWindow("https://e.com/o?share=1&titleText=Q", "{'titleText':'O'}");
        w = next(main).get();
        assertTrue(shown(w.navBar.shareButton));
        assertEquals("O", title(w));

        // A popup request through the chrome client must open a new WebActivity whose web view is
        // put into the transport carried by the result message.
        WebView.WebViewTransport transport = main.getWebView().new WebViewTransport();
        web(main).getWebChromeClient().onCreateWindow(main.getWebView(), false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        assertSame(next(main).get().webView, transport.getWebView());
    }

    @Test
    public void backAsksThePage() {
        WebActivity w = opened().get();
        // With history to go back to, back first calls the page's onBackPressed handler: an answer
        // of [false] cancels, and a null answer falls back to goBack.
        web(w).setCanGoBack(true);
        w.onBackPressed();
        assertTrue(ran(w, "onBackPressed"));
        answerPage(w, "[false]");
        assertEquals(0, web(w).getGoBackInvocations());
        w.onBackPressed();
        answerPage(w, "null");
        assertEquals(1, web(w).getGoBackInvocations());

        // The nav back button asks onClose instead, and only a [true] answer finishes the window.
        w.navBar.backButton.performClick();
        assertTrue(ran(w, "onClose"));
        answerPage(w, "[false]");
        assertFalse(w.isFinishing());
        w.navBar.backButton.performClick();
        answerPage(w, "[true]");
        assertTrue(w.isFinishing());
    }

    @Test
    public void windowOptionsStyleTheWindow() {
        MainActivity a = startMain(CFG);
        JsBridge b = bridge(a);
        // screenOrientation 1 becomes requested orientation 0, Android's
        // SCREEN_ORIENTATION_LANDSCAPE, and statusBarBlackText sets the light status bar flag for
        // dark status icons.
        b.applyWindowConfig("{'titleText':'X','titleColor':'#ff0000','titleTextColor':'#00ff00','fullScreen':1,"
                + "'statusBarColor':'#0000ff','statusBarBlackText':1,'screenOrientation':1,'url':'https://e.com/u'}");
        assertEquals("X", title(a));
        assertEquals(Color.RED, ((ColorDrawable) a.navBar.layout.getBackground()).getColor());
        assertEquals(Color.GREEN, a.navBar.titleView.getCurrentTextColor());
        assertTrue(fullScreen(a));
        assertEquals(Color.BLUE, a.getWindow().getStatusBarColor());
        View decor = a.getWindow().getDecorView();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(0, a.getRequestedOrientation());
        assertEquals("https://e.com/u", web(a).getLastLoadedUrl());

        // Before the qualifiers change, the toggle is only checked not to reload the page; once
        // +land makes the configuration landscape, it requests portrait (1).
        b.toggleOrientation();
        assertEquals(0, web(a).getReloadInvocations());
        RuntimeEnvironment.setQualifiers("+land");
        b.toggleOrientation();
        assertEquals(1, a.getRequestedOrientation());

        // Zero values clear what 1 set. Full screen turned on by the toggle also hides the tab bar
        // and toolbar, and toggling back shows both again.
        b.applyWindowConfig("{'fullScreen':0,'statusBarBlackText':0,'showTitle':0}");
        assertFalse(fullScreen(a));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        b.toggleFullScreen();
        assertTrue(fullScreen(a));
        assertFalse(shown(a.tabBarView) || shown(a.toolbarView));
        b.toggleFullScreen();
        assertFalse(fullScreen(a));
        assertTrue(shown(a.tabBarView) && shown(a.toolbarView));
    }

    @Test
    public void paidPlanControlsStayRefused() {
        MainActivity a = startMain(CFG);
        JsBridge b = bridge(a);
        // The more and share buttons start visible under CFG. Asked to show or enable, each
        // control here ends hidden or disabled: showTitle shows the m_n_nav toast, setRefreshable
        // the m_n toast, and setMoreVisible none.
        assertTrue(shown(a.navBar.moreButton) && shown(a.navBar.shareButton));
        b.setMoreVisible(true);
        assertFalse(shown(a.navBar.moreButton));
        assertEquals(0, ShadowToast.shownToastCount());
        b.applyWindowConfig("{'showTitle':1}");
        assertFalse(shown(a.navBar.layout));
        assertEquals(a.getString(R.string.m_n_nav), ShadowToast.getTextOfLatestToast());
        b.setShareVisible(true);
        assertFalse(shown(a.navBar.shareButton));
        b.setRefreshable(true);
        assertFalse(a.pageHelper.refreshLayout.isEnabled());
        assertEquals(a.getString(R.string.m_n), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barSelectionAndWebOptions() {
        MainActivity a = startMain(CFG);
        // Titles select by text: B and D are second in the tb and tab lists, so child 1 is
        // selected and, on the toolbar, child 0 is not.
        bridge(a).setToolbarTitle("B");
        bridge(a).setTabBarTitle("D");
        assertTrue(a.toolbarView.getChildAt(1).isSelected() && !a.toolbarView.getChildAt(0).isSelected());
        assertTrue(a.tabBarView.getChildAt(1).isSelected());
        bridge(a).applyWebConfig("{'textZoom':150,'zoom':true}");
        WebSettings s = a.getWebView().getSettings();
        assertEquals(150, s.getTextZoom());
        assertTrue(s.supportZoom());
    }

    @Test
    public void backgroundCallbacksUntilExit() {
        MainActivity a = startMain(CFG);
        // Going to the background (onStop) calls the enter callback and returning (onStart) the
        // leave callback, each with {"code":0}. The calls show only after idle.
        bridge(a).setEnterCallback("onEnter");
        bridge(a).setLeaveCallback("onLeave");
        a.onStop();
        idle();
        assertTrue(ran(a, "onEnter\"]({\"code\":0})"));
        a.onStart();
        idle();
        assertTrue(ran(a, "onLeave\"]({\"code\":0})"));

        // finishOrExit(true) finishes and kills the process. A later onStop sends no onEnter, so
        // the last script is still the onLeave call.
        bridge(a).finishOrExit(true);
        assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        a.onStop();
        idle();
        assertTrue(ran(a, "onLeave"));
    }

    @Test
    public void finishOrExitAsksThePageUnlessExiting() {
        WebActivity w = opened().get();
        // Without exit the page's onClose is asked and [false] keeps the window; with exit the
        // window finishes at once, with no answer needed.
        bridge(w).finishOrExit(false);
        assertTrue(ran(w, "onClose"));
        answerPage(w, "[false]");
        assertFalse(w.isFinishing());
        bridge(w).finishOrExit(true);
        assertTrue(w.isFinishing());
    }

    @Test
    public void pluginViewsFollowThePage() {
        ActivityController<WebActivity> c = opened();
        WebActivity w = c.get();
        List<String> events = new ArrayList<>();
        View v = new View(w);
        PluginView p = new PluginView() {
            public View getView() {
                return v;
            }

            public void onHostEvent(String event, Object data) {
                events.add(event + (data == null ? "" : data));
            }
        };
        // The plugin view goes into the content view at index 1. Lifecycle steps reach onHostEvent
        // in order with no data, and progress with its value (50). The view stays attached after a
        // page finishes and is detached when the activity is destroyed.
        w.addPluginView(p, new ViewGroup.LayoutParams(-1, -1));
        assertEquals(1, w.getContentView().indexOfChild(v));
        c.pause().stop().start().resume();
        web(w).getWebChromeClient().onProgressChanged(w.getWebView(), 50);
        assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume", "onProgressChanged50"), events);
        shadowOf(w.getWebView()).getWebViewClient().onPageFinished(w.getWebView(), "https://e.com/");
        assertSame(w.getContentView(), v.getParent());
        c.pause().stop().destroy();
        assertNull(v.getParent());
    }
}
