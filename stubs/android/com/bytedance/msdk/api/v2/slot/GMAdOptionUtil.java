package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the GroMore mediation ad SDK: per-network slot options. The stand-in serves no
 * outside network, so an option carries nothing.
 */
public class GMAdOptionUtil {

    public static Option.Builder getGMAdSlotGDTOption() {
        return new Option.Builder();
    }

    public static Option.Builder getGMAdSlotBaiduOption() {
        return new Option.Builder();
    }

    public static class Option {
        public static class Builder {
            public Option build() {
                return new Option();
            }
        }
    }
}
