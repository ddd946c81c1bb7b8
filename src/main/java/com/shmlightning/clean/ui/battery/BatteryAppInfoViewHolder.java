/*
 * One row of the battery list: newInstance inflates the row layout without attaching it, and bind
 * shows an app's label and state, writes check changes back to that app object, then tells the
 * listener.
 */
package com.shmlightning.clean.ui.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldano.floatview.BatteryAppAdapter;
import com.jaldano.floatview.BatteryAppInfo;
import com.shmlightning.clean.R;

/**
 * One row of the battery app list: the app's label and its check box.
 */
public class BatteryAppInfoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both views are found once in the constructor, not on each bind.
     */
    public TextView labelView;
    public CheckBox checkBox;

    public BatteryAppInfoViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.tv_app_label);
        checkBox = itemView.findViewById(R.id.cb_app_checked);
    }

    public static BatteryAppInfoViewHolder newInstance(Context context, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        return new BatteryAppInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_battery_app, parent, false));
    }

    /**
     * A recycled row is bound again for another app, so the check listener is replaced each time
     * rather than added to.
     */
    public void bind(Context context, final BatteryAppInfo appInfo, final BatteryAppAdapter.SelectionListener listener) {
        labelView.setText(appInfo.label);
        // The old listener goes first, so showing the state reports no change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(appInfo.checked);
        // The new listener captures this row's appInfo, so a user's click sets checked on the
        // right model and then notifies the listener, if one was given.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                appInfo.setChecked(isChecked);
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }
}
