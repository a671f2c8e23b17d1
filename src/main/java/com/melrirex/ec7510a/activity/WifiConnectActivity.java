/*
 * Sends a Wi-Fi name and password to the device over Bluetooth as the array of commands built by
 * WifiUtil.getWifiCommand. The first command goes out on confirm, and later ones go out as the
 * device replies F1 to F4. A 60-second timer reports failure unless success came first. Once the
 * reply count reaches one less than the number of commands, an 11-second delay arms connectWifi;
 * after that, a device state reply of 1 closes the screen as success. The timer is removed in
 * onDestroy.
 */
package com.melrirex.ec7510a.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.ble.BleTransferController;
import com.melrirex.ec7510a.util.AppUtil;
import com.melrirex.ec7510a.util.ToastUtil;
import com.melrirex.ec7510a.util.WifiUtil;

public class WifiConnectActivity extends BaseActivity implements View.OnClickListener {

    private EditText etWifiName;
    private EditText etWifiPsw;
    /**
     * Counts the Wi-Fi replies received since the last confirm, which resets it to 0.
     */
    private int count;
    /**
     * Set only by the 11-second delayed post, so state replies that arrive earlier are not taken
     * as success. connectWifiFailure clears it.
     */
    private boolean connectWifi;
    private Handler handler = new Handler();
    private Runnable failRunnable = this::connectWifiFailure;
    private String[] wifiCommand;
    /**
     * Makes a timeout that fires after success do nothing.
     */
    private boolean success;

    @Override
    public void initView() {
        ImageView ivPswSwitch = findViewById(R.id.iv_psw_switch);
        ivPswSwitch.setOnClickListener(this);
        etWifiName = findViewById(R.id.et_wifi_name);
        etWifiPsw = findViewById(R.id.et_wifi_psw);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        AppUtil.switchPasswordState(false, ivPswSwitch, etWifiPsw);
        if (WifiUtil.isNetworkConnected(this)) {
            String ssid = WifiUtil.getWifiName(this);
            etWifiName.setText(ssid);
            // Prefills the name field with the current network name and puts the cursor at its
            // end.
            etWifiName.setSelection(ssid.length());
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_connect_wifi;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                String name = etWifiName.getText().toString();
                String psw = etWifiPsw.getText().toString();
                // Only the name must be non-blank; an empty password is passed on as is.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtil.showToast(getString(R.string.wifi_nam_tip), Toast.LENGTH_SHORT);
                    return;
                }
                showProgress(R.string.wifi_ing);
                wifiCommand = WifiUtil.getWifiCommand(name, psw);
                count = 0;
                BleTransferController.getInstance().writeWifiCommand(wifiCommand[count]);
                // Starts the 60-second failure timeout; onDestroy removes it if the screen closes
                // first.
                handler.postDelayed(failRunnable, 60000);
                break;
            case R.id.iv_psw_switch:
                AppUtil.switchPasswordState(!v.isSelected(), (ImageView) v, etWifiPsw);
                break;
            default:
                break;
        }
    }

    private void connectWifiSuccess() {
        success = true;
        cancelProgress();
        finish();
    }

    private void connectWifiFailure() {
        if (success) {
            return;
        }
        ToastUtil.showToast(getString(R.string.net_connect_fail), Toast.LENGTH_SHORT);
        connectWifi = false;
        cancelProgress();
    }

    @Override
    public void onDevStateReply(int state) {
        super.onDevStateReply(state);
        if (connectWifi && state == 1) {
            connectWifiSuccess();
        }
    }

    @Override
    public void onWifiNetReply(String reply) {
        super.onWifiNetReply(reply);
        if (wifiCommand == null) {
            return;
        }
        // Replies are matched case-insensitively. Each Fn sends command n only if the array is
        // long enough, and any reply, matched or not, still increments count.
        reply = reply.toUpperCase();
        if ("F1".equals(reply) && wifiCommand.length > 1) {
            BleTransferController.getInstance().writeWifiCommand(wifiCommand[1]);
        } else if ("F2".equals(reply) && wifiCommand.length > 2) {
            BleTransferController.getInstance().writeWifiCommand(wifiCommand[2]);
        } else if ("F3".equals(reply) && wifiCommand.length > 3) {
            BleTransferController.getInstance().writeWifiCommand(wifiCommand[3]);
        } else if ("F4".equals(reply) && wifiCommand.length > 4) {
            BleTransferController.getInstance().writeWifiCommand(wifiCommand[4]);
        }
        count++;
        // For example, with 3 commands the second reply makes count 2 and arms connectWifi 11
        // seconds later.
        if (count == wifiCommand.length - 1) {
            handler.postDelayed(() -> connectWifi = true, 11000);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(failRunnable);
        super.onDestroy();
    }
}
