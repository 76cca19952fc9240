package com.zenverex.ota.utils.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Sends an MCU image over BLE in 16-byte packets. The calling thread blocks on this object's
 * monitor until newbkmcusuccessed or newbkmcufailed reports the device's reply.
 */
public class McuUpdater {
	private final static String TAG = "McuUpdater";

	private McuStstusListener mcuStatusListener;
	/** The device's reply not yet taken: true taken, false refused, null none. */
	private Boolean reply;
	
	public void setMcuStatusListener(McuStstusListener mcuStatusListener) {
		this.mcuStatusListener = mcuStatusListener;
	}

	private int sum(byte[] buf) {
		int sum = 0;
		for (int i=0; i<buf.length; i++) {
			int value = buf[i];
			sum += value;
			if (value < 0) {
				sum += 0x100;
			}
		}
		return sum;
	}

	/**
	 * Packet count is length / 16 rounded up: 33 bytes give 3 packets.
	 */
	public void setMcuUpdateProgress(byte[] newMcuData) {
		int totleNum;

		if (newMcuData.length % 16 ==0) {
			totleNum = newMcuData.length / 16;
		} else {
			totleNum= (newMcuData.length / 16)+1;
		}

		if (mcuStatusListener != null) {
			mcuStatusListener.mcu_init_over(totleNum);
		}
	}

	public interface McuStstusListener {
		public void mcu_init_over(int totleNum);
		public void mcu_update_progress(int progress);
	}
	
	/**
	 * Order: send the start command, wait for the reply, send all packets, then wait for the
	 * result. It blocks, so never call it on the main thread. Only the low 16 bits of the sum and
	 * the length go out; a length of 0x1234 is sent as 0x12, 0x34. Writes into the shared
	 * BLEDataPackage.bk_new_ota86 array in place. Returns false when a send fails or the device
	 * refuses.
	 */
	public boolean McuUpdateBusiness(BluetoothDevice device, BluetoothLeUtils bleutils, byte[] newMcuData, int version) {
		int sum = sum(newMcuData);
		byte[] bk_new_ota86 = BLEDataPackage.bk_new_ota86;
		bk_new_ota86[3] = (byte)version;
		bk_new_ota86[4] = (byte)(sum>>8);
		bk_new_ota86[5] = (byte)sum;
		bk_new_ota86[6] = (byte)(newMcuData.length>>8);
		bk_new_ota86[7] = (byte)newMcuData.length;
		bk_new_ota86 = addsum(bk_new_ota86);
		boolean flag = bleutils.sendbledata(device.getAddress(), bk_new_ota86);
		synchronized (this) {
			try {
				while (flag && reply == null) {
					wait();// 等待回复
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = flag && !Boolean.FALSE.equals(reply);
			reply = null;
		}
		
		if (flag) {
			flag = MCUUpdataProcess(device, bleutils, newMcuData);
		}
		if (flag) {
			synchronized (this) {
				try {
					while (reply == null) {
						wait();//等待升级数据发送完毕
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				flag = !Boolean.FALSE.equals(reply);
				reply = null;
			}
		}
		return flag;
	}

	private boolean MCUUpdataProcess(BluetoothDevice device, BluetoothLeUtils bleutils, byte[] newMcuData) {
		boolean flag;
		// Frame: 0xa5, length, 0x88, up to 16 data bytes, checksum. The length byte counts the
		// checksum, so a full packet is 19 + 1 = 20. The last packet of a 33-byte image carries 1
		// data byte and has length 5.
		int packageNum = newMcuData.length % 16 == 0 ? (newMcuData.length / 16) : (newMcuData.length / 16) + 1;

		flag = true;
		for (short i = 0; i < packageNum; i++) {
			byte[] ota_data;
			if (packageNum - i>1) {
				ota_data = new byte[16 + 3];
			} else {
				ota_data = new byte[(newMcuData.length - i * 16) + 3];
			}
			ota_data[0] = (byte) 0xa5;
			ota_data[1] = (byte) (ota_data.length + 1);
			ota_data[2] = (byte) 0x88;
			System.arraycopy(newMcuData, i * 16, ota_data, 3, ota_data.length - 3);
			ota_data = addsum(ota_data);
			flag = bleutils.sendbledata(device.getAddress(), ota_data);
			if (!flag) {//发送失败
				break;
			}

			if (mcuStatusListener != null) {
				mcuStatusListener.mcu_update_progress(i);
			}
		}

		// The closing command is sent only after every packet went out.
		if (flag) {
	        flag = bleutils.sendbledata(device.getAddress(), BLEDataPackage.bk_ota_new_version);
		}

		return flag;
	}

	/**
	 * Returns a new array one byte longer, ending with the low 8 bits of the unsigned byte sum.
	 * For example, 0xa5 + 0x14 + 0x88 = 0x141 gives 0x41. The input is not changed.
	 */
	public static byte[] addsum(byte[] buf) {
		byte[] all = new byte[buf.length + 1];
		System.arraycopy(buf, 0, all, 0, buf.length);
		int sum = 0;
		for (int i=0; i<buf.length; i++) {
			sum += buf[i] & 0xff;
		}
		all[all.length-1] = (byte)(sum & 0xff);
		return all;
	}

    public void newbkmcufailed() {
        synchronized (this) {
            reply = false;
            notify();
        }
    }

    public void newbkmcusuccessed() {
        synchronized (this) {
            reply = true;
            notify();
        }
    }
}
