/*
 * Drives WebViewActivity end to end under Robolectric. Each test builds a fresh activity, takes
 * the object registered as the page's uwWeb interface and calls its methods as the H5 page would.
 * It then waits through await for dialogs, evaluated JavaScript, log lines or server records to
 * appear. Assertions read the GameServer's orders and reports, the last JavaScript pushed to the
 * WebView, the cached token and URL, and the views on screen.
 */
package com.drametor.ywsdk;

import static com.drametor.gamesdk.SdkTestSupport.await;
import static com.drametor.gamesdk.SdkTestSupport.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drametor.gamesdk.SdkTestSupport;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.view.dialog.UrlDialog;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.helper.tap.TapHelper;
import com.drametor.gamesdk.module.account.view.FloatView;
import com.drametor.server.GameServer;
import com.drametor.web.JsObject;
import com.drametor.web.R;
import com.drametor.web.WebViewActivity;
import com.drametor.web.config.H5KeConfig;
import com.drametor.web.hook.LogUtilHooker;
import com.drametor.web.utils.LoadingUtils;
import com.drametor.web.utils.LogUtil;
import com.drametor.web.utils.SharePreferencesCache;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * The app as it ships (OpenApplication, TapWithYwSDKPlugin, a TapTap-type app) against the server
 * stand-in, with uwWeb called as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class UwhyAppTest {

    private GameServer server;
    private WebViewActivity activity;
    private WebView webView;
    private JsObject page;
    /**
     * The number of orders the server held when the pay test began; awaitPayPage counts only
     * orders made after it, since the server may already hold orders from earlier tests.
     */
    private int ordersBefore;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset(AccountModule.class, TapHelper.class, DialogManagePool.class, MemoryCache.class, Uwhy.class);
        server = SdkTestSupport.server();
        // The configured id and key are registered before any init so that uwhyInit finds the
        // game; refusedOrMissingGameKeysStartNoLogin registers the same id again with another key.
        server.addGame(H5KeConfig.getInstance().getGameId(), H5KeConfig.getInstance().getAppKey());
        // Clears any TapTap account left by an earlier test, so the login choice dialog is offered
        // again.
        TapTapLogin.logout();
        // H5KeConfig is one shared instance, so the debug flag set here by reflection is set back
        // to false in tearDown.
        setConfig("debug", true);
        // awaitLog matches any line in this list, so lines from earlier tests must not remain.
        LogUtil.logList.clear();
        // setup() takes the activity through create, start and resume, so the WebView and its
        // JavaScript interfaces exist when the next lines read them.
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv);
        page = (JsObject) shadowOf(webView).getJavascriptInterface("uwWeb");
    }

    @After
    public void tearDown() throws Exception {
        setConfig("debug", false);
    }

    /**
     * Writes a private field of the config singleton; a wrong field name throws
     * NoSuchFieldException and fails the test.
     */
    private static void setConfig(String field, Object value) throws Exception {
        Field f = H5KeConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(H5KeConfig.getInstance(), value);
    }

    private static void click(String id) {
        dialogView(id).performClick();
    }

    private String lastJs() {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The shadow gives null before any JavaScript was evaluated; the empty string lets callers
        // use contains and startsWith without a null check.
        return js == null ? "" : js;
    }

    /** The page's init, then the TapTap login from the choice dialog. */
    private void initAndLoginWithTapTap() {
        page.uwhyInit();
        await(() -> dialogView("yw_btn_tap_login") != null);
        click("yw_btn_tap_login");
        await(() -> lastJs().contains("uwhyCall"));
    }

    private static void awaitLog(String line) {
        // Matched by suffix, so whatever the logger puts before the message does not matter.
        await(() -> LogUtil.logList.stream().anyMatch(l -> l.endsWith(line)));
    }

    @Test
    public void initThenTapTapLoginShowsTheServersGameWithTheUsersToken() {
        initAndLoginWithTapTap();

        String token = SharePreferencesCache.getToken();
        String cpKeUrl = server.url() + "/wap/game.html?gameId=" + H5KeConfig.getInstance().getGameId();
        assertEquals(cpKeUrl, MemoryCache.getInstance().getCpKeUrl());
        // In the Java literal each \\\" stands for a backslash and a quote, because the JSON sits
        // escaped inside a single-quoted JavaScript string; type "0" is the login answer.
        assertTrue(lastJs(), lastJs().startsWith("javascript:uwhyNativeReceiver.uwhyCall('{\\\"type\\\":\\\"0\\\""));
        // The replace turns each escaped slash in the JavaScript text back into a plain slash
        // before the URL is searched for; the user's token must follow as oauth_token, and then
        // entryTimestamp.
        assertTrue(lastJs(), lastJs().replace("\\\\/", "/").contains(cpKeUrl + "&oauth_token=" + token + "&entryTimestamp="));
        assertTrue(SharePreferencesCache.isTapLogin());
        assertFalse(LoadingUtils.isLoadingShowing(activity));
        assertEquals(View.VISIBLE, webView.getVisibility());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The float view is expected as the decor view's last child, that is, the one added on top
        // after login.
        View floatView = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(floatView instanceof FloatView);
        assertEquals(View.VISIBLE, floatView.getVisibility());
    }

    @Test
    public void refusedOrMissingGameKeysStartNoLogin() throws Exception {
        // Logging is switched on because the first failure is awaited in ShadowLog under the
        // YW_SDK tag, while the second is awaited in LogUtil.logList.
        LogUtilHooker.setLogEnable();
        // Same game id with a different key: the server is expected to refuse the init with 1008,
        // so no login dialog appears and no game URL is cached.
        server.addGame(H5KeConfig.getInstance().getGameId(), "another-key");
        page.uwhyInit();
        await(() -> ShadowLog.getLogsForTag("YW_SDK").stream().anyMatch(l -> l.msg.contains("初始化失败: 1008")));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", MemoryCache.getInstance().getCpKeUrl());

        // A key made only of a space is expected to count as empty and to be caught with its own
        // log line, before any dialog appears.
        setConfig("appKey", " ");
        page.uwhyInit();
        awaitLog("初始化失败：gameId或appKey为空");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void payShowsTheOrdersPageAndReportsItsOutcome() {
        initAndLoginWithTapTap();
        ordersBefore = server.orderIds().size();
        String order = "{\"cp_order_id\":\"c1\",\"amount\":\"6\",\"goods_id\":\"g1\",\"goods_name\":\"钻石\","
                + "\"role_id\":\"r1\",\"level\":\"3\"}";

        page.uwhyPay(order);
        UrlDialog payPage = awaitPayPage(1);
        assertTrue(shadowOf((WebView) payPage.findViewById(webViewId(payPage))).getLastLoadedUrl()
                .contains("/wap/pay.html?orderId=" + lastOrder()));
        // Completing while the order is still unpaid on the server must end in 支付失败.
        complete(payPage);
        awaitLog("支付失败");

        page.uwhyPay(order);
        payPage = awaitPayPage(2);
        // The order is marked paid on the server before the page completes, so this round must
        // report 支付成功.
        server.markPaid(lastOrder());
        complete(payPage);
        awaitLog("支付成功");

        page.uwhyPay(order);
        awaitPayPage(3);
        // Closing the dialog with its close button, without completing, must report 关闭支付.
        click("iv_close");
        awaitLog("关闭支付");

        // A blank order must be refused before it reaches the server; the final count of exactly
        // three new orders checks this.
        page.uwhyPay(" ");
        awaitLog("支付参数为空");
        assertEquals(3, server.orderIds().size() - ordersBefore);
    }

    private UrlDialog awaitPayPage(int orders) {
        // Waits for both the n-th new order and a shown UrlDialog. For example, awaitPayPage(2)
        // returns only once two orders exist beyond ordersBefore and a pay page is showing, so the
        // page of the previous round is not taken for the new one.
        await(() -> server.orderIds().size() - ordersBefore == orders && ShadowDialog.getLatestDialog() instanceof UrlDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (UrlDialog) ShadowDialog.getLatestDialog();
    }

    private String lastOrder() {
        List<String> ids = server.orderIds();
        return ids.get(ids.size() - 1);
    }

    private static int webViewId(Dialog dialog) {
        // The dialog's WebView id is looked up by name in the dialog's own package at run time,
        // not taken from this module's R.
        return dialog.getContext().getResources().getIdentifier("wv", "id", dialog.getContext().getPackageName());
    }

    /**
     * Calls the pay page's bridge as that page's JavaScript would when it finishes; whether this
     * ends in success or failure is up to the SDK.
     */
    private static void complete(UrlDialog payPage) {
        WebView wv = payPage.findViewById(webViewId(payPage));
        ((UrlDialog.PageBridge) shadowOf(wv).getJavascriptInterface(UrlDialog.JS_NAME)).complete();
    }

    @Test
    public void roleAndLevelReportsReachTheServer() {
        initAndLoginWithTapTap();
        page.uwhyCreateRole("{\"role_id\":\"r9\",\"role_name\":\"勇者\",\"server_id\":\"s1\",\"level\":\"7\"}");
        // level goes out here as a JSON number, yet the assertions expect the string "8", because
        // the server's report maps hold strings.
        page.uwhyLoginRole("{\"role_id\":\"r9\",\"server_id\":\"s1\",\"level\":8}");
        page.uwhyLevelLog("{\"role_id\":\"r9\",\"server_id\":\"s1\",\"level\":9}");

        String token = SharePreferencesCache.getToken();
        // All three reports are awaited together before any of them is read.
        await(() -> report("data/create-role", token) != null && report("data/login-role", token) != null
                && report("data/level", token) != null);
        assertEquals("勇者", report("data/create-role", token).get("roleName"));
        assertEquals("7", report("data/create-role", token).get("level"));
        assertEquals("8", report("data/login-role", token).get("level"));
        assertEquals("9", report("data/level", token).get("level"));
    }

    /** This user's report at the path, null until it has come. */
    private Map<String, String> report(String path, String token) {
        // Filtering by the token leaves out reports from other users that the same server may
        // hold.
        return server.reports(path).stream().filter(r -> token.equals(r.get("token"))).findFirst().orElse(null);
    }

    @Test
    public void switchAccountSendsTypeOneHidesTheGameAndLoginShowsAgain() {
        initAndLoginWithTapTap();

        page.uwhySwitchAccount();
        // Type "1" pushed to the page marks the account switch.
        await(() -> lastJs().contains("{\\\"type\\\":\\\"1\\\"}"));
        // After the switch the game is hidden, the TapTap account and the stored token are
        // cleared, and the login choice dialog comes back.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertEquals("", SharePreferencesCache.getToken());
        await(() -> dialogView("yw_btn_tap_login") != null);
    }

    @Test
    public void backKeyShowsTheSdksExitDialogAndConfirmReportsTheQuit() {
        initAndLoginWithTapTap();
        // Counted first, since the server may already hold quit reports from earlier tests.
        int quits = server.reports("data/quit").size();

        activity.onBackPressed();
        // The confirm is expected to call System.exit, which would end the test JVM; this manager
        // allows every permission check but throws on exit.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit blocked");
            }
        });
        try {
            click("tv_exit_confirm");
            await(activity::isFinishing);
        } catch (SecurityException e) {
            // System.exit's SecurityException leaves the main looper's task
        } finally {
            // Restored whether or not exit was reached, so later tests run without the blocking
            // manager.
            System.setSecurityManager(old);
        }
        assertTrue(activity.isFinishing());
        // The finishing activity and exactly one new quit report show that the confirm did its
        // steps before it reached exit.
        assertEquals(quits + 1, server.reports("data/quit").size());
    }
}
