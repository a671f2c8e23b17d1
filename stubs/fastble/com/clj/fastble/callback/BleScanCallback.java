/*
 * Stand-in for FastBle's scan callback (the library is served by no registry): the devices that a
 * scan found, on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
