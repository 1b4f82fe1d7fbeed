/*
 * Drives AccountPresenter and ChannelModel against the GameServer from SdkTestSupport.server() and
 * reads back their results in two ways. Callback-style requests go through call(), which hands a
 * SdkTestSupport.Result to the request and returns what its get() gives. View-style requests
 * report to the dynamic proxy in View, whose await() polls until a callback name has been
 * recorded. The server keeps state across requests within a test, so each test logs in first for a
 * token, a newer login invalidates an older token, and SMS codes are read back from the server by
 * phone number. The last test repoints the SDK at a closed port to force a network failure.
 */
package com.drametor.gamesdk.module.account.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.drametor.gamesdk.SdkTestSupport;
import com.drametor.gamesdk.SdkTestSupport.Result;
import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.FindContentByGoodReputationResult;
import com.drametor.gamesdk.common.bean.GenerateQuestionnaireResult;
import com.drametor.gamesdk.common.bean.GetFloatViewUrlResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.module.account.helper.tap.ChannelConstant;
import com.drametor.gamesdk.module.account.helper.tap.net.ChannelModel;
import com.drametor.server.GameServer;
import com.drametor.web.utils.SharePreferencesCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

/**
 * The requests against the game server stand-in, through AccountPresenter and the other request
 * classes as the SDK calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {

    /**
     * Replaced before every test by setUp; sms() asks this same server for the code it issued.
     */
    private GameServer server;
    /**
     * One presenter serves every request in a test; JUnit builds a new test instance per method,
     * so no presenter outlives its test.
     */
    private final AccountPresenter presenter = new AccountPresenter();

    /** Both views; keeps the last callback's name and arguments. */
    private static class View implements InvocationHandler {
        /**
         * A single proxy implements both view interfaces, so the same object can be passed as
         * IAccountV or as IModifyInfoDialogV and every callback of either lands in invoke.
         */
        final Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAccountV.class, IModifyInfoDialogV.class}, this);
        final IAccountV account = (IAccountV) proxy;
        final IModifyInfoDialogV modify = (IModifyInfoDialogV) proxy;
        /**
         * Written by whichever thread delivers the callback and read by await; call is the flag
         * await polls on, and await resets it to null so the next await waits for a fresh
         * callback.
         */
        String call;
        Object[] args;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // onSuccess is skipped so it cannot overwrite the specific callback a test waits for,
            // such as onBindPhoneSuccess; every other method, onRequestFailed included, replaces
            // the recorded name and arguments.
            if (!method.getName().equals("onSuccess")) {
                this.args = args;
                call = method.getName();
            }
            return null;
        }

        /** Waits for the callback, then gives its last argument. */
        @SuppressWarnings("unchecked")
        <T> T await(String name) {
            // An unexpected callback, such as onRequestFailed where a success was awaited, fails
            // here with both names shown instead of hanging.
            SdkTestSupport.await(() -> call != null);
            assertEquals(name, call);
            call = null;
            // Success callbacks carry their result as the last argument; a callback with no
            // arguments gives null.
            return args == null ? null : (T) args[args.length - 1];
        }

        /** Waits for onRequestFailed, then gives its request type. */
        int failed() {
            await("onRequestFailed");
            // onRequestFailed carries the request type first; the tests then read args[1] as the
            // error code and args[2] as the message.
            return (int) args[0];
        }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
    }

    /**
     * The tests read fields of the returned Result at once, so get() is relied on to return only
     * after the request has answered.
     */
    private static <T> Result<T> call(Consumer<Result<T>> request) {
        Result<T> result = new Result<>();
        request.accept(result);
        return result.get();
    }

    private LoginResult login(String account, String password) {
        // The explicit type witness is needed because the lambda alone gives Java nothing to infer
        // T from before .data is read.
        return this.<LoginResult>call(cb -> presenter.loadAccountLogin(account, password, cb)).data;
    }

    /** Asks for an SMS code to the phone and gives the code the server sent. */
    private String sms(View view, String mobile, String type) {
        // The code is read from the server only after onGetSmsCodeSuccess has been awaited;
        // reading it earlier could find no code issued yet.
        presenter.loadSMSCode(mobile, type, view.modify);
        view.await("onGetSmsCodeSuccess");
        return server.smsCode(mobile);
    }

    /** An ID number of someone born the given number of years ago today. */
    private static String idCard(int yearsAgo) {
        // A fixed six-character prefix, the birth date as eight digits yyyyMMdd from
        // BASIC_ISO_DATE, and a fixed four-character suffix make 18 characters; a yearsAgo of 10
        // gives a holder turning 10 today, and 30 gives one turning 30.
        return "110101" + LocalDate.now().minusYears(yearsAgo).format(DateTimeFormatter.BASIC_ISO_DATE) + "123X";
    }

    @Test
    public void loginsCreateAccountsRefuseWrongPasswordsAndTakeTokens() {
        // Logging in with an unknown name creates the account; the next login with a different
        // password is then refused.
        LoginResult first = login("player1", "pw1");
        assertEquals("player1", first.getName());

        Result<LoginResult> wrong = call(cb -> presenter.loadAccountLogin("player1", "other", cb));
        assertEquals(Urls.REQ_ACCOUNT_LOGIN, wrong.type);
        assertEquals(GameServer.WRONG_PASSWORD, wrong.code);
        // Even a failed request reports on the main thread.
        assertTrue(wrong.onMainThread);

        // A second login issues a new token; the first login's token then fails with
        // TOKEN_INVALID, so only the latest token is accepted.
        String token = login("player1", "pw1").getAccessToken();
        assertEquals(first.getUid(), this.<LoginResult>call(cb -> presenter.loadTokenLogin(token, cb)).data.getUid());
        assertEquals(GameServer.TOKEN_INVALID,
                this.<LoginResult>call(cb -> presenter.loadTokenLogin(first.getAccessToken(), cb)).code);

        // The phone token is the phone number in Base64 with NO_WRAP, so no trailing newline
        // enters the token.
        String phoneToken = Base64.encodeToString("13900000001".getBytes(), Base64.NO_WRAP);
        assertEquals("13900000001",
                this.<LoginResult>call(cb -> presenter.loadPhoneTokenLogin(phoneToken, cb)).data.getMobile());
    }

    @Test
    public void accountChangesFollowSmsCodesAndIdNumbers() {
        View view = new View();
        String token = login("player2", "pw2").getAccessToken();

        // A code that was never sent fails with CODE_INVALID, reported with REQ_BIND_PHONE as the
        // request type.
        presenter.loadBindPhone(token, "13900000002", "000000", view.modify);
        assertEquals(Urls.REQ_BIND_PHONE, view.failed());
        assertEquals(GameServer.CODE_INVALID, view.args[1]);
        // sms() runs while the arguments are evaluated, so the "bind" code exists on the server
        // before loadBindPhone is sent.
        presenter.loadBindPhone(token, "13900000002", sms(view, "13900000002", "bind"), view.modify);
        assertEquals("13900000002", view.<LoginResult>await("onBindPhoneSuccess").getMobile());

        // An ID number giving an age of 10 yields a result with isAdult 0 and canPlay 0.
        presenter.loadRealName(token, idCard(10), "张三", view.modify);
        LoginResult minor = view.await("onRealNamSuccess");
        assertEquals(0, minor.getIsAdult());
        assertEquals(0, minor.getCanPlay());


        // Changing phones takes two steps: an "unbind" code for the old number gives a unique key,
        // which then goes to loadChangePhone with a "bind" code for the new number and the old
        // number.
        presenter.loadChangePhoneKey(token, "13900000002", sms(view, "13900000002", "unbind"), view.modify);
        String key = view.<LoginResult>await("onGetChangePhoneKeySuccess").getUniqueCode();
        presenter.loadChangePhone(token, "13900000003", sms(view, "13900000003", "bind"), key, "13900000002", view.modify);
        assertEquals("13900000003", view.<LoginResult>await("onChangePhoneSuccess").getMobile());
    }

    @Test
    public void accountModuleRequestsAnswerFromTheUser() {
        View view = new View();
        LoginResult user = login("player3", "pw3");
        String token = user.getAccessToken();
        // findContentByGoodReputation takes no token argument; it succeeds with the token cached
        // here, while the failure test clears the cache and the same request fails.
        SharePreferencesCache.setToken(token);

        presenter.loadChannelReg(user.getUid(), "1001", token, view.account);
        assertEquals(user.getUid(), view.<LoginResult>await("onChannelRegSuccess").getUid());
        presenter.loadHeartbeatEvent(token, view.account);
        assertEquals(200, view.<ResponseResult<LoginResult>>await("onHeartSuccess").getCode());
        presenter.loadCheckRealName(idCard(30), "李四", view.account);
        // A holder turning 30 today is reported as adult.
        assertEquals(1, view.<CheckRealNameResult>await("onCheckRealNameSuccess").getIsAdult());
        presenter.loadGenerateQuestionnaire(user.getUid(), token, view.account);
        // The questionnaire address must start with the base URL of the running server.
        assertTrue(view.<GenerateQuestionnaireResult>await("onQuestionnaireGeneratedSuccess").getQuestionnaireUrl()
                .startsWith(server.url() + "/wap/questionnaire.html"));
        presenter.findContentByGoodReputation(view.account);
        assertTrue(view.<FindContentByGoodReputationResult>await("onFindContentByGoodReputationSuccess").getUrl().endsWith("uid=" + user.getUid()));
        presenter.loadThirdPartyLogin("wx-token-123", "android", "wechat", view.account);
        // A third-party login creates a user whose name starts with the platform name and an
        // underscore.
        assertTrue(view.<LoginResult>await("onThirdPartyLoginSuccess").getName().startsWith("wechat_"));

        assertTrue(this.<GetFloatViewUrlResult>call(cb -> presenter.getFloatViewUrl("android", "tap", cb))
                .data.getUrl().endsWith("/wap/float.html?platform=android&channel=tap"));
        // ChannelModel logs in with its own scheme: the name is "tap_" followed by the id passed
        // in.
        assertEquals("tap_kid1", this.<LoginResult>call(cb -> new ChannelModel().loadLogin("mac", "kid1", cb)).data.getName());
    }

    @Test
    public void failuresReachOnRequestFailedWithTheirRequestType() throws Exception {
        View view = new View();
        // An empty cached token makes the token-free findContentByGoodReputation fail below.
        SharePreferencesCache.setToken("");
        presenter.loadChannelReg("1", "1001", "no-such-token", view.account);
        assertEquals(2004, view.failed());
        assertEquals(GameServer.TOKEN_INVALID, view.args[1]);
        // An empty second argument makes the third-party login fail.
        presenter.loadThirdPartyLogin("wx-token-456", "", "wechat", view.account);
        assertEquals(6007, view.failed());
        presenter.loadGenerateQuestionnaire("1", "no-such-token", view.account);
        assertEquals(6008, view.failed());
        presenter.findContentByGoodReputation(view.account);
        assertEquals(6010, view.failed());
        // The message reaches the view as the third argument.
        assertEquals("登录已失效，请重新登录", view.args[2]);

        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused and surface as CODE_NET_ERROR; this runs last because
        // pointAt redirects every later request.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SdkTestSupport.pointAt("http://127.0.0.1:" + closedPort);
        presenter.loadHeartbeatEvent("any", view.account);
        assertEquals(Urls.REQ_HEARTBEAT, view.failed());
        assertEquals(HttpRequest.CODE_NET_ERROR, view.args[1]);
        // ChannelModel failures also report their request type, through Result.type.
        assertEquals(ChannelConstant.REQ_LOGIN,
                this.<LoginResult>call(cb -> new ChannelModel().loadLogin("mac", "kid2", cb)).type);
    }
}
