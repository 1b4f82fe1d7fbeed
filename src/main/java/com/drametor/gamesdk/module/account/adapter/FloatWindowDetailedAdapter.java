/*
 * Binds a list of FloatWindowDataBean entries into RecyclerView rows that show each entry's name
 * and value and pass taps, by position, to a ViewOnClickCallback. An entry named "navbar" becomes
 * a blank spacer whose height matches the navigation bar instead of a labelled row. The view
 * holder carries both the row layout and the spacer, and each bind shows one of them and hides the
 * other. The row layout is looked up by name at runtime through MappingDerUtil.
 */
package com.drametor.gamesdk.module.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DensityUtil;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.viewholder.MyViewHolder;

import java.util.ArrayList;

public class FloatWindowDetailedAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    private ViewOnClickCallback viewOnClickCallback;
    private final ArrayList<FloatWindowDataBean> iconDataBeanList;
    private boolean mSwitchAccountEnable = true;

    public FloatWindowDetailedAdapter(Activity activity, ArrayList<FloatWindowDataBean> iconDataBeanList,
                                      ViewOnClickCallback viewOnClickCallback) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.iconDataBeanList = iconDataBeanList;
        this.viewOnClickCallback = viewOnClickCallback;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called against it.
        return null == iconDataBeanList ? 0 : iconDataBeanList.size();
    }

    /**
     * Stores the flag and asks the RecyclerView to rebind every row.
     */
    public void setSwitchAccountEnable(boolean enable) {
        mSwitchAccountEnable = enable;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Holders are recycled between entries, so each branch sets both visibilities; otherwise a
        // holder last used as a spacer could show up hidden, or a row could keep a stale spacer.
        if ("navbar".equals(iconDataBeanList.get(position).getName())){
            // The "navbar" entry is a spacer sized to the navigation bar
            holder.rlFloatingWindowDetailedItem.setVisibility(View.GONE);
             holder.mNavBarViewItem.setVisibility(View.VISIBLE);
            holder.mNavBarViewItem.getLayoutParams().height = DensityUtil.getNavigationBarHeight(activity.getApplicationContext());
        }else {
            holder.rlFloatingWindowDetailedItem.setVisibility(View.VISIBLE);
            holder.mNavBarViewItem.setVisibility(View.GONE);


            // The listener captures the position at bind time and is replaced on every bind, so a
            // rebind keeps it current.
            holder.rlFloatingWindowDetailedItem.setOnClickListener(view -> {
                viewOnClickCallback.onClick(position);
            });

            holder.tvFloatingWindowDetailedItemUserName1.setText(iconDataBeanList.get(position).getName());
            holder.tvFloatingWindowDetailedItemUserName2.setText(iconDataBeanList.get(position).getValue());

        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is resolved from its resource name at runtime instead of a generated R
        // constant.
        View inflate = inflater.inflate(MappingDerUtil.getResource(activity, "layout",
                "yw_item_floating_window_detailed_layout"), parent, false);
        return new MyViewHolder(activity, inflate, MyViewHolder.TYPE_FLOATING_WINDOW_DETAILED);
    }
}
