/*
 * Stand-in for FastBle's BleException (the library is served by no registry): why a BLE operation
 * failed.
 */
package com.clj.fastble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + description + "}";
    }
}
