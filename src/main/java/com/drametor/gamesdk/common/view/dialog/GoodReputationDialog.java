/*
 * Shows the server's good-review text in a dialog that only its buttons can close. The style,
 * layout and views are found by name through MappingDerUtil against the activity. Closing does
 * nothing more, while the go button closes the dialog and asks the system to open the result's
 * link.
 */
package com.drametor.gamesdk.common.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.FindContentByGoodReputationResult;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.web.utils.ToastUtil;

/**
 * 好评弹框：服务器给的好评文案，“去好评”打开它的链接，“关闭”只关闭。
 */
public class GoodReputationDialog extends BaseDialog {
    private final Activity mActivity;
    private final FindContentByGoodReputationResult mResult;

    public GoodReputationDialog(Activity activity, FindContentByGoodReputationResult result) {
        // The style id must be looked up before super, as the constructor takes only an id.
        super(activity, MappingDerUtil.getResource(activity, "style", "yw_common_dialog"));
        mActivity = activity;
        mResult = result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_good_reputation"));
        // With cancel off, back and outside taps do nothing; only the two buttons close the
        // dialog.
        setCancelable(false);
        ((TextView) findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_good_reputation_content")))
                .setText(mResult.getContent());
        findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_close")).setOnClickListener(v -> dismiss());
        // The dialog closes first, so it is gone even when opening the link fails.
        findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_good_reputation_go")).setOnClickListener(v -> {
            dismiss();
            try {
                // Any failure here, such as ActivityNotFoundException when no app handles the
                // link, shows its message as a toast instead of crashing.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mResult.getUrl())));
            } catch (Exception e) {
                ToastUtil.show(mActivity, e.getMessage());
            }
        });
    }
}
