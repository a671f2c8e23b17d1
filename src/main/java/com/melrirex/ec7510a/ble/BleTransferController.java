/*
 * Keeps one BLE link per app process: it listens on one characteristic of the single connected
 * device, writes commands to another, and passes parsed replies to registered listeners on the
 * main thread. openBleIndicate must run first, because it stores the device that every later write
 * needs. Each incoming payload goes to analyseData as hex, which counts heartbeat frames, stops
 * pending Wi‑Fi resends when an acknowledgement arrives, and then picks a parser by the frame
 * prefix. Each outgoing command gets a trailing check byte from getCheckData, and Wi‑Fi commands
 * are resent until acknowledged or until two resends have gone out.
 */
package com.melrirex.ec7510a.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.melrirex.ec7510a.util.HexUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙数据传输控制
 */
public class BleTransferController {
    /**
     * Index 0 is passed as the service UUID, index 1 as the write characteristic and index 2 as
     * the indicate characteristic.
     */
    public static final String[] UUIDS = new String[]{
            "0000FFF0-0000-1000-8000-00805F9B34FB",
            "8B00ACE7-EB0B-49B0-BBE9-9AEE0A26E1A3",
            "0734594A-A8E7-4B1A-A6B1-CD5243059A57"
    };

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BleTransferController instance;
    /**
     * Static and shared by all callers, and walked by the handler on the main thread for every
     * reply.
     */
    private static List<DevDataListener> devDataListeners = new ArrayList<>();
    /**
     * Message codes for the handler, one per kind of parsed reply.
     */
    private static final int DEV_STATE_REPLY = 0;
    private static final int DEV_ID_REPLY = 3;
    private static final int WIFI_NET_REPLY = 5;
    private BleDevice bleDevice;
    /**
     * Number of DEV_STATE_THREE frames to receive before answering with a pong.
     */
    private int responseFrequency = 10;
    /**
     * Count of DEV_STATE_THREE frames since the last pong, reset to 0 in responseDev.
     */
    private int pong;
    private boolean isPingPongAvailable = true;
    /**
     * The last Wi‑Fi command code; cancelRepeat compares it with the code in the acknowledgement.
     */
    private String sendCommandCache;
    /**
     * True while resends are pending; analyseData only checks for acknowledgements while it is
     * set.
     */
    private boolean isRepeat;
    private int repeatSendCount = 0;
    private Disposable disposable;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread; msg.obj is a String for
     * Wi‑Fi and ID replies and an Integer for state replies.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WIFI_NET_REPLY:
                    String replyCode = (String) msg.obj;
                    for (DevDataListener listener : devDataListeners) {
                        listener.onWifiNetReply(replyCode);
                    }
                    break;
                case DEV_STATE_REPLY:
                    int workState = (Integer) msg.obj;
                    for (DevDataListener listener : devDataListeners) {
                        listener.onDevStateReply(workState);
                    }
                    break;
                case DEV_ID_REPLY:
                    String devId = (String) msg.obj;
                    for (DevDataListener listener : devDataListeners) {
                        listener.onDevIdReply(devId);
                    }
                    break;
            }
        }
    };

    private BleTransferController() {
    }

    public static BleTransferController getInstance() {
        if (null == instance) {
            synchronized (BleTransferController.class) {
                if (null == instance) {
                    instance = new BleTransferController();
                }
            }
        }
        return instance;
    }

    /**
     * 注册设备数据监听
     *
     * @param listener 监听者
     */
    public void registerDevDataListener(DevDataListener listener) {
        // A listener already in the list is not added again, so it never gets a reply twice.
        if (!devDataListeners.contains(listener)) {
            devDataListeners.add(listener);
        }
    }

    /**
     * 注销设备数据监听
     *
     * @param listener 监听者
     */
    public void unRegisterDevDataListener(DevDataListener listener) {
        if (devDataListeners.contains(listener)) {
            devDataListeners.remove(listener);
        }
    }

    /**
     * 发送 wifi 配网命令
     *
     * @param code 命令码
     */
    public void writeWifiCommand(String code) {
        // Cached before sending so that a fast acknowledgement can already match it.
        sendCommandCache = code;
        String cmd = getCheckData(BleConstant.HEAD_WIFI + code);
        write(HexUtil.hexStringToBytes(cmd));
        // The first send happens at once, and the repeat schedule only adds the resends.
        repeat(cmd);
    }

    /**
     * Stops any earlier resend cycle, then ticks after 500 ms and every 200 ms after that. Ticks 0
     * and 1 resend and tick 2 ends the cycle, so the command goes out at 0, 500 and 700 ms.
     */
    private void repeat(String command) {
        isRepeat = true;
        repeatSendCount = 0;
        if (null != disposable) {
            disposable.dispose();
        }
        Observable.interval(500, 200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that cancelRepeat, the third tick or a later repeat call can stop the
                // cycle.
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (repeatSendCount < 2) {
                    write(HexUtil.hexStringToBytes(command));
                    repeatSendCount++;
                } else {
                    isRepeat = false;
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only 5-byte frames (10 hex characters) count as acknowledgements. Characters 6–7 are the
     * fourth byte. For example, after writeWifiCommand("05"), a 10-character frame with "05"
     * there, or with "88" there, stops the resends.
     */
    private void cancelRepeat(String hexData) {
        if (hexData.length() == 10) {
            if (null != sendCommandCache && (hexData.substring(6, 8).equals(sendCommandCache)
                    || hexData.substring(6, 8).equals("88"))) {
                if (null != disposable) {
                    disposable.dispose();
                    isRepeat = false;
                }
            }
        }
    }

    /**
     * 响应心跳
     */
    public void responseDev() {
        // Restarting the count means the next pong comes after another responseFrequency heartbeat
        // frames.
        pong = 0;
        write(HexUtil.hexStringToBytes(getCheckData(BleConstant.PONG)));
    }

    /**
     * 响应频率
     *
     * @param responseFrequency 频率
     */
    public void setResponseFrequency(int responseFrequency) {
        this.responseFrequency = responseFrequency;
    }

    /**
     * Counts DEV_STATE_THREE frames and replies once the count reaches responseFrequency (10 by
     * default), also when it passed the target while the heartbeat was off or the target fell.
     */
    private void pingPong(String hexData) {
        if (hexData.startsWith(BleConstant.DEV_STATE_THREE)) {
            pong++;
            if (pong >= responseFrequency) {
                if (isPingPongAvailable) {
                    responseDev();
                }
            }
        }
    }

    /**
     * 设置心跳是否可用
     *
     * @param isPingPongAvailable 是否可用
     */
    public void setPingPongAvailable(boolean isPingPongAvailable) {
        this.isPingPongAvailable = isPingPongAvailable;
    }

    /**
     * 查询设备id
     */
    public void queryDevId() {
        write(HexUtil.hexStringToBytes(getCheckData(BleConstant.ID_QUERY)));
    }

    /**
     * Keeps the last two hex digits of HexUtil.addHexString's result as a one-byte check value,
     * appends them to the command and uppercases the whole string.
     */
    private String getCheckData(String command) {
        String check = HexUtil.addHexString(command);
        return (command + check.substring(check.length() - 2)).toUpperCase(Locale.CHINA);
    }

    /**
     * When no device has been stored yet, the command is only logged and dropped, and the repeat
     * logic still counts it as sent.
     */
    private void write(byte[] bytes) {
        if (null != bleDevice) {
            BleManager.getInstance().write(bleDevice, UUIDS[0], UUIDS[1], bytes,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {

                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Log.i("tag", "onWriteFailure --- exception = " + exception);
                        }
                    });
        } else {
            Log.i("tag", "write --- null == bleDevice ");
        }
    }

    public void openBleIndicate() {
        List<BleDevice> deviceList = BleManager.getInstance().getAllConnectedDevice();
        // Runs only when exactly one device is connected; with none or several, bleDevice keeps
        // its old value.
        if (null != deviceList && deviceList.size() == 1) {
            bleDevice = deviceList.get(0);
            BleManager.getInstance().indicate(bleDevice, UUIDS[0], UUIDS[2], new BleIndicateCallback() {
                @Override
                public void onIndicateSuccess() {
                    Log.i("tag", "openBleIndicate --- onIndicateSuccess");
                }

                @Override
                public void onIndicateFailure(BleException exception) {
                    Log.i("tag", "openBleIndicate --- onIndicateFailure");
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {
                    // Every indicated payload is turned into a hex string, so all parsing below
                    // works on character offsets, two per byte.
                    analyseData(HexUtil.getHexString(data, 0, data.length, false));
                }
            });
        } else {
            Log.i("tag", "openBleIndicate --- null == bleDevice ");
        }
    }

    private void analyseData(String hexData) {
        // Heartbeat counting and acknowledgement checks run on every frame before and apart from
        // the prefix dispatch, so a state frame can both trigger a pong and be reported.
        pingPong(hexData);
        if (isRepeat) {
            cancelRepeat(hexData);
        }
        byte[] data = HexUtil.hexStringToBytes(hexData);
        if (hexData.startsWith(BleConstant.RECEIVER_HEAD_WIFI)) {
            if (hexData.length() >= 8) {
                // Characters 6–7 are the fourth byte, which is passed on as the reply code.
                String code = hexData.substring(6, 8);
                handler.obtainMessage(WIFI_NET_REPLY, code).sendToTarget();
            }
        } else if (hexData.startsWith(BleConstant.DEV_STATE_THREE)) {
            if (null != data && data.length > 8) {
                // Bit 1 of byte 8; for example 0x06 gives (6 >>> 1) & 1 = 1. The mask keeps sign
                // extension of the byte from mattering.
                int workMode = (data[8] >>> 1) & 1;
                handler.obtainMessage(DEV_STATE_REPLY, workMode).sendToTarget();
            }
        } else if (hexData.startsWith(BleConstant.DEV_STATE_628_THREE)) {
            if (null != data && data.length > 6) {
                // Same bit 1 test, but this frame type carries the flag in byte 6.
                int workMode = (data[6] >>> 1) & 1;
                handler.obtainMessage(DEV_STATE_REPLY, workMode).sendToTarget();
            }
        } else if (hexData.startsWith(BleConstant.DEV_STATE_628_TWO)) {
            if (null != data && data.length > 15) {
                // Bit 3 of byte 15; for example 0x08 gives (8 >>> 3) & 1 = 1.
                int workMode = (data[15] >>> 3) & 1;
                handler.obtainMessage(DEV_STATE_REPLY, workMode).sendToTarget();
            }
        } else if (hexData.startsWith(BleConstant.ID_REPLY)) {
            // Needs at least 19 bytes. Bytes 3–15 and bytes 16–18 are each decoded to text and
            // joined with a literal "0" between them.
            if (hexData.length() >= 38) {
                String devId1 = hexData.substring(6, 32);
                String devId2 = hexData.substring(32, 38);
                String devId = HexUtil.convertHexToString(devId1) + "0" +
                        HexUtil.convertHexToString(devId2);
                handler.obtainMessage(DEV_ID_REPLY, devId).sendToTarget();
            }
        }
    }
}
