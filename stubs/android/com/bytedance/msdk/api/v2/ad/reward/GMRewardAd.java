package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore mediation ad SDK: one reward video of an ad unit. It serves no outside
 * ad network: a load for a unit id caches the video (answers come on the main thread, as from the
 * network), and a show plays it through the listener (shown, complete, reward verified, closed).
 * An empty unit id fails the load; a show before a load, or a second show, fails.
 */
public class GMRewardAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private final List<String> mAdLoadInfoList = new ArrayList<>();
    private GMRewardedAdListener mListener;
    private boolean mReady;

    public GMRewardAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mAdUnitId)) {
                mAdLoadInfoList.add("unit=" + mAdUnitId + ", " + adSlot + ": no ad unit id");
                callback.onRewardVideoLoadFail(new AdError(40001, "no ad unit id"));
                return;
            }
            mReady = true;
            mAdLoadInfoList.add("unit=" + mAdUnitId + ", " + adSlot + ": cached");
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public List<String> getAdLoadInfoList() {
        return mAdLoadInfoList;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    /** The listener of a second ("play again") video; the stand-in offers none, so it is unused. */
    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
    }

    public void showRewardAd(Activity activity) {
        GMRewardedAdListener listener = mListener;
        if (listener == null) {
            return;
        }
        boolean ready = mReady;
        mReady = false;
        // Every event fires in one main-thread task and no video is displayed. The real SDK shows
        // a full-screen video over the activity and reports these events as the video plays and is
        // closed.
        mHandler.post(() -> {
            if (!ready) {
                listener.onRewardedAdShowFail(new AdError(40002, "ad not loaded"));
                return;
            }
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(true));
            listener.onRewardedAdClosed();
        });
    }

    public void destroy() {
        mReady = false;
        mListener = null;
    }
}
