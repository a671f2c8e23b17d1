package com.melrirex.ec7510a;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: the context the utilities use, and the open activities (kept by BaseActivity) that exitApp
 * closes.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    public final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
