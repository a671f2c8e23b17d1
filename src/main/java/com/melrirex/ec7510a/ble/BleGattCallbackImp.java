/*
 * Receives connection events from the FastBle library and turns them into BleStateManager states,
 * shared as one lazily built instance. On success it records the device and opens the indicate
 * channel through BleTransferController. On a drop while Bluetooth is on, it reconnects and allows
 * three seconds before tearing down.
 */
package com.melrirex.ec7510a.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public class BleGattCallbackImp extends BleGattCallback {
 private static volatile BleGattCallbackImp instance;
 private BleDevice device;
 private boolean isReconnect;
 private Handler handler = new Handler(Looper.getMainLooper());

 public static BleGattCallbackImp getInstance() {
  if (null == instance) {
   synchronized (BleGattCallbackImp.class) {
    if (null == instance) {
     instance = new BleGattCallbackImp();
    }
   }
  }
  return instance;
 }

 public boolean isReconnect() {
  return isReconnect;
 }

 public BleDevice getDevice() {
  return device;
 }

 @Override
 public void onStartConnect() {
  BleStateManager.getInstance().setBleState(BleStateManager.START_CONNECT);
 }

 @Override
 public void onConnectFail(BleDevice bleDevice, BleException exception) {
  isReconnect = false;
  BleStateManager.getInstance().setBleState(BleStateManager.DEV_CONNECTED_FAIL);
 }

 @Override
 public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
  this.device = bleDevice;
  isReconnect = false;
  // Cancels a teardown left pending by a drop, so a reconnect within the 3000 ms window keeps the
  // session.
  handler.removeCallbacks(disconnectRunnable);
  BleStateManager.getInstance().setBleState(BleStateManager.DEV_CONNECTED);
  BleTransferController.getInstance().openBleIndicate();
 }

 @Override
 public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
  if (BleStateManager.getInstance().isBleEnable()) {
   isReconnect = true;
   BleManager.getInstance().connect(device, instance);
   // If no success arrives within 3000 ms, the teardown runs and listeners see DEV_DISCONNECTED.
   handler.postDelayed(disconnectRunnable, 3000);
  } else {
   // With the adapter off, no reconnect is tried and the teardown runs on the next main-loop pass.
   handler.post(disconnectRunnable);
  }
 }

 /**
  * Runs on the main looper; it closes the library's connections through destroy before reporting
  * the state.
  */
 private Runnable disconnectRunnable = () -> {
  isReconnect = false;
  BleManager.getInstance().destroy();
  BleStateManager.getInstance().setBleState(BleStateManager.DEV_DISCONNECTED);
 };
}
