/*
 * RecyclerView adapter that shows a list of BatteryAppInfo rows, each with a checked flag.
 * setItems replaces the contents and redraws. Each bound row's holder gets the context, its item
 * and the selection listener. allChecked and anyChecked read every item's flag, and selectAll sets
 * every flag and redraws.
 */
package com.jaldano.floatview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.shmlightning.clean.ui.battery.BatteryAppInfoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BatteryAppAdapter extends RecyclerView.Adapter {

    public List<BatteryAppInfo> items;
    public Context context;

    /**
     * Handed to each holder on bind. It stays null until setListener is called, and holders bound
     * earlier keep the value they were given.
     */
    public SelectionListener listener;

    public enum ItemType {
        // 空类型
        EMPTY,
        // App信息条目
        APP_INFO
    }

    public BatteryAppAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据
     */
    public void setItems(List<BatteryAppInfo> list) {
        // The list is cleared before the check, so a null or empty argument leaves the adapter
        // empty, and the list on screen is told so too.
        this.items.clear();
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // addAll copies references into the adapter's own list, so the item objects are shared
        // with the caller and selectAll changes them there too.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View types are enum ordinals (EMPTY 0, APP_INFO 1), and onCreateViewHolder compares
        // against the same ordinal, so the two stay in step if the enum is reordered.
        if (items.isEmpty()) {
            return ItemType.EMPTY.ordinal();
        }
        Object item = items.get(position);
        if (item instanceof BatteryAppInfo) {
            return ItemType.APP_INFO.ordinal();
        } else {
            return ItemType.EMPTY.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BatteryAppInfoViewHolder) {
            BatteryAppInfo appInfo = items.get(position);
            ((BatteryAppInfoViewHolder) holder).bind(context, appInfo, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ItemType.APP_INFO.ordinal() == viewType) {
            return BatteryAppInfoViewHolder.newInstance(context, parent);
        }
        return null;
    }

    /**
     * An empty list has nothing unchecked, so this returns true.
     */
    public boolean allChecked() {
        for (BatteryAppInfo appInfo : items) {
            if (!appInfo.checked) {
                return false;
            }
        }
        return true;
    }

    public void selectAll(boolean all) {
        for (BatteryAppInfo appInfo : items) {
            appInfo.setChecked(all);
        }
        notifyDataSetChanged();
    }


    /**
     * An empty list has nothing checked, so this returns false.
     */
    public boolean anyChecked() {
        for (BatteryAppInfo appInfo : items) {
            if (appInfo.checked) {
                return true;
            }
        }
        return false;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
