/*
 * Drives the main screen through test configs built around the address U, checking config effects,
 * page rules, bar buttons, drawer, back handling, exit, incoming intents, cache clearing and the
 * long-press link menu. Helpers keep each test short: start writes a config, at and opened check
 * where an address went, title simulates a page title, and back presses back and runs posted work.
 */
package com.lt.app;

import static android.view.View.*;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.*;
import android.widget.RelativeLayout;

import com.lt.plugin.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;

import helper.DrawerHelper;

public class MainScreenTest extends AppTestBase {
    /**
     * Base address of every test page; paths are appended to it.
     */
    private static final String U = "https://a.com/";

    private static MainActivity start(String extra) {
        // Single-quoted JSON in which every ~ is replaced with U, e.g.
        // start("'tb':\"[{'url':'~b'}]\"") gives a config whose url is U and whose tool bar item
        // opens U + "b".
        return startMain(("{'url':'~'," + extra + "}").replace("~", U));
    }

    private static MainActivity build() {
        // Unlike startMain, sets no config and does not mark the first launch accepted.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void at(WebActivity a, String path) {
        // Checks the page loaded in this screen.
        assertEquals(U + path, web(a).getLastLoadedUrl());
    }

    private static void opened(Activity a, String path) {
        // Checks an address sent to a newly started screen; getNext consumes the intent, so each
        // call checks the next one.
        assertEquals(U + path, shadowOf(a).getNextStartedActivity().getDataString());
    }

    private static String title(WebActivity a) {
        // Simulates the page reporting the title Hi and returns what the bar shows, empty when the
        // title is hidden.
        web(a).getWebChromeClient().onReceivedTitle(a.getWebView(), "Hi");
        return a.navBar.titleView.getText().toString();
    }

    private static void asks(String message) {
        assertEquals(message, shadowOf(latestDialog()).getMessage().toString());
    }

    private static void back(Activity a) {
        a.onBackPressed();
        idle();
    }

    private static MainActivity back(String flag, boolean canGoBack) {
        // Starts with one flag and a chosen back history, then presses back once.
        var a = start("'flags':[" + flag + "]");
        web(a).setCanGoBack(canGoBack);
        back(a);
        return a;
    }

    private static void later() {
        // Lets delayed main-thread work up to 800 ms run, needed for addresses loaded after a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    static class Exit extends PluginBase implements ExitPlugin {
        /**
         * Records the activity it was started with, so the exit test can check the call.
         */
        Activity started;

        public void start(Activity activity) {
            started = activity;
        }
    }

    @Test
    public void startAppliesConfig() throws Exception {
        var a = start("'title':'T','bg':'#FF0000','flags':[14],'features':[54,24]");
        at(a, "");
        // The home load sends no extra headers.
        assertTrue(web(a).getLastAdditionalHttpHeaders().isEmpty());
        // The started screen registers itself as the plug-in host.
        assertSame(a, Plugins.host);
        assertEquals("T", title(a));
        // The bg colour also colours the system navigation bar.
        assertEquals(0xFFFF0000, a.getWindow().getNavigationBarColor());
        int both = FLAG_KEEP_SCREEN_ON | FLAG_SECURE;
        // Both window flags are expected under this config's flags and features.
        assertEquals(both, a.getWindow().getAttributes().flags & both);

        File png = File.createTempFile("logo", ".png");
        // A 20 by 10 PNG on disk serves as the navigation logo.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, 1), "png", png);
        a = start("'title':'T','navLogo':'file://" + png.getPath() + "'");
        // With a logo the text title stays empty.
        assertEquals("", title(a));
        View logo = a.navBar.logoView;
        // The logo appears only after posted work has run, so the test polls up to 500 times, 9 ms
        // apart, running posted work each time.
        for (int i = 0; logo.getVisibility() != VISIBLE && i < 500; i++) {
            Thread.sleep(9);
            idle();
        }
        assertEquals(88, logo.getLayoutParams().width);
    }

