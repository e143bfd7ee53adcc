/*
 * Plugin entry point for the ad SDK. On application start it loads the media id and splash
 * position id from preferences or resources and initializes the SDK. Its public methods take JSON
 * parameters from the host, start loads of reward, interstitial, full-screen, banner, H5 and
 * content-video ads, and answer the callback at once. Ad results arrive later as events sent
 * through sendEvent or sendEventData, with the type constants below as the event type. setMedia
 * and setCustomController store settings that onApplicationInit reads on the next start, and the
 * static instance is shared with the activities and listeners.
 */
package com.lt.plugin.zj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.SplashActivityBase;
import com.lt.plugin.CommonUtils;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.PluginBase;
import com.lt.plugin.SplashProvider;
import com.lt.plugin.PluginCallback;
import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.api.v2.express.ZJNativeExpressAd;
import com.zj.zjsdk.api.v2.h5.ZJH5Ad;
import com.zj.zjsdk.api.v2.h5.ZJH5AdInteractionListener;
import com.zj.zjsdk.api.v2.h5.ZJH5AdLoadListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;

import java.util.Map;

import controller.CustomControllerAdapter;

import model.BannerParam;
import model.CustomControllerConfig;
import model.H5Param;
import model.MediaConfig;
import model.RewardVideoParam;
import model.AdParam;

import org.json.JSONObject;

public class Zj extends PluginBase implements IPluginApplicationInit, SplashProvider {
    /**
     * Set by the constructor to the most recently constructed Zj; ContentVideoActivity reads it.
     */
    public static Zj instance;
    public static final String REWARD_VIDEO = "RewardVideo";
    public static final String INTERSTITIAL = "Interstitial";
    public static final String FULL_SCREEN_VIDEO = "FullScreenVideo";
    public static final String BANNER = "Banner";
    public static final String H5 = "H5";
    public static final String CONTENT_VIDEO = "ContentVideo";
    public static final String TASK = "Task";
    /**
     * Preference keys: setMedia and setCustomController write them, and onApplicationInit and
     * readCustomController read them.
     */
    public static final String KEY_CUSTOM_CONTROLLER = "p_zj_custom_controller";
    public static final String KEY_APP_ID = "p_zj_app_id";
    public static final String KEY_SPLASH_POS_ID = "p_zj_splash_pos_id";

    public Zj() {
        instance = this;
    }

    /**
     * Holds the active media id, the splash position id and whether SDK init succeeded; getMedia
     * returns it to the host.
     */
    public final MediaConfig mediaConfig = new MediaConfig();
    /**
     * View.NO_ID is -1, so the first banner call sees a negative id and generates a real one. That
     * id then names the banner holder for every later show, removal and lookup.
     */
    public int bannerViewId = View.NO_ID;
    /**
     * Set at the end of onApplicationInit whether or not a media id was found; showSplash refuses
     * to run before then.
     */
    public boolean initialized = false;

    public void getMedia(JSONObject data, ActivityBase activity, PluginCallback callback) {
        PluginUtils.invokeCallbackData(mediaConfig, callback);
    }

    /**
     * Only persists the ids; mediaConfig itself is not updated, so the new ids take effect on the
     * next onApplicationInit. A body that cannot be parsed falls back to a new MediaConfig, and
     * that object's field values are stored.
     */
    public void setMedia(JSONObject data, ActivityBase activity, final PluginCallback callback) {
        MediaConfig media = CommonUtils.fromJson(data.toString(), MediaConfig.class);
        if (media == null)
            media = new MediaConfig();

        getPrefs(activity).edit()
                .putString(KEY_APP_ID, media.mediaId)
                .putString(KEY_SPLASH_POS_ID, media.splashPosId)
                .apply();
        callbackSuccess(callback);
    }

    public void banner(JSONObject data, ActivityBase activity, final PluginCallback callback) {
        final BannerParam param = CommonUtils.fromJson(data.toString(), BannerParam.class);
        // A body that cannot be parsed returns without answering the callback.
        if (param == null)
            return;

        if (bannerViewId < 0)
            bannerViewId = PluginUtils.generateViewId();

        // Removal answers success even when no banner was found; the closed event is sent only if
        // a holder was actually removed.
        if (param.remove) {
            final ViewGroup group = activity.getContentView();
            if (group != null) {
                View bannerView = group.findViewById(bannerViewId);
                if (bannerView != null) {
                    group.removeView(bannerView);
                    sendEvent(BANNER, "onZjAdClosed", "");
                }
            }
            PluginUtils.invokeCallback(0, "", callback);
            return;
        }

        showBanner(activity, param, callback);
    }

