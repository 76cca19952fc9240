package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

/** The editor's device information: phone, system, screen, pad and injection helper. */
public class InfoDialog extends FullScreenDialog {

    public InfoDialog(Context context) {
        super(context, R.layout.dialog_editor_info);
        ((TextView) findViewById(R.id.tv_info_text)).setText(Build.BRAND + " " + Build.MODEL
                + "\nAndroid " + Build.VERSION.RELEASE
                + "\n" + ConfigUtil.getScreenWidth() + "x" + ConfigUtil.getScreenHeight()
                + "\n" + DeviceModel.getDeviceName()
                + "\n" + FileHelper.getVersion());
        findViewById(R.id.tv_info_close).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
    }
}
