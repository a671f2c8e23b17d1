/*
 * Stand-in for FastBle's BleDevice (the library is served by no registry): a found device's name
 * and address, as the app reads them.
 */
package com.clj.fastble.data;

public class BleDevice {
    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
