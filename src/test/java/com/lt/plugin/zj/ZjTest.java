/*
 * Calls actions of the plugin invoked as "Zj" through JsBridge.invoke on a MainActivity started
 * with no config, and reads every answer back from the scripts the web view evaluates. The Rec
 * shadow parses each script of the form [window["name"](json)] into LOG, tagging it with the
 * called name. inv then reads the "cb" answer as code and msg, and events lists ad callbacks by
 * their type field. LOG is static and cleared before each test. restart reruns App.onCreate, so
 * settings stored by earlier calls are read as at a new start.
 */
package com.lt.plugin.zj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.res.Resources;
import android.view.*;
import android.webkit.*;
import android.widget.FrameLayout;
import com.lt.app.*;
import com.lt.plugin.Plugins;
import com.zj.zjsdk.ZjCustomController;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import java.util.concurrent.TimeUnit;
import java.util.*;
import java.util.regex.*;
import bridge.JsBridge;

@Config(shadows = ZjTest.Rec.class)
public class ZjTest extends AppTestBase {
    static final List<JSONObject> LOG = new ArrayList<>();
    /**
     * IDS is mediaId/splashPosId/initSuccess as media() formats them from the string resources;
     * SHOWN is the callback order of a full-screen ad shown and dismissed once.
     */
    static final String IDS = "sample-app-id/sample-splash-id/true", SHOWN = "onZjAdLoaded onZjAdShow onZjAdClosed";
    MainActivity a;

