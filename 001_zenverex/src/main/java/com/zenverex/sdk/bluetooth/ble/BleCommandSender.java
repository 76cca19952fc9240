/*
 * Queues controller commands on the single "GTouchEventQueue" worker and sends each one either
 * over USB, when DeviceModel reports the X2 Type-C model, or over the BLE service obtained from
 * BleUtils. Queued tasks run one at a time on that worker, so a task that blocks in
 * waitForConnected, for up to about ten seconds, delays every task behind it. BLE commands first
 * check that the service exists and wait for a write characteristic, then use writeExtra for the
 * X1 family and writeData otherwise. Verified sends compare a device-reported checksum with one
 * computed over the payload and rewrite only on a mismatch; on BLE this is handed to WriteTask and
 * its listeners. The inverted and paused flags are static and shared process-wide.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.gwlibrary.queue.QueueWorker;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.gwlibrary.utils.SystemUtils;
import com.zenverex.sdk.bluetooth.ble.task.BleWriteRetryTask;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.usb.UsbDeviceHelper;

import java.util.concurrent.LinkedBlockingQueue;

public class BleCommandSender {
	/**
	 * Changed together through toggleInverted, which sets paused whenever the inversion actually
	 * flips.
	 */
	private static boolean inverted = false;
	private static boolean paused = false;
	private Context context;
	BleUtils serviceManager;
	/**
	 * Created lazily by getInstance, so the Context passed on the first call is the one kept for
	 * the process.
	 */
	private static BleCommandSender instance = null;

	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	public static BleCommandSender getInstance(Context context) {
		if (instance == null) {
			synchronized (BleCommandSender.class) {
				if (instance == null) {
					instance = new BleCommandSender(context);
				}
			}
		}
		return instance;
	}

	private BleCommandSender(Context context) {
		this.context = context;

		serviceManager = BleUtils.getInstance(context);
		// Each run takes one task from the blocking queue, waiting until one arrives, and runs it
		// on the worker thread; an interrupt is logged and no task runs for that call.
		QueueManager.getInstance().register("GTouchEventQueue", new QueueWorker(new LinkedBlockingQueue<Runnable>()) {
			Runnable task;

			@Override
			public void run() {
				try {
					task = (Runnable) queue.take();
					if (task != null) {
						task.run();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void setPaused(boolean pause) {
		paused = pause;
	}

	/** A pad is joined over BLE. */
	public static boolean isConnected() {
		return DeviceModel.isBleConnected();
	}

	public static boolean getInverted() {
		return inverted;
	}

	public static boolean getPaused() {
		return paused;
	}

	/**
	 * The old value is compared before it is overwritten. For example, with inverted false,
	 * toggleInverted(true) sets paused to true, and a second toggleInverted(true) sets it back to
	 * false.
	 */
	public static void toggleInverted(boolean inverted) {
		setPaused(BleCommandSender.inverted != inverted);
		BleCommandSender.inverted = inverted;
	}

	/**
	 * Checks up to ten times, sleeping 1000 ms after each failed check, and returns true as soon
	 * as the service reports a write characteristic. Ten failures return false after about ten
	 * seconds. It blocks the calling thread and needs getService() to be non-null, which every
	 * caller checks first.
	 */
	final boolean waitForConnected() {
		for (int i = 0; i < 10; i++) {
			if (getService().hasWriteCharacteristic()) {
				break;
			} else {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (i == 9)
				return false;
		}
		return true;
	}

	/**
	 * Can return null; every caller checks for null before using the service.
	 */
	public BluetoothLeService getService() {
		return serviceManager.getBleService();
	}

	public void sendProbe() {
		QueueManager.getInstance().getQueue("GTouchEventQueue").add(new Runnable() {
			@Override
			public void run() {

				// The USB path returns before the BLE null and connection checks, so it works
				// without any BLE service.
				if (DeviceModel.isX2TypeC()) {

					byte[] data = new byte[]{};
					UsbDeviceHelper.getInstance(context).sendData(data, 3, null);

					Logger.e("", "");

					return;
				}
				if (getService() == null)
					return;
				if (!waitForConnected())
					return;
				if (DeviceModel.isX1Family()) {
					getService().writeExtra(new byte[]{});
				} else {
					getService().writeData(new byte[]{});
				}
			}
		});
	}

	public interface ResultCallback {

		void onResult(boolean success);
	}

	public void onReceive(byte[] value) {

	}

	/**
	 * Same shape as sendProbe: USB send for the X2 Type-C model, otherwise the model-dependent BLE
	 * write.
	 */
	public void sendIdle() {
		QueueManager.getInstance().getQueue("GTouchEventQueue").add(new Runnable() {
			@Override
			public void run() {

				if (DeviceModel.isX2TypeC()) {

					byte[] data = new byte[]{};
					UsbDeviceHelper.getInstance(context).sendData(data, 3, null);

					Logger.e("", "");

					return;
				}
				if (getService() == null)
					return;
				if (!waitForConnected())
					return;

				if (DeviceModel.isX1Family()) {
					getService().writeExtra(new byte[]{});
				} else {
					getService().writeData(new byte[]{});
				}

			}
		});
	}

	public void resetDevice() {

		QueueManager.getInstance().getQueue("GTouchEventQueue").add(new Runnable() {
			@Override
			public void run() {

				if (DeviceModel.isX2TypeC()) {

					byte[] data = new byte[]{};
					UsbDeviceHelper.getInstance(context).sendData(data, 3, null);

					// The pause lets the USB command go out before reading stops; reconnectDevice
					// uses the same pause before it starts reading again.
					SystemClock.sleep(500);
					UsbDeviceHelper.getInstance(context).stopRead();

					Logger.e("", "");
					return;
				}
				if (getService() == null)
					return;
				if (!waitForConnected())
					return;

				if (DeviceModel.isX1Family()) {
					getService().writeExtra(new byte[]{});
				} else {
					getService().writeData(new byte[]{});
				}
			}
		});
	}

	public void reconnectDevice() {
		QueueManager.getInstance().getQueue("GTouchEventQueue").add(new Runnable() {
			@Override
			public void run() {

				if (DeviceModel.isX2TypeC()) {

					byte[] data = new byte[]{};
					UsbDeviceHelper.getInstance(context).sendData(data, 3, null);

					SystemClock.sleep(500);
					UsbDeviceHelper.getInstance(context).startRead();

					Logger.e("", "");

					return;
				}
				if (getService() == null)
					return;
				if (!waitForConnected())
					return;

				if (DeviceModel.isX1Family()) {
					getService().writeExtra(new byte[]{});
				} else {
					getService().writeData(new byte[]{});
				}
			}
		});
	}

	/**
	 * On the USB path the callback fires only if the read reply starts with 0x11; any other reply
	 * leaves it uncalled.
	 */
	public void sendVerified(final byte[] data, final ResultCallback callback) {
		if (DeviceModel.isX2TypeC()) {
			QueueManager.getInstance().getQueue("GTouchEventQueue").add(new Runnable() {
				@Override
				public void run() {
					byte[] getData = new byte[]{};
					UsbDeviceHelper.getInstance(context).sendData(getData, 3, new UsbDeviceHelper.ReadCallback() {
						@Override
						public void onRead(byte[] readData) {

							if (readData[0] == 0x11) {

								// Unsigned 32-bit checksum reported by the device, read from
								// offset 2 of the reply.
								long target = ByteUtils.readUInt32(readData, 2);

								long checksum = 0L;

								// checksum: sum of each byte times its 1-based position
								for (int i = 0; i < data.length; i++) {
									// Example: data {0x01, 0x02, 0xFF} gives 1*1 + 2*2 + 255*3 =
									// 770.
									checksum += (data[i] & 0xFF) * (i + 1);
								}

								// The mask keeps the low 32 bits so the long sum can be compared
								// with the unsigned value the device reported.
								if ((checksum & 0xFFFFFFFFL) != target) {

									UsbDeviceHelper.getInstance(context).writeConfig(data, new UsbDeviceHelper.WriteCallback() {
										@Override
										public void onWriteResult(int status, String sendData, String tips) {

											// Reading restarts and the thread pauses 500 ms before
											// the write result is reported.
											UsbDeviceHelper.getInstance(context).startRead();

											SystemClock.sleep(500);

											if (callback != null) {
												callback.onResult(status == UsbDeviceHelper.WRITE_RESULT_OK);
											}
										}
									});
								} else {
									if (callback != null) {
										callback.onResult(true);
									}
								}
							}
						}
					});
				}
			});
			return;
		}

		// On BLE, the verification runs inside WriteTask on the same queue.
		QueueManager.getInstance().getQueue("GTouchEventQueue").add(new WriteTask(this, data, callback));
	}

	/**
	 * Reports false right away when there is no service or no connection. Otherwise it enqueues a
	 * BleWriteRetryTask behind whatever is already queued rather than writing inline.
	 */
	public void sendWithCallback(final byte[] data, final ResultCallback callback) {
		QueueManager.getInstance().getQueue("GTouchEventQueue").add(new Runnable() {
			@Override
			public void run() {
				if (getService() == null) {
					if (callback != null) {
						callback.onResult(false);
					}
					return;
				}
				if (!waitForConnected()) {
					if (callback != null) {
						callback.onResult(false);
					}
					return;
				}

				QueueManager.getInstance().getQueue("GTouchEventQueue").add(new BleWriteRetryTask(serviceManager, data, callback));
			}
		});

	}

	public static boolean isResetSupported() {
		return false;
	}

	public static boolean isLegacyMode() {
		return false;
	}

	public static boolean isSpecialHardware() {
		if (Build.HARDWARE.matches("")) {
			return true;
		}
		return false;
	}

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isDebugMode() {
		return false;
	}

	public static boolean isGamepadName(String name) {
		return ((!name.contains("") && name.contains("")) || (!name.contains("") && name.contains("")) || name
				.toLowerCase().contains("") || name.toLowerCase()
				.contains("GameSir-X2 Type-C".toLowerCase()) || name.toLowerCase()
				.contains(
						""
								.toLowerCase()));
	}

	public static boolean isVersionSupported() {
		// A G6 connected over BLE needs a firmware version of at least 1.04, a G6 that is not
		// connected gives false, and any other model gives true.
		return DeviceModel.isG6Device() && DeviceModel.isBleConnected() ? Float.valueOf(BTDeviceManager.getVersion()).floatValue() >= 1.04f : !DeviceModel.isG6Device();
	}

	/**
	 * Returns true only on Vivo devices where the "com.vivo.iotserver" package has the system or
	 * updated-system flag. It checks install flags, not whether a process is running.
	 */
	public static boolean isVivoIotRunning() {
		if (SystemUtils.isVivo()) {
			int flags = ActivityHelper.getAppFlags(BaseApplication.getContext(), "com.vivo.iotserver");
			if ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
				return true;
			}
		}
		return false;
	}

}
