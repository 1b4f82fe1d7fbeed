/*
 * A non-cancelable confirm dialog whose two buttons report to a MethodPasserCallBack: confirm
 * calls onPass and cancel calls onFail. The callback and message must be set before the dialog
 * opens. show stores the callback, and only after the views exist does it write the message into
 * the layout.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.callback.MethodPasserCallBack;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 退出确认弹框：确认 -> onPass，取消 -> onFail。弹框不自己关闭，由回调方决定。
 */
public class ExitDialog extends BaseDialog {
    private final Activity mActivity;
    private String mExitMessage = "";
    private MethodPasserCallBack mCallBack;

    public ExitDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        mActivity = activity;
    }

    public void setExitMessage(String exitMessage) {
        mExitMessage = exitMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_exit"));
        // The back key and outside taps cannot close it, so only the two buttons end the choice.
        setCancelable(false);
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_exit_confirm"))
                .setOnClickListener(v -> mCallBack.onPass());
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_exit_cancel"))
                .setOnClickListener(v -> mCallBack.onFail());
    }

    /**
     * @param type the dialog's kind; 0, the exit confirm, is the only one the SDK has
     */
    public void show(int type, MethodPasserCallBack callBack) {
        mCallBack = callBack;
        // Dialog builds its views in onCreate during the first show, so the message view can only
        // be looked up after this call.
        super.show();
        ((TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_exit_message"))).setText(mExitMessage);
    }
}
