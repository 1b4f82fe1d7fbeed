/*
 * Single-method listener fired once the reward of a played video has been verified.
 */
package com.drametor.gamesdk.common.callback;

/**
 * 播放激励视频的结果：奖励已验证。
 */
public interface SDKPlayVideoAdCallBack {

    void onRewardVideoVerify();
}
