/*
 * Shows the BLE connection state and lets the user scan and connect: a scan lists the devices
 * found, tapping one hides the list and starts a connection through the shared GATT callback, and
 * the status text is redrawn from BleStateManager's state. The Wi-Fi and help buttons open their
 * own activities.
 */
package com.melrirex.ec7510a.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.activity.WebViewActivity;
import com.melrirex.ec7510a.activity.WifiConnectActivity;
import com.melrirex.ec7510a.adapter.BleAdapter;
import com.melrirex.ec7510a.ble.BleGattCallbackImp;
import com.melrirex.ec7510a.ble.BleStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明: the device's instructions and its connection; scans for devices and connects the one
 * picked, and leads to the Wi-Fi setup and the help page.
 */
public class InstructionsFragment extends Fragment implements View.OnClickListener {
    private TextView tvState;
    private ListView lvDevices;
    /**
     * Backs the adapter; the list is cleared and refilled in place, so the adapter keeps the same
     * list object.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private BleAdapter bleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        tvState = view.findViewById(R.id.tv_state);
        lvDevices = view.findViewById(R.id.lv_devices);
        bleAdapter = new BleAdapter(devices);
        lvDevices.setAdapter(bleAdapter);
        lvDevices.setOnItemClickListener((parent, itemView, position, id) -> {
            lvDevices.setVisibility(View.GONE);
            // The position indexes the same list the adapter shows, so it matches the tapped row.
            BleManager.getInstance().connect(devices.get(position), BleGattCallbackImp.getInstance());
        });
        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_wifi).setOnClickListener(this);
        view.findViewById(R.id.tv_help).setOnClickListener(this);
        // The text shows the current state as soon as the view exists.
        setResult();
        return view;
    }

    /**
     * 显示连接状态
     */
    public void setResult() {
        // Returns when called before onCreateView has set the text view.
        if (tvState == null) {
            return;
        }
        // Any state other than the three named ones reads as disconnected.
        switch (BleStateManager.getInstance().getBleState()) {
            case BleStateManager.START_CONNECT:
                tvState.setText(R.string.state_connecting);
                break;
            case BleStateManager.DEV_CONNECTED:
                // When connected, the name comes from the device held by the GATT callback.
                tvState.setText(getString(R.string.state_connected, BleGattCallbackImp.getInstance().getDevice().getName()));
                break;
            case BleStateManager.DEV_CONNECTED_FAIL:
                tvState.setText(R.string.state_connect_fail);
                break;
            default:
                tvState.setText(R.string.state_disconnected);
                break;
        }
    }

    private void scan() {
        // The scan is preceded by openBle; the status reads scanning until the results arrive.
        BleStateManager.getInstance().openBle();
        tvState.setText(R.string.state_scanning);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Results replace the earlier ones rather than adding to them, and setResult then
                // replaces the scanning text with the connection state.
                devices.clear();
                devices.addAll(scanResultList);
                bleAdapter.notifyDataSetChanged();
                lvDevices.setVisibility(View.VISIBLE);
                setResult();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                scan();
                break;
            case R.id.tv_wifi:
                startActivity(new Intent(getActivity(), WifiConnectActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(getActivity(), WebViewActivity.class));
                break;
            default:
                break;
        }
    }
}
