/*
 * Wraps each account request in HttpRequest.post with a request-type code, a URL from Urls and the
 * class of the answer's data. The three logins and getFloatViewUrl hand their CallBackListener to
 * HttpRequest.data. All other requests go through load(), which sends success to a per-request
 * lambda and failure to the view's onRequestFailed. Parameters are always written as alternating
 * name and value strings.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.FindContentByGoodReputationResult;
import com.drametor.gamesdk.common.bean.GenerateQuestionnaireResult;
import com.drametor.gamesdk.common.bean.GetFloatViewUrlResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.web.utils.SharePreferencesCache;

/**
 * The account requests to the game server. Results come on the main thread: to the view's
 * callbacks, and a failure to its onRequestFailed with the request's type (Urls.REQ_*); the
 * logins answer their CallBackListener.
 */
public class AccountPresenter {

    ///////////////////////////////////////////////////////////////////////////
    // 登录
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 账号密码登录，首次登录即注册
     */
    public void loadAccountLogin(String account, String password, CallBackListener<LoginResult> callBackListener) {
        // Failures reach callBackListener rather than a view, because the logins take no
        // IBaseView.
        HttpRequest.post(Urls.REQ_ACCOUNT_LOGIN, Urls.getUrl(Urls.URL_ACCOUNT_LOGIN), LoginResult.class,
                HttpRequest.data(callBackListener), "account", account, "password", password);
    }

    /**
     * 保存的token登录
     */
    public void loadTokenLogin(String token, CallBackListener<LoginResult> callBackListener) {
        // The token comes from the caller. Compare findContentByGoodReputation, which reads the
        // saved token itself.
        HttpRequest.post(Urls.REQ_TOKEN_LOGIN, Urls.getUrl(Urls.URL_TOKEN_LOGIN), LoginResult.class,
                HttpRequest.data(callBackListener), "token", token);
    }

