/*
 * Abstract BLE device with a display name; as a CharacteristicCallback it forwards every onResult
 * to the abstract onCharacteristicChanged, where subclasses handle characteristic results.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;

public abstract class BaseBleDevice implements CharacteristicCallback{
	/**
	 * Defaults to the empty string when the no-argument constructor is used.
	 */
	private String name="";
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public BaseBleDevice(){
		this.name =name;
	}
	public BaseBleDevice(String name){
		this.name =name;
	}

	@Override
	public void onResult(BluetoothGattCharacteristic characteristic, boolean isPrimary) {
		onCharacteristicChanged(characteristic, isPrimary);
	}

	public abstract void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean isPrimary);
}
