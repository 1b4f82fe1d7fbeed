/*
 * Tracks the SDK's dialogs in one singleton list and owns the single loading dialog shown over an
 * activity. add and remove keep the list free of duplicates, and removing a dialog that is not in
 * the list does nothing. The loading dialog is reused while it stays showing over the same
 * activity; otherwise it is dismissed and built again. Only dismissLoadingDialog closes it,
 * because the user cannot cancel it.
 */
package com.drametor.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open dialogs, and its one loading dialog.
 */
public class DialogManagePool {

    private static volatile DialogManagePool INSTANCE;

    /**
     * add skips null and duplicates, so each dialog appears at most once.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();
    private Dialog mLoadingDialog;

    public static DialogManagePool getInstance() {
        if (INSTANCE == null) {
            synchronized (DialogManagePool.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DialogManagePool();
                }
            }
        }
        return INSTANCE;
    }

    public void add(Dialog dialog) {
        if (dialog != null && !mDialogs.contains(dialog)) {
            mDialogs.add(dialog);
        }
    }

    public void remove(Dialog dialog) {
        mDialogs.remove(dialog);
    }

    public void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, "");
    }

    /**
     * Shows the loading dialog over the activity, with the message when one is given. A loading
     * dialog already shown over the same activity only takes the new message.
     */
    public void showLoadingDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new dialog is built when there is none, the old one is no longer showing, or it
        // belongs to another activity; a repeat call for the same activity only changes the text.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing() || mLoadingDialog.getOwnerActivity() != activity) {
            // The old dialog is dismissed first so that two loading dialogs are never on screen
            // together.
            dismissLoadingDialog();
            mLoadingDialog = new Dialog(activity, MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
            mLoadingDialog.setOwnerActivity(activity);
            mLoadingDialog.setContentView(MappingDerUtil.getResource(activity, "layout", "yw_dialog_loading"));
            // Not cancellable, so back and outside taps leave it open until dismissLoadingDialog.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }
        // The loading layout must contain tv_loading_message; if it does not, findViewById returns
        // null and setText throws.
        TextView tvMessage = mLoadingDialog.findViewById(MappingDerUtil.getResource(activity, "id", "tv_loading_message"));
        tvMessage.setText(message);
        // showLoadingDialog(a) hides the text; then showLoadingDialog(a, "登录中") reuses the same
        // dialog and shows it.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next show always starts fresh.
        mLoadingDialog = null;
    }
}