    @Implements(WebView.class)
    public static class Rec extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String s, ValueCallback<String> cb) {
            // The argument group is greedy, so it runs to the last )] of the script. An argument
            // that is not a JSON object throws, and the AssertionError fails the test. The super
            // call keeps ShadowWebView recording the script for getLastEvaluatedJavascript.
            Matcher m = Pattern.compile("\\[window\\[\"(\\w+)\"\\]\\((.*)\\)\\]").matcher(s);
            try {
                if (m.find()) LOG.add(new JSONObject(m.group(2)).put("n", m.group(1)));
            } catch (Exception e) { throw new AssertionError(e); }
            super.evaluateJavascript(s, cb);
        }
    }

    /**
     * Shows no splash ad, so only the splash activity's own timeout can close it.
     */
    public static class Mute extends SplashActivity {
        @Override
        public void showSplashAd(ViewGroup c, String p, int d) { }
    }

    @Before
    public void start() {
        LOG.clear();
        a = startMain(null);
    }

    /**
     * Invokes with callback name cb, idles so the answer is evaluated, and formats the newest cb
     * record as code and msg, e.g. "0 " for success with no message or "1 missing params".
     */
    private String inv(String plugin, String action, String json) {
        ((JsBridge) web(a).getJavascriptInterface("ltapp")).invoke(plugin, action, json, "cb");
        idle();
        JSONObject r = last("cb");
        return r.optInt("code") + " " + r.optString("msg");
    }

    private String call(String action, String json) {
        return inv("Zj", action, json);
    }

    private JSONObject data(String action) {
        call(action, null);
        return last("cb").optJSONObject("data");
    }

    /**
     * Searches from the newest entry. With no match, the index drops below zero and LOG.get
     * throws, failing the test.
     */
    private static JSONObject last(String name) {
        for (int i = LOG.size() - 1; ; i--) if (LOG.get(i).optString("n").equals(name)) return LOG.get(i);
    }

    /**
     * Names of the logged callbacks whose type field equals type, in call order, separated by
     * spaces.
     */
    private static String events(String type) {
        StringBuilder b = new StringBuilder();
        for (JSONObject o : LOG) if (type.equals(o.optString("type"))) b.append(' ').append(o.optString("n"));
        return b.toString().trim();
    }

    /**
     * Follows child indexes from v, e.g. 0, 1 reaches the second child of the first child.
     */
    private static View child(View v, int... path) {
        for (int i : path) v = ((ViewGroup) v).getChildAt(i);
        return v;
    }

    /**
     * Placeholder.dialog shows full-screen ads as a Dialog whose dismissal reports the close, so
     * this ends the latest ad.
     */
    private static void dismissAd() {
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    private String media() {
        JSONObject d = data("getMedia");
        return d.optString("mediaId") + "/" + d.optString("splashPosId") + "/" + d.optBoolean("initSuccess");
    }

    /**
     * Runs App.onCreate again so stored settings apply as at a new start, then drops from
     * Plugins.plugins every entry other than Zj.instance, the instance the test talks to.
     */
    private static void restart() {
        App.getInstance().onCreate();
        Plugins.plugins.removeIf(p -> p != Zj.instance);
    }

    @Test
    public void mediaIdsFromStringsElseStoredOnesAtNextStart() {
        assertEquals(IDS, media());
        // setMedia succeeds but takes effect only at the next start. A mediaId that is not a
        // string brings the string resource ids back at the start after.
        assertEquals("0 ", call("setMedia", "{\"mediaId\":\"m\",\"splashPosId\":\"s\"}"));
        assertEquals(IDS, media());
        restart();
        assertEquals("m/s/true", media());
        call("setMedia", "{\"mediaId\":{}}");
        restart();
        assertEquals(IDS, media());
    }

    @Test
    public void noMediaIdNoInitNoSplash() {
        // Clears the installed controller, then inits with an application whose every getString
        // reads empty. The result is no ids, initSuccess false, no controller installed and no
        // splash. Its initializer attaches the real application as base context.
        ZjCustomController.getInstance().setCustomController(null);
        Resources r = a.getResources();
        Zj.instance.onApplicationInit(new Application() {
            { attachBaseContext(a.getApplication()); }

            @Override
            public Resources getResources() {
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) { return ""; }
                };
            }
        });
        assertEquals("//false", media());
        assertNull(ZjCustomController.getInstance().getCustomController());
        assertFalse(Zj.instance.showSplash(a));
    }

    @Test
    public void splashShowsAdUntilClosedElseCloses() {
        // Starting the main activity loads its start URL and starts SplashActivity; that intent is
        // reused three times below.
        assertEquals("https://www.example.com/", web(a).getLastLoadedUrl());
        Intent i = shadowOf(a).getNextStartedActivity();
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, i).setup().get();
        idle();
        assertFalse(s.isFinishing());
        // Three first children down is the placeholder ad, and its child 1 is the close button;
        // tapping it finishes the splash.
        child(s.findViewById(android.R.id.content), 0, 0, 0, 1).performClick();
        assertTrue(s.isFinishing());

        Mute m = Robolectric.buildActivity(Mute.class, i).setup().get();
        // With no ad shown, the splash still waits after 4 seconds and has closed by 5, so its
        // timeout lies between the two.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(m.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(m.isFinishing());

        // An empty position id makes Placeholder.load fail, so the splash closes at once.
        i.putExtra(SplashActivity.KEY_POS_ID, "");
        s = Robolectric.buildActivity(SplashActivity.class, i).setup().get();
        idle();
        assertTrue(s.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerInPageWithMarginsUntilRemovedOrClosed() {
        // xhdpi has density 2, so the margins 10 and 4 become 20 and 8 pixels; bottom stays 0.
        assertEquals("0 ", call("banner", "{\"posId\":\"b\",\"marginTop\":10,\"marginStart\":4}"));
        ViewGroup page = a.getContentView();
        int id = Zj.instance.bannerViewId;
        View b = page.findViewById(id);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) b.getLayoutParams();
        assertEquals("20 8 0", p.topMargin + " " + p.getMarginStart() + " " + p.bottomMargin);
        assertEquals("onZjAdLoaded onZjAdRenderSuccess onZjAdShow", events("Banner"));
        LOG.clear();
        // remove detaches the banner and reports a close. Tapping the placeholder's close button,
        // child 1 of the ad at index 0 of the banner view, removes it too.
        call("banner", "{\"remove\":true}");
        assertNull(b.getParent());
        assertEquals("onZjAdClosed", events("Banner"));
        call("banner", "{\"posId\":\"b\"}");
        child(page.findViewById(id), 0, 1).performClick();
        assertNull(page.findViewById(id));
        assertTrue(events("Banner").endsWith("Show onZjAdClosed"));
    }

    @Test
    public void rewardVideoEventsWithReward() throws Exception {
        // An empty request is refused with code 1 before anything loads.
        assertEquals("1 missing params", call("rewardVideo", "{}"));
        call("rewardVideo", "{\"posId\":\"r\",\"userId\":\"u\"}");
        dismissAd();
        assertEquals("onZjAdLoaded onZjAdVideoCached onZjAdShow onZjAdReward onZjAdVideoComplete onZjAdClose",
                events("RewardVideo"));
        // The reward record's data is a JSON string, parsed again, carrying the userId passed in.
        assertEquals("u", new JSONObject(last("onZjAdReward").getString("data")).getString("userId"));
    }

    @Test
    public void interstitialAndFullScreenVideoEachUnderItsType() {
        // Each ad is shown and dismissed once, and its callbacks are logged under its own type.
        call("interstitial", "{\"posId\":\"i\"}");
        dismissAd();
        call("fullScreenVideo", "{\"posId\":\"f\"}");
        dismissAd();
        assertEquals(SHOWN, events("Interstitial"));
        assertEquals(SHOWN, events("FullScreenVideo"));
    }

    @Test
    public void contentVideoOpensWithAdAndCloseButtonPerUi() {
        // h is 0 then 1, so hideBackButton is false then true, and h * View.GONE expects 0
        // (VISIBLE) then 8 (GONE) for child 1 of the container's parent.
        for (int h = 0; h < 2; h++) {
            call("contentVideo", "{\"posId\":\"c\",\"ui\":{\"hideBackButton\":" + (h == 1) + "}}");
            ViewGroup box = Robolectric.buildActivity(ContentVideoActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get().findViewById(R.id.container);
            idle();
            assertEquals(1, box.getChildCount());
            assertEquals(h * View.GONE, child((View) box.getParent(), 1).getVisibility());
        }
        assertEquals("onZjAdLoadSuccess onZjAdShowSuccess onZjAdLoadSuccess onZjAdShowSuccess", events("ContentVideo"));
    }

    @Test
    public void h5EventsAndUserRequired() {
        // Without a user the call is refused; with user.userID it loads, shows, and closes on
        // dismissal.
        assertEquals("1 missing params", call("h5", "{\"posId\":\"h\"}"));
        call("h5", "{\"posId\":\"h\",\"user\":{\"userID\":\"u\"}}");
        dismissAd();
        assertEquals("onZjAdLoad onH5AdShow onZjAdClose", events("H5"));
    }

    @Test
    public void customControllerStoredWinsOverString() {
        // The default reports canUseLocation true. The stored value wins from then on and is
        // installed into ZjCustomController at the next start.
        assertTrue(data("getCustomController").optBoolean("canUseLocation"));
        assertEquals("0 ", call("setCustomController", "{\"canUseLocation\":false}"));
        assertFalse(data("getCustomController").optBoolean("canUseLocation"));
        restart();
        assertFalse(ZjCustomController.getInstance().getCustomController().canUseLocation());
    }

    @Test
    public void unsupportedOrUnknownActionsAnswerErrors() {
        // setUserId answers code 1 with a fixed message. Unknown actions are named as
        // plugin.action in the error, and unknown plugins by their name.
        assertEquals("1 \u4e0d\u652f\u6301", call("setUserId", "{}"));
        assertEquals("1 unknown action: Zj.nope", call("nope", "{}"));
        assertEquals("1 unknown plugin: X", inv("X", "getMedia", "{}"));
    }
}
