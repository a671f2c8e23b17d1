/*
 * Stand-in for FastBle's BleManager (the library is served by no registry): only the members the
 * app calls. There is no radio here: a scan finds the StandInDevice objects in range, and writes and
 * indications pass frames to and from them. Every callback comes on the main thread, as FastBle's do.
 */
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    /** How long a scan and a connect take. */
    static final long SCAN_TIME = 2000;
    static final long CONNECT_TIME = 300;
    private static BleManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<StandInDevice, BleDevice> connected = new LinkedHashMap<>();
    private final Map<StandInDevice, BleGattCallback> gattCallbacks = new LinkedHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void scan(BleScanCallback callback) {
        handler.postDelayed(() -> {
            List<BleDevice> found = new ArrayList<>();
            for (StandInDevice device : StandInDevice.all()) {
                if (device.isInRange()) {
                    found.add(new BleDevice(device.getName(), device.getMac()));
                }
            }
            callback.onScanFinished(found);
        }, SCAN_TIME);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        handler.postDelayed(() -> {
            StandInDevice device = StandInDevice.find(bleDevice.getMac());
            if (device == null || !device.isInRange()) {
                callback.onConnectFail(bleDevice, new BleException("device not found"));
                return;
            }
            connected.put(device, bleDevice);
            gattCallbacks.put(device, callback);
            callback.onConnectSuccess(bleDevice, null, 0);
        }, CONNECT_TIME);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connected.containsValue(bleDevice);
    }

    public List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>(connected.values());
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        StandInDevice device = peer(bleDevice);
        handler.post(() -> {
            if (device == null || !connected.containsKey(device)) {
                callback.onWriteFailure(new BleException("not connected"));
                return;
            }
            device.receive(data);
            callback.onWriteSuccess(1, 1, data);
        });
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String indicateUuid, BleIndicateCallback callback) {
        StandInDevice device = peer(bleDevice);
        handler.post(() -> {
            if (device == null || !connected.containsKey(device)) {
                callback.onIndicateFailure(new BleException("not connected"));
                return;
            }
            device.startIndicating(frame -> handler.post(() -> {
                if (connected.containsKey(device)) {
                    callback.onCharacteristicChanged(frame);
                }
            }));
            callback.onIndicateSuccess();
        });
    }

    /** Closes every link without telling the callbacks, as the app asks when it gives up. */
    public void destroy() {
        for (StandInDevice device : connected.keySet()) {
            device.stopIndicating();
        }
        connected.clear();
        gattCallbacks.clear();
    }

    /** The stand-in device lost the link: the app hears an unasked disconnect. */
    void linkLost(StandInDevice device) {
        BleDevice bleDevice = connected.remove(device);
        BleGattCallback callback = gattCallbacks.remove(device);
        device.stopIndicating();
        if (bleDevice != null && callback != null) {
            handler.post(() -> callback.onDisConnected(false, bleDevice, null, 0));
        }
    }

    private StandInDevice peer(BleDevice bleDevice) {
        return bleDevice == null ? null : StandInDevice.find(bleDevice.getMac());
    }
}
