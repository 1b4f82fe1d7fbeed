/*
 * Holds the shared state and failure reporting of a rewarded video ad strategy, while each
 * subclass supplies the SDK-specific steps. The constructor stores the activity, callback and ids
 * and then runs initSDK. Subclasses report load and show failures through callBackLoadFail and
 * callBackShowFail, which build a YwAdError, log it under the subclass's tag and forward it only
 * when a callback exists.
 */
package com.drametor.gamesdk.common.ad;

import android.app.Activity;
import android.content.res.Configuration;

import com.drametor.gamesdk.common.utils.LogUtil;
import com.drametor.ywsdk.bean.YwAdError;

/**
 * 激励视频广告策略的基类：保存 activity、回调和广告 id，构造时初始化广告 SDK。
 */
public abstract class AdStrategy {
    protected Activity mActivity;
    protected SDKRewardAdCallback mSDKRewardAdCallback;
    protected String mAppId;
    protected String mUnitId;
    /** 当前播放的广告订单号，广告结束或失败时清空。 */
    protected String mAdOrderId;

    /**
     * initSDK runs from this constructor, before any subclass constructor body or field
     * initializer has run, so a subclass's initSDK can rely only on the fields set here.
     */
    public AdStrategy(Activity activity, SDKRewardAdCallback callback, String appid, String adId, String extra) {
        mActivity = activity;
        mSDKRewardAdCallback = callback;
        mAppId = appid;
        mUnitId = adId;
        initSDK();
    }

    public abstract void destroy();

    public abstract void initSDK();

    public abstract void loadVideoAd(Activity activity);

    public abstract void realLoadRewardVideoAd();

    public abstract void showVideoAd(Activity activity, String adOrderId, String sceneId, String viewId);

    public abstract void realShowRewardVideoAd();

    public abstract String getTag();

    protected void logD(String msg) {
        LogUtil.dTag(getTag(), msg);
    }

    protected void logE(String msg) {
        LogUtil.eTag(getTag(), msg);
    }

    protected boolean canCallback() {
        return mSDKRewardAdCallback != null;
    }

    /**
     * The error is always logged, even with no callback to receive it; the code picks the
     * YwAdError and msg becomes its extra message.
     */
    protected void callBackLoadFail(int code, String msg) {
        YwAdError error = YwAdError.errorWithCode(code);
        error.setExtMsg(msg);
        logE("广告加载失败 " + error);
        if (canCallback()) {
            mSDKRewardAdCallback.onRewardVideoLoadFail(error);
        }
    }

    protected void callBackShowFail(int code, String msg) {
        YwAdError error = YwAdError.errorWithCode(code);
        error.setExtMsg(msg);
        logE("广告展示失败 " + error);
        if (canCallback()) {
            mSDKRewardAdCallback.onRewardVideoShowFail(error);
        }
    }

    protected void clearAdOrderId() {
        mAdOrderId = null;
    }

    /** 当前 activity 是否竖屏。 */
    protected boolean isVertical() {
        // Any orientation other than landscape counts as vertical, including square or undefined;
        // mActivity must not be null here.
        return mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
