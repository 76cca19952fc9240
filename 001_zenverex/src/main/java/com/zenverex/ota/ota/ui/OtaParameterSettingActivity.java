/*
 * Shows and edits seven OTA tuning values kept through SharedPreferencesUtil: five integer timings
 * in text fields, plus a write mode and an erase length chosen in radio groups. onCreate binds the
 * views and click listeners, then loadParameters copies the stored values, or the defaults, into
 * the widgets. The save button parses the widgets and writes them back. The reset button writes
 * the fixed defaults and then reloads the widgets from storage. The public key constants are the
 * names under which every one of these values is stored.
 */
package com.zenverex.ota.ota.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.ToastUtil2;

public class OtaParameterSettingActivity extends BaseActivity {

    /**
     * These strings are the stored names, so changing one means any value saved under the old
     * string is no longer found by loadParameters.
     */
    public static final String KEY_WAIT_FLASH_TIME = "WaitFlashTime";
    public static final String KEY_OTA_TIME = "OtaTime";
    public static final String KEY_WAIT_TIME_FOR_WRITE_NEXT_FIRMWARE = "WaitTimeForWriteNextFirmware";
    public static final String KEY_WAIT_TIME_FOR_ERASE_FIRMWARE = "WaitTimeForEarseFirmware";
    public static final String KEY_WRITE_END_COMMAND_WAIT_TIME = "WriteEndCommandWaitTime";
    public static final String KEY_IS_RSP = "isRsp";
    public static final String KEY_ERASE_FIRMWARE_LENGTH = "EarseFirmwareLength";

