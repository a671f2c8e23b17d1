/*
 * Stand-in for the BLE device itself (no device is attached here). BleManager's scan finds it and
 * hands it the frames the app writes; each frame ends with the low byte of the sum of the others,
 * and one whose check fails is ignored. It answers the id query (7BA6) with 7BB6, its 16-byte id;
 * Wi-Fi packet 01 (SSID) and 02 (password) after 7BA1 with 7BB001 F1 / F2; it counts heartbeat
 * replies (7BA3); while indicating it sends a 7BB307 state frame every second, whose work bit is 1
 * once it holds a complete Wi-Fi setting. dropLink() loses the link; out of range it can't be found.
 */
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

public class StandInDevice {
    private static final List<StandInDevice> DEVICES = List.of(
            new StandInDevice("EC7510A", "C0:FF:EE:75:10:A0", "7510A00000042001"));

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private final String mac;
    private final String id;
    private boolean inRange = true;
    private Consumer<byte[]> indication;
    private String pendingSsid;
    private String wifiSsid;
    private String wifiPassword;
    private int pongCount;
    private boolean loseNext;
    private final Runnable stateTick = new Runnable() {
        @Override
        public void run() {
            int work = wifiSsid != null && !wifiSsid.isEmpty() ? 1 : 0;
            send(new byte[]{0x7B, (byte) 0xB3, 0x07, 0, 0, 0, 0, 0, (byte) (work << 1)});
            handler.postDelayed(this, 1000);
        }
    };

    public StandInDevice(String name, String mac, String id) {
        this.name = name;
        this.mac = mac;
        this.id = id;
    }

    /** The devices this phone could find. */
    public static List<StandInDevice> all() {
        return DEVICES;
    }

    static StandInDevice find(String mac) {
        return DEVICES.stream().filter(device -> device.mac.equals(mac)).findFirst().orElse(null);
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public boolean isInRange() {
        return inRange;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    /** The Wi-Fi network it was last given in full, or null. */
    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public int getPongCount() {
        return pongCount;
    }

    /** The next frame written to it is lost on the way. */
    public void loseNext() {
        loseNext = true;
    }

    /** Loses the link to the phone. */
    public void dropLink() {
        BleManager.getInstance().linkLost(this);
    }

    void startIndicating(Consumer<byte[]> indication) {
        this.indication = indication;
        handler.removeCallbacks(stateTick);
        handler.postDelayed(stateTick, 1000);
    }

    void stopIndicating() {
        indication = null;
        handler.removeCallbacks(stateTick);
    }

    void receive(byte[] frame) {
        if (frame.length < 4 || frame[frame.length - 1] != check(frame, frame.length - 1)) {
            return;
        }
        if (loseNext) {
            loseNext = false;
            return;
        }
        int command = ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF);
        if (command == 0x7BA6) {
            byte[] reply = ("\u007B\u00B6\u0010" + id).getBytes(StandardCharsets.ISO_8859_1);
            send(reply);
        } else if (command == 0x7BA3) {
            pongCount++;
        } else if (command == 0x7BA1) {
            int number = frame[2];
            String data = new String(frame, 3, frame.length - 4, StandardCharsets.UTF_8);
            if (number == 1) {
                pendingSsid = data;
            } else if (number == 2 && pendingSsid != null) {
                wifiSsid = pendingSsid;
                wifiPassword = data;
                pendingSsid = null;
            }
            send(new byte[]{0x7B, (byte) 0xB0, 0x01, (byte) (0xF0 | number)});
        }
    }

    private void send(byte[] body) {
        byte[] frame = new byte[body.length + 1];
        System.arraycopy(body, 0, frame, 0, body.length);
        frame[body.length] = check(body, body.length);
        if (indication != null) {
            indication.accept(frame);
        }
    }

    private static byte check(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }
}