    /**
     * 号码认证登录，phoneToken 来自号码认证SDK
     */
    public void loadPhoneTokenLogin(String phoneToken, CallBackListener<LoginResult> callBackListener) {
        // PhoneNumberOneKeyLoginHelper passes in the token it got from the auth SDK's
        // getLoginToken.
        HttpRequest.post(Urls.REQ_PHONE_TOKEN_LOGIN, Urls.getUrl(Urls.URL_PHONE_TOKEN_LOGIN), LoginResult.class,
                HttpRequest.data(callBackListener), "phoneToken", phoneToken);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AccountModule
    ///////////////////////////////////////////////////////////////////////////

    public void loadChannelReg(String uid, String gameId, String token, IAccountV view) {
        // Only the answer's data reaches the view, through r.getData().
        load(Urls.REQ_CHANNEL_REG, Urls.URL_CHANNEL_REG, LoginResult.class, view,
                r -> view.onChannelRegSuccess(r.getData()), "uid", uid, "gameId", gameId, "token", token);
    }

    public void loadCheckRealName(String idCardNo, String name, IAccountV view) {
        // The phone number is read from MemoryCache when the answer arrives, not when the request
        // is sent.
        load(Urls.REQ_CHECK_REAL_NAME, Urls.URL_CHECK_REAL_NAME, CheckRealNameResult.class, view,
                r -> view.onCheckRealNameSuccess(MemoryCache.getInstance().getMobile(), r.getData()),
                "idCardNo", idCardNo, "name", name);
    }

    public void loadHeartbeatEvent(String token, IAccountV view) {
        // This is the only view call that gets the whole ResponseResult, passed by method
        // reference.
        load(Urls.REQ_HEARTBEAT, Urls.URL_HEARTBEAT, LoginResult.class, view, view::onHeartSuccess, "token", token);
    }

    public void loadThirdPartyLogin(String accessToken, String platform, String type, IAccountV view) {
        // Unlike the three logins above, this login reports to an IAccountV rather than a
        // CallBackListener.
        load(Urls.REQ_THIRD_PARTY_LOGIN, Urls.URL_THIRD_PARTY_LOGIN, LoginResult.class, view,
                r -> view.onThirdPartyLoginSuccess(r.getData()),
                "accessToken", accessToken, "platform", platform, "type", type);
    }

    public void loadGenerateQuestionnaire(String uid, String token, IAccountV view) {
        // uid and token are sent as given, with no cache read here.
        load(Urls.REQ_QUESTIONNAIRE, Urls.URL_QUESTIONNAIRE, GenerateQuestionnaireResult.class, view,
                r -> view.onQuestionnaireGeneratedSuccess(r.getData()), "uid", uid, "token", token);
    }

    /**
     * The good-review content for the user of the saved token.
     */
    public void findContentByGoodReputation(IAccountV view) {
        // SharePreferencesCache.getToken() is read at call time, so the request uses whatever
        // token is saved at that moment.
        load(Urls.REQ_GOOD_REPUTATION, Urls.URL_GOOD_REPUTATION, FindContentByGoodReputationResult.class, view,
                r -> view.onFindContentByGoodReputationSuccess(r.getData()), "token", SharePreferencesCache.getToken());
    }

    public void getFloatViewUrl(String platform, String channel, CallBackListener<GetFloatViewUrlResult> callBackListener) {
        // Like the logins, this request bypasses load and reports to its listener.
        HttpRequest.post(Urls.REQ_FLOAT_VIEW_URL, Urls.getUrl(Urls.URL_FLOAT_VIEW_URL), GetFloatViewUrlResult.class,
                HttpRequest.data(callBackListener), "platform", platform, "channel", channel);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ModifyInformationDialog
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param type "bind" for a phone to bind, "unbind" for the bound phone
     */
    public void loadSMSCode(String mobile, String type, IModifyInfoDialogV view) {
        // Object.class is used because the answer's data is never read, only the fact of success.
        load(Urls.REQ_SMS_CODE, Urls.URL_SMS_CODE, Object.class, view, r -> {
            // No data exists for this call, so onGetSmsCodeSuccess takes no argument.
            view.onSuccess();
            view.onGetSmsCodeSuccess();
        }, "mobile", mobile, "type", type);
    }

    public void loadBindPhone(String token, String mobile, String code, IModifyInfoDialogV view) {
        load(Urls.REQ_BIND_PHONE, Urls.URL_BIND_PHONE, LoginResult.class, view, r -> {
            view.onSuccess();
            view.onBindPhoneSuccess(r.getData());
        }, "token", token, "mobile", mobile, "code", code);
    }

    public void loadRealName(String token, String idCardNo, String name, IModifyInfoDialogV view) {
        load(Urls.REQ_REAL_NAME, Urls.URL_REAL_NAME, LoginResult.class, view, r -> {
            view.onSuccess();
            view.onRealNamSuccess(r.getData());
        }, "token", token, "idCardNo", idCardNo, "name", name);
    }

    public void loadChangePassword(String token, String password, IModifyInfoDialogV view) {
        load(Urls.REQ_CHANGE_PASSWORD, Urls.URL_CHANGE_PASSWORD, LoginResult.class, view, r -> {
            view.onSuccess();
            view.onChangePasswordSuccess(r.getData());
        }, "token", token, "password", password);
    }

    /**
     * The bound phone's SMS code gives the key for binding a new phone.
     */
    public void loadChangePhoneKey(String token, String mobile, String code, IModifyInfoDialogV view) {
        // Step one of a phone change: its result holds the changeKey that loadChangePhone needs.
        load(Urls.REQ_CHANGE_PHONE_KEY, Urls.URL_CHANGE_PHONE_KEY, LoginResult.class, view, r -> {
            view.onSuccess();
            view.onGetChangePhoneKeySuccess(r.getData());
        }, "token", token, "mobile", mobile, "code", code);
    }

    public void loadChangePhone(String token, String mobile, String code, String changeKey, String oldMobile,
                                IModifyInfoDialogV view) {
        // Needs the changeKey returned by loadChangePhoneKey, so that call must succeed first.
        load(Urls.REQ_CHANGE_PHONE, Urls.URL_CHANGE_PHONE, LoginResult.class, view, r -> {
            view.onSuccess();
            view.onChangePhoneSuccess(r.getData());
        }, "token", token, "mobile", mobile, "code", code, "changeKey", changeKey, "oldMobile", oldMobile);
    }

    /**
     * Posts the request; the answer goes to onSuccess, a failure to the view's onRequestFailed.
     */
    private <T> void load(int requestType, String path, Class<T> dataClass, final IBaseView view,
                          final CallBackListener<ResponseResult<T>> onSuccess, String... params) {
        // The path is resolved through Urls.getUrl here, so callers pass the URL_* constant
        // itself.
        HttpRequest.post(requestType, Urls.getUrl(path), dataClass, new CallBackListener<ResponseResult<T>>() {
            @Override
            public void onSuccess(ResponseResult<T> data) {
                // The whole ResponseResult goes to the lambda, which either picks r.getData() or
                // passes the result on.
                onSuccess.onSuccess(data);
            }

            @Override
            public void onFailure(int requestCode, int errorCode, String errorMessage) {
                // requestCode is the requestType given above, which lets one view tell its failed
                // requests apart.
                view.onRequestFailed(requestCode, errorCode, errorMessage);
            }
        }, params);
    }
}
