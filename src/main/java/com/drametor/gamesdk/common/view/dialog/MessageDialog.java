/*
 * Shows a message with one confirm button in a non-cancelable dialog, with every resource looked
 * up by name through MappingDerUtil against the activity. The caller sets the callback and then
 * calls show(message, buttonText). A click on the button closes the dialog first and then fires
 * the callback, if one is set.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 提示弹框：一段消息和一个按钮，点按钮关闭弹框并回调 onClick()。
 */
public class MessageDialog extends BaseDialog {
    private final Activity mActivity;
    private ViewOnClickCallback mViewOnClickCallback;

    public MessageDialog(Context context, Activity activity) {
        super(context, MappingDerUtil.getResource(context, "style", "yw_common_dialog"));
        mActivity = activity;
    }

    public void setViewOnClickCallback(ViewOnClickCallback viewOnClickCallback) {
        mViewOnClickCallback = viewOnClickCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_message"));
        // Back presses and outside touches cannot close the dialog, so the button is the user's
        // only way out.
        setCancelable(false);
        view("tv_confirm").setOnClickListener(v -> {
            dismiss();
            if (mViewOnClickCallback != null) {
                mViewOnClickCallback.onClick();
            }
        });
    }

    public void show(String message, String buttonText) {
        // super.show() comes first because Dialog runs onCreate on its first show, and the views
        // filled below exist only after that.
        super.show();
        view("tv_message").setText(message);
        view("tv_confirm").setText(buttonText);
    }

    private TextView view(String id) {
        return findViewById(MappingDerUtil.getResource(mActivity, "id", id));
    }
}
