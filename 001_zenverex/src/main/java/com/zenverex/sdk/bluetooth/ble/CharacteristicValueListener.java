/*
 * Second stage of a BLE verified write: handles a notification, compares the device's checksum
 * with one computed over the pending payload, and then either reports success or queues a
 * BleWriteVerifyTask to write again. It reaches the shared WriteTask state through
 * responseListener.writeTask, clearing failed and opening its lock when a 0x11 reply arrives.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.ble.task.BleWriteVerifyTask;
import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;

class CharacteristicValueListener implements CharacteristicCallback {
	final WriteResponseListener responseListener;

	CharacteristicValueListener(WriteResponseListener l) {
		this.responseListener = l;
	}

	@Override
	public void onResult(BluetoothGattCharacteristic characteristic, boolean isWrite) {
		// Values from any characteristic other than notifyUuid count as failure.
		if (characteristic.getUuid().toString().equals(GattUuids.notifyUuid)) {
			byte[] result = characteristic.getValue();
			if (result[0] == 0x11) {
				long target = ByteUtils.readUInt32(result, 2);
				// checksum: sum of each byte times its 1-based position
				long checksum = 0;
				for (int i = 0; i < this.responseListener.writeTask.data.length; i++) {
					// Same formula as the USB path in BleCommandSender: each byte times its
					// 1-based position.
					checksum += (this.responseListener.writeTask.data[i] & 0xFF) * (i + 1);
				}
				if ((checksum & 0xFFFFFFFFL) != target) {
					QueueManager.getInstance().getQueue("GTouchEventQueue").add(new BleWriteVerifyTask(this.responseListener.writeTask.sender.serviceManager, this.responseListener.writeTask.data, this.responseListener.writeTask.callback));
				} else {
					if (this.responseListener.writeTask.callback != null) {
						this.responseListener.writeTask.callback.onResult(true);
					}
				}
				// Both outcomes clear failed, so WriteTask won't also report false once it wakes.
				// Without a 0x11 reply the lock stays closed, and WriteTask reports failure after
				// its 2-second wait.
				this.responseListener.writeTask.failed = false;
				this.responseListener.writeTask.lock.open();
			} else {
				this.responseListener.writeTask.failed = true;
			}
		} else {
			this.responseListener.writeTask.failed = true;
		}
	}
}
