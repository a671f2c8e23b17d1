/*
 * Hosts two tabs, an instructions page and a voice-command page, in a ViewPager whose page index
 * (0 or 1) decides which tab label and underline are highlighted. On Bluetooth state changes it
 * refreshes the instructions page. Once the device is connected, it asks for the device ID a
 * second later, and the ID reply is sent to the server to bind the device to the stored user. At
 * startup it asks the server whether an update exists and may show a dialog. That dialog leads
 * through a storage-permission check, a download into the cache directory with a progress dialog,
 * and an install request.
 */
package com.melrirex.ec7510a.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.melrirex.ec7510a.BaseApplication;
import com.melrirex.ec7510a.R;
import com.melrirex.ec7510a.adapter.FragmentAdapter;
import com.melrirex.ec7510a.bean.request.UpdateRequestBean;
import com.melrirex.ec7510a.bean.response.BaseResponseBean;
import com.melrirex.ec7510a.bean.response.UpdateResponseBean;
import com.melrirex.ec7510a.ble.BleGattCallbackImp;
import com.melrirex.ec7510a.ble.BleStateManager;
import com.melrirex.ec7510a.ble.BleTransferController;
import com.melrirex.ec7510a.fragment.InstructionsFragment;
import com.melrirex.ec7510a.fragment.VoiceCommandFragment;
import com.melrirex.ec7510a.network.RetrofitManager;
import com.melrirex.ec7510a.network.RxObserver;
import com.melrirex.ec7510a.util.AppUtil;
import com.melrirex.ec7510a.util.DownLoadUtils;
import com.melrirex.ec7510a.util.PermissionSetting;
import com.melrirex.ec7510a.util.SpUtil;
import com.melrirex.ec7510a.util.ToastUtil;
import com.melrirex.ec7510a.widget.UpdateDialog;
import com.melrirex.ec7510a.widget.UpdateLoadingDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInstructions;
    private View lineInstructions;
    private TextView tvVoiceCommand;
    private View lineVoiceCommand;
    private ViewPager vpContent;
    /**
     * Order matters: index 0 is cast to InstructionsFragment in onStateChange, and the positions
     * must match the pager pages and the selectInstructions flags.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private UpdateDialog updateDialog;
    private UpdateLoadingDialog loadingDialog;

    @Override
    public void initView() {
        super.initView();
        // Both dialogs are created here and made non-cancelable, so checkUpdate's callback and the
        // download listener can configure and show them later.
        updateDialog = new UpdateDialog(this);
        updateDialog.setCancelable(false);
        loadingDialog = new UpdateLoadingDialog(this);
        loadingDialog.setCancelable(false);
        tvInstructions = findViewById(R.id.tv_instructions);
        tvInstructions.setOnClickListener(this);
        lineInstructions = findViewById(R.id.line_instructions);
        tvVoiceCommand = findViewById(R.id.tv_voice_command);
        tvVoiceCommand.setOnClickListener(this);
        lineVoiceCommand = findViewById(R.id.line_voice_command);
        vpContent = findViewById(R.id.vp_content);
        fragments.add(new InstructionsFragment());
        fragments.add(new VoiceCommandFragment());
        vpContent.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Keeps the tab highlight in sync whether the page changes by swipe or by setCurrentItem
        // from onClick.
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        selectInstructions(true);
                        break;
                    case 1:
                        selectInstructions(false);
                        break;
                    default:
                        break;
                }
            }
        });
        // The pager already sits on page 0, so setCurrentItem(0) reports no page change; the first
        // tab is therefore highlighted directly.
        selectInstructions(true);
        vpContent.setCurrentItem(0);
        checkUpdate();
    }

    /**
     * Exactly one tab is highlighted at a time: true marks the instructions label and underline,
     * false marks the voice-command pair.
     */
    private void selectInstructions(boolean selected) {
        tvInstructions.setSelected(selected);
        lineInstructions.setSelected(selected);
        tvVoiceCommand.setSelected(!selected);
        lineVoiceCommand.setSelected(!selected);
    }

    @Override
    public void onStateChange(int state) {
        super.onStateChange(state);
        ((InstructionsFragment) fragments.get(0)).setResult();
        // The ID query is made only while the callback's device is still connected and the new
        // state is DEV_CONNECTED. The one-second delay is posted on a new Handler bound to the
        // calling thread's looper.
        BleDevice bleDevice = BleGattCallbackImp.getInstance().getDevice();
        if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
            if (state == BleStateManager.DEV_CONNECTED) {
                new Handler().postDelayed(() -> BleTransferController.getInstance().queryDevId(), 1000);
            }
        }
    }

    /**
     * 获取设备ID
     */
    @Override
    public void onDevIdReply(String id) {
        super.onDevIdReply(id);
        // Every ID reply leads to a bind request for that ID.
        bindDevice(id);
    }


    /**
     * 绑定设备
     */
    private void bindDevice(String id) {
        // With no stored user_id, binding is skipped silently.
        String userId = (String) SpUtil.get("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Both callbacks are empty, so the outcome of the bind request has no effect on the
        // screen.
        getData(RetrofitManager.getInstance().getApiService().bindDevice(userId, id), new RxObserver<BaseResponseBean<Object>>(this, false) {
            @Override
            public void onSuccess(BaseResponseBean<Object> response) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }


    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The request carries the Android ID, a fixed en_US language code, the version code and
        // SDK level as strings, and an empty MAC.
        UpdateRequestBean bean = new UpdateRequestBean();
        bean.setPhoneid(AppUtil.getAndroidID(this));
        bean.setLanguagecode("en_US");
        bean.setAppversion(String.valueOf(AppUtil.getVersionCode(this)));
        bean.setMac("");
        bean.setSysversion(String.valueOf(android.os.Build.VERSION.SDK_INT));
        // The observer is created with true here but false in bindDevice. onError is not
        // overridden, so failures get only RxObserver's own handling.
        getData(RetrofitManager.getInstance().getApiService().checkUpdate(bean), new RxObserver<BaseResponseBean<UpdateResponseBean>>(this, true) {
            @Override
            public void onSuccess(BaseResponseBean<UpdateResponseBean> response) {
                UpdateResponseBean data = response.getData();
                // Only isupgrade == 1 leads to a dialog; any other value does nothing.
                if (data.getIsupgrade() == 1) {
                    // In a forced update, cancel exits the app, and the dialog is shown however
                    // often optional updates were declined before.
                    if ("1".equals(data.getIsforce())) {
                        updateDialog.setOnCancelClickListener(view -> {
                            BaseApplication.getInstance().exitApp();
                            updateDialog.dismiss();
                        });
                        updateDialog.setIsForceUpdate(true);
                    } else {
                        // The decline counter is kept per version. When the server's appversion
                        // (parsed as an int, 0 if empty) exceeds the stored latest_version,
                        // update_tip_time resets to 0 and the new version is stored. For example,
                        // with 5 stored and 6 from the server, the counter becomes 0 and
                        // latest_version becomes 6; a later reply of 6 keeps the counter.
                        int latestVersion = (int) SpUtil.get("latest_version", 0);
                        int version = 0;
                        if (!TextUtils.isEmpty(data.getAppversion())) {
                            version = Integer.parseInt(data.getAppversion());
                        }
                        if (latestVersion < version) {
                            SpUtil.set("update_tip_time", 0);
                            SpUtil.set("latest_version", version);
                        }
                        updateDialog.setIsForceUpdate(false);
                        // Each cancel of an optional update adds one to update_tip_time.
                        updateDialog.setOnCancelClickListener(view -> {
                            int tipTime = (int) SpUtil.get("update_tip_time", 0);
                            SpUtil.set("update_tip_time", ++tipTime);
                            updateDialog.dismiss();
                        });
                    }
                    updateDialog.setTvContent(data.getNotice());
                    loadingDialog.setTvContent(data.getNotice());
                    // Both forced and optional updates go through the storage permission before
                    // the URL is downloaded.
                    updateDialog.setOnUpdateClickListener(view -> checkPermission(data.getUrl()));
                    // Optional updates are shown at most three times per version. Counts 0, 1 and
                    // 2 show the dialog; after the third cancel the count is 3, and the dialog
                    // stays hidden until a newer version resets the counter.
                    int tipTime = (int) SpUtil.get("update_tip_time", 0);
                    if (tipTime < 3 || "1".equals(data.getIsforce())) {
                        updateDialog.show();
                    }
                }

            }
        });
    }


    /**
     * 检查权限
     */
    private void checkPermission(String url) {
        // Only when permission is granted does the download start and the update dialog close. On
        // denial the dialog stays open and PermissionSetting offers the settings screen.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    downloadApk(url);
                    updateDialog.dismiss();
                })
                .onDenied(permissions -> new PermissionSetting(this).showSetting(permissions))
                .start();
    }

    private void downloadApk(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(getString(R.string.url_empty), Toast.LENGTH_SHORT);
            return;
        }
        // The save path is a static field on DownLoadUtils, so it is set before each download,
        // under the app's cache directory.
        DownLoadUtils.SAVE_PATH = getCacheDir().getAbsolutePath() + "/7510A";
        DownLoadUtils.getInstance().downloadFile(url, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long currentLength, long totalLength) {
                // Listener callbacks switch to the UI thread because they touch dialogs; the
                // progress dialog appears on the first progress report.
                runOnUiThread(() -> {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Float division comes before scaling. For example, 512 of 2048 bytes gives
                    // 0.25 × 100 = 25, whereas integer division would give 0 until the download
                    // completes.
                    int progress = (int) ((float) currentLength / totalLength * 100);
                    loadingDialog.setProgress(progress);
                });
            }

            @Override
            public void onFinish(String path) {
                runOnUiThread(() -> {
                    loadingDialog.dismiss();
                    File file = new File(path);
                    // Hands the downloaded file to AndPermission's install flow; a denied install
                    // shows only a toast, and a granted one needs nothing further here.
                    AndPermission.with(MainActivity.this)
                            .install()
                            .file(file)
                            .onGranted(files -> {

                            })
                            .onDenied(files -> ToastUtil.showToast(getString(R.string.cancel_install), Toast.LENGTH_SHORT))
                            .start();
                });
            }

            @Override
            public void onFailure(String msg) {
                runOnUiThread(() -> ToastUtil.showToast(msg, Toast.LENGTH_SHORT));
            }
        });
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_main;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_instructions:
                // Tapping the tab that is already selected does nothing. Otherwise the pager
                // change fires onPageSelected, which moves the highlight.
                if (!v.isSelected()) {
                    vpContent.setCurrentItem(0);
                }
                break;
            case R.id.tv_voice_command:
                if (!v.isSelected()) {
                    vpContent.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }
}