    public void rewardVideo(JSONObject data, ActivityBase activity, final PluginCallback callback) {
        RewardVideoParam param = CommonUtils.fromJson(data.toString(), RewardVideoParam.class);
        // The position id is required; a missing user id or extra becomes an empty string before
        // the load.
        if (param == null || TextUtils.isEmpty(param.posId)) {
            PluginUtils.invokeCallback(1, "missing params", callback);
            return;
        }
        if (param.userId == null)
            param.userId = "";
        if (param.extra == null)
            param.extra = "";

        // The callback is answered with success as soon as the load starts. Load, show, reward and
        // close results come later as RewardVideo events.
        ZJRewardedAd.loadAd(activity, param.posId, param.userId, param.extra, true, new ZJRewardedAdLoadListener() {
            @Override
            public void onError(int code, @NonNull String message) {
                sendEvent(REWARD_VIDEO, "onZjAdError", code + ":" + message);
            }

            @Override
            public void onAdLoaded(@NonNull ZJRewardedAd ad) {
                CommonUtils.MapBuilder info = CommonUtils.mapBuilder(3)
                        .put("isValid", ad.isValid())
                        .put("ecpm", ad.getECPM())
                        .put("extraInfo", ad.getExtraInfo());
                sendEventData(REWARD_VIDEO, "onZjAdLoaded", info.build());
                ad.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
                    @Override
                    public void onRewardedAdShow() {
                        // Each SDK callback here maps to two host events: showing emits both a
                        // cached and a show event, and a verified reward emits the reward payload
                        // followed by a complete event.
                        sendEvent(REWARD_VIDEO, "onZjAdVideoCached", "");
                        sendEvent(REWARD_VIDEO, "onZjAdShow", "");
                    }

                    @Override
                    public void onRewardedAdShowError(int code, @NonNull String message) {
                        sendEvent(REWARD_VIDEO, "onZjAdShowError", code + ":" + message);
                    }

                    @Override
                    public void onRewardedAdClick() {
                        sendEvent(REWARD_VIDEO, "onZjAdClick", "");
                    }

                    @Override
                    public void onRewardedAdClose() {
                        sendEvent(REWARD_VIDEO, "onZjAdClose", "");
                    }

                    @Override
                    public void onRewardVerify(@NonNull String jsonString) {
                        sendEvent(REWARD_VIDEO, "onZjAdReward", jsonString);
                        sendEvent(REWARD_VIDEO, "onZjAdVideoComplete", "");
                    }
                });
                ad.show(activity);
            }
        });
        PluginUtils.invokeCallback(0, "", callback);
    }

    /**
     * interstitial and fullScreenVideo both go through loadInterstitial and differ only in the ad
     * type used for their events.
     */
    public void interstitial(final JSONObject data, final ActivityBase activity, final PluginCallback callback) {
        loadInterstitial(data, activity, callback, INTERSTITIAL);
    }

    public void fullScreenVideo(final JSONObject data, final ActivityBase activity, final PluginCallback callback) {
        loadInterstitial(data, activity, callback, FULL_SCREEN_VIDEO);
    }

    public void contentVideo(JSONObject data, ActivityBase activity, PluginCallback callback) {
        AdParam param = CommonUtils.fromJson(data.toString(), AdParam.class);
        if (param == null || TextUtils.isEmpty(param.posId)) {
            PluginUtils.invokeCallback(1, "missing params", callback);
            return;
        }

        // The position id travels in the "k_extra" extra that ContentVideoActivity reads;
        // hideBackButton is false when ui is absent.
        Intent intent = new Intent(activity, ContentVideoActivity.class);
        intent.putExtra("k_extra", param.posId);
        intent.putExtra("k_hidebackbutton", param.ui != null && param.ui.hideBackButton);
        activity.startActivity(intent);
        PluginUtils.invokeCallback(0, "", callback);
    }

    public void h5(JSONObject data, ActivityBase activity, final PluginCallback callback) {
        H5Param param = CommonUtils.fromJson(data.toString(), H5Param.class);
        // The user object is required because its id, name, avatar and ext are used to build the
        // ZjUser.
        if (param == null || param.user == null) {
            PluginUtils.invokeCallback(1, "missing params", callback);
            return;
        }

        ZjUser user = new ZjUser(param.user.userID, param.user.userName, param.user.userAvatar);
        user.ext = param.user.ext;
        ZJH5Ad.loadAd(param.posId, user, new ZJH5AdLoadListener() {
            @Override
            public void onError(int code, @NonNull String message) {
                sendEvent(H5, "onZjAdError", code + ":" + message);
            }

            @Override
            public void onAdLoaded(@NonNull ZJH5Ad ad) {
                sendEvent(H5, "onZjAdLoad", "");
                ad.setInteractionListener(new ZJH5AdInteractionListener() {
                    @Override
                    public void onH5AdShow() {
                        sendEvent(H5, "onH5AdShow", "");
                    }

                    @Override
                    public void onH5AdClose() {
                        sendEvent(H5, "onZjAdClose", "");
                    }

                    @Override
                    public void onAdEvent(@NonNull String userID, @NonNull String event, @Nullable Map<String, Object> extra) {
                        // Each SDK event is turned into a JSON object with userId, event and extra
                        // keys and sent as the event's string payload.
                        sendEvent(H5, "onZjAdEvent", CommonUtils.toJson(CommonUtils.mapBuilder(3)
                                .put("userId", userID)
                                .put("event", event)
                                .put("extra", extra)
                                .build()));
                    }
                });
                ad.show(activity);
            }
        });
        PluginUtils.invokeCallback(0, "", callback);
    }

    public void setCustomController(JSONObject data, ActivityBase activity, PluginCallback callback) {
        CustomControllerConfig param = CommonUtils.fromJson(data.toString(), CustomControllerConfig.class);
        // The config is stored as re-serialized JSON and only reaches the SDK when
        // onApplicationInit next builds the CustomControllerAdapter. Success is answered even when
        // parsing fails.
        if (param != null)
            getPrefs(activity).edit().putString(KEY_CUSTOM_CONTROLLER, CommonUtils.toJson(param)).apply();
        callbackSuccess(callback);
    }

    public void getCustomController(JSONObject data, ActivityBase activity, PluginCallback callback) {
        // Returns the stored controller config, or the one from resources when none is stored.
        PluginUtils.invokeCallbackData(readCustomController(activity), callback);
    }

    public void setUserId(JSONObject data, ActivityBase activity, final PluginCallback callback) {
        // Always answers with an error; rewardVideo and loadInterstitial take a user id per call
        // instead.
        callbackError("不支持", callback);
    }

    @Override
    public void onApplicationInit(Application app) {
        if (app == null)
            return;
        // initSuccess is reset here and set to true only by the SDK success callback below.
        mediaConfig.initSuccess = false;
        mediaConfig.mediaId = getPrefs(app).getString(KEY_APP_ID, null);
        // Stored ids are used only when a media id was stored; otherwise both ids come from
        // resources, so a stored splash id is ignored if no media id is stored.
        if (!TextUtils.isEmpty(mediaConfig.mediaId))
            mediaConfig.splashPosId = getPrefs(app).getString(KEY_SPLASH_POS_ID, null);
        else {
            mediaConfig.mediaId = app.getString(R.string.p_zj_app_id);
            mediaConfig.splashPosId = app.getString(R.string.p_zj_splash_id);
        }

        // Without a media id the SDK is not initialized, but initialized is still set below, so
        // showSplash can still launch if a splash id exists.
        if (!TextUtils.isEmpty(mediaConfig.mediaId)) {
            CustomControllerConfig customController = readCustomController(app);
            // The custom controller is installed before ZjSdk.init, so the config read from
            // preferences or resources is in place when init runs.
            ZjCustomController.getInstance().setCustomController(new CustomControllerAdapter(customController));

            ZJConfig config = new ZJConfig.Builder(mediaConfig.mediaId).build();
            ZjSdk.init(app.getApplicationContext(), config, new ZjSdk.ZjSdkInitListener() {
                @Override
                public void initSuccess() {
                    mediaConfig.initSuccess = true;
                    Log.d("YM-ZJ", "ZjSdk.init initSuccess");
                }

                @Override
                public void initFail(int code, @Nullable String message) {
                    Log.d("YM-ZJ", "ZjSdk.init initFail " + code + ":" + message);
                }
            });
        }

        initialized = true;
    }

    @Override
    public boolean showSplash(ActivityBase activity) {
        if (!initialized)
            return false;
        // A splash is launched only after init has run and a splash position id is known;
        // returning false means no splash activity was started.
        if (TextUtils.isEmpty(mediaConfig.splashPosId))
            return false;
        // The bottom flag comes from the p_zj_bottom boolean resource; 5000 and the splash id are
        // passed to the launch along with the SplashActivity class.
        SplashActivityBase.launch(activity, SplashActivity.class, activity.getResources().getBoolean(R.bool.p_zj_bottom),
                5000, mediaConfig.splashPosId);
        return true;
    }

    public final void showBanner(final ActivityBase activity, BannerParam param, final PluginCallback callback) {
        final ViewGroup group = activity.getContentView();
        if (group == null)
            return;

        // An existing holder is detached and keeps its layout params; otherwise a new holder is
        // inflated and given bannerViewId and full-size params. Either way, NativeExpressLoader
        // adds it back when an ad loads.
        FrameLayout target = group.findViewById(bannerViewId);
        final FrameLayout.LayoutParams params;
        if (target == null) {
            target = (FrameLayout) View.inflate(activity, R.layout.plg_general_native, null);
            target.setId(bannerViewId);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            group.removeView(target);
            params = (FrameLayout.LayoutParams) target.getLayoutParams();
        }
        // The request's margins are converted with dpToPx before they are set on the holder's
        // params.
        params.topMargin = CommonUtils.dpToPx(activity, param.marginTop);
        params.bottomMargin = CommonUtils.dpToPx(activity, param.marginBottom);
        params.setMarginStart(CommonUtils.dpToPx(activity, param.marginStart));
        params.setMarginEnd(CommonUtils.dpToPx(activity, param.marginEnd));

        // At least one ad; non-positive sizes become 0
        if (param.num < 1)
            param.num = 1;
        if (param.width < 1)
            param.width = 0;
        if (param.height < 1)
            param.height = 0;

        // num, width and height go to the SDK after clamping, so num 0 is sent as 1 and width -20
        // as 0. The callback is answered once the load starts.
        ZJNativeExpressAd.loadAd(activity, param.posId, param.num, param.width, param.height,
                new NativeExpressLoader(this, group, target, params, activity));
        PluginUtils.invokeCallback(0, "", callback);
    }

    public final void loadInterstitial(final JSONObject data, final ActivityBase activity, final PluginCallback callback, final String type) {
        AdParam param = CommonUtils.fromJson(data.toString(), AdParam.class);
        // The position id is required; a missing user id becomes an empty string.
        if (param == null || TextUtils.isEmpty(param.posId)) {
            PluginUtils.invokeCallback(1, "missing params", callback);
            return;
        }
        if (param.userId == null)
            param.userId = "";

        // The load result goes to an InterstitialLoader, which shows the ad on this activity and
        // tags every event with type.
        ZJInterstitialAd.loadAd(activity, param.posId,
                param.userId, true, new InterstitialLoader(this, type, activity));
        PluginUtils.invokeCallback(0, "", callback);
    }

    public final CustomControllerConfig readCustomController(Context context) {
        String dataStr = getPrefs(context).getString(KEY_CUSTOM_CONTROLLER, null);
        // Preferences written by setCustomController take priority; an empty or absent value falls
        // back to the p_zj_custom_controller string resource.
        if (TextUtils.isEmpty(dataStr))
            dataStr = context.getString(R.string.p_zj_custom_controller);
        return CommonUtils.fromJson(dataStr, CustomControllerConfig.class);
    }

    /**
     * NativeExpressLoader uses this to check whether the banner holder is already in the
     * container.
     */
    public static int getBannerViewId(Zj inst) {
        return inst.bannerViewId;
    }

    public static MediaConfig getMediaConfig(Zj inst) {
        return inst.mediaConfig;
    }
}
