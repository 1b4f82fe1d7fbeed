package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore mediation ad SDK: the settings of a reward-video slot.
 */
public class GMAdSlotRewardVideo {
    private boolean mMuted;
    private float mVolume;
    /** 2 landscape, 1 portrait. */
    private int mOrientation;

    @Override
    public String toString() {
        return "muted=" + mMuted + ", volume=" + mVolume + ", orientation=" + mOrientation;
    }

    public static class Builder {
        private final GMAdSlotRewardVideo mSlot = new GMAdSlotRewardVideo();

        public Builder setMuted(boolean muted) {
            mSlot.mMuted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            mSlot.mVolume = volume;
            return this;
        }

        /**
         * The option is dropped here, while the real builder keeps it for that network's requests.
         */
        public Builder setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return mSlot;
        }
    }
}
