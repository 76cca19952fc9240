package com.zenverex.sdk.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenverex.gwlibrary.log.Logger;

public class GamesirService extends Service {

	public static final String TAG = "GamesirService";
	private GamesirBinder binder = new GamesirBinder();

	@Override
    public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "onCreate() executed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "onStartCommand() executed");
		if (intent != null) {
			String mac = intent.getStringExtra("blue_mac");
			Logger.debug(TAG, "onStartCommand() executed" + mac);
			GamesirConnector.connect(this, mac);
		}
        return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy() executed");
		try {
			BluetoothInstance.getInstance().getCallback().release();
		} catch (Exception e) {
		}

	}

	public class GamesirBinder extends Binder {
		public void GamesirConnect(Activity act) {
			Logger.debug(TAG, "GamesirConnect() executed");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

}
