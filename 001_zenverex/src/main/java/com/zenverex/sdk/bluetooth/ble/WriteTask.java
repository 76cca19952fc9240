/*
 * Queue task for the BLE side of sendVerified. X1-family devices get a BleWriteTask queued and no
 * callback. Other devices get a write with a WriteResponseListener, then this task waits up to
 * 2000 ms for the listeners to open the lock and reports false if failed is still set.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.os.ConditionVariable;

import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.sdk.bluetooth.ble.task.BleWriteTask;
import com.zenverex.sdk.bluetooth.util.DeviceModel;

class WriteTask implements Runnable {
	final BleCommandSender sender;
	final byte[] data;
	final BleCommandSender.ResultCallback callback;
	/**
	 * Opened only by CharacteristicValueListener, once a 0x11 notification has been handled.
	 */
	ConditionVariable lock;
	/**
	 * Starts true and is cleared only by CharacteristicValueListener, so any path that doesn't
	 * reach that listener ends up reporting failure.
	 */
	boolean failed;

	WriteTask(BleCommandSender sender, byte[] data, BleCommandSender.ResultCallback callback) {
		this.sender = sender;
		this.data = data;
		this.callback = callback;
		this.lock = new ConditionVariable();
		failed = true;
	}

	@Override
	public void run() {
		// A missing service or a failed connection wait returns without calling the callback.
		if (sender.getService() == null)
			return;
		if (DeviceModel.isX1Family()) {
			QueueManager.getInstance().getQueue("GTouchEventQueue").add(new BleWriteTask(sender.serviceManager, data));
		} else {
			if (!sender.waitForConnected())
				return;
			sender.getService().writeDataWithCallback(new byte[]{}, new WriteResponseListener(this));
			// Returns when the lock opens or after 2 seconds. Because this task holds the queue
			// worker, a BleWriteVerifyTask queued by the listener can't start until this run ends.
			lock.block(2000L);
			// Example: with no matching notification within 2 seconds, failed is still true and
			// the callback gets false. A success was already reported by the listener.
			if (failed && callback != null)
				callback.onResult(false);
		}
	}
}
