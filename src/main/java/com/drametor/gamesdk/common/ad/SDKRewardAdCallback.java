/*
 * Receives each stage of a rewarded video ad, from load through show and reward verification to
 * close; AdStrategy sends its load and show failures here as YwAdError values.
 */
package com.drametor.gamesdk.common.ad;

import com.drametor.ywsdk.bean.YwAdError;

/**
 * 激励视频广告各阶段的回调。
 */
public interface SDKRewardAdCallback {

    void onRewardVideoLoad();

    void onRewardVideoLoadComplete();

    void onRewardVideoLoadFail(YwAdError error);

    void onRewardVideoShow();

    void onRewardVideoShowFail(YwAdError error);

    void onRewardVideoVerify(boolean verify);

    void onRewardVideoClosed();
}
