package com.melrirex.ec7510a.ble;

/**
 * 设备监听
 */
public interface DevDataListener {

    /**
     * wifi网络被回应
     *
     * @param replyCode 被回应的命令码
     */
    void onWifiNetReply(String replyCode);

    /**
     * 设备状态被回应
     *
     * @param workState 设备工作状态
     *                  1=开启工作中
     *                  0=未开启
     */
    void onDevStateReply(int workState);

    /**
     * id被回应
     *
     * @param devId 设备id
     */
    void onDevIdReply(String devId);
}
