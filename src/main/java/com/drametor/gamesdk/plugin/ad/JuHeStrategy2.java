/*
 * Wraps a rewarded video from the GMMediationAdSdk mediation library behind AdStrategy and reports
 * each stage to the SDKRewardAdCallback held by the base class. initSDK hands the app and unit ids
 * to GMAdManagerHolder, and loadVideoAd checks them before realLoadRewardVideoAd starts a load. If
 * the mediation config has not arrived yet, the load is deferred through a registered config
 * callback. loadJuHeAd replaces the single GMRewardAd instance that showVideoAd later plays. The
 * load callback and the play listener turn library events into SDKRewardAdCallback calls, each
 * gated by canCallback.
 */
package com.drametor.gamesdk.plugin.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.drametor.gamesdk.common.ad.AdStrategy;
import com.drametor.gamesdk.common.ad.SDKRewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;

import java.util.Map;

public class JuHeStrategy2 extends AdStrategy {

    /**
     * Holds the one ad instance shared by load, show and destroy; it is null until the first load,
     * and each load destroys the old instance before replacing it.
     */
    private GMRewardAd mGMRewardAd;

    /**
     * Kept as a single field so that the same instance registered in realLoadRewardVideoAd can be
     * unregistered in destroy; when the config arrives it runs loadJuHeAd.
     */
    private final GMSettingConfigCallback mSettingConfigCallback = this::loadJuHeAd;

    public JuHeStrategy2(Activity activity, SDKRewardAdCallback callback, String appid, String adId, String extra) {
        super(activity, callback, appid, adId, extra);
    }

