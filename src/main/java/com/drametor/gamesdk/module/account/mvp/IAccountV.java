/*
 * Result callbacks for the requests AccountPresenter sends for AccountModule. Each success method
 * gets the unwrapped data, and failures come through IBaseView.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.CheckRealNameResult;
import com.drametor.gamesdk.common.bean.FindContentByGoodReputationResult;
import com.drametor.gamesdk.common.bean.GenerateQuestionnaireResult;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.bean.ResponseResult;

/**
 * AccountModule's requests' results.
 */
public interface IAccountV extends IBaseView {

    /**
     * Gets the whole ResponseResult, because loadHeartbeatEvent passes it on unwrapped.
     */
    void onHeartSuccess(ResponseResult<LoginResult> responseResult);

    void onChannelRegSuccess(LoginResult result);

    /**
     * @param mobile the logged-in user's phone
     */
    void onCheckRealNameSuccess(String mobile, CheckRealNameResult result);

    void onQuestionnaireGeneratedSuccess(GenerateQuestionnaireResult result);

    void onFindContentByGoodReputationSuccess(FindContentByGoodReputationResult result);

    /**
     * Filled by loadThirdPartyLogin.
     */
    void onThirdPartyLoginSuccess(LoginResult result);
}
