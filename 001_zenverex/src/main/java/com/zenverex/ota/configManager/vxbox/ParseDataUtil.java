/*
 * Turns the device's input reports into key down and up events for registered listeners, and
 * writes per-console key-mapping configurations to the device over BLE. On input, parseData_VxBox
 * hands each report to switch_X1, which rewrites the shared buttonValue and touchValue arrays.
 * parserGamesirKeyEvent then compares them with the last state per slot in allButtonValue, and
 * handlerGamesirEvent notifies listeners of each new press. On output, sendConfiguration first
 * reads a 20-byte slot summary through readConfigurationList, then encodes four slots. It writes
 * only the slots whose header bytes or cached MD5 differ, through sendMachineData. Both BLE paths
 * register a notify listener, send, and block on a local lock for up to 3 s, under the same
 * listener tag.
 */
package com.zenverex.ota.configManager.vxbox;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenverex.baselib.utils.RetryTemplate;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.entity.VxBoxMachineCode;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfiguration;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.entity.ButtonEvent;
import com.zenverex.ota.entity.MouseEvent;
import com.zenverex.ota.sdk.InputListener;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.ble.Arrays;
import com.zenverex.ota.utils.ble.McuUpdater;
import com.zenverex.ota.utils.ble.BleNotifyCallback;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.utils.ble.VariableData;
import com.zenverex.ota.utils.ByteUtils;
import com.zenverex.ota.utils.KeyMapper;
import com.zenverex.ota.utils.SlotIdAllocator;
import com.zenverex.ota.utils.ToastUtil2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ParseDataUtil {
	INSTANCE;
	private final String TAG = "c111";
	//监听数据
	private final Map<String,InputListener> mIGamesirDataCallbackList = new ConcurrentHashMap<>();
	/**
	 * Reassigned to a fresh iterator on every key-down dispatch; it holds no state between calls.
	 */
	private Iterator<Map.Entry<String,InputListener>> iteratorIGamesirDataCallbackList;
	/**
	 * Only slots 6 and 7 are written, by switch_X1 from the D, S and W key slots, and both are
	 * reset to 0 on every report.
	 */
	private float motionValue[]=new float[8];
	/**
	 * One flag per logical button index (1 pressed, 0 released), rebuilt from each report by
	 * switch_X1; the index is later turned into a code by getCodeByIndex.
	 */
	private int buttonValue[]=new int[240];
	/**
	 * Starts with two slots, but switch_X1 swaps in a three-slot array before anything reads it:
	 * [0] wheel, [1] x, [2] y.
	 */
	private int touchValue[]=new int[2];
	/**
	 * Last reported state of every button index, one SparseIntArray per gamepad slot, used to emit
	 * only transitions.
	 */
	private SparseArray<SparseIntArray> allButtonValue = new SparseArray<SparseIntArray>();
	//注册数据监听
	public void registerIGamesirDataListener(String tag, InputListener listener){
		// A second registration under an existing tag is ignored rather than replacing the
		// listener; unregister first to swap listeners.
		if(!mIGamesirDataCallbackList.containsKey(tag)){
			mIGamesirDataCallbackList.put(tag, listener);
		}
	}
	//取消数据监听
	public void unregisterIGamesirDataListener(String tag){
		// Removing a tag that was never registered is a no-op.
		mIGamesirDataCallbackList.remove(tag);
	}

	/**
	 * 	解析X1数据
	 * @param context
	 * @param value 蓝牙数据
	 */
	public void parseData_VxBox(Context context, byte[] value) {
		// Stored so that handlerGamesirEvent can look up key labels; it is always refreshed before
		// any event is dispatched from this report.
		sContext = context;
		if(value != null && value.length > 0) {
			int[] unsignedInts = ByteUtils.toUnsignedInts(value);
			// Only reports whose first byte is 0xa5 and third byte is 1 are decoded, with the
			// payload at offset 3. switch_X1 reads up to payload offset 12 (array index 15), so
			// such a report must be at least 16 bytes long.
			if(unsignedInts[0] == 0xa5 && unsignedInts[2] == 1) {
				switch_X1(unsignedInts,3);
				// Wheel, x and y are copied after switch_X1 has filled touchValue for this report.
				MouseEvent mouseEvent = new MouseEvent();
				mouseEvent.setWheel(touchValue[0]);
				mouseEvent.setX(touchValue[1]);
				mouseEvent.setY(touchValue[2]);

				// One ButtonEvent is shared by every transition found in this report, and its
				// fields are overwritten per transition.
				ButtonEvent buttonEvent = new ButtonEvent();
				buttonEvent.setEventTime(System.currentTimeMillis());
				//Gamesir-X1手柄占用槽位100
				buttonEvent.setGamepadIndex(SlotIdAllocator.acquireSlot(100));
				// Must run after switch_X1, since it reads the buttonValue array that switch_X1
				// just rebuilt.
				parserGamesirKeyEvent(buttonValue, buttonEvent);
			}
		}
	}

	private Context sContext;
	/**
	 * Payload layout relative to sztmp: +0 holds mouse button bits, +1/+2 and +3/+4 hold signed
	 * 16-bit x and y, +5 holds a signed wheel byte, +6 holds modifier bits, and +7 to +12 hold up
	 * to six key codes.
	 */
	private void switch_X1(int[] rcv_buf_data , int sztmp){
		// Clearing indices 100 to 199 means any key mapped there that is absent from this report
		// reads as released. That is also why the high-nibble modifiers (177 to 180) and the key
		// scan need no else branch for those indices.
		for(int i=100; i<200; i++)
		{
			buttonValue[i] = 0;
		}
		// Replaces the initial two-slot array once, so that indices 0 to 2 can be written below.
		if(touchValue.length!=3) {
			touchValue = new int[3];
		}
		// Each mouse bit sets or clears its own index: bit 0x01 gives 3, 0x02 gives 14, 0x08 gives
		// 19, 0x10 gives 20 and 0x04 gives 166, as the log labels show.
		if((rcv_buf_data[sztmp]&0x01)==1)
		{
			Logger.e("dvc","mouse_left");
			buttonValue[3]=1;
		}else
			buttonValue[3]=0;

		if((rcv_buf_data[sztmp]&0x02)==2)
		{
			Logger.e("dvc","mouse_right");
			buttonValue[14]=1;
		}else
			buttonValue[14]=0;

		if((rcv_buf_data[sztmp]&0x08)==8)
		{
			Logger.e("dvc","mouse_4");
			buttonValue[19]=1;
		}else
			buttonValue[19]=0;

		if((rcv_buf_data[sztmp]&0x10)==16)
		{
			Logger.e("dvc","mouse_5");
			buttonValue[20]=1;
		}else
			buttonValue[20]=0;
		if((rcv_buf_data[sztmp]&0x04)==4)
		{
			Logger.e("dvc","mouse_wheelkey");
			buttonValue[166]=1;
		}else
			buttonValue[166]=0;

		// The cast makes the wheel byte signed. For example, 0xFE becomes -2, which sets index 170
		// and clears 169; 0 clears both.
		touchValue[0]=(byte) rcv_buf_data[sztmp+5];
		if(touchValue[0] > 0){
			buttonValue[169] = 1;
			buttonValue[170] = 0;
		} else if (touchValue[0] < 0){
			buttonValue[169] = 0;
			buttonValue[170] = 1;
		} else{
			buttonValue[169] = 0;
			buttonValue[170] = 0;
		}

		// The high byte is cast to byte first so the result is sign-extended. For example, bytes
		// 0xFF and 0xFE give (-1 << 8) | 0xFE = -2, and 0x01 and 0x00 give 256.
		touchValue[1]=((byte) rcv_buf_data[sztmp+1] << 8) | (rcv_buf_data[sztmp+2] & 0xff);
		touchValue[2]=((byte) rcv_buf_data[sztmp+3] << 8) | (rcv_buf_data[sztmp+4] & 0xff);
		Logger.e("dvc","mouse_Wheel:"+touchValue[0]+String.format("%02x", rcv_buf_data[8])+"mouse_x:"+touchValue[1]+" mouse_y:"+touchValue[2]);
		// Indices below 100 that the key scan may set are cleared explicitly here, because the
		// opening loop only covers 100 to 199; without this, a released key would stay at 1.
		buttonValue[0]=0;
		buttonValue[4]=0;
		buttonValue[5]=0;
		buttonValue[6]=0;
		buttonValue[7]=0;
		buttonValue[10]=0;
		buttonValue[11]=0;
		buttonValue[12]=0;
		buttonValue[13]=0;
		buttonValue[15]=0;
		buttonValue[22]=0;
		buttonValue[23]=0;
		buttonValue[24]=0;
		buttonValue[25]=0;
		buttonValue[26]=0;
		buttonValue[27]=0;
		buttonValue[28]=0;
		buttonValue[29]=0;
		buttonValue[30]=0;
		buttonValue[31]=0;
		buttonValue[32]=0;
		buttonValue[35]=0;
		motionValue[6] = 0f;
		motionValue[7] = 0f;
		buttonValue[37]=0;
		buttonValue[38]=0;
		buttonValue[39]=0;
		buttonValue[40]=0;
		buttonValue[41]=0;
		buttonValue[42]=0;
		// In the low nibble, 0x01, 0x02, 0x04 and 0x08 map to indices 2, 21, 1 and 160, each with
		// an else that clears it.
		if((rcv_buf_data[sztmp+6]&0x01)==1)//ctrl
		{
			Logger.e("dvc", "ctrl");
			buttonValue[2]=1;
		}else{
			buttonValue[2]=0;
		}
		// The high nibble (0x10, 0x20, 0x40, 0x80) maps to indices 177 to 180, which share log
		// labels with the low-nibble modifiers but stay separate.
		if((rcv_buf_data[sztmp+6]&0x10)==0x10) {
			Logger.e("dvc", "ctrl");
			buttonValue[177] = 1;
		}

		if((rcv_buf_data[sztmp + 6] & 0x02) == 2) //shift
		{
			Logger.e("dvc", "shift");
			buttonValue[21] = 1;
		} else {
			buttonValue[21] = 0;
		}
		if ((rcv_buf_data[sztmp + 6] & 0x20) == 0x20) {
			Logger.e("dvc", "shift");
			buttonValue[178] = 1;
		}
		if((rcv_buf_data[sztmp + 6] & 0x04) == 4) //alt
		{
			Logger.e("dvc", "alt");
			buttonValue[1] = 1;
		} else {
			buttonValue[1] = 0;
		}
		if ((rcv_buf_data[sztmp + 6] & 0x40) == 0x40) {
			Logger.e("dvc", "alt");
			buttonValue[179] = 1;
		}
		if((rcv_buf_data[sztmp + 6] & 0x08) == 8) //kb_win
		{
			Logger.e("dvc", "kb_win");
			buttonValue[160] = 1;
		} else {
			buttonValue[160] = 0;
		}
		if ((rcv_buf_data[sztmp + 6] & 0x80) == 0x80) {
			Logger.e("dvc", "kb_win");
			buttonValue[180] = 1;
		}
		// Each of the six key slots is matched against the chain, and only its first matching
		// branch applies. A zero slot matches nothing, and several slots can set several keys at
		// once. If both W and S are present, the later slot decides motionValue[7].
		for(int i=0; i<6; i++) {
			if (rcv_buf_data[sztmp + 7 + i] == 0x04) {
				Logger.e("dvc", "kb_A");
				buttonValue[12] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x05) {
				Logger.e("dvc", "kb_B");
				buttonValue[32] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x06) {
				Logger.e("dvc", "kb_C");
				buttonValue[30] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x07) {
				Logger.e("dvc", "kb_D");
				buttonValue[13] = 1;
				motionValue[6] = 1f;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x08) {
				Logger.e("dvc", "kb_E");
				buttonValue[26] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x09) {
				Logger.e("dvc", "kb_F");
				buttonValue[35] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x0a) {
				Logger.e("dvc", "kb_G");
				buttonValue[25] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x10) {
				Logger.e("dvc", "kb_M");
				buttonValue[23] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x14) {
				Logger.e("dvc", "kb_Q");
				buttonValue[24] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x15) {
				Logger.e("dvc", "kb_R");
				buttonValue[29] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x16) {
				Logger.e("dvc", "kb_S");
				buttonValue[11] = 1;
				motionValue[7] = 1f;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x1a) {
				Logger.e("dvc", "kb_W");
				buttonValue[10] = 1;
				motionValue[7] = -1f;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x1b) {
				Logger.e("dvc", "kb_X");
				buttonValue[28] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x1d) {
				Logger.e("dvc", "kb_Z");
				buttonValue[31] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x1e) {
				// Codes 0x1e and 0x59 share the kb_1 log label but set different indices (4 and
				// 37); the same pattern repeats for 2 to 5, for n6 to n0 and for enter (0x28 and
				// 0x58).
				Logger.e("dvc", "kb_1");
				buttonValue[4] = 1;
			}else if (rcv_buf_data[sztmp + 7 + i] == 0x59) {
				Logger.e("dvc", "kb_1");
				buttonValue[37] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x1f) {
				Logger.e("dvc", "kb_2");
				buttonValue[5] = 1;
			}else if (rcv_buf_data[sztmp + 7 + i] == 0x5a) {
				Logger.e("dvc", "kb_2");
				buttonValue[38] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x20) {
				Logger.e("dvc", "kb_3");
				buttonValue[6] = 1;
			}else if (rcv_buf_data[sztmp + 7 + i] == 0x5b) {
				Logger.e("dvc", "kb_3");
				buttonValue[39] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x21) {
				Logger.e("dvc", "kb_4");
				buttonValue[7] = 1;
			}else if (rcv_buf_data[sztmp + 7 + i] == 0x5c) {
				Logger.e("dvc", "kb_4");
				buttonValue[40] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x22) {
				Logger.e("dvc", "kb_5");
				buttonValue[27] = 1;
			}else if (rcv_buf_data[sztmp + 7 + i] == 0x5d) {
				Logger.e("dvc", "kb_5");
				buttonValue[41] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x2b) {
				Logger.e("dvc", "kb_tab");
				buttonValue[0] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x2c) {
				Logger.e("dvc", "kb_space");
				buttonValue[15] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x2e) {
				Logger.e("dvc", "kb_=");
				buttonValue[22] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x29) {
				Logger.e("dvc", "kb_esc");
				buttonValue[101] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x3a) {
				Logger.e("dvc", "kb_f1");
				buttonValue[102] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x3b) {
				Logger.e("dvc", "kb_f2");
				buttonValue[103] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x3c) {
				Logger.e("dvc", "kb_f3");
				buttonValue[104] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x3d) {
				Logger.e("dvc", "kb_f4");
				buttonValue[105] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x3e) {
				Logger.e("dvc", "kb_f5");
				buttonValue[106] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x3f) {
				Logger.e("dvc", "kb_f6");
				buttonValue[107] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x40) {
				Logger.e("dvc", "kb_f7");
				buttonValue[108] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x41) {
				Logger.e("dvc", "kb_f8");
				buttonValue[109] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x42) {
				Logger.e("dvc", "kb_f9");
				buttonValue[110] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x43) {
				Logger.e("dvc", "kb_f10");
				buttonValue[111] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x44) {
				Logger.e("dvc", "kb_f11");
				buttonValue[112] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x45) {
				Logger.e("dvc", "kb_f12");
				buttonValue[113] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x46) {
				Logger.e("dvc", "kb_prtscn");
				buttonValue[114] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x47) {
				Logger.e("dvc", "kb_scroll");
				buttonValue[115] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x48) {
				Logger.e("dvc", "kb_pause");
				buttonValue[116] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x35) {
				Logger.e("dvc", "kb_~");
				buttonValue[117] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x2d) {
				Logger.e("dvc", "kb_-");
				buttonValue[118] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x2a) {
				Logger.e("dvc", "kb_Backspace");
				buttonValue[119] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x49) {
				Logger.e("dvc", "kb_Insert");
				buttonValue[120] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x4a) {
				Logger.e("dvc", "kb_Home");
				buttonValue[121] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x4b) {
				Logger.e("dvc", "kb_PgUp");
				buttonValue[122] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x54) {
				Logger.e("dvc", "kb_/");
				buttonValue[124] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x55) {
				Logger.e("dvc", "kb_*");
				buttonValue[125] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x56) {
				Logger.e("dvc", "kb_-");
				buttonValue[126] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x57) {
				Logger.e("dvc", "kb_+");
				buttonValue[127] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x17) {
				Logger.e("dvc", "kb_t");
				buttonValue[128] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x1c) {
				Logger.e("dvc", "kb_y");
				buttonValue[129] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x18) {
				Logger.e("dvc", "kb_u");
				buttonValue[130] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x0c) {
				Logger.e("dvc", "kb_i");
				buttonValue[131] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x12) {
				Logger.e("dvc", "kb_o");
				buttonValue[132] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x13) {
				Logger.e("dvc", "kb_p");
				buttonValue[133] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x2f) {
				Logger.e("dvc", "kb_[");
				buttonValue[134] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x30) {
				Logger.e("dvc", "kb_]");
				buttonValue[135] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x4c) {
				Logger.e("dvc", "kb_Delete");
				buttonValue[136] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x4d) {
				Logger.e("dvc", "kb_End");
				buttonValue[137] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x4e) {
				Logger.e("dvc", "kb_PgDn");
				buttonValue[138] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x39) {
				Logger.e("dvc", "kb_CapsLock");
				buttonValue[139] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x0b) {
				Logger.e("dvc", "kb_h");
				buttonValue[140] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x0d) {
				Logger.e("dvc", "kb_j");
				buttonValue[141] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x0e) {
				Logger.e("dvc", "kb_k");
				buttonValue[142] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x0f) {
				Logger.e("dvc", "kb_l");
				buttonValue[143] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x31) {
				Logger.e("dvc", "kb_\\");
				buttonValue[144] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x33) {
				Logger.e("dvc", "kb_;");
				buttonValue[145] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x34) {
				Logger.e("dvc", "kb_'");
				buttonValue[146] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x28) {
				Logger.e("dvc", "kb_enter");
				buttonValue[147] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x58) {
				Logger.e("dvc", "kb_enter");
				buttonValue[176] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x19) {
				Logger.e("dvc", "kb_v");
				buttonValue[148] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x05) {
				Logger.e("dvc", "kb_b");
				buttonValue[149] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x11) {
				Logger.e("dvc", "kb_n");
				buttonValue[150] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x36) {
				Logger.e("dvc", "kb_<");
				buttonValue[151] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x37) {
				Logger.e("dvc", "kb_>");
				buttonValue[152] = 1;
			} else if (rcv_buf_data[sztmp + 7 + i] == 0x38) {
				Logger.e("dvc", "kb_?");
				buttonValue[153] = 1;
			} else if (rcv_buf_data[sztmp+7+i] == 0x52) {
				Logger.e("dvc","kb_up");
				buttonValue[154] = 1;
			} else if (rcv_buf_data[sztmp+7+i] == 0x51) {
				Logger.e("dvc","kb_down");
				buttonValue[155] = 1;
			} else if (rcv_buf_data[sztmp+7+i] == 0x50) {
				Logger.e("dvc","kb_left");
				buttonValue[156] = 1;
			} else if (rcv_buf_data[sztmp+7+i] == 0x4f) {
				Logger.e("dvc","kb_right");
				buttonValue[157] = 1;
			} else if (rcv_buf_data[sztmp+7+i] == 0x63) {
				Logger.e("dvc","kb_.");
				buttonValue[158] = 1;
			} else if (rcv_buf_data[sztmp+7+i] == 0x65) {
				Logger.e("dvc","kb_list");
				buttonValue[159] = 1;
			} else if(rcv_buf_data[sztmp+7+i] == 0x23)
			{
				Logger.e("dvc","kb_n6");
				buttonValue[161] = 1;
			}else if(rcv_buf_data[sztmp+7+i] == 0x5e)
			{
				Logger.e("dvc","kb_n6");
				buttonValue[42] = 1;
			}else if(rcv_buf_data[sztmp+7+i] == 0x24)
			{
				Logger.e("dvc","kb_n7");
				buttonValue[162] = 1;
			} else if(rcv_buf_data[sztmp+7+i] == 0x5f)
			{
				Logger.e("dvc","kb_n7");
				buttonValue[172] = 1;
			}else if(rcv_buf_data[sztmp+7+i] == 0x25)
			{
				Logger.e("dvc","kb_n8");
				buttonValue[163] = 1;
			} else if(rcv_buf_data[sztmp+7+i] == 0x60)
			{
				Logger.e("dvc","kb_n8");
				buttonValue[173] = 1;
			}else if(rcv_buf_data[sztmp+7+i] == 0x26)
			{
				Logger.e("dvc","kb_n9");
				buttonValue[164] = 1;
			} else if(rcv_buf_data[sztmp+7+i] == 0x61)
			{
				Logger.e("dvc","kb_n9");
				buttonValue[174] = 1;
			}else if(rcv_buf_data[sztmp+7+i] == 0x27)
			{
				Logger.e("dvc","kb_n0");
				buttonValue[165] = 1;
			} else if(rcv_buf_data[sztmp+7+i] == 0x62)
			{
				Logger.e("dvc","kb_n0");
				buttonValue[175] = 1;
			}
		}

	}

	/**
	 * x1解析数据
	 * @param buttonValue 按钮数据
	 * @param buttonEvent 按键事件
	 */
	private void parserGamesirKeyEvent(int[] buttonValue, ButtonEvent buttonEvent) {
		// Creates the state array for a slot the first time that slot reports.
		if (allButtonValue.get(buttonEvent.getGamepadIndex()) == null){
			SparseIntArray arrays = new SparseIntArray();
			allButtonValue.put(buttonEvent.getGamepadIndex(), arrays);
		}
		// SparseIntArray.get returns 0 for absent indices, so on a slot's first report only
		// pressed indices fire ACTION_DOWN. For example, if index 12 is 1 in two reports and 0 in
		// a third, that gives one DOWN on the first and one UP on the third.
		for (int i = 0; i < buttonValue.length; i++) {
			if (buttonValue[i] == 1){
				if(allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 1) {
					// The event is dispatched before the new state is stored; the order matters
					// only for code reading allButtonValue from inside a listener.
					handlerGamesirEvent(KeyEvent.ACTION_DOWN, getCodeByIndex(i), buttonEvent);
					allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 1);
				}
			}else {
				if(allButtonValue.get(buttonEvent.getGamepadIndex()).get(i) != 0) {
					handlerGamesirEvent(KeyEvent.ACTION_UP, getCodeByIndex(i), buttonEvent);
					allButtonValue.get(buttonEvent.getGamepadIndex()).put(i, 0);
				}
			}
		}

	}

	/**
	 * 处理数据
	 * @param action down 还是 up
	 * @param keyCode 健值
	 * @param buttonEvent 按键事件
	 */
	private void handlerGamesirEvent(int action, int keyCode, ButtonEvent buttonEvent) {
		// A new KeyEvent is built for each transition, while the ButtonEvent holder itself is
		// reused.
		buttonEvent.setKeyEvent(new KeyEvent(action, keyCode));
		buttonEvent.setAction(action);
		buttonEvent.setKeyCode(keyCode);
		// Only presses reach the listeners; a release only updates the ButtonEvent fields.
		if(KeyEvent.ACTION_DOWN == action){
			iteratorIGamesirDataCallbackList = mIGamesirDataCallbackList.entrySet().iterator();
			while (iteratorIGamesirDataCallbackList.hasNext()) {
				// The key code is mapped through KeyMapper. The mapped code is passed to
				// onPairInfo together with its label, which is looked up by that mapped code in
				// the map from KeyMapConfig.getKeyLabels using sContext from the latest
				// parseData_VxBox call.
				iteratorIGamesirDataCallbackList.next().getValue().onPairInfo(KeyMapper.mapKeyCode("Gamesir-X1",keyCode,0),KeyMapConfig.getKeyLabels("Gamesir-X1",sContext,0).get(KeyMapper.mapKeyCode("Gamesir-X1",keyCode,0)));
			}
		}
	}

	/**
	 * 发送配置参数
	 * @param context 上下文
	 * @param vxBoxConfiguration 当前应用的配置参数
	 * @param xBox 外设设备信息
	 * @param bleUtils 蓝牙工具
	 */
	public synchronized boolean sendConfiguration(Context context, VXBoxConfiguration vxBoxConfiguration, BluetoothDevice xBox, BluetoothLeUtils bleUtils) {
		// The context is cast to Activity for every toast, so a context that is not an Activity
		// throws ClassCastException. This method blocks the calling thread for up to 3 s per read
		// or write wait, and posts its toasts through runOnUiThread.
		if (vxBoxConfiguration == null) {
			((Activity) context).runOnUiThread(() -> Toast.makeText(context, "配置为空", Toast.LENGTH_SHORT).show());
			return false;
		}
		//往机器里面读取数据
		final byte[] bytes_behind = readConfigurationList(xBox,bleUtils,vxBoxConfiguration.getConsoleType());
		// The read-back keeps four header bytes per slot at indices 3+4k to 6+4k for slots k = 0
		// to 3, ending at index 18. readConfigurationList returns an empty array when no 20-byte
		// answer arrived.
		if (bytes_behind.length != 20) {
			((Activity) context).runOnUiThread(() -> Toast.makeText(context, "读取配置列表数据错误", Toast.LENGTH_SHORT).show());
			return false;
		}

		// Single-element arrays let the anonymous RetryTemplate write results back; all three are
		// shared across the four slots, so they hold the accumulated outcome.
		final boolean[] machineWriteRespResult = {false};
		final byte[][] machineData = new byte[1][1];
		// Stays true only when no slot needed writing, which selects the duplicate-configuration
		// toast.
		final boolean[] duplicate = {true};
		// Cleared when any slot's encoded data exceeds 255 bytes, which suppresses the final
		// summary toast.
		final boolean[] needHint = {true};

		// Must be non-null, because it is iterated below.
		List<VXBoxSubConfigBean> config_list = vxBoxConfiguration.getVxBoxConfigContent().getConfig_list();
		//补齐配置表数据,进行吧配置表补齐4个
		List<VXBoxSubConfigBean> vxBoxSubConfigBeanList = new ArrayList<>();
		// Builds exactly four slots in id order 0 to 3, using the first bean whose id matches. Ids
		// outside 0 to 3 and later duplicates are ignored, and a missing id becomes a disabled
		// placeholder for the same console type.
		for (int a=0;a<4;a++){
			boolean find =false;
			for(VXBoxSubConfigBean vxBoxSubConfigBean:config_list){
				if(vxBoxSubConfigBean.getConfig_id()==a){
					vxBoxSubConfigBeanList.add(vxBoxSubConfigBean);
					find = true;
					break;
				}
			}
			if(!find){
				VXBoxSubConfigBean vxBoxSubConfigBean = new VXBoxSubConfigBean();
				vxBoxSubConfigBean.setConfig_host_type(vxBoxConfiguration.getConsoleType());
				vxBoxSubConfigBean.setConfig_id(a);
				vxBoxSubConfigBean.setConfig_enabled(false);
				vxBoxSubConfigBeanList.add(vxBoxSubConfigBean);
			}
		}

		// Slot counter; because the list is ordered by id, it equals the config id and selects the
		// read-back bytes and the MD5 cache key.
		int i = 0;

			for (VXBoxSubConfigBean vxBoxSubConfigBean : vxBoxSubConfigBeanList) {
				// Per-iteration final copies for the anonymous class; the arrays are the same
				// objects, so writes still reach the outer variables.
				final byte[][] machineData_ = machineData;
				int finalI = i;
				final byte[] bytes_behind_ = bytes_behind;
				final boolean[] duplicate_ = duplicate;
				final boolean[] machineWriteRespResult_ = machineWriteRespResult;
				final boolean[] needHint_ = needHint;
				try {
					// The retry count is set to 3; doBiz throws to mark a failed write attempt.
					new RetryTemplate() {

						@Override
						protected Object doBiz() throws Exception {
							// Collects a diagnostic dump of the slot, which is logged once after
							// the write decision.
							StringBuffer sb = new StringBuffer();
							sb.append("dev(主机设备类型):" + vxBoxConfiguration.getConsoleType() + "\n");
							sb.append("setting(子配置序号):" + vxBoxSubConfigBean.getConfig_id() + "\n");
							sb.append("mouse_turn_ry(右摇杆y轴翻转):" + (vxBoxSubConfigBean.isMouse_y_axis_inverted() ? 1 : 0) + "\n");
							sb.append("motor_onof(手柄马达开关):" + (0) + "\n");
							// 鼠键配置以及参数配置
							sb.append("shot_key(开火键,摇杆按键):" + vxBoxSubConfigBean.getFire_key_code() + "\n");
							sb.append("framerate(游戏帧率):" + vxBoxSubConfigBean.getMouse_frame_rate() + "\n");
							sb.append("smoot(平滑度):" + vxBoxSubConfigBean.getMouse_smoothness() + "\n");
							sb.append("speed(灵敏度):" + vxBoxSubConfigBean.getMouse_sensitivity() + "\n");
							sb.append("curve(曲线):" + vxBoxSubConfigBean.getMouse_curve() + "\n");

							VxBoxMachineCode vxBoxMachineCode = new VxBoxMachineCode();
							/**
							 * 配置参数
							 */
							VxBoxMachineCode.KmParam kmParam = new VxBoxMachineCode.KmParam();

							// Each value is narrowed with a byte cast, so only its low 8 bits are
							// sent.
							kmParam.setDev((byte) vxBoxConfiguration.getConsoleType());
							kmParam.setSetting((byte) vxBoxSubConfigBean.getConfig_id());
							kmParam.setMouse_turn_ry((byte) (vxBoxSubConfigBean.isMouse_y_axis_inverted() ? 1 : 0));
							kmParam.setMotor_onof((byte) (0));
							kmParam.setShot_key((byte) vxBoxSubConfigBean.getFire_key_code());
							kmParam.setFramerate((byte) vxBoxSubConfigBean.getMouse_frame_rate());
							// Smoothness, sensitivity and curve are inverted and then kept inside
							// 1 to 99. For example, smoothness 100 gives 0 and then 1, 0 gives 100
							// and then 99, and 30 gives 70.
							kmParam.setSmoot((byte) specialTreatmentOfParameters(100 - vxBoxSubConfigBean.getMouse_smoothness()));
							kmParam.setSpeed((byte) specialTreatmentOfParameters(100 - vxBoxSubConfigBean.getMouse_sensitivity()));
							kmParam.setCurve((byte) specialTreatmentOfParameters(100 - vxBoxSubConfigBean.getMouse_curve()));
							vxBoxMachineCode.setKmParam(kmParam);

							/*
							 * 普通按键键值
							 */
							if (vxBoxSubConfigBean.getMap_key_list() != null && vxBoxSubConfigBean.getMap_key_list().size() > 0) {
								for (VXBoxMapKey vxBoxMapKey : vxBoxSubConfigBean.getMap_key_list()) {
									// For console type 0, four specific key-code and button pairs
									// are skipped and stay at the KeyMap's existing value.
									if (vxBoxConfiguration.getConsoleType() == 0){
										int keyCode = vxBoxMapKey.getMap_key_code();
										int shiftNumber = vxBoxMapKey.getMap_gamepad_key_left_shift_number();
										if ((keyCode == 0x1A && shiftNumber == 0x19) || (keyCode == 0x16 && shiftNumber == 0x1A) || (keyCode == 0x04 && shiftNumber == 0x1B) || (keyCode == 0x07 && shiftNumber == 0x1C)){
											continue;
										}
									}
									// Entries that resolve to the same button index overwrite one
									// another, so the last one in the list wins.
									int btnIndex = VXBOXGamepadBtn.getBtnIndex(vxBoxConfiguration.getConsoleType(), vxBoxMapKey.getMap_gamepad_key_left_shift_number());
									vxBoxMachineCode.getKeyMap()[btnIndex] = (byte) vxBoxMapKey.getMap_key_code();
								}
							}
							/**
							 * 功能配置
							 */
							List<VxBoxMachineCode.FunKeyMap> list = new ArrayList<>();

							/**
							 * 每套配置的切换子配置
							 * mode_attr： 低 4 位为模式(0x0f),高 4 位为切换模式
							 * parameter2: 子配置切换延时
							 */
							VxBoxMachineCode.FunKeyMap switchMode = new VxBoxMachineCode.FunKeyMap();
							// The first three subList entries are always the switch, sight and
							// joystick blocks, in that order; the hex dump below relies on these
							// positions.
							switchMode.setKey((byte)vxBoxSubConfigBean.getConfig_switch_key_code());
							// Example: switch mode 2 gives 0x0f | 0x20 = 0x2f.
							switchMode.setModel_attr((byte) (0x0f | (vxBoxSubConfigBean.getConfig_switch_mode() << 4)));
							switchMode.setKeyValue((byte) 0x00);
							switchMode.setParameter1((byte) 0x00);
							switchMode.setParameter2((byte) vxBoxSubConfigBean.getConfig_switch_delay_time());
							list.add(switchMode);

							/**
							 * 开镜设置
							 * mode_attr： 低 4 位为模式(0x04),高位为 toggle / sticky 属性
							 * parameter1: 开镜灵敏度
							 * parameter2: 开镜延时
							 */
							VxBoxMachineCode.FunKeyMap sight = new VxBoxMachineCode.FunKeyMap();
							sight.setKey((byte)vxBoxSubConfigBean.getSight_key_code());
							int toggle,sticky;
							// Mode 1 sets the toggle bit, mode 2 sets the sticky bit, and every
							// other value sets neither.
							if(vxBoxSubConfigBean.getSight_mode()==1){
								toggle = 0x01;
								sticky = 0x00;
							}else if(vxBoxSubConfigBean.getSight_mode()==2){
								toggle = 0x00;
								sticky = 0x01;
							}else if(vxBoxSubConfigBean.getSight_mode()==0){
								toggle = 0x00;
								sticky = 0x00;
							}else {toggle = 0x00;
								sticky = 0x00;
							}
							// Example: mode 1 gives 0x04 | 0x10 = 0x14, mode 2 gives 0x24, and any
							// other mode gives 0x04.
							sight.setModel_attr((byte) (0x04 | (toggle << 4)| (sticky << 5)));
							sight.setKeyValue((byte) vxBoxSubConfigBean.getSight_gamepad_key_left_shift_number());
							// The sight sensitivity is inverted but not clamped like the mouse
							// values. The delay is divided by 8 with integer division, so 200
							// gives 25 and 7 gives 0.
							sight.setParameter1((byte) (100 - vxBoxSubConfigBean.getSight_sensitivity()));
							sight.setParameter2((byte) (vxBoxSubConfigBean.getSight_delay_time() / 8));
							list.add(sight);

							/**
							 * 模拟左摇杆人物移动速度
							 * parameter1: 走路/跑步速度
							 */
							VxBoxMachineCode.FunKeyMap left_joy_walk_speed = new VxBoxMachineCode.FunKeyMap();
							left_joy_walk_speed.setKey((byte)vxBoxSubConfigBean.getJoystick_key_code());
							// Example: joystick mode 1 gives 0x03 | 0x10 = 0x13.
							left_joy_walk_speed.setModel_attr((byte) (0x03 | (vxBoxSubConfigBean.getJoystick_mode()  << 4)));
							left_joy_walk_speed.setKeyValue((byte) 0);
							left_joy_walk_speed.setParameter1((byte) vxBoxSubConfigBean.getJoystick_sensitivity());
							left_joy_walk_speed.setParameter2((byte) 0);
							list.add(left_joy_walk_speed);

							// Function mode 0 puts property1 in the high nibble (property1 2 gives
							// 0x20), mode 1 uses a fixed attribute of 0x01, and any other mode
							// adds no entry. The two bytes from KeyCombination fill keyValue and
							// parameter1.
							if(vxBoxSubConfigBean.getFunc_key_list() != null && vxBoxSubConfigBean.getFunc_key_list().size() > 0) {

								for(VXBoxFuncKey vxBoxFuncKey : vxBoxSubConfigBean.getFunc_key_list()) {
									if (vxBoxFuncKey.getFunc_mode()==0) {
										VxBoxMachineCode.FunKeyMap funKeyMap = new VxBoxMachineCode.FunKeyMap();
										funKeyMap.setKey((byte) vxBoxFuncKey.getFunc_key_code());
										funKeyMap.setModel_attr((byte) (0x00 | (vxBoxFuncKey.getFunc_property1() << 4)));

										byte[] KeyGroup = VxBoxMachineCode.KeyCombination(vxBoxFuncKey.getFunc_gamepad_key1_left_shift_number(), vxBoxFuncKey.getFunc_gamepad_key2_left_shift_number(), vxBoxFuncKey.getFunc_gamepad_key3_left_shift_number());
										funKeyMap.setKeyValue(KeyGroup[0]);
										funKeyMap.setParameter1(KeyGroup[1]);
										funKeyMap.setParameter2((byte) vxBoxFuncKey.getFunc_param1());
										list.add(funKeyMap);
									}else if (vxBoxFuncKey.getFunc_mode()==1){
										VxBoxMachineCode.FunKeyMap funKeyMap = new VxBoxMachineCode.FunKeyMap();
										funKeyMap.setKey((byte) vxBoxFuncKey.getFunc_key_code());
										funKeyMap.setModel_attr((byte) 0x01);

										byte[] KeyGroup = VxBoxMachineCode.KeyCombination(vxBoxFuncKey.getFunc_gamepad_key1_left_shift_number(), vxBoxFuncKey.getFunc_gamepad_key2_left_shift_number(), vxBoxFuncKey.getFunc_gamepad_key3_left_shift_number());
										funKeyMap.setKeyValue(KeyGroup[0]);
										funKeyMap.setParameter1(KeyGroup[1]);
										funKeyMap.setParameter2((byte) vxBoxFuncKey.getFunc_param1());
										list.add(funKeyMap);
									}
								}
							}
							vxBoxMachineCode.setSubList(list);

							// The dump lists the three fixed entries by position, and the loop
							// below skips them to print only function keys.
							sb.append("配置参数：" + Arrays.toHexString(vxBoxMachineCode.getKmParam().toByte()) + " " + vxBoxMachineCode.getKmParam().toByte().length + "\n");
							sb.append("普通按键：" + Arrays.toHexString(vxBoxMachineCode.getKeyMap()) + " " + vxBoxMachineCode.getKeyMap().length + "\n");
							sb.append("子配置切换按键：" + Arrays.toHexString(vxBoxMachineCode.getSubList().get(0).toByte()) + "\n");
							sb.append("开镜设置：" + Arrays.toHexString(vxBoxMachineCode.getSubList().get(1).toByte()) + "\n");
							sb.append("左摇杆人物速度：" + Arrays.toHexString(vxBoxMachineCode.getSubList().get(2).toByte()) + "\n");
							int num = 0;
							sb.append("功能按键：" + "\n");
							for (VxBoxMachineCode.FunKeyMap funKeyMap : vxBoxMachineCode.getSubList()) {
								num++;
								if(num<=3) continue;
								byte[] bytes = funKeyMap.toByte();
								sb.append(Arrays.toHexString(bytes) + " " + bytes.length + "\n");
							}
							sb.append("校验和：" + vxBoxMachineCode.getSum() + "\n");
							sb.append("长度：" + vxBoxMachineCode.getLen() + "\n");
							sb.append("总数据：" + Arrays.toHexString(vxBoxMachineCode.toByte()) + "\n");

							// A disabled slot is still encoded, in its empty form, and compared
							// and written like an enabled one rather than skipped.
							if(vxBoxSubConfigBean.isConfig_enabled()){
								machineData_[0] = vxBoxMachineCode.toByte();
							}else {
								machineData_[0] = vxBoxMachineCode.toEmptyConfigurationByte();
							}

							sb.append(Arrays.toHexString(machineData_[0]) + " " + machineData_[0].length + "\n");


							// An oversized slot returns false without throwing, so it is not
							// retried and is never sent; the remaining slots are still processed.
							if(machineData_[0].length>255){
								((Activity) context).runOnUiThread(() -> showLongLengthToast(context));
								//长度超限时不再提示保存结果
								needHint_[0] = false;
								return false;
							}

							boolean written = false;
							//固件版本低于1721时额外校验MD5
							if (versionCompatible1721()) {
								// Example key: console type 1 and slot 2 give "1_2".
								String key = vxBoxConfiguration.getConsoleType() + "_" + finalI;
								String md5 = md5Encode(Arrays.toHexString(machineData_[0]));
								sb.append("MD5:" + md5 + "\n");
								for (Map.Entry<String, String> entry : md5Map.entrySet()) {
									sb.append("cacheMD5_" + entry.getKey() + ":" + entry.getValue() + "\n");
								}

								boolean containsKey;
								// With no cached hash, containsKey is false, which forces a write
								// even when the four header bytes match.
								if (md5Map.get(key) == null){
									containsKey = false;
								}else containsKey = md5Map.get(key).equals(md5);

								// The first four bytes of the new data are compared with this
								// slot's read-back; slot 2 uses indices 11 to 14.
								if (bytes_behind_[finalI * 4 + 3] != machineData_[0][0]
										|| bytes_behind_[finalI * 4 + 4] != machineData_[0][1]
										|| bytes_behind_[finalI * 4 + 5] != machineData_[0][2]
										|| bytes_behind_[finalI * 4 + 6] != machineData_[0][3] || !containsKey) {
									duplicate_[0] = false;
									written = true;
									machineWriteRespResult_[0] = sendMachineData(xBox, bleUtils, machineData_[0]);
									if (machineWriteRespResult_[0]) {
										// The hash is cached only after an acknowledged write, so
										// a failed write is attempted again on the next save.
										md5Map.put(key, md5);
									}
								}

							} else {
								// On this branch only the four header bytes decide whether to
								// write, with no MD5 cache involved.
								if (bytes_behind_[finalI * 4 + 3] != machineData_[0][0]
												|| bytes_behind_[finalI * 4 + 4] != machineData_[0][1]
												|| bytes_behind_[finalI * 4 + 5] != machineData_[0][2]
												|| bytes_behind_[finalI * 4 + 6] != machineData_[0][3]) {
									duplicate_[0] = false;
									written = true;
									machineWriteRespResult_[0] = sendMachineData(xBox, bleUtils, machineData_[0]);
								}
							}

							Log.e("c111", sb.toString());
							// Throws only when a write was attempted and not acknowledged. A slot
							// that needed no write returns normally, even though the shared result
							// may be false.
							if (written && !machineWriteRespResult_[0]){
								throw new Exception("generate value bigger then 3! need retry");
							}
							// The value returned through execute is not used by the caller; the
							// outcome travels in the shared arrays.
							return machineWriteRespResult_[0];
						}

						private void showLongLengthToast(Context context) {
							Toast.makeText(context, context.getResources().getString(R.string.vxbox_long_length_configuration), Toast.LENGTH_SHORT).show();
						}
					}.setRetryTime(3).execute();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}


		// The duplicate toast wins over the saved or failed toast whenever no slot was written.
		if(needHint[0]) {
			boolean finalDuplicate = duplicate[0];
			boolean finalState = machineWriteRespResult[0];
			((Activity) context).runOnUiThread(() -> {
				if (finalDuplicate) {
					Toast.makeText(context, R.string.vxbox_duplicate_configuration, Toast.LENGTH_SHORT).show();
				} else {
					ToastUtil2.showToast(context, finalState ? context.getResources().getString(R.string.vxbox_save_configuration) : context.getResources().getString(R.string.vxbox_fail_configuration), Toast.LENGTH_SHORT);
				}
			});
		}
		// Holds the result of the last slot that was actually written, and stays false if none was
		// written.
		return machineWriteRespResult[0];

	}

	/**
	 * Last successfully written MD5 per "consoleType_slot" key. It lives as long as the enum
	 * instance, and nothing in this class clears it.
	 */
	private Map<String, String> md5Map = new HashMap<>();
	/**
	 * 写单行数据
	 * @param xBox
	 * @param bleUtils
	 * @param data
	 * @return
	 */
	private synchronized boolean sendMachineData(BluetoothDevice xBox, BluetoothLeUtils bleUtils, byte[] data){
		// The lock and result are local, so each call waits only for its own acknowledgement. The
		// synchronized methods reenter on the same instance when called from sendConfiguration.
		Object lock = new Object();
		boolean[] state = {false};
		// Registered before any packet is sent, so an acknowledgement cannot arrive before a
		// listener exists. It shares its tag with readConfigurationList's listener.
		bleUtils.registerDataNotifyListener(KeyMapConfig.objectTag(this), new BleNotifyCallback() {
			@Override
			public void onNotifySuccess(BluetoothGatt gatt) {

			}

			@Override
			public void onChanged(BluetoothGattCharacteristic characteristic) {
				// Only readable characteristics whose UUID's first segment contains "ffe2" and
				// whose first three bytes match the acknowledgement header are handled.
				if((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ){
					String uuid = characteristic.getUuid().toString().split("-")[0];
					byte[] resp = characteristic.getValue();
					//        a5	07	c8	00	ec	df
					if(resp.length>0 && uuid.contains("ffe2") && (resp[2]&0xff) == 0xc8
							&& (resp[0]&0xff) == 0xa5 && (resp[1]&0xff) == 0x07){
						Log.e("c111",Arrays.toHexString(characteristic.getValue()));
						// Success requires status byte 0 and an echo of the first two data bytes;
						// any other acknowledgement records failure and still wakes the waiter.
						if((resp[3]&0xff) == 0x00 && (resp[4]&0xff) == (data[0]&0xff) && (resp[5]&0xff) == (data[1]&0xff)){
							Log.e("c111","notify写入成功");
							state[0] = true;
						}else {
							Log.e("c111","notify写入失败");
							state[0] = false;
						}
						synchronized (lock) {
							lock.notify();
						}
					}
				}
			}
		});
		// Example: 40 bytes gives 40/15+1 = 3 packets, while 30 bytes gives 2 packets but 3 loop
		// passes.
		int packageNum = (data.length%15==0)?(data.length/15):(data.length/15+1);
		//长度为15的整数倍时,多发一个不带数据的包
		int loop_num = (data.length%15==0)?(packageNum+1):packageNum;
		for (int i =0; i < loop_num; i++) {
			boolean moreChk = (packageNum-i)>1;
			// Full packets carry 15 data bytes plus 4 header bytes. For 40 bytes, the passes build
			// 19, 19 and 14 bytes; for 30 bytes, they build 19, 19 and a 4-byte header-only
			// packet.
			byte body[] = new byte[moreChk ? (0x0f + 4) : (data.length - 15*i + 4)];//读取剩余的长度
			body[0] = (byte) 0xa4;
			// The length byte is one more than the body, since McuUpdater.addsum is applied to the
			// body afterwards.
			body[1] = (byte) (body.length + 1);
			body[2] = (byte)0xc8;
			// Packet sequence numbers start at 1.
			body[3] = (byte) (i+1);
			// For the trailing header-only packet, this copies zero bytes from offset data.length,
			// which System.arraycopy accepts.
			System.arraycopy(data, i*15, body, 4, body.length-4);
			byte[] send_bytes = McuUpdater.addsum(body);
			boolean ok = bleUtils.sendbledata(xBox.getAddress(), send_bytes);
			Log.e("c111",ok+" "+Arrays.toHexString(send_bytes)+" "+send_bytes.length);
			// A failed send stops further packets, but the method still waits for the timeout
			// below before returning.
			if (!ok) {
				state[0] = false;
				break;
			}
		}
		Log.e("c111","写入完毕-开始等待notify回调");
		// state is read only after the wait, so an acknowledgement that arrives before wait()
		// starts still counts. With no acknowledgement within 3 s, state stays at its last value.
		synchronized (lock) {
			try {
				lock.wait(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Removed in finally so the listener does not outlive this write, even when the
				// wait is interrupted.
				bleUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag(this));
			}
		}
		Log.e("c111","收到回调通知 state:"+state[0]);

		return state[0];
	}

	/**
	 * 读取配置信息
	 * @param xBox
	 * @param bleUtils
	 * @param consoleType
	 * @return
	 */
	private synchronized byte[] readConfigurationList(BluetoothDevice xBox, BluetoothLeUtils bleUtils,int consoleType){
		// Holder written by the notify callback; it starts empty, so callers see length 0 if
		// nothing arrives.
		final byte[][] byte_behind = {new byte[0]};
		try {
			new RetryTemplate() {
				@Override
				protected Object doBiz() throws Exception {


					Object lock = new Object();


					bleUtils.registerDataNotifyListener(KeyMapConfig.objectTag(ParseDataUtil.this), new BleNotifyCallback() {
						@Override
						public void onNotifySuccess(BluetoothGatt gatt) {

						}

						@Override
						public void onChanged(BluetoothGattCharacteristic characteristic) {
							if((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ){
								String uuid = characteristic.getUuid().toString().split("-")[0];
								byte[] resp = characteristic.getValue();
								// Only an "ffe2" notification whose third byte is 0xc5 is taken as
								// the answer; the whole value is kept as-is.
								if(resp.length>0){
									if(uuid.contains("ffe2")){
										if((resp[2] & 0xff) == 0xc5){
											Log.e("c111","notify:"+Arrays.toHexString(characteristic.getValue()));
											byte_behind[0] = resp;
											synchronized (lock) {
												lock.notify();
											}

										}
									}
								}
							}
						}
					});
					// The request carries the command byte 0xc5 and the low 8 bits of the console
					// type, passed through McuUpdater.addsum before sending.
					byte[] send_bytes = McuUpdater.addsum(new byte[]{(byte) 0xa5, (byte) 0x05, (byte) 0xc5,(byte) ( consoleType&0xff )});
					bleUtils.sendbledata(xBox.getAddress(), send_bytes);
					Log.e("c111","写入指令："+Arrays.toHexString(send_bytes)+" "+send_bytes.length);
					Log.e("c111","写入完毕-开始等待notify回调");
					synchronized (lock){
						try {
							lock.wait(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}finally {
							bleUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag(ParseDataUtil.this));
						}
					}

					// Anything other than exactly 20 bytes throws, which marks this attempt as
					// failed for RetryTemplate.
					if (byte_behind[0].length != 20) {
						throw new Exception("generate value bigger then 3! need retry");
					}
					return byte_behind;
				}
			}.setRetryTime(3).execute();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		// Returns whatever the last attempt stored, possibly a non-20-byte answer or the empty
		// array; sendConfiguration checks the length.
		return byte_behind[0];
	}

	/**
	 * Hashes the UTF-8 bytes of str and returns 32 uppercase hex characters, two per digest byte.
	 * The locale only affects the case of the letters a to f.
	 */
	public static String md5Encode(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		MessageDigest md5=MessageDigest.getInstance("MD5");
		byte[] byteArray=str.getBytes("UTF-8");
		byte[] md5Bytes=md5.digest(byteArray);
		StringBuffer hexValue=new StringBuffer();
		for(int i=0;i<md5Bytes.length;i++){
			int val=((int)md5Bytes[i])&0xff;
			if(val<16){//长度不足2的补0
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString().toUpperCase(Locale.CHINA);
	}

	/**
	 * Returns true only for a version string of at least four characters whose integer value is
	 * below 1721. For example, "1700" gives true, while "1721" or an empty string gives false. A
	 * non-numeric string of that length makes parseInt throw NumberFormatException.
	 */
	public static boolean versionCompatible1721() {
		String version = VariableData.BleFirmwareVersion;
		if (TextUtils.isEmpty(version) || version.length() < 4) {
			return false;
		}else {
			return Integer.parseInt(version) < 1721;
		}
	}

	/**
	 * Keeps a value inside 1 to 99 at the two edges only: 0 becomes 1, 100 becomes 99, and
	 * everything else, including values outside 0 to 100, passes through unchanged.
	 */
	public static int specialTreatmentOfParameters(int value){
		if (value == 0) return 1;
		if (value == 100) return 99;
		return value;
	}

	/**
	 * Fixed table from buttonValue index to the key code used for events. Several indices share a
	 * code, and any index not listed (76 to 100, 182 and above) returns the default of 64.
	 */
	public int getCodeByIndex(int index){
		return switch (index) {
			case 0 -> 61;
			case 1 -> 57;
			case 2 -> 113;
			case 3 -> 1001;
			case 4 -> 8;
			case 5 -> 9;
			case 6 -> 10;
			case 7 -> 11;
			case 8 -> 16;
			case 9 -> 32;
			case 10 -> 51;
			case 11 -> 47;
			case 12 -> 29;
			case 13 -> 32;
			case 14 -> 1002;
			case 15 -> 62;
			case 16 -> 65536;
			case 17 -> 268435456;
			case 18 -> 536870912;
			case 19 -> 1004;
			case 20 -> 1005;
			case 21 -> 59;
			case 22 -> 70;
			case 23 -> 41;
			case 24 -> 45;
			case 25 -> 35;
			case 26 -> 33;
			case 27 -> 12;
			case 28 -> 52;
			case 29 -> 46;
			case 30 -> 31;
			case 31 -> 54;
			case 32 -> 30;
			case 33 -> 200;
			case 34 -> 201;
			case 35 -> 34;
			case 36 -> 203;
			case 37 -> 145;
			case 38 -> 146;
			case 39 -> 147;
			case 40 -> 148;
			case 41 -> 149;
			case 42 -> 150;
			case 43 -> 64;
			case 44 -> 128;
			case 45 -> 256;
			case 46 -> 512;
			case 47 -> 1024;
			case 48 -> 2048;
			case 49 -> 4096;
			case 50 -> 8192;
			case 51 -> 16;
			case 52 -> 32;
			case 53 -> 65536;
			case 54 -> 16384;
			case 55 -> 32768;
			case 56 -> 1;
			case 57 -> 2;
			case 58 -> 4;
			case 59 -> 8;
			case 60 -> 196;
			case 61 -> 197;
			case 62 -> 198;
			case 63 -> 199;
			case 64 -> 188;
			case 65 -> 189;
			case 66 -> 190;
			case 67 -> 191;
			case 68 -> 192;
			case 69 -> 193;
			case 70 -> 194;
			case 71 -> 195;
			case 72 -> 200;
			case 73 -> 201;
			case 74 -> 202;
			case 75 -> 203;
			case 101 -> 111;
			case 102 -> 131;
			case 103 -> 132;
			case 104 -> 133;
			case 105 -> 134;
			case 106 -> 135;
			case 107 -> 136;
			case 108 -> 137;
			case 109 -> 138;
			case 110 -> 139;
			case 111 -> 140;
			case 112 -> 141;
			case 113 -> 142;
			case 114 -> 370;
			case 115 -> 116;
			case 116 -> 121;
			case 117 -> 68;
			case 118 -> 69;
			case 119 -> 67;
			case 120 -> 124;
			case 121 -> 374;
			case 122 -> 92;
			case 123 -> 143;
			case 124 -> 154;
			case 125 -> 155;
			case 126 -> 156;
			case 127 -> 157;
			case 128 -> 48;
			case 129 -> 53;
			case 130 -> 49;
			case 131 -> 37;
			case 132 -> 43;
			case 133 -> 44;
			case 134 -> 71;
			case 135 -> 72;
			case 136 -> 112;
			case 137 -> 123;
			case 138 -> 93;
			case 139 -> 115;
			case 140 -> 36;
			case 141 -> 38;
			case 142 -> 39;
			case 143 -> 40;
			case 144 -> 73;
			case 145 -> 74;
			case 146 -> 75;
			case 147 -> 66;
			case 148 -> 50;
			case 149 -> 30;
			case 150 -> 42;
			case 151 -> 55;
			case 152 -> 56;
			case 153 -> 76;
			case 154 -> 382;
			case 155 -> 381;
			case 156 -> 380;
			case 157 -> 379;
			case 158 -> 158;
			case 159 -> 401;
			case 160 -> 122;
			case 161 -> 13;
			case 162 -> 14;
			case 163 -> 15;
			case 164 -> 16;
			case 165 -> 7;
			case 166 -> 1003;
			case 167 -> 1004;
			case 168 -> 1005;
			case 169 -> 1006;
			case 170 -> 1007;
			case 171 -> 1008;
			case 172 -> 151;
			case 173 -> 152;
			case 174 -> 153;
			case 175 -> 144;
			case 176 -> 160;
			case 177 -> 114;
			case 178 -> 60;
			case 179 -> 58;
			case 180 -> 284;
			case 181 -> 145;
			default -> 64;
		};
	}
}
