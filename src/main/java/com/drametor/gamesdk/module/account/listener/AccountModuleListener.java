/*
 * Receives AccountModule's account events, from the login outcome through server-call results to
 * the questionnaire's life cycle.
 */
package com.drametor.gamesdk.module.account.listener;

import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;

/**
 * What AccountModule reports to the SDK: login, switch account, exit, and its server calls'
 * results.
 */
public interface AccountModuleListener {

    /**
     * The user is logged in; AccountModule has already cached him.
     */
    void onLoginSuccess(LoginResult result);

    /**
     * Carries only the message, with no error code.
     */
    void onLoginFailed(String errorMessage);

    /**
     * The user's caches and saved token were cleared; the game shows login again.
     */
    void onSwitchAccount();

    /**
     * The user confirmed the exit; the activity finishes and the process ends right after.
     */
    void onExit();

    /**
     * Gets the heartbeat's whole response rather than only its data, the same way
     * IAccountV.onHeartSuccess does.
     */
    void onHeart(ResponseResult<LoginResult> responseResult);

    /**
     * @param mobile the logged-in user's phone
     */
    void onCheckRealName(String mobile, CheckRealNameResult result);

    /**
     * The four questionnaire events match UrlDialog's onShow, onClose and onComplete, plus a
     * failure to show.
     */
    void onQuestionnaireShow();

    void onQuestionnaireClose();

    void onQuestionnaireComplete();

    void onQuestionnaireShowFail();
}
