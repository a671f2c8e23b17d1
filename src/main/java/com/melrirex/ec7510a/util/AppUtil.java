/*
 * Small static helpers: the device's Android ID, the app's version code, the password show/hide
 * toggle and an email check.
 */
package com.melrirex.ec7510a.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.regex.Pattern;

/**
 * 应用工具
 */
public class AppUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            // A failed package lookup yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 密码显示/隐藏: the switch is selected while the password shows.
     */
    public static void switchPasswordState(boolean show, ImageView switchView, EditText editText) {
        switchView.setSelected(show);
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation moves the cursor, so it is put back after the last
        // character.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 邮箱格式
     */
    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
