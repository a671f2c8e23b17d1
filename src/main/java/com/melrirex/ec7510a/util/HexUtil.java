package com.melrirex.ec7510a.util;

import java.util.Locale;

/**
 * 十六进制工具
 */
public class HexUtil {

    /**
     * "7BA6" -> {0x7B, 0xA6}; null for null, empty or odd-length text.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The sum of the bytes of a hex string, in hex with at least two digits.
     */
    public static String addHexString(String hex) {
        int sum = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format(Locale.ROOT, "%02X", sum);
    }

    /**
     * length bytes from offset as upper-case hex, a space between bytes when addSpace.
     */
    public static String getHexString(byte[] data, int offset, int length, boolean addSpace) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (addSpace && i > offset) {
                builder.append(' ');
            }
            builder.append(String.format(Locale.ROOT, "%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * "4543" -> "EC": each byte read as one character.
     */
    public static String convertHexToString(String hex) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            builder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return builder.toString();
    }
}
