/*
 * Gives the Robolectric tests a shared local GameServer, points each test's application at it
 * through manifest meta-data, and drives the main looper until asynchronous results arrive. Tests
 * call server before touching the SDK, reset before taking singletons, and await or Result.get to
 * block on callbacks; dialogView reads views out of whichever dialog is on top.
 */
package com.drametor.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.server.GameServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: the game server stand-in, and waiting for results on the main looper. */
public final class SdkTestSupport {

    /**
     * Static, so one server serves every test in the JVM while each test still gets its own
     * application.
     */
    private static GameServer sServer;

    /** Starts the stand-in once, points this test's app at it and gives the SDK the app. */
    public static GameServer server() throws IOException {
        // Started only on the first call; later calls reuse it and just repoint the current app,
        // since Robolectric builds a new application for each test.
        if (sServer == null) {
            sServer = GameServer.start(0);
        }
        pointAt(sServer.url());
        return sServer;
    }

    /** Sets this test's app's server address (manifest meta-data ywxs_http_domain_name). */
    public static void pointAt(String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(Urls.META_DOMAIN_NAME, url);
        // Hands the SDK this test's application so its lookups read the meta-data just written,
        // not an earlier test's app.
        MemoryCache.getInstance().setApplicationContext(app);
    }

    /** Runs what is posted to the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Idling runs everything the main looper has queued; the 5 ms sleep gives work on other
        // threads time to post before the next pass.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop so a condition met right at the deadline still passes;
        // otherwise the test fails with timed out.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Drops the singletons (their INSTANCE fields), which outlive a test's app. */
    public static void reset(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                // Each class must declare a static INSTANCE field, or the test fails with an
                // AssertionError; reflection with setAccessible reaches it even when private.
                Field f = c.getDeclaredField("INSTANCE");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the id in the topmost showing dialog that has one, null when none has. */
    public static <V extends View> V dialogView(String id) {
        // Resolves the id by name through MappingDerUtil, then walks the shown dialogs from the
        // last shown backwards, skipping dismissed ones, so a dialog opened over another wins.
        int res = MappingDerUtil.getResource(RuntimeEnvironment.getApplication(), "id", id);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(res) != null) {
                return shown.get(i).findViewById(res);
            }
        }
        return null;
    }

    /** A CallBackListener that keeps what it got; {@link #get()} waits for it. */
    public static class Result<T> implements CallBackListener<T> {
        public T data;
        public int type;
        public int code;
        public String msg;
        public boolean done;
        public boolean onMainThread;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            finish();
        }

        @Override
        public void onFailure(int requestCode, int errorCode, String errorMessage) {
            type = requestCode;
            code = errorCode;
            msg = errorMessage;
            finish();
        }

        private void finish() {
            // Filled before done is set, so once get returns the thread flag is already recorded.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        public Result<T> get() {
            await(() -> done);
            return this;
        }
    }
}
