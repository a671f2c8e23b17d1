/*
 * Keeps the current BLE state in a static field that starts at -1, which matches none of the
 * constants until the first change, and passes each change to registered listeners. It is shared
 * as one lazily built instance. Only classes in this package can change the state, through
 * setBleState; other classes read the state or query and switch on the system adapter.
 */
package com.melrirex.ec7510a.ble;

import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙ble状态管理
 */
public class BleStateManager {
    private static volatile BleStateManager instance;
    /**
     * 蓝牙ble状态
     */
    public static int BLE_STATE = -1;
    /**
     * ble 开启
     */
    public static final int BLE_ON = 0;
    /**
     * ble 关闭
     */
    public static final int BLE_OFF = 1;
    /**
     * ble 设备已连接
     */
    public static final int DEV_CONNECTED = 2;
    /**
     * ble 设备连接断开
     */
    public static final int DEV_DISCONNECTED = 3;
    /**
     * 开始连接
     */
    public static final int START_CONNECT = 4;
    /**
     * 连接失败
     */
    public static final int DEV_CONNECTED_FAIL = 5;
    private BluetoothAdapter mBluetoothAdapter;
    private List<BleStateListener> bleStateListenerList;

    private BleStateManager() {
        bleStateListenerList = new ArrayList<>();
        // getDefaultAdapter returns null on hardware without Bluetooth, so the adapter methods
        // below check for null.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 单例
     *
     * @return 蓝牙ble状态管理对象
     */
    public static BleStateManager getInstance() {
        if (null == instance) {
            synchronized (BleStateManager.class) {
                if (null == instance) {
                    instance = new BleStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册蓝牙ble状态监听
     *
     * @param listener 监听者
     */
    public void registerBleStateListener(BleStateListener listener) {
        // A listener already in the list is not added again, so it receives each change once.
        if (!bleStateListenerList.contains(listener)) {
            bleStateListenerList.add(listener);
        }
    }

    /**
     * 注销蓝牙ble状态监听
     *
     * @param listener 监听者
     */
    public void unRegisterBleStateListener(BleStateListener listener) {
        // Removing a listener that was never registered does nothing.
        bleStateListenerList.remove(listener);
    }

    /**
     * 蓝牙状态
     *
     * @return 蓝牙状态
     */
    public int getBleState() {
        return BLE_STATE;
    }

    /**
     * 是否已连接
     *
     * @return 是否已连接
     */
    public boolean isConnected() {
        // Only DEV_CONNECTED counts; START_CONNECT or a failed attempt reads as not connected.
        return BLE_STATE == DEV_CONNECTED;
    }

    /**
     * 开启ble
     */
    public void openBle() {
        if (null != mBluetoothAdapter && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    void setBleState(int bleState) {
        // The field is written before listeners run, so a listener that calls getBleState sees the
        // new value; listeners are called on the caller's thread in registration order.
        BLE_STATE = bleState;
        for (BleStateListener listener : bleStateListenerList) {
            listener.onStateChange(bleState);
        }
    }

    /**
     * 判断ble开启
     *
     * @return ble是否开启
     */
    public boolean isBleEnable() {
        return null != mBluetoothAdapter && mBluetoothAdapter.isEnabled();
    }
}
