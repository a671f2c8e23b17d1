package com.melrirex.ec7510a.ble;

/**
 * 蓝牙ble状态监听者
 */
public interface BleStateListener {

    /**
     * 状态变化
     *
     * @param bleState 状态
     */
    void onStateChange(int bleState);
}
