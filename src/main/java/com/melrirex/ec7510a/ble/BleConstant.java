/*
 * Collects the hex-string frame prefixes; BleTransferController matches incoming frames against
 * them with startsWith and builds outgoing frames from them before appending check digits.
 */
package com.melrirex.ec7510a.ble;

public interface BleConstant {

    String RECEIVER_HEAD_WIFI = "7BB001";
    /**
     * 主发命令头
     */
    String HEAD_WIFI = "7BA1";
    /**
     * 应答数据头
     */
    String ID_REPLY = "7BB6";

    String PONG = "7BA300";
    /**
     * 3.0芯片反馈状态命令号
     */
    String DEV_STATE_THREE = "7BB307";
    /**
     * 628芯片反馈状态命令号
     */
    String DEV_STATE_628_TWO = "7BB210";
    /**
     * 628三代芯片反馈状态命令号
     */
    String DEV_STATE_628_THREE = "7BB305";
    /**
     * id查询命令码
     */
    String ID_QUERY = "7BA600";
}
