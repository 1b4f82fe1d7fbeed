/*
 * Lists the saved optional accounts from SharePreferencesCache, one row per user name, newest
 * first, with a delete button and a tap that hands the account's AccountDataBean to the callback.
 * refreshDataNumber reloads the map and rebuilds the key list together, so row positions always
 * index the same entries in both. Deleting an entry writes to the cache and then reloads. Each
 * reload calls refresh on the callback and, when the map is empty, also calls noItem.
 */
package com.drametor.gamesdk.module.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.viewholder.MyViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class OptionalAccountAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    private ViewOnClickCallback viewOnClickCallback;
    private LinkedHashMap<String, AccountDataBean> linkedHashMap;
    private ArrayList<String> list;
    /**
     * Stays false while the constructor runs its first load, so notifyDataSetChanged is only
     * called once the adapter has been built.
     */
    private boolean isInit = false;

    public OptionalAccountAdapter(Activity activity, ViewOnClickCallback viewOnClickCallback) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.viewOnClickCallback = viewOnClickCallback;
        refreshDataNumber();
        isInit = true;
    }

    private void refreshDataNumber() {
        linkedHashMap = SharePreferencesCache.getOptionalAccount();
        list = new ArrayList<>();
        // Keys come out in the map's insertion order and are then reversed; for example, keys a,
        // b, c are shown as c, b, a.
        list.addAll(linkedHashMap.keySet());
        // Most recently saved accounts first
        Collections.reverse(list);
        if (isInit){
            notifyDataSetChanged();
        }
        // noItem fires on every reload that finds no accounts, including the first one in the
        // constructor, and refresh fires after it.
        if (linkedHashMap.size() == 0 && viewOnClickCallback != null) {
            viewOnClickCallback.noItem();
        }
        if (viewOnClickCallback != null) {
            viewOnClickCallback.refresh();
        }
    }

    @Override
    public int getItemCount() {
        // The list is built from the same key set, so this count always equals the list's size.
        return null == linkedHashMap ? 0 : linkedHashMap.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.ivItemOptionalAccountDeleteView.setOnClickListener(view -> {
            // Deletes by the user name at the bind-time position; the reload then rebinds every
            // row, so the other rows' positions are refreshed too.
            SharePreferencesCache.deleteOptionalAccount(list.get(position));
            refreshDataNumber();
        });
        // Passes the full AccountDataBean for the row's user name, not the position.
        holder.rlItemOptionalAccountLayout.setOnClickListener(view -> viewOnClickCallback.onClick(linkedHashMap.get(list.get(position))));
        holder.tvItemOptionalAccountUserName.setText(list.get(position));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(MappingDerUtil.getResource(activity, "layout",
                "yw_item_optional_account_layout"), parent, false);
        return new MyViewHolder(activity, inflate, MyViewHolder.TYPE_OPTIONAL_ACCOUNT);
    }
}
