/*
 * Shows a toast through the application context, so callers need no activity.
 */
package com.melrirex.ec7510a.util;

import android.widget.Toast;

import com.melrirex.ec7510a.BaseApplication;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(String msg, int duration) {
        Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
    }
}
