/*
 * Screens share this base: onCreate sets the subclass's layout, adds the activity to the
 * application's list, registers it for BLE states and device data, then calls initView, and
 * onDestroy undoes each step. Server calls go through getData with an RxObserver, which may show
 * and hide the shared progress dialog. Subclasses supply setLayoutId and override only the
 * callbacks they need.
 */
package com.melrirex.ec7510a.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melrirex.ec7510a.BaseApplication;
import com.melrirex.ec7510a.bean.response.BaseResponseBean;
import com.melrirex.ec7510a.bean.response.LoginResponseBean;
import com.melrirex.ec7510a.ble.BleStateListener;
import com.melrirex.ec7510a.ble.BleStateManager;
import com.melrirex.ec7510a.ble.BleTransferController;
import com.melrirex.ec7510a.ble.DevDataListener;
import com.melrirex.ec7510a.network.RxObserver;
import com.melrirex.ec7510a.util.SpUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 基类: sets the layout, hears BLE states and device data while it lives, and runs server calls.
 */
public abstract class BaseActivity extends FragmentActivity implements BleStateListener, DevDataListener {
    /**
     * Created on the first showProgress and reused for every later one, so an activity has at most
     * one such dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView runs, so subclasses can look up their views there.
        setContentView(setLayoutId());
        BaseApplication.getInstance().activities.add(this);
        BleStateManager.getInstance().registerBleStateListener(this);
        BleTransferController.getInstance().registerDevDataListener(this);
        initView();
    }

    /**
     * @return 布局id
     */
    public abstract int setLayoutId();

    /**
     * 初始化视图
     */
    public void initView() {
    }

    /**
     * 请求数据: runs the call on an io thread and answers on the main thread.
     */
    public <T extends BaseResponseBean<?>> void getData(Observable<T> observable, RxObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 保存账号: the token and user id of a login or register answer, with the email and password.
     */
    public void saveAccount(LoginResponseBean data, String email, String psw) {
        SpUtil.set("user_token", data.getToken());
        SpUtil.set("user_id", data.getUser().getId());
        SpUtil.set("user_email", email);
        SpUtil.set("user_psw", psw);
    }

    /**
     * 显示进度
     *
     * @param resId 提示文字
     */
    public void showProgress(int resId) {
        // A finishing activity gets no new dialog.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // The message is replaced even when the dialog is already up, so back-to-back requests
        // only relabel it.
        progressDialog.setMessage(getString(resId));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 取消进度
     */
    public void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The four callbacks do nothing here; every BaseActivity is registered for them, so subclasses
     * override only what they use.
     */
    @Override
    public void onStateChange(int bleState) {
    }

    @Override
    public void onWifiNetReply(String replyCode) {
    }

    @Override
    public void onDevStateReply(int workState) {
    }

    @Override
    public void onDevIdReply(String devId) {
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the listeners removed before the activity goes, so the
        // managers stop calling into it.
        cancelProgress();
        BaseApplication.getInstance().activities.remove(this);
        BleStateManager.getInstance().unRegisterBleStateListener(this);
        BleTransferController.getInstance().unRegisterDevDataListener(this);
        super.onDestroy();
    }
}
