/*
 * Stand-in for FastBle's BleIndicateCallback (the library is served by no registry): whether an
 * indication opened, then each value the device indicates, on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
