/*
 * Runs the reward-video strategies JuHeStrategy2 and JuHeStrategy2Auto on a Robolectric activity,
 * recording each callback of a SDKRewardAdCallback as a line in events and comparing the whole
 * sequence. The strategies post their work to the main looper, so the tests idle it by hand:
 * idle() runs only what is due now, while ShadowLooper.idleMainLooper with a duration advances the
 * clock so delayed loads and retries run. A strategy is constructed first and idled once, because
 * until its config has arrived a load is only deferred.
 */
package com.drametor.gamesdk.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drametor.gamesdk.common.ad.SDKRewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Reward videos through JuHeStrategy2 and JuHeStrategy2Auto on the GroMore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JuHeStrategy2Test {
    /**
     * Callback names in arrival order; a failure line carries its error code.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Counts calls of the auto strategy's play callback.
     */
    private final AtomicInteger verified = new AtomicInteger();
    private Activity activity;

    private final SDKRewardAdCallback callback = new SDKRewardAdCallback() {
        public void onRewardVideoLoad() { events.add("load"); }
        public void onRewardVideoLoadComplete() { events.add("loadComplete"); }
        public void onRewardVideoLoadFail(YwAdError error) { events.add("loadFail " + error.getCode()); }
        public void onRewardVideoShow() { events.add("show"); }
        public void onRewardVideoShowFail(YwAdError error) { events.add("showFail " + error.getCode()); }
        public void onRewardVideoVerify(boolean verify) { events.add("verify " + verify); }
        public void onRewardVideoClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsAndShowsRewardVideo() {
        JuHeStrategy2 strategy = new JuHeStrategy2(activity, callback, "app", "unit", "");
        // Lets the constructor's config arrive before the load is asked for.
        idle();
        strategy.loadVideoAd(activity);
        idle();
        strategy.showVideoAd(activity, "order", "scene", "view");
        idle();
        // One show plays through to a verified reward and a close.
        assertEquals(Arrays.asList("load", "loadComplete", "show", "verify true", "closed"), events);
    }

    @Test
    public void autoStrategyLoadsByItselfAndVerifies() {
        JuHeStrategy2Auto strategy = new JuHeStrategy2Auto(activity, callback, "app", "unit", "");
        strategy.setSDKPlayVideoAdCallBack(verified::incrementAndGet);
        // One second of clock lets the auto strategy finish its own load before show is called.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        strategy.showVideoAd(activity, "", "", "");
        idle();
        assertEquals(1, verified.get());
    }

    @Test
    public void errorsAndRetries() {
        JuHeStrategy2 noApp = new JuHeStrategy2(activity, callback, "", "", "");
        noApp.loadVideoAd(activity);
        JuHeStrategy2 strategy = new JuHeStrategy2(activity, callback, "app", "unit", "");
        strategy.loadVideoAd(activity); // the config has not arrived yet: it loads once it has
        idle();
        strategy.loadVideoAd(null);
        noApp.showVideoAd(activity, "order", "scene", "view");
        // The first two failures come from the call with no app id and from the deferred load
        // before the idle; the deferred load then completes, the null activity gives 1003, and
        // showing on the strategy with no app id gives 1002.
        assertEquals(Arrays.asList("loadFail 1001", "loadFail 1010", "load", "loadComplete", "loadFail 1003",
                "showFail 1002"), events);

        // No ad can load: three tries a second apart, then the reward is verified anyway.
        JuHeStrategy2Auto auto = new JuHeStrategy2Auto(activity, callback, "app", "", "");
        auto.setSDKPlayVideoAdCallBack(verified::incrementAndGet);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        auto.showVideoAd(activity, "", "", "");
        // Checking 0 after three seconds and 1 one second later pins when the fallback
        // verification fires.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, verified.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, verified.get());
    }
}
