/*
 * Binds the named child views of one list row, choosing the set of views by the type passed in.
 * The constructor resolves each id by name through MappingDerUtil and searches only itemView, so
 * the row must be inflated from the matching layout. The fields belonging to the other type stay
 * null.
 */
package com.drametor.gamesdk.common.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * The row holder of the SDK's lists; the type names the row layout whose views it binds.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {

    /**
     * yw_item_optional_account_layout: a saved account.
     */
    public static final int TYPE_OPTIONAL_ACCOUNT = 2;
    /**
     * yw_item_floating_window_detailed_layout: a row of the float window's panel.
     */
    public static final int TYPE_FLOATING_WINDOW_DETAILED = 3;

    /**
     * These are set only for TYPE_OPTIONAL_ACCOUNT and are null otherwise.
     */
    public View rlItemOptionalAccountLayout;
    public TextView tvItemOptionalAccountUserName;
    public View ivItemOptionalAccountDeleteView;

    /**
     * These are set only for TYPE_FLOATING_WINDOW_DETAILED and are null otherwise.
     */
    public View rlFloatingWindowDetailedItem;
    public TextView tvFloatingWindowDetailedItemUserName1;
    public TextView tvFloatingWindowDetailedItemUserName2;
    public View mNavBarViewItem;

    public MyViewHolder(Activity activity, @NonNull View itemView, int type) {
        super(itemView);
        // Any type other than 2 or 3 binds nothing and leaves every field null.
        if (type == TYPE_OPTIONAL_ACCOUNT) {
            rlItemOptionalAccountLayout = find(activity, "rl_item_optional_account_layout");
            tvItemOptionalAccountUserName = find(activity, "tv_item_optional_account_user_name");
            ivItemOptionalAccountDeleteView = find(activity, "iv_item_optional_account_delete");
        } else if (type == TYPE_FLOATING_WINDOW_DETAILED) {
            rlFloatingWindowDetailedItem = find(activity, "rl_floating_window_detailed_item");
            tvFloatingWindowDetailedItemUserName1 = find(activity, "tv_floating_window_detailed_item_user_name1");
            tvFloatingWindowDetailedItemUserName2 = find(activity, "tv_floating_window_detailed_item_user_name2");
            mNavBarViewItem = find(activity, "view_nav_bar_item");
        }
    }

    /**
     * V is inferred from the field being assigned, so a view whose class differs from that field's
     * type fails with a ClassCastException at the assignment.
     */
    private <V extends View> V find(Activity activity, String id) {
        return itemView.findViewById(MappingDerUtil.getResource(activity, "id", id));
    }
}
