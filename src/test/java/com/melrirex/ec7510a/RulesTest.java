package com.melrirex.ec7510a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrirex.ec7510a.util.AppUtil;
import com.melrirex.ec7510a.util.HexUtil;
import com.melrirex.ec7510a.util.WifiUtil;

import org.junit.Test;

/** The rules the jobs rest on: email form, frame bytes and check sums, Wi-Fi packets. */
public class RulesTest {

    @Test
    public void emailForm() {
        assertTrue(AppUtil.emailFormat("a.b+c@mail.example.org"));
        assertFalse(AppUtil.emailFormat("a@b"));
        assertFalse(AppUtil.emailFormat("a b@mail.example"));
        assertFalse(AppUtil.emailFormat(""));
    }

    @Test
    public void hexFramesAndCheckSums() {
        assertArrayEquals(new byte[]{0x7B, (byte) 0xA6, 0x00}, HexUtil.hexStringToBytes("7BA600"));
        assertNull(HexUtil.hexStringToBytes("7BA"));
        // The check byte is the low byte of the sum: 7B + A6 + 00 = 121.
        assertEquals("121", HexUtil.addHexString("7BA600"));
        assertEquals("7B B6", HexUtil.getHexString(new byte[]{0x7B, (byte) 0xB6}, 0, 2, true));
        assertEquals("7510A", HexUtil.convertHexToString("3735313041"));
    }

    @Test
    public void wifiPacketsCarrySsidThenPassword() {
        assertArrayEquals(new String[]{"01486F6D65", "02"}, WifiUtil.getWifiCommand("Home", ""));
    }
}
