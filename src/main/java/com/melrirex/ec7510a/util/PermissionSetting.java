/*
 * Shows a dialog listing the refused runtime permissions by their readable names, one per line,
 * with a button that opens the app's settings screen through AndPermission.
 */
package com.melrirex.ec7510a.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.melrirex.ec7510a.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 权限设置: tells which permissions were refused and offers the app's settings.
 */
public class PermissionSetting {
    /**
     * The request code passed when the settings screen starts.
     */
    private static final int REQUEST_CODE_SETTING = 1;
    private final Context context;

    public PermissionSetting(Context context) {
        this.context = context;
    }

    public void showSetting(List<String> permissions) {
        List<String> names = Permission.transformText(context, permissions);
        String message = context.getString(R.string.permission_always_failed, TextUtils.join("\n", names));
        // The dialog cannot be dismissed by Back or an outside touch; Cancel only closes it and
        // asks for nothing.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_setting,
                        (dialog, which) -> AndPermission.with(context).runtime().setting().start(REQUEST_CODE_SETTING))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
