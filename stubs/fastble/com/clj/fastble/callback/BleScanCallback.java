/* Stand-in for FastBle's BleScanCallback, which no registry serves: only what the app uses. */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
