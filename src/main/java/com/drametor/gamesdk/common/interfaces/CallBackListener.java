/*
 * Listener for an SDK call that has one required success method and two failure methods chained by
 * default. HttpRequest calls the three-argument onFailure, which drops the request code and calls
 * the two-argument one, which does nothing unless overridden.
 */
package com.drametor.gamesdk.common.interfaces;

/**
 * The result of an SDK call. A failure arrives through the three-argument form, which by
 * default hands code and message on to the two-argument form, so a caller overrides either.
 */
public interface CallBackListener<T> {

    void onSuccess(T data);

    default void onFailure(int errorCode, String errorMessage) {
    }

    /**
     * @param requestCode the request type that failed
     * @param errorCode   the server's code, or a negative one when no answer came
     */
    default void onFailure(int requestCode, int errorCode, String errorMessage) {
        // For example, onFailure(2001, 401, "msg") reaches onFailure(401, "msg") unless the
        // three-argument form is overridden.
        onFailure(errorCode, errorMessage);
    }
}