    private EditText etWaitFlashTime;
    private EditText etOtaTime;
    private EditText etWaitTimeForWriteNextFirmware;
    private EditText etWaitTimeForEraseFirmware;
    private EditText etWriteEndCommandWaitTime;
    private RadioGroup rgWriteType;
    private RadioButton rbRsp;
    private RadioGroup rgEraseFirmwareLength;
    private RadioButton rb40000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews has to run before loadParameters, because loadParameters writes straight into
        // the widget fields that initViews assigns; swapping the two calls would reach fields that
        // are still null.
        setContentView(R.layout.activity_otaparametersetting);
        initViews();
        loadParameters();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDefaults();
            }
        });

        etWaitFlashTime = findViewById(R.id.et_set_wait_flash_time);
        etOtaTime = findViewById(R.id.et_set_ota_time);
        etWaitTimeForWriteNextFirmware = findViewById(R.id.et_set_wait_time_for_write_next_firmware);
        etWaitTimeForEraseFirmware = findViewById(R.id.et_set_wait_time_for_earse_firmware);
        etWriteEndCommandWaitTime = findViewById(R.id.et_set_write_end_command_wait_time);
        rgWriteType = findViewById(R.id.rg_write_type);
        rbRsp = findViewById(R.id.rb_rsp);
        rgEraseFirmwareLength = findViewById(R.id.rg_earse_firmware_length);
        rb40000 = findViewById(R.id.rb_40000);
    }

    private void loadParameters() {
        // Each read passes the same default that resetDefaults writes (32, 7, 1500, 2000, 100,
        // false and 256 * 1024 = 262144), so the screen shows the same values before any save as
        // it does right after a reset. The casts expect the value types that saveSettings stores.
        int waitFlashTime = (int) SharedPreferencesUtil.get(KEY_WAIT_FLASH_TIME, 32);
        int otaTime = (int) SharedPreferencesUtil.get(KEY_OTA_TIME, 7);
        int waitTimeForWriteNextFirmware = (int) SharedPreferencesUtil.get(KEY_WAIT_TIME_FOR_WRITE_NEXT_FIRMWARE, 1500);
        int waitTimeForEraseFirmware = (int) SharedPreferencesUtil.get(KEY_WAIT_TIME_FOR_ERASE_FIRMWARE, 2000);
        int writeEndCommandWaitTime = (int) SharedPreferencesUtil.get(KEY_WRITE_END_COMMAND_WAIT_TIME, 100);
        boolean isRsp = (boolean) SharedPreferencesUtil.get(KEY_IS_RSP, false);
        int eraseFirmwareLength = (int) SharedPreferencesUtil.get(KEY_ERASE_FIRMWARE_LENGTH, 256 * 1024);

        etWaitFlashTime.setText(String.valueOf(waitFlashTime));
        etOtaTime.setText(String.valueOf(otaTime));
        etWaitTimeForWriteNextFirmware.setText(String.valueOf(waitTimeForWriteNextFirmware));
        etWaitTimeForEraseFirmware.setText(String.valueOf(waitTimeForEraseFirmware));
        etWriteEndCommandWaitTime.setText(String.valueOf(writeEndCommandWaitTime));
        rgWriteType.check(isRsp ? R.id.rb_rsp : R.id.rb_no_rsp);
        // Only a stored value of exactly 262144 checks rb_40000. Any other number, such as the
        // 131072 that saveSettings writes for the other button, checks rb_20000.
        rgEraseFirmwareLength.check(eraseFirmwareLength == 256 * 1024 ? R.id.rb_40000 : R.id.rb_20000);
    }

    /**
     * Storage is written first and the widgets are then reloaded from it, so the screen matches
     * what was saved; any unsaved edits in the fields are discarded.
     */
    private void resetDefaults() {
        SharedPreferencesUtil.put(KEY_WAIT_FLASH_TIME, 32);
        SharedPreferencesUtil.put(KEY_OTA_TIME, 7);
        SharedPreferencesUtil.put(KEY_WAIT_TIME_FOR_WRITE_NEXT_FIRMWARE, 1500);
        SharedPreferencesUtil.put(KEY_WAIT_TIME_FOR_ERASE_FIRMWARE, 2000);
        SharedPreferencesUtil.put(KEY_WRITE_END_COMMAND_WAIT_TIME, 100);
        SharedPreferencesUtil.put(KEY_IS_RSP, false);
        SharedPreferencesUtil.put(KEY_ERASE_FIRMWARE_LENGTH, 256 * 1024);
        ToastUtil2.showToast(getApplicationContext(), "恢复默认值成功",Toast.LENGTH_SHORT);
        loadParameters();
    }

    private void saveSettings() {
        // All five fields are parsed before anything is written. A bad field therefore throws
        // before the first put and leaves every stored value unchanged: an empty field, a
        // non-numeric one such as "1.5", or one beyond int range such as "3000000000". Negative
        // input such as "-5" parses and is saved.
        try {
            int waitFlashTime = Integer.parseInt(etWaitFlashTime.getText().toString());
            int otaTime = Integer.parseInt(etOtaTime.getText().toString());
            int waitTimeForWriteNextFirmware = Integer.parseInt(etWaitTimeForWriteNextFirmware.getText().toString());
            int waitTimeForEraseFirmware = Integer.parseInt(etWaitTimeForEraseFirmware.getText().toString());
            int writeEndCommandWaitTime = Integer.parseInt(etWriteEndCommandWaitTime.getText().toString());

            SharedPreferencesUtil.put(KEY_WAIT_FLASH_TIME, waitFlashTime);
            SharedPreferencesUtil.put(KEY_OTA_TIME, otaTime);
            SharedPreferencesUtil.put(KEY_WAIT_TIME_FOR_WRITE_NEXT_FIRMWARE, waitTimeForWriteNextFirmware);
            SharedPreferencesUtil.put(KEY_WAIT_TIME_FOR_ERASE_FIRMWARE, waitTimeForEraseFirmware);
            SharedPreferencesUtil.put(KEY_WRITE_END_COMMAND_WAIT_TIME, writeEndCommandWaitTime);
            // The write mode is stored as a boolean taken from rb_rsp alone, so any other checked
            // button is saved as false.
            SharedPreferencesUtil.put(KEY_IS_RSP, rbRsp.isChecked());
            // The radio id is not what gets stored: rb_40000 maps to 256 * 1024 = 262144, and
            // anything else maps to 128 * 1024 = 131072.
            SharedPreferencesUtil.put(KEY_ERASE_FIRMWARE_LENGTH, rb40000.isChecked() ? 256 * 1024 : 128 * 1024);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil2.showToast(getApplicationContext(), "请输入正确格式的数据",Toast.LENGTH_SHORT);
            return;
        }
        ToastUtil2.showToast(getApplicationContext(), "保存成功",Toast.LENGTH_SHORT);
    }
}
