/*
 * Plays a rewarded video from the same mediation library, but drives loading and retries itself
 * rather than reporting every stage. The constructor schedules a first load one second later on
 * the main thread. When a show finds no ready ad, or showing fails, tryReloadAd reloads once a
 * second with mTrying set, and the cached callback then plays the ad on its own. After three
 * failed reloads the reward is granted anyway. Results go only to the SDKPlayVideoAdCallBack set
 * through setSDKPlayVideoAdCallBack, and closing an ad preloads the next one.
 */
package com.drametor.gamesdk.plugin.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.drametor.gamesdk.common.ad.AdStrategy;
import com.drametor.gamesdk.common.ad.SDKRewardAdCallback;
import com.drametor.gamesdk.common.callback.SDKPlayVideoAdCallBack;

import java.util.Map;

public class JuHeStrategy2Auto extends AdStrategy {
    private GMRewardAd mGMRewardAd;
    /**
     * True while a retry wants the next cached ad shown automatically; it is set in the retry
     * runnable and cleared on caching, on verify, or when the retry limit is reached.
     */
    private boolean mTrying;
    /**
     * Counts reload attempts since the last reset; it is reset only on verify or on giving up, and
     * both of those require a callback to be set.
     */
    private int mTryCount = 0;
    /**
     * Null until the setter is called; while it is null, verification is not forwarded and the
     * three-try limit does not stop the retry loop.
     */
    private SDKPlayVideoAdCallBack mSDKPlayVideoAdCallBack;
    /**
     * Posts to the main looper, so delayed loads and retries run on the main thread; destroy
     * clears every pending post.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public JuHeStrategy2Auto(Activity activity, SDKRewardAdCallback callback, String appid, String adId, String extra) {
        super(activity, callback, appid, adId, extra);
        // The first load uses the constructor's activity and is delayed one second.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            loadVideoAd(activity);
            }
        },1000);
    }

    @Override
    public void destroy() {
        // Drops the pending first load and any scheduled retry so nothing reloads after teardown.
        mHandler.removeCallbacksAndMessages(null);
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
        logD("加载广告");
        mActivity = activity;
        realLoadRewardVideoAd();
    }

    @Override
    public void realLoadRewardVideoAd() {
        loadJuHeAd();
    }

    private void loadJuHeAd(){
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
        // No caller callback is fired here; the result appears only through caching, which matters
        // only during a retry.
        mGMRewardAd.loadAd(adSlot, mGMRewardedAdLoadCallback);
    }


    @Override
    public void showVideoAd(Activity activity, String adOrderId, String sceneId, String viewId) {
        logD("调用播放广告");
        // If no ad is ready, a retry is scheduled instead of reporting failure; once the retry's
        // ad is cached it is shown without another call.
        if (mGMRewardAd != null && mGMRewardAd.isReady()) {
            if (activity == null){
                callBackShowFail(1003,"");
                return;
            }
            mActivity = activity;
            realShowRewardVideoAd();
        } else {
            tryReloadAd();
            logE("广告未加载或未加载完成 ,mGMRewardAd="+mGMRewardAd+", mGMRewardAd.isReady():"+(mGMRewardAd != null && mGMRewardAd.isReady()));
        }
    }

    @Override
    public void realShowRewardVideoAd() {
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
            logD("激励视频 缓存成功");
            // mTrying is cleared before the show, so a later cached event, such as one from the
            // reload after closing, only preloads and does not play.
            if (mTrying){
                mTrying = false;
                showVideoAd(mActivity,"","","");
            }

        }
        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            logE("激励视频加载失败 err_code = " + adError.code + "  " + adError.message);
            clearAdOrderId();
            if (mGMRewardAd != null) {
                logE("激励视频加载失败 loadinfos = "+ mGMRewardAd.getAdLoadInfoList() );
            }
            // A retry that fails schedules the next attempt; a failure outside a retry, such as
            // the constructor's load, is only logged.
            if (mTrying){
                tryReloadAd();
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
            clearAdOrderId();
            // Resets the retry state and reports only a successful verification; a false result
            // gives the caller nothing.
            if (mSDKPlayVideoAdCallBack != null){
                mTrying = false;
                mTryCount = 0;
                if (rewardItem.rewardVerify()){
                    mSDKPlayVideoAdCallBack.onRewardVideoVerify();
                }
            }
        }

        @Override
        public void onRewardedAdShow() {
            logD("广告展示");
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            clearAdOrderId();
            int errCode = 0;
            String errMsg = "";
            if (adError != null){
                errCode = adError.thirdSdkErrorCode;
                errMsg = adError.thirdSdkErrorMessage;
            }
            logE("广告展示失败 errCode: "+errCode+", errMsg: "+errMsg);
            // A failed show enters the same retry loop as an unready ad.
            tryReloadAd();
        }

        @Override
        public void onRewardedAdClosed() {
            logD("激励视频关闭");
            // Reloads so that a ready ad is waiting for the next show; mTrying is already false,
            // so this one is not played automatically.
            loadVideoAd(mActivity);
        }

        @Override
        public void onVideoComplete() {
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

    /**
     * Each attempt waits one second. For example, starting from count 0, three failed loads raise
     * the count to 3, and the fourth call grants verification without a shown ad and resets the
     * state.
     */
    private void tryReloadAd(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //1秒后重试
                logD("重新尝试加载广告 当前次数: "+mTryCount);
                mTrying = true;
                //尝试3次后仍未成功，直接回调验证
                if (mTryCount >= 3){
                    logD("尝试次数大于3");
                    if (mSDKPlayVideoAdCallBack != null){
                        mTrying = false;
                        mTryCount = 0;
                        mSDKPlayVideoAdCallBack.onRewardVideoVerify();
                        return;
                    }
                }
                mTryCount++;
                loadJuHeAd();
            }
        },1000);
    }

    public void setSDKPlayVideoAdCallBack(SDKPlayVideoAdCallBack callBack){
        mSDKPlayVideoAdCallBack = callBack;
    }

    @Override
    public String getTag() {
        // Distinguishes this strategy's log output from the non-auto variant.
        return "YW_JU_HE_AD2_AUTO";
    }
}
