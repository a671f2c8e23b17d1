/*
 * Reads and writes one private preferences file, choosing int or string by the value's type: an
 * Integer value or default uses the int methods, and anything else is cast to String, so other
 * types throw ClassCastException. For example, get("device_type", -1) reads an int and
 * get("user_email", "") reads a string.
 */
package com.melrirex.ec7510a.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrirex.ec7510a.BaseApplication;

/**
 * 本地存储: an int or a string, by the type of the value given.
 */
public class SpUtil {

    private static SharedPreferences getSp() {
        return BaseApplication.getInstance().getSharedPreferences("ec7510a", Context.MODE_PRIVATE);
    }

    public static void set(String key, Object value) {
        if (value instanceof Integer) {
            getSp().edit().putInt(key, (Integer) value).apply();
        } else {
            getSp().edit().putString(key, (String) value).apply();
        }
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return getSp().getInt(key, (Integer) defaultValue);
        }
        return getSp().getString(key, (String) defaultValue);
    }
}
