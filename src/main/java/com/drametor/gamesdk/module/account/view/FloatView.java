/*
 * Puts a round 48 dp button on the left edge of the activity's decor view and, on request, opens a
 * full-height panel of account rows read from MemoryCache and SharePreferencesCache. The panel
 * dialog is built once and kept. Its rows and a parallel list of actions are rebuilt on every
 * open, so the phone and real-name rows follow the current user. A row tap maps its position to an
 * action, which closes the panel and then either switches account or opens ModifyInformationDialog
 * of that type; hide also closes the panel.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.widget.TitleBarView;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.adapter.FloatWindowDetailedAdapter;
import com.drametor.gamesdk.module.account.helper.tap.TapHelper;
import com.drametor.web.utils.SharePreferencesCache;

import java.util.ArrayList;

/**
 * 游戏内悬浮窗：盖在 activity 左侧的小圆按钮（点击由调用方设置）。showDetailedLayout 打开用户中心
 * 面板：账号、绑定/换绑手机、实名认证、修改密码、切换账号；点一行打开对应类型的
 * ModifyInformationDialog，或切换账号。
 */
public class FloatView extends TextView {
    /**
     * 面板行的动作：无动作、切换账号，其余为 ModifyInformationDialog 的类型
     */
    private static final int ROW_NONE = -1;
    /**
     * Both markers are compared by value in onRowClick before an action is treated as a
     * ModifyInformationDialog type.
     */
    private static final int ROW_SWITCH_ACCOUNT = 0;

    private final Activity mActivity;
    /**
     * Built lazily on the first showDetailedLayout and reused after that; it is null until then,
     * which hide checks for.
     */
    private Dialog mDetailedDialog;

    public FloatView(Context context, Activity activity) {
        super(context);
        mActivity = activity;
        setText("用户");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(MappingDerUtil.getResource(activity, "drawable", "yw_bg_float"));
    }

    public void show() {
        // Adding a view that already has a parent throws, so repeat calls only make it visible
        // again.
        if (getParent() == null) {
            // Width and height are both 48 dp converted to pixels, giving a square button.
            int size = DensityUtil.dp2px(mActivity, 48);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(this,
                    new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (mDetailedDialog != null) {
            mDetailedDialog.dismiss();
        }
    }

    /**
     * 打开用户中心面板，每次按当前用户重建各行
     */
    public void showDetailedLayout() {
        if (mDetailedDialog == null) {
            mDetailedDialog = new BaseDialog(mActivity, MappingDerUtil.getResource(mActivity, "style", "yw_common_dialog"));
            mDetailedDialog.setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_dialog_float_detailed"));
            // Window gravity START, with full height and wrapped width, makes the panel a strip
            // along the left edge.
            mDetailedDialog.getWindow().setGravity(Gravity.START);
            mDetailedDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TitleBarView titleBarView = mDetailedDialog.findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));
            titleBarView.setText("用户中心");
            titleBarView.setCloseClickListener(new ViewOnClickCallback() {
                @Override
                public void onClick() {
                    mDetailedDialog.dismiss();
                }
            });
        }
        MemoryCache cache = MemoryCache.getInstance();
        // An empty or null mobile counts as unbound, which chooses the bind label, "未绑定" and
        // BIND_PHONE; otherwise the number is shown and CHANGE_PHONE is used.
        boolean hasMobile = !TextUtils.isEmpty(cache.getMobile());
        ArrayList<FloatWindowDataBean> rows = new ArrayList<>();
        // actions holds one entry per row, in the same order, so the adapter position indexes it
        // directly; the trailing navbar row adds none.
        final ArrayList<Integer> actions = new ArrayList<>();
        rows.add(new FloatWindowDataBean("账号", SharePreferencesCache.getName()));
        actions.add(ROW_NONE);
        rows.add(new FloatWindowDataBean(hasMobile ? "换绑手机" : "绑定手机", hasMobile ? cache.getMobile() : "未绑定"));
        actions.add(hasMobile ? ModifyInformationDialog.CHANGE_PHONE : ModifyInformationDialog.BIND_PHONE);
        rows.add(new FloatWindowDataBean("实名认证", cache.isIdCard() ? "已认证" : "未认证"));
        // Once verified, the real-name row shows its state but does nothing when tapped.
        actions.add(cache.isIdCard() ? ROW_NONE : ModifyInformationDialog.VERIFIED);
        rows.add(new FloatWindowDataBean("修改密码", ""));
        actions.add(ModifyInformationDialog.CHANGE_PASSWORD);
        rows.add(new FloatWindowDataBean("切换账号", ""));
        actions.add(ROW_SWITCH_ACCOUNT);
        // 面板铺满高度，末尾留出导航栏的高度
        rows.add(new FloatWindowDataBean("navbar", ""));

        RecyclerView recyclerView = mDetailedDialog.findViewById(MappingDerUtil.getResource(mActivity, "id", "rv_float_detailed"));
        // A new adapter is set on each open so the rebuilt rows and actions replace the previous
        // ones.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new FloatWindowDetailedAdapter(mActivity, rows, new ViewOnClickCallback() {
            @Override
            public void onClick(int position) {
                onRowClick(actions.get(position));
            }
        }));
        mDetailedDialog.show();
    }

    private void onRowClick(int action) {
        // The account row and a verified real-name row leave the panel open.
        if (action == ROW_NONE) {
            return;
        }
        // The panel closes before the next dialog or the account switch starts.
        mDetailedDialog.dismiss();
        if (action == ROW_SWITCH_ACCOUNT) {
            // TapTap 登录的用户同时退出 TapTap
            if (SharePreferencesCache.isTapLogin()) {
                TapHelper.getInstance().switchAccount(mActivity);
            } else {
                AccountModule.getInstance().switchAccount();
            }
        } else {
            new ModifyInformationDialog(mActivity, mActivity,
                    MappingDerUtil.getResource(mActivity, "style", "yw_common_dialog")).show(action);
        }
    }
}