    @Test
    public void configErrors() {
        // An unparsable config and one marked not ok each show a dialog, and OK closes the screen.
        for (String config : new String[]{"x", "{'isOk':false,'msg':'M'}"}) {
            var a = startMain(config);
            // Unparsable text shows the network error message; otherwise the config's msg.
            asks(config.equals("x") ? a.getString(R.string.network_error) : "M");
            click(latestDialog(), 0);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void firstLaunchNotice() {
        ConfigApp.config = "{'url':'" + U + "'}";
        // build skips the accepted mark, so the notice appears.
        var a = build();
        asks(a.getString(R.string.agreement));
        // -2 is the negative button: declining closes the screen.
        click(latestDialog(), -2);
        assertTrue(a.isFinishing());
        a = build();
        // Accepting loads the home page.
        click(latestDialog(), 0);
        at(a, "");
        Object notice = latestDialog();
        at(build(), "");
        // A third screen shows no new dialog, as acceptance was stored.
        assertSame(notice, latestDialog());
    }

    @Test
    public void pageRules() {
        // The default hides the title; of the three rules, 'b' does not match U, 'com' matches and
        // 'a' matches too.
        var a = start("'page':{'showTitle':false},'pages':[{'match':'b','share':true},"
                + "{'match':'com','showTitle':true,'actions':[{}],'left':{},'right':{}},{'match':'a','share':true}]");
        var bar = a.navBar;
        // Share stays hidden though the third rule sets it, so only the first matching rule
        // applies.
        assertEquals(GONE, bar.shareButton.getVisibility());
        assertEquals(VISIBLE, bar.moreButton.getVisibility());
        assertEquals(VISIBLE, bar.rightButton.getVisibility());
        // The left button waits for history: hidden at first, shown after a page finishes with
        // canGoBack true.
        assertEquals(GONE, bar.leftButton.getVisibility());
        // The matching rule turned the title back on.
        assertEquals("Hi", title(a));
        web(a).setCanGoBack(true);
        web(a).getWebViewClient().onPageFinished(a.getWebView(), U);
        assertEquals(VISIBLE, bar.leftButton.getVisibility());
        // Without rules, the config's hidden title stays hidden.
        assertEquals("", title(start("'page':{'showTitle':false}")));
    }

    @Test
    public void barButtons() {
        // Every button leads to a known path: scan result q, drawer item d, more action m, left l,
        // right r.
        var a = start("'flags':[7,1],'drawer':\"[{'url':'~d'}]\",'page':{'share':true,'actions':[{'url':'~m'}],'left':{'url':'~l'},'right':{'url':'~r'}}");
        var bar = a.navBar;
        bar.qrButton.performClick();
        var scan = shadowOf(a).getNextStartedActivity();
        // The scan button starts an intent whose action ends in SCAN; the result's SCAN_RESULT is
        // loaded in the page.
        assertTrue(scan.getAction().endsWith("SCAN"));
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", U + "q"));
        at(a, "q");
        bar.homeButton.performClick();
        at(a, "");
        bar.shareButton.performClick();
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text: the address, a space and the address again.
        assertEquals(U + " " + U, share.getStringExtra(Intent.EXTRA_TEXT));
        bar.moreButton.performClick();
        // Menu item id 0 is the first action.
        a.actionMenu.getMenu().performIdentifierAction(0, 0);
        opened(a, "m");
        // The left and right buttons open new screens, as the menu action does.
        bar.leftButton.performClick();
        opened(a, "l");
        bar.rightButton.performClick();
        opened(a, "r");
        var panel = DrawerHelper.getInstance().panel;
        bar.drawerButton.performClick();
        assertEquals(VISIBLE, panel.getVisibility());
        // Tapping a drawer item loads it in this page and hides the panel.
        panel.getChildAt(0).performClick();
        at(a, "d");
        assertEquals(GONE, panel.getVisibility());
    }

    @Test
    public void toolAndTabBars() {
        var a = start("'features':[0,29],'flags':[63],'tabh':30,'tb':\"[{'url':'~b'}]\",'tab':\"[{'url':'~t'}]\"");
        // Tool and tab bar items load in the same page.
        a.toolbarView.getChildAt(0).performClick();
        at(a, "b");
        a.tabBarView.getChildAt(0).performClick();
        at(a, "t");
        var params = (RelativeLayout.LayoutParams) a.tabBarView.getLayoutParams();
        // tabh 30 gives the tab bar a layout height of 30.
        assertEquals(30, params.height);
        // Under these flags and features the tab bar sits below the navigation bar.
        assertEquals(R.id.navigationBar, params.getRules()[RelativeLayout.BELOW]);
    }

    @Test
    public void backClosesDrawerVideoThenAsksPage() {
        // Back is handled in order: open drawer, then full-screen video, then the page's back
        // function, and only then history.
        var a = start("'drawer':\"[{}]\"");
        DrawerHelper.getInstance().toggle();
        back(a);
        assertEquals(GONE, DrawerHelper.getInstance().panel.getVisibility());
        View video = new View(a);
        web(a).getWebChromeClient().onShowCustomView(video, () -> { });
        back(a);
        // Back took the video off the decor view.
        assertNull(video.getParent());
        web(a).setCanGoBack(true);
        back(a);
        // A page answer of false leaves history alone.
        answerPage(a, "[false]");
        assertEquals(0, web(a).getGoBackInvocations());
        back(a);
        // No such page function: back steps through history once.
        answerPage(a, "null");
        assertEquals(1, web(a).getGoBackInvocations());
    }

    @Test
    public void backFlags() {
        // Under 57 no script is sent to the page on back.
        var a = back("57", true);
        assertNull(web(a).getLastEvaluatedJavascript());
        a = back("23", true);
        // Under 23 with history the page's onBackPressed is asked, and a second back finishes.
        assertTrue(web(a).getLastEvaluatedJavascript().contains("onBackPressed"));
        back(a);
        assertTrue(a.isFinishing());
        a = back("23", false);
        // Under 23 without history the first back shows the exit toast.
        assertEquals(a.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        a = back("21", false);
        // Under 21 without history the first back also shows a toast, the test's second; a second
        // back finishes.
        assertEquals(2, ShadowToast.shownToastCount());
        back(a);
        assertTrue(a.isFinishing());
        // Under 22 without history, and 24 with it, one back finishes at once.
        assertTrue(back("22", false).isFinishing());
        assertTrue(back("24", true).isFinishing());
    }

    @Test
    public void exit() {
        var plugin = new Exit();
        // Registered before start so the exit path can find it.
        Plugins.add(plugin);
        var a = start("'flags':[55]");
        a.finish();
        // Under flag 55, finishing moves the task back and keeps the screen.
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
        a = start("'flags':[20],'features':[27,3]");
        a.finish();
        // Under these settings finishing asks for confirmation first.
        asks(a.getString(R.string.exit_confirm));
        click(latestDialog(), 0);
        assertTrue(a.isFinishing());
        assertTrue(web(a).wasClearCacheCalled());
        assertSame(a, plugin.started);
        // Confirming finishes, clears the web cache, starts the exit plug-in with this activity
        // and kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void intents() {
        var a = start("'x':0");
        a.onNewIntent(new Intent(null, Uri.parse(U + "n")));
        idle();
        // An address in the intent's data is not loaded at once; after the delay it is.
        at(a, "");
        later();
        at(a, "n");
        // A url extra is handled the same way.
        a.onNewIntent(new Intent().putExtra("url", U + "e"));
        later();
        at(a, "e");
        // KEY_LOAD_HOMEPAGE loads home with no delay.
        a.onNewIntent(new Intent().putExtra(WebActivity.KEY_LOAD_HOMEPAGE, true));
        at(a, "");
        var second = Robolectric.buildActivity(MainActivity.class, new Intent(null, Uri.parse(U + "s")));
        shadowOf(second.get()).setIsTaskRoot(false);
        // A second main screen that is not the task root finishes during create, passing its
        // address on.
        assertTrue(second.create().get().isFinishing());
        a.onResume();
        // The first screen loads the handed-on address when it resumes.
        at(a, "s");
    }

    @Test
    public void flag6LoadsHomeFresh() {
        var a = start("'flags':[6]");
        // Flag 6 clears the cache before loading home; without it no clearing happens.
        assertTrue(web(a).wasClearCacheCalled());
        at(a, "");
        assertFalse(web(start("'x':0")).wasClearCacheCalled());
    }

    @Test
    public void longPressOnLink() {
        var a = start("'x':0");
        // The long press hits a link to U + "k".
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, U + "k"));
        for (int item = 0; item < 2; item++) {
            web(a).getOnLongClickListener().onLongClick(a.getWebView());
            // Each pass opens the link menu and picks item 0, then item 1; together they open the
            // link in a new screen and copy it.
            shadowOf(latestDialog()).clickOnItem(item);
        }
        opened(a, "k");
        var clip = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals(U + "k", clip.getItemAt(0).getText().toString());
    }
}
