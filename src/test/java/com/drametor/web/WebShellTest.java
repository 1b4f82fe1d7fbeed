/*
 * Starts WebViewActivity under UwApp and plays the page's side through the JavaScript interface
 * registered as "uwWeb", checking the loading overlay, the no-network retry, the plugin's init and
 * login dialogs, plugin dispatch and the debug overlay. SDKPlugin is a singleton that takes the
 * plugin named under H5KE_CHANNEL_PLUGIN when init() runs, so every change of that entry is
 * followed by init(), and the @Before step restores the demo plugin for each test. Dialogs are
 * taken from the Robolectric shadows, and each click is followed by idling the main looper so the
 * posted follow-up runs before the asserts.
 */
package com.drametor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.web.config.H5KeConfig;
import com.drametor.web.config.JsonFileConfig;
import com.drametor.web.plugin.GuideSDKPlugin;
import com.drametor.web.plugin.RecordingPlugin;
import com.drametor.web.plugin.SDKPlugin;
import com.drametor.web.utils.LoadingUtils;
import com.drametor.web.utils.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The web shell's jobs with the demo plugin, from the app's start (UwApp, its config naming the
 * demo) as the page drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UwApp.class)
public class WebShellTest {

    /**
     * Compared exactly, parameter order included, as the first address the WebView loads.
     */
    private static final String FIRST_URL = "http://127.0.0.1:8090/wap/h5sdk.html"
            + "?sdk_key=k7f3a9c2e1&game_id=1001&vest_id=1&native_platform=android";

    @Before
    public void chooseTheDemoPlugin() {
        JsonFileConfig.getInstance().put("H5KE_CHANNEL_PLUGIN", GuideSDKPlugin.class.getName());
        SDKPlugin.getInstance().init();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsObject uwWeb(WebView webView) {
        // Returns the object the activity registered with the WebView under the name "uwWeb".
        return (JsObject) shadowOf(webView).getJavascriptInterface("uwWeb");
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void gameScreenOpensFullScreenAndLoadsTheSdkUrl() throws Exception {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.wv);

        // The game screen is landscape and full screen, and the WebView stays INVISIBLE while the
        // loading overlay shows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(FIRST_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(uwWeb(webView) != null);
        assertTrue(LoadingUtils.isLoadingShowing(activity));
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Left before the page is ready: the loading's auto-dismiss lets the screen go.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Field handlers = LoadingUtils.class.getDeclaredField("handlerMap");
        handlers.setAccessible(true);
        assertFalse(((java.util.Map<?, ?>) handlers.get(null)).containsKey(activity));
    }

    @Test
    public void withoutNetworkRetryLoadsOnceConnected() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // The real network is kept so it can be restored; a null active network means no
        // connection.
        NetworkInfo network = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("没有可用网络连接", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With no network nothing is loaded; the dialog takes the place of the first load.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Retrying while still offline loads nothing and shows a new dialog, which is why the
        // latest dialog is fetched again below.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Once the network is back, retry on the newest dialog loads the first address.
        connectivity.setActiveNetworkInfo(network);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FIRST_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageInitThenLoginShowsTheGameWithTheToken() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv);

        // The page's init shows the demo plugin's init dialog; its negative button completes init,
        // hides the loading and brings up the login dialog.
        uwWeb(webView).uwhyInit();
        idle();
        AlertDialog init = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化", shadowOf(init).getTitle().toString());
        click(init, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(LoadingUtils.isLoadingShowing(activity));

        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录", shadowOf(login).getTitle().toString());
        click(login, AlertDialog.BUTTON_NEGATIVE);

        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The JSON sits inside a single-quoted JavaScript string with its quotes escaped, so each
        // Java \\\" stands for \" in the evaluated script.
        assertTrue(js, js.startsWith("javascript:uwhyNativeReceiver.uwhyCall('{\\\"type\\\":\\\"0\\\""));
        // The login hands the demo's address to the page with oauth_token=abc and an
        // entryTimestamp parameter.
        assertTrue(js, js.contains("baidu.com?oauth_token=abc&entryTimestamp="));
        // Only after login is the game shown and the loading image gone.
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void namedPluginGetsBridgeCallsOnTheUiThreadAndTheLifecycle() throws Exception {
        // App start: the plugin named in the config is taken; a class that is not there falls
        // back to the demo, whose address is fixed.
        JsonFileConfig.getInstance().put("H5KE_CHANNEL_PLUGIN", "com.drametor.web.plugin.Missing");
        SDKPlugin.getInstance().init();
        // A class name that does not exist falls back to the demo plugin, seen through its fixed
        // cpKe address.
        assertEquals("https://www.baidu.com", SDKPlugin.getInstance().getCpKeUrl());
        JsonFileConfig.getInstance().put("H5KE_CHANNEL_PLUGIN", RecordingPlugin.class.getName());
        SDKPlugin.getInstance().init();
        // calls is static and shared, so it is cleared after init and before the activity is
        // built; the expected list then starts with onCreate.
        RecordingPlugin.calls.clear();

        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.wv);
        JsObject page = uwWeb(webView);
        // The bridge methods are called from a background thread, and the expected entries all
        // carry @ui, so each call must reach the plugin on the UI thread; join and then idle let
        // the posted calls run before the lifecycle continues.
        Thread js = new Thread(() -> {
            page.uwhyPay("{\"money\":6}");
            page.uwhyCreateRole("r1");
            page.uwhyLoginRole("r2");
            page.uwhyLevelLog("r3");
            page.uwhySwitchAccount();
        });
        js.start();
        js.join();
        idle();
        // The request code 7 must reach the plugin through onActivityResult.
        controller.get().onActivityResult(7, 0, new Intent());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onCreate@ui", "onStart@ui", "onResume@ui", "pay {\"money\":6}@ui",
                "createRole r1@ui", "loginRole r2@ui", "levelLog r3@ui", "switchAccount@ui",
                "onActivityResult 7@ui", "onPause@ui", "onStop@ui", "onDestroy@ui"), RecordingPlugin.calls);
    }

