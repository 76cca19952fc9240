/*
 * First stage of a BLE verified write: when the reply to WriteTask's write starts with 0x11, it
 * hands control to a CharacteristicValueListener through the service. Any other reply marks the
 * task failed, and WriteTask reports false after its wait. It never opens the lock itself.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;

class WriteResponseListener implements CharacteristicCallback {
	final WriteTask writeTask;

	WriteResponseListener(WriteTask writeTask) {
		this.writeTask = writeTask;
	}

	@SuppressLint("NewApi")
	@Override
	public void onResult(BluetoothGattCharacteristic characteristic, boolean isWrite) {
		if (characteristic.getValue()[0] == 0x11) {
			writeTask.sender.getService().clearChangedCallback(new CharacteristicValueListener(this));
		} else {
			writeTask.failed = true;
		}
	}
}
