/*
 * Checks the device link end to end, and connect() is the common start for every test. It
 * registers a user, scans from MainActivity, clicks the first listed device and checks that the
 * state text reads Connected. The device is the first entry of StandInDevice.all(), held in a
 * field, and the tests read its counters and settings back to see what the app sent. The tests
 * cover binding the device id to the logged-in user on the server, answering state frames,
 * reconnecting after a dropped link and handing Wi-Fi settings to the device.
 */
package com.melrirex.ec7510a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.clj.fastble.StandInDevice;
import com.clj.fastble.data.BleDevice;
import com.melrirex.ec7510a.activity.MainActivity;
import com.melrirex.ec7510a.activity.WifiConnectActivity;
import com.melrirex.ec7510a.ble.BleTransferController;
import com.melrirex.ec7510a.util.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Connect the stand-in device, bind its id, heartbeat, Wi-Fi setup. */
public class DeviceTest extends AppTest {
    private final StandInDevice device = StandInDevice.all().get(0);

    /** Logs in, scans from the instructions page and picks the stand-in device. */
    private MainActivity connect() {
        register("secret");
        MainActivity main = registered;
        click(main, R.id.tv_scan);
        // 2100 ms lets the scan list fill before its first row is checked and clicked; the 400 ms
        // after the click is allowed for the connection.
        host.run(2100);
        ListView list = main.findViewById(R.id.lv_devices);
        assertEquals(device.getName(), ((BleDevice) list.getItemAtPosition(0)).getName());
        shadowOf(list).performItemClick(0);
        host.run(400);
        assertEquals("Connected: " + device.getName(), text(main, R.id.tv_state));
        return main;
    }

    @Test
    public void connectedDeviceIsBoundToTheUser() {
        connect();
        String userId = (String) SpUtil.get("user_id", "");
        // Binding happens after connect in the background, so the test polls for up to 3000 ms
        // until the server maps this device id to the logged-in user id.
        assertTrue(host.runUntil(() -> userId.equals(server.boundUser("7510A000000420001")), 3000));
    }

    @Test
    public void everyTenthStateFrameIsAnswered() {
        connect();
        // The count taken after connect is the baseline, so pongs sent during connect do not
        // matter; 10 000 ms of state frames must add exactly one pong.
        int pongs = device.getPongCount();
        host.run(10_000);
        assertEquals(pongs + 1, device.getPongCount());
        // With ping-pong turned off for 10 000 ms and then back on for 1000 ms, the total must end
        // at exactly baseline plus two.
        BleTransferController.getInstance().setPingPongAvailable(false);
        host.run(10_000);
        BleTransferController.getInstance().setPingPongAvailable(true);
        host.run(1000);
        assertEquals(pongs + 2, device.getPongCount());
    }

    @Test
    public void lostLinkIsReconnectedOnce() {
        MainActivity main = connect();
        // The first drop happens while the device is still in range, so within 3500 ms the app
        // must be connected again.
        device.dropLink();
        host.run(3500);
        assertEquals("Connected: " + device.getName(), text(main, R.id.tv_state));
        // Out of range, the retry fails: the connect-fail text shows within 1000 ms, and 2500 ms
        // later the state settles on disconnected.
        device.setInRange(false);
        try {
            device.dropLink();
            host.run(1000);
            assertEquals(main.getString(R.string.state_connect_fail), text(main, R.id.tv_state));
            host.run(2500);
            assertEquals(main.getString(R.string.state_disconnected), text(main, R.id.tv_state));
        } finally {
            // Restoring range in finally keeps the shared device usable even when an assertion
            // above fails.
            device.setInRange(true);
        }
    }

    @Test
    public void wifiSettingsReachTheDevice() {
        MainActivity main = connect();
        click(main, R.id.tv_wifi);
        WifiConnectActivity wifi = host.follow(WifiConnectActivity.class);
        type(wifi, R.id.et_wifi_name, "HomeNet");
        type(wifi, R.id.et_wifi_psw, "pa55 word");
        // loseNext drops the next transfer, so the settings, including the password with its
        // space, reach the device only if the app sends them again within the 40 000 ms window.
        device.loseNext();
        click(wifi, R.id.tv_confirm);
        assertTrue(host.runUntil(wifi::isFinishing, 40_000));
        assertEquals("HomeNet", device.getWifiSsid());
        assertEquals("pa55 word", device.getWifiPassword());
    }

    @Test
    public void wifiScreenPrefillsAndRefuses() {
        // The shadow WifiManager reports a current network named Office, which the screen must
        // copy into the name field.
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(manager).setConnectionInfo(info);
        WifiConnectActivity wifi = host.start(WifiConnectActivity.class);
        assertEquals("Office", text(wifi, R.id.et_wifi_name));
        // A name made of a single space is refused with wifi_nam_tip.
        type(wifi, R.id.et_wifi_name, " ");
        click(wifi, R.id.tv_confirm);
        assertEquals(wifi.getString(R.string.wifi_nam_tip), toast());
        type(wifi, R.id.et_wifi_name, "Office");
        click(wifi, R.id.tv_confirm);
        // With no device connected, the earlier toast is still current at 59 000 ms, and
        // net_connect_fail has replaced it by 60 100 ms.
        host.run(59_000);
        assertEquals(wifi.getString(R.string.wifi_nam_tip), toast());
        host.run(1100);
        assertEquals(wifi.getString(R.string.net_connect_fail), toast());
    }
}