    @Test
    public void loginWithoutCpKeUrlShowsTheErrorThenSwitchesAccount() {
        JsonFileConfig.getInstance().put("H5KE_CHANNEL_PLUGIN", RecordingPlugin.class.getName());
        SDKPlugin.getInstance().init();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        RecordingPlugin.calls.clear();

        // A login token arriving while the plugin gives no cpKe address shows the error dialog
        // instead of loading the game.
        WebSDK.getInstance().getWebSDKCallback().onLoginSuccess("tok");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("cpKeUrl为空", shadowOf(error).getMessage().toString());
        click(error, AlertDialog.BUTTON_NEGATIVE);

        // Dismissing the error switches account and nothing is evaluated in the page.
        assertEquals(Arrays.asList("switchAccount@ui"), RecordingPlugin.calls);
        assertNull(shadowOf((WebView) activity.findViewById(R.id.wv)).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyAsksBeforeQuittingAndCancelKeepsTheGame() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

        // Back asks before quitting; the negative button closes the question and leaves the
        // activity running.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出游戏？", shadowOf(exit).getMessage().toString());
        click(exit, AlertDialog.BUTTON_NEGATIVE);

        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void debugOverlayCountsMovesAndOpensTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field debug = H5KeConfig.class.getDeclaredField("debug");
        debug.setAccessible(true);
        // H5KeConfig is a singleton, so debug is set by reflection and put back in finally to keep
        // later tests out of debug mode.
        debug.setBoolean(H5KeConfig.getInstance(), true);
        try {
            // With debug on, initialising the floating manager also turns on the gamesdk LogUtil
            // logging.
            com.drametor.web.manager.GlobalFloatingManager.init(app);
            assertTrue(com.drametor.gamesdk.common.utils.LogUtil.isOpenLog());

            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
            TextView counter = activity.getWindow().getDecorView().findViewById(R.id.floating_text);
            // Two seconds of clock let the counter tick; its text must match the debug label
            // followed by a count of seconds.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(counter.getText().toString(), counter.getText().toString().matches("debug模式 \\d+s"));

            View overlay = (View) counter.getParent();
            long now = SystemClock.uptimeMillis();
            // A drag from (2,2) to (52,32) moves the overlay by 50 and 30, so its margins,
            // starting from 0, become 50 and 30.
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 52, 32, 0));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlay.getLayoutParams();
            assertEquals(50, params.leftMargin);
            assertEquals(30, params.topMargin);

            // Clicking the counter starts LogActivity; the intent is taken from the application's
            // shadow and the activity is built from it.
            counter.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(LogActivity.class.getName(), started.getComponent().getClassName());
            LogActivity log = Robolectric.buildActivity(LogActivity.class, started).setup().get();
            RecyclerView rv = log.findViewById(R.id.rv);
            assertTrue(LogUtil.logList.size() > 0);
            // The list shows every line in LogUtil.logList.
            assertEquals(LogUtil.logList.size(), rv.getAdapter().getItemCount());

            // More lines than the screen holds: a drag up scrolls to the later ones.
            for (int i = 0; i < 100; i++) {
                LogUtil.log("line " + i);
            }
            rv.getAdapter().notifyDataSetChanged();
            idle();
            now = SystemClock.uptimeMillis();
            rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 400, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 100, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 50, 100, 0));
            assertTrue(rv.computeVerticalScrollOffset() > 0);
        } finally {
            debug.setBoolean(H5KeConfig.getInstance(), false);
        }
    }
}
