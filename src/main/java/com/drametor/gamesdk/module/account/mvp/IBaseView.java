package com.drametor.gamesdk.module.account.mvp;

/**
 * A view of AccountPresenter: where its failed requests go.
 */
public interface IBaseView {

    /**
     * @param requestType the failed request's type (Urls.REQ_*)
     * @param errorCode   the server's code, or HttpRequest.CODE_NET_ERROR when no answer came
     */
    void onRequestFailed(int requestType, int errorCode, String errorMsg);
}