    @Override
    public void destroy() {
        // Unregisters first so that a config arriving after teardown cannot start a fresh load.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mGMRewardAd != null){
            mGMRewardAd.destroy();
        }
    }

    @Override
    public void initSDK() {
        //初始化
        GMAdManagerHolder.init(mActivity.getApplicationContext(), mAppId,mUnitId);
    }


    @Override
    public void loadVideoAd(Activity activity) {
        // Both ids are read from GMAdManagerHolder, which initSDK is given mAppId and mUnitId
        // through; if either is null or empty the load fails with 1001 and nothing is loaded.
        if (TextUtils.isEmpty(GMAdManagerHolder.sAppId) || TextUtils.isEmpty(GMAdManagerHolder.sAdUnitId)) {
            callBackLoadFail(1001,"");
            return;
        }
        if (activity == null){
            callBackLoadFail(1003,"");
            return;
        }
        // Stored because loadJuHeAd builds the GMRewardAd with mActivity, not with a parameter.
        mActivity = activity;
        realLoadRewardVideoAd();
    }

    @Override
    public void realLoadRewardVideoAd() {
        // Without config, a 1010 load failure is reported at once and the load is retried when the
        // config callback fires, so a caller can see a failure followed later by onRewardVideoLoad
        // and onRewardVideoLoadComplete.
        if (GMMediationAdSdk.configLoadSuccess()){
            loadJuHeAd();
        }else {
            logE("不存在config 配置");
            if (canCallback()){
                mSDKRewardAdCallback.onRewardVideoLoadFail(YwAdError.errorWithCode(1010));
            }
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void loadJuHeAd(){
        // Releases the previous ad so that only one instance is ever held.
        if (mGMRewardAd != null){
            mGMRewardAd.destroy();
        }
        mGMRewardAd = new GMRewardAd(mActivity, GMAdManagerHolder.sAdUnitId);

        //方向：2为横屏，1为竖屏
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setOrientation(!isVertical() ? 2 : 1)
                .build();
        mGMRewardAd.loadAd(adSlot, mGMRewardedAdLoadCallback);
        // Fires as soon as loading starts, not when the ad can play; readiness is signalled later
        // by onRewardVideoLoadComplete from onRewardVideoCached.
        if (canCallback()){
            mSDKRewardAdCallback.onRewardVideoLoad();
        }
    }


    @Override
    public void showVideoAd(Activity activity, String adOrderId, String sceneId, String viewId) {
        // A show needs a loaded, ready ad; otherwise it fails with 1002 and a message giving the
        // instance and its readiness, and no reload is started.
        if (mGMRewardAd != null && mGMRewardAd.isReady()) {
            if (activity == null){
                callBackShowFail(1003,"");
                return;
            }
            mActivity = activity;
            realShowRewardVideoAd();
        } else {
            callBackShowFail(1002,"mGMRewardAd="+mGMRewardAd+", mGMRewardAd.isReady():"+(mGMRewardAd != null && mGMRewardAd.isReady()));
            logE("广告未加载或未加载完成 ,mGMRewardAd="+mGMRewardAd+", mGMRewardAd.isReady():"+(mGMRewardAd != null && mGMRewardAd.isReady()));
        }
    }

    @Override
    public void realShowRewardVideoAd() {
        // The listeners are attached at show time, and the same listener serves replays, so replay
        // events reach the same callbacks.
        mGMRewardAd.setRewardAdListener(mGMRewardedAdListener);
        mGMRewardAd.setRewardPlayAgainListener(mGMRewardedAdListener);
        mGMRewardAd.showRewardAd(mActivity);
    }

    private final GMRewardedAdLoadCallback mGMRewardedAdLoadCallback = new GMRewardedAdLoadCallback() {

        @Override
        public void onRewardVideoAdLoad() {
            logD("激励视频加载成功 isReady = "+mGMRewardAd.isReady());
            if (mGMRewardAd != null) {
                logD("激励视频加载成功 loadinfos = "+ mGMRewardAd.getAdLoadInfoList() );
            }
        }

        @Override
        public void onRewardVideoCached() {
            // Load completion is reported on caching; onRewardVideoAdLoad above only logs.
            logD("激励视频 缓存成功");
            if (canCallback()){
                mSDKRewardAdCallback.onRewardVideoLoadComplete();
            }
        }
        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            logE("激励视频加载失败 err_code = " + adError.code + "  " + adError.message);
            // Maps the library error into YwAdError with code and message as strings, and uses the
            // load info list as the extra message, or a placeholder when there is no ad instance.
            clearAdOrderId();
            YwAdError ywAdError = new YwAdError();
            ywAdError.setThirdCode(adError.code + "");
            ywAdError.setMsg(adError.message + "");
            if (mGMRewardAd != null) {
                ywAdError.setExtMsg(mGMRewardAd.getAdLoadInfoList().toString());
                logE("激励视频加载失败 loadinfos = "+ mGMRewardAd.getAdLoadInfoList() );
            } else {
                ywAdError.setExtMsg("mttRewardAd == null");
            }
            if (canCallback()){
                mSDKRewardAdCallback.onRewardVideoLoadFail(ywAdError);
            }
        }
    };

    private final GMRewardedAdListener mGMRewardedAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardClick() {
            logD("点击激励视频");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // The network name in the custom data only selects which network-specific value is
            // logged; it has no effect on the result.
            Map<String, Object> map = rewardItem.getCustomData();
            if (map != null){
                String name = (String) map.get("adnName");
                switch (name) {
                    case "pangle":
                        logD("激励视频验证回调 KEY_PANGLE = " + map.get("pangle"));
                        break;
                    case "sigmob":
                        logD("激励视频验证回调 KEY_SIGMOB = " + map.get("sigmob"));
                        break;
                    case "gdt":
                        logD("激励视频验证回调 KEY_GDT = " + map.get("gdt"));
                        break;
                    case "baidu":
                        logD("激励视频验证回调 KEY_BAIDU = " + map.get("baidu"));
                        break;
                    default:
                        break;
                }
            }
            logD("激励视频验证回调 verify = " + rewardItem.rewardVerify());
            // The order id is cleared on every terminal event: verify, load failure, show failure
            // and playback error.
            clearAdOrderId();
            if (canCallback()){
                // Passes the verification flag on unchanged, so the caller receives both true and
                // false outcomes.
                mSDKRewardAdCallback.onRewardVideoVerify(rewardItem.rewardVerify());
            }
        }

        @Override
        public void onRewardedAdShow() {
            logD("广告展示");
            if (canCallback()){
                mSDKRewardAdCallback.onRewardVideoShow();
            }
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            clearAdOrderId();
            // Falls back to code 0 and an empty message when adError is null; the third-party
            // fields are used here, unlike the load failure path.
            int errCode = 0;
            String errMsg = "";
            if (adError != null){
                errCode = adError.thirdSdkErrorCode;
                errMsg = adError.thirdSdkErrorMessage;
            }
            logE("广告展示失败 errCode: "+errCode+", errMsg: "+errMsg);
            if (canCallback()){
                YwAdError ywAdError = new YwAdError();
                ywAdError.setThirdCode(errCode + "");
                ywAdError.setThirdMsg(errMsg);
                mSDKRewardAdCallback.onRewardVideoShowFail(ywAdError);
            }
        }

        @Override
        public void onRewardedAdClosed() {
            logD("激励视频关闭");
            if (canCallback()){
                mSDKRewardAdCallback.onRewardVideoClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            // Completion and skipping only log; the caller learns the outcome from verify and
            // close.
            logD("激励视频播放完成");

        }

        @Override
        public void onVideoError() {
            logD("激励视频播放失败");
            clearAdOrderId();
        }

        @Override
        public void onSkippedVideo() {
            logD("激励视频 跳过");

        }
    };

    @Override
    public String getTag() {
        return "YW_JU_HE_AD2";
    }
}
