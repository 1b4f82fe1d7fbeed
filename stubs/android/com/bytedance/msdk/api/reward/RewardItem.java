package com.bytedance.msdk.api.reward;

import java.util.Map;

/**
 * Stand-in for the GroMore mediation ad SDK: the reward of a played video. The stand-in serves
 * no outside ad network, so there is no network data (null).
 */
public class RewardItem {
    private final boolean mVerify;

    public RewardItem(boolean verify) {
        mVerify = verify;
    }

    public boolean rewardVerify() {
        return mVerify;
    }

    public Map<String, Object> getCustomData() {
        return null;
    }
}
