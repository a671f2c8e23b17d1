/*
 * Stand-in for FastBle's BleManager (the library is served by no registry), with only the members
 * the app calls. There is no radio here: a scan finds the StandInDevice objects in range, and
 * writes and indications carry frames to and from them. Callbacks come on the main thread.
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BleManager {
    private static BleManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The connected devices and the callbacks that hear of their links. */
    private final Map<StandInDevice, BleGattCallback> connected = new LinkedHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** Reports the devices in range after two seconds. */
    public void scan(BleScanCallback callback) {
        handler.postDelayed(() -> callback.onScanFinished(StandInDevice.all().stream()
                .filter(StandInDevice::isInRange).map(BleManager::bleDevice).collect(Collectors.toList())), 2000);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        handler.postDelayed(() -> {
            StandInDevice device = StandInDevice.find(bleDevice.getMac());
            if (device == null || !device.isInRange()) {
                callback.onConnectFail(bleDevice, new BleException("device not found"));
                return;
            }
            connected.put(device, callback);
            callback.onConnectSuccess(bleDevice, null, 0);
        }, 300);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connected.containsKey(StandInDevice.find(bleDevice.getMac()));
    }

    public List<BleDevice> getAllConnectedDevice() {
        return connected.keySet().stream().map(BleManager::bleDevice).collect(Collectors.toList());
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        StandInDevice device = StandInDevice.find(bleDevice.getMac());
        handler.post(() -> {
            if (!connected.containsKey(device)) {
                callback.onWriteFailure(new BleException("not connected"));
                return;
            }
            device.receive(data);
            callback.onWriteSuccess(1, 1, data);
        });
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String indicateUuid, BleIndicateCallback callback) {
        StandInDevice device = StandInDevice.find(bleDevice.getMac());
        handler.post(() -> {
            if (!connected.containsKey(device)) {
                callback.onIndicateFailure(new BleException("not connected"));
                return;
            }
            device.startIndicating(frame -> handler.post(() -> callback.onCharacteristicChanged(frame)));
            callback.onIndicateSuccess();
        });
    }

    /** Closes every link without telling the callbacks. */
    public void destroy() {
        connected.keySet().forEach(StandInDevice::stopIndicating);
        connected.clear();
    }

    /** The stand-in device lost the link: its callback hears of a disconnect it did not ask for. */
    void linkLost(StandInDevice device) {
        device.stopIndicating();
        BleGattCallback callback = connected.remove(device);
        if (callback != null) {
            handler.post(() -> callback.onDisConnected(false, bleDevice(device), null, 0));
        }
    }

    private static BleDevice bleDevice(StandInDevice device) {
        return new BleDevice(device.getName(), device.getMac());
    }
}
