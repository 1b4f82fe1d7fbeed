/*
 * Drives the account flows end to end under Robolectric: login box, saved-token automatic login,
 * phone one-key login, TapTap login, exit, server-backed calls, web pages, the float window panel
 * and account edits, all against the local GameServer. Each test gets freshly reset singletons and
 * a new activity, records every AccountModuleListener call through a proxy, and operates dialogs
 * by view id in the topmost showing dialog, waiting on the main looper for listener calls or
 * toasts before asserting.
 */
package com.drametor.gamesdk.module.account;

import static com.drametor.gamesdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.SdkTestSupport;
import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.view.dialog.UrlDialog;
import com.drametor.gamesdk.common.view.widget.InputEditView;
import com.drametor.gamesdk.common.viewholder.MyViewHolder;
import com.drametor.gamesdk.module.account.helper.tap.TapHelper;
import com.drametor.gamesdk.module.account.listener.AccountModuleListener;
import com.drametor.gamesdk.module.account.view.FloatView;
import com.drametor.server.GameServer;
import com.drametor.web.utils.SharePreferencesCache;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** The account jobs through AccountModule, its dialogs and TapHelper, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    private GameServer server;
    private Activity activity;
    /**
     * Initialised per test instance, which JUnit creates for every test, so the reset happens
     * before every test and before setUp runs.
     */
    private final AccountModule module = getInstanceAfterReset();
    /** The listener's calls by name, and the last argument of the last of each. */
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object> args = new HashMap<>();

    /**
     * Resets first so the module returned is created after the reset rather than being an earlier
     * test's instance.
     */
    private static AccountModule getInstanceAfterReset() {
        SdkTestSupport.reset(AccountModule.class, TapHelper.class, MemoryCache.class, DialogManagePool.class);
        return AccountModule.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        // Comes first so the app's server address and SDK context are in place before anything
        // below reaches the SDK.
        server = SdkTestSupport.server();
        // the app ships as a TapTap-type app; the TapTap test makes it one again
        metaData().remove("ywxs_sdk_type");
        // Clears the TapTap account and the device phone number another test may have left, so
        // each login starts with no third-party state.
        TapTapLogin.logout();
        PhoneNumberAuthHelper.setPhoneNumber(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A dynamic proxy implements the whole listener interface: every method logs its name and
        // its last argument, or null when called without arguments, and returns null.
        module.setAccountModuleListener((AccountModuleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AccountModuleListener.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    args.put(m.getName(), a == null ? null : a[a.length - 1]);
                    return null;
                }));
    }

    private void awaitCall(String name) {
        // Satisfied once the method has been called at least once since calls was last cleared.
        await(() -> calls.contains(name));
    }

    private static void awaitToast(String text) {
        // Matches only the newest toast's text, so an older toast with the same text also
        // satisfies it unless ShadowToast was reset.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view of the id in the topmost showing dialog that has one. */
    private <V extends View> V view(String id) {
        return SdkTestSupport.dialogView(id);
    }

    private void click(String id) {
        // Throws a NullPointerException when no showing dialog holds the id, failing the test at
        // that point.
        view(id).performClick();
    }

    private void type(String id, String text) {
        this.<InputEditView>view(id).setText(text);
    }

    private String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** The title, or with 1 the close button, of the topmost TitleBarView. */
    private View titleBar(int child) {
        return this.<ViewGroup>view("title_bar_view").getChildAt(child);
    }

    /** Lays out the list, then taps the row named so. */
    private void row(String listId, String name) {
        RecyclerView list = view(listId);
        // An exact 600 by 2000 pixel measure and layout make the list create its row views; only
        // rows that fit into those 2000 pixels are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            MyViewHolder h = (MyViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // Saved-account rows have the account name view and float-panel rows do not, so that
            // view decides which name and which clickable layout are used.
            boolean account = h.tvItemOptionalAccountUserName != null;
            if (name.contentEquals((account ? h.tvItemOptionalAccountUserName : h.tvFloatingWindowDetailedItemUserName1).getText())) {
                (account ? h.rlItemOptionalAccountLayout : h.rlFloatingWindowDetailedItem).performClick();
                return;
            }
        }
        fail("no row " + name);
    }

    private static String unique(String prefix) {
        // Appends the nanosecond clock in base 36 so names don't repeat across tests sharing the
        // server; a clock of 1000 gives rs, so unique("u") is urs.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    private static String newMobile() {
        // 139 followed by a zero-padded random 8-digit number, always 11 digits; a draw of 1234
        // gives 13900001234.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Logs in through the login box as a new account, and closes what the login opened. */
    private LoginResult login() {
        module.showLogin(activity);
        type("edit_login_account", unique("u"));
        type("edit_login_password", "pw1");
        click("btn_login");
        awaitCall("onLoginSuccess");
        // Closes whatever follows the login, such as a phone-bind dialog, and clears calls so the
        // caller sees only its own listener calls.
        module.dismissDialog();
        calls.clear();
        // The proxy stored the LoginResult as the last argument of onLoginSuccess.
        return (LoginResult) args.get("onLoginSuccess");
    }

    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void loginBoxLogsInSavesTheAccountAndKeepsTheDialogOnWrongPassword() {
        // Set before logging in so the bind dialog that follows opens without its close button.
        MemoryCache.getInstance().setBindMobileForce(true);
        String name = unique("player");
        module.showLogin(activity);
        assertEquals("账号登录", text("tv_login_title"));
        assertEquals(View.GONE, view("tv_login_phone").getVisibility());
        type("edit_login_account", name);
        // The login button stays disabled until both account and password are filled.
        assertFalse(view("btn_login").isEnabled());
        type("edit_login_password", "secret");
        assertTrue(view("btn_login").isEnabled());
        click("btn_login");
        awaitCall("onLoginSuccess");
        LoginResult user = (LoginResult) args.get("onLoginSuccess");
        assertEquals(name, user.getName());
        assertEquals(user.getUid(), MemoryCache.getInstance().getUid());
        assertEquals(user.getAccessToken(), SharePreferencesCache.getToken());
        // A successful login saves the account with its password under its name.
        assertEquals("secret", SharePreferencesCache.getOptionalAccount().get(name).getPassword());
        assertFalse(module.isLoginShow());
        // no phone bound: the login bind follows, with no close button while binding is forced
        assertEquals("绑定手机", ((TextView) titleBar(0)).getText().toString());
        assertEquals(View.GONE, titleBar(1).getVisibility());
        module.dismissDialog();

        // Switching account reports onSwitchAccount and empties the token and uid to empty
        // strings, not null.
        module.switchAccount();
        assertEquals("onSwitchAccount", calls.get(calls.size() - 1));
        assertEquals("", SharePreferencesCache.getToken());
        assertEquals("", MemoryCache.getInstance().getUid());

        module.showLogin(activity);
        // Picking the saved account fills in its stored password.
        row("rv_login_account", name);
        assertEquals("secret", this.<InputEditView>view("edit_login_password").getText().toString());
        type("edit_login_password", "wrong");
        click("btn_login");
        awaitToast("账号或密码错误");
        // A wrong password only shows a toast; the login dialog stays open for another try.
        assertTrue(view("btn_login").isShown());
        assertTrue(module.isLoginShow());
        // Calling showLogin while the box is already shown must not stack a second dialog, so the
        // shown count stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        module.showLogin(activity);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void savedTokenLogsInAutomaticallyUnlessSwitchedOrRefused() {
        LoginResult user = login();
        // With the token saved by login, the box shows the automatic-login view with the account
        // name instead of the login form.
        module.showLogin(activity);
        assertTrue(text("tv_automatic_login_account").startsWith(user.getName()));
        // Advancing the main looper's clock 2 seconds lets the delayed automatic login run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        awaitCall("onLoginSuccess");
        assertEquals(user.getUid(), ((LoginResult) args.get("onLoginSuccess")).getUid());
        assertFalse(module.isLoginShow());

        calls.clear();
        module.showLogin(activity);
        // Switching from the automatic-login view cancels it: the switch-account form appears with
        // its phone entry, and 3 more seconds pass without any listener call.
        click("tv_automatic_login_switch");
        assertEquals("切换账号", text("tv_login_title"));
        assertEquals(View.VISIBLE, view("tv_login_phone").getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(calls.isEmpty());
        module.dismissDialog();

        // With a token the server refuses, the automatic login falls back to the plain login form
        // with a toast and reports nothing to the listener.
        SharePreferencesCache.setToken("refused-token");
        module.showLogin(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        awaitToast("登录已失效，请重新登录");
        assertEquals("账号登录", text("tv_login_title"));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void phoneOneKeyLoginOrTheAccountLoginWhenTheDeviceHasNoNumber() {
        // Both are needed: the setting that allows one-key phone login, and a number the phone
        // auth helper reports for the device.
        MemoryCache.getInstance().setShowPhoneAuthLogin(true);
        String mobile = newMobile();
        PhoneNumberAuthHelper.setPhoneNumber(mobile);
        module.showLogin(activity);
        await(() -> view("tv_phone_number") != null);
        // The number is masked keeping the first three and last four digits, so 13900001234 shows
        // as 139****1234.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text("tv_phone_number"));
        // A cancelled result for request 1 closes the phone page, which comes back only once 300
        // ms of looper time have passed.
        module.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(view("btn_phone_login"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> view("btn_phone_login") != null);
        click("btn_phone_login");
        awaitCall("onLoginSuccess");
        // The one-key login caches the device number as the account's mobile and closes the box.
        assertEquals(mobile, MemoryCache.getInstance().getMobile());
        assertFalse(module.isLoginShow());

        module.switchAccount();
        // With no device number, showLogin toasts and falls back to the switch-account form, which
        // still offers phone login.
        PhoneNumberAuthHelper.setPhoneNumber(null);
        module.showLogin(activity);
        awaitToast("无法获取本机号码");
        assertEquals("切换账号", text("tv_login_title"));
        assertEquals(View.VISIBLE, view("tv_login_phone").getVisibility());
    }

    @Test
    public void tapTapLoginWaitsForInitAndGoesThroughTheServer() throws Exception {
        Bundle meta = metaData();
        // These meta-data entries make the login box show the TapTap button; the client id and
        // token here are the manifest's.
        meta.putInt("ywxs_sdk_type", 17);
        meta.putBoolean("ywxs_tap_sdk", true);
        meta.putString("ywxs_tap_client_id", "manifest-id");
        meta.putString("ywxs_tap_client_token", "manifest-token");
        module.showLogin(activity);
        click("yw_btn_tap_login");
        // Tapping before TapHelper.init only records the wish to log in; init then carries out
        // that pending login.
        assertTrue(MemoryCache.getInstance().isWantLogin());
        TapHelper.getInstance().init(activity, "passed-id", "passed-token");
        awaitCall("onLoginSuccess");
        assertTrue(((LoginResult) args.get("onLoginSuccess")).getName().startsWith("tap_"));
        assertTrue(SharePreferencesCache.isTapLogin());
        assertNull(view("yw_btn_tap_login"));
        // The TapTap options keep the manifest client id, not the one passed to init, so the
        // manifest value takes precedence.
        Field clientId = TapTapSdk.getOptions().getClass().getDeclaredField("mClientId");
        clientId.setAccessible(true);
        assertEquals("manifest-id", clientId.get(TapTapSdk.getOptions()));

        // TapHelper's switchAccount signs out of TapTap as well as clearing the SDK token and
        // telling the listener.
        TapHelper.getInstance().switchAccount(activity);
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertTrue(calls.contains("onSwitchAccount"));
        assertEquals("", SharePreferencesCache.getToken());

        // Pointing the TapTap server URL at a path the server lacks makes the login fail: the
        // server's message is toasted, no TapTap login is recorded and the button stays available.
        meta.putString("ywxs_tap_server_url", server.url() + "/user/none");
        module.showLogin(activity);
        click("yw_btn_tap_login");
        awaitCall("onLoginFailed");
        assertEquals("接口不存在: user/none", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreferencesCache.isTapLogin());
        assertTrue(view("yw_btn_tap_login").isShown());

        // The update prompt's confirm button closes the dialog.
        TapHelper.getInstance().tapUpdate(activity);
        assertTrue(text("tv_message").contains("TapTap下载最新游戏包"));
        assertEquals("立即前往", text("tv_confirm"));
        click("tv_confirm");
        assertNull(view("tv_message"));
    }

    @Test
    public void exitReportsTheQuitThenEndsWhileCancelOnlyCloses() {
        // Set so the quit and statistics reports can be matched to this test.
        SharePreferencesCache.setToken("exit-token");
        module.exit(activity);
        assertEquals("确认要退出游戏吗？", text("tv_exit_message"));
        // Cancel just closes the confirm dialog without any listener call.
        click("tv_exit_cancel");
        assertNull(view("tv_exit_message"));
        assertTrue(calls.isEmpty());

        module.exit(activity);
        SecurityManager old = System.getSecurityManager();
        List<Integer> exits = new ArrayList<>();
        // Blocks System.exit by recording its status and throwing; checkPermission is overridden
        // empty so every other permission check, including restoring the old manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit blocked");
            }
        });
        try {
            // Confirm shows a loading dialog, reports the quit and ends with System.exit(0), whose
            // SecurityException may escape from click or from the looper task run by await.
            click("tv_exit_confirm");
            assertEquals("正在退出", text("tv_loading_message"));
            await(() -> !exits.isEmpty());
        } catch (RuntimeException e) {
            // System.exit's SecurityException leaves the main looper's task
        } finally {
            // Restored in finally so later tests run with the original security manager even when
            // an assertion fails.
            System.setSecurityManager(old);
        }
        // Exactly one exit with status 0, one onExit, the activity finishing and the dialog gone.
        assertEquals(List.of(0), exits);
        assertEquals(List.of("onExit"), calls);
        assertTrue(activity.isFinishing());
        assertNull(view("tv_exit_message"));
        assertTrue(server.reports("data/quit").stream().anyMatch(r -> "exit-token".equals(r.get("token"))));
        // The statistics report may arrive after the quit report, so it is waited for while the
        // quit report is checked at once.
        await(() -> server.reports("data/statistics").stream().anyMatch(r -> "exit-token".equals(r.get("token"))));
    }

    @Test
    public void serverCallsReachTheListenerAndFailuresAreRouted() {
        LoginResult user = login();
        String token = SharePreferencesCache.getToken();
        // Channel registration with the login's uid and token reports a login success again.
        module.loadChannelReg(user.getUid(), "1001", token);
        awaitCall("onLoginSuccess");
        module.loadCheckRealName("110101199001011234", "张三");
        awaitCall("onCheckRealName");
        // The real-name check returns an adult result, given as isAdult 1.
        assertEquals(1, ((CheckRealNameResult) args.get("onCheckRealName")).getIsAdult());
        module.loadHeartbeatEvent(token);
        awaitCall("onHeart");

        calls.clear();
        // Of the two third-party logins only the second reaches the listener; calls holds a single
        // onLoginSuccess after the wait.
        module.thirdPartyLogin("short", "wx");
        module.thirdPartyLogin("wx-access-token", "wx");
        awaitCall("onLoginSuccess");
        assertEquals(List.of("onLoginSuccess"), calls);

        // A token the server refuses is reported as onLoginFailed together with the expired-login
        // toast.
        module.loadChannelReg(user.getUid(), "1001", "bad-token");
        awaitCall("onLoginFailed");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Uid 0 makes the questionnaire fail to show, reported through onQuestionnaireShowFail.
        module.showQuestionnaire("0", SharePreferencesCache.getToken());
        awaitCall("onQuestionnaireShowFail");
    }

    @Test
    public void questionnaireAndGoodReviewOpenTheServersPages() {
        LoginResult user = login();
        String token = SharePreferencesCache.getToken();
        module.showQuestionnaire(user.getUid(), token);
        awaitCall("onQuestionnaireShow");
        WebView page = view("wv");
        // The page URL is the server address plus the questionnaire path, with the uid as its only
        // query parameter.
        assertEquals(server.url() + "/wap/questionnaire.html?uid=" + user.getUid(), shadowOf(page).getLastLoadedUrl());
        ((UrlDialog.PageBridge) shadowOf(page).getJavascriptInterface(UrlDialog.JS_NAME)).complete();
        // Calling complete on the page's JavaScript bridge reports completion and closes the web
        // dialog.
        awaitCall("onQuestionnaireComplete");
        assertNull(view("wv"));

        module.showQuestionnaire(user.getUid(), token);
        await(() -> view("wv") != null);
        // The close icon reports onQuestionnaireClose instead of completion.
        click("iv_close");
        assertTrue(calls.contains("onQuestionnaireClose"));

        module.showGoodReview();
        await(() -> view("tv_good_reputation_content") != null);
        // The showGoodReview prompt begins with the account name; its go button opens the
        // good.html URL in another activity rather than in a dialog.
        assertTrue(text("tv_good_reputation_content").startsWith(user.getName()));
        click("tv_good_reputation_go");
        assertEquals(server.url() + "/wap/good.html?uid=" + user.getUid(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void floatWindowPanelRowsOpenTheirDialogsOrSwitchAccount() {
        login();
        module.showFloatWindow(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The float view is added to the activity's decor view as its last child.
        FloatView floatView = (FloatView) decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(floatView.isShown());
        // Clicking the float view opens the user-center panel whose rows the following steps tap.
        floatView.performClick();
        row("rv_float_detailed", "修改密码");
        assertEquals("修改密码", ((TextView) titleBar(0)).getText().toString());
        // Closing a dialog opened from the panel returns to the user-center panel.
        titleBar(1).performClick();
        assertEquals("用户中心", ((TextView) titleBar(0)).getText().toString());
        row("rv_float_detailed", "切换账号");
        // The switch-account row reports only onSwitchAccount and clears the token.
        assertEquals(List.of("onSwitchAccount"), calls);
        assertEquals("", SharePreferencesCache.getToken());
        module.hideFloatWindow();
        assertFalse(floatView.isShown());
    }

    /** Opens the panel's row's dialog. */
    private void open(String row) {
        module.showFloatWindowsDetailedLayout();
        row("rv_float_detailed", row);
    }

    /** Types into the fields and confirms. */
    private void fill(String... idsAndTexts) {
        // Expects an even number of arguments, each view id followed by its text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(idsAndTexts[i], idsAndTexts[i + 1]);
        }
        click("btn_modify_information_determine");
    }

    /** Asks for the SMS code of the phone field's number, and gives it. */
    private String smsCode() {
        String mobile = this.<InputEditView>view("edit_modify_information_phone").getText().toString();
        // Resetting the toasts first means the wait below can only be satisfied by the toast this
        // request produces.
        ShadowToast.reset();
        // Child 1 of the phone InputEditView is its get-code control.
        this.<ViewGroup>view("edit_modify_information_phone").getChildAt(1).performClick();
        awaitToast("获取验证码成功");
        // The server hands back the code it issued for that number.
        return server.smsCode(mobile);
    }

    /** Switches account, then logs in from the login box once pick has filled it; gives the uid. */
    private String switchAndLogin(Runnable pick) {
        module.switchAccount();
        calls.clear();
        module.showLogin(activity);
        pick.run();
        click("btn_login");
        awaitCall("onLoginSuccess");
        return ((LoginResult) args.get("onLoginSuccess")).getUid();
    }

    @Test
    public void accountInformationChangesWithTheirHarmlessMistakes() {
        String name = login().getName();
        module.showFloatWindow(activity);
        String first = newMobile();
        open("绑定手机");
        // The toast is already there when fill returns, so a 7-digit number is rejected without
        // any wait.
        fill("edit_modify_information_phone", "1390000");
        assertEquals("手机格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type("edit_modify_information_phone", first);
        fill("edit_modify_information_sms_code", smsCode());
        awaitToast("手机绑定成功");
        assertEquals(first, MemoryCache.getInstance().getMobile());
        // the bound phone logs in as the account, which is then saved under the phone too
        String uid = MemoryCache.getInstance().getUid();
        assertEquals(uid, switchAndLogin(() -> {
            type("edit_login_account", first);
            type("edit_login_password", "pw1");
        }));

        String second = newMobile();
        open("换绑手机");
        // Rebinding starts by verifying the current number: the phone field's input child is
        // disabled and only the code is entered.
        assertFalse(this.<InputEditView>view("edit_modify_information_phone").getChildAt(0).isEnabled());
        fill("edit_modify_information_sms_code", smsCode());
        // After the old number is verified the title turns to the new-phone step, where the second
        // number is entered and verified.
        await(() -> "新绑手机".contentEquals(((TextView) titleBar(0)).getText()));
        type("edit_modify_information_phone", second);
        fill("edit_modify_information_sms_code", smsCode());
        awaitToast("手机换绑成功");
        assertEquals(second, MemoryCache.getInstance().getMobile());
        // The rebound number is saved as a login entry too, and logging in with it gives the same
        // uid.
        assertEquals(uid, switchAndLogin(() -> row("rv_login_account", second)));

        open("实名认证");
        // A 17-character ID number is refused locally; the 18-character one is accepted and marks
        // the account as ID-verified and adult.
        fill("edit_modify_information_name", "张三",
                "edit_modify_information_identification_number", "11010119900101123");
        assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        fill("edit_modify_information_identification_number", "110101199001011234");
        awaitToast("认证成功");
        assertTrue(MemoryCache.getInstance().isIdCard() && MemoryCache.getInstance().isAdult());

        open("修改密码");
        // Mismatched passwords are refused at once; after a match the saved account gets the new
        // password and the current token, and the panel returns to the user center.
        fill("edit_modify_information_password", "newpw", "edit_modify_information_password1", "other");
        assertEquals("输入密码不一致，请重新输入密码!", ShadowToast.getTextOfLatestToast());
        fill("edit_modify_information_password1", "newpw");
        awaitToast("密码修改成功");
        assertEquals("newpw", SharePreferencesCache.getOptionalAccount().get(name).getPassword());
        assertEquals(SharePreferencesCache.getToken(), SharePreferencesCache.getOptionalAccount().get(name).getToken());
        assertEquals("用户中心", ((TextView) titleBar(0)).getText().toString());
    }
}
