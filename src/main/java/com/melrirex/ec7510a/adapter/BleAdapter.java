/*
 * Supplies a list view with one row per BLE device from the list given to the constructor, showing
 * each device's name as white 18 sp text.
 */
package com.melrirex.ec7510a.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.util.ViewUtil;

import java.util.List;

public class BleAdapter extends BaseAdapter {
    private List<BleDevice> devices;

    public BleAdapter(List<BleDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return null == devices ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new TextView; the padding values are dp converted through
        // ViewUtil.dip2px, and setTextSize takes sp.
        TextView text = new TextView(parent.getContext());
        text.setPadding(ViewUtil.dip2px(18.0F), ViewUtil.dip2px(14.0F), ViewUtil.dip2px(18.0F), ViewUtil.dip2px(13.0F));
        text.setTextSize(18.0F);
        text.setTextColor(parent.getContext().getResources().getColor(R.color.colorWhite));
        text.setText(devices.get(position).getName());
        return text;
    }
}
